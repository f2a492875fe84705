/*
 * Holds one map's world objects: it reads a binary record from resource "/r3" into id tables and
 * typed object lists, keeps three draw lists plus spawn lists, steps them and paints them. load
 * reads door headers, area triggers, triggers, conditions and then six object groups, in that
 * stream order; readNpcs, readSprites and readExtra read further sections from streams passed in.
 * initObjects prepares the loaded objects and loads NPC and enemy sprites, and loadObjectSprites
 * relies on keys gathered during load, so both follow it. paint draws frontObjects,
 * pendingObjects, activeObjects, smallObjects and backObjects in that order, each sorted list by
 * sort key.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import anim.EffectPool;
import anim.LinearMover;
import anim.Stepper;
import app.ui.GridCell;
import f.a.b.collections.ArrayUtil;
import f.a.b.collections.IntKeyedMap;
import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import engine.core.view.Camera;
import game.actor.FollowAi;
import game.actor.Npc;
import game.actor.LootPickup;
import game.actor.Enemy;
import game.actor2.Actor;
import game.actor2.SpriteObject;
import game.actor2.EffectActor;
import game.actor2.Hero;
import game.actor2.Item;
import game.data2.GameData;
import game.data2.PackageData;
import game.data2.PackageEntry;
import game.world.Condition;
import game.world.Door;
import game.world.Gate;
import game.world.Lever;
import game.world.MapObject;
import game.world.Portal;
import game.world.Shelter;
import game.world.Switcher;
import game.world.Trigger;
import game.world.AreaTrigger;
import game.world.Turret;

public class MapData {

	/**
	 * Spawned effect actors stepped by tickEffects; spawnItem also puts them in a draw list.
	 */
	private Vector objects;
	/**
	 * Attached effects spawned with layer 1, drawn unsorted after frontObjects.
	 */
	private Vector pendingObjects;
	/**
	 * Attached effects spawned with layer 3, drawn unsorted between activeObjects and backObjects.
	 */
	private Vector smallObjects;
	/**
	 * Pool built from a prototype with id 1002003; spawnItem hands out from it for that id, and
	 * its objects are stepped only through objectPool.updateAll.
	 */
	private EffectPool objectPool;
	/**
	 * Distinct positive values collected by readObjects and later passed to loadObjectSprites.
	 */
	private Vector keys;
	/**
	 * The four tables map record ids to the Door, AreaTrigger, Trigger and Condition records read
	 * by load, in that order.
	 */
	private IntKeyedMap headerTable;
	private IntKeyedMap itemTable;
	private IntKeyedMap sceneTable;
	private IntKeyedMap infoTable;
	/**
	 * Filled by readAllObjects; the number in each name is the type code given to createObject and
	 * findObjectByType.
	 */
	public Vector type9Items;
	public Vector type12Items;
	public Vector type14Items;
	public Vector type17Items;
	public Vector type22Items;
	public Vector type23Items;
	public Vector npcs;
	public Vector sprites;
	/**
	 * The three draw lists, chosen by mode 1, 2 and 3 in addToList; paintList prunes finished
	 * objects from them on every paint.
	 */
	public Vector frontObjects;
	public Vector activeObjects;
	public Vector backObjects;
	public Vector layerObjects;
	/**
	 * Pool of LootPickup objects handed out by createBonus.
	 */
	private EffectPool spritePool;
	/**
	 * Stays null until readExtra reads a positive count.
	 */
	public Actor hero;
	private boolean hasBonus;

	public MapData() {
		this.objects = new Vector();
		this.pendingObjects = new Vector();
		this.smallObjects = new Vector();
		this.objectPool = new EffectPool(new EffectActor(1002003, 0));
		this.keys = new Vector();
		this.headerTable = new IntKeyedMap();
		this.itemTable = new IntKeyedMap();
		this.sceneTable = new IntKeyedMap();
		this.infoTable = new IntKeyedMap();
		this.type9Items = new Vector();
		this.type12Items = new Vector();
		this.type14Items = new Vector();
		this.type17Items = new Vector();
		this.type22Items = new Vector();
		this.type23Items = new Vector();
		this.npcs = new Vector();
		this.sprites = new Vector();
		this.frontObjects = new Vector();
		this.activeObjects = new Vector();
		this.backObjects = new Vector();
		this.layerObjects = new Vector();
		this.spritePool = new EffectPool(new LootPickup());
	}

	/**
	 * Type 6 searches the typed lists by typeId, and type 1 returns hero without using either
	 * id; an unknown type gives null.
	 */
	public Actor findObject(int type, int typeId, int itemId) {
		Actor item = null;
		// Cases 11, 15, 13 and 12 match itemId in objects, layerObjects, sprites and npcs; only
		// the first match in list order is returned.
		switch (type) {
		case 11: {
			item = findInVector(this.objects, itemId);
			break;
		}
		case 15: {
			item = findInVector(this.layerObjects, itemId);
			break;
		}
		case 13: {
			item = findInVector(this.sprites, itemId);
			break;
		}
		case 6: {
			item = this.findObjectByType(typeId, itemId);
			break;
		}
		case 12: {
			item = findInVector(this.npcs, itemId);
			break;
		}
		case 1: {
			item = this.hero;
			break;
		}
		}
		return item;
	}

	public void activateObject(int type, int typeId, int itemId) {
		SpriteObject object = this.findObject(type, typeId, itemId);
		// A miss leaves every object unchanged.
		if (object != null) {
			object.setActive(true);
		}
	}

	public boolean hasBonus() {
		return this.hasBonus;
	}

	/**
	 * Any positive count marks the map as having a bonus and makes the hero both an active
	 * object and the start item; zero or a negative count leaves hero as it was.
	 */
	public void readExtra(DataInputStream in) throws Exception {
		this.hasBonus = false;
		// Only the sign of the count is tested; readStageId reads what follows, so with zero or
		// less nothing more is consumed.
		short n = in.readShort();
		if (n > 0) {
			this.hasBonus = true;
			Hero.getInstance().readStageId(in);
			this.activeObjects.addElement(Hero.getInstance());
			this.hero = Hero.getInstance();
		}
	}

	private Actor findInVector(Vector vector, int itemId) {
		int n=vector.size();
		for (int i = 0; i < n; ++i) {
			Actor actor = (Actor) vector.elementAt(i);
			// The first actor with the id wins, so a later duplicate id is never found.
			if (actor.item.itemId == itemId) {
				return actor;
			}
		}
		return null;
	}

	public EffectActor spawnItem(int itemId, int typeId, byte param, int x, int y, int layer) {
		// Id 0 means no item and yields null.
		if (itemId == 0) {
			return null;
		}
		// The pooled path ignores typeId and layer and stores nothing in objects or the draw
		// lists.
		if (itemId==1002003) {
			EffectActor poolObj = (EffectActor) this.objectPool.acquire();
			poolObj.reinitialize(param, x, y);
			return poolObj;
		}
		// With a layer outside 1 to 3 the item is still stepped through objects but lands in no
		// draw list.
		EffectActor item = EffectActor.create(itemId, typeId, param, x, y);
		item.updateVisibility();
		this.objects.addElement(item);
		this.addToList(item, layer);
		return item;
	}

	public EffectActor spawnItemAt(int itemId, int typeId, byte param, Actor parent, int layer) {
		if (itemId == 0) {
			return null;
		}
		EffectActor item = EffectActor.createAttached(itemId, typeId, param, parent);
		item.updateVisibility();
		// Only layer 2 goes into objects and activeObjects; layers 1 and 3 go to the unsorted
		// lists, and any other layer returns the item without storing it here.
		switch (layer) {
		case 1: {
			this.pendingObjects.addElement(item);
			break;
		}
		case 3: {
			this.smallObjects.addElement(item);
			break;
		}
		case 2: {
			this.addToList(item, layer);
			this.objects.addElement(item);
			break;
		}
		}
		return item;
	}

	public void tickEffects() {
		// One step each for the three spawn lists and the pool.
		Actor.updateAll(this.objects);
		Actor.updateAll(this.pendingObjects);
		Actor.updateAll(this.smallObjects);
		this.objectPool.updateAll();
	}

	public void resetItem(int id) {
		// An id with no Door is ignored.
		Door door = (Door) this.headerTable.get(id);
		if (door != null) {
			door.open();
		}
	}

	public static Item createSprite(int id) {
		Item item = new Item(id);
		item.prepare();
		return item;
	}

	public static void addDropsOf(int key, Vector items) {
		PackageData datRecord = null;
		// An unknown package key leaves items unchanged.
		datRecord = GameData.getPackage(key);
		if (datRecord == null) {
			return;
		}
		Vector itemIds = datRecord.filterAvailable();
		int i = 0;
		while (i < itemIds.size()) {
			PackageEntry cidPair = (PackageEntry) itemIds.elementAt(i);
			// Merging sums counts of equal cells, e.g. an existing cell with 2 plus an equal new
			// cell with 3 leaves one cell with 5.
			mergeCell(items, cidPair.toItem());
			++i;
		}
	}

	private static void mergeCell(Vector vector, GridCell newItem) {
		int i = 0;
		while (i < vector.size()) {
			GridCell existing = (GridCell) vector.elementAt(i);
			// Equality is GridCell.equals; the first equal cell absorbs the count and newItem is
			// not added.
			if (existing.equals(newItem)) {
				existing.setCount(existing.getCount() + newItem.getCount());
				return;
			}
			++i;
		}
		vector.addElement(newItem);
	}

	public void load(String s) {
		try {
			ResourceLoader kit = new ResourceLoader("/r3");
			SpriteSheet frame = kit.load(s);
			byte[] data = frame.getBytes();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			// These calls must match the record layout; each section opens with a short count.
			this.readHeaders(dis);
			this.readEntries(dis);
			this.readFrames(dis);
			this.readItems(dis);
			this.readAllObjects(dis);
			dis.close();
			data = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readItems(DataInputStream in) throws Exception {
		short count = in.readShort();
		for (int n = 0; n < count; ++n) {
			Condition info = new Condition();
			info.load(in);
			this.infoTable.put(info.id, info);
		}
	}

	private void readHeaders(DataInputStream in) throws Exception {
		short count = in.readShort();
		for (int n = 0; n < count; ++n) {
			Door header = new Door();
			header.load(in);
			this.headerTable.put(header.id, header);
		}
	}

	private void readEntries(DataInputStream in) throws Exception {
		short count = in.readShort();
		for (int n = 0; n < count; ++n) {
			AreaTrigger entry = new AreaTrigger();
			entry.load(in);
			this.itemTable.put(entry.id, entry);
		}
	}

	private void readFrames(DataInputStream in) throws Exception {
		short count = in.readShort();
		for (int n = 0; n < count; ++n) {
			Trigger frame = new Trigger();
			frame.load(in);
			this.sceneTable.put(frame.id, frame);
		}
	}

	/**
	 * Each record's positive amount is collected once into keys so loadObjectSprites can load those
	 * sprites. Objects that cannot update are kept in their typed list but never drawn.
	 */
	private void readObjects(DataInputStream in, short type, Vector target) throws Exception {
		short count = in.readShort();
		for (int j = 0; j < count; ++j) {
			MapObject obj = createObject(type);
			obj.load(in);
			// addUnique keeps each value once in keys.
			if (obj.item.getCursorX() > 0) {
				ArrayUtil.addUnique(keys, obj.item.getCursorX());
			}
			target.addElement(obj);
			if (obj.canUpdate()) {
				// The object's own mode picks its draw list.
				addToList(obj, obj.getMode());
			}
		}
	}

	private void addToList(Actor a, int mode) {
		// Modes other than 1, 2 or 3 add the actor to no list.
		switch (mode) {
		case 1: {
			this.frontObjects.addElement(a);
			break;
		}
		case 3: {
			this.backObjects.addElement(a);
			break;
		}
		case 2: {
			this.activeObjects.addElement(a);
			break;
		}
		}
	}

	private static MapObject createObject(short type) {
		MapObject object = null;
		// readAllObjects passes only these six codes; any other gives null.
		switch (type) {
		case 9: {
			object = new Turret();
			break;
		}
		case 12: {
			object = new Gate();
			break;
		}
		case 14: {
			object = new Portal();
			break;
		}
		case 17: {
			object = new Switcher();
			break;
		}
		case 22: {
			object = new Lever();
			break;
		}
		case 23: {
			object = new Shelter();
			break;
		}
		}
		return object;
	}

	private void readAllObjects(DataInputStream in) throws Exception {
		this.readObjects(in, (short) 9, this.type9Items);
		this.readObjects(in, (short) 12, this.type12Items);
		this.readObjects(in, (short) 14, this.type14Items);
		this.readObjects(in, (short) 17, this.type17Items);
		this.readObjects(in, (short) 22, this.type22Items);
		this.readObjects(in, (short) 23, this.type23Items);
	}

	public void initObjects() {
		// Each typed object is prepared and updated before NPCs join activeObjects and their
		// sprites load.
		this.updateAll(this.type9Items);
		this.updateAll(this.type12Items);
		this.updateAll(this.type14Items);
		this.updateAll(this.type17Items);
		this.updateAll(this.type22Items);
		this.updateAll(this.type23Items);
		for (int i = 0; i < this.npcs.size(); ++i) {
			Npc npc = (Npc) this.npcs.elementAt(i);
			this.activeObjects.addElement(npc);
		}
		this.loadSpritesOf(this.npcs, "/r25");
		this.loadSpritesOf(this.sprites, "/r25");
	}

	private void updateAll(Vector vector) {
		int n=vector.size();
		for (int i = 0; i < n; ++i) {
			MapObject object = (MapObject) vector.elementAt(i);
			// prepare runs before update for every object.
			object.prepare();
			object.update();
		}
	}

	public Trigger getFrame(int i) {
		return (Trigger) this.sceneTable.get(i);
	}

	/** Drops a used entry point. */
	public void removeFrame(int id) {
		this.sceneTable.remove(id);
	}

	/** Moves the region the view may show by dx. */
	public void scrollBy(int dx) {
		GameState map = GameEngine.getInstance().tileView;
		// Only the x bounds shift: minX 0 and maxX 240 with dx 16 become 16 and 256; y stays.
		map.setBounds(map.getMinX() + dx, map.getMinY(), map.getMaxX() + dx, map.getMaxY());
	}

	public AreaTrigger getEntry(int i) {
		return (AreaTrigger) this.itemTable.get(i);
	}

	public Condition getInfo(int i) {
		return (Condition) this.infoTable.get(i);
	}

	public AreaTrigger getEntryOrNew(int i) {
		AreaTrigger entry = null;
		// Id 0 gives a fresh AreaTrigger that is not stored in itemTable; other ids return null
		// when absent.
		if (i == 0) {
			entry = new AreaTrigger();
		} else {
			entry = this.getEntry(i);
		}
		return entry;
	}

	public Actor findObjectByType(int type, int index) {
		Actor object = null;
		// Unknown type codes give null.
		switch (type) {
		case 9: {
			object = findInVector(this.type9Items, index);
			break;
		}
		case 12: {
			object = findInVector(this.type12Items, index);
			break;
		}
		case 14: {
			object = findInVector(this.type14Items, index);
			break;
		}
		case 17: {
			object = findInVector(this.type17Items, index);
			break;
		}
		case 22: {
			object = findInVector(this.type22Items, index);
			break;
		}
		case 23: {
			object = findInVector(this.type23Items, index);
			break;
		}
		}
		return object;
	}

	public void tickObjects() {
		this.spritePool.updateAll();
		Actor.updateAll(this.type17Items);
		Actor.updateAll(this.type23Items);
		// Type 9 objects are stepped only while visible; the other lists are stepped in full.
		Actor.updateAllVisible(this.type9Items);
		Actor.updateAll(this.type12Items);
		Actor.updateAll(this.type14Items);
		Actor.updateAll(this.npcs);
	}

	public void loadObjectSprites() {
		// keys are gathered by readObjects, so this must follow load; sprite 600001 from "/r6" is
		// always added.
		ResourceCache.loadSprites("/r9", ArrayUtil.toIntArray(this.keys), null, false);
		ResourceCache.loadSprite("/r6", 600001, null, false);
	}

	public void loadEffectSprites() {
		// A fixed set of eleven ids loaded from "/r10".
		int[] keys = new int[] {1007001, 1007002, 1007003, 1007004, 1007005, 1007006,
				1007007, 1007008, 1007009, 1007010, 1007011};
		ResourceCache.loadSprites("/r10", keys, null, false);
	}

	public void readNpcs(DataInputStream in) throws Exception {
		short count = in.readShort();
		for (int j = 0; j < count; ++j) {
			Npc npc = new Npc();
			npc.readState(in);
			// NPCs are not drawn until initObjects or createNpc adds them to activeObjects.
			this.npcs.addElement(npc);
		}
	}

	public void readSprites(DataInputStream in) throws Exception {
		short count = in.readShort();
		for (int j = 0; j < count; ++j) {
			Enemy sprite = new Enemy();
			sprite.readFrom(in);
			// Enemies enter activeObjects at once as well as sprites.
			this.activeObjects.addElement(sprite);
			this.sprites.addElement(sprite);
		}
	}

	private void loadSpritesOf(Vector vector, String path) {
		Vector k1 = new Vector();
		Vector k2 = new Vector();
		for (int i = 0; i < vector.size(); ++i) {
			Actor actor = (Actor) vector.elementAt(i);
			// cursorX and cursorY values are deduplicated separately and loaded as sprite types 1
			// and 2.
			ArrayUtil.addUnique(k1, actor.item.getCursorX());
			ArrayUtil.addUnique(k2, actor.item.getCursorY());
		}
		ResourceCache.loadSpritesOfType(path, ArrayUtil.toIntArray(k1), null, (byte) 1,
				false);
		ResourceCache.loadSpritesOfType(path, ArrayUtil.toIntArray(k2), null, (byte) 2,
				false);
		for (int i = 0; i < vector.size(); ++i) {
			Actor sprite = (Actor) vector.elementAt(i);
			// Each actor is updated only after both sprite sets are loaded.
			sprite.update();
		}
	}

	public Npc createNpc(int key, int id, int x, int y) {
		Npc panel = new Npc();
		// The sprite set is loaded only if not already cached.
		if (ResourceCache.getSpriteSetById(id) == null) {
			ResourceCache.loadSprites("/r25", new int[]{id}, null, false);
		}
		// key is cut to a short, so findObject with type 12 matches it by that value.
		panel.item.itemId = (short) key;
		panel.item.setPosition(id);
		panel.setItemPos(x, y);
		panel.update();
		this.npcs.addElement(panel);
		this.activeObjects.addElement(panel);
		return panel;
	}

	public Npc findNpc(Actor match, int id) {
		for (int i = 0; i < this.npcs.size(); ++i) {
			Npc panel = (Npc) this.npcs.elementAt(i);
			// The first NPC in list order that accepts the range test is returned.
			if (panel.isWithinRange(match, id)) {
				return panel;
			}
		}
		return null;
	}

	public void paint(Graphics g) {
		this.paintList(g, this.frontObjects, GameEngine.animC);
		Actor.drawVisibleWithCamera(g, this.pendingObjects, null);
		this.paintList(g, this.activeObjects, GameEngine.animC);
		Actor.drawVisibleWithCamera(g, this.smallObjects, null);
		this.paintList(g, this.backObjects, GameEngine.animC);
	}

	private void paintList(Graphics g, Vector list, Camera camera) {
		if (list.size() == 0) {
			return;
		}
		// Walking backwards keeps removeElementAt from shifting entries not yet checked.
		for (int i = list.size(); --i >= 0;) {
			Actor obj = (Actor) list.elementAt(i);
			if (obj.isDone()) {
				list.removeElementAt(i);
			}
		}
		// Sorting after pruning keeps the stored indices valid for elementAt.
		int[][] order = sortIndices(list);
		if (order == null) {
			return;
		}
		for (int j = 0; j < order.length; ++j) {
			Actor actor = (Actor) list.elementAt(order[j][0]);
			actor.updateVisibility();
			if (!actor.isInView()) {
				continue;
			}
			// The camera is set just before rendering, so every drawn actor uses this list's
			// camera.
			actor.camera = camera;
			actor.render(g);
		}
	}

	// Rows of {index, sortKey}, selection-sorted by sort key, ties broken by index.
	public static int[][] sortIndices(Vector items) {
		if (items.size() == 0) {
			return null;
		}
		if (items.size() == 1) {
			// One item needs no real key; only the index is used.
			return new int[][]{{0, 0}};
		}
		int[][] indices = new int[items.size()][2];
		for (int i = 0; i < indices.length; ++i) {
			Actor actor = (Actor) items.elementAt(i);
			indices[i][0] = i;
			indices[i][1] = actor.getSortKey();
		}
		int rowLen = indices[0].length;
		int[] tmp = new int[rowLen];
		for (int i = 0; i < indices.length - 1; ++i) {
			int min = i;
			for (int j = i + 1; j < indices.length; ++j) {
				if (indices[min][1] > indices[j][1]) {
					min = j;
					continue;
				}
				// Equal keys keep the lower index first: keys 5, 2, 5 yield index order 1, 0, 2.
				if (indices[min][1] == indices[j][1] && indices[min][0] > indices[j][0]) {
					min = j;
					continue;
				}
			}
			int k = 0;
			while (k < rowLen) {
				tmp[k] = indices[i][k];
				indices[i][k] = indices[min][k];
				indices[min][k] = tmp[k];
				++k;
			}
		}
		return indices;
	}

	public void tickAll() {
		this.tickList(this.npcs);
		this.tickList(this.sprites);
		// hero is only set by readExtra, so a map with no bonus has none to tick.
		if (this.hero != null) {
			this.hero.onStart();
		}
	}

	private void tickList(Vector list) {
		for (int i = 0; i < list.size(); ++i) {
			Actor obj = (Actor) list.elementAt(i);
			// onStart runs in list order.
			obj.onStart();
		}
	}

	public FollowAi createAnimation(int id, int minX, int maxX, int velocityY, int viewWidth,
			int delay) {
		FollowAi actor2 = new FollowAi();
		Stepper timer = new Stepper();
		// minX and maxX go to applyForceXY, velocityY to applyDrag, viewWidth to applyForce and
		// delay to setRemaining.
		timer.applyForceXY(minX, maxX);
		timer.applyDrag(velocityY);
		timer.applyForce(viewWidth);
		timer.setRemaining(delay);
		actor2.setMotion(timer);
		actor2.item.itemId = (short) id;
		// Stored only in layerObjects, which findObject type 15 searches; no draw list is given it
		// here.
		this.layerObjects.addElement(actor2);
		return actor2;
	}

	public FollowAi createSpriteObject(int id, int x1, int x2, int y1, int y2, int vx, int vy) {
		FollowAi actor2 = new FollowAi();
		LinearMover motion = new LinearMover();
		// Speed is set before the path.
		motion.setSpeed(vx, vy);
		motion.setPath(x1, x2, y1, y2);
		actor2.setMotion(motion);
		actor2.item.itemId = (short) id;
		this.layerObjects.addElement(actor2);
		return actor2;
	}

	public LootPickup createBonus() {
		// Each pooled object is appended to activeObjects, and paintList removes it once it
		// reports done.
		LootPickup obj = (LootPickup) this.spritePool.acquire();
		this.activeObjects.addElement(obj);
		return obj;
	}
}
