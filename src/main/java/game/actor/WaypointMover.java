/*
 * Moves a sprite along a list of waypoints by alternating two states: 1 steps a LinearMover toward
 * the current waypoint and copies its position to the owner, 2 counts down that waypoint's z value
 * as a wait. moveCursor chooses the next waypoint by mode: 1 goes back and forth, 2 walks the list
 * and jumps back to the other end, 3 stops at the last. setItems must be called before update.
 */
package game.actor;

import game.actor2.SpriteObject;

import java.util.Vector;

import anim.LinearMover;

public class WaypointMover
{

    public WaypointMover(SpriteObject owner)
    {
        // Starting in the wait state with a zero counter makes the first update pick the next
        // waypoint at once.
        state = 2;
        this.owner = owner;
        anim = new LinearMover();
        anim.setPosition(owner.getX(), owner.getY());
    }

    public void setStep(int speed, byte mode)
    {
        anim.setSpeed(speed, 0);
        direction = mode;
    }

    public void setItems(Vector list, int startIndex, boolean forward)
    {
        items = list;
        index = (short)startIndex;
        wrap = forward;
        moved = false;
    }

    public Waypoint currentItem()
    {
        return (Waypoint)items.elementAt(index);
    }

    public void update()
    {
        // With one waypoint or none, nothing moves.
        if(items.size() <= 1)
            return;
        switch(state)
        {
        default:
            break;

        case 1: // '\001'
            boolean inRange = anim.step();
            owner.setPosition(anim.getX(), anim.getY());
            // When step reports arrival, the wait for the reached waypoint begins; a z of 30 means
            // 30 updates before moving on.
            if(inRange)
                resetDelay();
            break;

        case 2: // '\002'
            delayCounter--;
            if(delayCounter <= 0)
            {
                // Set before the move, so a wrap that waits again keeps its wait state.
                state = 1;
                moveCursor();
            }
            break;
        }
    }

    private void applyCursor()
    {
        owner.setPosition(currentItem().x, currentItem().y);
    }

    private void resetDelay()
    {
        state = 2;
        delayCounter = currentItem().z;
    }

    private void refresh()
    {
        // The path starts at the owner's current position, so a move resumes from wherever the
        // sprite stands.
        anim.setPath(owner.getX(), owner.getY(), currentItem().x, currentItem().y);
    }

    private void moveCursor()
    {
        switch(direction)
        {
        default:
            break;

        case 1: // '\001'
            if(wrap)
            {
                if(index < items.size() - 1)
                {
                    index++;
                    refresh();
                } else
                {
                    // Back and forth: with three waypoints, starting at 0 forward, the visits are
                    // 0, 1, 2, 1, 0, 1, 2.
                    wrap = false;
                    index = (short)(items.size() - 2);
                    refresh();
                }
            } else
            if(index > 1)
            {
                index--;
                refresh();
            } else
            {
                index = 0;
                wrap = true;
                refresh();
            }
            break;

        case 2: // '\002'
            if(wrap)
            {
                if(index < items.size() - 1)
                {
                    index++;
                    refresh();
                } else
                {
                    // This mode jumps straight to the first waypoint without a path and waits
                    // there.
                    index = 0;
                    applyCursor();
                    resetDelay();
                }
            } else
            if(index > 0)
            {
                index--;
                refresh();
            } else
            {
                index = (short)(items.size() - 1);
                applyCursor();
                resetDelay();
            }
            break;

        case 3: // '\003'
            if(index < items.size() - 1)
            {
                index++;
                refresh();
            } else
            {
                // At the last waypoint no new path is set.
                moved = true;
            }
            break;
        }
    }

    private SpriteObject owner;
    private Vector items;
    private short index;
    private boolean wrap;
    private byte direction;
    private LinearMover anim;
    private boolean moved = false;
    private byte state;
    private int delayCounter;
}
