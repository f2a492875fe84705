/*
 * Commands reach this class from CommandQueue when opcode / 100 is 0. Each opcode's start action
 * calls into GameEngine, the world, the hero, the inventory, TaskManager, saving or the script
 * runner. Opcodes without their own case in canExecute count as finished on the first poll. Camera
 * opcodes 14 to 16 use readPosition to find an actor from three parameters, then drive
 * cameraFollower. The only state is counter, which opcode 6 sets and then counts down while it is
 * polled.
 */
package app.script;

import game.GameCanvas;
import game.GameEngine;
import game.MapData;
import game.SaveManager;
import game.actor2.Actor;
import game.actor2.SpriteObject;
import game.actor2.EffectActor;
import game.actor2.Hero;
import game.actor2.Item;
import game.command.Command;
import game.command.CommandFactory;
import app.ui.InventoryManager;
import quest.TaskManager;

/**
 * Handles commands whose opcode is below 100: execute starts them and canExecute polls blocking
 * ones.
 */
public class CommandExecutor {

  /**
   * Set by opcode 6 and counted down once per poll.
   */
  public int counter; // 当前计数器值

  /**
   * 执行一条命令（根据命令 ID 分发到对应方法）。
   */
  public void execute(Command cmd) {
    // Opcodes without a case here do nothing.
    switch (cmd.opcode) {
      case 5:
        executeWait(cmd);
        break;
      case 6:
        setCounter(cmd);
        break;
      case 7:
        executeNop(cmd);
        break;
      case 10:
        executeTrigger(cmd);
        break;
      case 12:
        executeEffect(cmd);
        break;
      case 13:
        executeSprite(cmd);
        break;
      case 14:
        executeFocusAt(cmd);
        break;
      case 15:
        executeMove(cmd);
        break;
      case 16:
        executeFocusTo(cmd);
        break;
      case 20:
        executeFlag(cmd);
        break;
      case 23:
        executeSpriteFlag(cmd);
        break;
      case 28:
        // The area id is cast to short, so only its low 16 bits reach enterArea.
        GameEngine.getInstance().enterArea((short) cmd.params[0]);
        break;
      case 30:
      {
        GameEngine.world.createNpc(cmd.params[0], cmd.params[1], cmd.params[2], cmd.params[3]);
        break;
      }
      case 31:
        GameEngine.world.activateObject(12, 0, cmd.params[0]);
        break;
      case 32:
        GameEngine.getInstance().applyEffect(cmd.params[0], cmd.params[1], cmd.params[2], cmd.params[3]);
        break;
      case 33:
        GameEngine.getInstance().clearEffect(cmd.params[0], cmd.params[1], cmd.params[2]);
        break;
      case 35:
        GameEngine.getInstance().applyScroll(1, false);
        GameEngine.playSound(500);
        break;
      case 37:
      {
        // A null result means there are no lines for the id, so nothing is shown.
        String[] str = GameEngine.getInstance().dialogue.getList().getLines(cmd.params[0]);
        if (str != null)
          GameEngine.getInstance().hud.showLines(str);
        break;
      }
      case 38:
        Hero.getInstance().cursorMenu.gainExp(cmd.params[0], -1);
        break;
      case 39:
      {
        // createSprite turns the item id into an Item, and params[1] is the count added to the
        // inventory.
        Item item = MapData.createSprite(cmd.params[0]);
        InventoryManager.getInstance().addItem(item, cmd.params[1]);
        break;
      }
      case 40:
        TaskManager.getInstance().startTask(cmd.params[0]);
        break;
      case 41:
        TaskManager.getInstance().completeTask(cmd.params[0]);
        break;
      case 51:
      {
        GameEngine.world.createAnimation(cmd.params[0], cmd.params[1], cmd.params[2], cmd.params[3], cmd.params[4], cmd.params[5]);
        break;
      }
      case 52:
      {
        GameEngine.world.createSpriteObject(cmd.params[0], cmd.params[1], cmd.params[2], cmd.params[3], cmd.params[4], cmd.params[5], cmd.params[6]);
        break;
      }
      case 77:
        GameCanvas.runScript(cmd.params[0]);
        break;
      case 78:
        SaveManager.playerState.save(cmd.params[0]);
        break;
      case 79:
        CommandFactory.clear();
        break;
      case 80:
        Hero.getInstance().clearActions();
        Hero.getInstance().clearEnemy();
        break;
      // Opcodes 81 and 82 hand both the start and the completion check to CommandFactory, through
      // the matching isPrimaryDone and isSecondaryDone in canExecute.
      case 81:
        CommandFactory.executePrimary(cmd);
        break;
      case 82:
        CommandFactory.executeSecondary(cmd);
        break;
      default:
        break;
    }
  }

