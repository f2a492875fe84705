package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.ContinuePrompt;
import app.ui.GridCell;
import app.ui.InventoryManager;
import engine.core.system.display.InputState;
import engine.core.system.input.KeyCodes;
import engine.core.util.text.TextImage;
import game.actor.Enemy;
import game.actor2.SpriteObject;
import game.actor2.Hero;
import game.effect.EffectManager;
import game.gear.Widget;

/** Combat on the road cell (1,3) of a new game: its two enemies, the combo, loot, level-up, the battle HUD, skills, potions, buffs, death. */
public class BattleTest {

	static GameEngine e;
	static Hero hero;
	/**
	 * Set by road() on each call, after the cell loads.
	 */
	static Enemy bandit, chief;

	@BeforeClass
	public static void boot() {
		WorldTest.boot();
		e = GameEngine.getInstance();
		hero = Hero.getInstance();
	}

	@AfterClass
	public static void toTitle() {
		TestFrames.title();
	}

	/**
	 * A new game with a few potions in the bag (the slots take them as the cell loads), then through
	 * the portal to the road with 山贼 (key 1) and 山贼头目 (key 2).
	 */
	static void road() {
		WorldTest.newGame();
		InventoryManager.getInstance().addItem(MapData.createSprite(7001), 5);
		InventoryManager.getInstance().addItem(MapData.createSprite(7002), 5);
		hero.setPosition(460, 208);
		// From (460, 208), holding right for 20 frames walks the hero into the portal.
		WorldTest.hold(KeyCodes.RIGHT, 20);
		WorldTest.enter();
		assertEquals(3, e.cellY);
		for (int i = 0; i < GameEngine.world.sprites.size(); i++) {
			Enemy p = (Enemy) GameEngine.world.sprites.elementAt(i);
			// Only two enemies are expected: item id 1 is the bandit, and the other one is the
			// chief.
			if (p.item.itemId == 1)
				bandit = p;
			else
				chief = p;
		}
	}

