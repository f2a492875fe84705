/*
 * Builds the hero once the way a new game sets him up, places him at (100,100) with a 16 by 16 hit
 * frame, and puts a FollowAi enemy 20 pixels to his right; the static hero and enemy are shared by
 * every test. The tests deliver a fixed blow and a timed task through the enemy's applyEvent, and
 * fly pooled loot to the hero until its amount is added. Before each test the hero's timer is
 * stopped, so a blink begun by an earlier hit cannot leave him unhittable.
 */
package game.actor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import anim.EffectPool;
import engine.core.system.geom.Frame;
import f.a.b.collections.ResourceLoader;
import game.GameEngine;
import game.ResourceCache;
import game.SaveManager;
import game.actor.FollowAi;
import game.actor.LootPickup;
import game.actor2.task.TaskTemplate;
import game.combat.Buff;
import game.data2.GameData;
import game.effect.EffectManager;
import support.Host;

/** The hero as a new game builds it, hit by an enemy and paid by loot. */
public class HeroTest {
	static Hero hero;
	static FollowAi enemy;

	@BeforeClass
	public static void newGame() {
		Host.start();
		ResourceLoader.setEnabled(true);
		ResourceCache.loadSprite("/r16", 5004018, null, true);
		GameEngine.getInstance();
		EffectManager.getInstance().init();
		GameData.loadAll();
		SaveManager.musicEnabled = false;
		hero = Hero.getInstance();
		hero.setupUi();
		hero.initSkills();
		hero.refreshQueues();
		GameEngine.world.hero = hero;
		hero.setPosition(100, 100);
		hero.moveHelper.setFrame(new Frame(-8, -16, 16, 16));
		enemy = new FollowAi();
		enemy.setPosition(120, 100);
	}

	@Before
	public void noBlink() {
		hero.stopTimer();
	}

	@Test
	public void anEnemyBuffHurtsTheHero() {
		int hp = hero.getDefaultValue();
		assertTrue(hp > 0);
		hero.actionTable.getStat(5);
		hero.actionTable.setStat(5, 0); // no dodge
		// Second and third arguments are the damage range ends, so this blow always rolls 40.
		Buff blow = new Buff(enemy, 40, 40, 0, 0, 0, 0);
		// The area from (0,0) to (20,20) lies far from the hero, so nothing lands and hp stays
		// unchanged; the one below spans x 90 to 120 and y 80 to 110, which contains him.
		assertFalse(enemy.applyEvent(new Frame(0, 0, 20, 20), blow, null));
		assertEquals(hp, hero.getDefaultValue());
		assertTrue(enemy.applyEvent(new Frame(90, 80, 30, 30), blow, null));
		assertTrue(hero.getDefaultValue() < hp);
		// the hit starts the blink, during which the hero cannot be hit again
		assertFalse(hero.canInteract(blow));
	}

	@Test
	public void aTimedTaskReachesTheHero() {
		TaskTemplate poison = new TaskTemplate();
		poison.duration = 5;
		// No buff, only the task, sent into the same area as the blow; true means it reached the
		// hero.
		assertTrue(enemy.applyEvent(new Frame(90, 80, 30, 30), null, poison));
	}

	@Test
	public void lootFliesToTheHeroAndPaysOnce() {
		ResourceCache.loadSprite("/r1", 103001, null, false);
		EffectPool pool = new EffectPool(new LootPickup());
		LootPickup loot = (LootPickup) pool.acquire();
		loot.setLootType((byte) 1);
		loot.setAmount(25);
		loot.setPosition(40, 20);
		// dx 60 and dy 80 give 100, so at 5 per update 19 updates leave it near x 97, short of
		// 100, and unpaid.
		loot.setTargetActor(hero); // distance 100: 20 steps
		int gold = hero.replayQueue.getValue();
		for (int i = 0; i < 19; i++)
			pool.updateAll();
		assertEquals(gold, hero.replayQueue.getValue());
		assertTrue(loot.getX() > 90 && loot.getX() < 100);
		// The extra updates after arrival must not pay a second time.
		for (int i = 0; i < 10; i++)
			pool.updateAll();
		assertEquals(gold + 25, hero.replayQueue.getValue());
		assertEquals(100, loot.getX());
		assertTrue(loot.isDone());
		// Once done, the pickup returns to the pool and the next acquire hands back this same
		// object, reset.
		assertSame(loot, pool.acquire());
		assertFalse(loot.isDone());
	}
}
