/*
 * Reads an effect type, a short array and a list of RewardData follow-ups. apply computes an
 * amount for the type and passes it to one of four actor callbacks, then spawns every follow-up as
 * a world item attached to the actor.
 */
package game.gear;

import game.GameEngine;
import game.actor2.Actor;
import game.data2.DataRecord;

import java.io.DataInputStream;
import java.util.Vector;

public class EffectTemplate extends DataRecord {
    private byte effectType;

    private short[] amounts;

    private Vector followUps;

    /**
     * amounts[0] is a percentage and amounts[1] a flat value. Example: type 1 with amounts {50,
     * 10} and getExtraA 40 gives 10 + 40*50/100 = 30 for onChange. Types 3 and 4 scale by
     * getExtraB instead. An unknown type skips the callback but still spawns the follow-ups.
     */
    public void apply(Actor actor) {
        int amount = 0;
        switch (effectType) {
            case 1:
                if (amounts[0] == 0) {
                    amount = amounts[1];
                } else {
                    amount = amounts[1] + actor.getExtraA() * amounts[0] / 100;
                }
                actor.onChange(amount);
                break;
            // Type 2 ignores amounts[0] and always passes the flat value.
            case 2:
                //fixed
                amount = amounts[1];
                actor.onEvent(amount);
                break;
            case 3:
                if (amounts[0] == 0) {
                    amount = amounts[1];
                } else {
                    amount = amounts[1] + actor.getExtraB() * amounts[0] / 100;
                }
                actor.onSpecial(amount);
                break;
            case 4:
                if (amounts[0] == 0) {
                    amount = amounts[1];
                } else {
                    amount = amounts[1] + actor.getExtraB() * amounts[0] / 100;
                }
                actor.onSelect(amount);
                break;
        }
        // Follow-ups run for every effect type. Each one is spawned on the actor with type byte 3,
        // using its start time, duration and kind.
        for (int i = 0; i < followUps.size(); i++) {
            RewardData info = (RewardData) followUps.elementAt(i);
            GameEngine.world.spawnItemAt(info.startTime, info.duration, (byte) 3, actor, info.kind);
        }
    }

    @Override
    public DataRecord create() {
        return new EffectTemplate();
    }

    @Override
    public void read(DataInputStream input) throws Exception {
        effectType = input.readByte();
        amounts = readShorts(input);
        followUps = readList(input, new RewardData());
    }
}
