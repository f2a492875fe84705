/*
 * Draws full-screen effects over the game: black bars closing in above and below the camera view,
 * a ring of wave tiles sliding outward, and one transition effect. Script commands drive these
 * effects. Opcodes 801 and 802 step the bar size toward a limit and report when it is reached.
 * Opcode 803 starts a transition through handleCommand, and runCommand reports whether that
 * transition is done. A single lazily created instance holds all the state, and render draws the
 * wave, then the bars, then the effect.
 */
package game;

import app.effect.Transition;
import app.effect.FrameAnimation;
import app.effect.ProgressBar;
import engine.core.system.display.LayoutConstants;
import engine.core.system.sprite.WaveTiles;
import game.command.Command;

import javax.microedition.lcdui.Graphics;

public class ScreenFader {
	public static ScreenFader getInstance() {
		if (instance == null) {
			instance = new ScreenFader();
		}
		return instance;
	}

	private static ScreenFader instance;

	public short fadeLevel;
	private short waveTimer;
	private WaveTiles waveTiles;

	private ScreenFader() {
	}

	public void reset() {
		fadeLevel = 0;
		waveTimer = 0;
		// With the effect cleared, a pending 803 wait reports done at once.
		effect = null;
	}
	private Transition effect;

	public void updateEffect() {
		if (effect != null) {
			effect.update();
		}
	}

	public void render(Graphics g) {
		drawWave(g);
		drawFade(g);
		if (effect != null) {
			effect.draw(g);
		}
	}

	public boolean runCommand(Command c) {
		// Opcodes other than 801 to 803 count as finished immediately.
		boolean done = true;
		
		switch(c.opcode) {
		case 801:
			done = stepUp(c);
			break;
		case 802:
			done = stepDown(c);
			break;
		case 803:
			if (effect == null) {
				return true;
			}
			return effect.isDone();
		}
		return done;
	}

	public void handleCommand(Command c) {
		switch(c.opcode) {
		case 803:
			applyEffect(c);
			break;
		}
	}

	public void setFadeLevel(int level) {
		this.fadeLevel = (short)level;
	}

	private boolean stepUp(Command c) {
		int maxLevel = c.params[0];
		int delta = c.params[1];
		
		// Example: level 10, delta 4, max 20 gives 14 and returns false. From 18, the level would
		// reach 22, so it is clamped to 20 and returns true.
		fadeLevel += (short)delta;
		if (fadeLevel >= maxLevel) {
			fadeLevel = (short)maxLevel;
			return true;
		}
		return false;
	}

	private boolean stepDown(Command c) {
		int minLevel = c.params[0];
		int delta = c.params[1];
		
		fadeLevel -= (short)delta;
		if (fadeLevel <= minLevel) {
			fadeLevel = (short)minLevel;
			return true;
		}
		return false;
	}

	private void drawFade(Graphics g) {
		int fl = fadeLevel;
		if (fl > 0) {
			// Example: view top 20, camera height 200, level 10. The top bar covers y 0 to 30, and
			// the bottom bar starts at y 210 and runs to the screen bottom.
			int top = GameEngine.getInstance().camera.getViewTop();
			int offset = GameEngine.getInstance().camera.getHeight() + top;
			g.setColor(0);
			g.fillRect(0, 0, LayoutConstants.SCREEN_WIDTH, fl + top);
			g.fillRect(0, offset - fl, LayoutConstants.SCREEN_WIDTH,
					fl + LayoutConstants.SCREEN_HEIGHT - offset);
		}
	}

	public void startWave() {
		waveTimer = 1;
	}

	public void initWave() {
		int color1 = 0x4E0000;
		int color2 = 0xF00000;
		waveTiles = new WaveTiles(6, true);
		waveTiles.setColors(color1, color2);
	}

	private void drawWave(Graphics g) {
		if (waveTimer > 0) {
			int tileSize = waveTiles.getSize();
			// Rows and columns move one pixel further outward each frame. When the timer reaches
			// the tile size it drops to 0, and the wave stays hidden until startWave is called
			// again.
			int topPos = -waveTimer;
			int bottomPos = LayoutConstants.SCREEN_HEIGHT - tileSize + waveTimer;
			int leftPos = -waveTimer;
			int rightPos = LayoutConstants.SCREEN_WIDTH - tileSize + waveTimer;
			
			waveTiles.drawRow(g, 0, topPos, LayoutConstants.SCREEN_WIDTH, false);
			waveTiles.drawRow(g, 0, bottomPos, LayoutConstants.SCREEN_WIDTH, true);
			waveTiles.drawColumn(g, leftPos, 0, LayoutConstants.SCREEN_HEIGHT, false);
			waveTiles.drawColumn(g, rightPos, 0, LayoutConstants.SCREEN_HEIGHT, true);
			
			waveTimer++;
			if (waveTimer >= tileSize) {
				waveTimer = 0;
			}
		}
	}

	private void applyEffect(Command c) {
		int idx = c.params[0];
		// An args[1] of 0 plays the effect forward; any other value plays it backward.
		boolean forward = c.params[1] == 0;
		
		setEffect(idx, forward);
	}

	public void setEffect(int idx, boolean forward) {
		switch(idx) {
		case 1:
			effect = new ProgressBar(0xFFFFFF, 4);
			break;
		case 2:
			effect = new ProgressBar(0x000000, 4);
			break;
		case 3:
			effect = new FrameAnimation(new int[]{0xFFFFFF, 0}, 20);
			break;
		// Unknown indexes leave the existing effect in place and start nothing.
		default:
			return;
		}
		if (forward) {
			effect.start();
		} else {
			effect.reverse();
		}
	}
}
