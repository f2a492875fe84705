package engine.core.system.ui;

/**
 * One page of dialogue: the lines shown together, and how they are drawn.
 */
public class Selection {

	public final String[] lines;
	public final Target target;

	public Selection(String[] lines, Target target) {
		// The array is kept as passed, not copied.
		this.lines = lines;
		this.target = target;
	}
}
