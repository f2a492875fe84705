/*
 * Moves its Character along a tile path one step per call. moveTo converts pixels to tiles, and
 * setTarget asks GameState.findPath for the node list, which step consumes from the end, so the
 * last element is the next node. Each step moves the owner toward that node's tile centre by at
 * most getWidth() on x and getHeight() on y. It returns flag bits: DIR_ARRIVED at the end of the
 * path, otherwise DIR_STAY plus any turn bits.
 */
package game.actor;

import game.actor2.Actor;
import game.GameState;

import java.util.Vector;

/**
 * PathMover - 路径移动器
 *
 * 管理从起点到终点的路径移动，支持路径点移动
 */
public class PathMover {
    private Character owner;

    // 路径点列表
    protected Vector waypoints = new Vector();

    // 移动状态
    private short stepCount = 0;
    private boolean moving = false;

    /**
     * ARRIVED and STAY use bits of their own, so callers can test each flag with &.
     */
    public static final byte DIR_ARRIVED = 16;
    public static final byte DIR_LEFT = 1;
    public static final byte DIR_RIGHT = 2;
    public static final byte DIR_UP = 4;
    public static final byte DIR_DOWN = 8;
    public static final byte DIR_STAY = 32;

    // 目标位置
    protected short targetX;
    protected short targetY;

    public PathMover(Character owner) {
        this.owner = owner;
    }

    // 移动控制
    public void setMoving(boolean moving) {
        this.moving = moving;
        stepCount = 0;
    }

    public byte step() {
        byte result = DIR_STAY;

        int currentX = owner.getX();
        int currentY = owner.getY();

        GameState g = Actor.gameState;

        if (waypoints.size() > 0) {
            // 取下个目标
            PathNode next = (PathNode) waypoints.lastElement();
            // Targets are tile centres; e.g. 16-pixel tiles add 8 to the tile's pixel origin.
            int centerx = g.getTileWidth() / 2;
            int x = g.tileToPixelX(next.x) + centerx;
            int centery = g.getTileHeight() / 2;
            int y = g.tileToPixelY(next.y) + centery;

            // 获取移动速度
            int movingRateX = owner.getWidth();
            int movingRateY = owner.getHeight();

            // A node counts as reached when the owner is strictly closer than one step on both
            // axes; it is then popped and the next node becomes the target.
            if (reached(currentX, currentY, x, y, movingRateX, movingRateY)) {
                waypoints.removeElement(next);
                if (waypoints.size() == 0) {
                    // At the last node the owner is snapped onto it exactly.
                    owner.setPosition(x, y);

                    result = DIR_ARRIVED;
                    setMoving(false);
                    return result;

                }
                // 从路径点弹出

                PathNode nextTmp = (PathNode) waypoints.lastElement();

                x = g.tileToPixelX(nextTmp.x) + centerx;
                y = g.tileToPixelY(nextTmp.y) + centery;

                int tx = owner.getTileX();
                int ty = owner.getTileY();

                byte dir = owner.getDirection();

                // 如果目标位于 哪个方向 ,就往哪个方向行进

                if (tx < nextTmp.x) {
                    if (owner.getDirection() != 4)
                        result += DIR_RIGHT; 
                } else if (tx > nextTmp.x) {
                    if (dir != 3) {
                        result++;
                    }
                }

                if (ty < nextTmp.y) {
                    if (dir != 2) {
                        result += DIR_DOWN;
                    }
                } else if (ty > nextTmp.y) {
                    if (dir != 1) {
                        result += DIR_UP;
                    }
                }
            }

            // Closer than one step snaps onto the target; e.g. rate 5 and 3 pixels away lands
            // exactly.
            if (Math.abs(currentX - x) < movingRateX) {
                currentX = (short) x;
            } else if (currentX > x) {
                currentX -= movingRateX;
            } else if (currentX < x) {
                currentX += movingRateX;
            }

            if (Math.abs(currentY - y) < movingRateY) {
                currentY = (short) y;
            } else if (currentY > y) {
                currentY -= movingRateY;
            } else if (currentY < y) {
                currentY += movingRateY;
            }

            owner.setPosition(currentX, currentY);
            stepCount++;
        } else {
            // 路径已走完,设置为空闲状态
            result = DIR_ARRIVED;
            setMoving(false);
        }

        return result;
    }

    //距离判定

    private boolean reached(int x, int y, int x2, int y2, int distX, int distY) {
        boolean result = false;
        if (Math.abs(x - x2) < distX && Math.abs(y - y2) < distY) {
            result = true;
        }
        return result;
    }

    public void moveTo(int x, int y) {
        GameState level = Actor.gameState;
        if (level != null) {
            setTarget(level.toTileX(x), level.toTileY(y));
        }
    }

    /**
     * Plots a navigation path
     */
    public void setTarget(int x, int y) {
        GameState g = Actor.gameState;

        // Nothing is planned without a GameState or when the owner already stands on the target
        // tile; otherwise the old path is replaced.
        if (g != null && (owner.getTileX() != x || owner.getTileY() != y)) {

            targetX = (short) x;
            targetY = (short) y;

            waypoints = g.findPath(owner.getTileX(), owner.getTileY(), targetX, targetY, false, false);

        }

    }

}
