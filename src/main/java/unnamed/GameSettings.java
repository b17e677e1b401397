/*
 * Holds game-wide state in public static fields that any class can read or write, with no locking.
 * setLevel sets the map size from the level number. reset starts a new game. saveState and
 * restoreState copy only the star and trophy counts, so a retry goes back to the counts held at
 * the last save. restoreState therefore needs a saveState or reset before it; otherwise it brings
 * back the default zeros.
 */
package unnamed;

/**
 * Global game state shared through static fields, with one saved copy of the stars and trophies
 * collected for restarts.
 */
public final class GameSettings {
    /**
     * Not read or written anywhere in this class.
     */
    public static StringBuffer levelProgress;
    /**
     * setLevel sets this even for numbers that have no case.
     */
    public static int level;
    /**
     * reset sets this to 6, and nothing else in this class changes it.
     */
    public static int lives;
    /**
     * Only setLevel writes this and mapRows. Before the first setLevel call, both hold the static
     * default of 0.
     */
    public static int mapColumns;
    public static int mapRows;
    /**
     * Only reset clears these totals; restoreState leaves them as they are.
     */
    public static int totalStars;
    public static int totalTrophies;
    /**
     * Both reset and restoreState set this to 0, because no saved copy of the score is kept.
     */
    public static float score;
    public static int trophiesCollected;
    /**
     * These live counts are what saveState copies and what restoreState overwrites.
     */
    public static int starsCollected;
    /**
     * Private, so only saveState, reset and restoreState can touch the saved copies.
     */
    private static int savedStarsCollected;
    private static int savedTrophiesCollected;
    /**
     * Only reset clears this flag. RailSparks.update reads it and, while it is set, places the
     * sparks on the player.
     */
    public static boolean levelEnded;

    /**
     * Sets the map's columns and rows for levels 0 to 60. Level 0 gets 3000 and 25; most others
     * get 400 or 500 with 20, and some get 25 or 30. Any other number still sets level but leaves
     * mapColumns and mapRows at their previous values.
     */
    public static void setLevel(int levelNumber) {
        level = levelNumber;
        // Each case returns right after setting both values, so no case falls through into the
        // next one.
        switch (level) {
            // Level 0's map is 3000 columns wide, which is 7.5 times the 400 columns of level 1.
            case 0:
                mapColumns = 3000;
                mapRows = 25;
                return;
            case 1:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 2:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 3:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 4:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 5:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 6:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 7:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 8:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 9:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 10:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 11:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 12:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 13:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 14:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 15:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 16:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 17:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 18:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 19:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 20:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 21:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 22:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 23:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 24:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 25:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 26:
                mapColumns = 400;
                mapRows = 20;
                return;
            // Levels 27 to 30 are the first levels 500 columns wide.
            case 27:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 28:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 29:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 30:
                mapColumns = 500;
                mapRows = 20;
                return;
            // Level 31 is the only level with 30 rows.
            case 31:
                mapColumns = 500;
                mapRows = 30;
                return;
            case 32:
                mapColumns = 500;
                mapRows = 25;
                return;
            case 33:
                mapColumns = 500;
                mapRows = 25;
                return;
            case 34:
                mapColumns = 500;
                mapRows = 25;
                return;
            case 35:
                mapColumns = 500;
                mapRows = 25;
                return;
            // Levels 36 to 39 go back to 400 by 20.
            case 36:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 37:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 38:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 39:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 40:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 41:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 42:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 43:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 44:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 45:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 46:
                mapColumns = 500;
                mapRows = 20;
                return;
            // Level 47 is the only level from 40 to 60 that is 400 columns wide.
            case 47:
                mapColumns = 400;
                mapRows = 20;
                return;
            case 48:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 49:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 50:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 51:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 52:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 53:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 54:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 55:
                mapColumns = 500;
                mapRows = 25;
                return;
            case 56:
                mapColumns = 500;
                mapRows = 25;
                return;
            case 57:
                mapColumns = 500;
                mapRows = 25;
                return;
            case 58:
                mapColumns = 500;
                mapRows = 25;
                return;
            // Level 59 has 20 rows, unlike levels 55 to 58 and level 60, which have 25.
            case 59:
                mapColumns = 500;
                mapRows = 20;
                return;
            case 60:
                mapColumns = 500;
                mapRows = 25;
                return;
            // For example, setLevel(61) after setLevel(60) makes level 61 but keeps 500 columns
            // and 25 rows; a negative number behaves the same way.
            default:
                break;
        }
    }

    /**
     * Starts a new game: lives go to 6 and the saved copies are cleared too, so restoreState
     * right after reset gives 0 stars and 0 trophies.
     */
    public static void reset() {
        totalStars = 0;
        totalTrophies = 0;
        score = 0.0f;
        trophiesCollected = 0;
        starsCollected = 0;
        // Lives go back to 6 whatever the previous game left.
        lives = 6;
        // Without clearing these, a restoreState in the new game would bring back counts saved in
        // the last game.
        savedStarsCollected = 0;
        savedTrophiesCollected = 0;
        // Cleared so that RailSparks does not treat the new game as already ended.
        levelEnded = false;
    }

    /**
     * Later calls overwrite earlier ones. Example: saved at 3 stars, then 5 collected,
     * restoreState sets starsCollected back to 3.
     */
    public static void saveState() {
        savedStarsCollected = starsCollected;
        savedTrophiesCollected = trophiesCollected;
    }

    /**
     * Puts back the stars and trophies collected from the last saveState and sets the score to 0.
     * The totals, lives and levelEnded are left unchanged.
     */
    public static void restoreState() {
        // The score is set to 0 rather than restored, because saveState keeps no copy of it.
        score = 0.0f;
        starsCollected = savedStarsCollected;
        trophiesCollected = savedTrophiesCollected;
    }
}
