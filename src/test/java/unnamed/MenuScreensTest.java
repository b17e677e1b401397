/*
 * Checks the screens the main menu leads to, reusing MainMenuTest's reflection, pixel and tap
 * helpers. Level-select tests save progress under "s0" before Screen.initialize() so the screens
 * start from that data, then assert which tiles are locked and which level starts. Other tests
 * move by menu slots, key codes, taps and the canvas back command, and assert on
 * Screen.currentScreen. Painted text is checked by finding the horizontal span of its colour in a
 * band of rows, which gives its width and centre without any font data.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MainMenuTest.field;
import static unnamed.MainMenuTest.menu;
import static unnamed.MainMenuTest.pixel;
import static unnamed.MainMenuTest.tapSlot;

import com.taltavik.platform.Storage;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;

/** The screens the main menu opens (level select, help, scores, credits, links). */
public class MenuScreensTest {

    private static void back() {
        TestDevice.canvas.commandAction(TestDevice.canvas.backCommand, TestDevice.canvas);
    }

    /** Menu, play, story: the level select with the progress saved in block "s0". */
    private static LevelSelectScreen levelSelect(String s0) throws Exception {
        TestDevice.boot();
        Storage.save("s0", s0);
        // Runs after the save so the progress just written is what the screens load.
        Screen.initialize();
        menu();
        tapSlot(0);
        // Both taps land on menu slot 0: the first opens the play panel, the second picks story,
        // which sets gameMode 601.
        tapSlot(0);
        assertEquals(601, GameScreen.gameMode);
        return (LevelSelectScreen) Screen.currentScreen;
    }

    /** Centre of level n's tile on page 1. */
    private static void tapLevel(int n) {
        // Tiles form a grid five wide, 68 px apart across and 52 px down from (60, 76); level 7
        // gives n - 1 = 6, column 1, row 1, tapped at (128, 128).
        TestDevice.tap(60 + 68 * ((n - 1) % 5), 76 + 52 * ((n - 1) / 5));
    }

