package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped into a box and scrolled by line. Lines break at '\n' and wherever the next
 * character would pass the box's inner width, so Chinese text wraps per character.
 */
public class TextPanel {
    private String[] lines = new String[0];
    private Font font = Tools.font;
    private int x, y, width, height, margin;
    private int color = 0;
    private int lineSpacing = 0;

    /**
     * 0 aligns left, 1 centres each line, 2 also centres the text block in the box's height.
     */
    private byte align = 0;

    /**
     * 0 scrolls a line a step, any other value a page (the lines that fit in the box).
     */
    private byte scrollMode = 0;

    /**
     * When set, scrolling down from the last page starts again at the top.
     */
    private boolean autoScroll = false;

    private int topLine = 0;

    /**
     * Wraps text for the box at x, y, width by height, with margin inside each edge, and shows it
     * from its first line, left-aligned.
     */
    public final void setText(String text, Font font, int x, int y, int width, int height, int margin) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.margin = margin;
        lines = wrap(text, font, width - 2 * margin);
        topLine = 0;
        align = 0;
    }

    static String[] wrap(String text, Font font, int maxWidth) {
        Vector result = new Vector();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                result.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            int charWidth = font.charWidth(c);
            if (lineWidth + charWidth > maxWidth && line.length() > 0) {
                result.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += charWidth;
        }
        result.addElement(line.toString());
        String[] wrapped = new String[result.size()];
        result.copyInto(wrapped);
        return wrapped;
    }

    private int lineHeight() {
        return font.getHeight() + lineSpacing;
    }

    /**
     * How many whole lines fit in the box, at least one.
     */
    private int visibleLines() {
        return Math.max(1, (height - 2 * margin + lineSpacing) / lineHeight());
    }

    public final boolean canScrollUp() {
        return topLine > 0;
    }

    public final boolean canScrollDown() {
        return topLine + visibleLines() < lines.length;
    }

    /**
     * How many lines one scroll moves: one, or a page when the scroll mode is not 0.
     */
    private int step() {
        return scrollMode == 0 ? 1 : visibleLines();
    }

    public final void scrollUp() {
        topLine = Math.max(0, topLine - step());
    }

    public final void scrollDown() {
        if (canScrollDown()) {
            topLine = Math.min(topLine + step(), lines.length - visibleLines());
        } else if (autoScroll) {
            topLine = 0;
        }
    }

    /**
     * Back to the first line.
     */
    public final void reset() {
        topLine = 0;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setAlign(byte align) {
        this.align = align;
    }

    /**
     * Extra pixels between two lines.
     */
    public final void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final void setScrollMode(byte scrollMode) {
        this.scrollMode = scrollMode;
    }

    public final void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * Draws the lines in view, clipped to the box.
     */
    public final void paint(Graphics g) {
        int clipX = g.getClipX(), clipY = g.getClipY();
        int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.setFont(font);
        g.setColor(color);
        int count = Math.min(visibleLines(), lines.length - topLine);
        int lineY = y + margin;
        if (align == 2) {
            lineY += Math.max(0, (height - 2 * margin - count * lineHeight() + lineSpacing) / 2);
        }
        for (int i = 0; i < count; i++) {
            if (align == 0) {
                g.drawString(lines[topLine + i], x + margin, lineY, Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawString(lines[topLine + i], x + width / 2, lineY, Graphics.HCENTER | Graphics.TOP);
            }
            lineY += lineHeight();
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
