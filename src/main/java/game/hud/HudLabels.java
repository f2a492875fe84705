/*
 * Keeps the HUD's buttons as static BlinkingLabels: initLayout builds the six edge and centre
 * buttons, initLabels the four text buttons, and updateAll and resetAll drive them each frame.
 * initLayout must run before updateAll or resetAll, which use the six without a null check; the
 * four text buttons are updated only once initLabels has set titleLabel. paintPanel and paintLabel
 * choose a button by a code from 1 to 4 and draw nothing for other codes.
 */
package game.hud;

import javax.microedition.lcdui.Graphics;

import engine.core.system.input.KeyCodes;
import engine.core.system.display.LayoutConstants;
import app.tiledata.Board;

public class HudLabels
{

    public HudLabels()
    {
    }

    public static void initLayout(Board board)
    {
        // Each button gets an off and on frame pair from the shared board; mirrored mode sets the
        // swap flag only on the two OK buttons.
        if(LayoutConstants.mirrored)
        {
            topLeft = new BlinkingLabel(board, 0, 1, true);
            bottomLeft = new BlinkingLabel(board, 2, 3, false);
            topRight = new BlinkingLabel(board, 4, 5, true);
            bottomRight = new BlinkingLabel(board, 6, 7, false);
        } else
        {
            topLeft = new BlinkingLabel(board, 0, 1, false);
            bottomLeft = new BlinkingLabel(board, 2, 3, false);
            topRight = new BlinkingLabel(board, 4, 5, false);
            bottomRight = new BlinkingLabel(board, 6, 7, false);
        }
        centerLeft = new BlinkingLabel(board, 8, 9, false);
        centerRight = new BlinkingLabel(board, 10, 11, false);
        topLeft.setFlags(KeyCodes.KEY_OK);
        bottomLeft.setFlags(KeyCodes.KEY_CANCEL);
        topRight.setFlags(KeyCodes.KEY_OK);
        bottomRight.setFlags(KeyCodes.KEY_CANCEL);
        // Buttons sit 15 pixels inside the screen edges; a width of 240 gives 15 and 225, and
        // mirroring exchanges the sides.
        int leftX;
        int rightX;
        if(LayoutConstants.mirrored)
        {
            rightX = 15;
            leftX = LayoutConstants.SCREEN_WIDTH - 15;
        } else
        {
            leftX = 15;
            rightX = LayoutConstants.SCREEN_WIDTH - 15;
        }
        int lineY = LayoutConstants.baseY;
        // Both OK buttons share the left position and both cancel buttons the right one.
        topLeft.setPosition(leftX, lineY);
        topRight.setPosition(leftX, lineY);
        bottomLeft.setPosition(rightX, lineY);
        bottomRight.setPosition(rightX, lineY);
        // swapped exchanges which side each centre button takes and which centre key it answers.
        if(LayoutConstants.swapped)
        {
            centerLeft.setFlags(KeyCodes.VCENTER_LEFT);
            centerRight.setFlags(KeyCodes.VCENTER_RIGHT);
            centerLeft.setPosition(rightX, lineY);
            centerRight.setPosition(leftX, lineY);
        } else
        {
            centerLeft.setFlags(KeyCodes.VCENTER_RIGHT);
            centerRight.setFlags(KeyCodes.VCENTER_LEFT);
            centerLeft.setPosition(leftX, lineY);
            centerRight.setPosition(rightX, lineY);
        }
    }

    public static void paintPanel(Graphics g, byte position)
    {
        Object label = null;
        // Only the four corner buttons can be painted here; the centre buttons have no code.
        switch(position)
        {
        default:
            break;

        case 1:
            label = topLeft;
            break;

        case 2:
            label = bottomLeft;
            break;

        case 3:
            label = topRight;
            break;

        case 4:
            label = bottomRight;
            break;
        }
        if(label != null)
            ((BlinkingLabel) (label)).paint(g);
    }

    public static void initLabels(Board board)
    {
        // Off and on frames are equal, so a press keeps the frame and the blink lasts one pass
        // through that frame's sub-frames.
        titleLabel = new BlinkingLabel(board, 0, 0, false);
        subtitleLabel = new BlinkingLabel(board, 1, 1, false);
        footerLabel = new BlinkingLabel(board, 2, 2, false);
        hintLabel = new BlinkingLabel(board, 3, 3, false);
        titleLabel.setFlags(KeyCodes.TOP);
        subtitleLabel.setFlags(KeyCodes.SECOND_LINE);
        footerLabel.setFlags(KeyCodes.FOOTER);
        hintLabel.setFlags(KeyCodes.HINT);
    }

    public static void paintLabel(Graphics g, byte type, int x, int y)
    {
        Object label = null;
        switch(type)
        {
        case 1:
            label = titleLabel;
            break;

        case 2:
            label = subtitleLabel;
            break;

        case 3:
            label = footerLabel;
            break;

        case 4:
            label = hintLabel;
            break;
        }
        // The label is moved first so its touch area follows the drawn position.
        if(label == null)
        {
            return;
        } else
        {
            ((BlinkingLabel) (label)).setPosition(x, y);
            ((BlinkingLabel) (label)).paint(g);
            return;
        }
    }

    public static void updateAll()
    {
        bottomRight.update();
        topRight.update();
        bottomLeft.update();
        topLeft.update();
        centerLeft.update();
        centerRight.update();
        // Only titleLabel is checked; the other three are created with it in initLabels.
        if(titleLabel != null)
        {
            titleLabel.update();
            subtitleLabel.update();
            footerLabel.update();
            hintLabel.update();
        }
    }

    /**
     * Only the six layout buttons are reset; the text buttons keep any blink in progress.
     */
    public static void resetAll()
    {
        bottomRight.reset();
        topRight.reset();
        bottomLeft.reset();
        topLeft.reset();
        centerLeft.reset();
        centerRight.reset();
    }

    public static BlinkingLabel bottomRight;
    public static BlinkingLabel topRight;
    public static BlinkingLabel bottomLeft;
    public static BlinkingLabel topLeft;
    public static BlinkingLabel centerLeft;
    public static BlinkingLabel centerRight;
    public static BlinkingLabel titleLabel;
    public static BlinkingLabel subtitleLabel;
    public static BlinkingLabel footerLabel;
    public static BlinkingLabel hintLabel;
}
