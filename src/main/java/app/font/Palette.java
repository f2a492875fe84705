/*
 * Holds exactly eight colours that glyphs index by pixel value; setColors ignores arrays of any
 * other length after printing a message, keeping the previous colours.
 */
package app.font;

public class Palette {
    private int[] colors = new int[8];

    public Palette() {
    }

    public Palette(int[] colors) {
        setColors(colors);
    }

    public void setColors(int[] colors) {
        if (colors.length != 8) {
            System.out.println("颜色长度不符合");
            return;
        }
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index];
    }
}
