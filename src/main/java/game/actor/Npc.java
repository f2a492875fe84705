/*
 * Runs a waypoint-following NPC: readState loads saved fields, update places it, builds a
 * WaypointMover and picks a state, and tick advances that state each frame. State 2 follows the
 * mover, 3 waits out a jump, 4 faces the hero for a countdown, and 1 rests. render and drawOverlay
 * share the board, badge and health bar set up in update.
 */
package game.actor;

import game.GameCanvas;
import game.data2.DataRecord;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.tiledata.Board;

/**
 * A non-player character: a map object whose waypoints are held in items; the cursor moves it
 * between them, and exit() runs the configured transition.
 */
public class Npc extends Character
{
    public int type2, effectId;
    protected byte mode, tier, slot;
    protected int timer2;
    private byte selected;
    private Vector items;
    private Board iconA, iconB;
    protected boolean visible;
    public WaypointMover cursor;

    public Npc()
    {
        visible = true;
        items = new Vector();
        item.delay = 12;
    }

    protected void onStateEntered(byte toState)
    {
        switch(toState)
        {
        case 1:
            changeDirection((byte)1);
            break;

        // The countdown lasts 50 ticks: tick decrements it and, when it reaches 0, restores the
        // state that was active before 4.
        case 4:
            timer2 = 50;
            changeDirection((byte)1);
            faceTowards(game.GameEngine.world.hero);
            break;
        }
    }

    /**
     * Only waypoint 0 follows x and y: an empty list gets one with a zero wait, otherwise its
     * coordinates are overwritten, narrowed to short.
     */
    public void setItemPos(int x, int y)
    {
        if(items.size() == 0)
        {
            items.addElement(new Waypoint(x, y, 0));
            return;
        } else
        {
            Waypoint waypoint = (Waypoint)items.elementAt(0);
            waypoint.x = (short)x;
            waypoint.y = (short)y;
            return;
        }
    }

    /**
     * Fields are read in a fixed order that must match the writer; the waypoint list replaces the
     * constructor's empty one, and size later becomes the mover's speed.
     */
    public void readState(DataInputStream in)
        throws Exception
    {
        item.itemId = in.readShort();
        int target = in.readInt();
        item.setPosition(target);
        mode = in.readByte();
        visible = in.readBoolean();
        tier = in.readByte();
        type2 = in.readByte();
        effectId = in.readInt();
        slot = in.readByte();
        items = DataRecord.readList(in, new Waypoint());
        label = in.readUTF();
        setActive(in.readBoolean());
        eventId = in.readShort();
        size = in.readByte();
    }

    /**
     * Setup after readState: places the NPC on its selected waypoint, builds the cursor, and
     * picks state 2 (patrol) only when there is more than one waypoint.
     */
    public void update()
    {
        prepare();
        changeDirection((byte)1);
        if(mode >= 0)
            board.setPos(mode);
        stepBack(0);
        // At least one waypoint is required here, as elementAt throws on an empty Vector.
        Waypoint waypoint = (Waypoint)items.elementAt(selected);
        setPosition(waypoint.x, waypoint.y);
        iconA = game.ResourceCache.getSpriteSetById(5010004);
        iconA.setPos(1);
        cursor = new WaypointMover(this);
        // slot becomes the mover's mode; the mover shares this list rather than a copy and starts
        // forward.
        cursor.setStep(size, slot);
        cursor.setItems(items, selected, true);
        if(items.size() > 1)
            setState((byte)2);
        else
            setState((byte)1);
        processEvent();
        // Tier 1 shows badge frame 0, tier 2 frame 1; zero or less shows none.
        if(tier > 0)
        {
            iconB = game.ResourceCache.getSpriteSetById(1003001);
            iconB.setPos(tier - 1);
        }
    }

    public void handleJump(game.command.Command cmd)
    {
        super.handleJump(cmd);
        setState((byte)3);
    }

    public void tick()
    {
        switch(getState())
        {
        case 2: // '\002'
            cursor.update();
            updateFacing((byte)2);
            break;

        // After a jump the NPC holds state 3 until movement stops, then rests in state 1.
        case 3: // '\003'
            clearMovingIfIdle();
            if(!moving2)
                setState((byte)1);
            break;

        case 4: // '\004'
            timer2--;
            if(timer2 <= 0)
                setState(getPreviousState());
            break;
        }
        updateMoving();
    }

    public void exit()
    {
        quest.TaskScreen.getInstance().clearItems();
        // Types 1 and 2 run effectId as a script only when it is positive, type 3 opens screen 8;
        // every type clears the task screen and notifies the task manager.
        if(type2 == 1)
        {
            if(effectId > 0)
                GameCanvas.runScript(effectId);
        } else
        if(type2 == 2)
        {
            if(effectId > 0)
                GameCanvas.runScript(effectId);
        } else
        if(type2 == 3)
            game.GameEngine.getInstance().setScreen((byte)8);
        quest.TaskManager.getInstance().onTrigger(this);
    }

    public void render(Graphics g)
    {
        if(isDone())
            return;
        if(!active)
            return;
        if(visible)
            Character.sharedRenderer.draw(g, getScreenX(), getScreenY());
        if(board != null)
        {
            int x = getScreenX();
            int y = getScreenY();
            board.draw(g, x, y);
            if(iconB != null)
            {
                iconB.nextSub();
                // The badge animates and sits 60 pixels above the NPC.
                iconB.draw(g, x, y - 60);
            }
        }
        healthBar.draw(g);
        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, centring the label 3 pixels below the
        // NPC's point; labels ending in "null" or empty are skipped.
        if(label.endsWith("null"))
            return;
        if(label.equals(""))
        {
            return;
        } else
        {
            g.setColor(labelColor);
            g.drawString(label, getScreenX(), getScreenY() + 3, 17);
            return;
        }
    }

    public void drawOverlay(Graphics g, game.KeyState keyState, int x, int y)
    {
        if(label == null)
            return;
        if(label.equals("null"))
            return;
        if(keyState.isLabelShown())
        {
            g.setColor(0xf2da92);
            g.drawString(label, x, y + 3, 17);
        }
        if(keyState.isIconShown())
        {
            iconA.draw(g, x, y);
            iconA.nextSub();
        } else
        {
            // Without the icon, a 2x2 pure green dot centred on x, y marks the NPC.
            g.setColor(65280);
            g.fillRect(x - 1, y - 1, 2, 2);
        }
        if(healthBar.secondary != null)
        {
            healthBar.secondary.draw(g, x, y - 4);
            healthBar.secondary.nextSub();
        }
    }

    protected void applyFacing(byte state, byte direction)
    {
        // The moving state uses frames 4 above the direction index: index 1 gives frame 5 in state
        // 2 and frame 1 otherwise.
        int boardIndex = Character.toDirectionIndex(direction);
        switch(state)
        {
        case 1: // '\001'
        default:
            break;

        case 2: // '\002'
            boardIndex += 4;
            break;
        }
        board.setPos(boardIndex);
    }
}
