/*
 * Runs the skill screen: three tabs, each a SlotTable of skill slots, with tabs 0 and 1 sharing
 * one link layout and tab 2 using another. The state picks the input mode: 3 chooses a tab, 1
 * moves between slots, 2 shows a skill's details and 5 picks a quick slot in the hero's
 * equippedSkills. A slot's OptionMenu reports back through onChoice to view a skill, upgrade it
 * with skill points or start quick-slot assignment. The constructor loads the layouts once, and
 * init resets the tab and binds each slot to its Widget.
 */
package app.ui;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import app.font.Theme;
import engine.core.system.geom.Placement;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import app.tiledata.Board;
import game.GameCanvas;
import game.GameInfo;
import game.ResourceCache;
import game.actor2.Hero;
import game.gear.SkillBook;
import game.gear.Widget;
import game.hud.HudLabels;
import save.slots.Slot;
import save.slots.SlotTable;

public class SkillScreen extends BaseScreen implements ChoiceListener {
	byte state;
	private int selectedSlot;
	private SlotTable[] slots;
	/**
	 * Each tab has two icon columns in slotIcons, the plain one at its offset and the highlighted
	 * one just after, so a selected tab 1 draws column 3; slotX gives each tab's x from the
	 * frame's left edge.
	 */
	private static final byte[] slotOffsets = new byte[] { 0, 2, 4 };
	private static final short[] slotX = { 7, 42, 77 };
	private Board cardGrid;
	private Board slotIcons;
	private Board slotGrid;
	private Board emptySlotIcon;
	private OptionMenu menu = new OptionMenu(this);
	private int selectedCell;

	public SkillScreen() {
		initSlots();
	}

	/**
	 * Every time the screen opens it starts in the tab row on the first tab.
	 */
	public void init() {
		super.init();
		setState((byte) 3);
		this.selectedSlot = 0;
		getSelectedSlot().reload();
		this.cardGrid = ResourceCache.getSpriteSetById(1600002);
		SkillBook skills = Hero.getInstance().skills;
		for (int i = 0; i < skills.skills.length; i++) {
			// The skill tree maps each skill to a tab and a slot key, so every slot gets its
			// Widget data. render assumes every slot has non-null data.
			this.slots[skills.template.costs[i]].findSlot(skills.template.sellPrices[i]).data = skills.skills[i];
		}

		this.slotIcons = ResourceCache.getSpriteSetById(5005002);
		// The quick-slot panel and its empty icons are loaded here, not only by the battle HUD.
		this.slotGrid = ResourceCache.loadSpriteSet("/r12", 1202002);
		this.slotGrid.setPosition(LayoutConstants.CENTER_X, LayoutConstants.contentY);
		this.slotGrid.setPos(1);
		this.emptySlotIcon = ResourceCache.loadSpriteSet("/r12", 1202003);
	}

