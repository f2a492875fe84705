/*
 * Saves and restores game state in named record stores through ArrayUtil.readRecord and
 * writeRecord, with one load/save pair each for "option", "playerData", "hasRecord" and "bag".
 * Each save writes fields through a DataOutputStream into a byte array and stores the whole array
 * as one record; each load reads that record, falls back to defaults when readRecord returns null,
 * and otherwise parses the fields in the order they were written. Exceptions are printed and
 * swallowed, so callers get no signal that a load or save failed. deleteAllRecords clears the game
 * stores and rebuilds the in-memory state through the same loaders.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import app.ui.InventoryManager;
import f.a.b.collections.ArrayUtil;
import game.actor2.Hero;
import game.actor2.PlayerData;
import quest.TaskManager;

public class SaveManager {
	private SaveManager() {
	}
	public static PlayerData playerState = new PlayerData();

	/**
	 * Defaults to 60 when no option record exists.
	 */
	public static byte volume;// 音量
	public static boolean musicEnabled;
	private static boolean hasRecord;

	/**
	 * If parsing throws, volume and musicEnabled keep whatever values they had before the call.
	 */
	public static void loadOptions() {
		try {
			byte[] b = ArrayUtil.readRecord("option");
			if (b == null) {
				volume = 60;
				musicEnabled = true;
				return;
			}

			ByteArrayInputStream bIn = new ByteArrayInputStream(b);
			DataInputStream dataIn = new DataInputStream(bIn);

			// Read order must match saveOptions: one byte for volume, then one boolean for music.
			volume = dataIn.readByte();
			musicEnabled = dataIn.readBoolean();

			dataIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveOptions() {
		try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(bOut);

			dataOut.writeByte(volume);
			dataOut.writeBoolean(musicEnabled);

			ArrayUtil.writeRecord("option", bOut.toByteArray());

			dataOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no stored record, the hero's skills are initialised instead, and the transient index
	 * and state are reset.
	 */
	public static void loadPlayerData() {
		try {
			byte[] b = ArrayUtil.readRecord("playerData");
			if (b == null) {
				Hero.getInstance().initSkills();
				playerState.currentIndex = -1;
				playerState.currentState = 0;
				return;
			}

			ByteArrayInputStream bIn = new ByteArrayInputStream(b);
			DataInputStream dataIn = new DataInputStream(bIn);

			// The six sections are read one after another in exactly the order savePlayerData
			// writes them, so both methods must change together or every later section is misread.
			playerState.load(dataIn);
			Hero.getInstance().sensor.load(dataIn);
			TaskManager.getInstance().load(dataIn);
			Hero.getInstance().readSkills(dataIn);
			// The priority value is stored as a short, matching writeShort in savePlayerData.
			Hero.getInstance().actionTable.priority = dataIn.readShort();
			Hero.getInstance().cursorMenu.load(dataIn);
			dataIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Transient state is reset after every load
		playerState.currentIndex = -1;
		playerState.currentState = 0;
	}

	public static void savePlayerData() {
		try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(bOut);

			playerState.save(dataOut);
			Hero.getInstance().sensor.save(dataOut);
			TaskManager.getInstance().save(dataOut);
			Hero.getInstance().writeSkills(dataOut);
			dataOut.writeShort(Hero.getInstance().actionTable.priority);
			Hero.getInstance().cursorMenu.save(dataOut);
			
			ArrayUtil.writeRecord("playerData", bOut.toByteArray());
			dataOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing record means no save exists; a parse failure leaves the previous flag value
	 * untouched.
	 */
	public static void loadHasRecord() {
		try {
			byte[] b = ArrayUtil.readRecord("hasRecord");
			if (b == null) {
				hasRecord = false;
				return;
			}

			ByteArrayInputStream bIn = new ByteArrayInputStream(b);
			DataInputStream dataIn = new DataInputStream(bIn);

			hasRecord = dataIn.readBoolean();

			dataIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveHasRecord() {
		try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(bOut);

			dataOut.writeBoolean(hasRecord);

			ArrayUtil.writeRecord("hasRecord", bOut.toByteArray());
			dataOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only the in-memory flag; saveHasRecord must be called for it to survive a restart.
	 */
	public static void setHasRecord(boolean hasRecord) {
		SaveManager.hasRecord = hasRecord;
	}

	public static boolean getHasRecord() {
		return hasRecord;
	}

	/**
	 * A missing bag record gives a new game its starting inventory: 50 each of the sprites created
	 * from 7001 and 7002.
	 */
	public static void loadBag() {
		try {
			byte[] b = ArrayUtil.readRecord("bag");
			if (b == null) {
				InventoryManager.getInstance().addItem(MapData.createSprite(7001), 50);
				InventoryManager.getInstance().addItem(MapData.createSprite(7002), 50);
				return;
			}

			ByteArrayInputStream bIn = new ByteArrayInputStream(b);
			DataInputStream dataIn = new DataInputStream(bIn);

			InventoryManager.getInstance().load(dataIn);
			dataIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveBag() {
		try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(bOut);

			InventoryManager.getInstance().save(dataOut);
			ArrayUtil.writeRecord("bag", bOut.toByteArray());
			dataOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the stores are deleted, in-memory state is rebuilt so the running game matches an
	 * empty save.
	 */
	public static void deleteAllRecords() {
		try {
			// A store that was never written is passed over; the option store is kept.
			String[] stores = { "bag", "playerData", "hasRecord" };
			for (int i = 0; i < stores.length; i++) {
				try {
					RecordStore.deleteRecordStore(stores[i]);
				} catch (RecordStoreNotFoundException e) {
				}
			}
			// A new PlayerData object replaces the old one, so any code still holding the old
			// reference keeps seeing the old values.
			playerState = new PlayerData();
			InventoryManager.getInstance().init();
			// Because the bag store was just deleted, loadBag takes its no-record branch and adds
			// the starting items.
			loadBag();
			TaskManager.getInstance().reset();
			Hero.getInstance().setupUi();
			Hero.getInstance().initSkillBook();
			Hero.getInstance().initSkills();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
