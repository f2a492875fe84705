/*
 * Holds the submitted CommandLists and advances each one once per update call. runList starts
 * commands in order until one has to be waited on. It then polls that command until it is done and
 * jumps to its next index. Commands are routed by opcode / 100 to CommandExecutor, the targeted
 * world actor, SceneController or ScreenFader. The queue is a lazily created singleton that
 * CommandBuffer.end feeds.
 */
package app.script;

import game.GameEngine;
import game.ScreenFader;
import game.command.Command;
import game.command.CommandList;
import anim.SceneController;

import java.util.Vector;

public final class CommandQueue {

  private static CommandQueue instance;

  private Vector pending = new Vector();

  /* ========== 单例接口 ========== */

  private CommandQueue() {
    // 私有构造函数，防止外部实例化
  }

  public static CommandQueue getInstance() {
    if (instance == null)
      instance = new CommandQueue();
    return instance;
  }

  /**
   * 清空所有命令
   */
  public void clear() {
    this.pending.removeAllElements();
  }

  /**
   * 执行一步命令（不阻塞）
   * @return true 表示本轮无命令待执行；false 表示仍有命令
   */
  public boolean update() {
    // Walking from the end means removing a finished list does not shift the lists not yet visited
    // in this pass.
    for (int i = this.pending.size(); --i >= 0;) {
      CommandList commands = (CommandList)this.pending.elementAt(i);
      this.runList(commands);

      if (commands.isFinished())
        this.pending.removeElement(commands);
    }

    return this.isEmpty();
  }

  public boolean isEmpty() {
    return this.pending.size() == 0;
  }


  /**
   * 执行 CommandList 中一批命令（连续执行无需等待的命令，遇到需等待的命令则检查其是否完成）
   * @param commands 命令列表（包含命令数组）
   * @return true 表示命令列表已执行完毕；false 表示仍需继续执行
   */
  private boolean runList(CommandList commands) {
    if (commands == null)
      return true; // 空列表视为立即完成

    // 0 means new commands are started; 1 means the current command is polled.
    byte mode = commands.getState();
    Command cmd;

    // 第一阶段：发送命令
    while (true) {
      cmd = commands.current();
      if (mode != 0)
        break;

      this.dispatch(cmd);
      commands.step();

      // 无需等待的命令：直接跳到下一条
      if (cmd.noWait) {
        if (cmd.next >= 0 && cmd.next < commands.size()) {
          commands.jumpTo(cmd.next);
          continue;
        }

        // 若为最后一条，结束列表
        commands.finish();
        return true;
      }

      // 需等待的命令：进入等待阶段
      mode = 1;
      break;
    }

    // 第二阶段：检查等待中的命令是否完成
    boolean done = false;

    if (mode == 1)
      done = this.dispatchResult(cmd, done);

    // 完成后跳转
    if (done) {
      // An out-of-range next, such as the -1 written by CommandBuffer.end, ends the list.
      if (cmd.next < 0 || cmd.next >= commands.size()) {
        // 如果没有跳转目标，标记为完成
        commands.finish();
        return true;
      }

      commands.jumpTo(cmd.next);
    }

    return false;
  }

  /**
   * 执行命令的首次发送（如动画、移动等）
   */
  private void dispatch(Command cmd) {
    // Routing depends on opcode / 100. For example, 135 goes to the actor with the target fields and
    // 614 goes to SceneController; hundreds of 7 or 9 and above are ignored.
    switch (cmd.opcode / 100) {
      case 0: // 通用命令
        GameEngine.getInstance().commandExecutor.execute(cmd);
        break;

      case 1:
      case 2:
      case 3:
      case 4:
      case 5: // Actor 相关
        // The target is looked up by its three target fields at dispatch time and must exist in
        // the world.
        GameEngine.world.findObject(cmd.targetIndex, cmd.targetType, cmd.targetNum)
            .handleAction(cmd);
        break;

      case 6: // 场景控制
        SceneController.getInstance().handleCommand(cmd);
        break;

      case 8: // 渐变
        ScreenFader.getInstance().handleCommand(cmd);
        break;

      default:
        break;
    }
  }

  /**
   * 检查阻塞命令是否执行完毕
   */
  private boolean dispatchResult(Command cmd, boolean stop) {
    // For an opcode with no case, the result is the passed-in stop, which runList gives as false.
    switch (cmd.opcode / 100) {
      case 0: // 通用命令
        stop = GameEngine.getInstance().commandExecutor.canExecute(cmd);
        break;

      case 1:
      case 2:
      case 3:
      case 4:
      case 5: // Actor 相关
        stop = GameEngine.world.findObject(cmd.targetIndex, cmd.targetType, cmd.targetNum)
            .isActionDone(cmd);
        break;

      case 6: // 场景控制
        stop = SceneController.getInstance().isCommandDone(cmd);
        break;

      case 8: // 渐变
        // ScreenFader's runCommand both advances the fade and reports whether it is done.
        stop = ScreenFader.getInstance().runCommand(cmd);
        break;

      default:
        break;
    }
    return stop;
  }


  /**
   * 外部调用添加命令列表（例如由 CommandBuffer 提交）
   * @param commands 命令列表
   */
  public void enqueue(CommandList commands) {
    // Because update walks from the end, the newest list runs first within a pass.
    this.pending.addElement(commands);
  }
}
