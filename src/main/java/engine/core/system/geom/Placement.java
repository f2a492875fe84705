package engine.core.system.geom;

/**
 * A point of a sprite part: turned by the sprite transforms about the origin and moved, as Frame.
 */
public class Placement {

	public int x;
	public int y;

	public Placement(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setTransform(int t) {
		// A zero-size frame turns the point as a corner; ROT90 maps (3,5) to (-5,3).
		Frame f = new Frame(x, y, 0, 0);
		f.setTransform(t);
		x = f.x;
		y = f.y;
	}

	public void setPosition(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
