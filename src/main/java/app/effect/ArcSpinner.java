/*
 * Reveals or hides the screen as a set of pie wedges drawn in one colour on a single large circle.
 * Each update widens every wedge by speed degrees until neighbouring wedges meet. start grows the
 * wedges from zero, and reverse makes speed negative so that they shrink.
 */
package app.effect;

import engine.core.system.display.LayoutConstants;

import javax.microedition.lcdui.Graphics;

public class ArcSpinner implements Transition {

    private int segments = 8, speed = 4, color, diameter, left, top, angle = 0;

    public ArcSpinner(int segments, int speed, int color) {
        // The circle is centred on the bottom-right corner, and a radius of width plus height
        // reaches past every screen corner, so full-size wedges cover the whole screen.
        int radius = LayoutConstants.SCREEN_WIDTH + LayoutConstants.SCREEN_HEIGHT;

        this.segments = segments;
        this.speed = speed;
        this.color = color;

        diameter = radius * 2;
        left = LayoutConstants.SCREEN_WIDTH - radius;
        top = LayoutConstants.SCREEN_HEIGHT - radius;
    }

    public void start() {
        angle = 0;
        speed = Math.abs(speed);
    }

    public void reverse() {
        angle = (360 / segments) + 1;
        speed = -Math.abs(speed);
    }

    public void update() {
        angle += speed;
    }

    public void draw(Graphics graphics) {
        graphics.setColor(color);
        if (angle < 0)
            return;
        for (int i = 0; i < segments; i++) {
            int startAngle = 360 * i / segments;
            graphics.fillArc(left, top, diameter, diameter, startAngle, angle);
        }
    }

    public boolean isDone() {
        // With 8 segments and speed 4, the sweep runs 0, 4, ..., 44, 48, and it counts as done at
        // 48 because that is above 45.
        return angle < 0 || angle > 360 / segments;
    }
}
