package unnamed;

import com.taltavik.platform.GameCanvas;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Storage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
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
    private static Common emulator;

    /** Fresh in-memory RMS and program, up to Screen.initialize() (GameManager.initSplash, view 201). */
    public static void boot() {
        try {
            if (emulator == null) {
                Headless headless = new Headless();
                Field f = Headless.class.getDeclaredField("emulator");
                f.setAccessible(true);
                emulator = (Common) f.get(headless);
                emulator.initParams(new ArrayList<>(Arrays.asList("--resizableDevice", "400", "240")),
                        new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                        J2SEDevice.class);
            }
            MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
            rms.init(emulator);
            emulator.setRecordStoreManager(rms);
            Field store = Storage.class.getDeclaredField("store");
            store.setAccessible(true);
            store.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Screen.currentScreen = null;
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        midlet = new GameMIDlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.display = Display.getDisplay(midlet);
        midlet.random = new Random();
        canvas = midlet.gameCanvas = new GameCanvas(midlet);
        // GameCanvas.initEngine without its thread (and without the orientation check)
        canvas.engine = new Screen();
        canvas.backCommand = new Command("Back", Command.BACK, 1);
        canvas.addCommand(canvas.backCommand);
        canvas.setCommandListener(canvas);
        image = Image.createImage(400, 240);
        Screen.initialize();
    }

    /** A level of the mode through view 200, tapped through its loading screen until it runs (state 400). */
    public static GameScreen play(int mode, int level) {
        boot();
        GameScreen.gameMode = mode;
        GameSettings.setLevel(level);
        GameManager.setView(200);
        GameScreen screen = (GameScreen) Screen.currentScreen;
        for (int i = 0; i < 1000 && screen.state != 400; i++) {
            frame();
            tap(200, 120);
        }
        return screen;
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
