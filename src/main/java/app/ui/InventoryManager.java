/*
 * Runs a single shared inventory screen made of seven item grids, picked through a vertical tab
 * list, with a byte state that update() dispatches on every frame. init() must run before the
 * other calls, because it builds the grids, the tab cursor and the slot positions. loadImages()
 * must run before paint(), because the drawing helpers use the sprites and fonts it loads. putItem
 * routes incoming stacks to a bag by item type and notifies TaskManager after each store. The
 * context menu passes its choice back through onChoice, which hands the work to ItemActions and
 * moves to a message or confirm state.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.tiledata.Board;
import engine.lib.base.sprite.DigitFont;
import f.a.b.collections.ArrayUtil;
import engine.core.system.geom.Placement;
import game.ResourceCache;
import game.GameCanvas;
import game.actor2.Hero;
import game.actor2.Item;
import game.list.Cursor;
import game.data2.PropType;
import game.hud.HudLabels;
import quest.TaskManager;

public class InventoryManager implements ChoiceListener {

   /**
    * The instance is created lazily on the first call, and later calls return the same object;
    * init() must still be called on it before use.
    */
   public static InventoryManager getInstance() {
      if(instance == null) {
         instance = new InventoryManager();
      }

      return instance;
   }

   /**
    * The menu gets this instance as its listener, so a chosen option comes back to onChoice.
    */
   private InventoryManager() {
      this.contextMenu = new OptionMenu(this);
   }

   private void clearSelection() {
   }

   /**
    * Bags are matched by identity. If the grid is not one of the seven, selectedIndex and the
    * cursor keep their old values.
    */
   void selectBag(ItemGrid bag) {
      this.currentBag = bag;
      this.currentBag.resetSelection();
      for (int i = 0; i < this.bags.length; i++) {
         if (this.bags[i] == this.currentBag) {
            this.selectedIndex = i;
            this.bagCursor.setIndex(this.selectedIndex);
            break;
         }
      }
   }

   /**
    * The static fonts and box image are shared by the static drawItem and drawGold, so those fail
    * until this has run once.
    */
   public void loadImages() {
	   cursorImage = ResourceCache.getSpriteSetById(310003);
      numberFont = DigitFont.create(ResourceCache.getSprite(310008), 1, 12);
      slotImage = ResourceCache.getSpriteSetById(5004004);
	   textFont = DigitFont.create(ResourceCache.getSprite(310013), 1, 10);
	   boxImage = ResourceCache.getSpriteSetById(310015);
   }

	/**
	 * Confirm in the first column leaves the grid for the tab list (state 1); otherwise the grid
	 * handles the key itself.
	 */
	public boolean handleInput() {
		if ((GameCanvas.isConfirmPressed()) && (this.currentBag.isFirstColumn())) {
			this.setState((byte) 1);
			return true;
		} else if(this.currentBag.handleInput()) {
			return true;
		}

		return false;
	}

   /**
    * Drops any picked cell, hides the detail view and returns to plain grid browsing (state 2).
    */
   private void reopenMenu() {
		  CardDetailView.getInstance().reset();
		  CardDetailView.getInstance().hide();
		  this.selectedItem = null;
		  this.lastBag = null;
		  this.clearSelection();
		  this.setState((byte) 2);
	}


   
   /**
    * nextSub advances the highlight's animation one frame per paint; it is drawn 2 px left and 12
    * px above the cell.
    */
   private void drawSelectedItem(Graphics g) {
	   GridCell item = this.currentBag.currentCell();
      ScreenLayout.backImage.nextSub();
      ScreenLayout.backImage.draw(g, item.getX() - 2, item.getY() - 12);
   }
   
   /**
    * Cell (r, c) is drawn at slotPositions[r][c] shifted by (x, y), so a grid may not exceed the 7
    * by 4 position table.
    */
   public void drawBag(Graphics g, ItemGrid bag, int x, int y, boolean renderStack) {
      int cols = bag.getColumnCount();
      int rows = bag.getRowCount();

      for (int r = 0; r < rows; r++) {
         for (int c = 0; c < cols; c++) {
        	 drawItem(g, bag.cellAt(r, c), slotPositions[r][c].x + x, slotPositions[r][c].y + y, renderStack);
         }
      }
   }
   
   public static void drawItem(Graphics g, GridCell item, int x, int y, boolean renderStack) {
      // The position is stored even for empty cells, so the highlight, menu origin and tooltip can
      // use any cell's coordinates.
      item.setPosition(x, y);

      if(item.isEmpty()) {
         return;
      }

      item.draw(g);
      // Stack counts are drawn only when asked and when the count is positive.
      if(renderStack && item.getCount() > 0) {
    	  numberFont.drawGroup(g, ArrayUtil.digits(item.getCount()), x, y - 2, 0, 33);
      }
   }

   public boolean addItem(Item item, int count) {
      // Wraps the item and count in a fresh cell, then stores it through putItem.
      GridCell cell = createItemStack(item, count);
      return this.putItem(cell);
	}

   public boolean putItem(GridCell cell) {
      int bagIndex = this.bagIndexFor(cell);
      // The stack goes in only when cannotPlace returns false; a true result leaves the bag
      // unchanged and reports failure.
      if(!this.bags[bagIndex].cannotPlace(cell)) {
         // TaskManager is marked dirty only after a successful store.
         this.bags[bagIndex].stackItem(cell);
         TaskManager.getInstance().markDirty();
         return true;
      }
      return false;
    
   }

   public boolean putItems(Vector items) {
      // True only when every stack was stored.
      boolean stored = true;
      for(int i = 0; i < items.size(); ++i) {
         if(!this.putItem((GridCell)items.elementAt(i))) {
            stored = false;
         }
      }

      return stored;
   }

   /* Picks the bag tab for an item from its type and armour kind. */
   private int bagIndexFor(GridCell cell) {
      PropType def = cell.getItem().itemData;

      switch(def.type) {
      case 13:
    	  return 6;
      case 50:
    	  switch(def.arm.kind) {
    	  case 1:
    		  return 4;
    	  case 2:
    		  return 0;
    	  case 3:
    		  return 1;
    	  case 4:
    		  return 2;
    	  case 5:
    		  return 3;
    	  default:
    		  return 5;
    	   }

    }

      return 5;
   }


   public void init() {
	   bags = new ItemGrid[7];
	   for (int i = 0; i < 7; i++) {
		   bags[i] = new ItemGrid();
		   // Each of the 7 grids gets BAG_COUNT rows of SLOT_COLS columns, the same 7 by 4 shape
		   // as slotPositions.
		   bags[i].initialize(BAG_COUNT, SLOT_COLS);
	   }
	   bagCursor = new Cursor(7, 7);
	   clearBags();
	   // Selecting bag 0 here also sets the cursor index to 0.
	   selectBag(bags[0]);
	   /* Screen position of each slot. */
		slotPositions = new Placement[BAG_COUNT][SLOT_COLS];
		for (int i = 0; i < slotPositions.length; i++) {
			for (int j = 0; j < slotPositions[i].length; j++) {
				// Slots sit on a 21 px pitch. Row 1, column 2 lands at (78+42, 48+21) = (120, 69)
				// before the paint offset is added.
				slotPositions[i][j] = new Placement(78 + j * 21, 48+ i * 21);
			}
		}
   }

   public void setState(byte state) {
	   // Any state change drops a picked cell first.
	   lastBag = null;
	   selectedItem = null;
	   this.state = state;
	   switch(this.state) {
		case 2:
			CardDetailView.getInstance().hide();
			break;
		// Because the fields were just cleared, entering state 5 re-picks the current cell as the
		// item to move.
		case 5:
			this.rememberSelection();
			break;
		}
	}

   void update() {
      // While the menu is open it takes the whole frame, and no state logic runs.
      if(!contextMenu.isFinished()) {
    	  contextMenu.update();

      } else {
         switch(this.state) {
         case 1:
        	 updateCursor();
            break;
         case 2:
        	 updateNormal();
            break;
         case 3:
            // In state 3 either label only closes the message and returns to the grid.
            if(HudLabels.bottomRight.isDone()) {
            	setState((byte) 2);
            	CardDetailView.getInstance().hide();
            	CardDetailView.getInstance().reset();

            } else if(HudLabels.topLeft.isDone()) {
            	setState((byte) 2);
            	CardDetailView.getInstance().hide();
            	CardDetailView.getInstance().reset();
            }
            break;
         case 4:
             // In state 4 the top-left label turns the current stack into gold, and the
             // bottom-right label cancels.
             if(HudLabels.topLeft.isDone()) {
               ItemActions.useItem(this.currentBag.currentCell());
               this.setState((byte) 2);
               CardDetailView.getInstance().hide();
               CardDetailView.getInstance().reset();
            } else if(HudLabels.bottomRight.isDone()) {
               this.setState((byte) 2);
               CardDetailView.getInstance().hide();
               CardDetailView.getInstance().reset();
            }
            break;
         case 5:
        	 moveItem();
            break;
         }
         
         // Quest item counts are rechecked only on frames where the context menu is not open.
         TaskManager.getInstance().updateTasks();

      }
   }
   
   /**
    * Grid keys are processed first, then the labels: bottom-right closes the screen and top-left
    * opens the menu for the current cell.
    */
   private void updateNormal() {
      handleInput();

      if(HudLabels.bottomRight.isDone()) {
         this.closeMenu();
      } else if(HudLabels.topLeft.isDone()) {
         this.showItemMenu();
      }
   }
   
   /**
    * Option ids 1 to 6 are the cases handled in onChoice. View (3) is always offered, and upgrade
    * is only offered below level 10.
    */
   private void showItemMenu() {
       GridCell cell = this.currentBag.currentCell();
		if (cell.isEmpty()) {
			return;
		}
		this.contextMenu.clearOptions();
		Item item = cell.getItem();
		if (item.itemData.canBuy()) {
			this.contextMenu.addOption("使用", 1);
		}
		if (item.itemData.hasValidPrototype() && item.level < 10) {
			this.contextMenu.addOption("升级", 2);
		}
		this.contextMenu.addOption("查看", 3);
		if (!item.isReady()) {
			this.contextMenu.addOption("修理", 4);
		}
		if (item.itemData.hasPrototype()) {
			this.contextMenu.addOption("对比", 5);
		}
		if (item.itemData.isUsable()) {
			this.contextMenu.addOption("分解", 6);
		}
      // The menu opens 16 px above the cell.
      this.contextMenu.setOrigin(cell.getX(), cell.getY() - 16);
		this.contextMenu.init();
   }
  
   public void paint(Graphics g, int x, int y) {
      this.drawBagGrid(g, x + 60, y + 30);
      drawGold(g, ArrayUtil.digits((Hero.getInstance()).replayQueue.getValue()), x + 45, y + 195);
      this.drawBag(g, currentBag, x, y, true);
		this.drawSelection(g);
      // States 2 and 5 also draw the highlight and tooltip, then fall through so that every state
      // draws the open menu.
      switch(this.state) {
         case 2:
         case 5:
            this.drawSelectedItem(g);
            GridCell item = this.currentBag.currentCell();
            CardDetailView.drawCardTooltip(g, item.getItem(), item.getX(), item.getY());
         case 3:
         case 4:
      default:
         if(!this.contextMenu.isFinished()) {
            this.contextMenu.render(g);
         }
      }
   }
   
   /**
    * The static box image and text font come from loadImages().
    */
   public static void drawGold(Graphics g, int[] number, int x, int y) {
	      boxImage.draw(g, x, y);
	      textFont.drawGroup(g, number, x + 2, y, 0, 36);
   }
  
  
   private void clearBags() {
      // Only the selections are reset; the cell contents stay as they are.
      for(int i = 0; i < this.bags.length; ++i) {
         this.bags[i].resetSelection();
      }
   }



   /**
    * Bags are written in array order, so load must read the same seven bags in the same order.
    */
   public void save(DataOutputStream stream) throws Exception {
      for(int i = 0; i < this.bags.length; ++i) {
         this.bags[i].saveCells(stream);
      }
   }

   public void load(DataInputStream stream) throws Exception {
	   for (int i = 0; i < this.bags.length; ++i) {
		   this.bags[i].loadCells(stream);
		}
	}

   /**
    * The returned cell is not placed in any bag.
    */
   public static GridCell createItemStack(Item item, int count) {
      GridCell cell = new GridCell();
      cell.setItem(item);
      cell.setCount(count);
      return cell;
   }
   
   
   
   
       /**
        * Only one input is handled per frame, checked in this order: up, down, cancel, confirm,
        * then the bottom-right label.
        */
       private void updateCursor() {
	      if(GameCanvas.isUpPressed()) {
	    	  bagCursor.moveUp(1);
	    	  this.selectFromCursor();
	      } else if(GameCanvas.isDownPressed()) {
	    	  bagCursor.moveDown(1);
	    	  this.selectFromCursor();
	      } else if(GameCanvas.isCancelPressed()) {
	    	  this.setState((byte) 2);
	      } else if(GameCanvas.isConfirmPressed()) {
	    	  // Confirm sets state 0 and hands control to BagScreen's arm slots.
	    	  this.setState((byte) 0);
	    	  BagScreen.getInstance().enterArmSlots();
	      } else if(HudLabels.bottomRight.isDone()) {
	         this.closeMenu();
	      }
	   }
	   
	   private void selectFromCursor() {
		      int index = this.bagCursor.getIndex();
		      this.selectBag(this.bags[index]);
		   }
	   
	   /**
	    * Tabs are drawn from the cursor's first to last visible row; the selected tab gets an
	    * extra overlay frame, and the animated marker is added in state 1.
	    */
	   private void drawBagGrid(Graphics g, int x, int y) {
		      int firstRow = this.bagCursor.getFirst();
		      int lastRow = this.bagCursor.getLast();
		      int selected = this.bagCursor.getIndex();
		      int drawX = x;
		      int drawY = y;
		      for(int row = firstRow; row <= lastRow; ++row) {
		    	  slotImage.drawColumn(g, row, 0, drawX, drawY);
		         // the highlighted tab frames follow the 7 normal ones
		         if(selected == row) {
		        	 slotImage.drawColumn(g, selected + 7, 0, drawX, drawY);
		         }

		         if(this.state == 1 && selected == row) {
		        	 ScreenLayout.backImage.nextSub();
		        	 ScreenLayout.backImage.draw(g, drawX - 5, drawY + 12);
		         }

		         // Tabs are stacked 17 px apart.
		         drawY += 17;
		      }
		   }
	   
		private void rememberSelection() {
			this.selectedItem = this.currentBag.currentCell();
			this.lastBag = this.currentBag;
		}

		/**
		 * Grid keys move the target first. The top-left label then applies the move against the
		 * picked cell, and the bottom-right label abandons it.
		 */
		private void moveItem() {
			this.currentBag.handleInput();
			if (HudLabels.topLeft.isDone()) {
				GridCell cell = this.currentBag.currentCell();
				// Picking the same cell again is a no-op that just leaves move mode.
				if (this.selectedItem == cell) {
					getInstance().reopenMenu();
					return;
				}

				// The target cell's stack limit caps the combined count.
				int capacity = cell.getMaxStack();

				// The temporary cell holds the picked contents, because copyFrom overwrites them
				// before the target is filled.
				if (this.selectedItem.getItemType() != cell.getItemType()) {
					// swap items
					GridCell temp = new GridCell();
					temp.copyFrom(this.selectedItem);
					this.selectedItem.copyFrom(cell);
					cell.copyFrom(temp);
				} else {
					// combine items
					int combined = this.selectedItem.getCount()
							+ cell.getCount();
					// With a capacity of 10, 7 picked plus 6 in the target makes 13: the target
					// gets 10 and the picked cell keeps 3.
					if (combined > capacity) {
						cell.setCount(capacity);
						this.selectedItem.setCount(combined - capacity);
					} else {
						this.selectedItem.setCount(0);
						cell.setCount(combined);
					}
				}

				getInstance().reopenMenu();
			} else if (HudLabels.bottomRight.isDone()) {
				getInstance().reopenMenu();
			}
		}

		private void drawSelection(Graphics g) {
			// The pick marker is drawn only while the bag it was taken from is shown.
			if (this.lastBag != this.currentBag) {
				return;
			}

			if (this.selectedItem != null) {
				cursorImage.draw(
						g,
						this.selectedItem.getX() - 1,
						this.selectedItem.getY());
				cursorImage.nextSub();
			}
			
		}

		public void enterSelect() {
			this.setState((byte) 1);
		}

		public void closeMenu() {
			this.setState((byte) 0);
			BagScreen.getInstance().close();
		}

	 /**
	  * Any non-empty cell returns true, whether or not consumeItem ran.
	  */
	 public boolean tryStore(GridCell item) {
	      if(item == null) {
	         return false;
	      } else if(item.isEmpty()) {
	         return false;
	      } else {
	         if(ItemActions.getFullReason(item.getItem()) == null) {
	            ItemActions.consumeItem(item);
	         }

	         return true;
	      }
	   }


	public Vector findItems(int itemId) {
		// The id is passed as the first bound, with 0 as the second.
		return findItemsInRange(itemId, 0);
	}

	@SuppressWarnings("unchecked")
	public Vector findItemsInRange(int minLevel, int maxLevel) {
		Vector result = new Vector();

		for (int i = 0; i < this.bags.length; ++i) {
			this.bags[i].collectMatchingLevel(result, minLevel, maxLevel);
		}

		return result;
	}

	/**
	 * Sums stack counts over all matching cells; for example, stacks of 3 and 5 give 8.
	 */
	public int countItems(int minLevel, int maxLevel) {
		int count = 0;
		Vector items = new Vector();

		for (int i = 0; i < this.bags.length; ++i) {
			this.bags[i].collectMatchingLevel(items, minLevel, maxLevel);
		}

		for (int i = 0; i < items.size(); ++i) {
			GridCell cell = (GridCell) items.elementAt(i);
			count += cell.getCount();
		}

		return count;
	}


	/**
	 * Returns to tab 0 with a fresh cursor and selection.
	 */
	public void reopenCursor() {
		this.bagCursor.reset();
		this.selectBag(this.bags[0]);
		this.currentBag.resetSelection();
	}

	public void onChoice(int choice) {
		switch (choice) {
		case 1:
			// Using is refused with the reason while it would have no effect.
			String reason = ItemActions.getFullReason(this.currentBag.currentCell().getItem());
			if (reason != null) {
				CardDetailView.getInstance().show(reason);
				setState((byte) 3);
			} else {
				ItemActions.consumeItem(this.currentBag.currentCell());
			}
			break;
		case 2:
			ItemActions.upgradeItem(this.currentBag.currentCell().getItem());
			setState((byte) 3);
			break;
		case 3:
			  CardDetailView.getInstance().showCard(this.currentBag.currentCell().getItem(), false);
			this.setState((byte) 3);
			break;
		case 4:
			ItemActions.refreshItem(this.currentBag.currentCell().getItem());
			setState((byte) 3);
			break;
		case 5:
			Item item = this.currentBag.currentCell().getItem();
			// Comparison pairs the selected item with the item equipped in its armour's slot.
			Item upgraded = (Hero.getInstance()).sensor
					.getSlot(item.itemData.arm.getSlotIndex());
			  CardDetailView.getInstance().showCompare(upgraded, item);
			this.setState((byte) 3);
			break;
		case 6:
			// This only asks for confirmation; the stack is converted in update's state 4.
			CardDetailView.getInstance().show("是否要把这些物品分解成黄金？");
			this.setState((byte) 4);

	      }

	   }

   private GridCell selectedItem;
   
   public static DigitFont numberFont;
   private static DigitFont textFont;
   private Board slotImage;
   private Board cursorImage;
   private static Board boxImage;
   
   private Placement[][] slotPositions;
  
   private static InventoryManager instance;

   private OptionMenu contextMenu;
   public byte state;
   
   private ItemGrid[] bags;
   private ItemGrid lastBag;
   private ItemGrid currentBag;
   
   private int selectedIndex;
   private Cursor bagCursor;

   private static int BAG_COUNT = 7;
   private static int SLOT_COLS = 4;


}
