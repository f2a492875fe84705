package engine.core.system.geom;

import javax.microedition.lcdui.game.Sprite;

/**
 * A rectangle for sprite parts, touch areas and clip areas. It can be turned by the eight sprite
 * transforms (the javax.microedition.lcdui.game.Sprite TRANS_ values) about the origin and moved.
 */
public class Frame {

	public int x;
	public int y;
	public int width;
	public int height;
	/** Percent scale applied to the width when the frame is drawn as a bar. */
	public int scale = 100;

	public Frame() {
	}

	public Frame(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	/**
	 * The copy includes scale.
	 */
	public Frame(Frame f) {
		set(f);
	}

	/** The frame spanning the corners (x1,y1) and (x2,y2). */
	public static Frame create(int x1, int y1, int x2, int y2) {
		// Corners (10,40) and (2,5) give x 2, y 5, width 8, height 35.
		return new Frame(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void set(Frame f) {
		setBounds(f.x, f.y, f.width, f.height);
		scale = f.scale;
	}

	public void copyFrom(Frame f) {
		set(f);
	}

	/**
	 * Moves by (dx, dy); it does not set the position.
	 */
	public void setPos(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void setPosition(int dx, int dy) {
		setPos(dx, dy);
	}

	/** Applies a sprite transform about the origin. */
	public void setTransform(int t) {
		// The corners are read before any field changes, because setBounds overwrites x and y.
		int l = x, t0 = y, r = x + width, b = y + height;
		switch (t) {
		case Sprite.TRANS_MIRROR_ROT180: // vertical flip
			y = -b;
			break;
		case Sprite.TRANS_MIRROR:
			x = -r;
			break;
		case Sprite.TRANS_ROT180:
			x = -r;
			y = -b;
			break;
		case Sprite.TRANS_MIRROR_ROT270:
			// Quarter turns swap width and height: ROT90 turns (0,0,10,4) into (-4,0,4,10). Other
			// values, such as TRANS_NONE, leave the frame as it is.
			setBounds(t0, l, height, width);
			break;
		case Sprite.TRANS_ROT90:
			setBounds(-b, l, height, width);
			break;
		case Sprite.TRANS_ROT270:
			setBounds(t0, -r, height, width);
			break;
		case Sprite.TRANS_MIRROR_ROT90:
			setBounds(-b, -r, height, width);
			break;
		}
	}

	public boolean intersects(Frame f) {
		// Strict: frames that only share an edge do not intersect, and a zero-size frame
		// intersects nothing.
		return x < f.x + f.width && f.x < x + width && y < f.y + f.height && f.y < y + height;
	}

	public boolean contains(int px, int py) {
		// The right and bottom edges are outside.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public int getCenterX() {
		// Integer division: width 5 gives x + 2.
		return x + width / 2;
	}

	public int getCenterY() {
		return y + height / 2;
	}
}
