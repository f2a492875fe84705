/*
 * Runs the game on a 240x320 canvas and checks music, sound effects, vibration, the fader's wipes
 * and flashes, the shake and scene transitions. It reads engine fields and, where pixels matter,
 * paints the canvas into an off-screen image. Scripted effects go to the shared CommandQueue as
 * Command lists, and the tests step frames until the queue is empty. Vibration is seen by swapping
 * the emulator's Device for a proxy that records each vibrate argument and passes every call on to
 * the real device. The engine, hero, image and pixel buffer are static and shared by all tests.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import app.effect.ArcSpinner;
import app.effect.FrameAnimation;
import app.effect.ProgressBar;
import app.scene.ContinuePrompt;
import app.scene.EffectScene;
import app.scene.ProgressScene;
import app.script.CommandQueue;
import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import framework.core.platform.audio.AudioPlayer;
import game.actor2.Hero;
import game.command.Command;
import game.command.CommandList;
import game.list.Cursor;

/** Music and sound effects, vibration, the screen fader's effects, the shake and the scene transitions. */
public class SoundAndScreenTest {

	static GameEngine e;
	static Hero hero;
	static Image img;
	/**
	 * One 240x320 snapshot in row-major order, refilled by each call to frame().
	 */
	static int[] shot = new int[240 * 320];

	@BeforeClass
	public static void boot() {
		WorldTest.boot();
		e = GameEngine.getInstance();
		hero = Hero.getInstance();
		img = Image.createImage(240, 320);
	}

	@AfterClass
	public static void toTitle() {
		TestFrames.title();
	}

	/** One frame as TestFrames.frame, painted where its pixels can be read. */
	static void frame() {
		// paintScreen into img does the frame's work and endFrame closes its input, so the pixels
		// come from the frame that just ran.
		TestFrames.canvas.paintScreen(img.getGraphics());
		InputState.endFrame();
		img.getRGB(shot, 0, 240, 0, 0, 240, 320);
	}

	static int px(int x, int y) {
		// The mask drops alpha so colours compare as 0xRRGGBB, with black as 0.
		return shot[y * 240 + x] & 0xFFFFFF;
	}

	static String track() {
		return SoundManager.getInstance().getCurrentTrack();
	}

	static boolean playing() {
		return !SoundManager.getInstance().isMusicFinished();
	}

	/** The options overlay on its row 0 (vibration) or 1 (volume). */
	static Object options(int row) {
		TestFrames.canvas.setOverlay((byte) 1);
		Object options = TestFrames.overlay();
		// One press toward the wanted row: up reaches row 0 and down reaches row 1.
		if (((Cursor) TestFrames.get(options, "selector")).getIndex() != row)
			TestFrames.press(row == 0 ? KeyCodes.KEY_UP : KeyCodes.KEY_DOWN);
		return options;
	}

	/** The commands run one after another through the script queue, as a script block. */
	static void run(Command[] commands) {
		CommandList list = new CommandList(commands.length);
		for (int i = 0; i < commands.length; i++) {
			// Each command's next is the following index; the last one points at commands.length,
			// one past the list.
			commands[i].next = (short) (i + 1);
			list.set(i, commands[i]);
		}
		CommandQueue.getInstance().enqueue(list);
	}

	static Command command(int op, int a, int b) {
		Command c = new Command(op);
		c.params = new int[] { a, b };
		return c;
	}

