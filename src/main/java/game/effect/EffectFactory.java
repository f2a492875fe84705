package game.effect;

import game.actor2.Actor;
import game.data.ItemRecord;
import game.data.TimedAction;

/**
 * Makes the effects of an enemy from its data records: width is the cooldown in ticks, layer the
 * priority, frames the arguments. TimedAction is the one kind there is.
 */
public class EffectFactory {

	public static Effect create(Actor owner, ItemRecord rec) {
		Effect e = new TimedAction();
		e.actor = owner;
		e.cooldown = rec.width;
		e.priority = rec.layer;
		// Applied last, once owner, cooldown and priority are in place.
		e.apply(rec.frames);
		return e;
	}
}
