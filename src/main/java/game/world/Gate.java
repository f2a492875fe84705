/*
 * Scrolls the world when the hero walks into a rectangle spanning from this object's position to
 * endX/endY. update sizes the movement frame from those values, fetches the AreaTrigger numbered
 * triggerId from the world and gives it that frame. updateState then polls the trigger while the
 * hero can wander.
 */
package game.world;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import engine.core.system.geom.Frame;
import game.GameEngine;
import game.actor2.Actor;

public class Gate extends MapObject {

	private short startX;
	private short triggerId;
	private AreaTrigger trigger;
	private short endX;
	private short endY;
	
	public Gate() {
		item.kind = 12;
	}


	@Override
	public void render(Graphics g) {
	}


	@Override
	public void load(DataInputStream dis) throws Exception {
		super.load(dis);
		startX = dis.readShort();
		triggerId = dis.readShort();
		endX = dis.readShort();
		endY = dis.readShort();
	}


	@Override
	public void update() {
		Frame frame = Frame.create(getX(), getY(), endX, endY);
		
		moveHelper.setXIndex(frame.x);
		moveHelper.setYIndex(frame.y);
		moveHelper.setFrame(new Frame(0, 0, frame.width, frame.height));
		
		// updateState dereferences trigger, so update must run before the first active tick.
		trigger = GameEngine.world.getEntry(triggerId);
		trigger.setArea(moveHelper.getFrame());
	}


	@Override
	protected void updateState() {
		Actor p = GameEngine.world.hero;
		if(!p.canWander()) return;
		if(trigger.isTriggered(p)) {
			trigger.activate();
			// Activating first means later ticks inside the area do not scroll again until the
			// hero leaves and the trigger is deactivated.
			GameEngine.world.scrollBy(startX);
		} else if(trigger.isLeaving(p)) {
			trigger.deactivate();
		}
	}


	@Override
	public boolean canUpdate() {
		return false;
	}

}
