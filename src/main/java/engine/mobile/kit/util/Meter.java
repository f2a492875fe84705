package engine.mobile.kit.util;

/**
 * A value kept between 0 and a capacity: hit points, magic, durability, progress towards a level.
 */
public class Meter
{
	private int size;
	private int capacity;
	
	/**
	 * The current value is kept as it is; fill() refills it.
	 */
	public void setCapacity(int capacity) {
		// Lowering the capacity does not cut the value; the next add clamps it.
		this.capacity = capacity;
	}
	
	public int capacity() {
		return capacity;
	}
	
	public int size() {
		return size;
	}
	
	public void setSize(int size) {
		// Not clamped to 0..capacity.
		this.size = size;
	}
	
	/**
	 * Refills the meter to its capacity.
	 */
	public void fill() {
		size = capacity;
	}
	
	public boolean isFull() {
		// >= so a value above the capacity, left by setSize or setCapacity, counts as full.
		return size >= capacity;
	}
	
	/**
	 * Adds up to the capacity.
	 */
	public void add(int amount)
	{
		size += amount;
		if (size > capacity) {
			size = capacity;
		}
	}
	
	/**
	 * Takes amount away, down to 0.
	 */
	public void subtract(int amount)
	{
		size -= amount;
		if (size < 0) {
			size = 0;
		}
	}
}
