/*
 * Checks three static helpers of ArrayUtil: a named byte record that a second write replaces and
 * that reads back null when it was never written, digits returned least significant first, and
 * random ints kept in a half-open range.
 */
package f.a.b.collections;

import static org.junit.Assert.*;

import org.junit.Test;

import support.Host;

public class ArrayUtilTest {

	@Test
	public void recordIsReplacedAndReadBack() {
		// Host.start() comes before the record calls; the digit and random tests run without it.
		Host.start();
		assertNull(ArrayUtil.readRecord("nothing"));
		ArrayUtil.writeRecord("option", new byte[] { 1, 2 });
		ArrayUtil.writeRecord("option", new byte[] { 3 });
		assertArrayEquals(new byte[] { 3 }, ArrayUtil.readRecord("option"));
	}

	@Test
	public void digitsLeastSignificantFirst() {
		assertArrayEquals(new int[] { 5, 2, 1 }, ArrayUtil.digits(125));
		assertArrayEquals(new int[] { 0 }, ArrayUtil.digits(0));
	}

	@Test
	public void randomIntStaysInHalfOpenRange() {
		for (int i = 0; i < 200; i++) {
			int r = ArrayUtil.randomInt(3, 5);
			assertTrue(r == 3 || r == 4);
		}
		assertEquals(0, ArrayUtil.randomInt(0));
	}
}
