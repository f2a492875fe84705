package engine.kit.loader;

import javax.microedition.lcdui.Graphics;

import scene.SoundPromptScene;
import game.SaveManager;

/**
 * The start-up sequence: a splash of splashFrames frames, then, when sound is available, the sound
 * on/off question of a SoundPromptScene. Done once the question is answered, or after the splash
 * when there is no sound.
 */
public class SceneLoader {

	private static final int splashFrames = 30;

	private final boolean soundAvailable;
	private int width;
	private int height;
	private int frame;
	private SoundPromptScene prompt;
	private boolean done;

	public SceneLoader(boolean soundAvailable) {
		this.soundAvailable = soundAvailable;
	}

	public void setup(int width, int height, boolean landscape) {
		this.width = width;
		this.height = height;
		// Resets the splash count and done; a prompt already made is kept.
		frame = 0;
		done = false;
	}

	public void advance() {
		if (done) {
			return;
		}
		if (prompt != null) {
			prompt.update();
			done = prompt.isFinished();
		} else if (++frame >= splashFrames) {
			if (soundAvailable) {
				prompt = new SoundPromptScene();
				prompt.init();
			} else {
				done = true;
			}
		}
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * True when the player turned sound on: the prompt leaves a volume of 0 only for "off".
	 */
	public boolean wantsSound() {
		// Without a prompt, when there is no sound, this is false whatever the volume.
		return prompt != null && SaveManager.volume != 0;
	}

	public void draw(Graphics g) {
		// Black during the splash and once done.
		if (prompt != null && !done) {
			prompt.render(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, width, height);
		}
	}
}
