/*
 * Runs the shop as a single shared scene with three states: browsing the grid, viewing an item's
 * card, and choosing how many to buy. While the action menu is open, it takes every update and is
 * drawn on top. Its choices come back through onChoice, which either moves to the card view or
 * builds a quantity selector. The gold that is shown and spent is the hero's replayQueue value.
 */
package app.ui;

import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import app.tiledata.Board;
import f.a.b.collections.ArrayUtil;
import game.MapData;
import game.ResourceCache;
import game.actor2.Hero;
import game.actor2.Item;
import game.hud.HudLabels;
import scene.Scene;
import app.font.Theme;

import javax.microedition.lcdui.Graphics;

/**
 * 商店界面。
 */
public class ShopScreen implements ChoiceListener, Scene {

	/** 商店网格。 */
	private ItemGrid itemGrid;
	
	private Board shopFrame;
	
	private OptionMenu actionMenu = new OptionMenu(this);
	
	/**
	 * Created anew on each buy choice, and used only in the quantity state.
	 */
	private PageSelector quantitySelector; 
	
	private byte state;
	private boolean finished = true;
	
	private static ShopScreen instance;
	
	public static ShopScreen getInstance() {
		if (instance == null) {
			instance = new ShopScreen();
		}
		return instance;
	}
	
	private ShopScreen() {
		initialize();
	}
	
	private void initialize() {
		shopFrame = ResourceCache.getSpriteSetById(5004020);
		itemGrid = new ItemGrid();
		// 4 rows by 7 columns, so at most 28 items are listed.
		itemGrid.initialize(4, 7);
	}
	
	public void loadItems(short[] itemIds) {
		itemGrid.fillCells();
		for (int i = 0; i < itemIds.length; i++) {
			Item item = MapData.createSprite(itemIds[i]);
			GridCell cell = new GridCell();
			cell.setItem(item);
			// A count of -1 keeps the cell non-empty without a real stack size, and consume leaves
			// it untouched. Items beyond the 28th find no empty cell and are not listed.
			cell.setCount(-1);
			itemGrid.insertIntoEmpty(cell);
		}
	}
	
	private void setState(byte newState) {
		state = newState;
		switch (state) {
		}
	}
	
	public void update() {
		// An open action menu takes the input first, so the shop states see no input this frame.
		if (!actionMenu.isFinished()) {
			actionMenu.update();
			return;
		}
		switch (state) {
		case SHOP_BROWSE:
			handleBrowse();
			break;
		case SHOP_INFO:
			if (HudLabels.topLeft.isDone() 
					|| HudLabels.bottomRight.isDone()) {
				CardDetailView.getInstance().hide();
				CardDetailView.getInstance().reset();
				setState(SHOP_BROWSE);
			}
			break;
		case SHOP_QUANTITY:
			quantitySelector.turnPage();
			if (HudLabels.topLeft.isDone()) {
				// The page number is the quantity and the offset is its total price; for example,
				// page 3 at price 40 costs 120.
				int index = quantitySelector.getPageIndex();
				int price = quantitySelector.getScrollOffset();
				// Each purchase gets its own Item, and gold is taken only when the bag took it.
				Item bought = MapData.createSprite(itemGrid.currentCell().getItem().itemData.key);
				if (InventoryManager.getInstance().addItem(bought, index)) {
					Hero.getInstance().replayQueue.subtract(price);
					CardDetailView.getInstance().show("购买成功！");
				}
				// Goes to the info state whether or not the inventory accepted the item, so either
				// key then hides the card view.
				setState(SHOP_INFO);
			} else if (HudLabels.bottomRight.isDone()) {
				setState(SHOP_BROWSE);
			}
			break;
		}
	}
	
	private void handleBrowse() {
		itemGrid.handleInput();
		if (HudLabels.topLeft.isDone()) {
			openItemMenu();
		} else if (HudLabels.bottomRight.isDone()) {
			close();
		}
	}
	
