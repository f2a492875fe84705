package anim;

/**
 * A point that moves one step per tick; FollowAi copies it onto its actor.
 */
public interface Motion {
	/** Advances one step; true once the motion has ended. */
	boolean step();

	int getX();

	int getY();

	/**
	 * Reports whether the motion has ended without advancing it, unlike step.
	 */
	boolean isDone();
}
