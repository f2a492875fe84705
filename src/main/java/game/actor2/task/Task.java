/*
 * Runs one timed effect, set up by a TaskTemplate, on a stage actor. The stage must be bound
 * before spawnActors, update or startActors, since all of them use it. spawnActors creates the
 * one-time EffectActors and resets the frame count. Each update call counts one frame, fires the
 * trigger and periodic spawns every interval frames, and finishes the task once the stage is done
 * or duration frames have passed, releasing the actors it spawned.
 */
package game.actor2.task;

import game.GameEngine;
import game.actor2.Actor;
import game.actor2.EffectActor;
import game.gear.ActorTemplate;
import game.gear.EffectTemplate;
import game.gear.RewardData;

import java.util.Vector;

public class Task {

  // 模板引用
  private TaskTemplate template;

  // 舞台引用
  private Actor stage;

  // 当前是否已完成
  private boolean finished = false;

  // 生成的Actor引用
  private Vector actors = new Vector();

  // 内部帧计数器
  private int frameCount;

  /**
   * 构造函数。
   * @param template 任务模板，包含所有配置数据
   */
  public Task(TaskTemplate template) {
    this.template = template;
  }

  /**
   * 当前任务是否已完成。
   */
  public boolean isFinished() {
    return this.finished;
  }

  /**
   * 绑定 stage
   */
  void setStage(Actor stage) {
    this.stage = stage;
  }

  /**
   * 每次更新任务状态。
   * 包括触发器执行与结束条件检查。
   */
  public void update() {
    // A negative duration makes update return at once, so the task is never finished from here.
    if (this.template.duration < 0) return;

    // 周期性触发器（interval）
    if ((this.template.interval > 0) && (this.frameCount % this.template.interval == 0))
    {
      // 执行所有 Trigger 模板（EffectTemplate）
      for (int i = 0; i < this.template.triggerTemplates.size(); ++i)
        ((EffectTemplate)this.template.triggerTemplates.elementAt(i)).apply(this.stage);

      // 执行所有 Effect 模板（RewardData），实例化为 EffectActor
      for (int i = 0; i < this.template.effectTemplates.size(); ++i) {
        RewardData effect = (RewardData)this.template.effectTemplates.elementAt(i);
        // Periodic spawns are not stored in actors, so they are not released when the task
        // finishes.
        GameEngine.world.spawnItemAt(effect.startTime, effect.duration, (byte)3, this.stage, effect.kind);
      }
    }

    // 帧数递增
    this.frameCount++;

    // 达到持续时间或舞台已失效，则任务结束
    if (this.stage.isDone() || this.frameCount >= this.template.duration) {
      this.finished = true;
      // 将所有已生成EffectActor设为完成状态
      for (int i = 0; i < this.actors.size(); ++i)
        ((EffectActor)this.actors.elementAt(i)).release(true);
    }
  }

  /**
   * 启动所有 Actor 模板（初始化阶段）
   */
  public void startActors() {
    for (int i = 0; i < this.template.actorTemplates.size(); ++i)
      ((ActorTemplate)this.template.actorTemplates.elementAt(i)).applyTo(this.stage);
  }

  /**
   * 判断当前任务是否为瞬时任务（持续时间为 0）
   */
  public boolean isInstant() {
    // With duration 0, a single update fires once at count 0 (when the interval is positive) and
    // then finishes, because a count of 1 is already at least 0.
    return this.template.duration == 0;
  }

  /**
   * 初始生成所有 EffectActor 模板对象
   */
  public void spawnActors() {
    for (int i = 0; i < this.template.spawnTemplates.size(); ++i) {
      RewardData data = (RewardData)this.template.spawnTemplates.elementAt(i);
      EffectActor actor = GameEngine.world.spawnItemAt(data.startTime, data.duration, (byte)3, this.stage, data.kind);
      actor.setInterval(-1); // 存活至任务结束
      this.actors.addElement(actor);
    }

    // Resetting the count here makes the first update fire the periodic effects.
    this.frameCount = 0;
  }
}
