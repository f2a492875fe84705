/*
 * Shows a stage information panel that slides in along the bottom of the screen, lets a list view
 * page through the chosen entry's text, then slides out and closes. Entries are read once from a
 * binary list file into a menu list and an id-keyed map. selectItem picks an entry, attaches the
 * list, loads its sprite and starts the slide. updateAnim then steps through phases 1 (slide in),
 * 2 (wait for the HUD label, then page) and 4 (slide out), while render draws the panel at the
 * mover's current position. initPanel, setTarget and setCallback must be called before selectItem
 * and updateAnim use those objects.
 */
package game;

import anim.LinearMover;
import engine.core.system.display.InputState;
import engine.core.system.display.LayoutConstants;
import engine.core.system.geom.Frame;
import engine.core.system.input.KeyCodes;
import f.a.b.collections.IntKeyedMap;
import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import app.tiledata.Board;
import app.tiledata.TileMapLoader;
import engine.core.system.ui.ListView;
import engine.core.system.ui.MenuList;
import engine.core.system.ui.Selection;
import engine.core.system.ui.Target;
import game.common.Panel;
import game.data2.DataRecord;
import game.hud.HudLabels;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 场景信息菜单。
 */
public class StageMenu {
	/**
	 * The panel is as wide as the screen and 80 high, matching the y position that selectItem
	 * gives it.
	 */
	public void initPanel() {
		this.panel =  Panel.create(ResourceCache.getSpriteSetById(100004),
				LayoutConstants.SCREEN_WIDTH, 80, 5, 5, 5, 5);
	}

	public void releaseResources() {
		this.list = null;
		this.storage = null;
		this.panel = null;
		this.sprite = null;
	}

	{// 状态定义
		// This initialiser runs before the constructor body, so the menu starts hidden with a
		// mover ready.
		phase = 0;
		timer = new LinearMover();
	}
	
	public StageMenu() {
		list = new MenuList();
		storage = new IntKeyedMap();
		cursorSprite = ResourceCache.getSpriteSetById(100005);
	}
	
	private MenuList list;
	/** 键值存储 */
	private IntKeyedMap storage;
	/** 场景精灵 */
	private Board sprite;
	private Board cursorSprite;
	private int spriteOffsetX;
	/** 当前选中项的数据 */
	private StageEntry entry;
	/** 显示阶段：0 隐藏，1 滑入，2 选择中，4 滑出 */
	private byte phase;
	/** 回调监听器 */
	private ListView listener;
	/** 目标Target */
	private Target target;
	/** 定时器 */
	private LinearMover timer;
	/** 背景区域 */
	private Panel panel;
	private int loadedId;
	
