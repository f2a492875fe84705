package f.a.b.math;

/**
 * Provides basic trig and arithmetic functions for FixedNumbers
 *
 */
public class FixedMath {
    public static final FixedNumber ZERO = new FixedNumber(0);
    public static final FixedNumber ONE = new FixedNumber(1);
    public static final FixedNumber TWO = new FixedNumber(2);
    public static final FixedNumber PI = new FixedNumber(3,141);
    
    /**
	 * Sine table for 0 to 90 degrees in steps of 1 degree.
	 * Output values are scaled so that 1024 equals 1.0.
     */
	private static final int sinTable [] = {
		0,18,36,54,71,89,107,125,143,160,178,195,213,230,248,265,282,299,
		316,333,350,367,384,400,416,433,449,465,481,496,512,527,543,558,
		573,587,602,616,630,644,658,672,685,698,711,724,737,749,761,773,
		784,796,807,818,828,839,849,859,868,878,887,896,904,912,920,928,
		935,943,949,956,962,968,974,979,984,989,994,998,1002,1005,1008,1011,
		1014,1016,1018,1020,1022,1023,1023,1024,1024
		};
		
    /**
     * Tangent table for 0 to 90 degrees in steps of 1 degree.
     * Output values are scaled so that 1024 equals 1.0.
     */
	private static final int tanTable[] = {
		0,18,36,54,72,90,108,126,144,162,181,199,218,236,255,274,294,313,
		333,353,373,393,414,435,456,477,499,522,544,568,591,615,640,665,
		691,717,744,772,800,829,859,890,922,955,989,1024,1060,1098,1137,1178,
		1220,1265,1311,1359,1409,1462,1518,1577,1639,1704,1774,1847,1926,2010,
		2100,2196,2300,2412,2534,2668,2813,2974,3152,3349,3571,3822,4107,4435,
		4818,5268,5807,6465,7286,8340,9743,11704,14644,19539,29324,58665,Integer.MAX_VALUE
		};

	/**
	 * Calculates the sine of an angle.
	 *
	 * @param a the angle in degrees
	 * @return the sine of the angle, unit precision is 1024 for a full range of +/- 1.0
	 */
	static public FixedNumber sin(FixedNumber a) {
	    // Only the whole degrees are used, so 45.9 is looked up as 45; the remainder is folded
	    // into 0..359 because Java's % keeps the sign, so -30 becomes 330.
	    int angle = a.toInt()%360;
		if(angle < 0) angle += 360;		
		FixedNumber result = new FixedNumber();
		// The quarter table is mirrored: 120 degrees reads entry 60, and 200 degrees reads entry
		// 20 negated.
		if(angle <= 90) result.setRaw(sinTable[angle]);
		else if(angle <= 180) result.setRaw(sinTable[180 - angle]);
		else if(angle <= 270) result.setRaw(-sinTable[angle - 180]);
		else result.setRaw(-sinTable[360-angle]);
		return result;
	}
	
	/**
	 * Calculates the cos of an angle.
	 *
	 * @param a the angle in degrees
	 * @return the cosine of the angle, unit precision is 1024 for a full range of +/- 1.0
	 */
	static public FixedNumber cos(FixedNumber a) {
		// Cosine is sine shifted by 90 degrees, so cos(0) reads sinTable[90], which is 1024, or
		// 1.0.
		return sin(add(a, new FixedNumber(90)));
	}
	
	/**
	 *  Adds two numbers together
	 *
	 * @param	a the Value. 
	 * @param	b the Value to add to a.
	 * @return the addition of a and b.
	 */
	static public FixedNumber add(FixedNumber a, FixedNumber b) {
		FixedNumber result = new FixedNumber();
		result.setRaw(a.getRaw() + b.getRaw());
		return result;
	}

	/**
	 *  Subtracts one number from another
	 *
	 * @param	a the Value. 
	 * @param	b the Value to subtract from a.
	 * @return the subtraction of b from a.
	 */
	static public FixedNumber subtract(FixedNumber a, FixedNumber b) {
		FixedNumber result = new FixedNumber();
		result.setRaw(a.getRaw() - b.getRaw());
		return result;
	}
	
	/**
	 *  Multiplies two numbers together
	 *
	 * @param	a the Value. 
	 * @param	b the Value to multiply with a.
	 * @return the multiplication of a and b.
	 */
	static public FixedNumber multiply(FixedNumber a, FixedNumber b) {
		FixedNumber result = new FixedNumber();
		// Both raws carry 10 fraction bits, so the product carries 20 and the shift drops it back
		// to 10; 1.5 times 2.0 is 1536 * 2048 >> 10 = 3072, which is 3.0.
		result.setRaw((a.getRaw() * b.getRaw()) >> 10);
		return result;
	}
	
	
	/**
	 * Calculates the absolute value of the fixed number.
	 * 
	 * @param x the value
	 * @return the absolute value of x
	 */
	static public FixedNumber abs(FixedNumber x) {
		FixedNumber result = new FixedNumber();
		if(x.getRaw() >= 0x0L) {
			result.setRaw(x.getRaw());
		} else {
			result.setRaw(-x.getRaw());
		}
		return result;
	}
	
	
	static public FixedNumber divide(FixedNumber a, FixedNumber b)
	{
		FixedNumber result = new FixedNumber();
		// A zero divisor gives the largest long for a positive dividend and the smallest long
		// otherwise, including when the dividend is zero, instead of throwing.
		if (b.getRaw() == 0)
		{
			/* b is 0 so maximise result */
			if (a.getRaw() > 0)
			{
				result.setRaw(0x7fffffffffffffffL);
			}
			else
			{
				result.setRaw(0x8000000000000000L);
			}
		}
		else
		{
			// The dividend is shifted up first so the quotient keeps 10 fraction bits; 3.0 / 2.0
			// is (3072 << 10) / 2048 = 1536, which is 1.5.
			result.setRaw((a.getRaw() << 10) / b.getRaw());
		}
		return result;
	}

	
	static int toInt(long raw) {
		// The arithmetic shift rounds toward negative infinity, so a raw of -1.5 gives -2.
		return (int)(raw >> 10);
	}
	
	static long fromInt(int i) {
		return (long) i << 10;
	}
	
	

}
