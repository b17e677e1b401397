/*
 * Drives the main menu through the shared TestDevice harness: each test boots the device, and most
 * then call menu() to skip the input delay and let the buttons settle before tapping. Private
 * state such as menuState is read by reflection through field(), and painted results are checked
 * with pixel() against known colours. tapSlot follows every tap with a fixed run of frames so a
 * panel change has finished before the check. quit() runs its frame on a second thread, because
 * that frame waits until the exit dialog is answered.
 */
package unnamed;

import static org.junit.Assert.*;

import com.taltavik.platform.Bitmap;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;

/** The main menu: the three panels by touch, keys and back; sound on/off; quit. */
public class MainMenuTest {
    /** Centres of the menu's four button slots (its hit boxes), top to bottom. */
    static final int[][] SLOT = {{321, 131}, {328, 158}, {324, 184}, {322, 212}};

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field inherited from a
     * superclass throws NoSuchFieldException here.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The current menu, past its input delay and with its buttons slid in. */
    static MainMenuScreen menu() throws Exception {
        MainMenuScreen m = (MainMenuScreen) Screen.currentScreen;
        Field f = MainMenuScreen.class.getDeclaredField("creationTime");
        f.setAccessible(true);
        // Setting creationTime to 0 puts the screen's creation far in the past, so the input delay
        // counts as over; the 40 frames then let the buttons finish sliding in.
        f.setLong(m, 0L);
        TestDevice.frames(40);
        return m;
    }

    static void tapSlot(int i) {
        TestDevice.tap(SLOT[i][0], SLOT[i][1]);
        // Seventy frames is the settle time these tests give any panel change before reading
        // menuState or pixels.
        TestDevice.frames(70);
    }

    static int pixel(int x, int y) {
        int[] c = new int[1];
        TestDevice.image.getRGB(c, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; the mask drops alpha so values compare with plain RGB constants such
        // as 0x28a050.
        return c[0] & 0xFFFFFF;
    }

    @Test
    public void buttonsSlideInOnceTheInputDelayHasPassed() throws Exception {
        TestDevice.boot();
        TestDevice.frame();
        int before = pixel(330, 130);
        // A real sleep is used here, unlike menu(), so the delay is passed by wall-clock time, not
        // by resetting creationTime.
        Thread.sleep(800);
        TestDevice.frames(60);
        assertNotEquals(before, pixel(330, 130));
        int[] play = new int[1];
        // The expected colour is the pixel at (71, 25) of the play button's own image, which
        // should sit at screen (330, 130) once the button is in place.
        new Bitmap("/Images/GUI/MenuView/play.png").image.getRGB(play, 0, 1, 71, 25, 1, 1);
        assertEquals(play[0] & 0xFFFFFF, pixel(330, 130));
    }

    @Test
    public void panelsOpenAndCloseByTouchKeysAndBack() throws Exception {
        TestDevice.boot();
        MainMenuScreen m = menu();
        tapSlot(0);
        assertEquals(502, field(m, "menuState"));
        TestDevice.canvas.commandAction(TestDevice.canvas.backCommand, TestDevice.canvas);
        TestDevice.frames(70);
        assertEquals(501, field(m, "menuState"));
        tapSlot(3);
        assertEquals(503, field(m, "menuState"));
        // A second tap on slot 3 closes its panel: menuState returns to 501 instead of opening
        // another.
        tapSlot(3);
        assertEquals(501, field(m, "menuState"));
        // Without touch, the arrow keys move the cursor and the select key taps at it.
        GameManager.touchSupported = false;
        Screen.instance.keyPressed(117);
        TestDevice.frames(30);
        Screen.keyReleased(117);
        Screen.instance.keyPressed(115);
        TestDevice.frames(3);
        Screen.keyReleased(115);
        TestDevice.key(103);
        // The static touch flag is turned back on before the settle frames; the select key alone
        // must then give 502, the same as tapping slot 0.
        GameManager.touchSupported = true;
        TestDevice.frames(70);
        assertEquals(502, field(m, "menuState"));
    }

    @Test
    public void soundButtonFlipsItsImage() throws Exception {
        TestDevice.boot();
        menu();
        tapSlot(0);
        // Slot 2 shows 0x28a050 while sound is on and 0x6e6e6e while it is off; each tap flips
        // GameManager.soundEnabled.
        assertEquals(0x28a050, pixel(SLOT[2][0], SLOT[2][1]));
        tapSlot(2);
        assertFalse(GameManager.soundEnabled);
        assertEquals(0x6e6e6e, pixel(SLOT[2][0], SLOT[2][1]));
        tapSlot(2);
        assertTrue(GameManager.soundEnabled);
        assertEquals(0x28a050, pixel(SLOT[2][0], SLOT[2][1]));
    }

    /** Taps the quit corner and answers the dialog that the next frame waits on. */
    private static Alert quit(String answer, int type) throws Exception {
        TestDevice.tap(390, 10);
        Thread loop = new Thread(TestDevice::frame);
        loop.start();
        // Polls up to 500 times at 10 ms, about 5 s, for the Alert the blocked frame puts up.
        for (int i = 0; i < 500 && !(TestDevice.midlet.display.getCurrent() instanceof Alert); i++) {
            Thread.sleep(10);
        }
        Alert alert = (Alert) TestDevice.midlet.display.getCurrent();
        // Answering through the MIDlet's commandAction releases the waiting frame; the join and
        // assertFalse then require it to end within 5 s.
        TestDevice.midlet.commandAction(new Command(answer, type, 1), alert);
        loop.join(5000);
        assertFalse(loop.isAlive());
        return alert;
    }

    @Test
    public void quitAsksAndNoStaysYesEnds() throws Exception {
        TestDevice.boot();
        MainMenuScreen m = menu();
        // The private destroyed flag on MIDlet shows whether the app ended: No must leave it false
        // with the same menu current, Yes must set it.
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        Alert alert = quit("No", Command.CANCEL);
        assertEquals("Exit", alert.getTitle());
        assertEquals("Are you sure you want to quit?", alert.getString());
        assertSame(m, Screen.currentScreen);
        assertFalse(destroyed.getBoolean(TestDevice.midlet));
        quit("Yes", Command.OK);
        assertTrue(destroyed.getBoolean(TestDevice.midlet));
    }
}
