/*
 * Holds one character's pixels and draws them. setCharacter picks full or half width from the CJK
 * test and allocates a bitmap sized from the owning font's line height, width and bitDepth. read
 * fills that bitmap from the stream, and draw unpacks each pixel value into a palette colour. The
 * font field must be set before setCharacter or read, since every size comes from it.
 */
package app.font;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Glyph {

    public BitmapFont font;
    private char character;
    public byte[] bitmap;

    private boolean wide;
    public boolean ready = false;
    /**
     * These masks select the low 1, 2, 3 or 4 bits of a value; each _LOW mask holds the same value
     * as its plain counterpart.
     */
    private static final byte MASK_1BIT = (byte) Integer.parseInt("00000001", 2);
    private static final byte MASK_3BIT = (byte) Integer.parseInt("00000111", 2);
    private static final byte MASK_2BIT = (byte) Integer.parseInt("00000011", 2);
    private static final byte MASK_2BIT_LOW = (byte) Integer.parseInt("00000011", 2);
    private static final byte MASK_4BIT = (byte) Integer.parseInt("00001111", 2);
    private static final byte MASK_1BIT_LOW = (byte) Integer.parseInt("00000001", 2);

    public void setCharacter(char character) {
        this.character = character;
        wide = BitmapFont.isCjkChar(character);

        int size;
        if (wide)
            size = getHeight() * font.fullWidth;
        else
            size = getHeight() * font.halfWidth;
        // Packed depths use a fraction of a byte per pixel plus one spare byte. A 6 by 12 glyph
        // has 72 pixels, giving 37 bytes at depth 2, 19 at depth 3 and 10 at depth 4. Any other
        // depth keeps one byte per pixel.
        switch (font.bitDepth) {
            case 1:
                break;
            case 2:
                size = (size >> 1) + 1;
                break;
            case 3:
                size = (size >> 2) + 1;
                break;
            case 4:
                size = (size >> 3) + 1;
                break;
        }
        bitmap = new byte[size];
    }

    /* 按位深解包像素：1=每像素一字节，2=每像素4位，3=每像素2位，4=每像素1位 */
    void draw(Graphics graphics, Palette palette, int x, int y) {

        // count is the pixel index in row-major order and runs on across rows without padding.
        int count = 0;
        int width = getWidth();
        int height = getHeight();

        switch (font.bitDepth) {

            case 1:
                for (int j = 0; j < height; j++) {
                    int drawY = y + j;
                    for (int i = 0; i < width; i++) {
                        // A value of 0 is transparent; any positive value n is drawn with palette
                        // entry n - 1, as one 1x1 rectangle per pixel.
                        if (0 < bitmap[count]) {
                            int drawX = x + i;
                            graphics.setColor(palette.getColor(bitmap[count] - 1));
                            graphics.fillRect(drawX, drawY, 1, 1);
                        }
                        count++;
                    }
                }
                break;
            case 2:
                for (int j = 0; j < height; j++) {
                    int drawY = y + j;
                    for (int i = 0; i < width; i++) {
                        // Two pixels share each byte, with the even index in the low nibble, so
                        // pixel 5 is the high nibble of byte 2. Sign extension of the byte does no
                        // harm because the mask keeps only four bits.
                        int b = bitmap[count >> 1];
                        int t = count & MASK_1BIT_LOW;
                        int d = (b >> (t << 2)) & MASK_4BIT;

                        if (0 < d) {
                            int drawX = x + i;
                            graphics.setColor(palette.getColor(d - 1));
                            graphics.fillRect(drawX, drawY, 1, 1);
                        }
                        count++;
                    }
                }
                break;
            case 3:
                for (int j = 0; j < height; j++) {
                    int drawY = y + j;
                    for (int i = 0; i < width; i++) {
                        // Four pixels share each byte, lowest bit pair first, so pixel 6 is bits 4
                        // to 5 of byte 1.
                        int b = bitmap[count >> 2];
                        int t = count & MASK_2BIT_LOW;
                        int d = (b >> (t << 1)) & MASK_2BIT;

                        if (0 < d) {
                            int drawX = x + i;
                            graphics.setColor(palette.getColor(d - 1));
                            graphics.fillRect(drawX, drawY, 1, 1);
                        }
                        count++;
                    }
                }
                break;
            case 4:
                for (int j = 0; j < height; j++) {
                    int drawY = y + j;
                    for (int i = 0; i < width; i++) {
                        // Eight pixels share each byte, least significant bit first, so only
                        // palette entry 0 is ever used at this depth.
                        int b = bitmap[count >> 3];
                        int t = count & MASK_3BIT;
                        int d = (b >> t) & MASK_1BIT;

                        if (0 < d) {
                            int drawX = x + i;
                            graphics.setColor(palette.getColor(d - 1));
                            graphics.fillRect(drawX, drawY, 1, 1);
                        }
                        count++;
                    }
                }
                break;
        }
    }

    public int getHeight() {
        return font.lineHeight;
    }

    public int getWidth() {
        return wide ? font.fullWidth : font.halfWidth;
    }

    public char getCharacter() {
        return character;
    }

    public void read(DataInputStream stream) throws Exception {
        // setCharacter must run first so that bitmap has its final size; readFully then reads
        // exactly that many bytes or throws.
        setCharacter(stream.readChar());
        stream.readFully(bitmap);
    }
}
