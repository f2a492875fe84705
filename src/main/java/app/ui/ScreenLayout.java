/*
 * Holds the frame and cursor boards shared by the screens and the top-left corner of a 176 by 208
 * area centred on the screen, for example 32 for a 240 px width. init must load the boards before
 * drawFrame or any screen uses them.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import engine.core.system.display.LayoutConstants;
import app.tiledata.Board;
import game.ResourceCache;

public class ScreenLayout {
	private static ScreenLayout instance;
	public static Board frameImage;
	public static Board backImage;
	public static int originX = (LayoutConstants.SCREEN_WIDTH - 176) / 2;
	public static int originY = (LayoutConstants.SCREEN_HEIGHT - 208) / 2;

	public static ScreenLayout getInstance() {
		if (instance == null) {
			instance = new ScreenLayout();
		}
		return instance;
	}

	private ScreenLayout() {
	}

	public void init() {
		frameImage = ResourceCache.getSpriteSetById(5005001);
		frameImage.setPosition(originX, originY);
		backImage = ResourceCache.getSpriteSetById(2200002);
	}

	public static void drawFrame(Graphics g, int px, int py, int level) {
		frameImage.drawColumn(g, level, 0, px, py);
	}
}
