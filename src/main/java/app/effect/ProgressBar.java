/*
 * Drives a panel image through a 0 to 100 percentage: start counts up and reverse counts down.
 * Each update moves the value by step and clamps it at the end, which also sets done.
 */
package app.effect;

import game.hud.Renderer;

import javax.microedition.lcdui.Graphics;

public class ProgressBar implements Transition {

    private int imageId;
    private byte step;
    private byte progress;
    private boolean done;
    private byte mode;

    public ProgressBar(int imageId, int step) {
        this.imageId = imageId;
        this.step = (byte) step;
    }

    public void start() {
        mode = 1;
        progress = 0;
        done = false;
    }

    public void reverse() {
        mode = 2;
        progress = 100;
        done = false;
    }

    public void draw(Graphics graphics) {
        // At zero nothing is drawn, so a finished reverse leaves the panel hidden.
        if (progress > 0) {
            Renderer.drawPanel(graphics, imageId, progress);
        }
    }

    public boolean isDone() {
        return done;
    }

    public void update() {
        if (done) return;
        // Mode stays 0 until start or reverse runs, so until then update changes nothing and
        // isDone stays false. With step 30, start gives 30, 60, 90 and then 100.
        switch (mode) {
            case 1:
                progress += step;
                if (progress >= 100) {
                    progress = 100;
                    done = true;
                }
                break;
            case 2:
                progress -= step;
                if (progress <= 0) {
                    progress = 0;
                    done = true;
                }
                break;
        }
    }
}
