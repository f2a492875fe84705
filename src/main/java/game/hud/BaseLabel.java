/*
 * Holds a HUD label's board, text and touch area: setFrame and setIndex rebuild the area from the
 * board, setPosition shifts it, and paint draws the board and then the text. Subclasses decide
 * selection by overriding isSelected.
 */
package game.hud;

import game.actor2.SpriteObject;

import javax.microedition.lcdui.Graphics;

import engine.core.system.geom.Frame;

/**
 * Base for HUD labels; flags -1 means no key is bound, and touchId is the touch id their area
 * is tested with.
 */
public abstract class BaseLabel extends SpriteObject
{
    public BaseLabel()
    {
        touchId = 0;
        flags = -1L;
        image = null;
        item.delay = 50;
    }

    public void setFrame(int frame)
    {
        // Changing the frame changes the board's area, so the touch area is rebuilt from its cell
        // at 0, 0.
        super.setFrame(frame);
        if(board != null)
            image = board.createPartAt(0, 0);
    }

    public void setIndex(int index)
    {
        super.setIndex(index);
        if(board != null)
            image = board.createPartAt(0, 0);
    }

    /**
     * The touch area moves with the label.
     */
    public void setPosition(int x, int y)
    {
        // The offset from the old position is passed, so this must run before super.setPosition
        // changes getX and getY.
        if(image != null)
            image.setPos(x - getX(), y - getY());
        super.setPosition(x, y);
    }

    public void setFlags(long flags)
    {
        this.flags = flags;
    }

    public Frame getImage()
    {
        return image;
    }

    public void setOffset(int offset)
    {
        if(board != null)
            board.setPos(offset);
    }

    public void update()
    {
        if(board != null)
            board.nextSub();
    }

    public void paint(Graphics g)
    {
        if(board != null)
            board.draw(g, getX(), getY());
        if(label != null)
        {
            g.setColor(labelColor);
            g.drawString(label, getX(), getY(), anchor);
        }
    }

    /**
     * Base labels are never selected.
     */
    protected boolean isSelected()
    {
        return false;
    }

    protected int touchId;
    protected long flags;
    protected String label;
    protected int labelColor;
    protected int anchor;
    protected Frame image;
}
