package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The running game: its screen size, and the music player that current() and sound() both give.
 * Music plays only while enabled, which starts as GameConfig's sound setting. A phone with no
 * audio, or one that refuses a file, plays nothing and the game goes on.
 */
public final class Engine {
    private static Engine instance = null;

    private boolean enabled = GameConfig.getInstance().isSoundOn();

    private Player player = null;

    public static Engine current() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    public static Engine sound() {
        return current();
    }

    public final int getScreenHeight() {
        return GameConfig.getInstance().getScreenHeight();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Plays a MIDI resource from the start, loops times (-1 for ever), in place of any music
     * already playing. Does nothing while the music is disabled.
     */
    public final void playMusic(String name, int loops) {
        if (!enabled) {
            return;
        }
        close();
        try {
            InputStream in = getClass().getResourceAsStream(name);
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(GameConfig.getInstance().getVolume());
            }
            player.start();
        } catch (Exception e) {
            close();
        }
    }

    /**
     * Stops the music where it is.
     */
    public final void pause() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                close();
            }
        }
    }

    /**
     * Stops the music and winds it back to the start.
     */
    public final void stop() {
        pause();
        if (player != null) {
            try {
                player.setMediaTime(0);
            } catch (Exception e) {
                close();
            }
        }
    }

    /**
     * Stops the music and gives the player back.
     */
    public final void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
