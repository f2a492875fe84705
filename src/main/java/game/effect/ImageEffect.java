/*
 * Wraps one sprite set by id. update loads the set from "/r9" and fetches it, so update must run
 * before tick, which advances the set one sub-frame, or render, which draws it. The effect never
 * reports done.
 */
package game.effect;

import app.tiledata.Board;
import game.ResourceCache;
import game.actor2.Scene;

import javax.microedition.lcdui.Graphics;

public class ImageEffect implements Scene {
	private Board sprite;
	private int id;

	
	public ImageEffect(int spriteId) {
		id = spriteId;
	}

	
	public void update() {
		ResourceCache.loadSprites("/r9", new int[] { id }, null, false);
		sprite = ResourceCache.getSpriteSetById(id);
	}

	
	public void tick() {
		sprite.nextSub();
	}

	
	public void render(Graphics g) {
		sprite.drawAll(g);
	}

	
	public Scene next() {
		return new ImageEffect(id);
	}

	public boolean isDone() {
		return false;
	}

}
