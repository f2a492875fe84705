package app.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.GameCanvas;
import game.SaveManager;
import game.TestFrames;

/** The new-game story 3001 and its skip (jump) script 3002 as the booted game runs them. */
public class StoryScriptTest {

	@Test
	public void storyOffersItsSkipAndPlaysOnce() {
		TestFrames.boot();
		CommandQueue queue = CommandQueue.getInstance();
		queue.clear();
		SaveManager.playerState.reset();
		GameCanvas.runScript(3001);
		assertEquals(3002, GameCanvas.pendingScript);
		assertFalse(queue.isEmpty());
		// skipping drops the story's commands and runs 3002, which queues the story's end
		GameCanvas.skipScript();
		assertEquals(-1, GameCanvas.pendingScript);
		assertFalse(queue.isEmpty());
		queue.clear();
		// once event 1 is over (3002's overEvent), the story does not play again
		SaveManager.playerState.save(1);
		GameCanvas.runScript(3001);
		assertTrue(queue.isEmpty());
		assertEquals(-1, GameCanvas.pendingScript);
	}
}
