/*
 * Runs the in-game menu. init picks the item list, lays it out as a scrolling list with a cursor,
 * and loads the fonts and the title image. Up and down move the cursor, the top-left HUD label
 * acts on the selected item and the bottom-right label backs out. The return-to-menu item opens a
 * confirmation dialog tracked by inSubmenu. While it is open, cursor moves are ignored and the two
 * labels confirm or cancel.
 */
package app.scene;

import scene.Scene;

import engine.core.system.display.InputState;
import engine.core.system.display.Renderer;
import engine.core.system.display.LayoutConstants;
import engine.core.system.geom.Frame;
import engine.core.system.input.KeyCodes;
import app.tiledata.Board;
import app.tiledata.Sprite;
import game.GameCanvas;
import game.GameEngine;
import game.GameInfo;
import game.ResourceCache;
import game.list.Cursor;
import game.list.ListLayout;
import game.hud.HudLabels;
import app.ui.ScreenLayout;

import javax.microedition.lcdui.Graphics;

public class MainMenu implements Scene {
	private Sprite titleImage;
	private boolean menuVisible;
	/**
	 * Labels come in pairs, so an even item id indexes its text directly: id 2 is 继续游戏, 4 is 设置, 6
	 * is 帮助 and 14 is 返回菜单.
	 */
	private static final String[] menuLabels = new String[] { "开始游戏", "开始游戏", "继续游戏", "继续游戏", "设置", "设置",
			"帮助", "帮助", "关于", "关于", "退出", "退出", "重新开始", "重新开始", "返回菜单", "返回菜单", "更多游戏", "更多游戏" };
	private ListLayout menuScroller;
	private Cursor menuList;
	public Board menuFont;
	private Board cursorSprite;
	private byte[] menuItems;
	private boolean finished;
	private boolean inSubmenu;
	
	public MainMenu() {
		this.menuVisible = true;
		this.inSubmenu = false;
		this.finished = true;
	}
	
	public void init() {
		this.menuFont = ResourceCache.getSpriteSetById(100002);
		this.cursorSprite = ResourceCache.getSpriteSetById(100003);
		// The settings item (4) is offered only on small screens or once the game info is
		// initialized; otherwise the list has three rows.
		if (LayoutConstants.SMALL_SCREEN || GameInfo.initialized) {
			this.menuItems = new byte[] { 2, 4, 6, 14 };
		} else {
			this.menuItems = new byte[] { 2, 6, 14 };
		}
		Frame area = ScreenLayout.frameImage.createPartAt(2, 0);
		// Row height is taken from part 0 of the menu font, so the font must be loaded before the
		// layout is built.
		this.menuScroller = new ListLayout(area, this.menuItems.length, this.menuFont.createPart(0).height, 5);
		this.menuList = this.menuScroller.createCursor();
		this.titleImage = ResourceCache.getSprite(5004022);
		this.finished = false;
		this.menuList.reset();
	}
	
	private void drawMenuItems(Graphics g, int left, int top) {
		Cursor cursor = this.menuList;
		int first = cursor.getFirst();
		int last = cursor.getLast();
		int selected = cursor.getIndex();
		int x = this.menuScroller.getX();
		for (int i = first; i <= last; ++i) {
			// Each row is drawn 20 pixels below the y the layout reports for it.
			int y = this.menuScroller.getRowY(i) + 20;
			byte label = this.menuItems[i];
			if (this.menuFont != null) {
				this.menuFont.drawColumn(g, label, 0, x, y);
			} else {
				g.setColor(16776960);
				g.drawString(menuLabels[label], x, y, 33);
			}
			if (i == selected) {
				this.cursorSprite.drawColumn(g, 0, 0, x, y);
			}
		}
	}
	
	public void update() {
		this.menuVisible = true;
		this.handleInput();
	}
	
	/**
	 * At most one input is acted on per update. An up or down press returns before the HUD labels
	 * are checked, and the labels are reset before their action runs.
	 */
	private void handleInput() {
		if (InputState.current.isPressed(KeyCodes.KEY_UP)) {
			if (!this.inSubmenu) {
				this.menuList.moveUp(1);
			}
			return;
		}
		if (InputState.current.isPressed(KeyCodes.KEY_DOWN)) {
			if (!this.inSubmenu) {
				this.menuList.moveDown(1);
			}
			return;
		}
		if (HudLabels.topLeft.isDone()) {
			HudLabels.resetAll();
			// Inside the confirmation dialog, top-left confirms: the menu finishes and the engine
			// retries.
			if (this.inSubmenu) {
				this.closeSubmenu();
				GameEngine.getInstance().retry();
			} else {
				this.selectItem();
			}
		} else if (HudLabels.bottomRight.isDone()) {
			HudLabels.resetAll();
			// Bottom-right only closes the dialog when it is open; outside the dialog it finishes
			// the menu.
			if (this.inSubmenu) {
				this.inSubmenu = false;
			} else {
				this.closeSubmenu();
			}
		}
	}
	
	private void selectItem() {
		int selected = this.menuList.getIndex();
		switch (this.menuItems[selected]) {
		case 2:
			GameEngine.getInstance().onGameOver();
			this.closeSubmenu();
			break;
		case 4:
			// Settings and help hide the top-left label panel while their overlay is opened.
			// update sets menuVisible back to true at the start of the next call.
			this.menuVisible = false;
			GameCanvas.getInstance().setOverlay((byte)1);
			break;
		case 6:
			this.menuVisible = false;
			GameCanvas.getInstance().setOverlay((byte)3);
			break;
		case 14:
			this.inSubmenu = true;
			game.hud.Renderer.getDialogBox().setText("确定返回主菜单吗？");
		}
	}
	
	/**
	 * Leaves the dialog and also marks the whole menu finished, so every caller ends the scene.
	 */
	private void closeSubmenu() {
		this.inSubmenu = false;
		this.finished = true;
	}
	
	public void render(Graphics g) {
		// Centres a 176 by 208 frame on the screen; on a 240 by 320 screen x is 32 and y is 56.
		int x = (LayoutConstants.SCREEN_WIDTH - 176) / 2;
		int y = (LayoutConstants.SCREEN_HEIGHT - 208) / 2;
		ScreenLayout.drawFrame(g, x, y, 2);
		Renderer.drawSprite(g, this.titleImage, LayoutConstants.CENTER_X, y + 7, 17);
		this.drawMenuItems(g, x, y + 20);
		if (this.inSubmenu) {
			game.hud.Renderer.getDialogBox().draw(g);
		}
		if (this.menuVisible) {
			HudLabels.paintPanel(g, (byte)1);
		}
		HudLabels.paintPanel(g, (byte)4);
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public boolean isBlocking() {
		return true;
	}
}
