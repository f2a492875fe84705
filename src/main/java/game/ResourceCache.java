/*
 * Caches sprite images and their animation data in int-keyed maps, split into a temporary and a
 * permanent tier chosen by the forever flag at load time. Loading reads numbered .png and .sprite
 * files from an atlas, can build one palette-swapped image per palette id from .plte files under
 * resourcePath, and stores images under resId * 1000 + frameId and animations under resId. Lookups
 * check the temporary tier first, and the release and clear methods touch only that tier, so
 * permanent entries stay for the whole run. getSpriteSet pairs an image with its animation in a
 * Board and needs both to have been loaded.
 */
package game;

import java.util.Vector;

import f.a.b.collections.ArrayUtil;
import f.a.b.collections.IntKeyedMap;
import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;
import app.tiledata.Board;
import app.tiledata.Sprite;
import app.tiledata.TileMapLoader;

public final class ResourceCache
{
	/**
	 * Type 1 (image) and type 2 (animation) each have a permanent and a temporary map; removals
	 * only ever happen in the temporary pair.
	 */
	private static IntKeyedMap permanentSprites = new IntKeyedMap();
	private static IntKeyedMap permanentAnimations = new IntKeyedMap();
	private static IntKeyedMap temporarySprites = new IntKeyedMap();
	private static IntKeyedMap temporaryAnimations = new IntKeyedMap();
	/**
	 * Folder for .plte palette files, read by putPalettes instead of the atlas passed to the load
	 * methods.
	 */
	private static String resourcePath = "r0";

	private static void storeResource(Object res, byte type, int key, boolean permanent)
	{
		// Type values other than 1 and 2 fall through both switches, so nothing is stored.
		if (permanent)
		{
			switch (type)
			{
			case 1: /* spr */
				permanentSprites.put(key, res);
				break;

			case 2: /* anim */
				permanentAnimations.put(key, res);
				break;
			}
		}
		else
		{
			switch (type)
			{
			case 1: /* spr */
				temporarySprites.put(key, res);
				break;

			case 2: /* anim */
				temporaryAnimations.put(key, res);
				break;
			}
		}
	}

	// Temporary entries are looked up before permanent ones.
	private static Object fetchResource(byte type, int key)
	{
		Object res = null;
		// A temporary entry under the same key shadows a permanent one; an unknown type returns
		// null.
		switch (type)
		{
		case 1: /* spr */
			res = temporarySprites.get(key);

			if (res == null)
			{
				res = permanentSprites.get(key);
			}

			break;

		case 2: /* anim */
			res = temporaryAnimations.get(key);

			if (res == null)
			{
				res = permanentAnimations.get(key);
			}

			break;
		}

		return res;
	}

	private static int makeKey(int resId, int frameId)
	{
		// Example: resId 1202001 with frame 0 gives 1202001000. Keys stay distinct across
		// resources only while frameId is between 0 and 999.
		return resId * 1000 + frameId;
	}

	private static int animationKey(int resId)
	{
		// One animation is shared by all frames and palette variants of a resource, so it is keyed
		// by resId alone.
		return resId;
	}

	public static void releaseResource(int resId, int frameId)
	{
		// Drops one image frame and the resource's animation from the temporary tier; any
		// permanent copies under the same keys are then found by lookups again.
		int resKey = makeKey(resId, frameId);
		int animKey = animationKey(resId);
		ResourceCache.temporarySprites.remove(resKey);
		ResourceCache.temporaryAnimations.remove(animKey);
	}

	public static void releaseSprite(int resId)
	{
		// Only frame 0 is released; palette variants stored under other frame ids remain cached.
		ResourceCache.releaseResource(resId, 0);
	}

	public static void releaseSprites(int[] resourceIds)
	{
		for (int i = 0; i < resourceIds.length; ++i)
		{
			ResourceCache.releaseSprite(resourceIds[i]);
		}
	}

	public static void clearAll()
	{
		ResourceCache.temporarySprites.clear();
		ResourceCache.temporaryAnimations.clear();
	}

	public static Sprite getFrameSprite(int resId, int frameId)
	{
		return (Sprite) fetchResource((byte) 1, makeKey(resId, frameId));
	}

	public static Sprite getSprite(int resId)
	{
		return (Sprite) fetchResource((byte) 1, makeKey(resId, 0));
	}

	public static TileMapLoader getAnimation(int resId)
	{
		return (TileMapLoader) fetchResource((byte) 2, animationKey(resId));
	}

	public static Board getSpriteSet(int resId, int frameId)
	{
		Sprite spr = getFrameSprite(resId, frameId);
		TileMapLoader anim = getAnimation(resId);

		// Returns null unless both halves are cached, for example when only the images were loaded
		// through loadSpriteOfType with type 1.
		if (spr != null && anim != null)
		{
			return new Board(spr, anim);
		}

		return null;
	}

	public static Board getSpriteSetById(int resId)
	{
		return getSpriteSet(resId, 0);
	}

	public static void loadSprites(String atlas, int[] spriteHeaders, int[][] spritePals, boolean forever)
	{
		// Images and animations load in two passes, and each pass opens the atlas again.
		loadSpritesOfType(atlas, spriteHeaders, spritePals, (byte) 1, forever);
		loadSpritesOfType(atlas, spriteHeaders, spritePals, (byte) 2, forever);
	}

	public static void loadSprite(String atlas, int spriteHeader, int[] spritePals, boolean forever)
	{
		loadSpriteOfType(atlas, spriteHeader, spritePals, (byte) 1, forever);
		loadSpriteOfType(atlas, spriteHeader, spritePals, (byte) 2, forever);
	}

