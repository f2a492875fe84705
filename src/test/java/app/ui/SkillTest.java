package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import engine.core.system.input.KeyCodes;
import game.TestFrames;
import game.actor2.Hero;
import game.gear.SkillBook;
import game.gear.Widget;
import game.hud.HudLabels;

/** The skill screen (技能): tab 0 holds 旋风斩 (slot 1) and 疾风步 (slot 2, needs 旋风斩 1). */
public class SkillTest {

	private static SkillBook book;
	/**
	 * A fresh screen for each test, so the cursor starts from init.
	 */
	private SkillScreen screen;

	@BeforeClass
	public static void boot() {
		TestFrames.boot();
		book = Hero.getInstance().skills;
	}

	/** All skills unlearnt, one point, no message up; the screen on tab 0, slot 1. */
	@Before
	public void open() {
		CardDetailView.getInstance().hide();
		HudLabels.resetAll();
		book.reset();
		// Spends all the points but one.
		book.spendEnergy(book.getEnergy() - 1);
		screen = new SkillScreen();
		screen.init();
		// One KEY_DOWN takes the cursor from the tabs to slot 1.
		TestFrames.press(screen, KeyCodes.KEY_DOWN);
	}

	/** Opens the skill menu and picks option n: 查看, then 升级 when offered, then 快捷 when offered. */
	private void choose(int option) {
		TestFrames.press(screen, KeyCodes.KEY_OK);
		for (int i = 0; i < option; i++)
			TestFrames.press(screen, KeyCodes.KEY_DOWN);
		TestFrames.press(screen, KeyCodes.KEY_OK);
	}

	/** Learns the current skill for its point, then puts it in quick slot 1 (the first). */
	private void learnAndQuickSlot() {
		// Option 1 is 升级 while a point is left.
		choose(1);
		// With no point left, 升级 is no longer offered, so option 1 is now 快捷.
		choose(1);
		TestFrames.press(screen, KeyCodes.KEY_OK);
	}

	@Test
	public void aLevel0SkillIsLearntForAPointAndPutInAQuickSlot() {
		Widget whirl = book.findSkill("旋风斩");
		learnAndQuickSlot();
		assertEquals(1, whirl.getStepIndex());
		assertEquals(0, book.getEnergy());
		assertSame(whirl, book.equippedSkills[0]);
	}

	@Test
	public void aSlottedSkillCoolingDownIsNotReplaced() {
		Widget whirl = book.findSkill("旋风斩");
		learnAndQuickSlot();
		whirl.resetCooldown();
		// A second point so 疾风步 can be learnt; 旋风斩 at level 1 meets its requirement.
		book.gainEnergy(1);
		TestFrames.press(screen, KeyCodes.KEY_RIGHT);
		learnAndQuickSlot();
		assertEquals(1, book.findSkill("疾风步").getStepIndex());
		// Quick slot 1 still holds 旋风斩, and the refusal is shown until OK.
		assertSame(whirl, book.equippedSkills[0]);
		assertTrue(CardDetailView.getInstance().isVisible());
		TestFrames.press(screen, KeyCodes.KEY_OK);
		assertFalse(CardDetailView.getInstance().isVisible());
	}
}
