package com.taltavik.platform;

import static org.junit.Assert.*;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.nokia.payment.PurchaseData;
import com.taltavik.tracker.Tracker;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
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
import unnamed.LevelSelectScreen;
import unnamed.PurchaseManager;
import unnamed.Screen;
import unnamed.Task;
import unnamed.TestDevice;
import unnamed.TrackerEvent;

/** Issue 8: the phone APIs through their stand-ins, started as GameMIDlet.startApp starts them. */
public class ApiTest {
    @Before
    public void start() {
        GameMIDlet.iap = false;
        TestDevice.boot();
        TestDevice.midlet.startServices();
    }

    @After
    public void unpaid() {
        GameMIDlet.iap = false;
        GameMIDlet.instance = TestDevice.midlet;
    }

    private static Object field(Class<?> type, String name, Object of) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    @Test
    public void purchaseIsUnpaidUntilCompletedAndThenRestoredAtTheNextStart() {
        PurchaseManager purchase = (PurchaseManager) TestDevice.midlet.iapProvider;
        assertFalse(GameMIDlet.iap);
        purchase.purchaseCompleted(new PurchaseData()); // the stand-in's own answer
        assertFalse(GameMIDlet.iap);
        purchase.purchaseCompleted(new PurchaseData() {
            public int getStatus() { return 0; }
            public String getProductId() { return "PRODUCT_ID"; }
        });
        assertTrue(GameMIDlet.iap);
        GameMIDlet.iap = false;
        TestDevice.midlet.startServices();
        assertTrue(GameMIDlet.iap);
    }

    @Test
    public void aDragOfTheGestureApiPagesTheLevelSelectAndLeavingUnregisters() throws Exception {
        GameManager.setView(204);
        assertNull(TestDevice.midlet.myGesture);
        Hashtable<?, ?> listeners = (Hashtable<?, ?>) field(GestureRegistrationManager.class, "listeners", null);
        GestureListener api = (GestureListener) listeners.get(TestDevice.canvas);
        api.gestureAction(TestDevice.canvas, null, new GestureEvent() {
            public int getDragDistanceX() { return -50; }
            public int getDragDistanceY() { return 5; }
        });
        assertEquals(2, field(LevelSelectScreen.class, "currentPage", Screen.currentScreen));
        GameManager.setView(201);
        assertFalse(listeners.containsKey(TestDevice.canvas));
    }

    @Test
    public void withoutASensorTheGameSaysSoAndReadingsReachTheMidlet() throws Exception {
        for (int i = 0; i < 200 && !(TestDevice.midlet.display.getCurrent() instanceof Alert); i++) {
            Thread.sleep(10);
        }
        assertTrue(((Alert) TestDevice.midlet.display.getCurrent()).getString().indexOf("Accelerometer") >= 0);
        final double[] got = new double[5];
        GameMIDlet.instance = new GameMIDlet() {
            public void dataReceived(double ax, double ay, double az, double min, double max) {
                got[0] = ax; got[1] = ay; got[2] = az; got[3] = min; got[4] = max;
            }
        };
        ((DataListener) Task.createSensorApi()).dataReceived(null, new Data[] {axis(1), axis(2), axis(3)}, false);
        assertArrayEquals(new double[] {1, 2, 3, -20, 20}, got, 0);
    }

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
        ObjectMap details = (ObjectMap) field(DeviceInfoCanvas.class, "deviceInfo", null);
        assertEquals("J2me", details.get("platform"));
        assertEquals("true", details.get("isTouch"));
        final List<String> tracked = new CopyOnWriteArrayList<>();
        GameMIDlet.tracker = new Tracker() {
            public void track(TrackerEvent event) { tracked.add(event.action); }
        };
        Utility.showErrorAlert("first");
        GameMIDlet.iap = true;
        Utility.showErrorAlert("second");
        assertTrue(tracked.contains("first"));
        assertFalse(tracked.contains("second"));
    }

    @Test
    public void withoutTheApisIapSensorAndGestureApiAreLeftOut() throws Exception {
        ClassLoader phone = new ClassLoader(getClass().getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.nokia.") || name.startsWith("javax.microedition.content.")
                        || name.startsWith("javax.microedition.sensor.")) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.startsWith("unnamed.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null) {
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
        assertEquals("No IAP", failure(phone, "unnamed.IapFactory", "createInstance"));
        assertEquals("No API", failure(phone, "unnamed.Task", "createSensorApi"));
        assertEquals(false, phone.loadClass("unnamed.GestureSupport").getMethod("isSupported").invoke(null));
    }

    private static String failure(ClassLoader loader, String type, String method) throws Exception {
        try {
            loader.loadClass(type).getMethod(method).invoke(null);
            return null;
        } catch (InvocationTargetException e) {
            return e.getCause().getMessage();
        }
    }
}
