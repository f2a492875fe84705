/*
 * Lists the player's active tasks, up to five at a time, and opens the chosen one in an embedded
 * quest view. init copies the task manager's active list into an array and builds a cursor over
 * it, so tasks added later appear only after the screen is reopened. update switches between
 * picking a task and letting the quest view run. render draws the visible window, plus the quest
 * view when it is open.
 */
package app.ui;

import engine.core.system.input.KeyCodes;
import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import game.GameCanvas;
import game.hud.HudLabels;
import game.list.Cursor;
import quest.QuestScreen;
import quest.TaskManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TaskListScreen extends BaseScreen {

	private final byte MODE_NONE = 0;
	private final byte MODE_SELECT = 1;
	private final byte MODE_MOVE = 2;
	
	private byte mode;
	
	private int[] stageOffsets;
	
	private Cursor stageSelector;
	private QuestScreen questScreen;
	
	private boolean hasStages;
	
	private quest.MissionState[] stages;
	
	public TaskListScreen() {
		initOffsets();
		questScreen = new QuestScreen(true);
	}
	
	public void init() {
		super.init();
		setMode(MODE_SELECT);
		hasStages = true;
		
		Vector activeTasks = TaskManager.getInstance().getActiveTasks();
		int len = activeTasks.size();
		if (len == 0)
			hasStages = false;
		stages = new quest.MissionState[len];
		
		for (int i = 0; i < len; i++) {
			stages[i] = (quest.MissionState) activeTasks.elementAt(i); 
		}
		// The window size 5 matches the five stageOffsets rows, which render indexes by position
		// within the window.
		stageSelector = new Cursor(stages.length, 5);
	}
	
	void setMode(byte newMode) {
		mode = newMode;
		switch(mode) {
		}
	}
	
	void initOffsets() {
		// Row centres start at 33 and step by 35: 33, 68, 103, 138, 173.
		stageOffsets = new int[5];
		int offset = 33;
		for (int i = 0; i < stageOffsets.length; i++) {
			stageOffsets[i] = offset;
			offset += 35;
		}
	}
	
	public void update() {
		// 无可用关卡时只能返回
		if (!hasStages) {
			if (HudLabels.bottomRight.isDone()) {
				close();
			}
			return;
		}
		switch(mode) {
		case MODE_SELECT:
			if (GameCanvas.isUpPressed()) {
				stageSelector.moveUp(1);
			} else if (GameCanvas.isDownPressed()) {
				stageSelector.moveDown(1);
			} else if (HudLabels.bottomRight.isDone()) {
				close();
			} else if (HudLabels.topLeft.isDone()) {
				selectStage();
			}
			break;
		// While a stage is shown, questScreen mode 1 is its list, and back returns to selection.
		// Mode 2 returns to mode 1 on back or fire.
		case MODE_MOVE:
			switch(questScreen.getMode()) {
			case 1:
				questScreen.refreshList();
				if (HudLabels.bottomRight.isDone()) {
					CardDetailView.getInstance().reset();
					setMode(MODE_SELECT);
				}
				break;
			case 2:
				if (HudLabels.bottomRight.isDone()
						|| InputState.current.isPressed(KeyCodes.FIRE)) {
					CardDetailView.getInstance().reset();
					questScreen.setMode((byte) 1);
				}
				break;
			}
			break;
		}
	}
	
	void selectStage() {
		// The index comes from stageSelector, which was built over the same array, so it stays
		// within stages.
		int index = stageSelector.getIndex();
		questScreen.show(stages[index]);
		setMode(MODE_MOVE);
	}
	
	public void render(Graphics graphics) {
		int x = ScreenLayout.originX;
		int y = ScreenLayout.originY;
		ScreenLayout.drawFrame(graphics, x, y, 3);
		
		if (!hasStages)
			return;
		
		int begin = stageSelector.getFirst();
		int end = stageSelector.getLast();
		int index = stageSelector.getIndex();
		
		for (int i = begin; i <= end; i++) {
			// Offsets are taken relative to the first visible task, so with tasks 3 to 7 shown,
			// task 5 uses stageOffsets[2].
			int line_y = stageOffsets[i - begin] + y;
			// A task in state 3 whose type is 2 gets the 完 suffix. The text is centred
			// horizontally and raised half a line, so the row offset marks its middle.
			if (stages[i].getState() == 3 
					&& stages[i].task.taskType == 2) {
				Renderer.drawText(graphics, stages[i].task.title + "完",
						LayoutConstants.CENTER_X,
						line_y - Renderer.lineHeight / 2, 16776911, 0, 17);
			} else {
				Renderer.drawText(graphics, stages[i].task.title, LayoutConstants.CENTER_X,
						line_y - Renderer.lineHeight / 2, 16776911, 0, 17);
			}
			// The selection marker is shown only while picking, not while the quest view is open.
			if (mode == MODE_SELECT && i == index) {
				ScreenLayout.backImage.nextSub();
				ScreenLayout.backImage.
					draw(graphics, LayoutConstants.CENTER_X + 50, line_y);
			}
		}
		
		if (mode == MODE_MOVE) {
			questScreen.paint(graphics);
		}
		HudLabels.paintPanel(graphics, (byte) 1);
		HudLabels.paintPanel(graphics, (byte) 4);
	}
}
