/*
 * Shared text styling: seven fixed eight-entry palettes and two bitmap fonts that loadFonts reads
 * from one resource pack. The fonts stay null until loadFonts runs. BitmapFont.load only prints
 * read errors, so a font can come back with fewer glyphs than its data holds.
 */
package app.font;

import f.a.b.collections.ResourceLoader;
import f.a.b.collections.SpriteSheet;

public final class Theme {

    /**
     * Entry n colours glyph pixel value n + 1, and entry 0 also colours characters that have no
     * glyph; every palette here uses yellow at entry 3 and black for entries 4 to 7.
     */
    public static Palette blueText = new Palette(new int[]{
            0x3399FF,
            0x33FFCC,
            0x000000,
            0xFFFF00,
            0x000000,
            0x000000,
            0x000000,
            0x000000,
    });
    public static Palette lightText = new Palette(new int[]{
            0xBB07DB,
            0xFFFFFF,
            0x000000,
            0xFFFF00,
            0x000000,
            0x000000,
            0x000000,
            0x000000,
    });
    public static Palette redText = new Palette(new int[]{
            0xFF0000,
            0xE9E925,
            0x000000,
            0xFFFF00,
            0x000000,
            0x000000,
            0x000000,
            0x000000,
    });
    public static Palette redOutline = new Palette(new int[]{
            0xFF0000,
            0xFF0000,
            0xFFFFFF,
            0xFFFF00,
            0x000000,
            0x000000,
            0x000000,
            0x000000,
    });
    public static Palette greenText = new Palette(new int[]{
            0x20C2EA,
            0x20C2EA,
            0xFFFFFF,
            0xFFFF00,
            0x000000,
            0x000000,
            0x000000,
            0x000000,
    });
    public static Palette whiteText = new Palette(new int[]{
            0x000000,
            0x000000,
            0xFFFFFF,
            0xFFFF00,
            0x000000,
            0x000000,
            0x000000,
            0x000000,
    });
    public static Palette blackText = new Palette(new int[]{
            0x000000,
            0xFFFFFF,
            0x000000,
            0xFFFF00,
            0x000000,
            0x000000,
            0x000000,
            0x000000,
    });
    public static BitmapFont mainFont, smallFont;

    public static final void loadFonts() {

        ResourceLoader res = new ResourceLoader("/r23");

        // Each BitmapFont reads its sheet in full before fontSheet is reused for the next file.
        SpriteSheet fontSheet = res.load("143semb.ld");
        mainFont = new BitmapFont();
        mainFont.load(fontSheet);

        fontSheet = res.load("92semb.ld");
        smallFont = new BitmapFont();
        smallFont.load(fontSheet);
    }
}
