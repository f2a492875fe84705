/*
 * Decides whether an actor has entered a rectangular sensing area and whether it has left it
 * again. A trigger reads its flags from a stream, receives its rectangle through setArea, and is
 * then polled each frame. isTriggered can report entry only while inactive, and isLeaving can
 * report exit only while active. A caller therefore calls activate after a hit and deactivate
 * after an exit, so it fires once per visit. With crossing set, overlap alone is not enough: the
 * previous and current positions must straddle an edge on an allowed side.
 */
package game.world;

import java.io.DataInputStream;

import engine.core.system.geom.Frame;
import game.actor2.Actor;

/**
 * 触发器：通过玩家与专用感应区域的碰撞检测触发事件。
 */
public class AreaTrigger {

	public short id = 0;
	
	/* 穿越掩码 */
	/** true 时按穿越方向判定，false 时碰撞即触发 */
	public boolean crossing = false;
	/** true 从左方向移动触发有效 */
	public boolean fromLeft = true;
	/** true 从右方向移动触发有效 */
	public boolean fromRight = true;
	/** true 从上方向移动触发有效 */
	public boolean fromTop = true;
	/** true 从下方向移动触发有效 */
	public boolean fromBottom = true;
	
	/** 全屏检测 */
	public boolean fullScreen = false;

	/** 穿越检测是否有效 */
	private boolean active;
	
	/** 感应区域 */
	private Frame area = new Frame();

	public AreaTrigger() {
	}

	public void load(DataInputStream dis) throws Exception {
		id = dis.readShort();
		crossing = dis.readBoolean();
		fromLeft = dis.readBoolean();
		fromRight = dis.readBoolean();
		fromTop = dis.readBoolean();
		fromBottom = dis.readBoolean();
		fullScreen = dis.readBoolean();
	}

	public void setArea(Frame area) {
		// The field keeps its own Frame instance, and the argument's values are set into it.
		this.area.set(area);
	}

	private Frame buildArea(Actor p) {
		// A new Frame is built on each call, so replacing it with the viewport bounds for
		// fullScreen never overwrites the stored area.
		Frame temp = new Frame(area);
		if(fullScreen)
			temp.set(Actor.gameState.getViewport().getBounds());
		return temp;
	}
	/**
	 * 判断执行体是现在触发脚本的坐标范围
	 */
	public boolean isTriggered(Actor p) {
		if(!active) {
			Frame temp = buildArea(p);
			if(p.collidesWith(temp)) {
				if(!crossing)
					return true;
				else {
					int x = p.getX();
					int y = p.getY();
					short preX = p.getPrevX();
					short preY = p.getPrevY();
					int left = temp.x;
					int right = temp.x+temp.width;
					int top = temp.y;
					int bottom = temp.y+temp.height;
					// Entry from the left, for example, needs left=100, preX=96 and x=102. The
					// previous position must lie strictly outside the edge and the current one on
					// or past it.
					if(fromLeft && preX<left && x>=left) return true;
					if(fromRight && preX>right && x<=right) return true;
					if(fromTop && preY<top && y>=top) return true;
					if(fromBottom && preY>bottom && y<=bottom) return true;
					
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断执行体是否离开感应区域
	 */
	public boolean isLeaving(Actor p) {
		if(active && !p.collidesWith(buildArea(p)))
			return true;
		else
			return false;
	}
	
	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}
}
