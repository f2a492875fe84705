/*
 * Checks LinearMover: setPath gives a start and a target, each step moves the position toward the
 * target and returns true once it arrives, and the last step stops on the target.
 */
package anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LinearMoverTest {

	@Test
	public void glidesToTheTargetWithoutOvershooting() {
		LinearMover m = new LinearMover();
		m.setSpeed(4, 0);
		m.setPath(0, 10, 10, 0);
		assertFalse(m.step());
		assertEquals(4, m.getX());
		assertEquals(6, m.getY());
		assertFalse(m.step());
		// Three steps of 4 cover the 10 units in x, and the third stops on 10 instead of reaching
		// 12.
		assertTrue(m.step());
		assertEquals(10, m.getX());
		assertEquals(0, m.getY());
		assertTrue(m.isDone());
	}

	@Test
	public void eachAxisHasItsOwnSpeedAndZeroJumps() {
		LinearMover m = new LinearMover();
		m.setSpeed(40, 2);
		m.setPath(240, 0, 0, 5);
		m.step();
		assertEquals(200, m.getX());
		assertEquals(2, m.getY());
		m.setSpeed(0, 0);
		assertTrue(m.step());
		assertEquals(0, m.getX());
	}
}
