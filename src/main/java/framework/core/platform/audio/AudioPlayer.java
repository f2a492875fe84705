package framework.core.platform.audio;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the sound files of one folder through javax.microedition.media: the music player keeps one
 * track going, the effects player may play several files at once. Where a file or the sound device
 * is missing, the player stays silent and the game goes on.
 */
public class AudioPlayer {

	private final boolean music;
	/** File name to its loaded players. */
	private final Hashtable players = new Hashtable();
	/** File name to its path, to make a closed player again. */
	private final Hashtable paths = new Hashtable();
	private String current;
	private Player currentPlayer;
	private boolean paused;
	private int level = 100;

	public AudioPlayer(boolean music) {
		this.music = music;
	}

	/** Loads counts[i] players of each file that is not loaded yet. */
	public void load(String folder, String[] names, int[] counts) {
		for (int i = 0; i < names.length; i++) {
			// A name that is already loaded keeps its players, and its count is ignored.
			if (players.get(names[i]) == null) {
				paths.put(names[i], folder + "/" + names[i]);
				// A slot stays null where the file is missing or the player cannot be made.
				Player[] p = new Player[counts[i]];
				for (int j = 0; j < p.length; j++) {
					p[j] = create(folder + "/" + names[i]);
				}
				players.put(names[i], p);
			}
		}
	}

	private Player create(String path) {
		InputStream in = AudioPlayer.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			// Files ending in ".mid" play as MIDI; all others play as WAV.
			Player p = Manager.createPlayer(in, path.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
			// Realized and prefetched at load time, so start() later has less to acquire.
			p.realize();
			p.prefetch();
			applyLevel(p);
			return p;
		} catch (Exception e) {
			return null;
		}
	}

	/** Plays the file; loops -1 repeats it until it is stopped. */
	public void play(String name, int loops) {
		Player[] p = (Player[]) players.get(name);
		if (p == null) {
			return;
		}
		int i = 0;
		// Takes the first player that is not playing. When all are playing, the last one is
		// restarted. A null slot ends the search.
		while (i + 1 < p.length && p[i] != null && p[i].getState() == Player.STARTED) {
			i++;
		}
		if (p[i] != null && p[i].getState() == Player.CLOSED) {
			// the host closes a player once its last loop has played
			p[i] = create((String) paths.get(name));
		}
		Player player = p[i];
		// Only the music player cuts off its previous track; effects may overlap.
		if (music) {
			stop(currentPlayer);
		}
		// Set even when the slot is null, so isFinished then reports true.
		current = name;
		currentPlayer = player;
		paused = false;
		if (player == null) {
			return;
		}
		try {
			// Stops a busy player so it can be rewound and started again.
			stop(player);
			player.setMediaTime(0);
			// A loop count of 0 is passed as 1, and -1 loops until stop().
			player.setLoopCount(loops == 0 ? 1 : loops);
			player.start();
		} catch (Exception e) {
			currentPlayer = null;
		}
	}

	/** Loads the file and plays it repeat times. */
	public void queue(String folder, String name, int repeat) {
		load(folder, new String[] { name }, new int[] { 1 });
		play(name, repeat);
	}

	/** Plays the current file again with the given loop count. */
	public void setLoop(int loops) {
		if (current != null) {
			play(current, loops);
		}
	}

	public String getCurrent() {
		return current;
	}

	public boolean isFinished() {
		return currentPlayer == null || currentPlayer.getState() != Player.STARTED;
	}

	public void pause() {
		if (currentPlayer != null && currentPlayer.getState() == Player.STARTED) {
			stop(currentPlayer);
			paused = true;
		}
	}

	public void resume() {
		// Only restarts a player that pause() stopped.
		if (paused && currentPlayer != null) {
			paused = false;
			try {
				currentPlayer.start();
			} catch (Exception e) {
			}
		}
	}

	/** Volume 0..100 of every loaded player. */
	public void setLevel(int level) {
		// Stored first so that players created later get the same level.
		this.level = level;
		for (Enumeration e = players.elements(); e.hasMoreElements();) {
			Player[] p = (Player[]) e.nextElement();
			for (int i = 0; i < p.length; i++) {
				if (p[i] != null) {
					applyLevel(p[i]);
				}
			}
		}
	}

	private void applyLevel(Player p) {
		// Without a VolumeControl, the player keeps its own volume.
		Control c = p.getControl("VolumeControl");
		if (c != null) {
			((VolumeControl) c).setLevel(level);
		}
	}

	private static void stop(Player p) {
		if (p != null && p.getState() == Player.STARTED) {
			try {
				p.stop();
			} catch (Exception e) {
			}
		}
	}
}
