package game.effect;

import engine.core.system.geom.Frame;
import engine.core.util.text.TextImage;
import engine.core.system.display.LayoutConstants;
import game.GameCanvas;
import game.ResourceCache;
import game.hud.Renderer;
import game.common.Panel;

import javax.microedition.lcdui.Graphics;

public class Popup {
	public static int baseX = 176;
	private Frame background;
	private Panel sprite;
	private int width, height;
	private TextImage currentText, currentImage;

	private int index;
	private byte state;
	private int holdTimer;
	private boolean active;

	public Popup() {
		// Overwrites the static value for every instance, so the initial 176 holds only until the
		// first Popup is created.
		baseX = LayoutConstants.SCREEN_WIDTH - 20;
		background = new Frame();
		sprite = Panel.create(
				ResourceCache.getSpriteSetById(100004), 20,
				0, 3, 3, 3, 3);
	}

	/**
	 * The text wraps at baseX, and each wrapped line becomes a separate page.
	 */
	public void show(String text) {
		// create text image
		currentText = Renderer.instance.createText(text, baseX);
		index = 0;
		// activate
		active = true;
		layout();
	}

	public void showLines(String[] lines) {
		show(Renderer.joinLines(lines));
	}

	// =============== helpers
	private void layout() {
		// build bounding box rect for text
		background.setBounds(LayoutConstants.CENTER_X
				- currentText.getLineWidth(index), LayoutConstants.CENTER_Y,
				currentText.getLineWidth(index), 30);
		// convert rect to image
		currentImage = Renderer.instance.createText(currentText.getLine(index), background.width);
		// start
		setState(STATE_SCALE_UP);
	}

	/**
	 * Each page grows 5 in height per update from 6 to 30, holds for
	 * 40 updates, then shrinks back to 6 or below.
	 */
	public void update() {
		if (!active)
			return;

		switch (state) {
		// ----------- 放大
			// ----------- scaling up
			case STATE_SCALE_UP:
				resize(width, height + 5); // grow
				// Upward it stops at 30 or higher; for example, from 6 it takes 5 steps to reach
				// 31, which is clamped to 30.
				if (height >= 30) {
					resize(pageWidth(), 30);
					setState(STATE_HOLD);
				}
				break;
			// ----------- 静态
			// ----------- static
			case STATE_HOLD:
				// hold visible for a while
				holdTimer--;
				if (holdTimer <= 0) {
					setState(STATE_SCALE_DOWN);
				}
				break;
			// ----------- 缩小
			// ----------- scaling down
			case STATE_SCALE_DOWN:
				resize(width, height - 5); // shrink
				// On the way down, moving from 30 by 5 reaches 5; the height is reset to 30, and
				// the next page's layout overrides it.
				if (height <= 6) {
					resize(width, 30);
					// 下一页
					// NEXT PAGE
					index++;
					if (index >= currentText.getLineCount()) {
						active = false;
					} else {
						layout();
					}
				}
				break;
		}

		// stop on key press
		if (GameCanvas.isLeftHeld() || GameCanvas.isRightHeld())
			active = false;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The width follows the current line, plus 20 pixels of padding.
	 */
	private int pageWidth() {
		return currentText.getLineWidth(index) + 20;
	}

	public void render(Graphics g, int atY) {
		if (!active)
			return;
		int centerX = LayoutConstants.CENTER_X;
		// Nothing is drawn while the height is 7 or below, so the start and end of each page are
		// invisible.
		if (height <= 7)
			return;
		sprite.setPosition(
				centerX - width / 2,
				atY - height / 2);
		//draw sprite
		sprite.draw(g, 0, 60);
		// draw text
		// only render once growth has finished
		if (state == STATE_HOLD) {
			Renderer.drawImage(g, currentImage, centerX - currentText.getLineWidth(index) / 2,
					atY - engine.core.system.display.Renderer.lineHeight / 2);
		}
	}

	
	/**
	 * The default case is placed in the middle; SCALE_DOWN falls into it and changes no size.
	 */
	private void setState(byte s) {
		state = s;
		// setup state flags
		switch (state) {
			case STATE_SCALE_UP:
				resize(pageWidth(), 6);
				break;
			default:
				break;
			case STATE_HOLD:
				holdTimer = 40;
				resize(pageWidth(), 30);
				break;

		}
	}

	/** The panel follows width and height. */
	private void resize(int w, int h) {
		width = w;
		height = h;
		sprite.setSize(w, h);
	}

	private static final byte STATE_SCALE_UP = 1;
	private static final byte STATE_HOLD = 2;
	private static final byte STATE_SCALE_DOWN = 3;

}
