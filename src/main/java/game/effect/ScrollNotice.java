package game.effect;

import engine.core.system.display.Renderer;
import engine.core.util.text.TextImage;
import engine.core.util.text.TextPainter;
import engine.core.system.display.LayoutConstants;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 支持多行、自动队列文字消息，以及 "滚动显示"。
// 最多显示三行

public class ScrollNotice {
	// display params
	public static int slotSpacing = Renderer.lineHeight * 7;
	public static int slotStep = Renderer.lineHeight + 3;
	private int baseX;
	private int baseY;

	// queued lines
	private Vector lines;
	private int offset;
	private int stateTimer;
	private byte state;

	// ================= core class

	public ScrollNotice() {
		// define slot: five glyphs wide (a CJK glyph is about as wide as a line is high)
		slotSpacing = Renderer.lineHeight * 5;
		slotStep = Renderer.lineHeight + 3;
		baseX = LayoutConstants.SCREEN_WIDTH - slotSpacing;
		baseY = LayoutConstants.SCREEN_HEIGHT - 50;
		lines = new Vector();
		// must start IDLE first for timer to start
		setState(STATE_IDLE);
	}

	// push a string onto the internal stack
	public void add(String text, int color) {
		// build line
		TextPainter line = new TextPainter();
		line.setColor(color);
		line.setText(new TextImage(text, Integer.MAX_VALUE));
		// append to list (will be managed internally)
		lines.addElement(line);
	}

	public void update() {
		if (lines.size() == 0)
			return;

		// The state is only advanced while lines are queued. An empty list keeps the current state
		// and offset.
		switch (state) {
			case STATE_IDLE: {
				stateTimer--;
				if (stateTimer < 0) {
					setState(STATE_SCROLL);
				}
				break;
			}
			case STATE_SCROLL: {
				// Moves 4 pixels per update. For example, with a 12-pixel step, the top line is
				// removed after 3 updates.
				offset += 4;
				// drop the first line once it has moved a full step
				if (offset >= slotStep) {
					lines.removeElementAt(0);
					setState(STATE_IDLE);
				}
				break;
			}
		}
	}

	public void render(Graphics g) {
		int startX = baseX;
		int startY = baseY + offset;
		// Draws at most three lines, the oldest lowest, each one step higher than the last.
		for (int i = 0; i < 3; i++) {
			if (i >= lines.size())
				return;
			TextPainter obj = (TextPainter) lines.elementAt(i);
			obj.paint(g, startX, startY, 36, null);
			// NEXT
			startY -= slotStep;
		}
	}

	// ##########################################
	// STATE MACHINE - Private Functions
	// ##########################################
	// ==========================================
	private void setState(byte s) {
		state = s;

		// setup state flags
		switch (state) {

			case STATE_SCROLL:
				offset = 0;
				break;
			// Idle waits 6 updates, because the timer must fall below zero starting from 5.
			case STATE_IDLE:
				offset = 0;
				stateTimer = 5;
				break;

		}

	}

	// 状态机--静态常量
	// ##########################################
	// STATE MACHINE - Constants
	// ##########################################
	// ==========================================
	// states
	private static final byte STATE_IDLE = 1;
	/**
	 * SCROLL is 0, the default value of a byte, but the constructor sets IDLE explicitly.
	 */
	private static final byte STATE_SCROLL = 0;
}
