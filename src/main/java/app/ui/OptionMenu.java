/*
 * Shows a vertical list of labelled options with a selection cursor, and reports the chosen value
 * to a ChoiceListener. Options must be added before init, because init sizes the cursor to the
 * current option count. Each update either moves the cursor, confirms, or cancels, and render
 * draws one row per option.
 */
package app.ui;

import engine.core.system.input.KeyCodes;
import engine.core.system.display.InputState;
import app.tiledata.Board;
import game.ResourceCache;
import game.hud.HudLabels;
import game.list.Cursor;
import scene.Scene;
import app.font.Theme;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * isFinished is true until init clears it; confirming or cancelling sets it again.
 */
public class OptionMenu implements Scene {

	private Board itemBackground;
	private Board selectionCursor;
	
	private ChoiceListener listener;
	
	private Vector labels = new Vector();
	private Vector values = new Vector();
	private Cursor selector;
	
	private int originX;
	private int originY;
	
	private boolean finished = true;
	
	public OptionMenu(ChoiceListener callback) {
		listener = callback;
		itemBackground = ResourceCache.getSpriteSetById(310004);
		selectionCursor = ResourceCache.getSpriteSetById(310005);
	}
	
	public void addOption(String label, int value) {
		labels.addElement(label);
		values.addElement(new Integer(value));
	}
	
	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}
	
	public void update() {
		if (InputState.current.isPressed(KeyCodes.UP)) {
			selector.moveUp(1);
		} else if (InputState.current.isPressed(KeyCodes.DOWN)) {
			selector.moveDown(1);
		} else if (HudLabels.topLeft.isDone()) {
			Integer value = (Integer) values.elementAt(selector.getIndex());
			listener.onChoice(value.intValue());
			finished = true;
		} else if (HudLabels.bottomRight.isDone()) {
			finished = true;
		}
		
		selectionCursor.nextSub();
	}
	
	public void render(Graphics graphics) {
		int x = originX;
		int y = originY;
		int size = selector.getSize();
		// Rows are 17 pixels apart, so option 2 sits 34 pixels below the origin. The anchor 20
		// equals Graphics.TOP | Graphics.LEFT.
		int distance = 17;
		for (int i = 0; i < size; i++) {
			int line_y = originY + i * distance;
			itemBackground.draw(graphics, x, line_y);
			String label = (String) labels.elementAt(i);
			Theme.mainFont.drawString(graphics, label,
					Theme.blueText, x + 1, line_y + 1, 20);
		}
		selectionCursor.draw(graphics, x,
				originY + selector.getIndex() * distance);
		HudLabels.paintPanel(graphics, (byte) 1);
		HudLabels.paintPanel(graphics, (byte) 4);
	}
	
	@Override
	public void init() {
		finished = false;
		selector = new Cursor(labels.size(), labels.size());
	}
	
	@Override
	public boolean isBlocking() { return true; }
	
	@Override
	public boolean isFinished() { return finished; }
	
	/**
	 * The cursor size only changes at the next init.
	 */
	public void clearOptions() {
		labels.removeAllElements();
		values.removeAllElements();
	}
}
