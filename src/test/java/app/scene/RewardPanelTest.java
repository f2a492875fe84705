/*
 * Opens package 13 through the engine and checks the panel pays only on confirmation; the hero's
 * replayQueue counter serves as gold here. Counts are taken first, so the test holds whatever
 * earlier tests left.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ui.InventoryManager;
import engine.core.system.input.KeyCodes;
import game.GameEngine;
import game.TestFrames;
import game.actor2.Hero;
import scene.Scene;

/** The reward panel a chest opens: package 13 is two 鸿蒙缘石 (8101) and 300 gold. */
public class RewardPanelTest {

	@Test
	public void confirmingTheChestPanelAddsItsGoldAndItems() {
		TestFrames.boot();
		int gold = Hero.getInstance().replayQueue.getValue();
		int stones = InventoryManager.getInstance().countItems(8101, 0);
		GameEngine.getInstance().startTransition(13);
		Scene panel = (Scene) TestFrames.get(GameEngine.getInstance(), "screen");
		// A step of the panel alone must not pay anything; OK then adds 300 gold and two 8101
		// stones.
		TestFrames.step(panel);
		assertEquals(gold, Hero.getInstance().replayQueue.getValue());
		TestFrames.press(panel, KeyCodes.KEY_OK);
		assertTrue(panel.isFinished());
		assertEquals(gold + 300, Hero.getInstance().replayQueue.getValue());
		assertEquals(stones + 2, InventoryManager.getInstance().countItems(8101, 0));
	}
}
