package app.reward;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.ui.InventoryManager;
import f.a.b.collections.ArrayUtil;
import game.GameEngine;
import game.TestFrames;

/**
 * The day's play time is kept in the "encouragement" store as (date key, millis): the test saves
 * through the code (today's key), sets the millis or the day in that record, and loads it back.
 */
public class OnlineTimeRewardTest {

	private static byte oldState;

	@BeforeClass
	public static void boot() {
		TestFrames.boot();
		// The old state is kept so that restore can put it back.
		oldState = ((Byte) TestFrames.get(GameEngine.getInstance(), "state")).byteValue();
		GameEngine.getInstance().setState((byte) 2);
	}

	@AfterClass
	public static void restore() {
		GameEngine.getInstance().setState(oldState);
	}

	/** Today's record as the code saves it, with the played millis and the day key moved by shift. */
	private static void storePlayed(long millis, int dayShift) throws Exception {
		// Saving first writes today's key, which is then read back instead of being worked out
		// here.
		OnlineTimeReward.getInstance().save();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(ArrayUtil.readRecord("encouragement")));
		int date = in.readInt();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A shift of 1 makes the record belong to another day.
		out.writeInt(date + dayShift);
		out.writeLong(millis);
		ArrayUtil.writeRecord("encouragement", bytes.toByteArray());
		OnlineTimeReward.getInstance().load();
	}

	private static int gifts() {
		return InventoryManager.getInstance().countItems(12001, 0);
	}

	@Test
	public void tenMinutesOfSameDayPlayGiveItem12001() throws Exception {
		int before = gifts();
		// One millisecond short of ten minutes; the sleep then carries it past.
		storePlayed(600000 - 1, 0);
		Thread.sleep(5);
		OnlineTimeReward.getInstance().update();
		assertEquals(before + 1, gifts());
		Thread.sleep(5);
		OnlineTimeReward.getInstance().update();
		// A second update on the same day gives no second item.
		assertEquals(before + 1, gifts());
	}

	@Test
	public void timePlayedOnAnotherDayIsNotCounted() throws Exception {
		int before = gifts();
		storePlayed(600000 - 1, 1);
		Thread.sleep(5);
		OnlineTimeReward.getInstance().update();
		// Time stored under another day's key does not reach the ten minutes.
		assertEquals(before, gifts());
	}
}
