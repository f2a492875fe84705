/*
 * Maps script command names to numeric ids and runs the command for an id against a shared
 * ScriptContext. The constructor fills a table of upper-cased names to ids and then hands itself
 * to the context through setDispatcher. lookupId turns a name into its id, or -1. execute reads
 * arguments from the context by position, starting at 0, and writes any result back through
 * setReturnValue. Some commands act at once: printing, drawing, reading task or event state,
 * moving the camera. Most are queued on the CommandBuffer singleton, some inside the
 * beginScript/overScript or movieStart/movieOver pairs.
 */
package app.script;

import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import f.a.b.collections.ArrayUtil;
import game.GameEngine;
import game.actor2.Actor;
import game.SaveManager;
import game.GameCanvas;
import game.ScreenFader;
import game.command.Command;
import quest.TaskManager;
import quest.TaskScreen;

import java.util.Hashtable;

public class ScriptCommandDispatcher {

	/**
	 * Keys are upper-cased command names (String) and values are Integer ids. register creates the
	 * table on its first call, so it stays null only if no registration ever ran.
	 */
	private Hashtable commandTable = null;	// 命令表
	/**
	 * Scratch field shared by register and lookupId. It holds the id last checked or looked up,
	 * and it becomes null after a lookup that finds nothing.
	 */
	private Integer lastCommandId;
	/**
	 * Source of every command argument and sink for every return value. It also receives this
	 * dispatcher at the end of construction.
	 */
	protected ScriptContext context;
	/**
	 * Not assigned anywhere here. It must be set from outside before a script runs repaint (id 4),
	 * because that case calls it directly.
	 */
	public GameCanvas canvas;
	