  /**
   * 检查阻塞命令是否已完成。
   */
  public boolean canExecute(Command cmd) {
    // Starts true, so an opcode missing from the switch, such as 28 or 39, lets the list advance
    // at once.
    boolean flag=true;
    switch (cmd.opcode)
    {
      case 5:
        flag = checkWait(cmd);
        break;
      case 6:
        flag = decrementCounter(cmd);
        break;
      case 7:
        flag = alwaysTrue(cmd);
        break;
      case 10:
        flag = alwaysTrue2(cmd);
        break;
      case 14:
        flag = alwaysTrue3(cmd);
        break;
      case 15:
        flag = checkMoving(cmd);
        break;
      case 16:
        flag = checkFocusTo(cmd);
        break;
      case 23:
        flag = alwaysTrue4(cmd);
        break;
      case 37:
        // Dialogue command 37 holds the list until the hud is closed.
        flag = !GameEngine.getInstance().hud.isActive();
        break;
      case 81:
        flag = CommandFactory.isPrimaryDone(cmd);
        break;
      case 82:
        flag = CommandFactory.isSecondaryDone(cmd);
        break;
    }
    return flag;
  }

  // 创建类型为 5 的命令
  public Command createCommand(int arg) {
    // Built with the no-argument constructor, so noWait keeps that constructor's default. The only
    // parameter is the id used by executeWait.
    Command cmd = new Command();
    cmd.opcode = 5;
    cmd.params = new int[1];
    cmd.params[0] = arg;
    return cmd;
  }

  private void executeWait(Command cmd) {
    int id = cmd.params[0];
    GameEngine.getInstance().hasFlag(id);
  }

  private boolean checkWait(Command cmd) {
    // The dialogue is stepped by GameEngine.updateWorld every frame; stepping it here too would
    // turn two pages on one key press.
    return !GameEngine.getInstance().dialogue.isVisible();
  }

  private void setCounter(Command cmd) {
    counter = cmd.params[0];
  }

  /**
   * The first poll happens in the same update that set the counter. For example, a value of 3
   * gives 2 (false), then 1 (false) in the next update, then 0 (true), so the list waits through
   * three polls. A value of 0 or less finishes on the first poll.
   */
  private boolean decrementCounter(Command cmd)
  {
    boolean stop=false;
    counter-=1;
    if (counter<=0)
      stop=true;
    return stop;
  }

  private void executeNop(Command cmd) {
    switch ((short)cmd.params[0])
    {
    default:
      return;
    }
  }

  private boolean alwaysTrue(Command cmd) {

    return true;
  }

  private void executeTrigger(Command cmd) {
    int id = cmd.params[0];
    GameEngine.world.resetItem(id);
  }

  private boolean alwaysTrue2(Command cmd) {
    return true;
  }

  /**
   * Six parameters: reward id, a value passed straight to spawnItem, actor type, index, category
   * and interval.
   */
  private void executeEffect(Command cmd) {
    int rewardId = cmd.params[0];
    int param1 = cmd.params[1];
    int actorType = cmd.params[2];
    int index = cmd.params[3];
    int category = cmd.params[4];
    int param2 = cmd.params[5];
    // Only a zero interval is changed, to -1; any other value, including a negative one, goes to
    // setInterval unchanged.
    if (param2 == 0)
      param2 = -1;
    // category is cast to byte, so values outside -128 to 127 lose their high bits.
    GameEngine.world.spawnItem(rewardId, param1, (byte) category, actorType, index, 3).setInterval(param2);
  }

