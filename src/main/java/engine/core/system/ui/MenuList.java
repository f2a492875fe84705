package engine.core.system.ui;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The dialogue entries by id. The selected entry's lines are wrapped to the width the list is
 * attached with (less a margin of 8 at each side) and cut into pages of as many lines as fit.
 */
public class MenuList {

	private final Hashtable entries = new Hashtable();
	private Target target;
	private int width;
	private int rows = 1;
	private Vector pages;
	private int page;

	public void addEntry(short id, String[] lines) {
		// A repeated id replaces the earlier lines.
		entries.put(new Integer(id), lines);
	}

	/** The lines of an entry, or null for an unknown id. */
	public String[] getLines(int id) {
		return (String[]) entries.get(new Integer(id));
	}

	public void attachTo(Target target, int width, int height) {
		this.target = target;
		// Width 240 wraps at 224. With height 100 and a 16-pixel font, rows = 84 / 20 = 4, never
		// less than 1.
		this.width = width - 16;
		rows = Math.max(1, (height - 16) / (target.font.getHeight() + 4));
	}

	/** Selects the entry and shows its first page. */
	public void select(int id) {
		// An unknown id leaves an empty page list, so getSelection returns null.
		pages = new Vector();
		page = 0;
		String[] lines = getLines(id);
		if (lines == null) {
			return;
		}
		Vector wrapped = new Vector();
		for (int i = 0; i < lines.length; i++) {
			wrap(lines[i], wrapped);
		}
		// 10 wrapped lines at 4 rows make pages of 4, 4 and 2.
		for (int i = 0; i < wrapped.size(); i += rows) {
			String[] p = new String[Math.min(rows, wrapped.size() - i)];
			for (int j = 0; j < p.length; j++) {
				p[j] = (String) wrapped.elementAt(i + j);
			}
			pages.addElement(p);
		}
	}

	private void wrap(String line, Vector out) {
		int start = 0;
		for (int i = 1; i <= line.length(); i++) {
			// Measures up to and including character i. When it does not fit, the line ends before
			// it; since i starts at 1, each line keeps at least one character.
			if (i == line.length() || target.font.substringWidth(line, start, i + 1 - start) > width) {
				out.addElement(line.substring(start, i));
				start = i;
			}
		}
		// An empty line yields one empty wrapped line, so blank lines keep their space.
		if (line.length() == 0) {
			out.addElement(line);
		}
	}

	/** The page shown now, or null when nothing is selected. */
	public Selection getSelection() {
		if (pages == null || page >= pages.size()) {
			return null;
		}
		return new Selection((String[]) pages.elementAt(page), target);
	}

	/** True while the shown page has another after it. */
	public boolean hasNextPage() {
		return pages != null && page + 1 < pages.size();
	}

	/** Goes on to the next page. */
	public void nextPage() {
		// Not checked. Past the last page, getSelection returns null.
		page++;
	}

	public void reset() {
		pages = null;
		page = 0;
	}
}
