/*
 * Base for placed map objects. load reads the shared record, and tick runs the subclass hook
 * updateState and then updateMoving, but only while the object is neither done nor inactive.
 */
package game.world;

import java.io.DataInputStream;

import game.actor2.Actor;

public class MapObject extends Actor {

	protected byte offset;
	private byte mode;

	public int getMode() {
		return mode;
	}
	
	public MapObject() {
		item.delay = 6;
	}

	/**
	 * Subclasses call super.load before reading their own fields, so this read order fixes the
	 * start of every record.
	 */
	public void load(DataInputStream dis) throws Exception {
		item.itemId = dis.readShort();
		int param = dis.readInt();
		item.setPosition(param);
		
		// 动画偏移
		offset = (byte)dis.readShort();

		active = dis.readBoolean();
		
		mode = dis.readByte();
		eventId = dis.readShort();

		posX = dis.readShort();
		posY = dis.readShort();
	}
	
	protected void applyFacing(byte prevDir, byte direction)
	{}
	
	@Override
	public void tick() {
		if(isDone()) return;
		if(!isActive()) return;
		updateState();
		updateMoving();
	}
	
	protected void updateState()
	{}

	protected int applyOffset(int value)
	{
		// With offset 3, applyOffset(1) yields frame 4.
		return value + offset;
	}
	
}
