/*
 * Asks whether to turn sound on. init loads an animated sound sprite from the /r1 archive, update
 * steps its animation and waits for a HUD label, and render draws it with the prompt text.
 * Top-left enables sound and bottom-left mutes it. Either answer sets SaveManager.volume, applies
 * it and finishes the scene.
 */
package scene;

import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import engine.core.system.display.Renderer;
import engine.core.system.display.LayoutConstants;
import app.tiledata.Board;
import app.tiledata.Sprite;
import app.tiledata.TileMapLoader;
import game.SaveManager;
import game.SoundManager;
import game.hud.HudLabels;

import javax.microedition.lcdui.Graphics;

public class SoundPromptScene implements Scene {
	private Board soundWidget;
	private boolean finished;
	
	public SoundPromptScene() {
		this.finished = true;
	}
	
	public void render(Graphics g) {
		Renderer.clearScreen(g);
		int y = LayoutConstants.CENTER_Y;
		soundWidget.draw(g, LayoutConstants.CENTER_X, y);
		Renderer.drawText(g, "是否开启声音？", LayoutConstants.CENTER_X, y, 16768644, 4528909, 17);
		Renderer.drawText(g, "开启声音，增强游戏体验。", LayoutConstants.CENTER_X, y + Renderer.lineHeight + 2, 5030088, 1451067, 17);
		HudLabels.paintPanel(g, (byte)1);
		HudLabels.paintPanel(g, (byte)2);
	}
	
	public void init() {
		this.finished = false;
		ResourceLoader loader = new ResourceLoader("/r1");
		SpriteSheet[] sheets = loader.loadAll(new String[] { "sound.png", "sound.sprite" });
		Sprite sprite = sheets[0].createSprite();
		TileMapLoader spriteFrames = new TileMapLoader(sheets[1]);
		this.soundWidget = new Board(sprite, spriteFrames);
		this.soundWidget.setPos(0);
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public void update() {
		this.soundWidget.nextSub();
		if (HudLabels.topLeft.isDone()) {
			this.enableSound();
		} else if (HudLabels.bottomLeft.isDone()) {
			this.disableSound();
		}
	}
	
	private void enableSound() {
		// A stored volume of 0 means sound was off, so enabling restores a default of 60; a
		// nonzero saved level is kept.
		if (SaveManager.volume == 0) {
			SaveManager.volume = 60;
		}
		SoundManager.getInstance().setVolume(SaveManager.volume);
		// The widget is released on either answer, so render and update must not run after
		// finished is set.
		this.soundWidget = null;
		this.finished = true;
	}
	
	private void disableSound() {
		SaveManager.volume = 0;
		SoundManager.getInstance().setVolume(SaveManager.volume);
		this.soundWidget = null;
		this.finished = true;
	}
	
	public boolean isBlocking() {
		return true;
	}
}
