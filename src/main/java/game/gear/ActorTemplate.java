/*
 * Holds one stat bonus read from data and adds it to an actor's Character stats, as a percentage
 * of the base stat plus a flat amount.
 */
package game.gear;

import game.actor2.Actor;
import game.combat.Character;
import game.data2.DataRecord;

import java.io.DataInputStream;

public class ActorTemplate extends DataRecord {

    private byte statType;

    private short percentBonus;

    private short flatBonus;

    /**
     * Does nothing if the actor has no stats. Example: base 200, current 250, percentBonus 10 and
     * flatBonus 5 give 250 + 200*10/100 + 5 = 275. Integer division truncates the percentage part.
     */
    public void applyTo(Actor actor) {
        Character stats = actor.actionTable;
        if (stats == null) {
            return;
        }
        int currentStat = stats.getStat(statType);
        int newStat;
        if (percentBonus != 0) {
            newStat = currentStat + stats.getBaseStat(statType) * percentBonus / 100 + flatBonus;
        } else {
            newStat = currentStat + flatBonus;
        }
        stats.setStat(statType, newStat);
    }

    @Override
    public DataRecord create() {
        return new ActorTemplate();
    }

    @Override
    public void read(DataInputStream input) throws Exception {
        // Fields are read in the fixed order byte, short, short.
        statType = input.readByte();
        percentBonus = input.readShort();
        flatBonus = input.readShort();
    }
}
