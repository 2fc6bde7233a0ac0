package unnamed;

/**
 * What the phone holds for the game and must give back before it quits.
 */
public final class Device {
    /**
     * Closes the music player and drops the cached images.
     */
    public static void cleanup() {
        Engine.sound().close();
        Draw.clearCache();
    }
}
