package app.ui;

import game.hud.HudLabels;
import scene.Scene;

/**
 * UI 界面基类。
 * <p>
 * 提供通用的界面生命周期管理。
 */
abstract class BaseScreen implements Scene {
	private boolean finished = true;
	
	@Override
	public boolean isBlocking() { return true; }
	
	/**
	 * isFinished reports true only after close; init clears the flag so the screen stays up
	 * until the player leaves it.
	 */
	@Override
	public boolean isFinished() { return finished; }
	
	@Override
	public void init() {
		finished = false;
	}
	
	/** Leaves the screen: isFinished turns true. */
	public void close() {
		// Leaving the screen also resets the shared HUD labels and the card detail view, so the
		// next screen does not start with their state.
		finished = true;
		HudLabels.resetAll();
		CardDetailView.getInstance().reset();
	}
}
