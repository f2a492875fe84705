/*
 * Runs the battle HUD: each update maps the skill and unit keys, or a tap on one of the five icon
 * slots, either to a hero input index or to refreshing the left or right unit cell. When the hero
 * can wander and a gauge is at half or below, the matching unit is refreshed as well. Render draws
 * two gauge bars scaled by the hero's value ratios, then the equipped skill icons and the two unit
 * cells on the icon tiles. loadResources must run before update or render, since both use the
 * sprites and label it creates.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.GridCell;
import app.ui.InventoryManager;
import engine.core.system.geom.Frame;
import engine.core.system.geom.Placement;
import engine.core.system.input.KeyCodes;
import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import app.tiledata.Board;
import game.actor2.Actor;
import game.actor2.Hero;
import game.gear.Widget;
import game.command.CommandFactory;
import game.hud.BlinkingLabel;
import app.script.CommandQueue;

public class BattleScreen
{
	/**
	 * Cells shown on icon tiles 3 and 4, taken from the first inventory match for item id 7001 or
	 * 7002; each stays null until a match is found.
	 */
	private GridCell leftUnit;
	private GridCell rightUnit;
	private Board panelSprites;
	private Board iconSprites;
	private Board overlaySprite;
	/**
	 * Passed as the last two arguments of drawColumn for the three panel frames.
	 */
	private final int rowCount = 5;
	private final int columnCount = 5;
	private BlinkingLabel board;

	public BattleScreen()
	{
		// Fills both unit slots from the inventory at construction, before any sprites are loaded.
		fetchUnits();
	}

	public void loadResources()
	{
		// Loads the image and animation data for the three ids as temporary entries, so the
		// getSpriteSetById calls below can find them.
		ResourceCache.loadSprites("/r12", new int[]{1202001, 1202002, 1202003}, null, false);

		panelSprites = ResourceCache.getSpriteSetById(1202001);
		panelSprites.setPosition(5, 5);

		iconSprites = ResourceCache.getSpriteSetById(1202002);
		iconSprites.setPosition(LayoutConstants.PANEL_X, LayoutConstants.PANEL_Y);

		overlaySprite = ResourceCache.getSpriteSetById(1202003);

		// Id 5010006 is not loaded by the call above, so it must already be cached here or
		// getSpriteSetById returns null.
		board = new BlinkingLabel(ResourceCache.getSpriteSetById(5010006), 0, 0, false);
		board.setFlags(KeyCodes.KEY_SELECT);

		board.setPosition(LayoutConstants.SCREEN_WIDTH - 5, 22);
	}

	private void refreshRightUnit()
	{
		// A failed store drops the cell and searches the inventory again, and a successful store
		// that leaves the cell empty searches again too; fetchUnits assigns only on a hit, so with
		// no item left a nulled slot stays null and an emptied one keeps its old cell.
		if (rightUnit != null)
		{
			if (!InventoryManager.getInstance().tryStore(rightUnit))
			{
				rightUnit = null;
				fetchUnits();
			}
			else if (rightUnit.isEmpty())
			{
				fetchUnits();
			}
		}
	}

	private void refreshLeftUnit()
	{
		if (leftUnit != null)
		{
			if (!InventoryManager.getInstance().tryStore(leftUnit))
			{
				leftUnit = null;
				fetchUnits();
			}
			else if (leftUnit.isEmpty())
			{
				fetchUnits();
			}
		}
	}

	private void fetchUnits()
	{
		// Only the first matching cell is taken; an empty result leaves the field unchanged rather
		// than clearing it.
		Vector v = InventoryManager.getInstance().findItems(7001);
		if (v.size() > 0)
		{
			leftUnit = (GridCell) v.elementAt(0);
		}

		v = InventoryManager.getInstance().findItems(7002);
		if (v.size() > 0)
		{
			rightUnit = (GridCell) v.elementAt(0);
		}
	}

	public void update()
	{
		Hero scene = Hero.getInstance();

		// Only the first matching branch runs per update, so slot 0 wins over later slots; indices
		// 0 to 2 go straight to the hero, while 3 and 4 refresh the units.
		if (InputState.current.isPressed(KeyCodes.SKILL_1) || isSlotEmpty(0))
		{
			scene.handleInput((byte) 0);
		}
		else if (InputState.current.isPressed(KeyCodes.SKILL_2) || isSlotEmpty(1))
		{
			scene.handleInput((byte) 1);
		}
		else if (InputState.current.isPressed(KeyCodes.SKILL_3) || isSlotEmpty(2))
		{
			scene.handleInput((byte) 2);
		}
		else if (InputState.current.isPressed(KeyCodes.POTION_HP) || isSlotEmpty(3))
		{
			refreshLeftUnit();
		}
		else if (InputState.current.isPressed(KeyCodes.POTION_MP) || isSlotEmpty(4))
		{
			refreshRightUnit();
		}

		if (scene.canWander())
		{
			// At half or below, use the matching unit.
			if ((scene.getDefaultValue() * 100 / scene.getExtraA()) <= 50)
			{
				refreshLeftUnit();
			}

			if ((scene.getExtraC() * 100 / scene.getExtraB()) <= 50)
			{
				refreshRightUnit();
			}
		}

		board.update();

		// Once the blinking label reports done, the engine switches to screen 2.
		if (board.isDone())
		{
			GameEngine.getInstance().setScreen((byte) 2);
		}
	}

	public void render(Graphics g)
	{
		// The label is painted only while no commands are queued.
		if (CommandQueue.getInstance().isEmpty())
		{
			board.paint(g);
		}
		panelSprites.drawColumn(g, 0, 0, rowCount, columnCount);
		// Each bar is drawn between beginBar and endBar, with the scaled fill frame drawn first
		// and the panel frame on top.
		Renderer.beginBar(g);
		Frame current = panelSprites.createPart(1);
		Actor scene = Hero.getInstance();
		// Multiplying before dividing keeps integer precision: a 60-pixel frame at 30 of 120
		// becomes 60 * 30 / 120 = 15.
		current.width = current.width * scene.getDefaultValue() / scene.getExtraA();
		Renderer.drawBar(g, current);
		panelSprites.drawColumn(g, 1, 0, rowCount, columnCount);
		Renderer.endBar(g);
		Renderer.beginBar(g);
		current = panelSprites.createPart(2);
		current.width = current.width * scene.getExtraC() / scene.getExtraB();
		Renderer.drawBar(g, current);
		panelSprites.drawColumn(g, 2, 0, rowCount, columnCount);
		Renderer.endBar(g);
		CommandFactory.render(g);
		iconSprites.drawAll(g);

		// Skill i is drawn on tile i, while tiles 3 and 4 hold the unit cells.
		Widget[] items = Hero.getInstance().skills.equippedSkills;
		for (int i = 0; i < items.length; i++)
		{
			Placement pos = iconSprites.createTile(i);
			Widget wi = items[i];

			if (wi != null)
			{
				wi.draw(g, pos.x, pos.y);
			}
		}

		if (leftUnit != null)
		{
			Placement pos = iconSprites.createTile(3);
			leftUnit.drawAt(g, pos.x, pos.y);
		}

		if (this.rightUnit != null)
		{
			Placement pos = iconSprites.createTile(4);
			this.rightUnit.drawAt(g, pos.x, pos.y);
		}

		// The overlay frames are drawn over all five tiles only when debugging is on or the layout
		// is not compact.
		if (GameInfo.debugEnabled || !LayoutConstants.COMPACT_LAYOUT)
		{
			for (int i = 0; i < 5; i++)
			{
				Placement pos = iconSprites.createTile(i);
				overlaySprite.drawColumn(g, i, 0, pos.x, pos.y);
			}
		}
	}

	public boolean isSlotEmpty(int i)
	{
		// Returns whether the touch area of icon cell i is touched, which lets a tap take the same
		// branch as that slot's key in update.
		return GameCanvas.isAreaTouched(iconSprites.createPartFromCell(i), 0);
	}
}
