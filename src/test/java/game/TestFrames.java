package game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import game.hud.HudLabels;
import scene.Scene;
import support.Host;

/**
 * Runs the game in the test's thread: boots the canvas as the MIDlet does (without its frame
 * thread) up to the title menu, steps frames as the canvas paints them, and presses keys between
 * frames. A scene can also be stepped on its own, with the HUD labels, as the canvas does.
 */
public final class TestFrames {

	public static GameCanvas canvas;
	private static Image screen;

	private TestFrames() {
	}

	/**
	 * The canvas, booted once (sound answered "off"); frames run until the title menu waits for
	 * keys (after its 40-frame fade-in).
	 */
	public static GameCanvas boot() {
		if (canvas == null) {
			Host.start();
			new MidletHolder();
			canvas = new GameCanvas();
			screen = Image.createImage(240, 320);
			// Mode 5 is the title menu; each Cancel answers a boot prompt, and the bound of 500
			// stops a boot that never gets there.
			for (int i = 0; i < 500 && canvas.getMode() != 5; i++) {
				press(KeyCodes.KEY_CANCEL);
			}
			for (int i = 0; i < 40; i++) {
				frame();
			}
		}
		return canvas;
	}

	/**
	 * Back on the title menu with no save, its cursor on the first choice; from elsewhere the way
	 * 返回菜单 goes (GameEngine.retry, then the loader).
	 */
	public static void title() {
		boot();
		SaveManager.deleteAllRecords();
		SaveManager.setHasRecord(false);
		if (canvas.getMode() == 5) {
			// Setting mode 5 again puts the menu cursor back on its first choice.
			canvas.setMode((byte) 5);
			return;
		}
		GameEngine.getInstance().retry();
		for (int i = 0; i < 500 && canvas.getMode() != 5; i++) {
			frame();
		}
	}

	public static void frame() {
		canvas.paintScreen(screen.getGraphics());
		InputState.endFrame();
	}

	/** Presses the keys for one frame, then runs frames until a label's press has played. */
	public static void press(long mask) {
		InputState.current.press(mask);
		frame();
		InputState.current.release(mask);
		// Each press therefore runs 13 frames, which tests counting frames take into account.
		for (int i = 0; i < 12; i++) {
			frame();
		}
	}

	/** One frame of a scene alone: the labels, then the scene while it is not finished. */
	public static void step(Scene s) {
		HudLabels.updateAll();
		if (!s.isFinished()) {
			s.update();
		}
		// Checked again because update can finish the scene, and a finished scene is not rendered.
		if (!s.isFinished()) {
			s.render(screen.getGraphics());
		}
		InputState.endFrame();
	}

	/** press(mask) for a scene alone. */
	public static void press(Scene s, long mask) {
		InputState.current.press(mask);
		step(s);
		InputState.current.release(mask);
		for (int i = 0; i < 12; i++) {
			step(s);
		}
	}

	/** The canvas's open overlay, or null. */
	public static Scene overlay() {
		return (Scene) get(canvas, "overlay");
	}

	/** A private field, read as the code left it. */
	public static Object get(Object o, String name) {
		try {
			// Only fields declared on the object's own class are found; an inherited or misspelt
			// name throws.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			// Wrapped unchecked so a wrong field name fails the test where it is read.
			throw new RuntimeException(e.toString());
		}
	}
}
