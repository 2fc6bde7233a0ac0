package unnamed;

/**
 * The key codes that differ from one phone family to another.
 */
public final class Platform {
    static int leftSoftKey, rightSoftKey;

    /**
     * Family 1 has the left soft key at -6 and the right one at -7.
     */
    public static void init(int family) {
        if (family == 1) {
            leftSoftKey = -6;
            rightSoftKey = -7;
        }
    }
}
