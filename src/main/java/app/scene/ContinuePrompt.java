/*
 * Blocking prompt that asks whether to continue. Each update polls two HUD soft-key labels:
 * top-left restarts the level through the engine and bottom-left calls retry. After init, nothing
 * in this class sets finished back to true.
 */
package app.scene;

import scene.Scene;

import engine.core.system.display.Renderer;
import engine.core.system.display.LayoutConstants;
import game.GameEngine;
import game.hud.HudLabels;

import javax.microedition.lcdui.Graphics;

public class ContinuePrompt implements Scene {
	private boolean finished;
	
	public ContinuePrompt() {
		this.finished = true;
	}
	
	public void init() {
		this.finished = false;
	}
	
	public boolean isBlocking() {
		return true;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public void update() {
		if (HudLabels.topLeft.isDone()) {
			GameEngine.getInstance().restartLevel();
		} else if (HudLabels.bottomLeft.isDone()) {
			GameEngine.getInstance().retry();
		}
	}
	
	public void render(Graphics g) {
		Renderer.clearScreen(g);
		g.setColor(16776960);
		// Anchor 17 is HCENTER|TOP, so the question is centred horizontally with its top edge on
		// the screen's centre line.
		g.drawString("是否继续游戏？", LayoutConstants.CENTER_X, LayoutConstants.CENTER_Y, 17);
		HudLabels.paintPanel(g, (byte)1);
		HudLabels.paintPanel(g, (byte)2);
	}
}