	/**
	 * 读取场景菜单列表文件
	 */
	public void loadStageList(String path, String filename) {
		try {
			ResourceLoader loader = new ResourceLoader(path);
			SpriteSheet sheet = loader.load(filename);
			DataInputStream in = new  DataInputStream(new ByteArrayInputStream(sheet.getBytes()));
			// Layout: a short count, then for each entry a short id, a string list, an int sprite
			// id, a position byte, a UTF direction word and a boolean flip flag.
			short count = in.readShort();
			for (int i = 0; i < count; i++) {
				short id = in.readShort();
				// 读 列表 信息
				String[] items = DataRecord.readStrings(in);
				int spriteId = in.readInt();
				byte pos = in.readByte();
				String dirDesc = in.readUTF();
				boolean flipped = in.readBoolean();
				byte dir = (byte)parseDirection(dirDesc);
				// The same id keys both the list's text and the map's StageEntry.
				list.addEntry(id, items);
				// 放入键值
				storeEntry(id, spriteId, dir, flipped, pos);
			}
		    in.close();
		    loader = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int parseDirection(String value) {
		// Only the exact word "left" gives 1; any other word gives 3.
		return  value.equals("left") ? 1 : 3;
	}

	private void loadStageSprite(int spriteId) {
		if (loadedId == spriteId) {
			return;
		}
		if (entry.spriteId <= 0) {
			return;
		}
		sprite = null;
		ResourceLoader loader = new ResourceLoader("/r20");
		// The image and its frame data are both loaded from /r20 under the entry's sprite id.
		String[] names = { entry.spriteId + ".png",
				entry.spriteId + ".sprite",
				};
		SpriteSheet[] data = loader.loadAll(names);
		sprite = new Board(data[0].createSprite(), new TileMapLoader(data[1]));
		if (sprite != null) {
			// facing holds the position byte read from the list file.
			sprite.setPos(entry.facing);
			if (entry.flipped) {
				sprite.setCellValue(0);
			}
			// kind holds the parsed direction, so 1 places the sprite at x 0 and 3 at the right
			// screen edge.
			switch(entry.kind) {
			case 1:
			case 2:
				// 左
				spriteOffsetX = 0;
				break;
			case 3:
			case 4:
				// 右
				spriteOffsetX = LayoutConstants.SCREEN_WIDTH;
				break;
			default:
				break;
			}
		}
	}

	public void setCallback(ListView listener) {
		this.listener = listener;
	}
	
	public void setTarget(Target t) {
		this.target = t;
	}

	public boolean isReady() {
		return true;
	}

	public boolean selectItem(int key) {
		StageEntry entry = (StageEntry)storage.get(key);
		// The phase is reset first, so an unknown key also leaves the menu hidden.
		phase = 0;
		if (entry == null) {
			return false;
		}
		this.entry = entry;
		// The panel is placed 80 pixels above the screen bottom, which equals its height.
		int posY = LayoutConstants.SCREEN_HEIGHT - 80;
		panel.setPosition(0, posY);
		// 设置定时器
		timer.setSpeed(40, 40);
		// 设置显示区域
		Frame r = panel.getFrame();
		// 设置列表的位置
		list.attachTo(target, r.width, r.height);
		list.select(key);
		// 加载场景精灵
		loadStageSprite(entry.spriteId);
		slideIn();
		return true;
	}

	public MenuList getList() {
		return list;
	}

	public void render(Graphics g) {
		if (!isVisible()) {
			return;
		}
		drawPanel(g);
	}

	/**
	 * 当前场景信息菜单正在显示中
	 */
	public boolean isVisible() {
		return phase != 0;
	}

	private void slideIn() {
		// 开始
		timer.setPath(LayoutConstants.SCREEN_WIDTH, panel.getY(), 0, panel.getY());
		phase = 1;
	}

	private void slideOut() {
		// 开始
		timer.setPath(0, panel.getY(), -LayoutConstants.SCREEN_WIDTH, panel.getY());
		phase = 4;
	}

	/**
	 * 开始滑出并隐藏菜单
	 */
	public void hide() {
		if (!isVisible()) {
			return;
		}
		// A slide-out already under way is not restarted.
		if (phase != 4) {
			slideOut();
		}
	}

	public void finish() {
		listener.close();
		list.reset();
		phase = 0;
		// Dropping the sprite and setting phase 0 makes render and updateAnim do nothing until the
		// next selectItem.
		sprite = null;
	}

	public void updateAnim() {
		if (!isVisible()) {
			return;
		}
		switch(phase) {
		case 1:
			// 正在滑入
			waitThenGoto();
			break;
		case 2:
			// 等待操作或正在选择过程中
			handleSelect();
			break;
		case 4:
			// 正在滑出
			waitThenFinish();
			break;
		default:
			break;
		}
	}
	
	private void waitThenFinish() {
		if (timer.step()) {
			finish();
		}
	}

	private void waitThenGoto() {
		if (timer.step()) {
			// When the slide-in ends, the first selection goes to the listener and phase 2 begins
			// accepting input.
			applySelection();
			phase = 2;
		}
	}

	private void applySelection() {
		Selection r = list.getSelection();
		listener.select(r);
	}
	
	/**
	 * 检测菜单是否选择完成
	 */
	private void handleSelect() {
		// Nothing happens until the top-right HUD label finishes. The HUD labels and input are
		// then reset before the selection is confirmed.
		if (!HudLabels.topRight.isDone()) {
			return;
		}
		HudLabels.resetAll();
		InputState.current.reset();
		confirmSelection();
	}

	/**
	 * 选择项
	 */
	public void confirmSelection() {
		// LEFT is consumed so that it is not read again this frame.
		InputState.current.consume(KeyCodes.LEFT);
		if (listener.hasSelection()) {
			// While the entry has another page, that page is shown; otherwise the menu slides out.
			if (list.hasNextPage()) {
				// 列表已选择完毕，确认并通知回调
				list.nextPage();
				applySelection();
			} else {
				hide();
			}
		} else {
			listener.close();
		}
	}

	private void drawPanel(Graphics g) {
		// The panel follows the mover on every draw, which is what animates it during phases 1 and
		// 4.
		panel.setPosition(timer.getX(), timer.getY());
		// The sprite, list text and cursor appear only after the slide-in has finished.
		if (phase == 2) {
			if (sprite != null) {
				sprite.draw(g, spriteOffsetX, panel.getY() + 2);
				sprite.nextSub();
			}
		}
		panel.draw(g, 0, 60);
		if (phase == 2) {
			// 列表
			Frame r = panel.getFrame();
			listener.draw(g, r.x, r.y, 20, null);
			
			cursorSprite.nextSub();
			cursorSprite.draw(g, r.x + r.width - 10, LayoutConstants.SCREEN_HEIGHT - 3);
		}
	}
	
	private void storeEntry(int key, int spriteId, byte kind,
			boolean flipped, byte dir) {
		// Called as (id, spriteId, dir, flipped, pos), so kind receives the parsed direction and
		// facing receives the position byte.
		StageEntry newEntry = new StageEntry();
		newEntry.spriteId = spriteId;
		newEntry.kind = kind;
		newEntry.flipped = flipped;
		newEntry.facing = dir;
		storage.put(key, newEntry);
	}
}
