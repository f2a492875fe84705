package scene;

import engine.core.system.display.LayoutConstants;
import engine.kit.loader.SceneLoader;
import game.GameInfo;
import game.SaveManager;
import game.SoundManager;

import javax.microedition.lcdui.Graphics;

/**
 * Drives the SceneLoader until it is done, then sets the sound volume from the loader's sound
 * choice.
 */
public class LoadScene implements Scene {
	private SceneLoader loader;
	private boolean finished;
	
	public boolean isFinished() {
		return this.finished;
	}
	
	public void render(Graphics g) {
		this.loader.draw(g);
	}
	
	private void enableSound() {
		// Same rule as the sound prompt: a volume of 0 is raised to 60 before it is applied.
		if (SaveManager.volume == 0) {
			SaveManager.volume = 60;
		}
		SoundManager.getInstance().setVolume(SaveManager.volume);
		this.finished = true;
	}
	
	private void disableSound() {
		SaveManager.volume = 0;
		SoundManager.getInstance().setVolume(SaveManager.volume);
		this.finished = true;
	}
	
	public void init() {
		this.finished = false;
		this.loader = new SceneLoader(GameInfo.initialized);
		this.loader.setup(LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT, LayoutConstants.LANDSCAPE);
	}
	
	public void update() {
		this.loader.advance();
		if (this.loader.isDone()) {
			// This prompt instance only gets init, which loads its sprites; it is never kept or
			// shown from here.
			new SoundPromptScene().init();
			if (this.loader.wantsSound()) {
				this.enableSound();
			} else {
				this.disableSound();
			}
			// The loader is cleared after the choice, so render must not be called once finished
			// is set.
			this.loader = null;
		}
	}
	
	public boolean isBlocking() {
		return true;
	}
}
