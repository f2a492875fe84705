package anim;

import app.script.CommandQueue;
import app.tiledata.Board;
import engine.core.system.display.LayoutConstants;
import engine.core.system.display.Renderer;
import engine.core.system.geom.Frame;
import game.GameEngine;
import game.ResourceCache;
import game.command.Command;

import javax.microedition.lcdui.Graphics;

/**
 * The cut-scene ("movie") player for the 6xx commands. A movie is a view rectangle on the screen
 * filled with a background colour (or a vertical gradient) that shows movie sprites, placed in movie
 * coordinates less the camera, and a text. movieStart (614) switches the engine to the movie state
 * 35 and movieOver (615) back to the game (2). Moves and waits advance one step each time
 * CommandQueue polls them.
 */
public class SceneController {
	/**
	 * The command opcodes that handleCommand and isCommandDone switch on.
	 */
	private static final int SETUP = 601, VIEW_SIZE = 602, VIEW_MOVE = 603, CAMERA_MOVE = 604,
			GRADIENT = 605, SHOW = 606, WAIT = 607, TO_GAME = 608, TEXT = 609, ACTION = 610,
			PLACE = 611, SHAKE = 612, LOAD = 613, START = 614, OVER = 615, BACKGROUND = 616;

	private static SceneController instance;

	private final Frame view = new Frame(0, 0, LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT);
	private int cameraX;
	private int cameraY;
	private int background;
	private boolean gradient;
	private int gradientTop;
	private int gradientBottom;
	private Board[] sprites = new Board[0];
	private int[] spriteX = new int[0];
	private int[] spriteY = new int[0];
	private boolean[] shown = new boolean[0];
	private String[] text;
	private int shake;

	public static SceneController getInstance() {
		if (instance == null) {
			instance = new SceneController();
		}
		return instance;
	}

	private static Command create(int op, int[] params, boolean noWait) {
		Command cmd = new Command(op);
		cmd.params = params;
		cmd.noWait = noWait;
		return cmd;
	}

	public Command createSetupCommand(int obj, int mode, int x, int y, int w, int h) {
		return create(SETUP, new int[] { x, y, w, h }, true);
	}

	public Command createViewSizeCommand(int obj, int x, int y, int w, int h) {
		return create(VIEW_SIZE, new int[] { x, y, w, h }, true);
	}

	/** Moves the view rectangle on the screen to (x, y) in the given number of frames. */
	public Command createViewMoveCommand(int obj, int x, int y, int frames, boolean wait) {
		// Layout: target x, y, frames; p[3..4] take the start position and p[5] the frames done
		// when the command runs. Waiting is the opposite of noWait.
		return create(VIEW_MOVE, new int[] { x, y, frames, 0, 0, 0 }, !wait);
	}

	/** Moves the camera over the movie to (x, y) in the given number of frames. */
	public Command createCameraMoveCommand(int obj, int x, int y, int frames) {
		// A camera move is always waited for, so it is polled once a frame.
		return create(CAMERA_MOVE, new int[] { x, y, frames, 0, 0, 0 }, false);
	}

	public Command createGradientCommand(boolean on, int top, int bottom) {
		return create(GRADIENT, new int[] { Command.boolToInt(on), top, bottom }, true);
	}

	public Command createShowCommand(int sprite, boolean visible, boolean last) {
		// All but the last show of a batch are marked noWait.
		return create(SHOW, new int[] { sprite, Command.boolToInt(visible) }, !last);
	}

	public Command createWaitCommand(int frames) {
		return create(WAIT, new int[] { frames }, false);
	}

	public Command createToGameCommand(int next, int group) {
		return create(TO_GAME, new int[] { next, group }, true);
	}

	public Command createTextCommand(int textId) {
		return create(TEXT, new int[] { textId }, true);
	}

	public Command createActionCommand(int sprite, int action) {
		return create(ACTION, new int[] { sprite, action }, true);
	}