    @Test
    public void levelSelectShowsSavedProgressAndTurnsPages() throws Exception {
        LevelSelectScreen s = levelSelect("0340000000");
        LevelBlock[] tiles = (LevelBlock[]) field(s, "tiles");
        assertFalse(tiles[0].locked);
        assertFalse(tiles[1].locked);
        assertTrue(tiles[2].locked);
        TestDevice.key(102);
        TestDevice.frames(3);
        TestDevice.key(101); // back during the slide: ignored, the slide goes on
        TestDevice.frames(20);
        // Key, tap and swipe each turn one page, so the screen ends on page 4; with 15 tiles a
        // page, its first tile is index 45, placed at x 42 like tile 0 on page 1.
        TestDevice.tap(380, 225);
        TestDevice.frames(20);
        Screen.handleSwipe(118);
        TestDevice.frames(20);
        assertEquals(4, field(s, "currentPage"));
        assertEquals(42f, tiles[45].position.x, 0.01f);
        // A further next on the last page changes neither the page nor the tile positions.
        TestDevice.key(102);
        TestDevice.frames(20);
        assertEquals(4, field(s, "currentPage"));
        assertEquals(42f, tiles[45].position.x, 0.01f);
        for (int page = 3; page >= 1; page--) {
            TestDevice.key(101);
            TestDevice.frames(3);
            TestDevice.key(102); // next during the slide back: ignored
            TestDevice.frames(20);
            assertEquals(page, field(s, "currentPage"));
        }
        assertEquals(42f, tiles[0].position.x, 0.01f);
        back();
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void onlyAnUnlockedLevelStarts() throws Exception {
        levelSelect("0004000000");
        tapLevel(2);
        assertTrue(Screen.currentScreen instanceof LevelSelectScreen);
        tapLevel(3);
        assertTrue(Screen.currentScreen instanceof GameScreen);
        assertEquals(3, GameSettings.level);
        assertEquals(601, GameScreen.gameMode);
    }

    @Test
    public void helpReturnsByKeyButtonAndBackCommand() throws Exception {
        TestDevice.boot();
        menu();
        tapSlot(2);
        assertTrue(Screen.currentScreen instanceof HelpScreen);
        TestDevice.key(107);
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
        // setView(203) reopens help directly, so each of the three exits starts from the help
        // screen.
        GameManager.setView(203);
        TestDevice.tap(10, 230);
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
        GameManager.setView(203);
        back();
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void scoresShowTheirFailureWhenTheRequestFails() throws Exception {
        TestDevice.boot();
        menu();
        tapSlot(1);
        HighScoreScreen s = (HighScoreScreen) Screen.currentScreen;
        TestDevice.frame();
        failed(s);
        // Opening the scores also leaves GameManager.uuidObtained set.
        assertTrue(GameManager.uuidObtained);
        // Key 109 retries; the retry fails again and must show the same page before key 101 leaves
        // to the menu.
        TestDevice.key(109);
        failed(s);
        TestDevice.key(101);
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
    }

    /** Waits for the request thread: the failure page shows, with its text and yes/no buttons. */
    private static void failed(HighScoreScreen s) throws Exception {
        // Polls up to 500 times at 10 ms for connectionFailed, which the request thread sets;
        // paint is then called directly so the image shows that state without a frame.
        for (int t = 0; t < 500 && !(Boolean) field(s, "connectionFailed"); t++) {
            Thread.sleep(10);
        }
        s.paint(TestDevice.image.getGraphics());
        assertEquals(0xc83c3c, pixel(32, 224)); // no, bottom left
        assertEquals(0x28a050, pixel(368, 224)); // yes (retry), bottom right
        int[] text = span(0xe6e6e6, 120, 136);
        assertTrue(text[1] - text[0] > 200); // "Connection to server failed. Retry?", not "Loading"
        // Centred text has the midpoint of its span at x 200, allowing 6 px.
        assertEquals(200, (text[0] + text[1]) / 2, 6);
    }

    /** Leftmost and rightmost x of the colour in rows y0..y1 of the painted image. */
    private static int[] span(int color, int y0, int y1) {
        // Starting from {400, -1} means a colour that never appears leaves left above right, so
        // any width check on the result fails; only x 0 to 399 is scanned.
        int[] s = {400, -1};
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < 400; x++) {
                if (pixel(x, y) == color) {
                    s[0] = Math.min(s[0], x);
                    s[1] = Math.max(s[1], x);
                }
            }
        }
        return s;
    }

    @Test
    public void creditsShowAndGoBack() throws Exception {
        TestDevice.boot();
        menu();
        tapSlot(3);
        // Slot 3 opens the panel whose first slot leads to credits.
        tapSlot(0);
        assertTrue(Screen.currentScreen instanceof CreditsScreen);
        TestDevice.frame();
        int[] heading = span(0xffc878, 24, 42); // "Credits", centred at the top
        assertTrue(heading[1] - heading[0] > 30);
        assertEquals(200, (heading[0] + heading[1]) / 2, 6);
        TestDevice.key(116);
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void feedbackFormAndLinksLeaveTheGameGoingOn() throws Exception {
        TestDevice.boot();
        MainMenuScreen m = menu();
        tapSlot(3);
        tapSlot(1);
        Form form = (Form) TestDevice.midlet.display.getCurrent();
        // Slot 1 of that panel replaced the canvas with a Form; answering Back must bring the
        // canvas back, polled for up to about 5 s.
        TestDevice.midlet.commandAction(new Command("Back", Command.BACK, 1), form);
        for (int t = 0; t < 500 && TestDevice.midlet.display.getCurrent() != TestDevice.canvas; t++) {
            Thread.sleep(10);
        }
        assertSame(TestDevice.canvas, TestDevice.midlet.display.getCurrent());
        tapSlot(2);
        // TestDevice.requested records the pages opened; after both requests the same menu screen
        // stays current and the MIDlet is not destroyed.
        assertTrue(TestDevice.requested("/moreapps.php"));
        TestDevice.tap(20, 210);
        assertTrue(TestDevice.requested("https://www.facebook.com/"));
        TestDevice.frames(5);
        assertSame(m, Screen.currentScreen);
        java.lang.reflect.Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertFalse(destroyed.getBoolean(TestDevice.midlet));
    }
}
