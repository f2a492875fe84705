/*
 * Builds small tile maps from strings and checks GameState's path search, how walls, ledges and
 * off-map cells block, the view clamping done by CameraFollower, and Actor.updateAll dropping a
 * finished mover. The map helper turns each character into one tile of layer 1 and gives the
 * layers to a GameState with 16x16 tiles through setTiles. Paths come back goal first, so a walk
 * is traced from the last element back to the start.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import anim.LinearMover;
import engine.core.view.Viewport;
import game.actor.FollowAi;
import game.actor.PathNode;
import game.actor2.Actor;

public class GameStateTest {

	/** A 5x5 map of 16-pixel tiles; '#' is a wall (type 1), '5' a ledge (type 5). */
	static GameState map(String[] rows) {
		// Layer 0 is left all zeros; walls and ledges go into layer 1 only.
		short[][][] layers = new short[2][rows.length][rows[0].length()];
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length(); c++)
				layers[1][r][c] = (short) (rows[r].charAt(c) == '#' ? 1 : rows[r].charAt(c) == '5' ? 5 : 0);
		GameState map = new GameState(16, 16);
		map.setTiles(null, layers);
		return map;
	}

	@Test
	public void pathGoesAroundTheWall() {
		GameState map = map(new String[] { ".5#..", "..#..", "..#..", "..#..", "....." });
		Vector path = map.findPath(0, 0, 4, 0, false, false);
		PathNode goal = (PathNode) path.firstElement();
		assertEquals(4, goal.x);
		assertEquals(0, goal.y);
		// 4 down, 4 across, 4 up: the shortest way round
		assertEquals(12, path.size());
		int x = 0, y = 0;
		// From the last element to the first, each step is one orthogonal tile from the one
		// before, so the first step is next to (0,0) and the start tile itself is not in the list.
		for (int i = path.size() - 1; i >= 0; i--) {
			PathNode n = (PathNode) path.elementAt(i);
			assertEquals(1, Math.abs(n.x - x) + Math.abs(n.y - y));
			assertFalse(map.isBlocked(n.x, n.y, GameState.WALK_MASK));
			x = n.x;
			y = n.y;
		}
	}

	@Test
	public void noPathToAWalledOffOrBlockedGoal() {
		GameState map = map(new String[] { "..#..", "..#..", "..#..", "..#..", "..#.." });
		// Column 2 is a wall from top to bottom, so even with diagonals on no path reaches (4,4),
		// and the result is an empty Vector.
		assertEquals(0, map.findPath(0, 0, 4, 4, true, false).size());
		assertEquals(0, map.findPath(0, 0, 2, 2, false, false).size());
		// diagonal steps and a blocked goal when asked for
		assertEquals(3, map(new String[] { "...", ".#.", "..#" }).findPath(0, 0, 2, 2, true, true).size());
		// With the last flag true, the wall tile (2,1) beside the start becomes a one-step path.
		assertEquals(1, map.findPath(1, 1, 2, 1, false, true).size());
	}

	@Test
	public void cellsOutsideTheMapAreWalls() {
		GameState map = map(new String[] { ".5", ".." });
		assertEquals(1, map.getCell(-1, 0));
		assertEquals(1, map.getCell(0, 2));
		assertTrue(map.isBlocked(5, 5, GameState.WALK_MASK));
		// a ledge blocks only the downward mask (70 | 32)
		assertFalse(map.isBlocked(1, 0, GameState.WALK_MASK));
		assertTrue(map.isBlocked(1, 0, GameState.WALK_MASK | 32));
	}

	@Test
	public void cameraFollowsTheActorInsideTheMap() {
		String row = "........................................";
		String[] rows = new String[40];
		for (int i = 0; i < rows.length; i++)
			rows[i] = row;
		GameState map = map(rows); // 640 x 640
		Viewport view = new Viewport(0, 0, 240, 320);
		map.setViewport(view);
		FollowAi hero = new FollowAi();
		hero.setPosition(320, 320);
		CameraFollower camera = new CameraFollower(view, map);
		camera.follow(hero, true);
		camera.update();
		// The hero at (320,320) centres the 240x320 view: 320-120=200 across and 320-160=160 down.
		assertEquals(200, view.getX());
		assertEquals(160, view.getY());
		hero.setPosition(630, 10);
		camera.update();
		// Near the top-right corner the view is clamped: x cannot pass 640-240=400 and y cannot go
		// below 0.
		assertEquals(400, view.getX());
		assertEquals(0, view.getY());
		hero.setPosition(5, 600);
		// setBounds limits the shown area to 500 high, so the lowest view top is 500-320=180 even
		// though the tiles reach 640.
		map.setBounds(0, 0, 640, 500);
		camera.update();
		assertEquals(0, view.getX());
		assertEquals(180, view.getY());
	}

	@Test
	public void aFinishedMoverLeavesItsList() {
		LinearMover path = new LinearMover();
		path.setSpeed(5, 0);
		path.setPath(0, 0, 10, 0);
		FollowAi mover = new FollowAi();
		mover.setMotion(path);
		Vector list = new Vector();
		list.addElement(mover);
		Actor.updateAll(list);
		assertEquals(5, mover.getX());
		assertEquals(1, list.size());
		// The second update reaches x=10, the mover is done, and updateAll removes it from the
		// Vector it was given.
		Actor.updateAll(list);
		assertTrue(mover.isDone());
		assertEquals(0, list.size());
	}
}
