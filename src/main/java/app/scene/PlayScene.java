/*
 * Map viewer laid over the game world. init builds a full-screen frame as the view window,
 * attaches the engine's tile view and object layer, and places four edge arrow labels plus two
 * zoom buttons. Each update applies zoom, then scrolls by 10 for the first active direction, or
 * closes on the bottom-right HUD label. render draws an optional grid spaced by zoom, then the
 * map, then the world's object layers.
 */
package app.scene;

import scene.Scene;
import engine.core.system.geom.Frame;
import game.GameEngine;
import game.KeyState;
import game.ResourceCache;
import game.hud.BlinkingLabel;
import game.hud.HudLabels;
import app.tiledata.Board;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.InputState;
import engine.core.system.display.Renderer;
import engine.core.system.input.KeyCodes;

import javax.microedition.lcdui.Graphics;

/**
 * 地图查看场景 - 方向键平移地图，两个按钮调整缩放
 */
public class PlayScene implements Scene {
    private boolean finished = true;
    private KeyState map;
    private Frame hud;
    /**
     * Arrow labels indexed up, down, left and right; update tests them in that order.
     */
    private BlinkingLabel[] slots;
    private BlinkingLabel downButton;
    private BlinkingLabel upButton;

    public void init() {
        finished = false;
        hud = new Frame(0, 0, LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT);
        map = new KeyState(6, 6);
        map.setTileView(GameEngine.getInstance().tileView);
        map.addOverlay(hud);
        Board sprite = ResourceCache.getSpriteSetById(5010004);
        slots = new BlinkingLabel[4];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new BlinkingLabel(sprite, 11 + i, 11 + i, false);
        }
        slots[0].setPosition(LayoutConstants.CENTER_X, 2);
        slots[0].setFlags(KeyCodes.KEY_UP);
        slots[1].setPosition(LayoutConstants.CENTER_X, LayoutConstants.SCREEN_HEIGHT - 2);
        slots[1].setFlags(KeyCodes.KEY_DOWN);
        slots[2].setPosition(2, LayoutConstants.CENTER_Y);
        slots[2].setFlags(KeyCodes.KEY_LEFT);
        slots[3].setPosition(LayoutConstants.SCREEN_WIDTH - 2, LayoutConstants.CENTER_Y);
        slots[3].setFlags(KeyCodes.KEY_RIGHT);
        upButton = new BlinkingLabel(ResourceCache.getSpriteSetById(5010005), 2, 3, false);
        downButton = new BlinkingLabel(ResourceCache.getSpriteSetById(5010005), 0, 1, false);
        upButton.setFlags(KeyCodes.KEY_OK);
        // Not the right soft key: that one closes the viewer.
        downButton.setFlags(KeyCodes.KEY_SELECT);
        // When ORIENTATION is 18 the zoom buttons share y 22. Otherwise both sit at the right
        // edge, stacked at y 18 and 36.
        if (LayoutConstants.ORIENTATION == 18) {
            downButton.setPosition(LayoutConstants.SCREEN_WIDTH - 2, 22);
            upButton.setPosition(71, 22);
        } else {
            downButton.setPosition(LayoutConstants.SCREEN_WIDTH - 2, 36);
            upButton.setPosition(LayoutConstants.SCREEN_WIDTH - 2, 18);
        }
        // Starts at zoom 8, inside the 1..16 range that update clamps to.
        map.setZoom(8, 8);
        map.addLayer(GameEngine.world.layerObjects);
    }

    public boolean isBlocking() {
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void update() {
        // The buttons, and the slots below, are updated each frame before their isDone results are
        // read.
        upButton.update();
        downButton.update();
        // OK lowers the zoom value and Select raises it, clamped to 1..16. Only one of them
        // applies per frame.
        if (upButton.isDone()) {
            int zoom = map.getZoom() - 1;
            // Example: zoom 2 goes to 1, and at 1 it stays at 1.
            if (zoom <= 1) {
                zoom = 1;
            }
            map.setZoom(zoom, zoom);
        } else if (downButton.isDone()) {
            int zoom = map.getZoom() + 1;
            if (zoom >= 16) {
                zoom = 16;
            }
            map.setZoom(zoom, zoom);
        }
        for (int i = 0; i < slots.length; ++i) {
            slots[i].update();
        }

        // Apply scrolling based on key states: up and down move the view in y, left and right in x
        if (InputState.current.isPressed(KeyCodes.KEY_UP) || slots[0].isDone()) {
            hud.setPos(0, -10);
        } else if (InputState.current.isPressed(KeyCodes.KEY_DOWN) || slots[1].isDone()) {
            hud.setPos(0, 10);
        } else if (InputState.current.isPressed(KeyCodes.KEY_LEFT) || slots[2].isDone()) {
            hud.setPos(-10, 0);
        } else if (InputState.current.isPressed(KeyCodes.KEY_RIGHT) || slots[3].isDone()) {
            hud.setPos(10, 0);
        } else if (HudLabels.bottomRight.isDone()) {
            HudLabels.resetAll();
            finished = true;
        }
    }

    public void render(Graphics graphics) {
        Renderer.fillBackground(graphics, 2760513);
        if (map.isGridVisible()) {
            // Grid spacing is twice the zoom: zoom 8 draws lines every 16 pixels, zoom 1 every 2.
            int step = map.getZoom() << 1;
            graphics.setColor(1642540);
            int x = 0;
            while (x <= LayoutConstants.SCREEN_WIDTH) {
                Renderer.drawVerticalLine(graphics, x);
                x += step;
            }
            int y = 0;
            while (y <= LayoutConstants.SCREEN_HEIGHT) {
                Renderer.drawHorizontalLine(graphics, y);
                y += step;
            }
        }
        // Layers are drawn back to front. layerObjects, the layer added in init, goes last and
        // ends up on top.
        map.draw(graphics);
        map.drawLayer(graphics, GameEngine.world.backObjects);
        map.drawLayer(graphics, GameEngine.world.activeObjects);
        map.drawLayer(graphics, GameEngine.world.frontObjects);
        map.drawLayer(graphics, GameEngine.world.layerObjects);

        // Controls are painted after the map so they stay over it.
        for (int i = 0; i < slots.length; ++i) {
            slots[i].paint(graphics);
        }
        upButton.paint(graphics);
        downButton.paint(graphics);
        HudLabels.paintPanel(graphics, (byte) 4);
    }
}
