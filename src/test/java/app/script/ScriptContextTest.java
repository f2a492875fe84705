package app.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import f.a.b.collections.ResourceLoader;
import game.ScreenFader;
import support.Host;

/** Script 900 (tools/scripts/900.txt) run as GameCanvas.startScript runs a script. */
public class ScriptContextTest {

	private static ScriptContext context;

	@BeforeClass
	public static void host() {
		Host.start();
		ResourceLoader.setEnabled(true);
		context = new ScriptContext();
		context.reset();
		// Only constructed; nothing here keeps a reference to it.
		new ScriptCommandDispatcher(context);
	}

	@Before
	public void clear() {
		CommandQueue.getInstance().clear();
		// Drains any arguments an earlier test left pending.
		CommandBuffer.getInstance().takePendingArgs();
		ScreenFader.getInstance().reset();
	}

	/** Runs the script; returns what it printed. */
	private static String run(String name) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured with autoflush, and the finally block always restores System.out,
		// even if the script throws.
		System.setOut(new PrintStream(printed, true));
		try {
			int id = context.load(new ResourceLoader("/r29").load(name));
			context.setStatus(id, ScriptContext.READY);
			context.setCurrent(-1);
			context.run(id);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are removed so that the comparison also holds with CRLF line ends.
		return printed.toString().replace("\r", "");
	}

	/** String and int arguments reach the functions; return values pick the if blocks. */
	@Test
	public void callsRunThroughTheDispatcher() {
		assertEquals("start\none\nzero\n", run("900.sse"));
	}

	/** putStack pushes its argument for the next movieLoad. */
	@Test
	public void putStackPushes() {
		run("900.sse");
		assertArrayEquals(new int[] { 7, 8 }, CommandBuffer.getInstance().takePendingArgs());
	}

	/** The commands between beginScript and overScript run in order, each waiting for the last. */
	@Test
	public void queuedCommandsRunInOrder() {
		run("900.sse");
		int[] levels = { 10, 20, 30, 15, 0 };
		for (int i = 0; i < levels.length; i++) {
			assertTrue(!CommandQueue.getInstance().isEmpty());
			// Each update runs one queued command, which sets the next fade level.
			CommandQueue.getInstance().update();
			assertEquals(levels[i], ScreenFader.getInstance().fadeLevel);
		}
		// The queue is empty after the fifth command.
		assertTrue(CommandQueue.getInstance().isEmpty());
	}
}
