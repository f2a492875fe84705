package game.actor2.task;

import game.actor2.Actor;

import java.util.Vector;

/**
 * Holds the running tasks bound to one stage actor; instant tasks run once and are never stored
 * here.
 */
public class TaskList {

  // 任务列表
  private Vector tasks = new Vector();

  // 绑定的舞台（Actor）
  private Actor stage;

  /**
   * 构造函数。
   * @param stage 绑定的舞台 Actor
   */
  public TaskList(Actor stage) {
    this.stage = stage;
  }

  /**
   * 更新所有任务，并移除已完成的任务。
   */
  public void updateTasks() {
    // Iterates backwards so removeElementAt(i) does not shift elements that have not been visited
    // yet.
    for (int i = this.tasks.size(); --i >= 0;) {
      Task task = (Task)this.tasks.elementAt(i);

      // 触发周期与时间效果
      task.update();

      // 如果任务被标记为完成，则移除
      if (task.isFinished()) {
        this.tasks.removeElementAt(i);
        // Runs after every removal, so several tasks finishing in one pass mark the stats stale
        // several times.
        this.stage.actionTable.markStale();
      }
    }
  }

  /**
   * 添加并启动一个任务（立即生成与执行）。
   * @param task 要添加的任务
   */
  public void addTask(Task task) {
    if (task == null)
      return;

    // The stage must be set before spawnActors, because spawning places items relative to
    // this.stage.
    task.setStage(this.stage);
    task.spawnActors();

    // A duration of zero gets exactly one update, which fires the interval effects when interval
    // is positive, because frameCount starts at 0.
    if (task.isInstant()) {
      // 如果任务是瞬时的（持续时间为 0），则只执行一次并不加入列表
      task.update();
      return;
    }

    // 添加到任务列表，并通知动作表
    this.tasks.addElement(task);
    this.stage.actionTable.markStale();
  }

  /**
   * 启动所有任务中定义的 Actor（模板类型）
   */
  public void startTasks() {
    for (int i = 0, len = this.tasks.size(); i < len; ++i)
      ((Task)this.tasks.elementAt(i)).startActors();
  }

}
