package scene;

import javax.microedition.lcdui.Graphics;

/**
 * A scene represents a distinct UI state with its own logic and rendering.
 */
public interface Scene {
	/**
	 * Initialize the scene.
	 */
	void init();
	
	/**
	 * Update scene state.
	 */
	void update();
	
	/**
	 * Render the scene.
	 * @param g Graphics context
	 */
	void render(Graphics g);
	
	/**
	 * Check if scene has finished.
	 * @return true if scene is complete
	 */
	boolean isFinished();
	
	/**
	 * Returns true if the scene takes over input and drawing while active; every scene shown here
	 * returns true.
	 */
	boolean isBlocking();
}
