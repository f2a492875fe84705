/*
 * Shows a reward panel: an entry list built from a level's drops and package price, drawn in a
 * frame beside a sprite. loadLevel fills the session before the scene runs. Once the top-left HUD
 * label is done in phase 1, the collected rewards go to the hero and the inventory, and a fresh
 * empty list replaces the old one.
 */
package app.scene;

import scene.Scene;

import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import app.tiledata.Board;
import app.ui.InventoryManager;
import app.ui.CardDetailView;
import app.ui.ScreenLayout;
import quest.EntryListPanel;
import game.MapData;
import game.ResourceCache;
import game.actor2.Hero;
import game.data2.GameData;
import game.data2.PackageData;
import game.hud.HudLabels;

import javax.microedition.lcdui.Graphics;

public class GameScene implements Scene {
	private boolean finished;
	private byte phase;
	private EntryListPanel session;
	private Board sprite;
	
	public GameScene(byte mode) {
		this.finished = true;
		this.session = new EntryListPanel(null);
		this.sprite = ResourceCache.getSpriteSetById(5004018);
		// The sprite pose is fixed at construction: mode 2 picks position 1 and any other mode
		// picks 0. init does not change it.
		if (mode == 2) {
			this.sprite.setPos(1);
		} else {
			this.sprite.setPos(0);
		}
	}
	
	public void init() {
		this.setPhase((byte)1);
		this.session.rebuildText();
		this.finished = false;
	}
	
	/**
	 * Only stores the phase, because the switch has no cases, so setting a phase has no other
	 * effect.
	 */
	private void setPhase(byte phase) {
		this.phase = phase;
		switch (this.phase) {
		}
	}
	
	public boolean isBlocking() {
		return true;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public void update() {
		switch (this.phase) {
		case 1:
			if (HudLabels.topLeft.isDone()) {
				// The title and value numbers go to the hero, and the entries go to the
				// inventory, before both input states are reset. Resetting keeps the same press
				// from reaching the next scene.
				Hero.getInstance().replayQueue.add(this.session.titleNumber);
				Hero.getInstance().cursorMenu.gainExp(this.session.valueNumber, -1);
				InventoryManager.getInstance().putItems(this.session.getEntries());
				HudLabels.resetAll();
				InputState.current.reset();
				InputState.previous.reset();
				this.session = new EntryListPanel(null);
				this.finished = true;
			}
			this.session.moveSelection();
		}
	}
	
	public void setLevel(int n) {
		this.session.addToTitle(n);
	}
	
	/**
	 * Adds the level's drops to the current entry list, then adds the package price to the title
	 * through setLevel. When no package exists for n, only the drops are added.
	 */
	public void loadLevel(int n) {
		MapData.addDropsOf(n, this.session.getEntries());
		PackageData data = GameData.getPackage(n);
		if (data != null) {
			this.setLevel(data.price);
		}
	}
	
	public void render(Graphics g) {
		int left = ScreenLayout.originX;
		int top = LayoutConstants.CENTER_Y - 55;
		ScreenLayout.drawFrame(g, left, top, 8);
		this.session.paint(g, left, top + 20);
		this.sprite.draw(g, LayoutConstants.CENTER_X, top + 20);
		CardDetailView.getInstance().draw(g, left, ScreenLayout.originY);
		HudLabels.paintPanel(g, (byte)1);
		HudLabels.paintPanel(g, (byte)4);
	}
}