	@Test
	public void theTitlePlaysMenuMusicAtTheVolumeOfTheOptionsPausedWhileHidden() {
		TestFrames.title();
		Object options = options(1);
		// HINT changes the value on the selected row; it is pressed until level reads 5, at most
		// six times.
		for (int i = 0; i < 6 && ((Byte) TestFrames.get(options, "level")).byteValue() != 5; i++)
			TestFrames.press(KeyCodes.HINT);
		// One press past level 5 leaves the menu track selected but stopped; the next press plays
		// it again.
		TestFrames.press(KeyCodes.HINT);
		assertEquals("menu.mid", track());
		assertFalse(playing());
		TestFrames.press(KeyCodes.HINT);
		assertTrue(playing());
		TestFrames.press(KeyCodes.KEY_CANCEL);
		// Leaving the options with cancel stores the chosen volume in SaveManager.volume.
		assertEquals(16, SaveManager.volume);
		assertEquals("menu.mid", track());
		assertTrue(playing());
		// onPause stops the music on the next frame, and cancel afterwards resumes the same track.
		TestFrames.canvas.onPause();
		TestFrames.frame();
		assertFalse(playing());
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertTrue(playing());
		assertEquals("menu.mid", track());
		// once the track has ended the host has closed its player: a new one plays it
		Player p = (Player) TestFrames.get(TestFrames.get(SoundManager.getInstance(), "musicPlayer"), "currentPlayer");
		// After the player is closed by hand, resuming must create a new Player, which is checked
		// by identity.
		p.close();
		TestFrames.canvas.onPause();
		TestFrames.press(KeyCodes.KEY_CANCEL);
		assertTrue(playing());
		assertNotSame(p, TestFrames.get(TestFrames.get(SoundManager.getInstance(), "musicPlayer"), "currentPlayer"));
	}

	@Test
	public void theCellPlaysItsTrackEffectsSoundAndTheDeathJingleIsNotLooped() {
		SaveManager.volume = 48;
		SoundManager.getInstance().setVolume(48);
		WorldTest.newGame();
		assertEquals(SoundManager.getInstance().getMusicTracks(1, 2)[0], track());
		assertTrue(playing());
		// a strike on the shelter
		hero.setPosition(248, 300);
		WorldTest.hold(KeyCodes.UP, 1);
		TestFrames.press(KeyCodes.FIRE);
		assertEquals("2.wav", ((AudioPlayer) TestFrames.get(SoundManager.getInstance(), "sfxPlayer")).getCurrent());
		// Damage equal to the remaining HP kills the hero; frames then run until the
		// ContinuePrompt shows.
		hero.onEvent(hero.getDefaultValue());
		for (int i = 0; i < 300 && !(e.screen instanceof ContinuePrompt); i++)
			TestFrames.frame();
		assertEquals("die.mid", track());
		assertTrue(playing());
		// stopped (hidden and back), the jingle is not started again as the level track is
		TestFrames.canvas.onPause();
		TestFrames.press(KeyCodes.KEY_CANCEL);
		WorldTest.frames(5);
		assertEquals("die.mid", track());
		assertFalse(playing());
	}

