package game.actor;

/**
 * One tile of a path found by GameState.findPath.
 */
public class PathNode {
	public int x;
	public int y;

	/**
	 * Values are stored as given, with no range check.
	 */
	public PathNode(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
