package anim;

import game.actor2.Scene;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Recycles pooled scenes made from one prototype: acquire hands out a finished one (or a new copy
 * while there is room, else the oldest), woken with update().
 */
public class EffectPool {
	/**
	 * Once the pool holds this many, acquire takes over the oldest item instead of making a new
	 * one.
	 */
	private static final int CAPACITY = 24;
	private Scene prototype;
	private Vector items = new Vector();

	public EffectPool(Scene prototype) {
		this.prototype = prototype;
	}

	/**
	 * A finished item is reused first, in list order. The one handed out, reused or new, is always
	 * woken with update().
	 */
	public Object acquire() {
		Scene item = null;
		for (int i = 0; i < items.size(); ++i) {
			Scene s = (Scene) items.elementAt(i);
			if (s.isDone()) {
				item = s;
				break;
			}
		}
		if (item == null) {
			if (items.size() < CAPACITY) {
				item = prototype.next();
			} else {
				// Taken from the front and added back at the end, so the next take-over picks the
				// next oldest.
				item = (Scene) items.elementAt(0);
				items.removeElementAt(0);
			}
			items.addElement(item);
		}
		item.update();
		return item;
	}

	/** Ticks the live ones only, so a finished one does nothing until it is handed out again. */
	public void updateAll() {
		for (int i = 0; i < items.size(); ++i) {
			Scene s = (Scene) items.elementAt(i);
			if (!s.isDone()) {
				s.tick();
			}
		}
	}

	public void paintAll(Graphics g) {
		for (int i = 0; i < items.size(); ++i) {
			Scene s = (Scene) items.elementAt(i);
			if (!s.isDone()) {
				s.render(g);
			}
		}
	}

	public void clear() {
		items.removeAllElements();
	}
}
