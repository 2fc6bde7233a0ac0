package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's one Canvas and its loop. About 20 times a second the loop paints the current View.
 * Each key press reaches the View's onKey once, as key bits: KEY_NUM0 to KEY_NUM9 are bits 0 to 9,
 * then UP 1024, DOWN 2048, LEFT 4096, RIGHT 8192, FIRE 16384, the left soft key 32768 and the
 * right soft key 65536. A key with no bit gives 0, and a tap on the screen counts as FIRE.
 */
public final class MainCanvas extends Canvas implements Runnable {
    private static final int FRAME_TIME = 50;

    private static View screen = null;

    private static boolean running = false;

    private boolean paused = false;

    public MainCanvas(MIDlet midlet) {
        setFullScreenMode(GameConfig.getInstance().isFullScreen());
        running = true;
    }

    public static void setScreen(View view) {
        screen = view;
    }

    /**
     * Ends the loop after the frame it is in.
     */
    public static void shutdown() {
        running = false;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused) {
                repaint();
                serviceRepaints();
            }
            long wait = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    protected final void paint(Graphics g) {
        if (screen != null) {
            screen.paint(g);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (screen != null) {
            screen.onKey(keyBits(keyCode));
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (screen != null) {
            screen.onKey(1 << 14);
        }
    }

    protected final void showNotify() {
        paused = false;
        if (screen != null) {
            screen.setActive(true);
        }
    }

    protected final void hideNotify() {
        if (screen != null) {
            screen.setActive(false);
        }
    }

    private int keyBits(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        if (keyCode == Platform.leftSoftKey) {
            return 1 << 15;
        }
        if (keyCode == Platform.rightSoftKey) {
            return 1 << 16;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP:
                return 1 << 10;
            case DOWN:
                return 1 << 11;
            case LEFT:
                return 1 << 12;
            case RIGHT:
                return 1 << 13;
            case FIRE:
                return 1 << 14;
            default:
                return 0;
        }
    }
}