	public Command createPlaceCommand(int sprite, int x, int y) {
		return create(PLACE, new int[] { sprite, x, y }, true);
	}

	public Command createShakeCommand(int frames) {
		return create(SHAKE, new int[] { frames }, true);
	}

	/** spriteIds are the sprite sets (already in ResourceCache) the movie shows, by index. */
	public Command createLoadCommand(int movieId, int[] spriteIds) {
		// The id array itself becomes the params, so LOAD sizes every sprite table by its length.
		return create(LOAD, spriteIds, true);
	}

	public Command createBackgroundCommand(int color) {
		return create(BACKGROUND, new int[] { color }, true);
	}

	public void handleCommand(Command cmd) {
		int[] p = cmd.params;
		switch (cmd.opcode) {
		case SETUP:
			// SETUP also resets the camera and then sets the view bounds the same way VIEW_SIZE
			// does.
			cameraX = 0;
			cameraY = 0;
			// fall through
		case VIEW_SIZE:
			view.setBounds(p[0], p[1], p[2], p[3]);
			break;
		case VIEW_MOVE:
		case CAMERA_MOVE:
			// The start is taken when the command runs, not when it is made, so a move starts from
			// wherever the view or camera is then.
			p[3] = cmd.opcode == VIEW_MOVE ? view.x : cameraX;
			p[4] = cmd.opcode == VIEW_MOVE ? view.y : cameraY;
			// A move nobody waits for is not polled, so it is made at once.
			if (cmd.noWait) {
				// Marking every frame as done makes the single call below land on the target, e.g.
				// frames 10: p[5] becomes 11, which is at least 10.
				p[5] = p[2];
				isCommandDone(cmd);
			}
			break;
		case GRADIENT:
			gradient = p[0] != 0;
			gradientTop = p[1];
			gradientBottom = p[2];
			break;
		case SHOW:
			// A sprite index at or beyond the loaded count is ignored.
			if (p[0] < shown.length) {
				shown[p[0]] = p[1] != 0;
			}
			break;
		case TO_GAME:
			// The movie is dropped before returning to the game state.
			release();
			GameEngine.getInstance().setState((byte) 2);
			break;
		case TEXT:
			text = GameEngine.getInstance().dialogue.getList().getLines(p[0]);
			break;
		case ACTION:
			if (p[0] < sprites.length && sprites[p[0]] != null) {
				// p[1] is handed to the sprite's setPos; a missing sprite set is skipped.
				sprites[p[0]].setPos(p[1]);
			}
			break;
		case PLACE:
			if (p[0] < sprites.length) {
				spriteX[p[0]] = p[1];
				spriteY[p[0]] = p[2];
			}
			break;
		case SHAKE:
			shake = p[0];
			break;
		case LOAD:
			load(p);
			break;
		case START:
			GameEngine.getInstance().setState((byte) 35);
			break;
		case OVER:
			// Unlike TO_GAME, OVER does not call release, so sprites, text and view stay as they
			// were.
			GameEngine.getInstance().setState((byte) 2);
			break;
		case BACKGROUND:
			background = p[0];
			break;
		}
	}

	private void load(int[] ids) {
		// Every table is replaced, so positions restart at 0 and every sprite stays hidden until a
		// SHOW.
		sprites = new Board[ids.length];
		spriteX = new int[ids.length];
		spriteY = new int[ids.length];
		shown = new boolean[ids.length];
		for (int i = 0; i < ids.length; i++) {
			Board b = ResourceCache.getSpriteSetById(ids[i]);
			// A sprite set that is not found leaves a null entry, which ACTION, update and paint
			// skip.
			sprites[i] = b == null ? null : new Board(b);
		}
	}

