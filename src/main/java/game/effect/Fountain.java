/*
 * Each tick takes eight spark emitters from a pool, places them at random points around the camera
 * view, and then advances every pooled emitter; render paints them all. The sprite is loaded and
 * the pool is built in the constructor, and the effect never reports done.
 */
package game.effect;

import anim.EffectPool;
import f.a.b.collections.ArrayUtil;
import engine.core.view.Viewport;
import game.GameEngine;
import game.ResourceCache;
import game.actor2.Scene;

import javax.microedition.lcdui.Graphics;

// Keeps spawning spark emitters across the camera view.
public class Fountain implements Scene {
	private EffectPool emitter;
	private int spawnsPerTick = 8;
	private int minSpeed = 10;
	private int maxSpeed = 14;
	private int spawnLife = 60;

	// =========================
	// CLASS
	// =========================
	public Fountain() {
		// 加载资源
		// init fx sprite
		ResourceCache.loadSprite("/r9", 909001, null, false);
		// 预先创建基本效果对象池
		// create base effect objects 
		emitter = new EffectPool(new SparkEmitter(ResourceCache.getSpriteSetById(909001)));
	}

	public void update() {
	}

	public void tick() {
		spawnAll();
		tickEmitter();
	}

	private void tickEmitter() {
		// update all items
		emitter.updateAll();
	}

	private void spawnAll() {
		for (int i = 0; i < spawnsPerTick; i++)
			spawnOne();
	}

	private void spawnOne() {
		// fetch a spark emitter
		SparkEmitter spark = (SparkEmitter) emitter.acquire();
		Viewport screen = GameEngine.getInstance().camera;
		// The arguments reach SparkEmitter.spawn as life 10, drag equal to spawnLife (60) and
		// gravity between minSpeed and maxSpeed. The emitter steps along the cos and sin of drag,
		// scaled by gravity. x ranges from the camera's left edge minus 50 to its right edge minus
		// 50; y from its top minus 80 to its bottom minus 80.
		spark.spawn(
				ArrayUtil.randomInt(screen.getX() - 50, screen.getX() + screen.getWidth() - 50), // spawnX
				ArrayUtil.randomInt(
						screen.getY() - (60 + 20), // spawnY
						screen.getY() + screen.getHeight() - 80), 
						10 ,// spawnLife
						spawnLife, // spawnDragFixed
						ArrayUtil.randomInt(minSpeed, maxSpeed));// spawnGravityFixed
	}

	public void render(Graphics g) {
		emitter.paintAll(g);
	}	

	public Scene next() {
		return null;
	}	

	public boolean isDone() {
		return false;
	}

}
