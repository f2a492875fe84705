/*
 * Lets the player choose a major and a minor level number with the direction keys, shows both, and
 * starts the chosen level. The single shared instance is driven once per frame by update, which
 * reads InputState.current, and by draw, which repaints the selection in yellow above and below
 * one layout point.
 */
package game;

import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import engine.core.system.input.KeyCodes;
import game.hud.HudLabels;

import javax.microedition.lcdui.Graphics;

public class LevelManager {

	private static LevelManager instance;
	/**
	 * Both counters start at 1 and change by one per key press; neither is range-checked here, so
	 * as bytes they wrap from 127 to -128.
	 */
	byte bigLevel = 1, smallLevel = 1;

	public static LevelManager getInstance() {
		if (instance == null)
			instance = new LevelManager();
		return instance;
	}

	private LevelManager() {
	}

	public void update() {
		if (InputState.current.isPressed(KeyCodes.UP))
			bigLevel--;
		else if (InputState.current.isPressed(KeyCodes.DOWN))
			bigLevel++;
		// The start check is chained after left and right, so a frame that changes smallLevel
		// never starts the level, while up or down does not block it.
		if (InputState.current.isPressed(KeyCodes.LEFT))
			smallLevel--;
		else if (InputState.current.isPressed(KeyCodes.RIGHT))
			smallLevel++;
		else if (HudLabels.topLeft.isDone()) {
			this.startLevel();
		}
	}

	private void startLevel() {
		// The engine receives the level pair before the saved player state is applied.
		GameEngine.getInstance().handleAction(bigLevel, smallLevel);
		SaveManager.playerState.apply();
	}

	public void draw(Graphics g) {
		Renderer.clearScreen(g);
		g.setColor(0xffff00);
		g.drawString(new StringBuffer().append("大关：").append(bigLevel).toString(),
				LayoutConstants.levelLabelX, LayoutConstants.levelLabelY - 20, Graphics.HCENTER | Graphics.TOP);
		g.drawString(new StringBuffer().append("小关：").append(smallLevel).toString(),
				LayoutConstants.levelLabelX, LayoutConstants.levelLabelY + 20, Graphics.HCENTER | Graphics.TOP);
		HudLabels.paintPanel(g, (byte) 1);
	}
};
