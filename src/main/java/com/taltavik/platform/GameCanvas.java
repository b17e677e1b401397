/*
 * Full-screen MIDP canvas that drives the game engine (Screen) and turns device input into engine
 * codes. initEngine creates the engine, starts this Runnable, whose run method runs the frame loop
 * (update, repaint, swipe detection, sleep), and registers a Back command on touch devices. Key
 * events go through game actions first and then raw key codes, and become codes 101–117. Pointer
 * events go to both the engine and the MIDlet's GestureDetector. When the JAD orientation property
 * disagrees with the screen shape, rotationRequired blocks input and updates and paints a "rotate"
 * prompt instead.
 */
package com.taltavik.platform;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.Screen;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {

    private GameMIDlet midlet;
    private Thread renderThread;
    private boolean running = true;
    public Screen engine;
    private int fps = 0;
    private int frameDelay;

    public int frameRate = 30;
    /**
     * Copied from frameRate when the object is built, so later changes to frameRate do not change
     * it; hideNotify uses it as the paused frame rate.
     */
    public int backgroundFrameRate = frameRate;

    private boolean rotationRequired = false;
    
    public Command backCommand;

    public GameCanvas(GameMIDlet midlet) {
        super.setFullScreenMode(true);
        this.midlet = midlet;
    }

    /**
     * The render thread is started before sizeChanged runs, so the first frames may be updated and
     * painted before rotationRequired is set.
     */
    public final void initEngine() {
        this.engine = new Screen();
        this.renderThread = new Thread(this);
        this.renderThread.start();
        sizeChanged(getWidth(), getHeight());
        
        if (hasPointerEvents()) {
        	backCommand = new Command("Back", Command.BACK, 1);
        	addCommand(backCommand);
        }
        setCommandListener(this);
    }

    public final void run() {
        Screen.initialize();
        // At 30 fps this is 1000/30 = 33 ms per frame, and hideNotify and showNotify may later
        // change it.
        frameDelay = 1000 / frameRate;
        long lastTime = System.currentTimeMillis();
        long currentTime;

        ExpiryGuard.checkExpiry();

        while (this.running) {

            currentTime = System.currentTimeMillis();

            if (!rotationRequired) {
                // The engine gets elapsed time in frame units: 50 ms since the last frame at a 33
                // ms delay passes 1.515, so motion can catch up after a slow frame.
                this.engine.update(((float) (currentTime - lastTime) / ((float) frameDelay)));
            }
            // While the engine sets repaintInBackground, a RenderThread is also started here, and
            // it repaints every 50 ms until the flag clears.
            if (Screen.repaintInBackground) {
                RenderThread r = new RenderThread(this);
                r.start();
            }
            repaint();
            serviceRepaints();
            if (midlet.gestureDetector != null) {
                midlet.gestureDetector.detectSwipe();
            }
            // time covers only this iteration's work. For example, 20 ms of work gives fps = 50
            // and leaves 13 ms of sleep.
            long time = System.currentTimeMillis() - currentTime;
            long sleepTime = frameDelay - time;
            if (time != 0) {
                fps = (int) (1000 / time);
            } else {
                fps = 99;
            }

            // A zero-length frame records fps 99 locally but does not send it to the engine.
            if (time != 0) {
            	engine.setFps(fps);
            }
            
            // If the work takes 28 ms or more of a 33 ms frame, the remaining sleep is raised to
            // 10 ms so other threads still get time.
            if (sleepTime <= 5) {
                sleepTime = 10;
            }

            try {
                Thread.sleep(sleepTime);
            } catch (Exception e) {
            }

            lastTime = currentTime;
        }

    }

    public final void paint(Graphics g) {
        if (!rotationRequired) {
            engine.paint(g);
        } else {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            // The prompt is drawn in a box 80% of the screen wide starting at 10% from the left:
            // on a 240-pixel screen x = 24 and the width is 192. It is centred vertically using
            // half its wrapped height.
            TextRenderer.drawWrappedText(g, "Please rotate your device", getWidth() / 10, getHeight() / 2 - TextRenderer.getWrappedTextHeight("Please rotate your device.", (getWidth() << 3) / 10) / 2, (getWidth() << 3) / 10);
        }
    }

    public final void keyPressed(int keyCode) {
        if (rotationRequired) {
            return;
        }
        int gameAction;
        // Game actions are checked before raw key codes, so on devices that map a number key (for
        // example 2) to UP, the engine gets 114 rather than that key's switch code.
        if ((gameAction = getGameAction(keyCode)) == GameCanvas.UP) {
            engine.keyPressed(114);
            return;
        }
        if (gameAction == GameCanvas.DOWN) {
            engine.keyPressed(115);
            return;
        }
        if (gameAction == GameCanvas.LEFT) {
            engine.keyPressed(116);
            return;
        }
        if (gameAction == GameCanvas.RIGHT) {
            engine.keyPressed(117);
            return;
        }
        // number keys and their QWERTY counterparts map to the same codes
        switch (keyCode) {
            case KEY_NUM5:
            case -6:
            case -10:
                engine.keyPressed(101);
                return;
            // -5, the select key, sends 103 on press, release and repeat.
            case -5:
                engine.keyPressed(103);
                return;
            case -7:
            case KEY_NUM1:
                engine.keyPressed(102);
                return;
            case 'r':
                engine.keyPressed(104);
                return;
            case KEY_NUM2:
            case 't':
                engine.keyPressed(105);
                return;
            case KEY_NUM3:
            case 'y':
                engine.keyPressed(106);
                return;
            case KEY_NUM4:
            case 'f':
                engine.keyPressed(107);
                return;
            case 'g':
                engine.keyPressed(108);
                return;
            case KEY_NUM6:
            case 'h':
                engine.keyPressed(109);
                return;
            case KEY_NUM7:
            case 'v':
                engine.keyPressed(110);
                return;
            case KEY_NUM8:
            case 'b':
                engine.keyPressed(111);
                return;
            case KEY_NUM9:
            case 'n':
                engine.keyPressed(112);
                return;
            case KEY_NUM0:
            case 'm':
                engine.keyPressed(113);
                return;
            default:
                return;
        }

    }

    public final void keyReleased(int keyCode) {
        if (rotationRequired) {
            return;
        }
        int gameAction;
        if ((gameAction = getGameAction(keyCode)) == GameCanvas.UP) {
            // Releases and repeats go to static Screen methods, while presses go to the engine
            // instance; both use the same code table.
            Screen.keyReleased(114);
            return;
        }
        if (gameAction == GameCanvas.DOWN) {
            Screen.keyReleased(115);
            return;
        }
        if (gameAction == GameCanvas.LEFT) {
            Screen.keyReleased(116);
            return;
        }
        if (gameAction == GameCanvas.RIGHT) {
            Screen.keyReleased(117);
            return;
        }
        switch (keyCode) {
            case KEY_NUM5:
            case -6:
            case -10:
                Screen.keyReleased(101);
                return;
            case -5:
                Screen.keyReleased(103);
                return;
            case -7:
            case KEY_NUM1:
                Screen.keyReleased(102);
                return;
            case 'r':
                Screen.keyReleased(104);
                return;
            case KEY_NUM2:
            case 't':
                Screen.keyReleased(105);
                return;
            case KEY_NUM3:
            case 'y':
                Screen.keyReleased(106);
                return;
            case KEY_NUM4:
            case 'f':
                Screen.keyReleased(107);
                return;
            case 'g':
                Screen.keyReleased(108);
                return;
            case KEY_NUM6:
            case 'h':
                Screen.keyReleased(109);
                return;
            case KEY_NUM7:
            case 'v':
                Screen.keyReleased(110);
                return;
            case KEY_NUM8:
            case 'b':
                Screen.keyReleased(111);
                return;
            case KEY_NUM9:
            case 'n':
                Screen.keyReleased(112);
                return;
            case KEY_NUM0:
            case 'm':
                Screen.keyReleased(113);
                return;
            default:
                return;
        }

    }

    public final void keyRepeated(int keyCode) {
        if (rotationRequired) {
            return;
        }
        int gameAction;
        if ((gameAction = getGameAction(keyCode)) == GameCanvas.UP) {
            Screen.keyRepeated(114);
            return;
        }
        if (gameAction == GameCanvas.DOWN) {
            Screen.keyRepeated(115);
            return;
        }
        if (gameAction == GameCanvas.LEFT) {
            Screen.keyRepeated(116);
            return;
        }
        if (gameAction == GameCanvas.RIGHT) {
            Screen.keyRepeated(117);
            return;
        }
        switch (keyCode) {
            case KEY_NUM5:
            case -6:
            case -10:
                Screen.keyRepeated(101);
                return;
            case -5:
                Screen.keyRepeated(103);
                return;
            case -7:
            case KEY_NUM1:
                Screen.keyRepeated(102);
                return;
            case 'r':
                Screen.keyRepeated(104);
                return;
            case KEY_NUM2:
            case 't':
                Screen.keyRepeated(105);
                return;
            case KEY_NUM3:
            case 'y':
                Screen.keyRepeated(106);
                return;
            case KEY_NUM4:
            case 'f':
                Screen.keyRepeated(107);
                return;
            case 'g':
                Screen.keyRepeated(108);
                return;
            case KEY_NUM6:
            case 'h':
                Screen.keyRepeated(109);
                return;
            case KEY_NUM7:
            case 'v':
                Screen.keyRepeated(110);
                return;
            case KEY_NUM8:
            case 'b':
                Screen.keyRepeated(111);
                return;
            case KEY_NUM9:
            case 'n':
                Screen.keyRepeated(112);
                return;
            case KEY_NUM0:
            case 'm':
                Screen.keyRepeated(113);
                return;
            default:
                return;
        }

    }

    public final void pointerPressed(int x, int y) {
        if (rotationRequired) {
            return;
        }
        // The property holds the index of the touching pointer when the device reports one;
        // without it the pointer is taken as 0, and a non-numeric value makes parseInt throw.
        String pointerNumber = System.getProperty("com.nokia.pointer.number");

        // With multitouch enabled, the engine is not told about the press here; only the gesture
        // detector sees it.
        if (!midlet.isMultitouchEnabled) {
            if (pointerNumber != null) {
                midlet.pointerNumberReported = true;
                engine.pointerPressed(Integer.parseInt(pointerNumber), x, y);
            } else {
                engine.pointerPressed(0, x, y);
            }
        }

        if (midlet.gestureDetector != null) {
            // A new touch unlocks the detector, which locks itself after each recognised swipe, so
            // each swipe fires at most once per touch.
            midlet.gestureDetector.locked = false;
            midlet.gestureDetector.addPoint(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (rotationRequired) {
            return;
        }
        String pointerNumber = System.getProperty("com.nokia.pointer.number");

        if (!midlet.isMultitouchEnabled) {
            if (pointerNumber != null) {
                midlet.pointerNumberReported = true;
                Screen.pointerReleased(Integer.parseInt(pointerNumber), x, y);
            } else {
                Screen.pointerReleased(0, x, y);
            }
        }

        // The release point is added and detection runs one last time, and then the point buffer
        // is emptied for the next touch.
        if (midlet.gestureDetector != null) {
            midlet.gestureDetector.addPoint(x, y);
            midlet.gestureDetector.detectSwipe();
            midlet.gestureDetector.startIndex = 0;
            midlet.gestureDetector.lastIndex = -1;
            midlet.gestureDetector.lastTime = 0;
        }
    }

    public final void pointerDragged(int x, int y) {
        if (rotationRequired) {
            return;
        }
        String pointerNumber = System.getProperty("com.nokia.pointer.number");

        if (!midlet.isMultitouchEnabled) {
            if (pointerNumber != null) {
                midlet.pointerNumberReported = true;
                Screen.pointerDragged(Integer.parseInt(pointerNumber), x, y);
            } else {
                Screen.pointerDragged(0, x, y);
            }
        }

        if (midlet.gestureDetector != null) {
            midlet.gestureDetector.addPoint(x, y);
        }
    }

    /**
     * Lowers the frame rate while the canvas is hidden; a backgroundFrameRate of 0 would throw on
     * this division.
     */
    public final void hideNotify() {
        Screen.pause();
        frameDelay = 1000 / backgroundFrameRate;
    }

    public final void showNotify() {
        Screen.resume();
        frameDelay = 1000 / frameRate;
    }

    protected final void sizeChanged(int w, int h) {
        String orientation;
        // Without the Nokia orientation property in the JAD, rotation is never required and the
        // canvas never pauses itself here.
        if ((orientation = midlet.getAppProperty("Nokia-MIDlet-App-Orientation")) == null) {
            return;
        }
        if (orientation.equals("portrait")) {
            // A portrait app shown on a wider-than-tall screen pauses the engine and shows the
            // rotate prompt. A square screen counts as correct for both orientations.
            if (w > h) {
                rotationRequired = true;
                hideNotify();
            } else {
                rotationRequired = false;
                showNotify();
            }
        } else if (orientation.equals("landscape")) {
            if (w < h) {
                rotationRequired = true;
                hideNotify();
            } else {
                rotationRequired = false;
                showNotify();
            }
        }
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
        	Screen.onBackKey();
        } else {
        	// Any command other than Back is printed and then passed to the engine.
        	System.out.println("pass");
        	Screen.commandAction(c);
        }
    }
}
