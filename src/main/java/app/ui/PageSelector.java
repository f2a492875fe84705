/*
 * Lets the player pick a quantity by paging left or right. It shows the chosen page number and
 * that number times the page size. create returns null when not even one full page fits.
 */
package app.ui;

import app.tiledata.Board;
import engine.lib.base.sprite.DigitFont;
import f.a.b.collections.ArrayUtil;
import game.GameCanvas;
import game.ResourceCache;

import javax.microedition.lcdui.Graphics;

class PageSelector {
	
	private DigitFont offsetLabel;
	private DigitFont pageLabel;
	
	private Board background = ResourceCache.getSpriteSetById(5004021);
	
	private int scrollOffset;
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	
	private PageSelector() {
		offsetLabel = DigitFont.create(ResourceCache.getSprite(310013),
				1, 10);
		pageLabel = DigitFont.create(ResourceCache.getSprite(310008),
				1, 12);
		pageIndex = 1;
	}
	
	static PageSelector create(int maxItems, int itemsPerPage) {
		PageSelector pages = new PageSelector();
		pages.pageSize = itemsPerPage;
		// Integer division: 250 gold at a price of 100 gives 2 pages.
		pages.pageCount = maxItems / itemsPerPage;
		if (pages.pageCount < 1)
			return null;
		pages.updateOffset();
		return pages;
	}
	
	/**
	 * Going right past the last page wraps to 1, and going left past page 1 wraps to the last
	 * page.
	 */
	void turnPage() {
		if (GameCanvas.isRightHeld()) {
			pageIndex += 1;
			if (pageIndex > pageCount)
				pageIndex = 1;
			updateOffset();
		} else if (GameCanvas.isLeftHeld()) {
			pageIndex -= 1;
			if (pageIndex < 1)
				pageIndex = pageCount;
			updateOffset();
		}
	}
	
	private void updateOffset() {
		// Page 2 with a page size of 100 gives 200.
		scrollOffset = pageSize * pageIndex;
	}
	
	void draw(Graphics graphics, int x, int y) {
		background.draw(graphics, x, y);
		pageLabel.drawGroup(graphics, ArrayUtil.digits(pageIndex), x + 14, y - 27, 0, 33);
		offsetLabel.drawGroup(graphics, ArrayUtil.digits(scrollOffset), x + 10, y - 11, 0, 33);
	}
	
	int getScrollOffset() { return scrollOffset; }
	int getPageIndex() { return pageIndex; }
}
