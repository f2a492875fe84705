package game.actor;

import anim.Motion;
import game.actor2.Actor;

/**
 * Replays an attached Motion each tick, copying its position onto this actor.
 */
public class FollowAi extends Actor {

    private Motion moving2;


    protected void applyFacing(byte action, byte direction) {

    }

    public void setMotion(Motion motion) {
        moving2 = motion;
    }

    // follows the attached motion until it is done

    public void tick() {
        if (this.isDone())
            return;
        if (moving2 == null)
            return;
        moving2.step();
        setPosition(moving2.getX(), moving2.getY());
        // Once the motion reports done, the actor is released (done); the motion stays attached.
        if (moving2.isDone()) {
            release(true);
        }
    }
}
