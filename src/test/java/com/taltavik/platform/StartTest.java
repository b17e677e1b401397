/*
 * Checks the full start up to the MIDlet ending, a level's music pausing and resuming through the
 * canvas's hide and show notices, and the notice painted when the canvas is portrait-shaped under
 * a landscape orientation attribute. Private fields of MIDlet, GameCanvas and the emulator are
 * reached by reflection, and the start test stops the loop thread itself.
 */
package com.taltavik.platform;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.jar.Manifest;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;
import unnamed.GameScreen;
import unnamed.MainMenuScreen;
import unnamed.Screen;
import unnamed.TestAudio;
import unnamed.TestDevice;

/** The start and the expiry check, pause and resume, the rotate notice. */
public class StartTest {

    /**
     * GameMIDlet.startApp as the phone calls it: initEngine starts the loop thread, whose
     * Screen.initialize shows the main menu (view 201); then the expiry check, in force, shows its
     * notice, asks the phone to open its link and ends the MIDlet 2 s later.
     */
    @Test
    public void startShowsTheMainMenuThenTheExpiryNoticeAndEnds() throws Exception {
        TestDevice.device();
        GameMIDlet midlet = new GameMIDlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        midlet.startApp();
        try {
            // Polls up to 500 times at 10 ms for the loop thread to reach the main menu.
            for (int i = 0; i < 500 && !(Screen.currentScreen instanceof MainMenuScreen); i++) {
                Thread.sleep(10);
            }
            assertTrue(Screen.currentScreen instanceof MainMenuScreen);
            assertSame(midlet.gameCanvas.engine, Screen.instance);
            // MIDlet's private destroyed flag shows when the MIDlet has ended. The loop polls
            // every 2 ms for up to 2000 rounds and stamps the first INFO alert it sees.
            Field destroyed = MIDlet.class.getDeclaredField("destroyed");
            destroyed.setAccessible(true);
            long noticeShown = 0;
            for (int i = 0; i < 2000 && !destroyed.getBoolean(midlet); i++) {
                Displayable d = midlet.display.getCurrent();
                if (noticeShown == 0 && d instanceof Alert && ((Alert) d).getType() == AlertType.INFO) {
                    noticeShown = System.currentTimeMillis();
                }
                Thread.sleep(2);
            }
            assertTrue(noticeShown > 0);
            assertTrue(TestDevice.requested(""));
            assertTrue(destroyed.getBoolean(midlet));
            // The 1900 ms bound leaves 100 ms of slack under the 2 s delay, because polling can
            // stamp the notice late.
            assertTrue(System.currentTimeMillis() - noticeShown >= 1900);
        } finally {
            // Stops the loop even when an assertion has failed.
            stopLoop(midlet.gameCanvas);
        }
    }

    /** Ends the loop thread, which would otherwise go on driving the next tests' screens. */
    private static void stopLoop(GameCanvas canvas) throws Exception {
        // Clears running, then waits up to 5 s for renderThread to finish. The null check covers a
        // thread that never started.
        Field running = GameCanvas.class.getDeclaredField("running");
        running.setAccessible(true);
        running.setBoolean(canvas, false);
        Field thread = GameCanvas.class.getDeclaredField("renderThread");
        thread.setAccessible(true);
        if (thread.get(canvas) != null) {
            ((Thread) thread.get(canvas)).join(5000);
        }
    }

    @Test
    public void hidingALevelPausesItsMusicAndShowingOpensThePauseMenu() throws Exception {
        GameScreen screen = TestDevice.start(601, 1);
        screen.bgMusic = TestAudio.music("level"); // MicroEmulator loads no music
        TestDevice.enter(screen);
        assertTrue(TestAudio.await("level.start"));
        TestAudio.settle();
        // After hideNotify the level music stops and the state is 400. After showNotify it starts
        // again with state 401.
        TestDevice.canvas.hideNotify();
        assertTrue(TestAudio.await("level.stop"));
        assertEquals(400, screen.state);
        TestDevice.canvas.showNotify();
        assertTrue(TestAudio.await("level.start"));
        assertEquals(401, screen.state);
    }

    @Test
    public void portraitShapeInLandscapeShowsTheRotateNotice() throws Exception {
        TestDevice.boot();
        // Writes the orientation attribute into the emulator's private jad manifest, then turns
        // the canvas to 240 wide by 400 high.
        Field jad = MIDletBridge.getMicroEmulator().getClass().getDeclaredField("jad");
        jad.setAccessible(true);
        ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes()
                .putValue("Nokia-MIDlet-App-Orientation", "landscape");
        TestDevice.canvas.sizeChanged(240, 400);
        TestDevice.canvas.paint(TestDevice.image.getGraphics());
        // Reads the whole 400 x 240 image. The test expects a black top-left pixel and more than
        // 50 white pixels.
        int[] px = new int[400 * 240];
        TestDevice.image.getRGB(px, 0, 400, 0, 0, 400, 240);
        int white = 0;
        for (int p : px) {
            white += (p & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        assertEquals(0, px[0] & 0xFFFFFF);
        assertTrue(white > 50);
        // Restores the landscape size and removes the attribute so later tests start without it.
        TestDevice.canvas.sizeChanged(400, 240);
        ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes()
                .remove(new java.util.jar.Attributes.Name("Nokia-MIDlet-App-Orientation"));
    }
}
