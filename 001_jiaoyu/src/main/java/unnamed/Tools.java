package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images, random numbers, text splitting and resources, shared by every screen.
 */
public class Tools {
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Loaded images by resource name, until Draw.clearCache.
     */
    static final Hashtable images = new Hashtable();

    private static final Random random = new Random();

    /**
     * Loads the image once and hands out the same Image until the cache is cleared.
     */
    public static Image loadImage(String name) {
        Image image = (Image) images.get(name);
        if (image == null) {
            try {
                image = Image.createImage(name);
            } catch (IOException e) {
                throw new RuntimeException("cannot load " + name);
            }
            images.put(name, image);
        }
        return image;
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height,
            int transform, int x, int y, int anchor) {
        g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    /**
     * A random number from min to max, both included.
     */
    public static int random(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Splits text at every separator. Empty pieces are kept, so "a$$b" gives "a", "" and "b".
     */
    public static String[] split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        pieces.addElement(text.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /**
     * The whole content of a resource in the jar.
     */
    public static byte[] readResource(String name) {
        InputStream in = Tools.class.getResourceAsStream(name);
        if (in == null) {
            throw new RuntimeException("cannot read " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + name);
        }
        return out.toByteArray();
    }
}
