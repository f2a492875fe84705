/*
 * Base for level-bearing stat holders, whose priority ExpTracker treats as level.
 */
package game.combat;

public abstract class StatusEffect
{
	public short priority;
	
	public abstract void update();
	
	public abstract void apply(int levels);
}
