/*
 * Builds one script's commands into a CommandList and submits it to CommandQueue. begin creates
 * the list, and each add method builds one Command, either directly or through Actor,
 * SceneController or CommandFactory, then passes it to append, which stores it and links it to the
 * following slot. end closes the chain and hands the list over. The list is null until begin and
 * again after a non-empty end, so add calls must fall between the two. Arguments for addLoad are
 * gathered separately with addPendingArg and drained when addLoad runs.
 */
package app.script;

import engine.core.system.geom.Frame;
import game.actor2.Actor;
import game.command.Command;
import game.command.CommandFactory;
import game.command.CommandList;
import anim.SceneController;

import java.util.Vector;

public class CommandBuffer
{
  // 单例实例
  private static CommandBuffer instance;

  /**
   * Creates the instance on the first call and returns that same object afterwards, so the open
   * list and the pending arguments are shared by every caller.
   */
  public static CommandBuffer getInstance()
  {
    if (instance == null)
      instance = new CommandBuffer();
    return instance;
  }

  // 当前缓冲区
  private CommandList commands;

  /**
   * Counts the commands appended since begin; it is also the index where the next command is
   * stored.
   */
  private int commandCount;

  // 待用参数缓存
  private Vector pendingArgs = new Vector();

  private CommandBuffer()
  {
    // 单例模式，私有构造函数
  }

  /**
   * 创建新的缓冲区（命令列表）
   */
  public void begin(int size)
  {
    // The size only sets the list's first capacity; it grows with further appends.
    this.commands = new CommandList(size);
    // Resetting the count makes the first append land in slot 0.
    this.commandCount = 0;
  }

  /**
   * 添加命令到缓冲区
   */
  public void append(Command cmd)
  {
    // Each command's next is set to the slot after its own, so the list runs in append order. For
    // example, the third command sits at index 2 with next 3. end later replaces the last
    // command's next.
    this.commands.set(this.commandCount, cmd);
    this.commandCount++;
    cmd.next = (short)this.commandCount;
  }

  /**
   * 提交当前缓冲区至 CommandQueue
   */
  public void end()
  {
    // An empty buffer is not submitted, and its list is kept, so further appends continue into it.
    if (this.commandCount < 1) // empty
      return;
    // CommandQueue.runList ends a list when it reaches a next outside 0 to size-1, so -1
    // terminates the chain.
    this.commands.get(this.commandCount - 1).next = -1;
    // 提交所有保存的命令
    CommandQueue.getInstance().enqueue(this.commands);
    // The queue now holds the list. Clearing the reference means later add calls need a new begin.
    this.commands = null;
  }

  /**
   * Opcode 133 falls in the 100s, so the queue sends it to the world actor found by targetIndex,
   * targetType and targetNum. An action of 0 makes it noWait; any other value makes the queue poll
   * that actor's isActionDone.
   */
  public void addCommand(int index, int type, int num, int a, int b, int c, int action)
  {
    Command cmd = new Command(133);
    cmd.params = new int[3];
    cmd.params[0] = a;
    cmd.params[1] = b;
    cmd.params[2] = c;
    cmd.targetIndex = index;
    cmd.targetType = type;
    cmd.targetNum = num;
    cmd.noWait = (action == 0);
    append(cmd);
  }

  /**
   * CommandExecutor runs GameCanvas.runScript for opcode 77. canExecute has no case for it and
   * returns true, so the list moves on within the same update.
   */
  public void addLoadScript(int id)
  {
    Command cmd = new Command(77);
    cmd.params = new int[1];
    cmd.params[0] = id;
    append(cmd);
  }

  /**
   * noWait is forced on only when action is 0; otherwise it keeps whatever Actor.createAnimation
   * set.
   */
  public void addAnimation(int index, int type, int num, int startFrame, int endFrame, int action)
  {
    Command cmd = Actor.createAnimation(130, index, type, num, startFrame, endFrame, action);
    if (action == 0)
      cmd.noWait = true;
    append(cmd);
  }

  public void addMoveAction(int index, int type, int num, int taskId, int action)
  {
    Command cmd = Actor.createMoveAction(135, index, type, num, taskId, action);
    if (action == 0)
      cmd.noWait = true;
    append(cmd);
  }

