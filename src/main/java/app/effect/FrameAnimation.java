/*
 * Plays a fixed number of frames, each filling the background with the next value from an int
 * array; start and reverse both rewind to the first frame.
 */
package app.effect;

import engine.core.system.display.Renderer;

import javax.microedition.lcdui.Graphics;

public class FrameAnimation implements Transition {

    private int[] frames;
    private int frameCount;
    private int frameIndex;

    public FrameAnimation(int[] frames, int frameCount) {
        this.frames = frames;
        this.frameCount = frameCount;
    }

    public void start() {
        frameIndex = 0;
    }

    public void reverse() {
        frameIndex = 0;
    }

    public void draw(Graphics graphics) {
        if (!isDone()) {
            // The modulo cycles through the array when frameCount exceeds its length; for example,
            // three entries with frameCount 5 give indices 0, 1, 2, 0, 1.
            int index = frameIndex % frames.length;
            Renderer.fillBackground(graphics, frames[index]);
        }
    }

    public boolean isDone() {
        return frameIndex >= frameCount;
    }

    public void update() {
        if (!isDone()) {
            frameIndex++;
        }
    }
}
