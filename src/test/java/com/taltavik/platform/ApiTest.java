/*
 * Checks the purchase, gesture, accelerometer, device details and error tracking paths after
 * booting TestDevice and running startServices, and checks a run where the vendor and sensor
 * packages cannot be loaded. Tests share static state through GameMIDlet.iap, so start clears it
 * before booting and unpaid clears it again afterwards. The field helper reads private state by
 * reflection, while answer and axis build the API objects that the game's listeners receive.
 */
package com.taltavik.platform;

import static org.junit.Assert.*;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.payment.PurchaseData;
import com.taltavik.tracker.Tracker;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.lcdui.Alert;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import unnamed.DeviceInfoCanvas;
import unnamed.GameManager;
import unnamed.GestureSupport;
import unnamed.LevelSelectScreen;
import unnamed.PurchaseManager;
import unnamed.Screen;
import unnamed.SensorSupport;
import unnamed.TestDevice;
import unnamed.TrackerEvent;

/** The phone APIs through their stand-ins, started as GameMIDlet.startApp starts them. */
public class ApiTest {
    @Before
    public void start() {
        GameMIDlet.iap = false;
        TestDevice.boot();
        TestDevice.midlet.startServices();
    }

    /**
     * Several tests leave iap true, and as a static it would carry over into the next test.
     */
    @After
    public void unpaid() {
        GameMIDlet.iap = false;
    }

    /**
     * Reads a declared field by reflection. For a static field, of is null, as when deviceInfo is
     * read below.
     */
    private static Object field(Class<?> type, String name, Object of) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** A payment API answer about a product; test code only (the stand-in answers unpaid). */
    private static PurchaseData answer(final int status, final String product) {
        // Returns an anonymous PurchaseData whose getStatus and getProductId return the given
        // values. Status 0 is the one the purchase test expects to count as completed.
        return new PurchaseData() {
            public int getStatus() { return status; }
            public String getProductId() { return product; }
        };
    }

    /**
     * Three answers in order: a failed status, a completed status for another product, then a
     * completed PRODUCT_ID. Only the last sets iap. Clearing iap and calling startServices again
     * must set it back.
     */
    @Test
    public void purchaseIsUnpaidUntilCompletedAndThenRestoredAtTheNextStart() {
        // The cast requires that the provider created by startServices is the game's
        // PurchaseManager.
        PurchaseManager purchase = (PurchaseManager) TestDevice.midlet.iapProvider;
        assertFalse(GameMIDlet.iap);
        purchase.purchaseCompleted(answer(-1, "PRODUCT_ID")); // not completed
        assertFalse(GameMIDlet.iap);
        purchase.purchaseCompleted(answer(0, "ANOTHER_PRODUCT"));
        assertFalse(GameMIDlet.iap);
        purchase.purchaseCompleted(answer(0, "PRODUCT_ID"));
        assertTrue(GameMIDlet.iap);
        GameMIDlet.iap = false;
        TestDevice.midlet.startServices();
        assertTrue(GameMIDlet.iap);
    }

    /**
     * The field read below casts Screen.currentScreen's currentPage through LevelSelectScreen, so
     * view 204 must put that screen in place.
     */
    @Test
    public void aDragOfTheGestureApiPagesTheLevelSelect() throws Exception {
        GameManager.setView(204);
        assertNull(TestDevice.midlet.gestureDetector); // the API's drags, not the software detector
        ((GestureListener) GestureSupport.instance).gestureAction(TestDevice.canvas, null, new GestureEvent() {
            // A drag of 50 px to the left with 5 px of vertical drift, which must end on page 2.
            public int getDragDistanceX() { return -50; }
            public int getDragDistanceY() { return 5; }
        });
        assertEquals(2, field(LevelSelectScreen.class, "currentPage", Screen.currentScreen));
    }

