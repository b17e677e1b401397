package com.taltavik.platform;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.jar.Manifest;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;
import org.microemu.MIDletBridge;
import unnamed.GameObject2;
import unnamed.MainMenuScreen;
import unnamed.Screen;
import unnamed.TestDevice;

/** Issue 2: the start, pause and resume, the rotate notice and the expiry check. */
public class StartTest {
    private String hooks = "";

    @Test
    public void startShowsTheMainMenu() throws Exception {
        TestDevice.boot();
        assertSame(TestDevice.midlet, GameMIDlet.instance);
        assertEquals(400, Screen.screenWidth);
        assertEquals(240, Screen.screenHeight);
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
        // The buttons slide in from the right edge once the menu's input delay has passed.
        TestDevice.frame();
        int before = pixel(TestDevice.image, 330, 130);
        Thread.sleep(800);
        TestDevice.frames(60);
        assertNotEquals(before, pixel(TestDevice.image, 330, 130));
        assertEquals(pixel(new Bitmap("/Images/GUI/MenuView/play.png").image, 71, 25), pixel(TestDevice.image, 330, 130));
    }

    private static int pixel(Image image, int x, int y) {
        int[] px = new int[1];
        image.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0];
    }

    @Test
    public void hidingPausesAndShowingResumesTheScreen() {
        TestDevice.boot();
        Screen.currentScreen = new GameObject2() {
            public void update() {}
            public void paint(Graphics g) {}
            public void onKeyPressed(int i) {}
            public void onKeyReleased(int i) {}
            public void onPointerPressed(int i, int x, int y) {}
            public void onPointerDragged(int i, int x, int y) {}
            public void onPointerReleased(int i, int x, int y) {}
            public void reset() {}
            public void setState(int i) {}
            public void init() { hooks += "resume "; }
            public void release() { hooks += "pause "; }
            public void dispose() {}
        };
        TestDevice.canvas.hideNotify();
        TestDevice.canvas.showNotify();
        assertEquals("pause resume ", hooks);
    }

    @Test
    public void portraitShapeInLandscapeShowsTheRotateNotice() throws Exception {
        TestDevice.boot();
        Field jad = MIDletBridge.getMicroEmulator().getClass().getDeclaredField("jad");
        jad.setAccessible(true);
        ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes()
                .putValue("Nokia-MIDlet-App-Orientation", "landscape");
        TestDevice.canvas.sizeChanged(240, 400);
        TestDevice.canvas.paint(TestDevice.image.getGraphics());
        int[] px = new int[400 * 240];
        TestDevice.image.getRGB(px, 0, 400, 0, 0, 400, 240);
        int white = 0;
        for (int p : px) {
            white += (p & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
        }
        assertEquals(0, px[0] & 0xFFFFFF);
        assertTrue(white > 50);
        TestDevice.canvas.sizeChanged(400, 240);
        ((Manifest) jad.get(MIDletBridge.getMicroEmulator())).getMainAttributes()
                .remove(new java.util.jar.Attributes.Name("Nokia-MIDlet-App-Orientation"));
    }

    @Test
    public void expiryCheckShowsTheNoticeAndEndsTheMidlet() throws Exception {
        TestDevice.boot();
        ExpiryGuard.checkExpiry();
        Thread expiry = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ExpiryThread) {
                expiry = t;
            }
        }
        assertNotNull(expiry);
        expiry.join(10000);
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(TestDevice.midlet));
    }
}