	public ScriptCommandDispatcher(ScriptContext context) {
		this.context = context;
		// All registrations share one try block. register throws on a repeated name or id, and the
		// catch only prints the trace. A duplicate therefore skips every registration after it,
		// while construction still finishes and the dispatcher is still handed to the context.
		try {
			register("getTime", 1);					// 获取系统时间
			register("print", 2);					// 输出
			register("println", 3);					// 输出并换行
			register("repaint", 4);					// 刷新屏幕
			register("sleep", 5);					// 该方法使当前线程暂停执行x毫秒，x为任意有效整数
			register("drawLine", 6);				// 画线
			register("getSystem", 7);				// 获取当前系统,参数是0或1
			register("drawString", 8);				// 画文字
			register("getRandomInt", 9);			// 获取随机整数
			register("screenXToWorldX", 10);		// 屏幕x转换成世界x
			register("screenYToWorldY", 11);		// 屏幕y转换成世界y
			register("beginScript", 12);			// 开始剧本
			register("overScript", 13);				// 结束剧本
			register("playerMoveTo", 14);			// 主角move到某处
			register("talk", 15);					// 说话
			register("objMoveTo", 16);				// 控制物体走到某处
			register("isTaskOver", 17);				// 某任务是否结束
			register("addTalk", 18);				// 给与指定对象说话
			register("addFuntion", 19);				// 指定对象获得功能
			register("transport", 20);				// 游戏中传送
			register("createNpc", 21);				// 创建NPC
			register("deleteNpc", 22);				// 删除NPC
			register("screenAppear", 23);			// 开始屏幕过渡
			register("screenDisappear", 24);		// 结束屏幕过渡
			register("focusToObj", 25);             // 聚焦到某物体
			register("focusAtObj", 26);				// 设置焦点在某物体上
			register("focusToPoint",27);            // 聚焦到某点
			register("objSetDir",28);               // 设置物体朝向
			register("showFace", 29);				// 显示脸部表情 
			register("deleteFace", 30);				// 删除头部表情
			register("isEventOver", 31);			// 返回isEventHandled
			register("overEvent", 32);				// 结束事件
			register("wait", 33);                    //等待
			register("screenEffect", 34);         //屏幕效果
			register("shake", 35);					//震动
			register("createStaticEffect", 36);      //创建静态特效
			register("setObjUsable", 37);            //是否显示
			register("setGameState", 38);         //置当前游戏状态
			register("enterFight", 39);         //进入战斗
			register("createDynamicEffect", 40);      //创建动态特效
			register("objSetAction", 41);         //改变动作
			register("objSetState", 42);         //改变状态
			register("objSetXY", 43);         //改变坐标
			register("trig", 44);         //触发事件
			register("loadScript", 45);   //再次加载脚本
			register("systemText", 46);   //系统提示
			register("addExp", 47);   //增加经验值
			register("addProp", 48);   //增加道具
			register("beginTask", 49);   //接任务
			register("overTask", 50);   //结束任务
			register("initVScreenHeight", 51);   //设置虚拟屏幕高度
			register("initScreenXY", 52);   //重置屏幕坐标
			register("worldMap", 53);   //世界地图
			register("huifu", 54);   //sp mp, hp全部回复
			register("jiaocheng", 55);   //教程
			register("Ctrochoid", 56);   //圆周
			register("Ltrochoid", 57);   //线性
			register("addJumpScript", 58);   //增加游戏关卡
			register("learnSkill", 59);   //学习技能
			
			// Cutscene commands use ids 139 to 154. putStack below uses 100, which shows that ids
			// need only be unique, not ordered.
			register("movieLoad", 139);	   //加载过场
			register("movieInitViewport", 140);	   //设置过场视区
			register("movieMoveViewportInWorld", 141);	   //游戏中的过场坐标移动
			register("movieMoveViewportInScreen", 142);	   //屏幕中的过场坐标移动
			register("movieText", 143);	   //过场中的文字
			register("movieLevelToGame", 144);	   //过场结束返回游戏
			register("movieSetBgColor", 145);	   //过场设置背景色
			register("movieSetSpxXY", 146);	   //过场设置物件位置
			register("movieWait", 147);	   //过场停顿
			register("movieShake", 148);	   //过场震动
			register("movieSetSpxAction", 149);	   //过场设置物件动作
			register("movieSetVieportSize", 150);	   //更改过场视区大小
			register("movieSetJianBian", 151);	   //过场渐变
			register("movieSetSpxIsShow", 152);	   //过场中的物体是否显示
			register("movieStart", 153);	  //一场过场的开始
			register("movieOver", 154);	  //一场过场的结束
			register("putStack", 100);		  //压栈
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, so the context gets this dispatcher even when a registration
		// threw.
		context.setDispatcher(this);
	}


	
	/**
	 * Names are upper-cased, then checked first for a repeated name and then for a repeated id;
	 * the pair is stored only if both checks pass. For example, register("print", 2) stores
	 * "PRINT" -> 2, and a later register("Print", 9) throws because "PRINT" is already a key.
	 */
	protected void register(String commandName, int commandId)
			throws Exception {
		if (commandTable == null) {
			commandTable = new Hashtable();
		}
		// Upper-casing makes registration case-insensitive, so "print" and "PRINT" count as the
		// same name.
		commandName = commandName.toUpperCase();
		// 判断有无命令名重复
		if (commandTable.containsKey(commandName)) {
			throw new Exception("方法重名" + commandName);
		}
		// 判断有没有命令号重复
		lastCommandId = new Integer(commandId);
		// Hashtable.contains searches values, not keys, so this scans the ids already stored. The
		// containsKey call above checks names.
		if (commandTable.contains(lastCommandId)) {
			throw new Exception("方法重号" + commandId);
		}
		commandTable.put(commandName, lastCommandId);
	}
	/*取ID*/
	public int lookupId(String commandName) {
		if (commandTable != null) {
			lastCommandId = (Integer) commandTable.get(commandName);
			if (lastCommandId != null) {
				return lastCommandId.intValue();
			}
		}
		return -1;
	}
	/**
	 * Dispatches on commandId only. An id with no case, including a registered one, falls out of
	 * the switch with no effect and no return value set. Each case reads its arguments from the
	 * context by fixed position, so scripts must supply them in exactly that order.
	 */
	public void execute(int targetId, int commandId) {
		long time;
		String string;
		// Stays 0 unless getSystem is given 0 or 1, so any other argument makes it return 0.
		int systemMode = 0;
		switch (commandId) {
		case 1: // getTime
			time = System.currentTimeMillis();
			// The cast keeps only the low 32 bits of the millisecond clock, so the value wraps and
			// can be negative. The int difference between two readings is still correct for spans
			// under about 24 days.
			context.setReturnValue((int) time);
			break;
		case 2: // print
			string = context.getStringArg(0);
			System.out.print(string);
			break;
		case 3: // println
			string = context.getStringArg(0);
			System.out.println(string);
			
			break;
		case 4: // repaint
			
			canvas.repaint();
			break;
		case 5: // sleep
			int milliSecond = context.getIntArg(0);
			try {
				// Blocks the calling thread for the whole delay. A negative value makes
				// Thread.sleep throw IllegalArgumentException, which is caught and printed, so the
				// command then returns at once.
				Thread.sleep(milliSecond);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6: // drawLine
			int x2 = context.getIntArg(0);
			int y2 = context.getIntArg(1);
			int x3 = context.getIntArg(2);
			int y3 = context.getIntArg(3);
			int color = context.getIntArg(4);
			// Draws straight onto the shared InputState.graphics. The colour set here stays in
			// effect for whatever draws next on that graphics object.
			InputState.graphics.setColor(color);
			InputState.graphics.drawLine(x2, y2, x3, y3);
			break;
		case 7: // getSystem
			 int systemName = context.getIntArg(0);
			 switch(systemName){
			 	case 0:
			 		systemMode = LayoutConstants.SYSTEM_PRIMARY;
			 		break;
			 	case 1:
			 		systemMode = LayoutConstants.SYSTEM_SECONDARY;
			 		break;
			 }
			 context.setReturnValue(systemMode);
			break;
		case 8:			// drawString
			string = context.getStringArg(0);
			int x4 = context.getIntArg(1);
			int y4 = context.getIntArg(2);
			int color3 = context.getIntArg(3);
			InputState.graphics.setColor(color3);
			// Uses anchor value 0 for the text position, with the colour taken from the fourth
			// argument.
			InputState.graphics.drawString(string, x4, y4, 0);
			break;
		case 9: // getRandomInt
			int minNum = context.getIntArg(0);
			int maxNum = context.getIntArg(1);
			// Both bounds come from the script unchanged. Whether maxNum is inclusive is decided
			// by ArrayUtil.randomInt.
			int result = ArrayUtil.randomInt(minNum, maxNum);
			context.setReturnValue(result);
			break;
		case 10: // screenXToWorldX
			int screenX = context.getIntArg(0);
			// This needs Actor.gameState and its viewport to exist, so the command is valid only
			// once a map is loaded.
			int worldX = Actor.gameState.getViewport().screenToWorldX(screenX);
			context.setReturnValue(worldX);
			break;
		case 11: // screenYToWorldY
			int screenY = context.getIntArg(0);
			int worldY = Actor.gameState.getViewport().screenToWorldY(screenY);
			context.setReturnValue(worldY);
			break;
		case 12: // beginScript
			int scriptId = context.getIntArg(0);
			// beginScript and overScript bracket the buffered commands queued between them, with
			// the script id from argument 0 passed to begin.
			CommandBuffer.getInstance().begin(scriptId);
			break;
		case 13: // overScript
			CommandBuffer.getInstance().end();
			break;
		case 15: // talk
			// This and the other addFromContext cases pass the whole context with two fixed
			// numbers and a flag, and the buffer reads the script arguments itself. Changing
			// either number changes what the buffer queues for this command.
			CommandBuffer.getInstance().addFromContext(5, 1, context, false);
			break;
		case 16: // objMoveTo
			int n_c_cmd = context.getIntArg(0);
			int n_c_mainRoleId = context.getIntArg(1);
			int n_c_targetId = context.getIntArg(2);
			int n_c_targetType = context.getIntArg(3);
			int n_c_zhongduan = context.getIntArg(4);
			int n_c_destroyLastScript = context.getIntArg(5);
			int n_c_masterScriptId = context.getIntArg(6);
			// The seven arguments reach addCommand in the same order they are read, 0 through 6.
			CommandBuffer.getInstance().addCommand(n_c_cmd, n_c_mainRoleId, n_c_targetId, n_c_targetType, n_c_zhongduan, n_c_destroyLastScript, n_c_masterScriptId);
			break;
		case 17: // isTaskOver
			int taskId = context.getIntArg(0);
			boolean isTaskOver = TaskManager.getInstance().isCompleted(taskId);
			// Returns the completion flag as an int, since scripts receive only int return values
			// here.
			context.setReturnValue(Command.boolToInt(isTaskOver));
			break;
		case 18: // addTalk
			String addTalk = context.getStringArg(0);
			int talk_taskId = context.getIntArg(1);
			// Applied to TaskScreen at once, not queued, so the message is added even while a
			// buffered script is still running.
			TaskScreen.getInstance().addMessage(addTalk, talk_taskId);
			break;
		case 19: // addFuntion
			String funtionId = context.getStringArg(0);
			int npcId = context.getIntArg(1);
			// Also immediate: the string id and NPC id go straight to TaskScreen.addItem.
			TaskScreen.getInstance().addItem(funtionId, npcId);
			break;
		case 20: // transport
			CommandBuffer.getInstance().addFromContext(28, 1, context, true);
			break;
		case 21: // createNpc
			CommandBuffer.getInstance().addFromContext(30, 4, context, true);
			break;
		case 22: // deleteNpc
			CommandBuffer.getInstance().addFromContext(31, 1, context, true);
			break;
		case 23: // screenAppear
			CommandBuffer.getInstance().addFromContext(801, 2, context, false);
			break;
		case 24: // screenDisappear
			CommandBuffer.getInstance().addFromContext(802, 2, context, false);
			break;
		case 25: // focusToObj
			CommandBuffer.getInstance().addFromContext(16, 4, context, false);
			break;
		case 26: // focusAtObj
			CommandBuffer.getInstance().addFromContext(14, 3, context, true);
			break;
		case 27: // focusToPoint
			CommandBuffer.getInstance().addFromContext(15, 3, context, false);
			break;	
		case 28: // objSetDir
			int n_o_cmd = context.getIntArg(0);
			int n_o_targetId = context.getIntArg(1);
			int n_o_dstTargetType = context.getIntArg(2);
			int n_o_d = context.getIntArg(3);
			// The four arguments are passed to addTargeted in the order they are read.
			CommandBuffer.getInstance().addTargeted(n_o_cmd, n_o_targetId, n_o_dstTargetType, n_o_d);
			break;
		case 29: // showFace
			int n_s_cmd = context.getIntArg(0);
			int n_s_targetId = context.getIntArg(1);
			int n_s_type = context.getIntArg(2);
			int n_s_smallEffect = context.getIntArg(3);
			CommandBuffer.getInstance().addShowFace(n_s_cmd, n_s_targetId, n_s_type, n_s_smallEffect);
			break;
		case 30: // deleteFace
			int n_i_cmd = context.getIntArg(0);
			int n_i_targetId = context.getIntArg(1);
			int n_i_dstTargetType = context.getIntArg(2);
			CommandBuffer.getInstance().addDeleteFace(n_i_cmd, n_i_targetId, n_i_dstTargetType);
			break;
		case 31: // isEventOver
			int eventId = context.getIntArg(0);
			// The stored event state is returned as it is, not converted to 0 or 1.
			int isEventHandle = SaveManager.playerState.getEventState(eventId);
			context.setReturnValue(isEventHandle);
			break;
		case 32: // overEvent
			int e_mc_id = context.getIntArg(0);
			// Queues the event id for addSave, so the event is recorded when the buffer reaches
			// it, not when the script line runs.
			CommandBuffer.getInstance().addSave(e_mc_id);
			break;
		case 33: // wait
			CommandBuffer.getInstance().addFromContext(6, 1, context, false);
			break;
		case 34: // screenEffect
			CommandBuffer.getInstance().addFromContext(803, 2, context, false);
			break;
		case 35: // shake
			// Reads no arguments; the buffered shake has no script-supplied parameters.
			CommandBuffer.getInstance().addShake();
			break;
		case 36: // createStaticEffect
			CommandBuffer.getInstance().addFromContext(12, 6, context, true);
			break;
		case 37: // setObjUsable
			int n_u_cmd = context.getIntArg(0);
			int n_u_targetId = context.getIntArg(1);
			int n_u_targetType = context.getIntArg(2);
			int n_u_usable = context.getIntArg(3);
			// The four arguments go to addWait in the order they are read.
			CommandBuffer.getInstance().addWait(n_u_cmd, n_u_targetId, n_u_targetType, n_u_usable);
			break;
		case 38: // setGameState
			CommandBuffer.getInstance().addFromContext(7, 1, context, true);
			break;
		case 39: // enterFight
			int monsterTeamId = context.getIntArg(0);
			// Only the monster team id comes from the script; the fight is queued, not started
			// here.
			CommandBuffer.getInstance().addEnterFight(monsterTeamId);
			break;
		case 40: // createDynamicEffect
			CommandBuffer.getInstance().addFromContext(13, 7, context, true);
			break;
		case 41: // objSetAction
			int n_oa_cmd = context.getIntArg(0);
			int n_oa_targetId = context.getIntArg(1);
			int n_oa_action = context.getIntArg(2);
			int n_oa_round = context.getIntArg(3);
			int n_oa_reset = context.getIntArg(4);
			// The five arguments are passed to addMoveAction in reading order.
			CommandBuffer.getInstance().addMoveAction(n_oa_cmd, n_oa_targetId, n_oa_action, n_oa_round, n_oa_reset);
			break;
		case 42: // objSetState
			int n_os_cmd = context.getIntArg(0);
			int n_os_targetId = context.getIntArg(1);
			int n_os_flag = context.getIntArg(2);
			int n_os_usable = context.getIntArg(3);
			int n_os_x = context.getIntArg(4);
			int n_os_y = context.getIntArg(5);
			// Argument order is command, target, flag, usable, then x and y.
			CommandBuffer.getInstance().addAnimation(n_os_cmd, n_os_targetId, n_os_flag, n_os_usable, n_os_x, n_os_y);
			break;
		case 43: // objSetXY
			int n_ox_cmd = context.getIntArg(0);
			int n_ox_targetId = context.getIntArg(1);
			int n_ox_x = context.getIntArg(2);
			int n_ox_y = context.getIntArg(3);
			int n_ox_action = context.getIntArg(4);
			// Argument order is command, target, x, y, then action.
			CommandBuffer.getInstance().addTimedCommand(n_ox_cmd, n_ox_targetId, n_ox_x, n_ox_y, n_ox_action);
			break;
		case 44: // trig
			CommandBuffer.getInstance().addFromContext(10, 1, context, true);
			break;
		case 45: // loadScript
			int n_ls_script_id = context.getIntArg(0);
			// The script id is queued, so the new script loads only when the buffer reaches this
			// entry.
			CommandBuffer.getInstance().addLoadScript(n_ls_script_id);
			break;
		case 46: // systemText
			int n_st_text_id = context.getIntArg(0);
			CommandBuffer.getInstance().addDialogue(n_st_text_id);
			break;
		case 47: // addExp
			int n_ae_text_id = context.getIntArg(0);
			// The single argument is passed to addGainExp as the amount to queue.
			CommandBuffer.getInstance().addGainExp(n_ae_text_id);
			break;
		case 48: // addProp
			int n_ap_text_type = context.getIntArg(0);
			int n_ap_text_count = context.getIntArg(1);
			// The type and count are queued together in one addItemGive call.
			CommandBuffer.getInstance().addItemGive(n_ap_text_type, n_ap_text_count);
			break;
		case 49: // beginTask
			int n_bt_text_type = context.getIntArg(0);
			CommandBuffer.getInstance().addStartTask(n_bt_text_type);
			break;
		case 50: // overTask
			int n_ot_text_type = context.getIntArg(0);
			// overTask queues addCompleteTask, the counterpart of beginTask's addStartTask.
			CommandBuffer.getInstance().addCompleteTask(n_ot_text_type);
			break;
		case 51: // initVScreenHeight
			
			int n_vh_text_type = context.getIntArg(0);
			// Takes effect at once on the ScreenFader singleton, with the script value passed
			// straight to setFadeLevel.
			ScreenFader.getInstance().setFadeLevel(n_vh_text_type);
			
			break;
		case 52: // initScreenXY
			int n_sxy_text_type1 = context.getIntArg(0);
			int n_sxy_text_type2 = context.getIntArg(1);
			// The camera moves to the given point through GameEngine's camera follower using fixed
			// arguments 10 and true. Only the target coordinates come from the script.
			GameEngine.getInstance().cameraFollower.moveTo(n_sxy_text_type1,n_sxy_text_type2, 10, true);
			break;
		case 54: // huifu
			// Reads no arguments and queues addClearActions.
			CommandBuffer.getInstance().addClearActions();
			break;
		case 55: // jiaocheng
			// Reads no arguments and queues addReset.
			CommandBuffer.getInstance().addReset();
			break;
		case 56: // Ctrochoid
			CommandBuffer.getInstance().addFromContext(51, 6, context, false);
			break;
		case 57: // Ltrochoid
			CommandBuffer.getInstance().addFromContext(52, 7, context, false);
			break;
		case 58: // addJumpScript
			int stageId = context.getIntArg(0);
			// This calls GameCanvas.showSkipHint directly, not through CommandBuffer, so the skip
			// hint for the jump script shows immediately instead of being queued.
			GameCanvas.showSkipHint(stageId);
			break;
		case 59: // learnSkill
			CommandBuffer.getInstance().addFromContext(43, 1, context, true);
			break;
		
		case 100: // putStack
			int stackId = context.getIntArg(0);
			// Queues one int from argument 0 as a pending argument in the buffer.
			CommandBuffer.getInstance().addPendingArg(stackId);
			break;
		//---------------------------过场-------------	
		case 139: //加载过场
			int movieStr = context.getIntArg(0);
			// Argument 0 is an int id, not a string, and is queued for addLoad.
			CommandBuffer.getInstance().addLoad(movieStr);
			break;
		case 140: //初始化viewport
			int obj_id = context.getIntArg(0);
			int cmd = context.getIntArg(1);
			int x = context.getIntArg(2);
			int y = context.getIntArg(3);
			int w = context.getIntArg(4);
			int h = context.getIntArg(5);
			// Six arguments are queued in order: object id, command, x, y, width, height.
			CommandBuffer.getInstance().addSetup(obj_id, cmd, x, y, w, h);
			break;
		case 141: //游戏中的过场坐标移动
			int world_obj_id = context.getIntArg(0);
			int world_x = context.getIntArg(1);
			int world_y = context.getIntArg(2);
			int world_n = context.getIntArg(3);
			CommandBuffer.getInstance().addScale(world_obj_id, world_x, world_y, world_n);
			break;
		case 142: //屏幕中的过场坐标移动
			int screen_obj_id = context.getIntArg(0);
			int screen_x = context.getIntArg(1);
			int screen_y = context.getIntArg(2);
			int screen_n = context.getIntArg(3);
			// Any nonzero int means true; only 0 gives false.
			boolean screen_direction = context.getIntArg(4) != 0 ? true : false;
			CommandBuffer.getInstance().addSpriteMove(screen_obj_id, screen_x, screen_y, screen_n, screen_direction);
			break;
		case 143: //过场中的文字
			int cn_id = context.getIntArg(0);
			CommandBuffer.getInstance().addSceneText(cn_id);
			break;	
		case 144: //过场轉游戏
			int nextCmd = context.getIntArg(0);
			int group = context.getIntArg(1);
			// Queues the next command and group together for the return from the cutscene to the
			// game.
			CommandBuffer.getInstance().addSceneReset(nextCmd, group);
			break;	
		case 145: //过场设置背景色
			int movie_bgcolor = context.getIntArg(0);
			// The colour int is queued unchanged through addEffect.
			CommandBuffer.getInstance().addEffect(movie_bgcolor);
			break;	
		case 146: //过场设置物件位置
			int sprite_id = context.getIntArg(0);
			int sprite_x = context.getIntArg(1);
			int sprite_y = context.getIntArg(2);
			// Queues the sprite id with its x and y position.
			CommandBuffer.getInstance().addBox(sprite_id, sprite_x, sprite_y);
			break;	
		case 147: //过场停顿
			int delay_time = context.getIntArg(0);
			// Argument 0 is queued as the cutscene delay.
			CommandBuffer.getInstance().addSceneWait(delay_time);
			break;	
		case 148: //过场震动
			int shake_direction = context.getIntArg(0);
			// Argument 0 is queued through addSpeed.
			CommandBuffer.getInstance().addSpeed(shake_direction);
			break;	
		case 149: //过场设置SPX动作
			int sprite_obj_id = context.getIntArg(0);
			int sprite_action_id = context.getIntArg(1);
			// Queues the sprite id and the action id for that sprite.
			CommandBuffer.getInstance().addLayout(sprite_obj_id, sprite_action_id);
			break;	
		case 150: //更改过场视区大小
			// The five arguments are read inline, left to right, in the order addCursor receives
			// them.
			CommandBuffer.getInstance().addCursor(context.getIntArg(0), 
					context.getIntArg(1), context.getIntArg(2), context.getIntArg(3), context.getIntArg(4));
			break;	
		case 151: //过场渐变
			// A nonzero first argument becomes true; the other two ints pass through unchanged.
			CommandBuffer.getInstance().addDialog(context.getIntArg(0) != 0, 
					context.getIntArg(1), context.getIntArg(2));
			break;	
		case 152: //过场中的物体是否显示
			int sprite_isshow_id = context.getIntArg(0);
			boolean spriteIsShow = context.getIntArg(1) != 0 ? true : false;
			boolean is_end = context.getIntArg(2) != 0 ? true : false;
			// Both flags follow the nonzero-is-true rule before being queued with the sprite id.
			CommandBuffer.getInstance().addFade(sprite_isshow_id, spriteIsShow, is_end);
			break;	
		case 153: //一场过场的开始
			// movieStart and movieOver queue a matching mark and unmark pair that bracket one
			// cutscene in the buffer.
			CommandBuffer.getInstance().addMark();
			break;	
		case 154: //一场过场的结束
			CommandBuffer.getInstance().addUnmark();
			break;					
		}
	}
}
