package app.effect;

import javax.microedition.lcdui.Graphics;

/**
 * A screen transition run frame by frame: start plays it forward, reverse plays it back, and
 * isDone reports the end of either.
 */
public interface Transition {

    void start();

    void reverse();

    /**
     * Advances one frame of whichever run was started last.
     */
    void update();

    void draw(Graphics graphics);

    boolean isDone();
}
