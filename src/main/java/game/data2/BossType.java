/*
 * Describes a boss type as a binary record: a key, a cost range, several short parameters and
 * three StatModifier frame sets, each of which reads its own fields after the fixed ones.
 */
package game.data2;

import java.io.DataInputStream;

public class BossType extends DataRecord {

   public int minCost;
   public int maxCost;
   public short interval;
   public short delay;
   public short count;
   public short range;
   public short weight;
   public short attack;
   public short spawnTicks;
    public game.combat.StatModifier idleFrames = new game.combat.StatModifier();
    public game.combat.StatModifier moveFrames = new game.combat.StatModifier();
    public game.combat.StatModifier attackFrames = new game.combat.StatModifier();

   public void read(DataInputStream in) throws Exception {
      this.key = in.readShort();
      this.minCost = in.readInt();
      this.maxCost = in.readInt();
      this.interval = in.readShort();
      this.delay = in.readShort();
      this.count = in.readShort();
      this.range = in.readShort();
      // The stream order here is attack, spawnTicks, then weight, which differs from the field
      // declaration order; the three modifier reads must follow all the fixed fields.
      this.attack = in.readShort();
      this.spawnTicks = in.readShort();
      this.weight = in.readShort();
      this.idleFrames.read(in);
      this.moveFrames.read(in);
      this.attackFrames.read(in);
   }

   public DataRecord create() {
      return new BossType();
   }
}
