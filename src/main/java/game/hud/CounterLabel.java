/*
 * Builds a label whose board comes from a motion target, showing the given frame with part 0 as
 * its touch area.
 */
package game.hud;

import engine.core.system.geom.Frame;

public class CounterLabel extends BaseLabel
{

    public CounterLabel(int motionTarget, int frame)
    {
        item.setPosition(motionTarget);
        prepare();
        if(board != null)
        {
            board.setPos(frame);
            image = new Frame();
            image = board.createPart(0);
        }
    }
}
