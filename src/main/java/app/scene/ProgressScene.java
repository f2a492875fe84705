/*
 * Loading screen that spreads level setup over successive updates. step goes 0, 10, … 100 with one
 * engine loading stage per call, while render draws a bar whose width follows step as a
 * percentage. A random tip from GameInfo is drawn as text throughout. At 100 the scene waits for
 * any key or a touch on the screen area, then starts a new game and drops the progress sprite.
 */
package app.scene;

import scene.Scene;

import app.script.CommandQueue;
import f.a.b.collections.ArrayUtil;
import engine.core.system.display.InputState;
import engine.core.system.display.Renderer;
import engine.core.system.display.LayoutConstants;
import engine.core.system.geom.Frame;
import app.tiledata.Board;
import engine.core.util.text.TextImage;
import game.BattleScreen;
import game.GameCanvas;
import game.GameEngine;
import game.GameInfo;
import game.ResourceCache;
import game.SaveManager;
import game.SoundManager;
import game.effect.EffectManager;
import game.effect.Popup;

import javax.microedition.lcdui.Graphics;

public class ProgressScene implements Scene {
	private Board progressSprite;
	private byte step;
	private TextImage hud;
	private boolean finished;
	
	public ProgressScene() {
		this.finished = true;
	}
	
	public void init() {
		CommandQueue.getInstance().clear();
		this.step = 0;
		Frame area = new Frame(5, 3, LayoutConstants.SCREEN_WIDTH - 10, 90);
		int tipIndex = ArrayUtil.randomInt(0, GameInfo.tips.length);
		this.hud = game.hud.Renderer.instance.createText(GameInfo.tips[tipIndex], area.width);
		this.finished = false;
	}
	
	public void update() {
		GameEngine engine = GameEngine.getInstance();
		// loading runs one stage per call, the step doubling as the progress percentage
		if (this.step != 100) {
			// Step 70 has no case, so that call only advances the counter. Step 0 must load the
			// progress sprite before render can draw the bar.
			switch (this.step) {
			case 0:
				this.createProgressSprite();
				break;
			case 10:
				SoundManager.getInstance().resume();
				engine.loadLevelData();
				if (GameInfo.initialized) {
					SoundManager.getInstance().playLevelSound(engine.cellX, engine.cellY);
					SoundManager.getInstance().setVolume(SaveManager.volume);
				}
				break;
			case 20:
				engine.handleInput();
				engine.loadTiles();
				break;
			case 30:
				engine.world.loadEffectSprites();
				break;
			case 40:
				EffectManager.getInstance().init();
				ResourceCache.loadSprite("/r10", 1003001, null, false);
				break;
			case 50:
				engine.hud = new Popup();
				engine.world.loadObjectSprites();
				break;
			case 60:
				engine.world.initObjects();
				engine.pause();
				break;
			case 80:
				engine.menu = new BattleScreen();
				engine.menu.loadResources();
				break;
			case 90:
				engine.loadDialogue();
				break;
			}
			// Ten calls take step from 0 to 100, which ends loading. Each case runs once because
			// the counter only moves in steps of 10.
			this.step += 10;
		} else if (InputState.current.anyPressed()
				|| GameCanvas.isAreaTouched(GameCanvas.screenArea, 0)) {
			this.finished = true;
			engine.startNewGame();
			this.clearProgressSprite();
		}
	}
	
	public void render(Graphics g) {
		Renderer.clearScreen(g);
		if (this.progressSprite != null) {
			Renderer.clearScreen(g);
			if (this.step < 100) {
				Frame barFrame = this.progressSprite.createPart(1);
				// The bar is scaled from the full part width by the step: a 200 pixel part at step
				// 40 draws 200*40/100 = 80 pixels.
				barFrame.width = barFrame.width * this.step / 100;
				Renderer.beginBar(g);
				Renderer.drawBar(g, barFrame);
				this.progressSprite.drawAll(g);
				Renderer.endBar(g);
			} else {
				this.progressSprite.drawAll(g);
			}
			this.progressSprite.drawColumn(g, 0, 0, this.progressSprite.getColumn(), this.progressSprite.getRow());
		}
		// Once loading is done, the dialog box renderer is updated from render, and the continue
		// hint shows only while it waits for a key.
		if (this.step >= 100) {
			game.hud.Renderer hudRenderer = game.hud.Renderer.getDialogBox();
			hudRenderer.update();
			if (hudRenderer.isKeyWaiting()) {
				g.setColor(6093311);
				g.drawString("按任意键继续", LayoutConstants.CENTER_X, LayoutConstants.SCREEN_HEIGHT - 45, 17);
			}
		}
		game.hud.Renderer.drawImage(g, this.hud, 5, 3);
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public boolean isBlocking() {
		return true;
	}
	
	private void createProgressSprite() {
		this.progressSprite = ResourceCache.loadSpriteSet("/r12", 1201001);
		this.progressSprite.setPosition(LayoutConstants.CENTER_X, LayoutConstants.SCREEN_HEIGHT - 60);
		this.progressSprite.setPos(1);
	}
	
	private void clearProgressSprite() {
		this.progressSprite = null;
	}
}
