package engine.core.base.menu;

import engine.core.system.geom.Frame;
import engine.core.util.text.TextImage;
import game.hud.Renderer;

/**
 * A text list shown in a frame: its lines wrapped to the frame, and how far they are scrolled.
 * Made and handled by the menu helpers of game.hud.Renderer.
 */
public class MenuModel {
	public String[] items;
	public Frame bounds;
	/** Space kept free inside each side of the frame. */
	public int inset;
	/** A looping list comes back in from the bottom once it has scrolled out at the top. */
	public boolean loop;
	/**
	 * Null until layout runs.
	 */
	public TextImage text;
	/** Y of the first line relative to the frame top; negative once scrolled up. */
	public int scroll;

	public MenuModel(String[] items, Frame bounds, int inset, boolean loop) {
		this.items = items;
		this.bounds = new Frame(bounds);
		this.inset = inset;
		this.loop = loop;
	}

	/** Wraps the items, one or more lines each, to the frame width, and goes back to the top. */
	public void layout() {
		// The wrap width leaves the inset free on both sides, e.g. width 120 and inset 6 give 108.
		text = new TextImage(Renderer.joinLines(items), bounds.width - 2 * inset);
		scroll = 0;
	}
}