	public static void loadSpriteOfType(String atlas, int spriteHeader, int[] spritePals, byte type, boolean forever)
	{
		int[] headers = new int[]{spriteHeader};
		// Palettes stay null when none are given, so the sprite is stored under frame 0.
		int[][] pals = null;

		if (spritePals != null)
		{
			pals = new int[][]{spritePals};
		}

		loadSpritesOfType(atlas, headers, pals, type, forever);
	}

	public static void loadSpritesOfType(String atlas, int[] spriteHeaders, int[][] spritePals, byte type, boolean forever)
	{
		// An empty header list returns before the atlas is opened.
		if (spriteHeaders.length <= 0)
		{
			return;
		}

		ResourceLoader container = new ResourceLoader(atlas);
		int spriteCount = spriteHeaders.length;
		String[] names = new String[spriteCount];
		String endName = type == 2 ? ".sprite" : ".png";

		for (int i = 0; i < spriteCount; ++i)
		{
			// Names are the decimal id plus the extension for the type, for example 1202001.png or
			// 1202001.sprite; files[i] is then read as the file for spriteHeaders[i].
			names[i] = "" + spriteHeaders[i] + endName;
		}

		SpriteSheet[] files = container.loadAll(names);
		IntKeyedMap palChart = new IntKeyedMap();

		// Palettes matter only for images, so the animation pass never loads them.
		if (spritePals != null && type == 1)
		{
			putPalettes(spritePals, palChart);
		}

		for (int i = 0; i < spriteCount; ++i)
		{
			switch (type)
			{
			case 1: /* spr */
				// One image is stored per listed palette id; putPalettes skips id 0, so for
				// palettes {0, 7} on header 100, key 100000 gets a plain sprite and key 100007 a
				// sprite built with 7.plte.
				if (spritePals != null && spritePals[i] != null)
				{
					for (int j = 0; j < spritePals[i].length; ++j)
					{
						int palId = spritePals[i][j];
						int resKey = makeKey(spriteHeaders[i], palId);
						SpriteSheet palette = (SpriteSheet) palChart.get(palId);
						Sprite sprite = (palette == null)
							? files[i].createSprite()
							: files[i].createPaletteSprite(palette, false);
						ResourceCache.storeResource(sprite, (byte) 1, resKey, forever);
					}
				}
				else
				{
					Sprite spr = files[i].createSprite();
					ResourceCache.storeResource(spr, (byte) 1, makeKey(spriteHeaders[i], 0), forever);
				}
				break;

			case 2: /* anim */
				// Animations ignore palettes and are stored under the bare header id.
				TileMapLoader tml = new TileMapLoader(files[i]);
				ResourceCache.storeResource(tml, (byte) 2, spriteHeaders[i], forever);
				break;
			}
		}
	}

	public static Board loadSpriteSet(String atlas, int spriteHeader)
	{
		// Builds a Board straight from the atlas without touching the cache, so each call reads
		// both files again.
		ResourceLoader container = new ResourceLoader(atlas);
		SpriteSheet[] files = container.loadAll(new String[]
		{
			"" + spriteHeader + ".png",
			"" + spriteHeader + ".sprite"
		});

		Sprite spr = files[0].createSprite();
		TileMapLoader anim = new TileMapLoader(files[1]);
		Board spriteSet = new Board(spr, anim);
		return spriteSet;
	}

	/**
	 * Returns uncached sprites in the order of spriteHeaders.
	 */
	public static Sprite[] loadSpriteArray(String atlas, int[] spriteHeaders)
	{
		ResourceLoader container = new ResourceLoader(atlas);
		String[] nameArray = new String[spriteHeaders.length];

		for (int i = 0; i < nameArray.length; ++i)
		{
			nameArray[i] = "" + spriteHeaders[i] + ".png";
		}

		SpriteSheet[] files = container.loadAll(nameArray);
		Sprite[] resources = new Sprite[files.length];

		for (int i = 0; i < resources.length; ++i)
		{
			resources[i] = files[i].createSprite();
		}

		return resources;
	}

	public static void setResourcePath(String path)
	{
		resourcePath = path;
	}

	private static void putPalettes(int[][] spritePals, IntKeyedMap palChart)
	{
		if (spritePals == null || palChart == null)
		{
			return;
		}

   		// Gathers each distinct nonzero palette id over all sprites so each .plte file loads once;
   		// {{3, 0}, {3, 5}} yields 3 and 5.
   		Vector v = new Vector();
   		int[] paletteNames = null;

   		for (int i = 0; i < spritePals.length; ++i)
   		{
   			if (spritePals[i] != null)
   			{
   				for (int j = 0; j < spritePals[i].length; ++j)
   				{
   					if( spritePals[i][j] != 0 )
   						ArrayUtil.addUnique(v, spritePals[i][j]);
   				}
   			}
   		}

   		paletteNames = ArrayUtil.toIntArray(v);

   		// When every id was zero the chart stays empty, and all sprites fall back to plain ones.
   		if (paletteNames.length == 0)
   		{
   			return;
   		}

   		String[] palNameStrs = new String[paletteNames.length];

		for (int i = 0; i < palNameStrs.length; ++i)
		{
			palNameStrs[i] = "" + paletteNames[i] + ".plte";
		}

		// paletteArr[i] is stored under paletteNames[i], the id whose file name was built at the
		// same index.
		ResourceLoader container = new ResourceLoader(resourcePath);
		SpriteSheet[] paletteArr = container.loadAll(palNameStrs);

		for (int i = 0; i < paletteArr.length; ++i)
		{
			palChart.put(paletteNames[i], paletteArr[i]);
		}
	}
}
