/*
 * Pooled damage spark. start picks a row of frame indices by type, stores the damage as digits and
 * places the spark. tick walks phases 1 to 4 and then releases the spark. render draws the digits
 * with the sprite set that the current phase's frame index selects, lifted by that phase's offset.
 * The sprite sets are static and shared, so loadSprites must run before any Burst renders.
 */
package game.effect;

import f.a.b.collections.ArrayUtil;
import app.tiledata.Board;
import game.ResourceCache;
import game.actor2.SpriteObject;
import game.actor2.Scene;

import javax.microedition.lcdui.Graphics;

public class Burst extends SpriteObject implements Scene {
	private static final byte[][] offsets = 
		{{ 0, -2 },
		{ 0, -4 },
		{ 0, -6 },
		{ 0, -8 },
		{ 0, -10 },
		{ 0, -12 },
		{ 0, -13 },
		{ 0, -14 }};

	private static final byte[] frameIndexA =
		{ 3, 3, 4, 4, 4, 4, 3, 3 };
	
	private static final byte[] frameIndexB =
		{ 0, 0, 1, 1, 2, 2, 1, 0 };

	private static final byte[] frameIndexC =
		{ 6, 6, 7, 7, 8, 8, 7, 6 };

	private static final byte[] delays =
		{ 0, 0, 0, 0, 0, 0 };

	private byte[] frames;

	// STATES
	private byte phase;
	private int phaseTimer;
	private byte mode;
	private static Board[] sprites;

	private int[] imageA;
	private int[] imageB;

	/**
	 * The delay is read at index phase-1, so p must be 1 to 6. Every entry is 0.
	 */
	private void setPhase(byte p) {
		phase = p;
		phaseTimer = delays[phase - 1];
	}

	public static void loadSprites() {
		int[] spriteIds = new int[] {
				2101001, 2101002, 2101003, 
				2101004, 2101005, 2101006,
				2101007, 2101008, 2101009 
		};
		// 加载所需的精灵
		// load required sprites
		ResourceCache.loadSprites("/r21", spriteIds, null, false);
		// cache sprite sets
		sprites = new Board[spriteIds.length];
		for (int i = 0; i < sprites.length; i++)
			sprites[i] = ResourceCache.getSpriteSetById(spriteIds[i]);
	}

	public void update() {}

	public void start(int damage, byte type, int startX, int startY) {
		mode = type;
		// 分配闪光动画
		// assign spark animation
		switch (mode) {
			// Type 1, 2 or 3 picks rows whose entries index the cached sprite sets 3-4, 0-2 and
			// 6-8 respectively.
			case 1:
				frames = frameIndexA;
				break;

			case 2:
				frames = frameIndexB;
				break;

			case 3:
				frames = frameIndexC;
				break;
		}

		imageA = ArrayUtil.digits(damage);
		imageB = ArrayUtil.digits(damage);
		// set position
		setPosition(startX, startY);
		// go through all states
		setPhase((byte) 1);
		// enable
		release(false);
	}

	public void tick() {
		if (isDone())
			return;

		// A phase advances once phaseTimer is 0 or less. start sets phase 1, so with zero delays
		// ticks 1 to 3 move to phases 2, 3 and 4, and tick 4 calls release(true).
		switch (phase) {
			case 1:
				if (phaseTimer <= 0)
					setPhase((byte) 2);
				break;

			case 2:
				if (phaseTimer <= 0)
					setPhase((byte) 3);
				break;

			case 3:
				if (phaseTimer <= 0)
					setPhase((byte) 4);
				break;

			case 4:
				if (phaseTimer <= 0)
					release(true);
				break;
		}

		// The decrement comes after the check, so a phase entered with delay 0 sits at -1 and
		// advances on the very next tick.
		phaseTimer--;
	}

	public void render(Graphics g) {
		if (isDone())
			return;

		// fetch images for each part
		int cursor = phase-1;
		// cursor is phase-1, so phases 1 to 4 read rows 0 to 3 of frames and offsets.
		// frames[cursor] chooses which cached sprite set draws the digits.
		int nextCenter = frames[cursor];
		int cbOffsetY = offsets[cursor][1];
		sprites[nextCenter].drawGroup(g, imageB, 
				getX() + offsets[cursor][0], 
				getY() + cbOffsetY, 
				1, 
				Graphics.BOTTOM | Graphics.HCENTER);
	}

	public Scene next() {
		return new Burst();
	}

}
