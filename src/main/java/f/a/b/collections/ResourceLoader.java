package f.a.b.collections;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's files from one resource folder ("/r0" .. "/r29") of the class path.
 */
public class ResourceLoader {

	private static boolean enabled;
	private final String folder;

	public ResourceLoader(String folder) {
		this.folder = folder;
	}

	/** Loading is off until the game turns it on at start. */
	public static void setEnabled(boolean on) {
		enabled = on;
	}

	/** The file, or null when it is missing or cannot be read. */
	public SpriteSheet load(String name) {
		// While loading is off, every file reads as missing.
		if (!enabled) {
			return null;
		}
		InputStream in = ResourceLoader.class.getResourceAsStream(folder + "/" + name);
		if (in == null) {
			return null;
		}
		try {
			byte[] buf = new byte[4096];
			int n = 0;
			// A full buffer is doubled before the next read, so the requested length is never 0. A
			// 5000-byte file fills 4096 bytes and carries on in 8192.
			for (int r; (r = in.read(buf, n, buf.length - n)) > 0;) {
				n += r;
				if (n == buf.length) {
					byte[] more = new byte[buf.length * 2];
					System.arraycopy(buf, 0, more, 0, n);
					buf = more;
				}
			}
			// Trimmed to the bytes actually read, so the sheet holds exactly the file.
			byte[] data = new byte[n];
			System.arraycopy(buf, 0, data, 0, n);
			return new SpriteSheet(data);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** The files in the order of the names; a missing one is null. */
	public SpriteSheet[] loadAll(String[] names) {
		SpriteSheet[] sheets = new SpriteSheet[names.length];
		for (int i = 0; i < names.length; i++) {
			sheets[i] = load(names[i]);
		}
		return sheets;
	}
}
