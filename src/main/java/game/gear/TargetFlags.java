/*
 * Three booleans, read in the order self, player, allies, that getValidTargets uses to choose its
 * candidate targets.
 */
package game.gear;

import java.io.DataInputStream;

public class TargetFlags {
     public boolean includesSelf;

    public boolean includesPlayer;

    public boolean includesAllies;

    public void readFrom(DataInputStream in) throws Exception {
        includesSelf = in.readBoolean();
        includesPlayer = in.readBoolean();
        includesAllies = in.readBoolean();
    }
}
