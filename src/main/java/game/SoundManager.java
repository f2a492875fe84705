/*
 * Singleton wrapping two AudioPlayers, one for music and one for sound effects, which init creates
 * only once GameInfo.initialized is set; until then the null checks skip every player call.
 * playLevelSound loads a level's music and four wav effects from /r4 and then applies the saved
 * volume. setVolume is what switches the musicOn flag, which gates sound effects and loop changes.
 */
package game;

import framework.core.platform.audio.AudioPlayer;
import f.a.b.collections.ArrayUtil;

public class SoundManager {

	private static SoundManager instance;

	private AudioPlayer musicPlayer;

	private AudioPlayer sfxPlayer;

	private boolean musicOn;

	private SoundManager() {
	}

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public void init() {
		if (!GameInfo.initialized) {
			return;
		}
		musicPlayer = new AudioPlayer(true);
		sfxPlayer = new AudioPlayer(false);
		setMusic(true);
	}

	/**
	 * Turning music on only asks GameCanvas to resume, while turning it off pauses both players at
	 * once. Before GameInfo.initialized, nothing happens and musicOn stays unchanged.
	 */
	private void setMusic(boolean on) {
		if (!GameInfo.initialized) {
			return;
		}
		if (on) {
			GameCanvas.getInstance().requestMusicResume();
		} else {
			pause();
		}
		musicOn = on;
	}

	/**
	 * Each resource is loaded with a count of 1, and the effect list is the same four files
	 * whatever the level.
	 */
	public void playLevelSound(int levelType, int levelSubType) {
		if (musicPlayer != null) {
			String[] resources = getMusicTracks(levelType, levelSubType);
			int[] counts = new int[resources.length];
			ArrayUtil.fill(counts, 1);
			musicPlayer.load("/r4", resources, counts);
		}
		if (sfxPlayer != null) {
			String[] names = getSfxFiles(levelType, levelSubType);
			int[] counts = new int[names.length];
			ArrayUtil.fill(counts, 1);
			sfxPlayer.load("/r4", names, counts);
		}
		setVolume(SaveManager.volume);
	}

	/**
	 * Music gets the raw volume, and effects get 20 more when it is above zero: 30 gives 30 and
	 * 50, while 0 stays 0 for both and turns music off.
	 */
	public void setVolume(int volume) {
		int musicLevel = volume;
		if (musicLevel > 0) {
			musicLevel += 20;
		}
		if (musicPlayer != null) {
			musicPlayer.setLevel(volume);
		}
		if (sfxPlayer != null) {
			sfxPlayer.setLevel(musicLevel);
		}
		setMusic(volume > 0);
	}

	public void pause() {
		if (musicPlayer != null) {
			musicPlayer.pause();
		}
		if (sfxPlayer != null) {
			sfxPlayer.pause();
		}
	}

	public void resume() {
		if (musicPlayer != null) {
			musicPlayer.resume();
		}
		if (sfxPlayer != null) {
			sfxPlayer.resume();
		}
	}

	/**
	 * Index 1 is always die.mid and levelSubType is ignored. Types 1 and 2 give s1.mid, 3 to 5
	 * give S3.mid, 10 and up give fighting.mid, and anything else (0, 6 to 9, negatives) gives
	 * s4.mid.
	 */
	public String[] getMusicTracks(int levelType, int levelSubType) {
		String track;
		if (levelType != 1 && levelType != 2) {
			if (levelType >= 10) {
				track = "fighting.mid";
			} else if (levelType != 4 && levelType != 3) {
				if (levelType == 5) {
					track = "S3.mid";
				} else {
					track = "s4.mid";
				}
			} else {
				track = "S3.mid";
			}
		} else {
			track = "s1.mid";
		}
		return new String[] { track, "die.mid" };
	}

	private static String[] getSfxFiles(int levelType, int levelSubType) {
		return new String[] { "1.wav", "2.wav", "3.wav", "4.wav" };
	}

	public void playSound(String resourceId, int loops) {
		if (!musicOn) {
			return;
		}
		if (sfxPlayer != null) {
			sfxPlayer.play(resourceId, loops);
		}
	}

	/**
	 * The track is started even while music is off and then paused at once, so the player still
	 * holds it for a later resume.
	 */
	public void playMusic(String trackName, int loops) {
		if (musicPlayer != null) {
			musicPlayer.play(trackName, loops);
		}
		if (!musicOn && musicPlayer != null) {
			musicPlayer.pause();
		}
	}

	public boolean isMusicFinished() {
		if (musicPlayer != null) {
			return musicPlayer.isFinished();
		}
		return true;
	}

	public void setMusicLoop(int loopMode) {
		if (!musicOn) {
			return;
		}
		if (musicPlayer != null) {
			musicPlayer.setLoop(loopMode);
		}
	}

	public String getCurrentTrack() {
		if (musicPlayer != null) {
			return musicPlayer.getCurrent();
		}
		return null;
	}

	public void queueMusic(String resourcePath, String trackName, int repeatCount) {
		if (musicPlayer != null) {
			musicPlayer.queue(resourcePath, trackName, repeatCount);
		}
	}
}
