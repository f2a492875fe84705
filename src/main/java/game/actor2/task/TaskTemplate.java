/*
 * A record read from a stream that configures a Task: its duration and interval, measured in
 * update calls, and four lists of templates. read takes two shorts and then the four lists in a
 * fixed order that has to match the data layout. create gives DataRecord a fresh instance to read
 * into.
 */
package game.actor2.task;

import game.data2.DataRecord;
import game.gear.ActorTemplate;
import game.gear.EffectTemplate;
import game.gear.RewardData;

import java.io.DataInputStream;
import java.util.Vector;

public class TaskTemplate extends DataRecord
{
  /**
   * 0 makes the task instant; a negative value stops update from doing anything.
   */
  public short duration;
  /**
   * A value of 0 or less turns off the periodic triggers and spawns.
   */
  public short interval;
  public Vector actorTemplates = new Vector(); // 由 startActors 激活的模板
  public Vector spawnTemplates = new Vector(); // 仅在开始时生成一次的Actor
  public Vector effectTemplates = new Vector(); // 周期性生成的Actor

  public Vector triggerTemplates = new Vector(); // 周期性执行的动作

  public DataRecord create()
  {
    return new TaskTemplate();
  }

  public void read(DataInputStream stream) throws Exception
  {
    this.duration = stream.readShort();
    this.interval = stream.readShort();
    this.actorTemplates = DataRecord.readList(stream, new ActorTemplate());
    this.spawnTemplates = DataRecord.readList(stream, new RewardData());
    this.effectTemplates = DataRecord.readList(stream, new RewardData());
    this.triggerTemplates = DataRecord.readList(stream, new EffectTemplate());
  }
}
