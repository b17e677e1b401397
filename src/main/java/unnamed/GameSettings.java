package unnamed;

/**
 * Global game state shared through static fields, with one saved copy of lives and coins for
 * restarts.
 */
public final class GameSettings {
    public static StringBuffer buffer;
    public static int level;
    public static int health;
    public static int timeLimit;
    public static int cooldown;
    public static int totalStars;
    public static int totalTrophies;
    public static float elapsed;
    public static int coins;
    public static int lives;
    private static int savedLives;
    private static int savedCoins;
    public static boolean paused;

    /**
     * Sets the time limit and cooldown for levels 0 to 60. Level 0 gets 3000 and 25; most others
     * get 400 or 500 with 20, and some get 25 or 30. Any other number still sets level but leaves
     * timeLimit and cooldown at their previous values.
     */
    public static void setLevel(int i) {
        level = i;
        switch (level) {
            case 0:
                timeLimit = 3000;
                cooldown = 25;
                return;
            case 1:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 2:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 3:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 4:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 5:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 6:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 7:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 8:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 9:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 10:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 11:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 12:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 13:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 14:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 15:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 16:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 17:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 18:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 19:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 20:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 21:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 22:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 23:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 24:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 25:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 26:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 27:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 28:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 29:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 30:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 31:
                timeLimit = 500;
                cooldown = 30;
                return;
            case 32:
                timeLimit = 500;
                cooldown = 25;
                return;
            case 33:
                timeLimit = 500;
                cooldown = 25;
                return;
            case 34:
                timeLimit = 500;
                cooldown = 25;
                return;
            case 35:
                timeLimit = 500;
                cooldown = 25;
                return;
            case 36:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 37:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 38:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 39:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 40:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 41:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 42:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 43:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 44:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 45:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 46:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 47:
                timeLimit = 400;
                cooldown = 20;
                return;
            case 48:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 49:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 50:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 51:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 52:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 53:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 54:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 55:
                timeLimit = 500;
                cooldown = 25;
                return;
            case 56:
                timeLimit = 500;
                cooldown = 25;
                return;
            case 57:
                timeLimit = 500;
                cooldown = 25;
                return;
            case 58:
                timeLimit = 500;
                cooldown = 25;
                return;
            case 59:
                timeLimit = 500;
                cooldown = 20;
                return;
            case 60:
                timeLimit = 500;
                cooldown = 25;
                return;
            default:
                break;
        }
    }

    /**
     * Starts a new game: health goes to 6 and the saved copies are cleared too, so restoreState
     * right after reset gives 0 lives and 0 coins.
     */
    public static void reset() {
        totalStars = 0;
        totalTrophies = 0;
        elapsed = 0.0f;
        coins = 0;
        lives = 0;
        health = 6;
        savedLives = 0;
        savedCoins = 0;
        paused = false;
    }

    /**
     * Snapshot for restoreState; calling it again overwrites the previous snapshot.
     */
    public static void saveState() {
        savedLives = lives;
        savedCoins = coins;
    }

    /**
     * Puts back lives and coins from the last saveState and restarts elapsed time. The totals,
     * health and paused are left unchanged.
     */
    public static void restoreState() {
        elapsed = 0.0f;
        lives = savedLives;
        coins = savedCoins;
    }
}
