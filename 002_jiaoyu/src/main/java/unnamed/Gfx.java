/*
 * Static aliases for Draw: the text and title fonts are copied from its normal and large fonts,
 * and image loading, random ranges and cache clearing are forwarded.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Part 002's names for Draw.
 */
public class Gfx extends Draw
{
    public static final Font textFont = normalFont;

    public static final Font titleFont = largeFont;

    public static Image image(String name)
    {
        return loadImage(name);
    }

    public static int rand(int min, int max)
    {
        return random(min, max);
    }

    public static void flush()
    {
        clearCache();
    }
}
