/*
 * Covers or uncovers a grid area with one filled rectangle per cell, each centred in its cell and
 * scaled from zero to full cell size over a number of steps. start grows the rectangles and
 * reverse shrinks them. update moves progress by one step and recomputes the size, and draw paints
 * every cell at that size.
 */
package app.effect;

import engine.core.system.display.LayoutConstants;

import javax.microedition.lcdui.Graphics;

public class RectGrid implements Transition {

    private int steps;
    private int currentWidth;
    private byte direction;
    private boolean finished;
    private int color;
    private int currentHeight;
    private int progress;
    private byte columns;
    private byte rows;
    private int cellWidth;
    private int cellHeight;

    public RectGrid(int columns, int rows, int steps, int color) {
        this.steps = steps;
        this.color = color;
        this.columns = (byte) columns;
        this.rows = (byte) rows;
        cellWidth = LayoutConstants.GRID_WIDTH / this.columns;
        cellHeight = LayoutConstants.GRID_HEIGHT / this.rows;
    }

    public void start() {
        progress = 0;
        currentWidth = 0;
        currentHeight = 0;
        finished = false;
        direction = 1;
    }

    public void reverse() {
        progress = steps;
        // Full size is set here so that the first draw after reverse shows whole cells before any
        // update runs.
        currentWidth = cellWidth;
        currentHeight = cellHeight;
        finished = false;
        direction = 2;
    }

    public boolean isDone() {
        return finished;
    }

    public void update() {
        if (finished) return;
        switch (direction) {
            case 1:
                progress++;
                if (progress >= steps) {
                    progress = steps;
                    finished = true;
                }
                break;
            case 2:
                progress--;
                if (progress <= 0) {
                    progress = 0;
                    finished = true;
                }
                break;
        }
        // Sizes are computed after the clamp, so the finishing update already yields full or zero
        // size; with cellWidth 40 and steps 4, growing gives 10, 20, 30, 40.
        currentWidth = cellWidth * progress / steps;
        currentHeight = cellHeight * progress / steps;
    }

    public void draw(Graphics graphics) {
        if (currentWidth <= 0 || currentHeight <= 0)
            return;

        graphics.setColor(color);

        // Centres start half a cell in and repeat every cell width while they lie inside the grid.
        for (int x = cellWidth / 2; x < LayoutConstants.GRID_WIDTH; x += cellWidth) {
            for (int y = cellHeight / 2; y < LayoutConstants.GRID_HEIGHT; y += cellHeight) {
                graphics.fillRect(
                        x - currentWidth / 2,
                        y - currentHeight / 2,
                        currentWidth,
                        currentHeight
                );
            }
        }
    }
}
