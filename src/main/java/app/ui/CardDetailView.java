/*
 * Draws the overlays used by the bag and skill screens: a two-card comparison, a single card's
 * stats, a skill's details and a dialog-box message. Each overlay has its own flag, and draw
 * paints every one whose flag is set, in compare, card, skill, dialog order. Callers set content
 * with showCompare, showCard, showSkill or show, and clear it with reset and hide. Stat text is
 * built once into Vectors of strings by buildStatLines when an overlay opens, so drawing only lays
 * it out.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.font.Theme;
import engine.core.system.geom.Frame;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import app.tiledata.Sprite;
import game.ResourceCache;
import game.actor2.Item;
import game.gear.Widget;
import game.text.TextPanel;

public class CardDetailView {
	/**
	 * Both tables are indexed by itemData.flag - 1, so a flag of 1 to 4 picks the matching label
	 * and colour; flag 3, for instance, uses index 2.
	 */
	static final String[] rarityNames = new String[] { "（普通）", "（精良）", "（罕见）", "（传说）" };
	private static CardDetailView instance;
	private Sprite frameSprite;
	private static int[] rarityColors = new int[] { 0xffffff, 0x00ff72, 0x00fff0, 0xff7c1b };
	private static TextPanel cardView;
	private static Frame viewport = new Frame();
	/**
	 * This flag covers only the dialog-box message; reset leaves it alone and only hide or show
	 * with null clears it.
	 */
	private boolean visible;
	private boolean comparing;
	Item[] cards;
	private Vector leftLines = new Vector();
	private Vector rightLines = new Vector();
	private boolean showingCard;
	private Item selectedCard;
	private int stateColor;
	private Vector selectedLines;
	boolean showingEnemy;
	public boolean showingSkill;
	private Widget skill;

	public static CardDetailView getInstance() {
		if (instance == null) {
			instance = new CardDetailView();
		}
		return instance;
	}

	private CardDetailView() {
		init();
	}

	private void init() {
		this.frameSprite = ResourceCache.getSprite(5004019);
	}

	public void draw(Graphics g, int px, int py) {
		drawCompare(g, px, py);
		drawCard(g, px, py);
		drawSkill(g, px, py);
		if (this.visible)
			game.hud.Renderer.getDialogBox().draw(g);
	}

	public void hide() {
		this.visible = false;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void show(String message) {
		if (message == null) {
			this.visible = false;
			return;
		}
		this.visible = true;
		game.hud.Renderer.getDialogBox().setText(message);
	}

	public void reset() {
		this.showingCard = false;
		this.selectedCard = null;
		this.showingSkill = false;
		this.skill = null;
		this.comparing = false;
	}

	/**
	 * Compact stat lines are built once here, putting the attack label and range on separate lines
	 * for the narrow columns.
	 */
	public void showCompare(Item left, Item right) {
		this.cards = new Item[2];
		this.comparing = true;
		this.cards[0] = left;
		this.cards[1] = right;
		this.leftLines = buildStatLines(this.cards[0].getTiles(), true);
		this.rightLines = buildStatLines(this.cards[1].getTiles(), true);
	}

	private void drawCompare(Graphics g, int px, int py) {
		if (!this.comparing)
			return;
		// The divider at px + 88 splits the frame into two columns, and only the left card gets
		// the selection marker.
		ScreenLayout.frameImage.drawColumn(g, 5, 0, px, py);
		g.setColor(16514946);
		g.drawLine(px + 88, py + 4, px + 88, py + 200);

		drawCardColumn(g, px, py, this.cards[0], true, this.leftLines);
		drawCardColumn(g, px + 88, py, this.cards[1], false, this.rightLines);
	}

	/**
	 * Text is inset 9 px and the icon centred 48 px from the column's left edge, from the 6 px and
	 * 3 px offsets and half the 85 px width. The level line appears only above level 0, and stat
	 * lines start 3 px below the rarity line's top plus the 17 px step that drawLines adds first.
	 */
	void drawCardColumn(Graphics g, int px, int py, Item card, boolean selected, Vector lines) {
		int w = 85;
		px += 6;
		py += 25;
		int lineY = 0;
		card.drawAt(g, px + w / 2, py);
		if (selected)
			Renderer.drawSprite(g, this.frameSprite, px + w / 2 + 20, py, 36);
		px += 3;
		int color = rarityColor(card);
		Renderer.drawText(g, card.itemData.name, px, py, color, 0, 20);
		lineY += Renderer.lineHeight;
		if (card.level > 0) {
			Renderer.drawText(g, card.level == 0 ? "" : new StringBuffer().append("(+").append(card.level).append(")").toString(), px, py + lineY, color, 0, 20);
			lineY += Renderer.lineHeight;
		}
		Renderer.drawText(g, rarityNames[(card.itemData.flag - 1)], px, py + lineY, color, 0, 20);
		lineY += 3;
		drawLines(g, lines, px, py + lineY);
	}

	public static final int rarityColor(Item card) {
		return rarityColors[(card.itemData.flag - 1)];
	}


	/**
	 * Items with a prototype get full-width stat lines; others get a new 136 by 82 text panel
	 * holding getName's text, which drawCard lays out on every frame.
	 */
	public void showCard(Item item, boolean enemy) {
		this.selectedCard = item;
		this.showingEnemy = enemy;
		if (item.itemData.hasPrototype()) {
			this.selectedLines = buildStatLines(item.getTiles(), false);
		} else {
			viewport.setBounds(0, 0, 136, 82);
			cardView = new TextPanel(viewport.width, viewport.height);
			cardView.setText(item.getName());
		}
		this.stateColor = rarityColor(item);
		this.showingCard = true;
	}

	/**
	 * values needs at least 14 entries. Attack shows as values[3]-values[2] when either is
	 * positive, so 5 and 9 give the attack label followed by 5-9; compact mode puts label and
	 * range in separate entries. Other stats follow the order of indices, with labels and units at
	 * the same position in the two parallel arrays, and only positive values appear: values[6] =
	 * 12 adds the third label, 12 and a percent sign.
	 */
	public static Vector buildStatLines(int[] values, boolean compact) {
		Vector lines = new Vector();
		if ((values[3] > 0) || (values[2] > 0))
			if (compact) {
				lines.addElement("攻击:");
				lines.addElement(new StringBuffer().append(values[3]).append("-").append(values[2]).toString());
			} else {
				lines.addElement(new StringBuffer().append("攻击:").append(values[3]).append("-").append(values[2]).toString());
			}
		int[] indices = { 7, 8, 6, 5, 9, 10, 11, 12, 13 };
		String[] hpSuffix = { "生命：", "魔法：", "暴击：", "躲闪：", "吸血：", "吸魔：", "破甲:", "回血：", "回蓝：" };
		String[] units = { "", "", "%", "%", "%", "%", "", "", "" };
		for (int i = 0; i < indices.length; i++)
			if (values[indices[i]] > 0)
				lines.addElement(new StringBuffer().append(hpSuffix[i]).append(values[indices[i]]).append(units[i]).toString());
		return lines;
	}

	/**
	 * Needs both the overlay flag and a card. Cards without a prototype show only the coloured
	 * name and text panel; others show centred name and rarity (anchor 17 is HCENTER|TOP),
	 * required level, durability as size/capacity of getUsage when it exists, then the stat lines.
	 */
	private void drawCard(Graphics g, int px, int py) {
		if (!this.showingCard)
			return;
		if (this.selectedCard == null)
			return;
		int x = px;
		int y = py;
		ScreenLayout.frameImage.drawColumn(g, 5, 0, x, y);

		x += 15;
		y += 10;
		int LEFT_WIDTH = 30;
		this.selectedCard.drawAt(g, x + 80 - 10, y + 20);
		y += 18;

		if (!this.selectedCard.itemData.hasPrototype()) {
			g.setColor(this.stateColor);
			g.drawString(new StringBuffer().append(this.selectedCard.itemData.name).append(this.selectedCard.level == 0 ? "" : new StringBuffer().append("+").append(this.selectedCard.level).toString()).toString(), x, y, 20);
			y += Renderer.lineHeight;
			this.cardView.layout();
			this.cardView.draw(g, x, y, 20);
			return;
		}

		Renderer.drawText(g, new StringBuffer().append(this.selectedCard.itemData.name).append(this.selectedCard.level == 0 ? "" : new StringBuffer().append("+").append(this.selectedCard.level).toString()).toString(), LayoutConstants.CENTER_X, y, this.stateColor, 0, 17);
		y += Renderer.lineHeight;
		Renderer.drawText(g, rarityNames[(this.selectedCard.itemData.flag - 1)], LayoutConstants.CENTER_X, y, this.stateColor, 0, 17);
		y += Renderer.lineHeight;
		Theme.mainFont.drawString(g, new StringBuffer().append("等级:").append(this.selectedCard.itemData.requiredLevel).toString(), Theme.redText, x, y, 20);
		if (this.selectedCard.getUsage() != null) {
			y += 17;
			int valueX = x + LEFT_WIDTH;
			Theme.mainFont.drawString(g, new StringBuffer().append("耐久:").append(this.selectedCard.getUsage().size()).append("/").append(this.selectedCard.getUsage().capacity()).toString(), Theme.redText, x, y, 20);
		}
		y = drawLines(g, this.selectedLines, x, y);
	}

	/**
	 * Steps 17 px before the first line and after each one, returning the y below the last: two
	 * lines from y 100 draw at 117 and 134 and return 151.
	 */
	private int drawLines(Graphics g, Vector lines, int px, int py) {
		py += 17;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			Theme.mainFont.drawString(g, line, Theme.redText, px, py, 20);
			py += 17;
		}
		return py;
	}

	/**
	 * A started skill shows its current step's label, plus the label getStep returns for the
	 * current step index under a next-level heading unless the skill is finished; a skill not yet
	 * started shows its data's iconName text.
	 */
	public void showSkill(Widget skill) {
		this.showingSkill = true;
		this.skill = skill;
		viewport.setBounds(0, 0, 150, 120);
		cardView = new TextPanel(viewport.width, viewport.height);
		if (this.skill.isStarted())
			if (this.skill.isFinished()) {
				cardView.setText(this.skill.getCurrentStep().label);
			} else {
				StringBuffer text = new StringBuffer();
				text.append(this.skill.getCurrentStep().label);
				text.append('\n').append("下一级：");
				text.append('\n').append(this.skill.getStep(this.skill.getStepIndex()).label);
				cardView.setText(text.toString());
			}
		else {
			cardView.setText(this.skill.data.iconName);
		}
	}

	/**
	 * The level line appears only for started skills; the text panel built by showSkill is laid
	 * out and drawn 2 px below.
	 */
	private void drawSkill(Graphics g, int px, int py) {
		if (!this.showingSkill)
			return;
		if (this.skill == null)
			return;
		int x = px;
		int y = py;
		ScreenLayout.frameImage.drawColumn(g, 5, 0, x, y);
		x += 10;
		y += 10;
		this.skill.drawWithState(g, x + 80 - 10, y + 20, true);
		y += 20;
		g.setColor(16777215);
		g.drawString(this.skill.skillName, x, y, 20);
		y += Renderer.lineHeight;
		if (this.skill.isStarted()) {
			Theme.mainFont.drawString(g, new StringBuffer().append("等级(").append(this.skill.getStepIndex()).append(")").toString(), Theme.blueText, x, y, 20);

			y += Theme.mainFont.getLineHeight();
		}
		y += 2;
		this.cardView.layout();
		this.cardView.draw(g, x, y, 20);
	}

	/**
	 * A null item draws nothing. A point right of centre puts the tooltip to its left, and near
	 * the bottom it moves up by its height plus 20; with a 208 px screen the limit is 178.
	 */
	public static void drawCardTooltip(Graphics g, Item item, int px, int py) {
		if (item == null)
			return;
		String nameText = new StringBuffer().append(item.itemData.name).append(item.level == 0 ? "" : new StringBuffer().append("+").append(item.level).toString()).toString();
		int w = g.getFont().stringWidth(nameText);
		int h = Renderer.lineHeight + 2;
		// keep the tooltip inside the 176x208 play area
		if (px > LayoutConstants.CENTER_X)
			px -= w;
		if (py + h > (LayoutConstants.SCREEN_HEIGHT - 208) / 2 + 208 - 30) {
			py -= h + 20;
		}
		game.hud.Renderer.drawFrame(g, px - 1, py - 1, w + 2, h, 0, 60, true);
		g.setColor(rarityColor(item));
		g.drawString(nameText, px, py, 20);
	}
}