	public void render(Graphics graphics) {
		int x = ScreenLayout.originX;
		int y = ScreenLayout.originY;
		ScreenLayout.drawFrame(graphics, x, y, 4);
		shopFrame.draw(graphics, x + 88, y + 20);
		
		int offsetx = x + 24;
		int offsety = y + 43;
		drawGrid(graphics, offsetx, offsety);
		
		int box_x = x + 30;
		int box_y = y + 119;
		
		if (!itemGrid.currentCell().isEmpty()) {
			Item item = itemGrid.currentCell().getItem();
			int color = CardDetailView.rarityColor(item);
			Renderer.drawText(graphics, item.itemData.name
					+ (item.level == 0 ? "" : "+" + item.level),
					box_x, box_y, color, 0, 20);
			box_y += Renderer.lineHeight;
			// Rarity flags are numbered from 1, so flag 1 reads rarityNames[0].
			Renderer.drawText(graphics, CardDetailView.rarityNames[item.itemData.flag - 1],
					box_x, box_y, color, 0, 20);
			box_y += Renderer.lineHeight;
			Theme.mainFont.drawString(graphics, "价格：" + item.itemData.price,
					Theme.blueText, box_x, box_y, 20);
		}
		switch(state) {
		case SHOP_BROWSE:
			GridCell cell = itemGrid.currentCell();
			ScreenLayout.backImage.nextSub();
			ScreenLayout.backImage.draw(graphics, cell.getX(), cell.getY()
					- 12);
			CardDetailView.drawCardTooltip(graphics, 
					cell.getItem(), cell.getX(), cell.getY());
			break;
		case SHOP_QUANTITY:
			quantitySelector.draw(graphics, LayoutConstants.CENTER_X - 50, y + 90);
			break;
		default:
		}
		HudLabels.paintPanel(graphics, (byte) 1);
		HudLabels.paintPanel(graphics, (byte) 4);
		InventoryManager.drawGold(graphics,
				ArrayUtil.digits(Hero.getInstance().replayQueue.getValue()),
				x + 80, y + 195);
		CardDetailView.getInstance().draw(graphics, x, y);
		if (!actionMenu.isFinished()) {
			actionMenu.render(graphics);
		}
	}
	
	public void drawGrid(Graphics graphics, int x, int y) {
		int columns = itemGrid.getColumnCount();
		int rows = itemGrid.getRowCount();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				// The cell at row i, column j is drawn 21 pixels per step from the grid origin;
				// for example, row 1 column 2 is drawn at (x+42, y+21).
				InventoryManager.drawItem(graphics, itemGrid.cellAt(i, j),
						j * CELL_WIDTH + x,
						i * CELL_HEIGHT + y, false);
			}
		}
	}
	
	public void close() {
		HudLabels.resetAll();
		finished = true;
	}
	
	public void init() {
		finished = false;
		setState(SHOP_BROWSE);
		itemGrid.resetSelection();
		InventoryManager.getInstance().reopenCursor();
	}
	
	public boolean isBlocking() { return true; }
	public boolean isFinished() { return finished; }
	
	private void openItemMenu() {
		if (itemGrid.isCurrentEmpty()) {
			return;
		}
		GridCell cell = itemGrid.currentCell();
		actionMenu.clearOptions();
		actionMenu.addOption("查看", OPTION_VIEW);
		// Buying is offered only when gold is strictly above the price, so the quantity selector
		// always gets at least one page. With 150 gold at price 100, one item can be bought, while
		// exactly 100 gold offers no buy option.
		if (Hero.getInstance().replayQueue.getValue() 
				> cell.getItem().itemData.price) {
			actionMenu.addOption("购买", OPTION_BUY);
		}
		// Options are added before init because init sizes the menu cursor from the option count.
		// The menu origin is placed 16 pixels above the selected cell.
		actionMenu.init();
		actionMenu.setOrigin(cell.getX(), cell.getY() - 16);
	}
	
	@Override
	public void onChoice(int value) {
		switch (value) {
		case OPTION_VIEW:
			CardDetailView.getInstance().showCard(
					itemGrid.currentCell().getItem(), true);
			setState(SHOP_INFO);
			break;
		case OPTION_BUY:
			quantitySelector = PageSelector.create(
					Hero.getInstance().replayQueue.getValue(),
					itemGrid.currentCell().getItem().itemData.price);
			setState(SHOP_QUANTITY);
			break;
		}
	}
	
	private static final byte SHOP_BROWSE = 0;
	private static final byte SHOP_INFO = 1;
	private static final byte SHOP_QUANTITY = 2;
	
	private static final int OPTION_BUY = 2;
	private static final int OPTION_VIEW = 1;
	
	private static final int CELL_WIDTH = 21;
	private static final int CELL_HEIGHT = 21;
}
