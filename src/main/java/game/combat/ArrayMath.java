/*
 * Adds each element of one int array into the same index of another, in place.
 */
package game.combat;

public final class ArrayMath
{
	public static void addInto(int[] base, int[] delta)
	{
		for (int i = 0; i < base.length; i++)
		{
			base[i] += delta[i];
		}
	}
}
