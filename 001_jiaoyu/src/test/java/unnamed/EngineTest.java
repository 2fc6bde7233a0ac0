/*
 * Checks the engine rules the screens rest on: how MainCanvas turns key codes and taps into bits
 * for the current View, how TextPanel wraps and scrolls, Tools.random and Tools.split, the splash
 * timing in View, and the shared image cache. The phone is started once for the class. Keys is a
 * minimal View that only records the last bits given to onKey, so each assertion can read what a
 * key turned into.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valroto.jiaoyu.Phone;

/**
 * The engine rules that the screens rest on.
 */
public class EngineTest {
    @BeforeClass
    public static void phone() throws InterruptedException {
        Phone.start();
    }

    /** Keeps the last key bits that reached it. */
    static final class Keys extends View {
        /**
         * Starts at -1 so a key that arrives as 0 bits can be told apart from one that never
         * arrived.
         */
        int last = -1;

        public void paint(Graphics g) {
        }

        public void onKey(int keyBits) {
            last = keyBits;
        }

        public void setActive(boolean active) {
        }
    }

    @Test
    public void keysReachTheScreenAsBits() {
        Platform.init(1);
        MainCanvas canvas = new MainCanvas(null);
        Keys view = new Keys();
        // The view must be the current screen before keys are pressed, or the bits would not reach
        // it.
        MainCanvas.setScreen(view);
        // Digits give 1 << digit (0 gives 1, 5 gives 32, 9 gives 512), directions give 1024 to
        // 8192, fire gives 16384, codes -6 and -7 give 32768 and 65536, and star gives 0.
        // Direction codes come from getKeyCode because they differ by device.
        int[][] expected = {
                {Canvas.KEY_NUM0, 1}, {Canvas.KEY_NUM5, 32}, {Canvas.KEY_NUM9, 512},
                {canvas.getKeyCode(Canvas.UP), 1024}, {canvas.getKeyCode(Canvas.DOWN), 2048},
                {canvas.getKeyCode(Canvas.LEFT), 4096}, {canvas.getKeyCode(Canvas.RIGHT), 8192},
                {canvas.getKeyCode(Canvas.FIRE), 16384}, {-6, 32768}, {-7, 65536}, {Canvas.KEY_STAR, 0}};
        for (int i = 0; i < expected.length; i++) {
            canvas.keyPressed(expected[i][0]);
            assertEquals("key code " + expected[i][0], expected[i][1], view.last);
        }
        canvas.pointerPressed(10, 10);
        assertEquals("a tap is FIRE", 16384, view.last);
        MainCanvas.shutdown();
    }

    @Test
    public void textWrapsPerCharacterAndAtNewlines() {
        Font font = Tools.font;
        // The box is three characters wide, so a five character line splits 3 + 2.
        int three = font.charWidth('字') * 3;
        assertArrayEquals(new String[] {"一二三", "四五"}, TextPanel.wrap("一二三四五", font, three));
        // Two newlines in a row leave an empty line between the pieces.
        assertArrayEquals(new String[] {"一", "", "二"}, TextPanel.wrap("一\n\n二", font, three));
        // With a box one pixel wide, each character still fills its own line instead of being
        // dropped.
        assertArrayEquals("a character wider than the box still takes a line",
                new String[] {"一", "二"}, TextPanel.wrap("一二", font, 1));
    }

    @Test
    public void panelScrollsByLineWithinItsText() {
        TextPanel panel = new TextPanel();
        int lineHeight = Tools.font.getHeight();
        // Five lines in a box two lines high, so three scrolls move the first shown line from 1 to
        // 4.
        panel.setText("1\n2\n3\n4\n5", Tools.font, 0, 0, 100, 2 * lineHeight, 0);
        assertFalse(panel.canScrollUp());
        for (int i = 0; i < 3; i++) {
            assertTrue(panel.canScrollDown());
            panel.scrollDown();
        }
        assertFalse("lines 4 and 5 show last", panel.canScrollDown());
        // A scroll at the end changes nothing, and the panel stays scrolled.
        panel.scrollDown();
        assertTrue(panel.canScrollUp());
        // With auto scroll on, a scroll past the end goes back to the first line.
        panel.setAutoScroll(true);
        panel.scrollDown();
        assertFalse("auto scroll starts again at the top", panel.canScrollUp());
        panel.scrollDown();
        panel.reset();
        assertFalse(panel.canScrollUp());
        panel.setText("1\n2", Tools.font, 0, 0, 100, 2 * lineHeight, 0);
        assertFalse(panel.canScrollDown());
        // Spacing of one full line height makes each step two lines tall, so two lines no longer
        // fit.
        panel.setLineSpacing(lineHeight);
        assertTrue("wider spacing leaves room for one line", panel.canScrollDown());
    }

    @Test
    public void randomCoversBothEndsAndNothingElse() {
        // value + 1 maps -1, 0 and 1 to slots 0, 1 and 2; after 1000 draws each end is expected at
        // least once.
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 1000; i++) {
            int value = Tools.random(-1, 1);
            assertTrue(value >= -1 && value <= 1);
            seen[value + 1] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
        // With min equal to max the only possible result is that value.
        assertEquals(4, Tools.random(4, 4));
    }

    @Test
    public void splitKeepsEmptyPiecesAndTheLast() {
        // Two separators in a row give an empty piece, a separator can be several characters, and
        // a trailing separator leaves an empty last piece.
        assertArrayEquals(new String[] {"a", "", "b"}, Tools.split("a$$b", "$"));
        assertArrayEquals(new String[] {"x", "y"}, Tools.split("x\r\ny", "\r\n"));
        assertArrayEquals(new String[] {"x", ""}, Tools.split("x\r\n", "\r\n"));
    }

    @Test
    public void splashEndsAfterItsTimeOrAKey() throws InterruptedException {
        Graphics g = Image.createImage(240, 320).getGraphics();
        GameConfig.getInstance().setSplashTime(200);
        Keys timed = new Keys();
        // The first call starts the clock; once 200 ms have passed the same call reports the
        // splash as done.
        assertFalse(timed.runSplash(g, true));
        Thread.sleep(250);
        assertTrue(timed.runSplash(g, true));
        Keys skipped = new Keys();
        assertFalse(skipped.runSplash(g, false));
        skipped.onSplashKey(0);
        // Key bits of 0 do not end the splash, while any set bit such as 32 (key 5) does.
        assertFalse("a key with no bit does not count", skipped.runSplash(g, false));
        skipped.onSplashKey(32);
        assertTrue(skipped.runSplash(g, false));
    }

    @Test
    public void imagesAreCachedUntilCleared() {
        Image first = Tools.loadImage("/err.png");
        // Tools and Draw return the same Image for a path until clearCache, after which a new
        // Image is loaded.
        assertSame(first, Draw.loadImage("/err.png"));
        Draw.clearCache();
        assertNotSame(first, Tools.loadImage("/err.png"));
    }
}
