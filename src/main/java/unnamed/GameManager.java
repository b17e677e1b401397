/*
 * The hub: switches the screen that Screen dispatches to, holds the state the screens share (fonts,
 * sound flags, the player's name, top score and device id) and loads the saved part of it at start.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Music;
import com.taltavik.platform.SoundPlayer;
import com.taltavik.platform.Storage;
import com.taltavik.platform.Utility;

public final class GameManager {

    public static Font gameplayFont;
    public static Font checkpointFont;

    public static boolean soundEnabled = true;
    /** Set just before view 200: the menu screen being left releases the menu music. */
    public static boolean releaseMenuMusic;
    public static Music menuMusic;
    public static boolean mixingSupported;
    /** How many sound players the device allows at once; Screen's constructor measures it. */
    public static int maxSoundPlayers;
    public static int soundCount;
    private static SoundPlayer clickSound;

    public static boolean touchSupported;

    public static String userName = "player";
    public static int topScore;

    public static String uuid;
    public static String uuidSeed = "";
    public static boolean uuidObtained;

    public static boolean gameScreenActive;

    /**
     * The old screen leaves Screen.currentScreen before it is disposed, and the new one is set
     * only once it is built, so no dispatch reaches a half-made or disposed screen.
     */
    public static void setView(int viewId) {
        View old = Screen.currentScreen;
        Screen.currentScreen = null;
        if (old != null) {
            old.dispose();
        }
        View next = null;
        switch (viewId) {
            case 200:
                next = new GameScreen();
                break;
            case 201:
                next = new MainMenuScreen();
                break;
            case 203:
                next = new HelpScreen();
                break;
            case 204:
                next = new LevelSelectScreen();
                break;
            case 206:
                next = new CreditsScreen();
                break;
            case 207:
                next = new HighScoreScreen();
                break;
            case 208:
                next = new StartScreen();
                break;
            default:
                break;
        }
        Screen.currentScreen = next;
    }

    public static void initSplash() {
        uuid = Storage.get("UUID");
        uuidObtained = uuid != null;
        String value = Storage.get("userName");
        if (value != null) {
            userName = value;
        }
        value = Storage.get("topScore");
        if (value != null) {
            topScore = Integer.parseInt(value);
        }
        // one digit per level 0..60, saved in blocks of ten under "s0".."s6"
        GameSettings.levelProgress = new StringBuffer();
        for (int i = 0; i <= 6; i++) {
            value = Storage.get("s" + i);
            GameSettings.levelProgress.append(value != null ? value : (i < 6 ? "0000000000" : "0"));
        }

        gameplayFont = new Font("/Fonts/gameplay");
        checkpointFont = new Font("/Fonts/checkpoint");

        touchSupported = GameMIDlet.instance.isTouchSupported();
        mixingSupported = Utility.supportsMixing();
        try {
            clickSound = new SoundPlayer(100, "/audio/click.wav", 1);
        } catch (Exception e) {
            clickSound = null;
        }
        Selector.cursorPosition.set(Screen.screenWidth / 2, Screen.screenHeight / 2);

        setView(201);
    }

    public static int percentOfWidth(float pct) {
        return (int) (Screen.screenWidth * pct / 100.0f);
    }

    public static int percentOfHeight(float pct) {
        return (int) (Screen.screenHeight * pct / 100.0f);
    }

    public static int ratioPercent(int part, int total) {
        return part * 100 / total;
    }

    /** Creates the menu music once; a live player is kept across the menu screens. */
    public static void startMenuMusic() {
        if (menuMusic == null && soundEnabled) {
            try {
                menuMusic = new Music(100, "/Audio/Menu/menu", -1);
            } catch (Exception e) {
                menuMusic = null;
            }
        }
    }

    public static void disposeMenuMusic() {
        releaseMenuMusic = false;
        if (menuMusic != null) {
            menuMusic.close();
            menuMusic = null;
        }
    }

    /** Plays the click of a button press; it does not touch the music. */
    public static void playClick() {
        if (soundEnabled && clickSound != null) {
            clickSound.play();
        }
    }

    public static void saveScore(int score) {
        Storage.save("topScore", "" + score);
    }

    public static void saveUserName() {
        Storage.save("userName", userName);
    }
}
