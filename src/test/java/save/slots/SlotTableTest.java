/*
 * Loads a link table from resources and checks that the cursor moves only along a link the current
 * slot has, and that key 0 finds no slot.
 */
package save.slots;

import static org.junit.Assert.*;

import org.junit.Test;

import f.a.b.collections.ResourceLoader;

public class SlotTableTest {

	@Test
	public void linkTableFollowsItsLinks() {
		ResourceLoader.setEnabled(true);
		SlotTable table = new SlotTable();
		table.load(new ResourceLoader("/r24").load("linkarm.lk"));
		table.reload();
		assertEquals(1, table.current.getKey());
		assertTrue(table.switchToLinked((byte) 2));
		assertEquals(2, table.current.getKey());
		// Slot 2 has no third link: the cursor stays.
		assertFalse(table.switchToLinked((byte) 3));
		assertEquals(2, table.current.getKey());
		assertNull(table.findSlot(0));
	}
}
