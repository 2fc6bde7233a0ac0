/*
 * Keeps the game's settings in one shared instance, which getInstance makes on its first call.
 * Each setter stores its value as given, and each getter returns it, so a value read before it is
 * set is 0, false or null, and the two texts are empty. Order matters for sound: Engine copies
 * isSoundOn into its own flag when it is first created, so setSoundOn must run before the first
 * Engine.current or Engine.sound call to have any effect there.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Singleton holding the settings that GameMidlet fills in before the canvas is made.
 */
public final class GameConfig {
    private static GameConfig instance = null;

    /**
     * All of these stay 0 or false until their setter runs.
     */
    private int screenWidth, screenHeight, volume, splashTime, startMode;
    private boolean fullScreen, soundOn, vibrateOn;
    /**
     * Starting empty means helpText and aboutText give a String even before anything is set.
     */
    private String helpText = "", aboutText = "";
    private Font font;

    public static GameConfig getInstance() {
        // Created on the first call; every later call returns the same object and its settings.
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /**
     * True on the first launch on this phone: the first call leaves a record in the store
     * "firstrun", and every later call, in this launch or the next, answers false.
     */
    public final boolean isFirstRun() {
        boolean first = false;
        try {
            // The true argument creates the store when it does not exist yet.
            RecordStore store = RecordStore.openRecordStore("firstrun", true);
            // Only the record count is checked, never the record's content.
            if (store.getNumRecords() == 0) {
                store.addRecord(new byte[1], 0, 1);
                first = true;
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return first;
    }

    public final int centerX() {
        // Halves by shifting: a width of 240 gives 120.
        return screenWidth >> 1;
    }

    public final int centerY() {
        return screenHeight >> 1;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    public final void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public final boolean isFullScreen() {
        return fullScreen;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final boolean isSoundOn() {
        return soundOn;
    }

    public final void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    /**
     * The music volume, 0 to 100.
     */
    public final int getVolume() {
        return volume;
    }

    public final void setVolume(int volume) {
        this.volume = volume;
    }

    public final void setVibrateOn(boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
    }

    /**
     * How long the splash stays, in milliseconds, unless a key ends it sooner.
     */
    public final int getSplashTime() {
        return splashTime;
    }

    public final void setSplashTime(int splashTime) {
        this.splashTime = splashTime;
    }

    public final String helpText() {
        return helpText;
    }

    public final void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public final String aboutText() {
        return aboutText;
    }

    public final void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public final void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public final Font font() {
        return font;
    }

    /**
     * Returns the same field as font().
     */
    public final Font getFont() {
        return font;
    }

    public final void setFont(Font font) {
        this.font = font;
    }
}
