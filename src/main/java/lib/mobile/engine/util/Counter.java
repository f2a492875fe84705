/*
 * An int tally that callers set, read and move by any amount; nothing bounds it, so large sums
 * wrap around.
 */
package lib.mobile.engine.util;

/**
 * An unbounded tally: skill points, gold.
 */
public class Counter
{
	private int value;
	
	public void setValue(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public void add(int amount) {
		value += amount;
	}
	
	public void subtract(int amount) {
		value -= amount;
	}
}
