/*
 * Shows a label and a number for a fixed count of updates set at construction. setValue restarts
 * that countdown, and update steps both parts toward their resting offsets. Once the count is
 * spent, each further update clears the value and sets the hero's turn to 0.
 */
package game.effect;

import f.a.b.collections.ArrayUtil;
import app.tiledata.Board;
import game.ResourceCache;
import game.actor2.Hero;

import javax.microedition.lcdui.Graphics;

public class Counter {
	private Board topSprite;
	private Board bottomSprite;
	private int value;
	private int remaining;

	private static final byte[][] stepOffsets = {
			{ -3, 3 },
			{ -1, 1 },
			{ 0, 0 }
	};
	private static final byte[][] stepOffsetsAlt = {
			{ 6, -6 },
			{ 2, -2 },
			{ 0, 0 }
	};

	private int step;
	private int alternate;
	private int maxCount;

	public Counter(int tweens) {
		topSprite = ResourceCache.getSpriteSetById(2110001);
		bottomSprite = ResourceCache.getSpriteSetById(2110002);
		maxCount = tweens;
	}

	public void setValue(int n) {
		value = n;
		remaining = maxCount;
		step = 0;
		alternate = 0;
	}

	/**
	 * With 20 tweens, updates 1 to 20 count down. step reaches 2 on the second update and stays
	 * there, so the slide-in lasts two frames. Update 21 and every one after it clears the value.
	 */
	public void update() {
		if (remaining <= 0) {
			value = 0;
			Hero.getInstance().setTurn(0);
			return;
		}
		remaining--;
		step++;
		alternate++;
		// clamp to the last offset step
		if (step > stepOffsets.length - 1)
			step = stepOffsets.length - 1;
		if (alternate > stepOffsetsAlt.length - 1)
			alternate = stepOffsetsAlt.length - 1;
	}

	
	public void render(Graphics g, int navX, int navY) {
		// only draw us if we need to
		if (remaining <= 0)
			return;
		if (value==0)
			return;
		int nxA = navX;
		int nyA = navY;
		int nxB = navX - 30;
		int nyB = navY;
		// The label slides in from (-3, 3) to rest at navX, navY. The digits slide in from (6, -6)
		// to rest 30 pixels left of navX, anchored at their bottom-right corner.
		int dxA = nxA + stepOffsets[step][0];
		int dyA = nyA + stepOffsets[step][1];
		topSprite.drawColumn(g, 0, 0, dxA, dyA);
		int dxB = nxB + stepOffsetsAlt[alternate][0];
		int dyB = nyB + stepOffsetsAlt[alternate][1];
		bottomSprite.drawGroup(g, ArrayUtil.digits(value), dxB, dyB, 2, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
