package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Tools with the fonts and the whole-screen helpers.
 */
public class Draw extends Tools {
    public static final Font normalFont = font;

    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    public static void fillScreen(Graphics g, int color) {
        GameConfig config = GameConfig.getInstance();
        g.setColor(color);
        g.fillRect(0, 0, config.getScreenWidth(), config.getScreenHeight());
    }

    /**
     * Drops every cached image; the next loadImage reads it again.
     */
    public static void clearCache() {
        images.clear();
    }
}