	/** A field as the code left it, declared on the class or a superclass; a Class for a static one. */
	static Object get(Object o, String name) {
		// getDeclaredField only sees a class's own fields, so the loop climbs the superclasses.
		// For a static field, f.get ignores the object.
		for (Class c = o instanceof Class ? (Class) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException x) {
			} catch (Exception x) {
				throw new RuntimeException(x.toString());
			}
		}
		throw new RuntimeException(name);
	}

	static int state(Enemy p) {
		return ((Byte) get(p, "state")).intValue();
	}

	static int tasks(Enemy p) {
		return ((Vector) get(p.eventQueue, "tasks")).size();
	}

	/** The texts of the world's notice lines and of the live floating texts. */
	static String texts() {
		StringBuffer s = new StringBuffer();
		Vector lines = (Vector) get(e.effects, "lines");
		for (int i = 0; i < lines.size(); i++)
			s.append(((TextImage) get(lines.elementAt(i), "text")).getLine(0)).append('|');
		Vector floating = (Vector) get(get(EffectManager.getInstance(), "rightEffects"), "items");
		for (int i = 0; i < floating.size(); i++)
			if (!((SpriteObject) floating.elementAt(i)).isDone())
				s.append(get(floating.elementAt(i), "text")).append('|');
		return s.toString();
	}

	/** Whether a live effect of that sprite id is in the world (free or on an actor). */
	static boolean spawned(int id) {
		String[] lists = { "objects", "smallObjects" };
		for (int l = 0; l < lists.length; l++) {
			Vector v = (Vector) get(GameEngine.world, lists[l]);
			for (int i = 0; i < v.size(); i++)
				if (((SpriteObject) v.elementAt(i)).item.getCursorX() == id)
					return true;
		}
		return false;
	}

	/** Stands the hero facing right next to p, waiting for p on the east end (x) of its patrol. */
	static void beside(Enemy p, int x) {
		// At most 300 frames; if p never reaches x, the hero is placed anyway.
		for (int i = 0; i < 300 && p.getX() != x; i++)
			TestFrames.frame();
		hero.setPosition(x - 20, p.getY());
		hero.setDirection((byte) 1, (byte) 4);
	}

	/** Holds the attack key until p dies. */
	static void kill(Enemy p) {
		// The bound makes a kill that never happens fail at the assert instead of hanging.
		for (int i = 0; i < 300 && state(p) != 4; i++) {
			InputState.current.press(KeyCodes.FIRE);
			TestFrames.frame();
		}
		InputState.current.release(KeyCodes.FIRE);
		assertEquals(4, state(p));
	}

	/** Frames until the hero is out of its second idle (33), where the skill keys are not taken. */
	static void ready() {
		for (int i = 0; i < 20 && hero.getPrevDirection() == 33; i++)
			TestFrames.frame();
	}

	/** A skill key pressed for a frame, once the hero takes it. */
	static void cast(long key) {
		ready();
		InputState.current.press(key);
		TestFrames.frame();
		// Released after one frame, so it counts as a single press.
		InputState.current.release(key);
	}

	static Widget learn(int slot, String name) {
		Widget w = hero.skills.findSkill(name);
		// Step index 1 is the level that learning gives in the skill screen. This skips the menu
		// and the point cost.
		w.setStepIndex(1);
		hero.skills.equippedSkills[slot] = w;
		return w;
	}

	@Test
	public void enemiesPatrolNoticeTheHeroChaseAndHitItAndWalkBackPastTheirLeash() {
		road();
		int min = 999, max = 0;
		for (int i = 0; i < 200; i++) {
			TestFrames.frame();
			min = Math.min(min, bandit.getX());
			max = Math.max(max, bandit.getX());
			// The patrol stays on y = 100, between x = 200 and 300.
			assertEquals(100, bandit.getY());
		}
		assertEquals(200, min);
		assertEquals(300, max);
		// the hero within its range (48 either way): it comes to the hero by path and strikes
		beside(bandit, 300);
		// (340, 140) is 40 from the bandit at (300, 100) both ways, inside its range of 48.
		hero.setPosition(340, 140);
		int hp = hero.getDefaultValue();
		for (int i = 0; i < 150 && hero.getDefaultValue() == hp; i++)
			TestFrames.frame();
		assertEquals(7, state(bandit));
		assertTrue(bandit.getY() > 100);
		assertTrue(hero.getDefaultValue() < hp);
		// the hero far off: it follows until 150 from where it noticed the hero, then walks back
		hero.setPosition(100, 330);
		for (int i = 0; i < 300 && state(bandit) != 1; i++)
			TestFrames.frame();
		assertEquals(1, state(bandit));
		// (on the middle of the waypoint's tile)
		assertTrue(Math.abs(bandit.getY() - 100) < 8);
		assertTrue(Math.abs(bandit.getX() - 200) < 8 || Math.abs(bandit.getX() - 300) < 8);
		// hit in a fight it fights on; hit past its leash it walks back
		hero.setPosition(bandit.getX() + 20, bandit.getY());
		for (int i = 0; i < 20 && state(bandit) != 7; i++)
			TestFrames.frame();
		assertEquals(7, afterHit());
		// 200 pixels further east puts it past its 150 leash.
		bandit.setPosition(bandit.getX() + 200, bandit.getY());
		assertEquals(5, afterHit());
	}

	/** The bandit's state once the reaction to a hit of 1 is over. */
	static int afterHit() {
		bandit.onEvent(1);
		for (int i = 0; i < 60 && state(bandit) == 8; i++)
			TestFrames.frame();
		return state(bandit);
	}

	@Test
	public void theComboKillsAnEnemyForExperienceGoldAndItsPackageOnceAndItRespawns() {
		road();
		int exp = hero.cursorMenu.getExpInLevel(), gold = hero.replayQueue.getValue(), hides = WorldTest.count(7003);
		beside(chief, 340);
		int hp = chief.getDefaultValue();
		// Fire is held until the first hit lands, at most 20 frames.
		for (int i = 0; i < 20 && chief.getDefaultValue() == hp; i++) {
			InputState.current.press(KeyCodes.FIRE);
			TestFrames.frame();
		}
		// a hit: its HP, a spark on it, the damage number; then the rest of the combo, counted
		assertTrue(chief.getDefaultValue() < hp);
		assertFalse(((Vector) get(chief, "effects")).isEmpty());
		// The newest center effect is the damage number, still showing.
		assertFalse(((SpriteObject) ((Vector) get(get(EffectManager.getInstance(), "centerEffects"), "items")).lastElement()).isDone());
		kill(chief);
		// The combo counted at least 3 hits.
		assertTrue(hero.peakTurn >= 3);
		assertTrue(texts().indexOf("经验") >= 0);
		assertTrue(hero.cursorMenu.getExpInLevel() > exp);
		// the gold and the package (兽皮 for sure) fly to the hero and are paid once
		WorldTest.frames(40);
		int paid = hero.replayQueue.getValue();
		assertTrue(paid > gold);
		assertEquals(hides + 1, WorldTest.count(7003));
		WorldTest.frames(100);
		assertEquals(paid, hero.replayQueue.getValue());
		assertEquals(hides + 1, WorldTest.count(7003));
		// 200 ticks after its death it is back, whole, on its patrol
		for (int i = 0; i < 100 && state(chief) == 4; i++)
			TestFrames.frame();
		assertEquals(2, state(chief));
		assertTrue(chief.getDefaultValue() > 0);
		assertEquals(chief.getMaxValue(), chief.getDefaultValue());
	}

	@Test
	public void experiencePastTheCurveLevelsTheHeroUpWithItsEffectAFullRefillAndASkillPoint() {
		road();
		// Brings the experience to one short of the level's total, so any kill levels the hero up.
		hero.cursorMenu.gainExp(hero.cursorMenu.getTotalExp() - hero.cursorMenu.getExpInLevel() - 1, -1);
		// Drains 30 MP so that the refill at level-up can be seen.
		hero.onSelect(30);
		int points = hero.skills.getEnergy();
		beside(bandit, 300);
		kill(bandit);
		// priority holds the level here: 2 after one level-up.
		assertEquals(2, hero.actionTable.priority);
		assertEquals(hero.getExtraA(), hero.getDefaultValue());
		assertEquals(hero.getExtraB(), hero.getExtraC());
		assertEquals(points + 1, hero.skills.getEnergy());
		assertTrue(spawned(1000010));
	}

	private static int regenTick() {
		return ((Integer) get(hero.actionTable, "tick")).intValue();
	}

	/** The MP the hero's 回魔 has given back since that tick (every 30 ticks). */
	private static int regenSince(int tick) {
		// Integer division counts the 30-tick marks crossed: from tick 25 to 65 that is 65/30 -
		// 25/30 = 2 regens of stat 13.
		return (regenTick() / 30 - tick / 30) * hero.actionTable.getStat(13);
	}

	@Test
	public void theHudShowsHpAndMpAndItsSlotsCastTheEquippedSkillsForManaWithCooldown() {
		road();
		Image screen = (Image) get(TestFrames.class, "screen");
		int[] hpBar = new int[80], mpBar = new int[80];
		TestFrames.frame();
		// One 80-pixel row at y 11 (HP) and y 21 (MP), starting at x 21.
		screen.getRGB(hpBar, 0, 80, 21, 11, 80, 1);
		screen.getRGB(mpBar, 0, 80, 21, 21, 80, 1);
		// Pixel 76, near the right end, has the bar colour only while the bar is full.
		assertEquals(0xD03030, hpBar[76] & 0xFFFFFF);
		assertEquals(0x3050D0, mpBar[76] & 0xFFFFFF);
		// Losing 3/8 leaves 5/8, so a bar of 80 ends near pixel 50: pixel 40 is still coloured and
		// pixel 76 is not.
		hero.onEvent(hero.getExtraA() * 3 / 8);
		hero.onSelect(hero.getExtraB() * 3 / 8);
		TestFrames.frame();
		screen.getRGB(hpBar, 0, 80, 21, 11, 80, 1);
		screen.getRGB(mpBar, 0, 80, 21, 21, 80, 1);
		assertEquals(0xD03030, hpBar[40] & 0xFFFFFF);
		assertFalse(0xD03030 == (hpBar[76] & 0xFFFFFF));
		assertEquals(0x3050D0, mpBar[40] & 0xFFFFFF);
		assertFalse(0x3050D0 == (mpBar[76] & 0xFFFFFF));
		// slot 1 (key 1): the multi-target skill, for its MP, then cooling down
		Widget whirl = learn(0, "旋风斩");
		Widget dash = learn(1, "疾风步");
		Widget fire = learn(2, "烈焰诀");
		beside(bandit, 300);
		// The regen tick is noted too, because 回魔 adds MP while the cast plays.
		int mp = hero.getExtraC(), tick = regenTick();
		cast(KeyCodes.SKILL_1);
		WorldTest.frames(7);
		assertEquals(mp - whirl.getCurrentStep().power + regenSince(tick), hero.getExtraC());
		assertTrue(spawned(1007001));
		assertFalse(whirl.isReady());
		// After 6 more frames it is still cooling down, so the second press costs no MP and shows
		// 技能冷却中.
		WorldTest.frames(6);
		cast(KeyCodes.SKILL_1);
		assertEquals(mp - whirl.getCurrentStep().power + regenSince(tick), hero.getExtraC());
		assertTrue(texts().indexOf("技能冷却中") >= 0);
		// key 3: the walk skill moves the hero while a direction is held
		cast(KeyCodes.SKILL_2);
		assertFalse(dash.isReady());
		int x = hero.getX(), y = hero.getY();
		WorldTest.hold(KeyCodes.DOWN, 10);
		assertEquals(x, hero.getX());
		// 10 frames give a 50-pixel move, 5 per frame, straight down.
		assertEquals(y + 50, hero.getY());
		// Lets the walk skill finish before the next cast.
		WorldTest.frames(50);
		// key 7: the cast pauses the world and throws its flame
		cast(KeyCodes.SKILL_3);
		assertFalse(fire.isReady());
		assertTrue(((Boolean) get(e, "paused")).booleanValue());
		WorldTest.frames(10);
		assertTrue(spawned(1007007));
		WorldTest.frames(10);
		assertFalse(((Boolean) get(e, "paused")).booleanValue());
		// the summon in slot 1, without the MP for it: "魔力不足"
		Widget storm = learn(0, "召雷术");
		ready();
		// Drains all MP, so the summon is refused.
		hero.onSelect(hero.getExtraC());
		cast(KeyCodes.SKILL_1);
		assertTrue(texts().indexOf("魔力不足") >= 0);
		assertTrue(storm.isReady());
		// (the 回气丹 slot has refilled the MP by itself): the summon casts
		assertTrue(hero.getExtraC() >= storm.getCurrentStep().power);
		cast(KeyCodes.SKILL_1);
		WorldTest.frames(12);
		assertFalse(storm.isReady());
		assertTrue(spawned(1007010));
		assertTrue(spawned(1007011));
	}

	@Test
	public void thePotionSlotsUseTheirPotionByKeyAndByThemselvesAtHalf() {
		road();
		int hpPotions = WorldTest.count(7001), mpPotions = WorldTest.count(7002);
		// A quarter is lost from each, which stays above half, so only the keys use potions.
		hero.onEvent(hero.getExtraA() / 4);
		hero.onSelect(hero.getExtraB() / 4);
		TestFrames.press(KeyCodes.POTION_HP);
		assertEquals(hpPotions - 1, WorldTest.count(7001));
		assertEquals(hero.getExtraA(), hero.getDefaultValue());
		TestFrames.press(KeyCodes.POTION_MP);
		assertEquals(mpPotions - 1, WorldTest.count(7002));
		assertEquals(hero.getExtraB(), hero.getExtraC());
		// at half or below, without a key
		hero.onEvent(hero.getExtraA() * 6 / 10);
		TestFrames.frame();
		assertEquals(hpPotions - 2, WorldTest.count(7001));
		assertTrue(hero.getDefaultValue() * 2 > hero.getExtraA());
	}

	@Test
	public void aSkillsDamageOverTimeAndDebuffTickOnTheEnemyAndEnd() {
		road();
		learn(0, "旋风斩");
		beside(chief, 340);
		int defense = chief.actionTable.getStat(4);
		cast(KeyCodes.SKILL_1);
		WorldTest.frames(8);
		// The one queued task is the skill's damage over time.
		assertEquals(1, tasks(chief));
		assertEquals(defense - 10, chief.actionTable.getStat(4));
		int hp = chief.getDefaultValue();
		// 5 damage per tick: one tick after 22 more frames, the second and last after 40 more, 10
		// in all.
		WorldTest.frames(22);
		assertEquals(hp - 5, chief.getDefaultValue());
		WorldTest.frames(40);
		assertEquals(0, tasks(chief));
		assertEquals(defense, chief.actionTable.getStat(4));
		assertEquals(hp - 10, chief.getDefaultValue());
	}

	@Test
	public void whenTheHeroDiesTheContinuePromptReloadsTheSaveWithYesAndGoesToTheTitleWithNo() {
		road();
		Vector potions = InventoryManager.getInstance().findItems(7001);
		// Without HP potions the slot cannot save the hero.
		for (int i = 0; i < potions.size(); i++)
			((GridCell) potions.elementAt(i)).setCount(0);
		// Leaves the hero at 1 HP.
		hero.onEvent(hero.getDefaultValue() - 1);
		beside(bandit, 300);
		for (int i = 0; i < 300 && !(e.screen instanceof ContinuePrompt); i++)
			TestFrames.frame();
		assertTrue(e.screen instanceof ContinuePrompt);
		assertTrue(hero.isDone());
		// 是: the saved game again, from the start cell
		TestFrames.press(KeyCodes.KEY_OK);
		WorldTest.enter();
		// Row 2 is the start cell, not the road.
		assertEquals(2, e.cellY);
		assertFalse(hero.isDone());
		assertEquals(hero.getExtraA(), hero.getDefaultValue());
		// (the save was made before the story, which plays again: skipped) 否: the title
		TestFrames.press(KeyCodes.SKIP);
		TestFrames.press(KeyCodes.KEY_OK);
		for (int i = 0; i < 100 && !e.isInGame(); i++)
			TestFrames.frame();
		// Damage equal to the current HP kills the hero at once.
		hero.onEvent(hero.getDefaultValue());
		for (int i = 0; i < 300 && !(e.screen instanceof ContinuePrompt); i++)
			TestFrames.frame();
		assertTrue(e.screen instanceof ContinuePrompt);
		TestFrames.press(KeyCodes.KEY_CANCEL);
		// Mode 5 is the title, as the pause test also expects.
		for (int i = 0; i < 300 && TestFrames.canvas.getMode() != 5; i++)
			TestFrames.frame();
		assertEquals(5, TestFrames.canvas.getMode());
	}
}
