/*
 * Reads image pixels into ARGB arrays and resizes pixel images by nearest-neighbour sampling,
 * either to a given size or by fixed-point factors.
 */
package app.tiledata;

import javax.microedition.lcdui.Image;

import f.a.b.math.FixedMath;
import f.a.b.math.FixedNumber;

/**
 * Basic image helper functions.
 *
 */
public class ImageUtil {

	static public int[] getPixels(Image image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// -1 is opaque white (0xFFFFFFFF); 0xFFFFFF keeps the colour but zeroes alpha, so
			// these pixels become transparent when drawn with alpha.
			if(pixels[i] ==  -1) pixels[i] = 0xFFFFFF;
		}
		
		return pixels;
	}

	static public PixelImage scale(PixelImage image, int width, int height) {
		int newPixels[] = new int[width * height];
		for (int y = 0; y < height; y++) {
			int oy = y * image.height / height;
			final int nr = y * width;
			int or = oy*image.width;
			for (int x = 0; x < width; x++) {
				// Nearest source column, e.g. width 4 scaled to 8 maps x 5 to column 2.
				int ox = x * image.width / width;
				int index = ox + or;
				newPixels[x + nr] = image.pixels[index];
			}
		}
		return new PixelImage(newPixels, width, height);
	}
	
	static public PixelImage scaleFixed(PixelImage image, FixedNumber x, FixedNumber y) {
		// The factor is fixed-point and toInt truncates, so the new size rounds down.
		int width = FixedMath.multiply(new FixedNumber(image.width), x).toInt();
		int height = FixedMath.multiply(new FixedNumber(image.height), y).toInt();
		return scale(image, width, height);
	}
	
}
