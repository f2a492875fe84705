/*
 * Map object of kind 17 that update places at its loaded position and turns to facing 1.
 * applyFacing sets frame offset+0 for that facing, and uses cell value 2 when reversed is true and
 * 0 otherwise.
 */
package game.world;

import java.io.DataInputStream;

public class Switcher extends MapObject {

	private boolean reversed;

	public Switcher() {
		item.kind = 17;
	}

	@Override
	public void load(DataInputStream dis) throws Exception {
		super.load(dis);
		reversed = dis.readBoolean();
	}

	@Override
	public void update() {
		setPosition(posX, posY);
		turnTo((byte)1, getDirection());
		stepForward();
	}
	
	protected void applyFacing(byte prevDir, byte dir)
	{
		switch(prevDir) {
		case 1:
			board.setPos(applyOffset(0));
			break;
		}
		if(reversed)
			board.setCellValue(2);
		else
			board.setCellValue(0);
	}

}
