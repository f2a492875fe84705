package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import engine.core.system.input.KeyCodes;
import game.SaveManager;
import game.TestFrames;

/** The start-up splash ends in the sound question: yes turns a silent volume up to 60, no to 0. */
public class LoadSceneTest {

	private static LoadScene answer(long key) {
		LoadScene start = new LoadScene();
		start.init();
		// Forty frames bring the splash to the sound question, which is still waiting for an
		// answer.
		for (int i = 0; i < 40; i++)
			TestFrames.step(start);
		assertFalse(start.isFinished());
		TestFrames.press(start, key);
		return start;
	}

	@Test
	public void theSoundQuestionSetsTheVolume() {
		TestFrames.boot();
		// The volume starts silent so that yes shows the change to 60.
		SaveManager.volume = 0;
		assertTrue(answer(KeyCodes.KEY_OK).isFinished());
		assertEquals(60, SaveManager.volume);
		// Each answer uses a new scene; no sets the volume back to 0.
		assertTrue(answer(KeyCodes.KEY_CANCEL).isFinished());
		assertEquals(0, SaveManager.volume);
	}
}
