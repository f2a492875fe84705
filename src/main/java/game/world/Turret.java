/*
 * Map object that update sets to facing 1. In facing 2, once the board reaches its last sub-frame,
 * it starts a transition with the loaded ammo value and switches to facing 3. applyFacing maps
 * facings 1, 2 and 3 to frames offset+0, +1 and +2.
 */
package game.world;

import java.io.DataInputStream;

import game.GameEngine;

public class Turret extends MapObject {

	private int ammo;
	
	public Turret() {
		item.kind = 9;
	}


	@Override
	public void load(DataInputStream dis) throws Exception {
		super.load(dis);
		ammo = dis.readInt();
	}


	@Override
	public void update() {
		changeDirection((byte)1);
		stepBack(0);
	}


	@Override
	protected void applyFacing(byte prevDir, byte dir) {
		switch(prevDir) {
		case 1:
			board.setPos(applyOffset(0));
			break;
		case 2:
			board.setPos(applyOffset(1)); break;
		case 3:
			board.setPos(applyOffset(2)); break;
		}
	}

	@Override
	protected void updateState() {
		switch (getPrevDirection()) {
		case 2:

			// The check runs every tick in facing 2, so the transition starts only once the
			// animation has played to its end.
			if (board.isLastSub()) {
				GameEngine.getInstance().startTransition(ammo);
				changeDirection((byte) 3);
			}
			break;
		}
	}
	
}
