package unnamed;

/**
 * Built before the first level of a GameScreen loads and destroyed with the screen. It holds
 * nothing of its own: the level data lives in Layout and LevelAssets.
 */
public final class LevelCache {
    public static void create() {
    }

    public static void destroy() {
    }
}
