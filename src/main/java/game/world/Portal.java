/*
 * Moves the player to another area, or runs a script, when the hero walks into this object, and
 * draws its map label and icon. update places the object, binds the AreaTrigger numbered targetId
 * to its movement frame, and loads the icon sprite set. It then calls processEvent. updateState
 * polls the trigger each tick, and drawOverlay draws at the screen coordinates it is given.
 */
package game.world;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import game.GameCanvas;
import game.GameEngine;
import game.KeyState;
import game.ResourceCache;
import game.actor2.Actor;
import app.tiledata.Board;

public class Portal extends MapObject {

	private byte originX;
	private byte originY;

	private short width;
	private short targetId;
	
	private int timeout;
	private String label;	// 传送点说明
	
	public AreaTrigger trigger;
	private Board icon;
	
	public Portal() {
		item.kind = 14;
	}


	@Override
	public void load(DataInputStream dis) throws Exception {
		super.load(dis);
		originX = dis.readByte();
		originY = dis.readByte();
		width = dis.readShort();

		targetId = dis.readShort();
		timeout = dis.readInt();
		label = dis.readUTF();
	}


	@Override
	public void update() {
		prepare();
		setPosition(posX, posY);
		stepBack(0);
		
		// The trigger is looked up by targetId, not by the item id used for enterArea.
		trigger = GameEngine.world.getEntry(targetId);
		trigger.setArea(moveHelper.getFrame());
		
		icon = ResourceCache.getSpriteSetById(5010004);
		icon.setPos(0);
		
		processEvent();
	}

	@Override
	protected void updateState() {
		Actor p = GameEngine.world.hero;
		if(!p.canWander()) return;
		if(trigger.isTriggered(p)) {
			trigger.activate();
			// A positive timeout is passed to runScript instead of entering the area; zero or
			// negative enters the area named by item.itemId.
			if(timeout > 0)
				GameCanvas.runScript(timeout);
			else
				GameEngine.getInstance().enterArea(item.itemId);
		} else if(trigger.isLeaving(p)) {
			trigger.deactivate();
		}
	}


	public int getOriginX() {
		return originX;
	}

	public int getOriginY() {
		return originY;
	}

	public int getWidth() {
		return width;
	}


	public void drawOverlay(Graphics g, KeyState keys, int x, int y) {
		if(!isActive()) return;
		// A label ending in "null" is treated as absent and never drawn, even when labels are
		// switched on.
		if(!label.endsWith("null") && keys.isLabelShown()) {
			g.setColor(0xf2da92);
			g.drawString(label, x, y-4, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if(keys.isIconShown()) {
			// nextSub advances the icon by one sub-frame per draw, so its animation rate follows
			// how often the overlay is drawn.
			icon.draw(g, x+6, y+6);
			icon.nextSub();
		} else {
			g.setColor(0xff);
			g.fillRect(x, y, 2, 2);
		}
	}



}
