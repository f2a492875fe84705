package f.a.b.math;

/**
 * Fixed point number stored in a 64 bit long, so that no
 * doubles or floats are needed.
 *
 */
public class FixedNumber {
	/** value is stored in a long, the lowest 10 bits hold the fraction,
	 *  the remaining bits hold the integer part.
	 */
	private long value;

	public FixedNumber(){
		this(0);
	}
	
	public FixedNumber(FixedNumber number) {
		copyFrom(number);
	}

	public FixedNumber(int i) {
		setInt(i);
	}
	
	public FixedNumber(int i, int decimals) {
		setParts(i, decimals);
	}

	public void setInt(int i) {
		this.value = FixedMath.fromInt(i);
	}

	public void copyFrom(FixedNumber x) {
		this.value = x.getRaw();
	}

	public void setParts(int i, int decimals) {
		this.value = FixedMath.fromInt(i);
		// decimals are read as thousandths: (3,141) adds (141 << 10) / 1000 = 144 to 3072, and the
		// division truncates the remainder.
		this.value += FixedMath.fromInt(decimals)/1000L;
	}

	public int toInt() {
		return FixedMath.toInt(value);
	}

	long getRaw() {
		return value;
	}

	void setRaw(long raw) {
		this.value = raw;
	}

	public boolean equals(Object o) {
		if(o instanceof FixedNumber)
			return ((FixedNumber)o).getRaw() == getRaw();
		return false;
	}

	public boolean isGreaterThan(FixedNumber number) {
		// The comparison is on the raw values, so it is exact and uses all 10 fraction bits.
		return this.getRaw() > number.getRaw();
	}


}