  /**
   * params[0] is the task id and params[1] the duration. The command never blocks the list.
   */
  public void addTimedCommand(int index, int type, int num, int taskId, int duration)
  {
    Command cmd = new Command(136);
    cmd.targetIndex = index;
    cmd.targetType = type;
    cmd.targetNum = num;
    cmd.params = new int[2];
    cmd.params[0] = taskId;
    cmd.params[1] = duration;
    cmd.noWait = true;
    append(cmd);
  }

  /**
   * Opcode 37 blocks the list: the executor shows the lines for this id on the hud, and the list
   * waits until the hud is no longer active.
   */
  public void addDialogue(int dialogueId)
  {
    Command cmd = new Command(37);
    cmd.params = new int[1];
    cmd.params[0] = dialogueId;
    append(cmd);
  }

  /**
   * The executor passes this id to the hero's gainExp with -1 as the second argument.
   */
  public void addGainExp(int id)
  {
    Command cmd = new Command(38);
    cmd.params = new int[1];
    cmd.params[0] = id;
    cmd.noWait = true;
    append(cmd);
  }

  /**
   * The executor creates the item from itemId and adds count of it to the inventory.
   */
  public void addItemGive(int itemId, int count)
  {
    Command cmd = new Command(39);
    cmd.params = new int[2];
    cmd.params[0] = itemId;
    cmd.params[1] = count;
    cmd.noWait = true;
    append(cmd);
  }

  public void addStartTask(int taskId)
  {
    Command cmd = new Command(40);
    cmd.params = new int[1];
    cmd.params[0] = taskId;
    cmd.noWait = true;
    append(cmd);
  }

  public void addCompleteTask(int taskId)
  {
    Command cmd = new Command(41);
    cmd.params = new int[1];
    cmd.params[0] = taskId;
    cmd.noWait = true;
    append(cmd);
  }

  /**
   * Copies the first paramCount integer arguments from ctx into params, and flag becomes noWait.
   * For example, opCode 15 with paramCount 3 gives a camera move to x, y at speed; with flag false
   * the list waits for the camera to arrive.
   */
  public void addFromContext(int opCode, int paramCount, ScriptContext ctx, boolean flag)
  {
    Command cmd = new Command(opCode);
    cmd.params = new int[paramCount];
    for (int i = 0; i < paramCount; ++i)
      cmd.params[i] = ctx.getIntArg(i);
    cmd.noWait = flag;
    append(cmd);
  }

  /**
   * Opcode 134 carries intReg as its only parameter and goes to the targeted actor without
   * blocking.
   */
  public void addTargeted(int index, int type, int num, int intReg)
  {
    Command cmd = new Command(134);
    cmd.params = new int[1];
    cmd.params[0] = intReg;
    cmd.targetIndex = index;
    cmd.targetType = type;
    cmd.targetNum = num;
    cmd.noWait = true;
    append(cmd);
  }

  /**
   * The executor passes all four values to GameEngine.applyEffect.
   */
  public void addShowFace(int a, int b, int c, int d)
  {
    Command cmd = new Command(32);
    cmd.params = new int[4];
    cmd.params[0] = a;
    cmd.params[1] = b;
    cmd.params[2] = c;
    cmd.params[3] = d;
    cmd.noWait = true;
    append(cmd);
  }

  public void addDeleteFace(int a, int b, int c)
  {
    Command cmd = new Command(33);
    cmd.params = new int[3];
    cmd.params[0] = a;
    cmd.params[1] = b;
    cmd.params[2] = c;
    cmd.noWait = true;
    append(cmd);
  }

  /**
   * Opcode 78 saves the player state under this id.
   */
  public void addSave(int id)
  {
    Command cmd = new Command(78);
    cmd.noWait = true;
    cmd.params = new int[1];
    cmd.params[0] = id;
    append(cmd);
  }

  /**
   * noWait is left at the constructor's value. The executor scrolls and plays a sound, and
   * canExecute reports it done on the first poll.
   */
  public void addShake()
  {
    Command cmd = new Command(35);
    append(cmd);
  }

  public void addWait(int a, int b, int c, int d)
  {
    Command cmd = Actor.createWait(a, b, c, d);
    cmd.noWait = true;
    append(cmd);
  }

  public void addClearActions()
  {
    Command cmd = new Command(80);
    cmd.noWait = true;
    append(cmd);
  }

