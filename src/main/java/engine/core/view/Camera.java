package engine.core.view;

/**
 * A screen shake: a list of {dx, dy} offsets played one per tick after apply(), from the frame set
 * with setFrame, until the list ends or stop() is called.
 */
public class Camera {
	private byte[][] offsets;
	private int frame;
	private boolean enabled;

	public Camera(byte[][] offsets) {
		this.offsets = offsets;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void apply() {
		// A frame out of range starts no shake. setFrame must come before apply.
		enabled = frame >= 0 && frame < offsets.length;
	}

	/** Per tick: moves to the next offset, ending the shake after the last. */
	public void tick() {
		// Advances only while enabled; after the last offset it stops and resets frame to 0.
		if (enabled && ++frame >= offsets.length) {
			stop();
		}
	}

	public void stop() {
		enabled = false;
		frame = 0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getFrameCount() {
		return offsets.length;
	}

	public int getOffsetX() {
		// 0 when disabled, so callers can always add the offset.
		return enabled ? offsets[frame][0] : 0;
	}

	public int getOffsetY() {
		return enabled ? offsets[frame][1] : 0;
	}
}
