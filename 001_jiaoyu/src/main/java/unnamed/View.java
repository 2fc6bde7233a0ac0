package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game, painted and fed keys by MainCanvas.
 */
public abstract class View {
    /**
     * When the splash was first painted, 0 before that.
     */
    private long splashStart = 0;

    private boolean splashSkipped = false;

    public abstract void paint(Graphics g);

    public abstract void onKey(int keyBits);

    public abstract void setActive(boolean active);

    /**
     * Paints the splash, with a loading bar filling over GameConfig's splash time when showBar is
     * set. Answers true once that time has passed since the first call, or once onSplashKey has
     * seen a key.
     */
    protected final boolean runSplash(Graphics g, boolean showBar) {
        GameConfig config = GameConfig.getInstance();
        long now = System.currentTimeMillis();
        if (splashStart == 0) {
            splashStart = now;
        }
        int total = Math.max(config.getSplashTime(), 1);
        int elapsed = (int) Math.min(now - splashStart, total);
        Draw.fillScreen(g, 0);
        if (showBar) {
            int barWidth = config.getScreenWidth() - 40;
            int barY = config.getScreenHeight() - 40;
            g.setColor(0xFFFFFF);
            g.drawRect(20, barY, barWidth, 8);
            g.fillRect(20, barY, barWidth * elapsed / total, 8);
        }
        return splashSkipped || elapsed >= total;
    }

    protected final void onSplashKey(int keyBits) {
        if (keyBits != 0) {
            splashSkipped = true;
        }
    }
}
