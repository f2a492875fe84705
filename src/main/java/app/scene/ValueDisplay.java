/*
 * Places a point on a circle using fixed-point maths. refresh sets leftValue and rightValue to the
 * base values plus cos and sin of totalValue, each scaled by leftOffset, and render draws
 * scaledIcon at that point truncated to ints. The offset and base setters mark the state dirty;
 * setTotal adds the right offset to the given angle.
 */
package app.scene;

import f.a.b.math.FixedMath;
import f.a.b.math.FixedNumber;
import app.tiledata.ImageUtil;
import app.tiledata.PixelImage;
import app.tiledata.Sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ValueDisplay {
	public PixelImage iconSprite;
	public PixelImage scaledIcon;
	public FixedNumber leftValue;
	public FixedNumber rightValue;
	private FixedNumber leftBase;
	private FixedNumber rightBase;
	private FixedNumber leftOffset;
	private FixedNumber rightOffset;
	public FixedNumber totalValue;
	private boolean dirty;
	
	public ValueDisplay() {
		this.leftValue = new FixedNumber();
		this.rightValue = new FixedNumber();
		this.leftBase = new FixedNumber();
		this.rightBase = new FixedNumber();
		this.leftOffset = new FixedNumber();
		this.rightOffset = new FixedNumber();
		this.totalValue = new FixedNumber();
	}
	
	/**
	 * Recomputes only after a setter has set dirty. With base (10, 20), leftOffset 5 and
	 * totalValue 0, leftValue becomes 10 + 1*5 = 15 and rightValue becomes 20 + 0*5 = 20.
	 */
	public void refresh() {
		if (this.dirty) {
			this.leftValue = FixedMath.add(this.leftBase,
					FixedMath.multiply(FixedMath.cos(this.totalValue), this.leftOffset));
			this.rightValue = FixedMath.add(this.rightBase,
					FixedMath.multiply(FixedMath.sin(this.totalValue), this.leftOffset));
		}
	}
	
	public void setImage(Sprite frm) {
		Image image = frm.getImage();
		// Copies the frame's pixels into iconSprite; scaledIcon is not touched here.
		this.iconSprite = new PixelImage(ImageUtil.getPixels(image), image.getWidth(), image.getHeight());
	}
	
	public void setRightOffset(FixedNumber n) {
		this.rightOffset.copyFrom(n);
		this.dirty = true;
	}
	
	public void setLeftOffset(int n) {
		this.leftOffset.setInt(n);
		this.dirty = true;
	}
	
	public void setBaseValues(int left, int right) {
		this.leftBase.setInt(left);
		this.rightBase.setInt(right);
		this.dirty = true;
	}
	
	/**
	 * totalValue is replaced without marking dirty, so refresh picks it up only once a setter has
	 * set dirty.
	 */
	public void setTotal(FixedNumber n) {
		this.totalValue = FixedMath.add(this.rightOffset, n);
	}
	
	public void render(Graphics g) {
		// Fixed-point values are truncated to ints for drawing; scaledIcon must be set by the
		// caller.
		this.scaledIcon.draw(g, this.leftValue.toInt(), this.rightValue.toInt(), 3);
	}
}
