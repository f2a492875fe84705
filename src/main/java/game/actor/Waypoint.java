/*
 * Patrol point holding three short coordinates; read takes x, y and z in that order, and create
 * gives the blank instance that DataRecord.readList fills for each entry.
 */
package game.actor;

import java.io.DataInputStream;

public class Waypoint extends game.data2.DataRecord {
    public short x;
    public short y;
    public short z;

    public Waypoint() {}

    public Waypoint(int x, int y, int z) {
        this.x = (short) x;
        this.y = (short) y;
        this.z = (short) z;
    }

    public game.data2.DataRecord create() {
        return new Waypoint();
    }

    public void read(DataInputStream in)
        throws Exception {
        x = in.readShort();
        y = in.readShort();
        z = in.readShort();
    }
}
