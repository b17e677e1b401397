package com.taltavik.platform;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import com.taltavik.tracker.Tracker;

import unnamed.DeviceInfoCanvas;
import unnamed.GestureSupport;
import unnamed.IapFactory;
import unnamed.Screen;
import unnamed.SensorSupport;

/**
 * The MIDlet. The first startApp builds the game canvas and its engine and shows the canvas; the
 * game reaches the dialogs, the gesture switch and exit through instance. The yes/no dialog and
 * the text prompt are called from the game loop, so they wait for the answer and then show the
 * canvas again.
 */
public class GameMIDlet extends MIDlet implements CommandListener {

    public static GameMIDlet instance;
    /** True once the in-app purchase is confirmed; analytics are then left out. */
    public static boolean iap;
    public static Tracker tracker;
    /** The in-app purchase provider; null where the phone has no payment API. */
    public IapFactory iapProvider;

    public GameCanvas gameCanvas;
    public Display display;
    public Random random;
    /** The software swipe detector; null while gestures are off or the gesture API handles them. */
    public GestureDetector gestureDetector;
    public boolean isMultitouchEnabled;
    public boolean pointerNumberReported;

    /** State of the open yes/no dialog or text prompt. */
    private boolean waiting;
    private boolean answer;

    public GameMIDlet() {
        instance = this;
    }

    protected void startApp() {
        // Returning from pauseApp: the canvas and its loop are already running.
        if (gameCanvas != null) {
            return;
        }
        display = Display.getDisplay(this);
        random = new Random();
        gameCanvas = new GameCanvas(this);
        startServices();
        gameCanvas.initEngine();
        display.setCurrent(gameCanvas);
    }

    /** The in-app purchase, the tracker, the device details and the sensor, where the phone has them. */
    void startServices() {
        try {
            iapProvider = IapFactory.createInstance();
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage());
        }
        tracker = new Tracker();
        if (!iap) {
            new DeviceInfoCanvas();
        }
        try {
            SensorSupport.createSensorApi().start();
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage());
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    public int getWidth() {
        return gameCanvas.getWidth();
    }

    public int getHeight() {
        return gameCanvas.getHeight();
    }

    public boolean isTouchSupported() {
        return gameCanvas.hasPointerEvents();
    }

    /** Asks a yes/no question and waits for the answer; true for yes. */
    public boolean showYesNoDialog(String title, String text) {
        Alert alert = new Alert(title, text, null, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(new Command("Yes", Command.OK, 1));
        alert.addCommand(new Command("No", Command.CANCEL, 1));
        return waitForAnswer(alert);
    }

    /** Asks for a line of text and waits; null when the user cancels. */
    public String getUserInput(String prompt) {
        TextBox box = new TextBox(prompt, "", 32, TextField.ANY);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command("Cancel", Command.CANCEL, 1));
        return waitForAnswer(box) ? box.getString() : null;
    }

    private boolean waitForAnswer(Displayable dialog) {
        synchronized (this) {
            waiting = true;
            dialog.setCommandListener(this);
            display.setCurrent(dialog);
            while (waiting) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            return answer;
        }
    }

    public void showMessageBox(String title, String text) {
        Alert alert = new Alert(title, text, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        display.setCurrent(alert, gameCanvas);
    }

    public void showFeedbackForm() {
        Form form = new Form("Feedback");
        form.append(new TextField("Your feedback", "", 256, TextField.ANY));
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    /**
     * Every command of the MIDlet's own screens returns to the game canvas; in an open dialog an
     * OK command answers yes.
     */
    public void commandAction(Command c, Displayable d) {
        synchronized (this) {
            if (waiting) {
                answer = c.getCommandType() == Command.OK;
                waiting = false;
                notifyAll();
            }
        }
        display.setCurrent(gameCanvas);
    }

    public void enableGestures() {
        if (!GestureSupport.isSupported()) {
            gestureDetector = new GestureDetector();
        }
    }

    public void disableGestures() {
        if (GestureSupport.instance != null) {
            GestureSupport.instance.unregister();
        }
        gestureDetector = null;
    }

    /** Accelerometer data from the sensor API, handed to the engine. */
    public void dataReceived(double ax, double ay, double az, double rangeMin, double rangeMax) {
        Screen.onSensorData(ax, ay, az, rangeMin, rangeMax);
    }

    /** Percent-encodes the text for a URL. */
    public static String urlEncode(String text) {
        StringBuffer out = new StringBuffer();
        byte[] bytes = text.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                out.append((char) c);
            } else {
                out.append(c < 16 ? "%0" : "%").append(Integer.toHexString(c).toUpperCase());
            }
        }
        return out.toString();
    }
}
