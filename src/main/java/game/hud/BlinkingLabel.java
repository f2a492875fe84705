/*
 * A HUD button that flashes when its key is pressed or its area touched. update polls isSelected
 * while idle and switches the board to the on frame, and tick plays that frame once before
 * returning to the off frame and flagging done for that single update. Without a board, the text
 * is instead nudged vertically through BLINK_OFFSETS.
 */
package game.hud;

import game.GameCanvas;

import javax.microedition.lcdui.Graphics;

import engine.core.system.display.InputState;
import engine.core.system.display.Renderer;
import app.tiledata.Board;

public class BlinkingLabel extends BaseLabel
{
    public BlinkingLabel(Board board, int frameOff, int frameOn, boolean swap)
    {
        // Each label copies the shared board so its frame and sub-frame stay its own.
        this.board = new Board(board);
        offFrame = (short)frameOff;
        altFrame = (short)frameOff;
        onFrame = (short)frameOn;
        this.board.setPos(frameOff);
        if(swap)
            this.board.setCellValue(2);
        image = this.board.createPartAt(0, 0);
        flipped = false;
    }

    private void activate()
    {
        if(active)
            return;
        else
            showOn();
    }

    private void showOn()
    {
        if(board != null)
            board.setPos(onFrame);
        blinkIndex = 0;
        active = true;
    }

    private void showOff()
    {
        if(board != null)
            showFrame();
        blinkIndex = 0;
        active = false;
    }

    public void reset()
    {
        if(board != null)
            showFrame();
        blinkIndex = 0;
        active = false;
    }

    private void showFrame()
    {
        if(flipped)
            board.setPos(altFrame);
        else
            board.setPos(offFrame);
    }

    public void paint(Graphics g)
    {
        if(board != null)
        {
            board.draw(g, getX(), getY());
            return;
        }
        if(text == null)
            return;
        if(!active)
            Renderer.drawText(g, text, getX(), getY(), anchor);
        else
            Renderer.drawText(g, text, getX(), getY() + BLINK_OFFSETS[blinkIndex], anchor);
    }

    public void update()
    {
        if(!active)
            updateBlink(touchId);
        tick();
    }

    private void tick()
    {
        // done is cleared every tick, so isDone is true only on the update that ended the blink.
        done = false;
        if(active)
            if(board != null)
            {
                // The blink ends after the last sub-frame of the on frame has shown; nextSub still
                // runs afterwards, advancing the off frame.
                if(board.getPos() == onFrame && board.isLastSub())
                {
                    showOff();
                    done = true;
                }
                board.nextSub();
            } else
            {
                blinkIndex++;
                // The activating update also ticks, so the text is painted at offsets 3, -1 and 0,
                // and the fourth tick ends the blink.
                if(blinkIndex >= BLINK_OFFSETS.length)
                {
                    showOff();
                    done = true;
                }
            }
        else
        if(board != null)
            board.nextSub();
    }

    public void setFrame(int frame)
    {
        super.setFrame(frame);
        // Unlike the base class, the touch area is built from cell 0 of the board.
        if(board != null)
            image = board.createPartFromCell(0);
    }

    public void setIndex(int index)
    {
        super.setIndex(index);
        if(board != null)
            image = board.createPartFromCell(0);
    }

    public boolean isDone()
    {
        return done;
    }

    private void updateBlink(int i)
    {
        if(isSelected())
            activate();
    }

    protected boolean isSelected()
    {
        boolean result = false;
        // Either a pressed key or a touch inside the area selects the label; without an area only
        // the key counts.
        if(flags != -1L && InputState.current.isPressed(flags))
            result = true;
        if(image != null && GameCanvas.isAreaTouched(image, touchId))
            result = true;
        return result;
    }

    private boolean active;
    private String text;
    private short offFrame;
    private short onFrame;
    private short altFrame;
    private short blinkIndex;
    // vertical text offsets for each step of the blink
    private static final byte BLINK_OFFSETS[] = {
        1, 3, -1, 0
    };
    private boolean flipped;
    private boolean done;
}
