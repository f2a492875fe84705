/*
 * Plays a one-shot screen transition chosen by a type byte: type 8 gets a rectangle-grid effect
 * and every other type gets an arc spinner. init builds and primes the effect. update advances it
 * until it reports done, then marks the scene finished and, for types 3 and 4, hands control to
 * the engine.
 */
package app.scene;

import scene.Scene;

import app.effect.ArcSpinner;
import app.effect.RectGrid;
import app.effect.Transition;
import game.GameEngine;

import javax.microedition.lcdui.Graphics;

public class EffectScene implements Scene {
	private byte type;
	private Transition effect;
	private boolean finished;
	
	public EffectScene(byte type) {
		// finished starts true, so the scene counts as done until init runs.
		this.finished = true;
		this.type = type;
	}
	
	public void init() {
		if (this.type == 8) {
			this.effect = new RectGrid(8, 12, 8, 0);
		} else {
			this.effect = new ArcSpinner(6, 4, 0);
		}
		// Types 2 and 8 call start and types 3 and 4 call reverse. Any other type calls neither
		// and relies on the effect's constructed state.
		switch (this.type) {
		case 2:
		case 8:
			this.effect.start();
			break;
		case 3:
		case 4:
			this.effect.reverse();
			break;
		}
		this.finished = false;
	}
	
	public boolean isBlocking() {
		return true;
	}
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public void update() {
		this.effect.update();
		if (this.effect.isDone()) {
			this.finished = true;
			switch (this.type) {
			case 3:
				GameEngine.getInstance().enterBattle();
				break;
			case 4:
				GameEngine.getInstance().setScreen((byte)4);
				break;
			}
		}
	}
	
	public void render(Graphics g) {
		this.effect.draw(g);
	}
}
