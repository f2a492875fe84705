/*
 * Shows the hero's stats page. It lists life and magic, each as two values separated by a slash,
 * along with the level and experience with a filled bar. Below those come the attack range and the
 * percentage and flat combat stats, read from the hero's character by index. update only watches
 * the back label and closes the screen.
 */
package app.ui;

import engine.core.system.geom.Frame;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import app.tiledata.Board;
import game.ResourceCache;
import game.actor2.Hero;
import game.combat.Character;
import game.hud.HudLabels;
import app.font.Theme;

import javax.microedition.lcdui.Graphics;

public class StatusScreen extends BaseScreen {

	private Board expBar;
	
	public StatusScreen() {
		initLayout();
	}
	
	public void init() {
		super.init();
		// The bar is loaded on every init, so render can only run after the screen has been
		// opened.
		expBar = ResourceCache.getSpriteSetById(1600001);
	}
	
	void initLayout() {
	}
	
	public void update() {
		if (HudLabels.bottomRight.isDone()) {
			close();
		}
	}
	
	public void render(Graphics graphics) {
		int x = ScreenLayout.originX;
		int y = ScreenLayout.originY;
		ScreenLayout.drawFrame(graphics, x, y, 0);
		Hero battle = Hero.getInstance();
		Character ch =  battle.actionTable;
		String string = "生命：" + battle.getDefaultValue() + "/"
				+ battle.getExtraA();
		Theme.mainFont.drawString(graphics, string,
				Theme.redOutline, x + 65, y + 23, 20);
		string = "魔法：" + battle.getExtraC() + "/"
		+ battle.getExtraB();
		Theme.mainFont.drawString(graphics, string,
				Theme.redOutline, x + 65, y + 38, 20);
		string = "等级：" + ch.priority;
		Theme.mainFont.drawString(graphics, string,
				Theme.redText, x + 10, y + 25, 20);
		string = "经验：" + battle.cursorMenu.getExpInLevel() + "/"
				+ battle.cursorMenu.getTotalExp();
		int lineY = y + 53;
		Theme.mainFont.drawString(graphics, string, Theme.blueText,
				LayoutConstants.CENTER_X, lineY, 17);
		lineY += 15;
		expBar.setPosition(LayoutConstants.CENTER_X, lineY);
		// Between beginBar and endBar, column 0 is drawn first, then the partial bar frame, then
		// column 1 over it.
		Renderer.beginBar(graphics);
		expBar.drawColumn(graphics, 0, 0, LayoutConstants.CENTER_X, lineY);
		Frame frame = expBar.createPart(1);
		// Multiplying before dividing keeps integer precision: a 60-pixel frame at 30 of 120
		// experience becomes 15 pixels wide.
		frame.width = frame.width * battle.cursorMenu.getExpInLevel() 
				/ battle.cursorMenu.getTotalExp();
		Renderer.drawBar(graphics, frame);
		expBar.drawColumn(graphics, 1, 0, LayoutConstants.CENTER_X, lineY);
		Renderer.endBar(graphics);
		// Attack shows stat 3, a dash, then stat 2. The rows below put crit, dodge, life steal and
		// mana steal in red on the left, and armor break, armor, and life and mana regeneration in
		// the right column.
		Theme.mainFont.drawString(graphics, "攻击：" + ch.getStat(3)
				+ "-" + ch.getStat(2),
				Theme.blueText, x + 43, y + 85, 20);
		Theme.mainFont.drawString(graphics, "暴击：" + ch.getStat(6)
				+ "%",
				Theme.redText, x + 14, y + 106, 20);
		Theme.mainFont.drawString(graphics, "躲闪：" + ch.getStat(5)
				+ "%",
				Theme.redText, x + 14, y + 127, 20);
		Theme.mainFont.drawString(graphics, "吸血：" + ch.getStat(9)
				+ "%",
				Theme.redText, x + 14, y + 148, 20);
		Theme.mainFont.drawString(graphics, "吸魔：" + ch.getStat(10)
				+ "%",
				Theme.redText, x + 14, y + 169, 20);
		Theme.mainFont.drawString(graphics, "破甲：" + ch.getStat(11),
				Theme.lightText, x + 92, y + 106, 20);
		Theme.mainFont.drawString(graphics, "护甲：" + ch.getStat(4),
				Theme.lightText, x + 92, y + 127, 20);
		Theme.mainFont.drawString(graphics, "回血：" + ch.getStat(12),
				Theme.lightText, x + 92, y + 148, 20);
		Theme.mainFont.drawString(graphics, "回魔：" + ch.getStat(13),
				Theme.lightText, x + 92, y + 169, 20);
		HudLabels.paintPanel(graphics, (byte) 4);
	}
}
