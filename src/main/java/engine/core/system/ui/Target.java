package engine.core.system.ui;

import javax.microedition.lcdui.Font;

/**
 * How dialogue text is laid out and coloured: the font that measures it, its colour and shadow.
 */
public class Target {

	public final Font font;
	public final int color;
	public final int shadow;

	public Target(Font font, int color, int shadow) {
		// This font measures the wrap in MenuList and draws in ListView, so the two agree.
		this.font = font;
		this.color = color;
		this.shadow = shadow;
	}
}
