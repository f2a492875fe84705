package game.effect;

import f.a.b.collections.ArrayUtil;
import engine.core.view.Viewport;
import game.GameEngine;
import game.ResourceCache;
import game.actor2.Actor;
import game.actor2.Scene;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Periodically sends linked spark pairs across the camera view.
public class Sparkle implements Scene {
	private Vector sparks;
	private int spawnTimer;

	public Sparkle() {
		sparks = new Vector();
	}

	/**
	 * Loads on first use; later calls find the sprite set already cached and skip loading.
	 */
	public void update() {
		// load the spark sprites unless they are already cached
		if (ResourceCache.getSpriteSetById(909003) == null) {
			ResourceCache.loadSprites("/r9", new int[] { 909003 }, null, false);
		}
	}

	public void tick() {
		// create any new effects
		spawnPair();
		// update any effects that exist
		Actor.updateAll(sparks);
	}

	private void spawnPair() {
		// spawn a pair every 100 cycles
		spawnTimer--;
		if (spawnTimer < 0) {
			spawnTimer = 100;
			Viewport vp = GameEngine.getInstance().camera;
			// center
			Spark center = new Spark(ResourceCache.getSpriteSetById(909003));
			// randomly start on either side of the view
			if (ArrayUtil.randomInt(100) > 50) {
				// start left, move right
				center.setPosition(
						vp.getX() - 100,
						ArrayUtil.randomInt(vp.getY(), vp.getY() + vp.getHeight()));
				// The horizontal speed is 2 to 4 per tick; the third argument sets how far the
				// trailing spark sits from its leader.
				center.setMotion(ArrayUtil.randomInt(2, 4), 0, 120);
			} else {
				// start right, move left
				center.setPosition(
						vp.getX() + vp.getWidth() + 20,
						ArrayUtil.randomInt(vp.getY(), vp.getY() + vp.getHeight()));
				center.setMotion(-ArrayUtil.randomInt(2, 4), 0, 120);
			}
			// randomise animation point
			int animPoint = ArrayUtil.randomInt(11);
			// set animation
			center.board.setPos(animPoint);
			// generate opposite end of pair
			Spark top = new Spark(ResourceCache.getSpriteSetById(909003));
			top.board.setPos(animPoint + 11);
			// link spark pair
			center.link(top);
			// Both sparks are stored, but only the leader moves the trailer.
			sparks.addElement(center);
			sparks.addElement(top);
		}
	}

	public void render(Graphics g) {
		Actor.drawVisible(g, sparks);
	}

	public Scene next() {
		return new Sparkle();
	}

	public boolean isDone() {
		return false;
	}
}
