/*
 * A destructible object that blocks the map tiles beneath it while it stands. update places and
 * turns it, then records the covered tiles in saved and sets each to 1. Those tiles are written
 * back when the object is deactivated or released. Each onEvent consumes durability and switches
 * facing. When facing 25's animation reaches its last sub-frame, it can drop healing loot aimed at
 * the hero, reports itself to TaskManager and releases itself.
 */
package game.world;

import java.io.DataInputStream;

import engine.mobile.kit.util.Meter;
import engine.core.system.geom.Frame;
import game.GameEngine;
import game.actor.LootPickup;
import game.combat.BattleAction;
import game.combat.Buff;
import quest.TaskManager;

public class Shelter extends MapObject {
	
	private short healAmount;
	private boolean enabled;

	private Meter durability;
	private short mapId;
	private boolean reversed;
	
	private byte[][] saved;
	
	public Shelter() {
		item.kind = 23;
		durability = new Meter();
		receiver = new BattleAction(this);
	}

	@Override
	public void load(DataInputStream dis) throws Exception {
		super.load(dis);
		healAmount = dis.readShort();
		enabled = dis.readBoolean();

		short limit = dis.readShort();
		mapId = dis.readShort();
		reversed = dis.readBoolean();

		durability.setCapacity(limit);
		durability.fill();
	}

	@Override
	public void update() {
		setPosition(posX, posY);
		turnTo((byte)1, getDirection());
		stepBack(mapId);
		saveTiles();
		
		processEvent();
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if(!active) {
			restoreTiles();
		}
	}
	
	// 记录区域内原有的地块，并将其设为 1
	private void saveTiles() {
		Frame frame = moveHelper.getFrame();
		// The +4 rounds near-full tiles up; for example, height 28 with 16-pixel tiles gives 32/16
		// = 2 rows.
		int rows = (frame.height+4)/gameState.getTileHeight();
		int columns = (frame.width+4)/gameState.getTileWidth();
		
		saved = new byte[rows][columns];
		
		// Adding 1 takes the tile one pixel inside the frame's left and top edges.
		int x = gameState.toTileX(frame.x + 1);
		int y = gameState.toTileY(frame.y + 1);
		int temp;
		
		for(int r=0; r<rows; r++) {
			temp = y+r;
			for(int c=0; c<columns; c++) {
				saved[r][c] = (byte)gameState.getCell(x+c, temp);
				gameState.setCell(x+c, temp, 1);
			}
		}
	}
	
	/**
	 * restoreTiles depends on saveTiles having run in update, since saved is only allocated there.
	 * It recomputes the origin from the current frame, so the frame must cover the same tiles as
	 * when they were saved.
	 */
	private void restoreTiles() {
		Frame frame = moveHelper.getFrame();
		
		int x = gameState.toTileX(frame.x + 1);
		int y = gameState.toTileY(frame.y + 1);
		int temp;
		
		for(int r=0; r<saved.length; r++) {
			temp = y+r;
			for(int c=0; c<saved[r].length; c++) {
				gameState.setCell(x+c, temp, saved[r][c]);
			}
		}
	}

	@Override
	public void release(boolean active) {
		super.release(active);
		// Called at the end of the event sequence in updateState, so the tiles are restored once the
		// shelter finishes.
		restoreTiles();
	}

	protected void applyFacing(byte prevDir, byte dir)
	{
		// Facings 1, 24 and 25 select frames 0, 1 and 2 shifted by offset; any other facing leaves
		// the frame as it is.
		switch(prevDir) {
		case 1:
			board.setPos(applyOffset(0));
			break;
		case 24:
			board.setPos(applyOffset(1)); break;
		case 25:
			board.setPos(applyOffset(2)); break;
		}
		if(reversed)
			board.setCellValue(2);
		else
			board.setCellValue(0);
	}
	
	@Override
	public boolean canInteract(Buff buff) {
		if(!isActive()) return false;
		// Interaction also requires the enabled flag read in load, not just an active object.
		return enabled;
	}

	@Override
	public void onEvent(int e) {
		// Each event takes one off durability; while it stays positive it plays the hit facing
		// 24, otherwise it switches to facing 25, the final sequence.
		durability.subtract(1);
		if(durability.size() > 0)
			changeDirection((byte)24);
		else
			changeDirection((byte)25);
			
	}
	
	@Override
	protected void updateState() {
		switch(getPrevDirection()) {
		case 24:
			tryMove((byte)1);
			break;
		case 25:
			if(board.isLastSub()) {
				// A healAmount of zero or less skips the loot, but the task event and release
				// still happen.
				if(healAmount > 0) {
					LootPickup loot = GameEngine.world.createBonus();
					loot.setLootType((byte)2);
					loot.setAmount(healAmount);
					loot.setPosition(getX(), getY());
					loot.setTargetActor(GameEngine.world.hero);
				}
				TaskManager.getInstance().applyEvent(this);
				release(true);
			}
			break;
		}
	}
}
