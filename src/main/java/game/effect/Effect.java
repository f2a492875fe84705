package game.effect;

import game.actor2.Actor;

/**
 * One attack of an enemy (see EffectFactory): after start it runs on update until isDone; then the
 * cooldown has to pass before canStart is true again. The owner picks, among the effects that can
 * start, the one with the highest priority.
 */
public abstract class Effect {
	/** The owner. */
	protected Actor actor;
	/**
	 * The actor the effect is aimed at; set by apply(Actor), which the owner calls before start.
	 */
	protected Actor target;
	/** Ticks from one start to the next. */
	protected int cooldown;
	/**
	 * When several effects can start on the same tick, the higher value wins.
	 */
	protected int priority;
	private int wait;
	private boolean cycled;

	/** Counts the cooldown down; the owner calls it every tick for each of its effects. */
	public void refresh() {
		if (wait > 0)
			wait--;
	}

	public boolean canStart() {
		// A cooldown of 0 or less lets the effect start again as soon as it is checked.
		return wait <= 0;
	}

	public int getPriority() {
		return priority;
	}

	public void apply(Actor target) {
		this.target = target;
	}

	public void start() {
		// The cooldown counts from the start, not from the end of the run; clearing cycled makes
		// isReady wait for a fresh pass of the sequence.
		wait = cooldown;
		cycled = false;
		reset();
	}

	public abstract void update();

	public abstract boolean isDone();

	/** Called with the record's int arguments when the effect is made. */
	protected abstract void apply(int[] args);

	protected abstract void reset();

	/** The animation sequence ends and starts again. */
	protected void restartSequence() {
		cycled = true;
	}

	/** True once the sequence has run through since start. */
	protected boolean isReady() {
		return cycled;
	}
}