	/**
	 * The tables get the screen origin before loading a layout, and tabs 0 and 1 load the same
	 * sheet.
	 */
	void initSlots() {
		SpriteSheet[] sheets = new ResourceLoader("/r24").loadAll(
				new String[] { "linkskilla.lk", "linkskillb.lk" });
		this.slots = new SlotTable[3];
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i] = new SlotTable();
			this.slots[i].setCursor(ScreenLayout.originX);
			this.slots[i].setActiveId(ScreenLayout.originY);
		}
		this.slots[0].load(sheets[0]);
		this.slots[1].load(sheets[0]);
		this.slots[2].load(sheets[1]);
	}

	void setState(byte state) {
		this.state = state;
		switch (this.state) {
		case 5:
			this.selectedCell = 0;
		}
	}

	public void update() {
		// While a message shows, only the top-left key acts, closing it; all other input is
		// ignored for that frame.
		if (CardDetailView.getInstance().isVisible()) {
			if (HudLabels.topLeft.isDone())
				CardDetailView.getInstance().hide();
			return;
		}
		if (!this.menu.isFinished()) {
			this.menu.update();
			return;
		}
		switch (this.state) {
		case 1:
			handleSkillMenu();
			break;
		case 2:
			if ((HudLabels.topLeft.isDone()) || (HudLabels.bottomRight.isDone())) {
				CardDetailView.getInstance().reset();
				setState((byte) 1);
			}
			break;
		case 3:
			// Cancel moves to the next tab and confirm to the previous one, clamped to 0..2, and
			// the new tab is reloaded; down enters its slots.
			if (GameCanvas.isCancelPressed()) {
				this.selectedSlot += 1;
				this.selectedSlot = Math.min(this.selectedSlot, this.slots.length - 1);
				getSelectedSlot().reload();
			}
			if (GameCanvas.isConfirmPressed()) {
				this.selectedSlot -= 1;
				this.selectedSlot = Math.max(this.selectedSlot, 0);
				getSelectedSlot().reload();
			}
			if (GameCanvas.isDownPressed()) {
				setState((byte) 1);
			}
			if (HudLabels.bottomRight.isDone())
				close();
			break;
		case 5:
			// The cursor stays within the three quick slots; the top-left key assigns the selected
			// skill and the bottom-right key backs out.
			if (GameCanvas.isCancelPressed()) {
				if (this.selectedCell < 2) {
					this.selectedCell += 1;
				}
			} else if (GameCanvas.isConfirmPressed()) {
				if (this.selectedCell > 0) {
					this.selectedCell -= 1;
				}
			} else if (HudLabels.bottomRight.isDone()) {
				setState((byte) 1);
			} else if (HudLabels.topLeft.isDone()) {
				Widget[] equipped = Hero.getInstance().skills.equippedSkills;
				// an active skill that is still cooling down cannot be replaced
				if ((equipped[this.selectedCell] != null)
						&& (equipped[this.selectedCell].isActiveSkill())
						&& (!equipped[this.selectedCell].isReady())) {
					CardDetailView.getInstance().show("该技能还在冷却中，不能替换。");
					return;
				}
				// Clearing earlier copies first keeps a skill in at most one quick slot, so moving
				// it from slot 0 to slot 2 leaves slot 0 empty.
				for (int i = 0; i < equipped.length; i++) {
					if (equipped[i] == getSelectedSkill()) {
						equipped[i] = null;
					}
				}
				equipped[this.selectedCell] = getSelectedSkill();
				setState((byte) 1);
			}
		case 4:
		}
		// The cursor animation advances once per update, except when a message, the menu or the
		// cooldown warning returns early.
		ScreenLayout.backImage.nextSub();
	}

	private void handleSkillMenu() {
		if (GameCanvas.isUpPressed()) {
			// If moving up leaves the key unchanged there is no slot above, so the cursor goes
			// back to the tab row.
			int lastKey = getSelectedSlot().current.getKey();
			getSelectedSlot().switchToLinked((byte) 1);
			if (lastKey == getSelectedSlot().current.getKey())
				setState((byte) 3);
		} else if (GameCanvas.isDownPressed()) {
			getSelectedSlot().switchToLinked((byte) 2);
		} else if (GameCanvas.isCancelPressed()) {
			getSelectedSlot().switchToLinked((byte) 4);
		} else if (GameCanvas.isConfirmPressed()) {
			getSelectedSlot().switchToLinked((byte) 3);
		} else if (HudLabels.bottomRight.isDone()) {
			close();
		} else if (HudLabels.topLeft.isDone())
			openSkillMenu();
	}

	private Widget getSelectedSkill() {
		return (Widget) getSelectedSlot().current.data;
	}

	private SlotTable getSelectedSlot() {
		return this.slots[this.selectedSlot];
	}

	/**
	 * Draws the title, frame, every slot of the current tab with its usable flag, tab art, points
	 * and tab row, then the cursor for the state; the detail view, soft-key panels and menu come
	 * last so they sit on top.
	 */
	public void render(Graphics g) {
		int px = ScreenLayout.originX;
		int py = ScreenLayout.originY;
		Renderer.drawText(g, "技能", LayoutConstants.CENTER_X, py, 16776960, 0, 17);
		ScreenLayout.drawFrame(g, px, py, 10);
		SkillBook skills = Hero.getInstance().skills;
		for (Enumeration e = getSelectedSlot().slots.elements(); e.hasMoreElements();) {
			Slot slot = (Slot) e.nextElement();
			Widget skill = (Widget) slot.data;
			skill.drawWithState(g, slot.getX(), slot.getY(), skills.canUse(skill));
		}
		this.cardGrid.drawColumn(g, this.selectedSlot, 0, px, py);
		Theme.mainFont.drawString(g,
				new StringBuffer().append("点数：").append(skills.getEnergy()).toString(),
				Theme.redOutline, px + 110, py + 30, 20);
		int rowY = py + 60;
		for (int i = 0; i < this.slots.length; i++) {
			int n = this.selectedSlot == i ? slotOffsets[i] + 1 : slotOffsets[i];
			this.slotIcons.drawColumn(g, n, 0, slotX[i] + px, rowY);
		}
		switch (this.state) {
		case 1:
			ScreenLayout.backImage.draw(g, getSelectedSlot().current.getX(),
					getSelectedSlot().current.getY() - 12);
			break;
		case 3:
			ScreenLayout.backImage.draw(g, slotX[this.selectedSlot] + px + 20, rowY - 8);
			break;
		case 5:
			drawSlotGrid(g);
		case 2:
		case 4:
		}
		CardDetailView.getInstance().draw(g, px, py);
		HudLabels.paintPanel(g, (byte) 1);
		HudLabels.paintPanel(g, (byte) 4);
		if (!this.menu.isFinished())
			this.menu.render(g);
	}

	private void openSkillMenu() {
		this.menu.clearOptions();
		this.menu.addOption("查看", 1);
		SkillBook skills = Hero.getInstance().skills;
		// Any skill the book allows can be learnt or raised, level 0 included.
		if ((skills.canUse(getSelectedSkill()))
				&& (!getSelectedSkill().isFinished())
				&& (skills.hasEnergy(1))) {
			this.menu.addOption("升级", 2);
		}
		// The quick-slot option appears only for started skills that are active or need a slot.
		if ((getSelectedSkill().isStarted())
				&& ((getSelectedSkill().isActiveSkill()) || (getSelectedSkill().data.requiresSlot))) {
			this.menu.addOption("快捷", 3);
		}
		this.menu.init();
		this.menu.setOrigin(getSelectedSlot().current.getX(),
				getSelectedSlot().current.getY() - 16);
	}

	public void onChoice(int option) {
		switch (option) {
		case 1:
			setState((byte) 2);
			CardDetailView.getInstance().showSkill(getSelectedSkill());
			break;
		case 2:
			// Upgrade raises the step index by one and spends one point without changing state.
			getSelectedSkill().setStepIndex(getSelectedSkill().getStepIndex() + 1);
			Hero.getInstance().skills.spendEnergy(1);
			break;
		case 3:
			// Entering state 5 resets the quick-slot cursor to 0.
			setState((byte) 5);
		}
	}

	/**
	 * Equipped skills draw at tile column 1, row i; in debug or non-compact layouts the empty-slot
	 * icons for all three rows are drawn after them, and the cursor sits 5 px above the selected
	 * cell.
	 */
	public void drawSlotGrid(Graphics g) {
		this.slotGrid.drawAll(g);
		Widget[] equipped = Hero.getInstance().skills.equippedSkills;
		for (int i = 0; i < equipped.length; i++) {
			Placement p = this.slotGrid.createTileAt(1, i);
			Widget card = equipped[i];
			if (card != null) {
				card.draw(g, p.x, p.y);
			}
		}
		if ((GameInfo.debugEnabled) || (!LayoutConstants.COMPACT_LAYOUT)) {
			for (int i = 0; i < 3; i++) {
				Placement p = this.slotGrid.createTileAt(1, i);
				this.emptySlotIcon.drawColumn(g, i, 0, p.x, p.y);
			}
		}
		Placement p = this.slotGrid.createTileAt(1, this.selectedCell);
		ScreenLayout.backImage.draw(g, p.x, p.y - 5);
	}
}