    @Test
    public void withoutASensorTheGameSaysSoAndReadingsReachTheMidlet() throws Exception {
        // Polls up to 200 times at 10 ms for an Alert, because the missing-sensor notice does not
        // appear at once. Then its text must mention Accelerometer.
        for (int i = 0; i < 200 && !(TestDevice.midlet.display.getCurrent() instanceof Alert); i++) {
            Thread.sleep(10);
        }
        assertTrue(((Alert) TestDevice.midlet.display.getCurrent()).getString().indexOf("Accelerometer") >= 0);
        // The game's dataReceived hands the reading to Screen.onSensorData, which only logs while no
        // screen is set.
        Screen.currentScreen = null;
        // System.out is swapped for an auto-flushing buffer so the logged line can be read. The
        // finally block restores it even if dataReceived throws.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            ((DataListener) SensorSupport.createSensorApi()).dataReceived(null, new Data[] {axis(1), axis(2), axis(3)}, false);
        } finally {
            System.setOut(out);
        }
        // The text is matched exactly, so any change to that log message breaks this check.
        assertTrue(log.toString().contains("Game.onBackKey:->currentCanvas null"));
    }

    /**
     * One reading with a channel of data type 1 and a single range from -20 to 20 at resolution
     * 0.1, holding one double value. getIntValues is null because only doubles are given.
     */
    private static Data axis(final double value) {
        return new Data() {
            public ChannelInfo getChannelInfo() {
                return new ChannelInfo() {
                    public int getDataType() { return 1; }
                    public MeasurementRange[] getMeasurementRanges() {
                        return new MeasurementRange[] {new MeasurementRange(-20, 20, 0.1)};
                    }
                };
            }
            public double[] getDoubleValues() { return new double[] {value}; }
            public int[] getIntValues() { return null; }
        };
    }

    @Test
    public void deviceDetailsAreGatheredAndErrorsTrackedWhileUnpaid() throws Exception {
        // deviceInfo is static and stores its values as strings, hence "true" rather than a
        // boolean.
        ObjectMap details = (ObjectMap) field(DeviceInfoCanvas.class, "deviceInfo", null);
        assertEquals("J2me", details.get("platform"));
        assertEquals("true", details.get("isTouch"));
        final List<String> tracked = new CopyOnWriteArrayList<>();
        GameMIDlet.tracker = new Tracker() {
            public void track(TrackerEvent event) { tracked.add(event.action); }
        };
        // The same alert call is tracked while iap is false and not once it is true.
        Utility.showErrorAlert("first");
        GameMIDlet.iap = true;
        Utility.showErrorAlert("second");
        assertTrue(tracked.contains("first"));
        assertFalse(tracked.contains("second"));
    }

    @Test
    public void withoutTheApisIapSensorAndGestureApiAreLeftOut() throws Exception {
        // Fails every class under the vendor, content and sensor packages. Classes under unnamed
        // are defined again from their bytes, so they link against this loader and meet the
        // failures. Everything else goes to the parent.
        ClassLoader phone = new ClassLoader(getClass().getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.nokia.") || name.startsWith("javax.microedition.content.")
                        || name.startsWith("javax.microedition.sensor.")) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.startsWith("unnamed.")) {
                    return super.loadClass(name, resolve);
                }
                // Holds the per-name lock and reuses a class this loader already defined, since
                // defineClass throws on a second definition of the same name.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null) {
                        // Reads the class bytes through the parent's resources. An IOException
                        // becomes ClassNotFoundException with the cause kept.
                        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                            byte[] b = in.readAllBytes();
                            c = defineClass(name, b, 0, b.length);
                        } catch (java.io.IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                    return c;
                }
            }
        };
        // Each factory runs from this loader's copy, so its failure message comes from the missing
        // classes.
        assertEquals("No IAP", failure(phone, "unnamed.IapFactory", "createInstance"));
        assertEquals("No API", failure(phone, "unnamed.SensorSupport", "createSensorApi"));
        assertEquals(false, phone.loadClass("unnamed.GestureSupport").getMethod("isSupported").invoke(null));
    }

    /**
     * Returns null when the static call succeeds. Otherwise it returns the message of the
     * exception the method threw, which reflection wraps in InvocationTargetException.
     */
    private static String failure(ClassLoader loader, String type, String method) throws Exception {
        try {
            loader.loadClass(type).getMethod(method).invoke(null);
            return null;
        } catch (InvocationTargetException e) {
            return e.getCause().getMessage();
        }
    }
}