  public void addReset()
  {
    Command cmd = new Command(79);
    cmd.noWait = true;
    append(cmd);
  }

  public void addEnterFight(int id)
  {
    Command cmd = new Command(36);
    cmd.params = new int[1];
    cmd.params[0] = id;
    append(cmd);
  }

  /**
   * From here the scene methods let SceneController build the command and append it unchanged, so
   * the opcode and noWait come from that factory.
   */
  public void addSetup(int a, int b, int c, int d, int e, int f)
  {
    Command cmd = SceneController.getInstance().createSetupCommand(a, b, c, d, e, f);
    append(cmd);
  }

  public void addCursor(int a, int b, int c, int d, int e)
  {
    Command cmd = SceneController.getInstance().createViewSizeCommand(a, b, c, d, e);
    append(cmd);
  }

  public void addSpriteMove(int a, int b, int c, int d, boolean flag)
  {
    Command cmd = SceneController.getInstance().createViewMoveCommand(a, b, c, d, flag);
    append(cmd);
  }

  public void addScale(int a, int b, int c, int d)
  {
    Command cmd = SceneController.getInstance().createCameraMoveCommand(a, b, c, d);
    append(cmd);
  }

  public void addDialog(boolean flag, int a, int b)
  {
    Command cmd = SceneController.getInstance().createGradientCommand(flag, a, b);
    append(cmd);
  }

  public void addFade(int a, boolean flag1, boolean flag2)
  {
    Command cmd = SceneController.getInstance().createShowCommand(a, flag1, flag2);
    append(cmd);
  }

  public void addSceneWait(int a)
  {
    Command cmd = SceneController.getInstance().createWaitCommand(a);
    append(cmd);
  }

  public void addSceneReset(int a, int b)
  {
    Command cmd = SceneController.getInstance().createToGameCommand(a, b);
    append(cmd);
  }

  public void addSceneText(int a)
  {
    Command cmd = SceneController.getInstance().createTextCommand(a);
    append(cmd);
  }

  public void addLayout(int a, int b)
  {
    Command cmd = SceneController.getInstance().createActionCommand(a, b);
    append(cmd);
  }

  public void addBox(int a, int b, int c)
  {
    Command cmd = SceneController.getInstance().createPlaceCommand(a, b, c);
    append(cmd);
  }

  public void addSpeed(int a)
  {
    Command cmd = SceneController.getInstance().createShakeCommand(a);
    append(cmd);
  }

  /**
   * Drains the pending arguments into the load command. For example, addPendingArg(4),
   * addPendingArg(9) and then addLoad(a) pass {4, 9} and leave the cache empty for the next call.
   */
  public void addLoad(int a)
  {
    Command cmd = SceneController.getInstance().createLoadCommand(a, takePendingArgs());
    append(cmd);
  }

  public void addEffect(int a)
  {
    Command cmd = SceneController.getInstance().createBackgroundCommand(a);
    append(cmd);
  }

  /**
   * Opcodes 614 and 615 divide to 6, so the queue routes them to SceneController.handleCommand.
   */
  public void addMark()
  {
    Command cmd = new Command(614);
    cmd.noWait = true;
    append(cmd);
  }

  public void addUnmark()
  {
    Command cmd = new Command(615);
    cmd.noWait = true;
    append(cmd);
  }

  public void addPendingArg(int val)
  {
    // Values are boxed because the Vector holds only objects.
    this.pendingArgs.addElement(new Integer(val));
  }

  /**
   * Returns the values in insertion order and then empties the cache. An empty cache yields a
   * zero-length array.
   */
  public int[] takePendingArgs()
  {
    int[] ints = new int[this.pendingArgs.size()];
    for (int i = 0; i < ints.length; ++i)
      ints[i] = ((Integer)this.pendingArgs.elementAt(i)).intValue();
    this.pendingArgs.removeAllElements();
    return ints;
  }

  /**
   * CommandFactory builds the command from the frame and flags, and it is appended as is.
   */
  public void addFrameCommand(int opCode, Frame frame, boolean flag1, int flag2, boolean flag3)
  {
    Command cmd = CommandFactory.createFrameCommand(opCode, frame, flag1, flag2, flag3);
    append(cmd);
  }

}
