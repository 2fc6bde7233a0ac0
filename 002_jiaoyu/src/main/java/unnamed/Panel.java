/*
 * Final forwarders that rename TextPanel's methods: init sets the text and box, draw paints,
 * hasPrev and hasNext ask about scrolling, close resets and setStyle sets the alignment.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Part 002's names for TextPanel.
 */
public class Panel extends TextPanel
{
    public final void init(String text, Font font, int x, int y, int width, int height, int margin)
    {
        setText(text, font, x, y, width, height, margin);
    }

    public final void draw(Graphics g)
    {
        paint(g);
    }

    public final boolean hasPrev()
    {
        return canScrollUp();
    }

    public final boolean hasNext()
    {
        return canScrollDown();
    }

    public final void close()
    {
        reset();
    }

    public final void setStyle(byte style)
    {
        setAlign(style);
    }
}
