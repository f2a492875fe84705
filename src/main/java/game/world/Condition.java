package game.world;

import java.io.DataInputStream;

import game.SaveManager;
import quest.TaskManager;

public class Condition {
	public short minX;
	private short flagA;
	private short flagB;
	private short flagC; // 任务索引号
	private short flagD; // 任务索引号
	
	public void load(DataInputStream dis) throws Exception {
		minX = dis.readShort();
		flagA = dis.readShort();
		flagB = dis.readShort();
		flagC = dis.readShort();
		flagD = dis.readShort();
	}
	
	/**
	 * Every nonzero index must pass: flagA set to 1, flagB not set to 1, task flagC completed,
	 * task flagD not completed. Zero or negative values skip a check.
	 */
	public boolean check() {
		if(flagA > 0 && SaveManager.playerState.getEventState(flagA) != 1)
			return false;
		if(flagB > 0 && SaveManager.playerState.getEventState(flagB) == 1)
			return false;
		if(flagC > 0 && !TaskManager.getInstance()
				.isCompleted(flagC))
			return false;
		if(flagD > 0 &&	TaskManager.getInstance()
				.isCompleted(flagD))
			return false;
		return true;
	}
}
