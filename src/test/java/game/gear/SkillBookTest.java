/*
 * Exercises the hero's skill book: which skills may be learned given prerequisites, level and
 * blockers, when a skill is at its last step, how energy points are spent and gained, and that
 * writeTo then readFrom restores steps, quick slots and derived stats.
 */
package game.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.actor2.Hero;
import game.data2.GameDataTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class SkillBookTest {

	/** The hero's skill book as a new game builds it. */
	private static SkillBook newBook() {
		// Data loading, UI setup and initSkillBook run in this order on every call, so each test
		// gets a freshly built book on the same hero.
		GameDataTest.load();
		Hero hero = Hero.getInstance();
		hero.setupUi();
		hero.initSkillBook();
		return hero.skills;
	}

	@Test
	public void learningFollowsLevelPrerequisitesBlockersAndPoints() throws Exception {
		Hero hero = Hero.getInstance();
		SkillBook book = newBook();
		Widget whirl = book.findSkill("旋风斩");
		Widget dash = book.findSkill("疾风步");
		Widget fire = book.findSkill("烈焰诀");
		Widget guard = book.findSkill("金刚体");

		assertTrue(book.canUse(whirl));
		// Needs the whirl learned first.
		assertFalse(book.canUse(dash));
		whirl.setStepIndex(1);
		assertTrue(book.canUse(dash));
		// Needs hero level 2.
		assertFalse(book.canUse(fire));
		// Setting actionTable.priority to 2 is what meets the fire skill's level requirement, and
		// newBook does not reset it.
		hero.actionTable.priority = 2;
		assertTrue(book.canUse(fire));
		// Blocked once the healing passive reaches step 2.
		assertTrue(book.canUse(guard));
		book.findSkill("回春术").setStepIndex(2);
		assertFalse(book.canUse(guard));

		// Upgrading stops at the last step; points are spent one at a time.
		assertFalse(whirl.isFinished());
		whirl.setStepIndex(2);
		assertTrue(whirl.isFinished());
		// A fresh book holds exactly one point, since a single spend leaves hasEnergy(1) false;
		// gaining 2 from zero then gives 2.
		assertTrue(book.hasEnergy(1));
		book.spendEnergy(1);
		assertFalse(book.hasEnergy(1));
		book.gainEnergy(2);
		assertEquals(2, book.getEnergy());

		// Saved steps and quick slots come back in a new book of the same tree.
		book.equippedSkills[1] = whirl;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		book.writeTo(new DataOutputStream(bytes));
		// The load goes into a new book, so assertSame below shows the saved slot resolving to the
		// new book's own widget, not the old object.
		hero.initSkillBook();
		SkillBook loaded = hero.skills;
		loaded.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(2, loaded.findSkill("旋风斩").getStepIndex());
		assertEquals(0, loaded.findSkill("烈焰诀").getStepIndex());
		assertSame(loaded.findSkill("旋风斩"), loaded.equippedSkills[1]);
		assertNull(loaded.equippedSkills[0]);
	}

	@Test
	public void aLoadLeavesTheStatsAsTheLearnedSkillsMakeThem() throws Exception {
		Hero hero = Hero.getInstance();
		SkillBook book = newBook();
		// The healing passive adds 10 to stat 7.
		book.findSkill("回春术").setStepIndex(1);
		// Marking the stats stale makes getStat recompute with the passive's bonus; the load must
		// neither double nor drop that bonus.
		hero.actionTable.markStale();
		int max = hero.actionTable.getStat(7);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		book.writeTo(new DataOutputStream(bytes));
		book.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(max, hero.actionTable.getStat(7));
	}

	@Test
	public void aSlotSavedEmptyIsEmptyAfterTheLoad() throws Exception {
		SkillBook book = newBook();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		book.writeTo(new DataOutputStream(bytes));
		// The slot is filled only after saving, so the saved slot 0 is empty and readFrom has to
		// clear it rather than keep the current value.
		book.equippedSkills[0] = book.findSkill("旋风斩");
		book.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertNull(book.equippedSkills[0]);
	}
}
