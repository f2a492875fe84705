package f.a.b.collections;

import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static helpers: one-record stores, random numbers, decimal digits, int Vectors.
 */
public final class ArrayUtil {

	private static final Random random = new Random();

	private ArrayUtil() {
	}

	/** The record of the store, or null when the store is missing or empty. */
	public static byte[] readRecord(String store) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(store, false);
			if (rs.getNumRecords() == 0) {
				return null;
			}
			// The store holds a single record, and the first record ever added gets id 1.
			return rs.getRecord(1);
		} catch (RecordStoreException e) {
			return null;
		} finally {
			close(rs);
		}
	}

	/** Replaces the record of the store, creating the store if needed. */
	public static void writeRecord(String store, byte[] data) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(store, true);
			// The first write adds the record, which then has id 1. Every later write overwrites
			// that id.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}
	}

	/** A number in [0, n). */
	public static int randomInt(int n) {
		// The unsigned shift clears the sign bit, so the remainder is never negative. An n of 10
		// gives 0 to 9, and an n of 0 or less gives 0.
		return n <= 0 ? 0 : (random.nextInt() >>> 1) % n;
	}

	/** A number in [min, max). */
	public static int randomInt(int min, int max) {
		// When max is equal to or below min, this returns min.
		return min + randomInt(max - min);
	}

	/** The decimal digits of n, least significant first. */
	public static int[] digits(int n) {
		// Starts at 1 so that 0 yields the single digit {0}.
		int count = 1;
		for (int v = n / 10; v != 0; v /= 10) {
			count++;
		}
		int[] d = new int[count];
		for (int i = 0; i < count; i++) {
			// The abs keeps digits positive for a negative n, so -305 gives {5, 0, 3}.
			d[i] = Math.abs(n % 10);
			n /= 10;
		}
		return d;
	}

	public static void fill(int[] a, int value) {
		for (int i = 0; i < a.length; i++) {
			a[i] = value;
		}
	}

	/** Adds the int to the Vector unless it is there. */
	public static void addUnique(Vector v, int n) {
		Integer i = new Integer(n);
		if (!v.contains(i)) {
			v.addElement(i);
		}
	}

	public static int[] toIntArray(Vector v) {
		int[] a = new int[v.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = ((Integer) v.elementAt(i)).intValue();
		}
		return a;
	}
}