	@Test
	public void withTheOptionOnTheToggleAndTheShakeVibrateAndWithItOffNothing() {
		final Device host = DeviceFactory.getDevice();
		final Vector buzz = new Vector();
		// Every Device call still reaches the original device; vibrate's first argument is also
		// recorded.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("vibrate"))
							buzz.addElement(args[0]);
						return m.invoke(host, args);
					}
				}));
		try {
			TestFrames.title();
			Object options = options(0);
			// The toggle starts off, so the next press switches it on and vibrates once, for 500.
			if (((Boolean) TestFrames.get(options, "toggled")).booleanValue())
				TestFrames.press(KeyCodes.HINT);
			buzz.removeAllElements();
			TestFrames.press(KeyCodes.HINT);
			assertEquals(1, buzz.size());
			assertEquals(new Integer(500), buzz.elementAt(0));
			// A second press turns it off; leaving options stores musicEnabled as false, and no
			// vibrate follows.
			TestFrames.press(KeyCodes.HINT);
			TestFrames.press(KeyCodes.KEY_CANCEL);
			assertFalse(SaveManager.musicEnabled);
			assertEquals(1, buzz.size());
			WorldTest.newGame();
			// Command 35 starts the shake; with the option off it adds no vibrate call.
			run(new Command[] { new Command(35) });
			WorldTest.frames(2);
			assertEquals(1, buzz.size());
			options(0);
			TestFrames.press(KeyCodes.HINT);
			TestFrames.press(KeyCodes.KEY_CANCEL);
			assertTrue(SaveManager.musicEnabled);
			assertEquals(2, buzz.size());
			run(new Command[] { new Command(35) });
			WorldTest.frames(2);
			assertEquals(3, buzz.size());
			assertEquals(new Integer(500), buzz.elementAt(2));
		} finally {
			// The device and the option are restored even when an assertion fails.
			DeviceFactory.setDevice(host);
			SaveManager.musicEnabled = false;
		}
	}

	/** The story: wipe in from black, letterbox in, talk, shake; its end script takes the bars away. */
	@Test
	public void theStoryWipesInGrowsTheBarsShakesAndShrinksThemAndLeavesTheWorldShown() {
		SaveManager.deleteAllRecords();
		SaveManager.setHasRecord(false);
		TestFrames.canvas.setOverlay((byte) 6);
		WorldTest.frames(12);
		TestFrames.press(KeyCodes.FIRE);
		ScreenFader f = ScreenFader.getInstance();
		int bars = 0, wiped = 0, shaken = 0;
		// Runs until the script queue empties, at most 600 times, pressing OK whenever a dialogue
		// is visible instead of painting a frame.
		for (int i = 0; i < 600 && !CommandQueue.getInstance().isEmpty(); i++) {
			if (e.dialogue.isVisible()) {
				TestFrames.press(KeyCodes.KEY_OK);
				continue;
			}
			frame();
			Object wipe = TestFrames.get(f, "effect");
			if (wipe instanceof ProgressBar && !((ProgressBar) wipe).isDone()) {
				// the queue waits on the wipe: no bars yet, the world darkened
				assertEquals(0, f.fadeLevel);
				wiped++;
			}
			// Here fadeLevel is the letterbox size: each rise must be exactly 3 from the last
			// value seen, up to 30.
			if (f.fadeLevel > bars) {
				assertEquals(bars + 3, f.fadeLevel);
				bars = f.fadeLevel;
			}
			// At full size the bar areas near the top and bottom edges are black.
			if (bars == 30 && f.fadeLevel == 30) {
				assertEquals(0, px(150, 20));
				assertEquals(0, px(225, 310));
			}
			if (GameEngine.animA.isEnabled())
				shaken++;
		}
		// The wipe lasted more than 20 painted frames, the bars peaked at 30 and went back to 0,
		// and the shake ran at least once.
		assertTrue(wiped > 20);
		assertEquals(30, bars);
		assertTrue(shaken > 0);
		assertEquals(0, f.fadeLevel);
		frame();
		// After the script the world is drawn again, so the middle of the screen is not black.
		assertTrue(px(120, 200) != 0);
	}

	@Test
	public void theWhiteWipeAndTheFlashAreWaitedForAHitDrawsTheRedWaveAndTheShakeMovesTheWorld() {
		WorldTest.newGame();
		int[] plain = new int[shot.length];
		// Two 803 commands run one after the other; the second starts only after the first wipe is
		// done.
		run(new Command[] { command(803, 1, 0), command(803, 3, 0) });
		frame();
		ProgressBar wipe = (ProgressBar) TestFrames.get(ScreenFader.getInstance(), "effect");
		// While the wipe runs the centre pixel never reaches full white; once it is done, it has.
		for (int i = 0; i < 40 && !wipe.isDone(); i++) {
			assertTrue(px(120, 200) != 0xFFFFFF);
			frame();
		}
		assertEquals(0xFFFFFF, px(120, 200));
		for (int i = 0; i < 3 && TestFrames.get(ScreenFader.getInstance(), "effect") == wipe; i++)
			frame();
		assertTrue(TestFrames.get(ScreenFader.getInstance(), "effect") instanceof FrameAnimation);
		int white = 0, black = 0;
		// The flash alternates the centre between white and black, each at least 9 times, and once
		// the queue is empty the world shows there again.
		for (int i = 0; i < 40 && !CommandQueue.getInstance().isEmpty(); i++) {
			if (px(120, 200) == 0xFFFFFF)
				white++;
			else if (px(120, 200) == 0)
				black++;
			frame();
		}
		assertTrue(white + black >= 18);
		assertTrue(white >= 9 && black >= 9);
		assertTrue(px(120, 200) != 0 && px(120, 200) != 0xFFFFFF);
		// a hit: the red border
		hero.onEvent(1);
		frame();
		// The red wave at the left edge has zero green and blue and a red of at least 0x4E.
		assertEquals(0, px(2, 160) & 0xFFFF);
		assertTrue(px(2, 160) >> 16 >= 0x4E);
		// the shake: the map drawn shifted by the shake's offset
		WorldTest.frames(6);
		run(new Command[] { new Command(35) });
		frame();
		// The shake offset is read after the command's first frame and must be non-zero.
		int dy = GameEngine.animA.getOffsetY();
		assertTrue(dy != 0);
		// The tile view is rendered shaken and then again after the shake is stopped, so the two
		// images differ only by the vertical shift dy.
		e.tileView.render(img.getGraphics());
		img.getRGB(shot, 0, 240, 0, 0, 240, 320);
		GameEngine.animA.stop();
		e.tileView.render(img.getGraphics());
		img.getRGB(plain, 0, 240, 0, 0, 240, 320);
		int differ = 0;
		// Rows 4 to 315 keep y - dy inside the image for offsets up to 4; each shaken row must
		// equal the plain row dy above it.
		for (int y = 4; y < 316; y++)
			for (int x = 0; x < 240; x++) {
				assertEquals(plain[(y - dy) * 240 + x], shot[y * 240 + x]);
				if (plain[y * 240 + x] != shot[y * 240 + x])
					differ++;
			}
		assertTrue(differ > 0);
	}

	@Test
	public void theSpinnerPlaysAfterALevelStartAndBeforeAMapChange() {
		WorldTest.newGame();
		hero.setPosition(460, 208);
		// Walking right from (460,208) reaches the cell's edge and opens an EffectScene running an
		// ArcSpinner.
		for (int i = 0; i < 20 && !(e.screen instanceof EffectScene); i++) {
			InputState.current.press(KeyCodes.RIGHT);
			frame();
		}
		InputState.current.release(KeyCodes.RIGHT);
		assertTrue(TestFrames.get(e.screen, "effect") instanceof ArcSpinner);
		int frames = 0;
		// The spinner lasts more than 10 frames before the new cell's ProgressScene takes over.
		for (; frames < 40 && e.screen instanceof EffectScene; frames++)
			frame();
		assertTrue(frames > 10);
		assertTrue(e.screen instanceof ProgressScene);
		assertEquals(3, e.cellY);
		WorldTest.frames(12);
		InputState.current.press(KeyCodes.FIRE);
		frame();
		InputState.current.release(KeyCodes.FIRE);
		assertTrue(TestFrames.get(e.screen, "effect") instanceof ArcSpinner);
		frame();
		assertTrue(px(200, 20) != 0);
		int x = hero.getX(), covered = 0;
		// Holding right under the second spinner must not move the hero, and the last pixel read
		// at (200,20) before it ends is black.
		for (frames = 0; frames < 40 && e.screen instanceof EffectScene; frames++) {
			covered = px(200, 20);
			// the world waits under it
			InputState.current.press(KeyCodes.RIGHT);
			frame();
		}
		InputState.current.release(KeyCodes.RIGHT);
		assertTrue(frames > 10);
		assertEquals(0, covered);
		assertEquals(x, hero.getX());
		// When the spinner ends, no screen is left set.
		assertNull(e.screen);
	}
}
