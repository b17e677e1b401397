/*
 * Routes the MIDlet's update, paint, lifecycle and input callbacks to whichever View is
 * held in currentScreen, printing a message when none is set. Changing which screen receives the
 * calls takes only reassigning currentScreen. The constructor records the display size in static
 * fields that other classes read. Until a device id exists, key and pointer presses feed their
 * values into a seed that becomes that id.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.SoundPlayer;
import com.taltavik.platform.Storage;
import com.taltavik.platform.Utility;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class Screen {

    /**
     * Zero until the constructor runs; Layout picks its tile size from screenHeight, so a Layout
     * built earlier falls back to 32-pixel tiles.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    /** The same size under the names the gameplay code reads. */
    public static int width = 0;
    public static int height = 0;
    /**
     * How far off screen the sliding panels of the gameplay screens start: one screen height.
     */
    public static int offscreenOffset = 0;
    /** Set while GameScreen is loading a level across two frames. */
    public static boolean loadRequested;
    /** While true, RenderThread keeps repainting (Utility.beginLoading/endLoading set it). */
    public static boolean repaintInBackground;

    public Screen() {
        instance = this;

        Screen.screenWidth = GameMIDlet.instance.getWidth();
        Screen.screenHeight = GameMIDlet.instance.getHeight();
        width = screenWidth;
        height = screenHeight;
        offscreenOffset = screenHeight;
        GameManager.maxSoundPlayers = SoundPlayer.probeMaxPlayers("/audio/click.wav");
        Utility.initialize();
    }

    public static void update(float deltaTime) {
        // An exception thrown by the screen is printed and absorbed here, so a failing frame does
        // not reach the caller.
        try {
            if (Screen.currentScreen != null) {
                Screen.currentScreen.update();
            } else {
                System.out.println("Game.update:->currentCanvas null");
            }
        } catch (Exception oth) {
            oth.printStackTrace();
        }
    }

    public static void paint(Graphics g) {
        try {
            if (Screen.currentScreen != null) {
                currentScreen.paint(g);
            } else {
                System.out.println("Game.paint:->currentCanvas null");
            }
        } catch (Exception oth) {
            oth.printStackTrace();
        }
    }

    /**
     * Calls onPause() on the current screen; resume() calls onResume() on it.
     */
    public static void pause() {
        if (currentScreen != null) {
            currentScreen.onPause();
        } else {
            System.out.println("Game.pause:->currentCanvas null");
        }
    }

    public static void resume() {
        if (currentScreen != null) {
            currentScreen.onResume();
        } else {
            System.out.println("Game.resume:->currentCanvas null");
        }
    }

    public final void keyPressed(int key) {
        if (currentScreen != null) {
            currentScreen.onKeyPressed(key);
        } else {
            System.out.println("Game.keyPressed:->currentCanvas null");
        }
        if (!GameManager.uuidObtained) {
            updateDeviceId(key, key);
        }
    }

    public static void keyReleased(int key) {
        if (currentScreen != null) {
            currentScreen.onKeyReleased(key);
        } else {
            System.out.println("Game.keyReleased:->currentCanvas null");
        }
    }

    public static void keyRepeated(int key) {
        if (currentScreen == null) {
            System.out.println("Game.keyRepeated:->currentCanvas null");
        }
    }

    public static void pointerDragged(int id, int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerDragged(id, x, y);
        } else {
            System.out.println("Game.pointerDragged:->currentCanvas null");
        }
    }

    public final void pointerPressed(int id, int x, int y) {

        if (currentScreen != null) {
            currentScreen.onPointerPressed(id, x, y);
        } else {
            System.out.println("Game.pointerPressed:->currentCanvas null");
        }
        if (!GameManager.uuidObtained) {
            updateDeviceId(x, y);
        }
    }

    public static void pointerReleased(int id, int x, int y) {
        if (currentScreen != null) {
            currentScreen.onPointerReleased(id, x, y);
        } else {
            System.out.println("Game.pointerReleased:->currentCanvas null");
        }
    }

    /**
     * The direction is passed straight to onSwipe, and onBackKey below calls the screen's onBackKey.
     */
    public static void handleSwipe(int direction) {
        if (currentScreen != null) {
            currentScreen.onSwipe(direction);
        } else {
            System.out.println("Game.handleSwipe:->currentCanvas null");
        }
    }

    public static void onBackKey() {

        if (currentScreen != null) {
            currentScreen.onBackKey();
        } else {
            System.out.println("Game.onBackKey:->currentCanvas null");
        }
    }

    /**
     * Nothing is forwarded; the method only logs when no screen is set, as does commandAction.
     */
    public static void onSensorData(double rt1, double rt2, double rt3, double rt4, double rt5) {
        if (currentScreen == null) {
            System.out.println("Game.onBackKey:->currentCanvas null");
        }
    }

    public static void commandAction(Command act) {
        if (currentScreen == null) {
            System.out.println("Game.commandAction:->currentCanvas null");
        }
    }

    /**
     * uuidSeed is a String, so += appends each number's decimal text instead of adding. Once it
     * passes 13 characters, it is hashed into uuid and saved under "UUID", and uuidObtained stops
     * keyPressed and pointerPressed from calling this again.
     */
    static public void updateDeviceId(int x, int y) {
        GameManager.uuidSeed += x;
        GameManager.uuidSeed += y;
        GameManager.uuidSeed += Utility.randomInt(999);
        if (GameManager.uuidSeed.length() > 13) {
            GameManager.uuid = Utility.hashString(GameManager.uuidSeed);
            GameManager.uuidObtained = true;
            Storage.save("UUID", GameManager.uuid);
            String m1 = ("UUID Generated " + GameManager.uuid);
            System.out.println(m1);
        }
    }

    static public void initialize() {
        GameManager.initSplash();
    }

    /** The loop reports its measured frame rate here; nothing uses it. */
    public static void setFps(int fps) {
    }
    public static Screen instance;
    public static boolean isPaused;
    public static View currentScreen;
}
