/*
 * Lazily created singleton that owns the pooled floating texts, the pooled damage bursts and a
 * single counter. init loads the sprites and builds the counter. tick advances, and render draws,
 * the pools in left, right, center order and then the counter, so the counter paints on top.
 * update empties the pools and drops the counter, so init must run again before tick, render or
 * setCount.
 */
package game.effect;

import anim.EffectPool;
import f.a.b.collections.ArrayUtil;
import engine.core.system.display.LayoutConstants;
import game.ResourceCache;
import game.actor2.Actor;

import javax.microedition.lcdui.Graphics;

public class EffectManager {
	// 单例对象
	// SINGLETON OBJECT
	// =========================
	// singleton handler
	private static EffectManager instance;

	public static EffectManager getInstance() {
		if (instance == null)
			instance = new EffectManager();
		return instance;
	}

	/**
	 * Each pool is built around one instance of its effect type, and acquire results are cast back
	 * to that type.
	 */
	private EffectPool centerEffects = new EffectPool(new Burst());
	private EffectPool leftEffects = new EffectPool(new FloatingText()); // 向上滚动的数字
	private EffectPool rightEffects = new EffectPool(new FloatingText());

	private Counter counter;

	// =========================
	// CLASS
	// =========================
	private EffectManager() {
	}

	public void init() {
		Burst.loadSprites();
		loadResources();
	}

	public void update() {
		leftEffects.clear();
		rightEffects.clear();
		centerEffects.clear();
		counter = null;
	}

	// =======================\

	public void addText(String text, int worldX, int worldY, int color, int fontSize, int alignFlags) {
		// Text always goes to the right pool. Its world position is kept and converted to screen
		// on each render.
		FloatingText obj = (FloatingText) rightEffects.acquire();
		obj.start(text, worldX, worldY, color, fontSize, alignFlags);
	}

	public void tick() {
		leftEffects.updateAll();
		rightEffects.updateAll();
		centerEffects.updateAll();
		// 更新计数器
		updateCounter();
	}

	public void render(Graphics g) {
		leftEffects.paintAll(g);		// draw all
		rightEffects.paintAll(g);
		centerEffects.paintAll(g);
		// draw any overlays that need to interact on top of the pool
		drawCounter(g);
	}

	/**
	 * Sparks are converted to screen space once, at spawn time, with a random horizontal jitter.
	 * Unlike floating text, they do not follow the camera afterwards.
	 */
	private int toScreenX(int worldX) {
		// jitter horizontally by up to 15 pixels either way
		return Actor.gameState.getViewport().worldToScreenX(worldX)
				+ ArrayUtil.randomInt(30) - 15;
	}

	/**
	 * Only ever subtracts, so sparks appear at or above the target's screen y.
	 */
	private int toScreenY(int worldY) {
		return Actor.gameState.getViewport().worldToScreenY(worldY)
				- ArrayUtil.randomInt(30);
	}

	// -----------------------\
	public void addSpark(int damage, int worldX, int worldY,
			byte type) {
		int screenX = toScreenX(worldX);
		int screenY = toScreenY(worldY);
		Burst obj = (Burst) centerEffects.acquire();
		obj.start(damage, type, screenX, screenY);
	}

	// =======================\
	// ==========计数器
	// 与标准池分开处理，因为只有一个实例
	private void loadResources() {
		ResourceCache.loadSprites("/r21", new int[] { 2110001, 2110002 }, null, false);
		// 20 tweens, so each setCount stays on screen for 20 ticks.
		counter = new Counter(20);
	}

	public void setCount(int n) {
		counter.setValue(n);
	}

	private void updateCounter() {
		counter.update();
	}

	private void drawCounter(Graphics offscreen) {
		
		counter.render(offscreen,
				LayoutConstants.SCREEN_WIDTH - 50,
				60);

	}
}
