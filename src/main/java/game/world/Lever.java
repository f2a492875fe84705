/*
 * Map object of kind 22 that reads a tile position after the shared map object fields; it draws
 * nothing and canUpdate returns false.
 */
package game.world;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Lever extends MapObject {

	private short tileX;
	private short tileY;
	
	public Lever() {
		item.kind = 22;
	}

	@Override
	public void load(DataInputStream dis) throws Exception {
		super.load(dis);
		tileX = dis.readShort();
		tileY = dis.readShort();
	}


	@Override
	public boolean canUpdate() {
		return false;
	}


	@Override
	public void render(Graphics g) {
		
	}
}
