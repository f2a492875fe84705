/*
 * Pooled floating text. start stores the string, style and world position and activates the
 * object. Each tick lifts it 2 world units and spends one of its 10 life points, releasing it when
 * life reaches 0. render converts the world position to screen through the engine's tile view
 * every frame, so the text stays fixed in the world while the camera scrolls.
 */
package game.effect;

import engine.core.system.geom.Placement;
import engine.core.system.display.Renderer;
import engine.core.view.Viewport;
import app.tiledata.Board;
import game.GameEngine;
import game.actor2.SpriteObject;
import game.actor2.Scene;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// FloatingText是用于绘制动态值或文字的类
class FloatingText extends SpriteObject implements Scene {
	private short life;
	private Placement position;
	private String text;
	private int color, size, mode;

	private int value;
	private int worldX, worldY;
	private Board icon;
	private int[] iconData;

	FloatingText() {
		position = new Placement(0, 0);
	}

	void start(String text, int navX, int navY, int col, int s, int m) {
		// 必须将视图设置为文字模式
		item.kind = 2;
		this.text = text;
		color = col;
		size = s;
		mode = m;
		placeAt(navX, navY);
	}

	
	public void update() {
		// Reactivates the object without touching its position or life. placeAt is what resets
		// those.
		release(false);
	}

	private void placeAt(int navX, int navY) {
		worldX = navX;
		worldY = navY;
		release(false);
		life = 10;
	}

	public void tick() {
		if (isDone())
			return;
		// Over a full life of 10 ticks the text rises 20 world units.
		worldY -= 2;
		life--;
		if (life <= 0)
			release(true);
	}

	public void render(Graphics g) {
		if (isDone())
			return;

		switch (item.kind) {
			case 1: // value
				drawValue(g);
				break;

			case 2: // text
				drawText(g);
				break;
		}
	}

	private void drawText(Graphics g) {
		updatePosition();

		// Mode 0 draws top-left with the current font. Modes 1 and 2 switch to a system font of
		// the stored size, draw bottom-centred, then restore Renderer.getFont(). Mode 2 passes
		// color and 0 to Renderer.drawText. Any other mode draws nothing.
		switch (mode) {
			case 0:
				// draw text
				g.setColor(color);
				Renderer.drawText(g, text, position.x, position.y, Graphics.TOP | Graphics.LEFT);
				break;

			case 1:
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size));
				g.setColor(color);
				Renderer.drawText(g, text, position.x, position.y, Graphics.BOTTOM | Graphics.HCENTER);
				g.setFont(Renderer.getFont());
				break;

			case 2:
				// draw text with its black shadow
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size));
				Renderer.drawText(g, text, position.x, position.y, color, 0, Graphics.BOTTOM | Graphics.HCENTER);
				g.setFont(Renderer.getFont());
				break;

		}

	}

	// 将世界坐标转换为屏幕坐标
	// convert world position to screen
	private void updatePosition() {
		// This runs on every draw, so the screen position tracks the current viewport rather than
		// the viewport at spawn time.
		Viewport view = GameEngine.getInstance().tileView.getViewport();
		position.x = view.worldToScreenX(worldX);
		position.y = view.worldToScreenY(worldY);
	}

	private void drawValue(Graphics g) {
		updatePosition();

		if (icon != null) {
			icon.drawGroup(g, iconData, position.x, position.y, 0, Graphics.BOTTOM | Graphics.HCENTER);

		} else {
			// print value
			String numeral = value > 0 ? "+" + value : "-" + value;
			g.drawString(numeral, position.x, position.y, Graphics.BOTTOM | Graphics.HCENTER);

		}
	}
	
	public Scene next() {
		return new FloatingText();
	}

}
