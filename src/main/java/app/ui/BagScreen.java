/*
 * Runs the bag screen as a small state machine: state 1 hands input to InventoryManager, state 2
 * moves a cursor over the hero's arm slots laid out by a SlotTable loaded from a link file, and
 * states 3 and 5 wait for a soft key after a card action or the detail view. Picking a slot opens
 * an OptionMenu, and the option ids it returns through onChoice drive ItemActions and
 * CardDetailView. The singleton is built once, and init resets it to state 1.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import f.a.b.collections.ResourceLoader;
import game.GameCanvas;
import game.actor2.Hero;
import game.actor2.Item;
import game.hud.HudLabels;
import save.slots.Slot;
import save.slots.SlotTable;

public class BagScreen extends BaseScreen implements ChoiceListener {
	private static BagScreen instance;
	private OptionMenu menu = new OptionMenu(this);
	public byte state;
	private SlotTable armMap = new SlotTable();

	public static BagScreen getInstance() {
		if (instance == null) {
			instance = new BagScreen();
		}
		return instance;
	}

	private BagScreen() {
		init2();
	}

	void init2() {
		loadArmMap();
	}

	public void init() {
		super.init();
		setState((byte) 1);
	}

	/**
	 * Entering state 1 also calls enterSelect so the inventory starts in its selection mode; other
	 * states only store the value.
	 */
	void setState(byte nextState) {
		this.state = nextState;
		switch (this.state) {
		case 1:
			InventoryManager.getInstance().enterSelect();
		}
	}

	public void update() {
		switch (this.state) {
		case 1:
			InventoryManager.getInstance().update();
			break;
		case 2:
			handleMenu();
			break;
		case 3:
		case 5:
			// Either soft key closes the detail view or action result, returns to slot navigation
			// and clears the detail view's card, skill and compare flags.
			if ((HudLabels.topLeft.isDone()) || (HudLabels.bottomRight.isDone())) {
				setState((byte) 2);
				CardDetailView.getInstance().hide();
				CardDetailView.getInstance().reset();
			}
			break;
		case 4:
		}
	}

	/**
	 * Slot keys in the link table start at 1 while hero slots start at 0, so key 3 reads sensor
	 * slot 2.
	 */
	private Item getSelectedCard() {
		return Hero.getInstance().sensor.getSlot(armMap.current.getKey() - 1);
	}

	public void enterArmSlots() {
		setState((byte) 2);
	}

	/**
	 * Each card is also moved to its slot so its stored position matches where it is drawn; the
	 * cursor shows only in state 2, 8 px above the current slot, and nextSub steps its animation
	 * each time it is drawn.
	 */
	private void drawArms(Graphics g, int px, int py) {
		for (int i = 0; i < armMap.slots.size(); i++) {
			Item card = Hero.getInstance().sensor.getSlot(i);
			Slot slot = armMap.findSlot(i + 1);
			if (card != null) {
				card.setPosition(slot.getX(), slot.getY());
				card.drawAt(g, slot.getX(), slot.getY());
			}
			if ((i == armMap.current.getKey() - 1) && (this.state == 2)) {
				ScreenLayout.backImage.draw(g, slot.getX(), slot.getY() - 8);
				ScreenLayout.backImage.nextSub();
			}
		}
	}

	private void loadArmMap() {
		ResourceLoader loader = new ResourceLoader("/r24");
		this.armMap.load(loader.load("linkarm.lk"));
		this.armMap.setCursor(ScreenLayout.originX);
		this.armMap.setActiveId(ScreenLayout.originY);
		this.armMap.reload();
	}

	private void handleMenu() {
		// An open menu takes all input, so keys do not also move the slot cursor.
		if (!this.menu.isFinished()) {
			this.menu.update();
			return;
		}
		// Only the first matching key acts in a frame, in this order: cancel, up, down, close,
		// open menu.
		if (GameCanvas.isCancelPressed())
			setState((byte) 1);
		else if (GameCanvas.isUpPressed())
			this.armMap.switchToLinked((byte) 1);
		else if (GameCanvas.isDownPressed())
			this.armMap.switchToLinked((byte) 2);
		else if (HudLabels.bottomRight.isDone())
			close();
		else if (HudLabels.topLeft.isDone())
			openCardMenu();
	}

	private void openCardMenu() {
		Item card = getSelectedCard();
		// An empty slot opens no menu.
		if (card == null) {
			return;
		}
		this.menu.clearOptions();
		this.menu.addOption("查看", 1);
		// Upgrade is offered only for items with a valid prototype below level 10, and repair only
		// for items that are not ready; the ids passed here are the cases of onChoice.
		if ((card.itemData.hasValidPrototype()) && (card.level < 10)) {
			this.menu.addOption("升级", 2);
		}
		if (!card.isReady()) {
			this.menu.addOption("修理", 3);
		}
		this.menu.setOrigin(this.armMap.current.getX(), this.armMap.current.getY());
		this.menu.init();
	}

	/**
	 * Paint order matters: the detail view and the menu come last so they cover the slots and the
	 * inventory.
	 */
	public void render(Graphics g) {
		int px = ScreenLayout.originX;
		int py = ScreenLayout.originY;
		ScreenLayout.drawFrame(g, px, py, 1);
		drawArms(g, px, py);
		InventoryManager.getInstance().paint(g, px, py);
		HudLabels.paintPanel(g, (byte) 1);
		HudLabels.paintPanel(g, (byte) 4);
		CardDetailView.getInstance().draw(g, px, py);
		if (!this.menu.isFinished())
			this.menu.render(g);
	}

	/**
	 * Viewing waits in state 5 and upgrade or repair in state 3; update treats both the same way.
	 */
	public void onChoice(int option) {
		switch (option) {
		case 1:
			CardDetailView.getInstance().showCard(getSelectedCard(), false);
			setState((byte) 5);
			break;
		case 2:
			ItemActions.upgradeItem(getSelectedCard());
			setState((byte) 3);
			break;
		case 3:
			ItemActions.refreshItem(getSelectedCard());
			setState((byte) 3);
		}
	}
}
