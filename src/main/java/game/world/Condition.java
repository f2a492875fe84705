package game.world;

import java.io.DataInputStream;

import game.SaveManager;
import quest.TaskManager;

public class Condition {
	public short id;
	private short requiredEvent;
	private short excludedEvent;
	private short requiredTask; // 任务索引号
	private short excludedTask; // 任务索引号
	
	public void load(DataInputStream dis) throws Exception {
		id = dis.readShort();
		requiredEvent = dis.readShort();
		excludedEvent = dis.readShort();
		requiredTask = dis.readShort();
		excludedTask = dis.readShort();
	}
	
	/**
	 * Every nonzero index must pass: requiredEvent set to 1, excludedEvent not set to 1, task
	 * requiredTask completed, task excludedTask not completed. Zero or negative values skip a check.
	 */
	public boolean check() {
		if(requiredEvent > 0 && SaveManager.playerState.getEventState(requiredEvent) != 1)
			return false;
		if(excludedEvent > 0 && SaveManager.playerState.getEventState(excludedEvent) == 1)
			return false;
		if(requiredTask > 0 && !TaskManager.getInstance()
				.isCompleted(requiredTask))
			return false;
		if(excludedTask > 0 &&	TaskManager.getInstance()
				.isCompleted(excludedTask))
			return false;
		return true;
	}
}
