/*
 * Holds a bitmap font. load reads the metrics and every glyph from a resource stream into a map
 * keyed by character, and measure sums fixed widths. drawString shifts the origin by the anchor,
 * then draws each character with its glyph or, where none exists, with the device font.
 */
package app.font;

import f.a.b.collections.IntKeyedMap;
import f.a.b.collections.SpriteSheet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {

    public int bitDepth = 2;
    private IntKeyedMap glyphs = new IntKeyedMap();

    int lineHeight;
    int fullWidth;
    int halfWidth;

    public void addGlyph(Glyph glyph) {
        glyphs.put(glyph.getCharacter(), glyph);
    }

    /* 从资源文件加载字库 */
    public void load(SpriteSheet sheet) {

        DataInputStream stream = null;
        try {
            stream = new DataInputStream(sheet.openStream());

            // The header is four ints in this order followed by a glyph count; bitDepth must be
            // known before any glyph is read because it sets each glyph's buffer size.
            lineHeight = stream.readInt();
            fullWidth = stream.readInt();
            halfWidth = stream.readInt();
            bitDepth = stream.readInt();

            int count = stream.readInt();
            for (int i = 0; i < count; i++) {
                Glyph glyph = new Glyph();
                // The font has to be attached before read, because the glyph sizes its bitmap from
                // this font's metrics.
                glyph.font = this;
                glyph.read(stream);
                addGlyph(glyph);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
            }
        }
    }

    /* 计算字符串长度 */
    public int measure(String text) {
        char[] chars = text.toCharArray();
        int width = 0;
        // Widths depend only on the character class; for example, "A中" with fullWidth 12 and
        // halfWidth 6 measures 18.
        for (int i = 0; i < chars.length; i++)
            if (isCjkChar(chars[i]))
                width += fullWidth;
            else
                width += halfWidth;

        return width;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Draws the glyph with its top-left corner at x, y; drawString has already applied the anchor.
     */
    private void drawGlyph(Graphics graphics, Glyph glyph, Palette palette, int x, int y) {
        if (glyph == null) return;

        glyph.draw(graphics, palette, x, y);
    }

    public void drawString(Graphics graphics, String str, Palette palette, int x, int y, int anchor) {

        int width = measure(str);
        // Anchor bits shift the top-left corner: HCENTER subtracts half the width and RIGHT
        // subtracts all of it, while a set LEFT, or no horizontal bit at all, leaves x unchanged.
        if ((anchor & Graphics.LEFT) == 0) {
            if ((anchor & Graphics.HCENTER) != 0)
                x -= width >> 1;
            else if ((anchor & Graphics.RIGHT) != 0)
                x -= width;
        }
        // Vertical anchors work the same way using lineHeight; BASELINE matches none of these
        // cases, so it is drawn as TOP.
        if ((anchor & Graphics.TOP) == 0) {
            if ((anchor & Graphics.VCENTER) != 0)
                y -= lineHeight >> 1;
            else if ((anchor & Graphics.BOTTOM) != 0)
                y -= lineHeight;
        }

        int px = x;
        char[] chars = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            Glyph glyph = (Glyph) glyphs.get(chars[i]);
            if (glyph == null) {
                // A character without a glyph falls back to the device font in palette entry 0,
                // and the pen advances by that font's width.
                graphics.setColor(palette.getColor(0));
                graphics.drawChar(chars[i], px, y, Graphics.TOP | Graphics.LEFT);
                px += graphics.getFont().charWidth(chars[i]);
                continue;
            }
            drawGlyph(graphics, glyph, palette, px, y);
            px += glyph.getWidth();
        }
    }

    /* 判断是否为汉字 */
    public static boolean isCjkChar(char c) {
        return (c >= '\u4e00' && c <= '\u9FBB');
    }
}
