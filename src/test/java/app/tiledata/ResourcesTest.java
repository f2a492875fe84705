/*
 * Loads every shipped resource folder, checking that each image decodes and each sprite set draws
 * every frame, then builds a small sprite-data stream by hand to check that a frame count above
 * 127 survives loading.
 */
package app.tiledata;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import support.Host;

public class ResourcesTest {

	/** Every shipped image decodes, and every frame of every action of every sprite set draws. */
	@Test
	public void everySpriteSetDrawsEveryFrame() throws Exception {
		Host.start();
		ResourceLoader.setEnabled(true);
		Graphics g = Image.createImage(240, 320).getGraphics();
		// The resource root is the folder two levels above a known image, so all its sibling
		// folders are scanned.
		File root = new File(ResourcesTest.class.getResource("/r1/5003001.png").toURI()).getParentFile().getParentFile();
		int sets = 0;
		File[] folders = root.listFiles();
		for (int i = 0; i < folders.length; i++) {
			String[] names = folders[i].list();
			ResourceLoader loader = new ResourceLoader("/" + folders[i].getName());
			// File.list returns null for an entry that is not a directory, and the loop then skips
			// it.
			for (int j = 0; names != null && j < names.length; j++) {
				if (names[j].endsWith(".png")) {
					assertNotNull(names[j], loader.load(names[j]).getImage());
				} else if (names[j].endsWith(".sprite")) {
					// Strips the seven characters of .sprite so the set is paired with the image
					// of the same name.
					String base = names[j].substring(0, names[j].length() - 7);
					SpriteSheet png = loader.load(base + ".png");
					Board board = new Board(png.createSprite(), new TileMapLoader(loader.load(names[j])));
					assertTrue(names[j], board.getSize() > 0);
					for (int a = 0; a < board.getSize(); a++) {
						board.setPos(a);
						for (int s = 0; s < board.getSubCount(); s++) {
							board.setSub(s);
							board.draw(g, 120, 160);
						}
					}
					sets++;
				}
			}
		}
		assertTrue(sets > 80);
	}

	@Test
	public void anActionOfMoreThan127FramesKeepsItsFrames() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Format 34 with no tile rectangles, no groups and one action of 200 one-value frames.
		out.writeInt(0);
		out.writeByte(34);
		out.writeByte(2);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(1);
		// 200 is above 127, the top of a signed byte, so the count must keep its full value.
		out.writeInt(200);
		out.writeByte(0);
		out.writeInt(0);
		// Each frame holds its own index, so frame 199 must read back 199.
		for (int i = 0; i < 200; i++)
			out.writeShort(i);
		TileMapLoader map = new TileMapLoader(new SpriteSheet(bytes.toByteArray()));
		assertEquals(200, map.getActionParamCount(0));
		assertEquals(199, map.getActionData(0, 199));
	}
}
