/*
 * Save confirmation. init clears the HUD labels and sets the dialog text. Top-left starts a
 * cutscene and queues a saved message, and bottom-left only closes the prompt.
 */
package app.scene;

import scene.Scene;

import game.GameEngine;
import game.hud.HudLabels;
import game.hud.Renderer;

import javax.microedition.lcdui.Graphics;

public class SavePrompt implements Scene {
	private boolean finished;
	
	public SavePrompt() {
		this.finished = true;
	}
	
	public void init() {
		HudLabels.resetAll();
		Renderer.getDialogBox().setText("是否在此存档？");
		this.finished = false;
	}
	
	public void update() {
		if (HudLabels.topLeft.isDone()) {
			GameEngine.getInstance().startCutscene();
			GameEngine.getInstance().sprites.enqueue("\\y1游戏已存储");
			// Both answers finish the scene; only top-left saves.
			this.finished = true;
		} else if (HudLabels.bottomLeft.isDone()) {
			this.finished = true;
		}
	}
	
	public void render(Graphics g) {
		Renderer.getDialogBox().draw(g);
		HudLabels.paintPanel(g, (byte)1);
		HudLabels.paintPanel(g, (byte)2);
	}
	
	public boolean isBlocking() {
		return true;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
}
