/*
 * Draws one of an actor's two boards at its screen x and getCenterY, preferring primary and
 * advancing the chosen board one sub-frame per draw.
 */
package game.actor2;

import app.tiledata.Board;

import javax.microedition.lcdui.Graphics;

public class SpriteLayer {
	private Actor actor;
	public Board primary;
	public Board secondary;

	public SpriteLayer(Actor actor) {
		this.actor = actor;
	}

	public void setPrimary(Board primary) {
		this.primary = primary;
	}

	/**
	 * When both boards exist, positions 3 then 1 take precedence: if either has 3 the old board
	 * stays and is set to 3, else if either has 1 it stays and is set to 1; otherwise it is
	 * replaced.
	 */
	public void setSecondary(Board secondary) {
		if (secondary != null && this.secondary != null) {
			if (this.secondary.getPos() != 3 && secondary.getPos() != 3) {
				if (this.secondary.getPos() != 1 && secondary.getPos() != 1) {
					this.secondary = secondary;
				} else {
					this.secondary.setPos(1);
				}
			} else {
				this.secondary.setPos(3);
			}
		} else {
			this.secondary = secondary;
		}

	}

	public void draw(Graphics g) {
		int x = actor.getScreenX();
		int y = actor.getCenterY();
		if (primary != null) {
			primary.nextSub();
			primary.draw(g, x, y);
		} else if (secondary != null) {
			secondary.nextSub();
			secondary.draw(g, x, y);
		}

	}
}
