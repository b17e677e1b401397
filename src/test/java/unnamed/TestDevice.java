package unnamed;

import static org.junit.Assert.assertEquals;

import com.taltavik.platform.GameCanvas;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Storage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator's 400x240 touch device without a window, and the program built on it as
 * GameMIDlet.startApp builds it, but without GameCanvas's loop thread: tests drive the frames.
 */
public final class TestDevice {
    public static GameMIDlet midlet;
    public static GameCanvas canvas;
    /** The offscreen 400x240 image that frame() paints on. */
    public static Image image;
    /** The texts of the emulator's messages; a platformRequest shows its URL in one. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static Common emulator;

    /** The device with a fresh in-memory RMS, ready for a new program (no screen, no sounds). */
    public static void device() {
        try {
            if (emulator == null) {
                Headless headless = new Headless();
                Field f = Headless.class.getDeclaredField("emulator");
                f.setAccessible(true);
                emulator = (Common) f.get(headless);
                emulator.initParams(new ArrayList<>(Arrays.asList("--resizableDevice", "400", "240")),
                        new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                        J2SEDevice.class);
                Message.addListener((level, title, text, e) -> requests.add(text));
            }
            MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
            rms.init(emulator);
            emulator.setRecordStoreManager(rms);
            forgetSettings();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Screen.currentScreen = null;
        SoundManager.sounds = null;
        requests.clear();
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
    }

    /** Drops Storage's copy of the settings, so the next read comes from the RMS. */
    private static void forgetSettings() throws Exception {
        Field store = Storage.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
    }

    /** Fresh in-memory RMS and program, up to Screen.initialize() (GameManager.initSplash, view 201). */
    public static void boot() {
        device();
        build();
    }

    /** The next start: the program built again on the RMS that the last one saved to. */
    public static void restart() {
        try {
            forgetSettings();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        build();
    }

    private static void build() {
        midlet = new GameMIDlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.display = Display.getDisplay(midlet);
        midlet.random = new Random();
        canvas = midlet.gameCanvas = new GameCanvas(midlet);
        // GameCanvas.initEngine without its thread (and without the orientation check)
        canvas.engine = new Screen();
        if (canvas.hasPointerEvents()) {
            canvas.backCommand = new Command("Back", Command.BACK, 1);
            canvas.addCommand(canvas.backCommand);
        }
        canvas.setCommandListener(canvas);
        image = Image.createImage(400, 240);
        Screen.initialize();
    }

    /** A level of the mode through view 200, before its loading screen. */
    public static GameScreen start(int mode, int level) {
        boot();
        GameScreen.gameMode = mode;
        GameSettings.setLevel(level);
        GameManager.setView(200);
        return (GameScreen) Screen.currentScreen;
    }

    /** Frames and taps through the loading screen until the level runs (state 400). */
    public static GameScreen enter(GameScreen screen) {
        for (int i = 0; i < 1000 && screen.state != 400; i++) {
            frame();
            tap(200, 120);
        }
        assertEquals(400, screen.state);
        return screen;
    }

    /** A level of the mode, loaded and running. */
    public static GameScreen play(int mode, int level) {
        return enter(start(mode, level));
    }

    /**
     * Replaces the running level's map by the rows given (bottom rows, from column 0) and respawns
     * on it: # ground, % fill, / up 45, = rail, S spawn, C checkpoint, E end, * star, T trophy, o box.
     */
    public static void map(GameScreen screen, String... rows) throws Exception {
        short[][] tiles = new short[Layout.rows][Layout.columns];
        String keys = "#%/=SCE*To";
        short[] ids = {1, 2, 3, 29, 433, 434, 420, 448, 462, 436};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                int k = keys.indexOf(rows[r].charAt(c));
                tiles[Layout.rows - rows.length + r][c] = k < 0 ? 0 : ids[k];
            }
        }
        screen.layout.tiles = tiles;
        LevelAssets.loadMapTiles(screen.layout.getTileIds());
        LevelAssets.loadObjectImages(screen.layout.getObjectIds());
        World.removeAllButPlayer();
        Layout.clearStatics();
        GameSettings.reset();
        GameSettings.totalStars = screen.layout.countTiles(448);
        Method spawn = GameScreen.class.getDeclaredMethod("placeAtSpawn");
        spawn.setAccessible(true);
        spawn.invoke(screen);
        frame();
    }

    /** True once the emulator was asked to open a URL containing part (it answers on a thread). */
    public static boolean requested(String part) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (String r : requests) {
                if (r.startsWith("MIDlet requests that the device handle the following URL:") && r.contains(part)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** One loop step: Screen.update, then Screen.paint on the offscreen image. */
    public static void frame() {
        Screen.update(1f);
        Screen.paint(image.getGraphics());
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** A touch press and release at (x, y), through the canvas to Screen's dispatch. */
    public static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** An engine key code (101..121) pressed and released. */
    public static void key(int code) {
        Screen.instance.keyPressed(code);
        Screen.keyReleased(code);
    }
}