	/** Called once a frame while a command waits: moves step here, the wait counts down. */
	public boolean isCommandDone(Command cmd) {
		int[] p = cmd.params;
		switch (cmd.opcode) {
		case VIEW_MOVE:
		case CAMERA_MOVE:
			// p[5] counts the frames done; the position is interpolated from the start in p[3..4].
			p[5]++;
			// Linear from the start, truncated, e.g. start 0, target 100, frames 4 gives 25, 50,
			// 75, 100. Frames of 0 or less jump to the target.
			int x = p[2] <= 0 || p[5] >= p[2] ? p[0] : p[3] + (p[0] - p[3]) * p[5] / p[2];
			int y = p[2] <= 0 || p[5] >= p[2] ? p[1] : p[4] + (p[1] - p[4]) * p[5] / p[2];
			if (cmd.opcode == VIEW_MOVE) {
				view.x = x;
				view.y = y;
			} else {
				cameraX = x;
				cameraY = y;
			}
			// With frames of 0 or less the move is done on its first poll.
			return p[5] >= p[2];
		case WAIT:
			// The count lives in the command, so a wait of 3 is done on the third poll and one of
			// 0 or less on the first.
			return --p[0] <= 0;
		default:
			// Every other command is done as soon as it has run.
			return true;
		}
	}

	/** The movie state (35) replaces the game's update, so the script's commands run from here. */
	public void update() {
		// Commands run first, so changes they make apply to this frame's sprite step and shake
		// count.
		CommandQueue.getInstance().update();
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] != null) {
				sprites[i].nextSub();
			}
		}
		if (shake > 0) {
			shake--;
		}
	}

	public void paint(Graphics g) {
		// (shake & 2) - 1 gives -1 or +1, flipping every two frames, e.g. shake 5..1 gives -1, -1,
		// +1, +1, -1. Only sprites move, horizontally.
		int dx = shake > 0 ? (shake & 2) - 1 : 0;
		// Everything below is clipped to the view; the full-screen clip is restored at the end.
		g.setClip(view.x, view.y, view.width, view.height);
		if (gradient) {
			for (int i = 0; i < view.height; i++) {
				// One line per row, with row i mixed i / height of the way from top to bottom
				// colour.
				g.setColor(mix(gradientTop, gradientBottom, i, view.height));
				g.drawLine(view.x, view.y + i, view.x + view.width, view.y + i);
			}
		} else {
			g.setColor(background);
			g.fillRect(view.x, view.y, view.width, view.height);
		}
		for (int i = 0; i < sprites.length; i++) {
			if (shown[i] && sprites[i] != null) {
				// Screen position is the view origin plus movie coordinates less the camera.
				sprites[i].draw(g, view.x + spriteX[i] - cameraX + dx, view.y + spriteY[i] - cameraY);
			}
		}
		if (text != null) {
			// The text block ends 4 pixels above the view bottom.
			int y = view.y + view.height - text.length * Renderer.lineHeight - 4;
			for (int i = 0; i < text.length; i++) {
				Renderer.drawText(g, text[i], view.getCenterX(), y + i * Renderer.lineHeight, 0xFFFFFF, 0, 17);
			}
		}
		g.setClip(0, 0, LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT);
	}

	/**
	 * Mixes blue, green and red (shifts 0, 8, 16) separately; alpha is not carried. E.g. 0x000000
	 * to 0x0000FF at i 1 of 2 gives 0x00007F.
	 */
	private static int mix(int a, int b, int i, int n) {
		int c = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int ca = (a >> shift) & 0xFF;
			int cb = (b >> shift) & 0xFF;
			c |= (ca + (cb - ca) * i / n) << shift;
		}
		return c;
	}

	/** Drops the movie: sprites, text, effects, and the view back to the whole screen. */
	public void release() {
		// The background colour and camera are left as they are; SETUP resets the camera.
		sprites = new Board[0];
		spriteX = new int[0];
		spriteY = new int[0];
		shown = new boolean[0];
		text = null;
		shake = 0;
		gradient = false;
		view.setBounds(0, 0, LayoutConstants.SCREEN_WIDTH, LayoutConstants.SCREEN_HEIGHT);
	}
}
