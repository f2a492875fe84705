package f.a.b.collections;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import app.tiledata.Sprite;
import app.tiledata.IndexedImage;

/**
 * The bytes of one loaded file, read as data, as a stream or as a PNG image.
 */
public class SpriteSheet {

	private final byte[] data;

	public SpriteSheet(byte[] data) {
		this.data = data;
	}

	public byte[] getBytes() {
		return data;
	}

	public InputStream openStream() {
		// Each call gives a new stream that starts at the first byte.
		return new ByteArrayInputStream(data);
	}

	/** The file as a PNG image; null when it is not one. */
	public Image getImage() {
		try {
			// Decodes the whole array. IllegalArgumentException means the bytes are not a
			// decodable image.
			return Image.createImage(data, 0, data.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public Sprite createSprite() {
		// A null image from getImage is passed on as it is.
		return new Sprite(getImage(), null);
	}

	/**
	 * The image also kept as pixels with palette indices, drawn through IndexedImage. The palette file
	 * is the colour table it is drawn with; its colours are those of the image itself.
	 */
	public Sprite createPaletteSprite(SpriteSheet palette, boolean shared) {
		Image img = getImage();
		return new Sprite(img, IndexedImage.fromImage(img));
	}
}