  /**
   * Like executeEffect, but it spawns at a parent actor found by type, index and category.
   * params[5] is passed as a byte, and a zero interval becomes 1 instead of -1.
   */
  private void executeSprite(Command cmd) {
    int rewardId = cmd.params[0];
    int param1 = cmd.params[1];
    int actorType = cmd.params[2];
    int index = cmd.params[3];
    int category = cmd.params[4];
    int moveType = cmd.params[5];
    int param2 = cmd.params[6];
    if (param2==0) param2=1;
    Actor parent = GameEngine.world.findObject(actorType, index, category);
    EffectActor actor = GameEngine.world.spawnItemAt(rewardId, param1, (byte) moveType, parent, 3);
    // The spawned actor's item id is overwritten with params[1], narrowed to short.
    actor.item.itemId = (short)param1;
    actor.setInterval(param2);
  }

  private void executeFocusAt(Command cmd) {
    Actor actor = readPosition(cmd.params, 0);
    // Follow starts at once, and canExecute reports opcode 14 done immediately.
    GameEngine.getInstance().cameraFollower.follow(actor, true);
  }

  private boolean alwaysTrue3(Command cmd) {
    return true;
  }

  private void executeMove(Command cmd) {
    int x = cmd.params[0];
    int y = cmd.params[1];
    int speed = cmd.params[2];
    // checkMoving holds the list until cameraFollower reports arrival at x, y.
    GameEngine.getInstance().cameraFollower.moveTo(x, y, speed, false);
  }

  private boolean checkMoving(Command cmd) {
    return GameEngine.getInstance().cameraFollower.isArrived();
  }

  private void executeFocusTo(Command cmd) {
    // Params 0 to 2 locate the actor and params 3 is passed to moveTo. The focus is applied in
    // checkFocusTo once the move finishes.
    int speed = cmd.params[3];
    Actor actor = readPosition(cmd.params, 0);
    int x = GameEngine.getInstance().cameraFollower.targetCenterOf(actor);
    int y = GameEngine.getInstance().cameraFollower.centerOf(actor);
    GameEngine.getInstance().cameraFollower.moveTo(x, y, speed, false);
  }

  /**
   * The actor is looked up again after arrival, and only then is the camera set to follow it. The
   * list advances in the same poll.
   */
  private boolean checkFocusTo(Command cmd) {
    boolean finished = GameEngine.getInstance().cameraFollower.isArrived();
    if (finished) {
      Actor actor = readPosition(cmd.params, 0);
      GameEngine.getInstance().cameraFollower.follow(actor, true);
    }
    return finished;
  }

  /**
   * Reads three consecutive values starting at off, so the array must hold at least off + 3
   * entries. The increments change only the local copy of off.
   */
  public Actor readPosition(int[] arg, int off) {

    int x = arg[off++];
    int y = arg[off++];
    int z = arg[off++];
    return GameEngine.world.findObject(x, y, z);
  }

  private void executeFlag(Command cmd) {
    int type = cmd.params[0];
    int num = cmd.params[1];
    int idx = cmd.params[2];
    Actor actor = GameEngine.world.findObject(type, num, idx);
    boolean on;
    // For example, value 2 on an active actor gives false and deactivates it. With no actor found,
    // on is false and nothing changes.
    if (cmd.params[3] == 2){
      // 2 表示切换当前状态
      on = actor != null && !actor.isActive();
    }
    else
      on = Command.toBoolean(cmd.params[3]);
    if (actor != null)
      actor.setActive(on);
  }

  private void executeSpriteFlag(Command cmd) {
    int type = cmd.params[0];
    int num = cmd.params[1];
    int idx = cmd.params[2];
    boolean on = Command.toBoolean(cmd.params[3]);
    SpriteObject actor = GameEngine.world.findObject(type, num, idx);
    // Only visibility changes; a missing object is skipped.
    if (actor != null)
      actor.visible = on;
  }

  private boolean alwaysTrue4(Command cmd) {
    return true;
  }
}
