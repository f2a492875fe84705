/*
 * Exit confirmation scene with two drawn states. init loads a background image once, sets a
 * full-width area above a 20 pixel bottom strip, and enters the confirm-exit state. update and
 * render dispatch on state. In confirm-exit, a cancel key or left touch closes the dialog, and a
 * confirm key or right touch finishes it and flushes the canvas data. The more-games state uses
 * held left or right soft keys the same way and draws the background behind its labels.
 */
package dialog;

import scene.Scene;

import f.a.b.collections.ResourceLoader;
import engine.core.system.display.InputState;
import engine.core.system.display.Renderer;
import engine.core.system.display.LayoutConstants;
import engine.core.system.geom.Frame;
import engine.core.system.input.KeyCodes;
import app.tiledata.Sprite;
import game.GameCanvas;
import game.hud.HudLabels;

import javax.microedition.lcdui.Graphics;

public class ExitDialog implements Scene {
	/**
	 * Only these two state values have handlers; init always starts in confirm-exit.
	 */
	private static final byte STATE_CONFIRM_EXIT = 6;
	private static final byte STATE_MORE_GAMES = 7;
	private static final String[] exitLabels = new String[] { "确认退出" };
	private static final String[] moreGamesLabels = new String[] { "更多精彩游戏", "尽在游戏频道", "wap.gameportal.example" };
	private byte state;
	private boolean finished;
	private Sprite background;
	private Frame area;
	
	public ExitDialog() {
		this.finished = true;
	}
	
	/**
	 * Cancel drops the background so the next init reloads it. The HUD labels are reset on every
	 * call, whether or not a choice was made.
	 */
	private void handleExitChoice() {
		if (this.isCancelPressed()) {
			this.background = null;
			this.finished = true;
		} else if (this.isConfirmPressed()) {
			this.finished = true;
			GameCanvas.getInstance().flushData();
		}
		HudLabels.resetAll();
	}
	
	private void drawExitPrompt(Graphics g) {
		Renderer.clearScreen(g);
		this.drawLabels(g, exitLabels);
		this.drawChoices(g, "否", "是");
	}
	
	private void handleMoreGamesChoice() {
		if (GameCanvas.isLeftHeld()) {
			this.finished = true;
		} else if (GameCanvas.isRightHeld()) {
			this.finished = true;
			GameCanvas.getInstance().flushData();
		}
	}
	
	private void drawMoreGamesPrompt(Graphics g) {
		Renderer.clearScreen(g);
		this.drawBackground(g);
		this.drawLabels(g, moreGamesLabels);
		this.drawChoices(g, "确认", "退出");
	}
	
	private void drawBackground(Graphics g) {
		if (this.background != null) {
			Renderer.drawSprite(g, this.background, LayoutConstants.CENTER_X, LayoutConstants.CENTER_Y, 3);
		}
	}
	
	private void drawLabels(Graphics g, String[] labels) {
		drawButtonRow(g, labels, this.area, Renderer.lineHeight, 2);
	}
	
	/**
	 * Centres the rows vertically in area. The area's own y is not added, and init uses 0.
	 */
	private static void drawButtonRow(Graphics g, String[] labels, Frame area, int lineHeight, int gap) {
		int count = labels.length;
		int rowHeight = lineHeight + gap;
		// With line height 16, gap 2 and 3 labels, the block is 18*3-2 = 52 tall, so on a 300 high
		// area y starts at (300-52)/2 = 124.
		int y = (area.height - (rowHeight * count - gap) >> 1);
		int centerX = area.getCenterX();
		for (int i = 0; i < count; ++i) {
			Renderer.drawText(g, labels[i], centerX, y, 15790136, 8402984, 17);
			y += rowHeight;
		}
	}
	
	private void drawChoices(Graphics g, String left, String right) {
		int leftX;
		int leftAnchor;
		int rightX;
		int rightAnchor;
		// Landscape swaps the sides: the left text goes to the right edge and the right text to
		// the left edge, each 2 pixels in from the edge and 2 pixels above the bottom.
		if (LayoutConstants.LANDSCAPE) {
			leftX = LayoutConstants.SCREEN_WIDTH - 2;
			leftAnchor = 40;
			rightX = 2;
			rightAnchor = 36;
		} else {
			rightX = LayoutConstants.SCREEN_WIDTH - 2;
			rightAnchor = 40;
			leftX = 2;
			leftAnchor = 36;
		}
		int y = LayoutConstants.SCREEN_HEIGHT - 2;
		Renderer.drawText(g, right, rightX, y, 15790136, 8402984, rightAnchor);
		Renderer.drawText(g, left, leftX, y, 15790136, 8402984, leftAnchor);
	}
	
	private void setState(byte s) {
		this.state = s;
	}
	
	public void update() {
		switch (this.state) {
		case STATE_CONFIRM_EXIT:
			this.handleExitChoice();
			break;
		case STATE_MORE_GAMES:
			this.handleMoreGamesChoice();
		}
	}
	
	public void render(Graphics g) {
		switch (this.state) {
		case STATE_CONFIRM_EXIT:
			this.drawExitPrompt(g);
			break;
		case STATE_MORE_GAMES:
			this.drawMoreGamesPrompt(g);
		}
	}
	
	private void loadBackground() {
		if (this.background == null) {
			ResourceLoader loader = new ResourceLoader("/r0");
			this.background = loader.load("last.png").createSprite();
		}
	}
	
	public void init() {
		this.finished = false;
		// The bottom 20 pixels are left out of the label area; drawChoices puts the soft-key texts
		// there.
		this.area = new Frame(0, 0, LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT - 20);
		this.loadBackground();
		this.setState(STATE_CONFIRM_EXIT);
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	private boolean isConfirmPressed() {
		// 是 is drawn on the right: the right soft key and corner confirm.
		return InputState.current.isPressed(KeyCodes.KEY_FIRE | KeyCodes.SOFT_RIGHT)
				|| GameCanvas.isAreaTouched(GameCanvas.rightTouchArea, 0);
	}
	
	/**
	 * Passes the back and left-soft-key bits together, plus the left touch corner, where 否 is
	 * drawn in portrait.
	 */
	private boolean isCancelPressed() {
		return InputState.current.isPressed(KeyCodes.KEY_BACK | KeyCodes.SOFT_LEFT)
				|| GameCanvas.isAreaTouched(GameCanvas.leftTouchArea, 0);
	}
	
	public boolean isBlocking() {
		return true;
	}
}
