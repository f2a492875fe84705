package game.hud;

import engine.core.system.display.Renderer;
import engine.core.system.ui.ListView;
import engine.core.system.ui.Target;

/**
 * The style of the NPC dialogue: the view that draws its pages, and the palette they are laid out
 * and coloured with.
 */
public class TextStyle {

	/**
	 * One view is shared by all dialogue pages.
	 */
	public static final ListView font = new ListView();
	private static TextStyle palette;

	/** White text with a dark shadow in the engine's font. */
	public final Target colors = new Target(Renderer.getFont(), 0xFFFFFF, 0x202020);

	public static TextStyle getPalette() {
		// Made on the first request and shared after that.
		if (palette == null) {
			palette = new TextStyle();
		}
		return palette;
	}
}
