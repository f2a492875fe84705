/*
 * Reads a count and then that many names from the stream, and builds an effect for each name whose
 * suffix it recognises. The effects are kept in load order. start, tick and render each run the
 * matching Scene method over the whole list in that order.
 */
package game.effect;

import game.actor2.Scene;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Holds the scene's effect layers, created by name when loading.
// 每个“效果”都是实现 Scene 的对象。
public class EffectList {
	private Vector items;
	public EffectList() {
		items = new Vector();
	}
	public void load(DataInputStream input) throws Exception {
		short len = input.readShort();
		for (int i = 0; i < len; i++) {
			String name = input.readUTF();
			Scene e = createEffect(name);

			// Names that match no suffix yield null and are skipped, so the list can end up
			// shorter than the count read from the stream.
			if (e != null)
				items.addElement(e);
		}
	}

	// =========== helper
	private static Scene createEffect(String name) {
		Scene result = null;
		String nameLow = name.toLowerCase();
		if (nameLow.endsWith("yun"))
			result = new Sparkle();
		else if (nameLow.endsWith("yu"))
			result = new Fountain();
		else if (nameLow.endsWith("guang"))
			result = new ImageEffect(909002);
		return result;
	}
	
	/**
	 * This calls each effect's update. ImageEffect loads and fetches its sprite there, so start
	 * must run before tick or render reach an ImageEffect.
	 */
	public void start() {
		int len = items.size();
		for (int i = 0; i < len; i++) {
			Scene fx = (Scene) items.elementAt(i);
			fx.update();
		}

	}
	
	/**
	 * Advances each effect by one frame.
	 */
	public void tick() {
		int len = items.size();
		for (int i = 0; i < len; i++) {
			Scene fx = (Scene) items.elementAt(i);
			fx.tick();
		}
	}

	public void render(Graphics g) {
		int len = items.size();
		for (int i = 0; i < len; i++) {
			Scene fx = (Scene) items.elementAt(i);
			fx.render(g);
		}
	}
}
