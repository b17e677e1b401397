/*
 * Runs the in-level part of a driving game as a state machine on the static screenState. Each
 * frame, update reads that state and paint draws it. While loading, the blocking resource load
 * runs on the frame after the loading screen first shows. During play, held keys and drags become
 * a wheel value, a steering angle and a throttle, and RoadScene, the HUD and ChaseCamera advance.
 * In menu states, overlay bitmaps slide toward their targets, and the chosen nextAction runs once
 * the overlay arrives. Input handlers only set shared static flags and nextAction, which update
 * consumes.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.Sound;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;

public final class GameScreen extends Screen {
    private Graphics3D graphics3D = null;
    private Light sceneLight;
    private Background background;
    private LevelObjects hud;
    /**
     * Shared statics other classes reach directly. loadGameResources creates wheelHud and
     * roadScene, and unload sets all three to null.
     */
    public static SteeringHud wheelHud;
    public static ChaseCamera camera;
    public static RoadScene roadScene;
    /**
     * Frame time after update clamps it to at most 2.
     */
    public static float deltaTime = 0.0f;
    public static float accelForce;
    public static float brakeForce;
    public static int brakeLimit;
    public static float levelSpeedScale;
    public static float levelDrag;
    public static float levelGrip;
    public static float friction;
    public static int maxSpeed;
    public static int steerLimit;
    /**
     * Steering in the range -1 to 1, derived each gameplay frame from wheelHud.steerValue divided
     * by 400.
     */
    public static float steerAngle = 0.0f;
    /**
     * Eased each frame toward 1 while throttleHeld, toward -1 while brakeHeld, and toward 0
     * otherwise.
     */
    public static float throttle = 0.0f;
    public static float steerSensitivity;
    public static boolean steerLeftHeld;
    public static boolean steerRightHeld;
    public static boolean throttleHeld;
    public static boolean brakeHeld;
    /**
     * True between a press in the lower-right drag area and the next release. Centring of the
     * wheel is suspended while it is set.
     */
    public static boolean dragActive = false;
    /**
     * Last pointer position of the current drag. Each drag event measures its movement from here
     * and then overwrites it.
     */
    private Point dragStart = null;
    /**
     * Time of the last gear toggle. The key path and the touch path both use it to ignore toggles
     * less than 500 ms apart.
     */
    private long lastMenuToggleTime = 0L;
    /**
     * Set by steering keys, and cleared when they are released or when neither steer flag is held.
     * Auto-centring runs only while both this and dragActive are false.
     */
    public static boolean steerInputActive = false;
    public static boolean autoCentre = true;
    public static boolean dragSteerEnabled = true;
    /**
     * While delayActive is set, gameplay frames still steer but skip all throttle and engine-sound
     * handling until delayEndTime passes.
     */
    private static boolean delayActive = false;
    private static long delayEndTime = 0L;
    private Bitmap loadingBar;
    private Point loadingBarPos;
    private Point loadingBarFillPos;
    private int loadingBarHalfHeight;
    private Bitmap pauseButton;
    private Bitmap pauseResumeImage;
    private Bitmap pauseRestartImage;
    private Bitmap pauseQuitImage;
    private Point pauseResumeOffset;
    private Point pauseResumePos;
    private Point pauseRestartOffset;
    private Point pauseRestartPos;
    private Point pauseQuitOffset;
    private Point pauseQuitPos;
    private Bitmap quitImage;
    private Point quitButtonPos;
    private Point quitButtonOffset;
    private Bitmap restartImage;
    private Point restartButtonPos;
    private Point restartButtonOffset;
    private Bitmap nextImage;
    private Point nextButtonPos;
    private Point nextButtonOffset;
    private Bitmap clearedImage;
    private Point clearedPos;
    private Point clearedOffset;
    private Bitmap mapsImage;
    private Bitmap crashedImage;
    private Point mapsPos;
    private Point mapsOffset;
    private Point crashedPos;
    private Point crashedOffset;
    private Point pauseButtonPos;
    // 101 gameplay, 102 level cleared, 103 crashed, 104 paused, 106 loading, 107 leaving, 108 message screen
    public static int screenState;
    /**
     * Current top-left of the grey menu overlay. It is moved toward overlayTargetPos by
     * transitionSpeed each menu frame.
     */
    private Point screenOverlayPos;
    private Point overlayTargetPos;
    /**
     * Action a menu frame runs through handleTransition once the overlay reaches its target. A
     * value of -1 (or any unlisted value) means none has been chosen yet.
     */
    private int nextAction;
    /**
     * Selects the loading path. 1 runs the full first load in loadGameResources, and 2 runs the
     * lighter per-level reload used by restart and next level.
     */
    private int loadStage = 1;
    private String[] levelMessages = new String[5];
    /**
     * Set by pointerDragged before it forwards a move as a press, so that forwarded press skips
     * the camera button.
     */
    private static boolean pointerHandled;
    private static boolean pointerToggle = false;
    /**
     * Pixels per frame that overlay and menu bitmaps slide, fixed at construction as
     * GameManager.widthPercent(10).
     */
    private float transitionSpeed;
    /**
     * Loading bar progress in percent. It is capped at 95 until resources are loaded, and at 100
     * after that.
     */
    private float loadingProgress;
    float loadingBarWidth;
    private float loadingBarFill;
    private boolean resourcesLoaded;
    /**
     * Set by paint when progress passes 100 after loading. update waits for it before leaving the
     * loading state.
     */
    private boolean loadingComplete;
    /**
     * True only while camera.angle equals 180 after a camera-angle change.
     */
    public static boolean cameraFlipped;
    /**
     * Set during loadGameResources so other classes can reach the live screen.
     */
    public static GameScreen instance;

    /**
     * Creates the ChaseCamera. unload sets camera to null and only this method recreates it, so it
     * must run before loadGameResources, which updates the camera.
     */
    public static void initStatics() {
        camera = new ChaseCamera();
    }

    /**
     * Starts in the loading state with loadStage 1, so the first frames show the bar and then run
     * the full load.
     */
    GameScreen() {
        transitionSpeed = GameManager.widthPercent(10.0f);
        loadLoadingBar();
        screenState = 106;
        MainCanvas.menuActive = false;
    }

    /**
     * Drops every menu bitmap. paint returns before drawing a menu whose bitmaps are null, and the
     * menus load them again when they are entered.
     */
    private void unloadBitmaps() {
        System.out.println("unloading Pause Bitmaps");
        pauseResumeImage = null;
        pauseRestartImage = null;
        pauseQuitImage = null;
        System.out.println("unloadCrashBitmaps");
        mapsImage = null;
        crashedImage = null;
        quitImage = null;
        restartImage = null;
        System.out.println("unloadClearBitmaps");
        nextImage = null;
        clearedImage = null;
        quitImage = null;
        restartImage = null;
    }

    /**
     * On low-end devices the background is a flat colour. Otherwise bg.png is wrapped as an
     * Image2D and cropped to its own full size. Stage-2 reloads call this again and replace the
     * old Background.
     */
    private void loadBackground() {
        background = new Background();
        if (MainCanvas.lowEndDevice) {
            background.setColor(-6393005);
        } else {
            background.setColor(-2695969);
            final Bitmap bgImage = new Bitmap("/textures/bg.png");
            final Image2D buttonBack_i2d = new Image2D(99, bgImage.image);
            background.setImage(buttonBack_i2d);
            background.setCrop(0, 0, bgImage.getWidth(), bgImage.getHeight());
            background.setImageMode(32, 32);
        }
    }

    /**
     * The end time is always one second after the call.
     */
    public static void startDelay(final int time) {
        GameScreen.delayActive = true;
        GameScreen.delayEndTime = System.currentTimeMillis() + 1000L;
    }

    /**
     * Builds everything a level needs, in order: the 3D context and light, the background, the HUD
     * objects, the menu point objects and overlay positions, the level, a settled camera and the
     * sounds. It finishes by setting resourcesLoaded so paint can finish the bar.
     */
    private void loadGameResources() {
        try {
            // A failure while setting up the 3D context is reported to the player, but the rest of
            // the load still runs.
            try {
                graphics3D = Graphics3D.getInstance();
                sceneLight = new Light();
                sceneLight.setMode(128);
                sceneLight.setColor(16777215);
                sceneLight.setIntensity(10.0f);
                graphics3D.addLight(sceneLight, null);
                loadBackground();
                System.out.println("load#8");
            } catch (Exception x4) {
                x4.printStackTrace();
                MessageBox.showError("An error has occured. Please restart your phone to play this game.");
            }
            instance = this;
            GameScreen.wheelHud = new SteeringHud();
            System.out.println("load#7");
            GameScreen.roadScene = new RoadScene();
            System.out.println("load#6");
            hud = new LevelObjects();
            pauseButton = new Bitmap("images/PauseMenu/pause.png");
            pauseResumeOffset = new Point(0, 0);
            pauseResumePos = new Point(0, 0);
            pauseRestartOffset = new Point(0, 0);
            pauseRestartPos = new Point(0, 0);
            pauseQuitOffset = new Point(0, 0);
            pauseQuitPos = new Point(0, 0);
            clearedPos = new Point(0, 0);
            clearedOffset = new Point(0, 0);
            nextButtonPos = new Point(0, 0);
            nextButtonOffset = new Point(0, 0);
            restartButtonPos = new Point(0, 0);
            restartButtonOffset = new Point(0, 0);
            quitButtonPos = new Point(0, 0);
            quitButtonOffset = new Point(0, 0);
            mapsPos = new Point(0, 0);
            mapsOffset = new Point(0, 0);
            crashedPos = new Point(0, 0);
            crashedOffset = new Point(0, 0);
            // x is always 0 because half the width minus half the width cancels. y starts 130
            // percent of a screen height above the top: with a height of 320 it is -(320 + 96) =
            // -416.
            screenOverlayPos = new Point(MainCanvas.screenWidth / 2 - MainCanvas.screenWidth / 2, -(MainCanvas.screenHeight + 30 * MainCanvas.screenHeight / 100));
            overlayTargetPos = new Point(MainCanvas.screenWidth / 2 - MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 - MainCanvas.screenHeight / 2);
            // Both branches place the pause button at (2, 2).
            if (!GameMIDlet.instance.isTouchSupported()) {
                pauseButtonPos = new Point(2, 2);
            } else {
                pauseButtonPos = new Point(2, 2);
            }
            System.out.println("load#5");
            System.out.println("load#4");
            Level.load();
            System.out.println("load#3");
            // Advances the camera 100 steps after Level.load, so the first gameplay frame starts
            // from the camera's position after those steps rather than its initial one.
            for (int i = 0; i < 100; ++i) {
                camera.update();
            }
            System.out.println("load#2");
            System.out.println("loading sounds");
            // A fresh sound table replaces any earlier one. It stays empty when sound is disabled.
            SoundManager.sounds = new ObjectMap();
            if (GameManager.soundEnabled) {
                // Each failure, including OutOfMemoryError, is only logged, so a missing sound
                // never stops the level from loading.
                try {
                    System.out.println("adding : brake");
                    SoundManager.add(Sounds.keyStart, 100, "/audio/gameplay/bus_keystart.wav", 1);
                    SoundManager.add(Sounds.brakes, 100, "/audio/gameplay/bus_brakes.wav", 1);
                    SoundManager.add(Sounds.idle, 100, "/audio/gameplay/bus_idle.wav", -1);
                    SoundManager.add(Sounds.crashSmall, 100, "/audio/gameplay/bus_crash_small.wav", 1);
                    SoundManager.add(Sounds.easeStop, 100, "/audio/gameplay/bus_easestop.wav", 1);
                } catch (Exception x1) {
                    System.out.println("***********exception " + x1.toString());
                    x1.printStackTrace();
                } catch (OutOfMemoryError x2) {
                    System.out.println("***********exception " + x2.toString());
                } catch (Throwable x3) {
                    System.out.println("***********exception " + x3.toString());
                }
            }
            resourcesLoaded = true;
            System.out.println("load#1");
            // Clearing this makes the next loading frame a display frame before any further
            // blocking work.
            MainCanvas.loadingFrameShown = false;
            SoundManager.play(Sounds.keyStart);
        } catch (Exception x5) {
            x5.printStackTrace();
        }
    }

    public final void update(final float dt) {
        // Any state other than gameplay counts as a menu for MainCanvas.
        if (GameScreen.screenState != 101) {
            MainCanvas.menuActive = true;
        } else {
            MainCanvas.menuActive = false;
        }
        float deltaTime = dt;
        // Large frame gaps are clamped, so a dt of 3.5 is stored as 2.0.
        if (dt > 2.0f) {
            deltaTime = 2.0f;
        }
        GameScreen.deltaTime = deltaTime;
        if (GameScreen.screenState == 106) {
            // After loading, the state only changes when paint has driven the bar to 100. Then the
            // bar and menu bitmaps are freed and play begins with the ambience sound.
            if (resourcesLoaded) {
                if (loadingComplete) {
                    releaseLoadingBar();
                    unloadBitmaps();
                    SoundManager.play(Sounds.ambience);
                    GameScreen.screenState = 101;
                }
                return;
            }
            // the first frame only shows the loading screen; the blocking load runs on the next one
            if (MainCanvas.loadingFrameShown) {
                // Stage 1 does the full load. Stage 2 falls through to the lighter reload below,
                // and any other stage value does nothing.
                if (loadStage != 2) {
                    if (loadStage == 1) {
                        System.out.println("loadingLevel: " + Level.number);
                        loadGameResources();
                    }
                    return;
                }
                System.out.println("loadingLevel: " + Level.number);
                // The per-level reload clears old messages and rebuilds the background, wheel
                // state and level, but keeps the 3D context, HUD objects and bitmaps from the
                // first load.
                LevelObjects.messages.clear();
                loadBackground();
                wheelHud.reset();
                Level.load();
                MainCanvas.loadingFrameShown = false;
                resourcesLoaded = true;
                SoundManager.stop(Sounds.engine);
                SoundManager.add(Sounds.keyStart, 100, "/audio/gameplay/bus_keystart.wav", 1);
                SoundManager.play(Sounds.keyStart);
                return;
            } else {
                // The first loading frame only marks the screen as shown. This gives paint one
                // frame to draw the bar before the blocking load starts.
                MainCanvas.loadingFrameShown = true;
                return;
            }
        } else if (GameScreen.screenState == 101) {
            final SteeringHud wheelHud = GameScreen.wheelHud;
            // With no drag and no steering key, the wheel eases toward 0. It uses a factor of 0.24
            // while the magnitude is below 120 and 0.12 at or above it, and the int cast truncates
            // toward zero.
            if (!GameScreen.dragActive && !GameScreen.steerInputActive) {
                if (Math.abs(wheelHud.steerValue) < 120) {
                    wheelHud.steerValue = (int)MathUtil.lerp((float)wheelHud.steerValue, 0.0f, 0.24f);
                }
                else {
                    wheelHud.steerValue = (int)MathUtil.lerp((float)wheelHud.steerValue, 0.0f, 0.12f);
                }
            }
            // These updates run before steerAngle is recomputed below, so anything they read from
            // it holds the previous frame's value.
            GameScreen.roadScene.update();
            this.hud.update();
            GameScreen.camera.update();
            // A held key moves the wheel 15 per frame, clamped to ±500. If both keys are held,
            // right wins. From 490, one right frame gives 505, which is clamped to 500.
            if (GameScreen.steerRightHeld) {
                GameScreen.wheelHud.steerValue += 15;
                if (GameScreen.wheelHud.steerValue > 500) {
                    GameScreen.wheelHud.steerValue = 500;
                }
            }
            else if (GameScreen.steerLeftHeld) {
                GameScreen.wheelHud.steerValue -= 15;
                if (GameScreen.wheelHud.steerValue < -500) {
                    GameScreen.wheelHud.steerValue = -500;
                }
            }
            else {
                // With neither key held, steering input is marked inactive so auto-centring
                // resumes on the next frame.
                GameScreen.steerInputActive = false;
            }
            // Dividing by the magnitude keeps only the sign. A wheel of 200 gives 0.5, and 500
            // gives 1.25, which becomes 1.0.
            GameScreen.steerAngle = GameScreen.wheelHud.steerValue / 400.0f;
            if (Math.abs(GameScreen.steerAngle) > 1.0f) {
                GameScreen.steerAngle /= Math.abs(GameScreen.steerAngle);
            }
            // During a delay the method returns here, so the throttle keeps its value and no
            // engine sounds change.
            if (GameScreen.delayActive) {
                if (System.currentTimeMillis() > GameScreen.delayEndTime) {
                    GameScreen.delayActive = false;
                }
                return;
            }
            // Priority is throttleHeld, then brakeHeld, then roadScene.braking, then coasting.
            // Braking in the scene pulls throttle to 0 faster (0.1) than coasting (0.015).
            if (GameScreen.throttleHeld) {
                GameScreen.throttle = MathUtil.lerp(GameScreen.throttle, 1.0f, 0.02f);
                SoundManager.stop(Sounds.ambience);
                SoundManager.play(Sounds.engine);
                SoundManager.stop(Sounds.idle);
            }
            else if (GameScreen.brakeHeld) {
                GameScreen.throttle = MathUtil.lerp(GameScreen.throttle, -1.0f, 0.02f);
                SoundManager.stop(Sounds.ambience);
                SoundManager.stop(Sounds.idle);
                SoundManager.play(Sounds.engine);
            }
            else if (GameScreen.roadScene.braking) {
                GameScreen.throttle = MathUtil.lerp(GameScreen.throttle, 0.0f, 0.1f);
            }
            else {
                GameScreen.throttle = MathUtil.lerp(GameScreen.throttle, 0.0f, 0.015f);
                // Idle starts only when neither the key-start nor the ease-stop sound is playing,
                // so it does not overlap them.
                if (!SoundManager.isPlaying(Sounds.keyStart) && !SoundManager.isPlaying(Sounds.easeStop)) {
                    SoundManager.play(Sounds.idle);
                }
                SoundManager.stop(Sounds.engine);
                SoundManager.stop(Sounds.brakes);
            }
        } else if (GameScreen.screenState == 104 || GameScreen.screenState == 102 || GameScreen.screenState == 103) {
            // All sound is stopped on every menu frame, not only on entry.
            SoundManager.stopAll();
            if (GameScreen.screenState == 104) {
                this.pauseResumePos = Point.moveTowards(this.pauseResumePos, this.pauseResumeOffset, this.transitionSpeed);
                this.pauseRestartPos = Point.moveTowards(this.pauseRestartPos, this.pauseRestartOffset, this.transitionSpeed);
                this.pauseQuitPos = Point.moveTowards(this.pauseQuitPos, this.pauseQuitOffset, this.transitionSpeed);
                this.screenOverlayPos = Point.moveTowards(this.screenOverlayPos, this.overlayTargetPos, this.transitionSpeed);
                // Runs every frame once the overlay's y reaches its target. With nextAction still
                // -1 it does nothing, so the menu waits for a button to choose an action.
                if (this.screenOverlayPos.y == this.overlayTargetPos.y) {
                    this.handleTransition();
                }
            } else if (GameScreen.screenState != 102) {
                if (GameScreen.screenState == 103) {
                    this.crashedPos = Point.moveTowards(this.crashedPos, this.crashedOffset, this.transitionSpeed);
                    this.mapsPos = Point.moveTowards(this.mapsPos, this.mapsOffset, this.transitionSpeed);
                    this.restartButtonPos = Point.moveTowards(this.restartButtonPos, this.restartButtonOffset, this.transitionSpeed);
                    this.quitButtonPos = Point.moveTowards(this.quitButtonPos, this.quitButtonOffset, this.transitionSpeed);
                    this.screenOverlayPos = Point.moveTowards(this.screenOverlayPos, this.overlayTargetPos, this.transitionSpeed);
                    if (this.screenOverlayPos.y == this.overlayTargetPos.y) {
                        this.handleTransition();
                    }
                }
            } else {
                // The cleared state keeps the stopped scene updating behind the sliding menu.
                RoadScene.updateStopped();
                this.clearedPos = Point.moveTowards(this.clearedPos, this.clearedOffset, this.transitionSpeed);
                this.nextButtonPos = Point.moveTowards(this.nextButtonPos, this.nextButtonOffset, this.transitionSpeed);
                this.restartButtonPos = Point.moveTowards(this.restartButtonPos, this.restartButtonOffset, this.transitionSpeed);
                this.quitButtonPos = Point.moveTowards(this.quitButtonPos, this.quitButtonOffset, this.transitionSpeed);
                this.screenOverlayPos = Point.moveTowards(this.screenOverlayPos, this.overlayTargetPos, this.transitionSpeed);
                if (this.screenOverlayPos.y == this.overlayTargetPos.y) {
                    this.handleTransition();
                }
            }
        } else if (GameScreen.screenState == 107) {
            // The leaving state acts on the next update. Quit from pause sets nextAction 8, which
            // switches to screen 302 here.
            if (this.nextAction == 6) {
                GameScreen.screenState = 104;
            } else if (this.nextAction == 8) {
                GameManager.switchScreen(302);
            }
        }
    }

    public final void paint(final Graphics canvas) {
        try {
            // The loading screen draws only while loadStage is 1 or 2 and the bar exists. After
            // releaseLoadingBar, paint returns without drawing.
            if (GameScreen.screenState == 106) {
                if (this.loadStage == 1 || this.loadStage == 2) {
                    if (this.loadingBar == null || this.loadingBarPos == null || this.loadingBarFillPos == null) {
                        return;
                    }
                    // Before loading finishes, progress grows by 0.1 percent of the screen width
                    // per frame: 0.24 per frame on a 240-pixel screen. After loading it grows by
                    // GameManager.widthPercent(5) per frame.
                    this.loadingProgress += (this.resourcesLoaded ? GameManager.widthPercent(5.0f) : (0.1f * MainCanvas.screenWidth / 100.0f));
                    // The cap at 95 keeps the bar from looking finished during the blocking load.
                    // Only after resourcesLoaded can it pass 100 and set loadingComplete, which
                    // update waits for.
                    if (!this.resourcesLoaded && this.loadingProgress > 95.0f) {
                        this.loadingProgress = 95.0f;
                    }
                    else if (this.resourcesLoaded && this.loadingProgress > 100.0f) {
                        this.loadingProgress = 100.0f;
                        this.loadingComplete = true;
                    }
                    // Converts percent to pixels. At 50 percent on a 200-pixel bar, the fill is
                    // 100.
                    this.loadingBarFill = this.loadingProgress * this.loadingBarWidth / 100.0f;
                    Bitmap.fillRect(canvas, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 214, 214, 213);
                    Bitmap.drawBitmap(canvas, this.loadingBar, this.loadingBarPos.x, this.loadingBarPos.y);
                    GameManager.gameFont.drawString("Loading", canvas, MainCanvas.screenWidth / 2 - GameManager.gameFont.stringWidth("Loading") / 2, MainCanvas.screenHeight / 2);
                    // A black rectangle covers the unfilled right part of the bar, from the fill
                    // point to the bar's end. As the fill grows, the bar appears to fill from left
                    // to right.
                    Bitmap.fillRect(canvas, this.loadingBarFillPos.x + (int)this.loadingBarFill, this.loadingBarFillPos.y, (int)(this.loadingBarWidth - this.loadingBarFill), this.loadingBarHalfHeight, 0, 0, 0);
                    return;
                }
            }
            else if (GameScreen.screenState == 101) {
                // The scene is rendered into the canvas between bindTarget and releaseTarget. Text
                // and HUD are drawn only after the target is released.
                this.graphics3D.bindTarget(canvas, true, 0);
                this.graphics3D.setViewport(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                this.graphics3D.setCamera(GameScreen.camera.node, ChaseCamera.transform);
                this.graphics3D.clear(this.background);
                LevelObjects.render(this.graphics3D);
                GameScreen.roadScene.render(this.graphics3D);
                this.graphics3D.releaseTarget();
                final MessageQueue queue = LevelObjects.messageQueue;
                if (queue.messageFont != null) {
                    System.out.println("Warning!!! MessageFont is not set in MessageQueue.java");
                }
                // Each message is shown only while the bus is closer to it than brakeForce (25
                // after loadLevelParams). It is removed once the bus is within 1 unit.
                for (int i = 0; i < LevelObjects.messages.size(); ++i) {
                    final Message message = (Message)LevelObjects.messages.get(i);
                    final float[] temp = new float[3];
                    VectorMath.subtract(message.position, GameScreen.roadScene.busPosition, temp);
                    final float mag = VectorMath.length(temp);
                    if (mag < GameScreen.brakeForce) {
                        if (mag < 1.0f) {
                            LevelObjects.messages.remove(i);
                            // Stepping the index back after a removal keeps the loop from skipping
                            // the message that shifted into this slot.
                            --i;
                        }
                        else {
                            int x = MainCanvas.screenWidth / 2 - GameManager.gameFont.stringWidth(message.text) / 2;
                            // Message text is centred horizontally, with its baseline row at 35
                            // percent of the screen height.
                            int y = 35 * MainCanvas.screenHeight / 100 - GameManager.gameFont.getHeight() / 2;
                            // Park hints ignore message.text and draw three fixed centred lines,
                            // spaced one font height plus 3 pixels apart.
                            if (message.parkHint) {
                                x = MainCanvas.screenWidth / 2 - GameManager.gameFont.stringWidth("Park in") / 2;
                                GameManager.gameFont.drawString("Park in", canvas, x, y - GameManager.gameFont.getHeight() - 3);
                                x = MainCanvas.screenWidth / 2 - GameManager.gameFont.stringWidth("the white") / 2;
                                GameManager.gameFont.drawString("the white", canvas, x, y);
                                x = MainCanvas.screenWidth / 2 - GameManager.gameFont.stringWidth("rectangle") / 2;
                                GameManager.gameFont.drawString("rectangle", canvas, x, y + GameManager.gameFont.getHeight() + 3);
                            }
                            else {
                                GameManager.gameFont.drawString(message.text, canvas, x, y);
                            }
                            if (message.title != null) {
                                x = MainCanvas.screenWidth / 2 - GameManager.gameFont.stringWidth(message.title) / 2;
                                // The title is drawn one and a half font heights above the text,
                                // and y keeps that raised value. A suffix then shares the title's
                                // row.
                                GameManager.gameFont.drawString(message.title, canvas, x, y -= GameManager.gameFont.getHeight() + GameManager.gameFont.getHeight() / 2);
                            }
                            if (message.suffix != null) {
                                // The suffix starts one and a half of its own widths to the right
                                // of the last x used, which is the title's x when a title exists.
                                x += GameManager.gameFont.stringWidth(message.suffix) + GameManager.gameFont.stringWidth(message.suffix) / 2;
                                GameManager.gameFont.drawString(message.suffix, canvas, x, y);
                            }
                        }
                    }
                }
                // The overlay, the wheel HUD (hidden while input is locked) and the pause button
                // are drawn last, so they sit on top of the 3D frame and messages.
                GameScreen.roadScene.paintOverlay(canvas);
                if (!RoadScene.inputLocked) {
                    GameScreen.wheelHud.paint(canvas);
                }
                Bitmap.drawBitmap(canvas, this.pauseButton, this.pauseButtonPos.x, this.pauseButtonPos.y);
            }
            else if (GameScreen.screenState == 104) {
                // The state is switched to gameplay for one recursive paint, so the frozen game
                // frame shows under the pause overlay, and then switched back.
                GameScreen.screenState = 101;
                this.paint(canvas);
                GameScreen.screenState = 104;
                // Nothing more is drawn while the pause bitmaps are unloaded, for example after
                // resuming.
                if (this.pauseResumeImage == null || this.pauseRestartImage == null || this.pauseQuitImage == null) {
                    return;
                }
                Bitmap.fillRect(canvas, this.screenOverlayPos.x, this.screenOverlayPos.y, MainCanvas.screenWidth, MainCanvas.screenHeight, 142, 143, 141);
                Bitmap.drawBitmap(canvas, this.pauseResumeImage, this.pauseResumePos.x, this.pauseResumePos.y);
                Bitmap.drawBitmap(canvas, this.pauseRestartImage, this.pauseRestartPos.x, this.pauseRestartPos.y);
                Bitmap.drawBitmap(canvas, this.pauseQuitImage, this.pauseQuitPos.x, this.pauseQuitPos.y);
                GameManager.gameFont.drawString("LEVEL " + Level.number, canvas, MainCanvas.screenWidth / 2 - GameManager.gameFont.stringWidth("LEVEL " + Level.number) / 2, 5);
                System.out.println("pause screen");
                return;
            }
            else if (GameScreen.screenState == 102) {
                System.out.println("set run screen 4");
                GameScreen.screenState = 101;
                this.paint(canvas);
                GameScreen.screenState = 102;
                if (this.nextImage == null || this.restartImage == null || this.quitImage == null || this.clearedImage == null) {
                    return;
                }
                Bitmap.fillRect(canvas, this.screenOverlayPos.x, this.screenOverlayPos.y, MainCanvas.screenWidth, MainCanvas.screenHeight, 142, 143, 141);
                // The next button is hidden from level 30 on, matching the 30 entries in the
                // per-level tables and the same test on tap.
                if (Level.number < 30) {
                    Bitmap.drawBitmap(canvas, this.nextImage, this.nextButtonPos.x, this.nextButtonPos.y);
                }
                Bitmap.drawBitmap(canvas, this.restartImage, this.restartButtonPos.x, this.restartButtonPos.y);
                Bitmap.drawBitmap(canvas, this.quitImage, this.quitButtonPos.x, this.quitButtonPos.y);
                Bitmap.drawBitmap(canvas, this.clearedImage, this.clearedPos.x, this.clearedPos.y);
                System.out.println("Game play view level complete");
            }
            else if (GameScreen.screenState == 103) {
                GameScreen.screenState = 101;
                this.paint(canvas);
                GameScreen.screenState = 103;
                if (this.mapsImage == null || this.restartImage == null || this.quitImage == null || this.crashedImage == null) {
                    return;
                }
                Bitmap.fillRect(canvas, this.screenOverlayPos.x, this.screenOverlayPos.y, MainCanvas.screenWidth, MainCanvas.screenHeight, 142, 143, 141);
                Bitmap.drawBitmap(canvas, this.mapsImage, this.mapsPos.x, this.mapsPos.y);
                Bitmap.drawBitmap(canvas, this.restartImage, this.restartButtonPos.x, this.restartButtonPos.y);
                Bitmap.drawBitmap(canvas, this.quitImage, this.quitButtonPos.x, this.quitButtonPos.y);
                Bitmap.drawBitmap(canvas, this.crashedImage, this.crashedPos.x, this.crashedPos.y);
                System.out.println("Gameover screen");
            }
            else if (GameScreen.screenState == 108) {
                paintLoadingScreen(canvas);
            }
        }
        catch (OutOfMemoryError e) {
            Bitmap.fillRect(canvas, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 255, 255, 255);
            Bitmap.drawString(canvas, "Out of Memory. Please restart game.", 0, 50, 255, 0, 0);
        }
    }

    @Override
    public final void keyPressed(final int k) {
        // Keys act on gameplay only in state 101. Steering keys set held flags that update turns
        // into wheel movement, and the other keys act at once.
        if (GameScreen.screenState == 101) {
            if (k == 117 || k == 109) {
                GameScreen.steerRightHeld = true;
                GameScreen.steerInputActive = true;
            }
            else if (k == 116 || k == 107) {
                GameScreen.steerLeftHeld = true;
                GameScreen.steerInputActive = true;
            }
            else if (k == 114 || k == 112 || k == 105) {
                GameScreen.roadScene.accelerate();
            }
            else if (k == 115 || k == 111) {
                SoundManager.stop(Sounds.engine);
                GameScreen.roadScene.brake();
            }
            else if (k == 106) {
                // Gear changes are debounced: a second toggle within 500 ms of the last one is
                // ignored.
                if (System.currentTimeMillis() - this.lastMenuToggleTime > 500L) {
                    RoadScene.toggleGear();
                    GameScreen.wheelHud.showGear(RoadScene.gear);
                    this.lastMenuToggleTime = System.currentTimeMillis();
                }
            }
            else if (k == 110) {
                // Each press turns the camera a quarter turn. The stored angle is whatever
                // MathUtil.normalizeAngle returns, and only 180 sets cameraFlipped.
                GameScreen.camera.angle += 90;
                GameScreen.camera.angle = (int)MathUtil.normalizeAngle((float)GameScreen.camera.angle);
                if (GameScreen.camera.angle == 180) {
                    GameScreen.cameraFlipped = true;
                }
                else {
                    GameScreen.cameraFlipped = false;
                }
            }
            else if (k == 103 || k == 101 || k == 102) {
                this.enterPauseScreen();
            }
        }
        else if (GameScreen.screenState == 104 || GameScreen.screenState == 102 || GameScreen.screenState == 103) {
            if (k == 103 || k == 101 || k == 102) {
                this.pointerPressed(0, MainCanvas.cursorPos.x, MainCanvas.cursorPos.y);
            }
        }
        else if (GameScreen.screenState == 108) {
            GameManager.switchScreen(303);
        }
    }

    @Override
    public final void keyReleased(final int k) {
        // Releases apply in every state. Releasing an accelerate key clears both throttleHeld and
        // brakeHeld.
        if (k == 117 || k == 109) {
            GameScreen.steerRightHeld = false;
            GameScreen.steerInputActive = false;
        }
        else if (k == 116 || k == 107) {
            GameScreen.steerLeftHeld = false;
            GameScreen.steerInputActive = false;
        }
        else if (k == 114 || k == 112 || k == 105) {
            GameScreen.throttleHeld = false;
            GameScreen.brakeHeld = false;
        }
        else if (k == 115 || k == 111) {
            // Releasing a brake key ends scene braking, so update stops easing the throttle at the
            // braking rate.
            GameScreen.roadScene.braking = false;
            GameScreen.autoCentre = true;
        }
    }

    @Override
    public final void pointerPressed(final int type, final int x, final int y) {
        GameScreen.pointerToggle = !GameScreen.pointerToggle;
        // While input is locked, every tap is ignored in all states, menus included.
        if (RoadScene.inputLocked) {
            return;
        }
        if (GameScreen.screenState == 101) {
            if (GameScreen.wheelHud.touchControls) {
                // The pause hit area is twice the bitmap's size from the screen origin side. With
                // the button at (2, 2) and a 40×40 bitmap, taps with x < 82 and y < 82 pause.
                if (x < this.pauseButtonPos.x + (this.pauseButton.getWidth() << 1) && y < this.pauseButtonPos.y + (this.pauseButton.getHeight() << 1)) {
                    this.enterPauseScreen();
                }
                else if (x <= GameScreen.wheelHud.acceleratorPos.x + GameScreen.wheelHud.acceleratorWidth && y >= GameScreen.wheelHud.acceleratorPos.y) {
                    GameScreen.roadScene.accelerate();
                }
                else if (x >= MainCanvas.screenWidth / 2 && y >= MainCanvas.screenHeight / 4) {
                    // A press in the lower-right area starts a drag. Its point becomes the origin
                    // for pointerDragged's movement deltas.
                    GameScreen.dragActive = true;
                    this.dragStart = new Point(x, y);
                }
                else if (x >= GameScreen.wheelHud.acceleratorPos.x + GameScreen.wheelHud.acceleratorWidth && x <= GameScreen.wheelHud.brakePos.x + GameScreen.wheelHud.brakeWidth && y >= GameScreen.wheelHud.brakePos.y) {
                    SoundManager.stop(Sounds.engine);
                    GameScreen.roadScene.brake();
                }
                else if (x >= GameScreen.wheelHud.gearPos.x && y >= GameScreen.wheelHud.gearPos.y && y <= GameScreen.wheelHud.acceleratorPos.y
                        && System.currentTimeMillis() - this.lastMenuToggleTime > 500L) {
                    RoadScene.toggleGear();
                    GameScreen.wheelHud.showGear(RoadScene.gear);
                    this.lastMenuToggleTime = System.currentTimeMillis();
                }
                else if (!GameScreen.pointerHandled && x >= GameScreen.wheelHud.cameraButtonPos.x && y <= GameScreen.wheelHud.cameraButtonPos.y + GameScreen.wheelHud.cameraButtonHeight) {
                    GameScreen.camera.angle += 90;
                    GameScreen.camera.angle = (int)MathUtil.normalizeAngle((float)GameScreen.camera.angle);
                    if (GameScreen.camera.angle == 180) {
                        GameScreen.cameraFlipped = true;
                    }
                    else {
                        GameScreen.cameraFlipped = false;
                    }
                }
                // This second chain runs after the first. The pause test repeats here, but a tap on
                // pause has already left state 101, so enterPauseScreen runs once.
                if (GameScreen.screenState == 101 && x < this.pauseButtonPos.x + (this.pauseButton.getWidth() << 1) && y < this.pauseButtonPos.y + (this.pauseButton.getHeight() << 1)) {
                    this.enterPauseScreen();
                }
                else if (!GameScreen.dragSteerEnabled && x >= GameScreen.wheelHud.leftArrowPos.x - GameScreen.wheelHud.leftArrow.getWidth() / 2 && x <= GameScreen.wheelHud.leftArrowPos.x + GameScreen.wheelHud.leftArrow.getWidth() / 2 && y <= GameScreen.wheelHud.leftArrowPos.y + GameScreen.wheelHud.leftArrow.getHeight() / 2 && y >= GameScreen.wheelHud.leftArrowPos.y - GameScreen.wheelHud.leftArrow.getHeight() / 2) {
                    this.keyPressed(116);
                }
                else if (!GameScreen.dragSteerEnabled && x >= GameScreen.wheelHud.rightArrowPos.x - GameScreen.wheelHud.rightArrow.getWidth() / 2 && x <= GameScreen.wheelHud.rightArrowPos.x + GameScreen.wheelHud.rightArrow.getWidth() / 2 && y <= GameScreen.wheelHud.rightArrowPos.y + GameScreen.wheelHud.rightArrow.getHeight() / 2 && y >= GameScreen.wheelHud.rightArrowPos.y - GameScreen.wheelHud.rightArrow.getHeight() / 2) {
                    this.keyPressed(117);
                }
                // Cleared after every touch press, so only the single forwarded call sees it set.
                GameScreen.pointerHandled = false;
            }
        }
        else if (GameScreen.screenState == 104) {
            // Resume reverses the slide: the overlay now targets one screen height above the top
            // and each button targets one screen width to the left. When the overlay arrives,
            // action 0 returns to gameplay.
            if (GameManager.isHit(this.pauseResumeImage, this.pauseResumePos, x, y)) {
                GameManager.playClick();
                this.overlayTargetPos.x = 0;
                this.overlayTargetPos.y = -MainCanvas.screenHeight;
                this.pauseResumeOffset.x = this.pauseResumePos.x - MainCanvas.screenWidth;
                this.pauseResumeOffset.y = this.pauseResumePos.y;
                this.pauseRestartOffset.x = this.pauseRestartPos.x - MainCanvas.screenWidth;
                this.pauseRestartOffset.y = this.pauseRestartPos.y;
                this.pauseQuitOffset.x = this.pauseQuitPos.x - MainCanvas.screenWidth;
                this.pauseQuitOffset.y = this.pauseQuitPos.y;
                this.nextAction = 0;
            }
            else if (GameManager.isHit(this.pauseRestartImage, this.pauseRestartPos, x, y)) {
                // Action 6 makes handleTransition restart the level once the overlay is in place.
                this.requestResume();
            }
            else if (GameManager.isHit(this.pauseQuitImage, this.pauseQuitPos, x, y)) {
                // Quit stops the scene and goes through the leaving state, whose update switches
                // to screen 302.
                GameManager.playClick();
                RoadScene.active = false;
                GameScreen.screenState = 107;
                this.nextAction = 8;
            }
        }
        else if (GameScreen.screenState == 102) {
            // Next works only below level 30. It clears the three zone triggers before action 4
            // loads the following level.
            if (GameManager.isHit(this.nextImage, this.nextButtonPos, x, y)) {
                if (Level.number < 30) {
                    StopZone.triggered = false;
                    ParkZone.triggered = false;
                    GoalZone.triggered = false;
                    GameManager.playClick();
                    this.nextAction = 4;
                }
            }
            else if (GameManager.isHit(this.restartImage, this.restartButtonPos, x, y)) {
                this.requestRestartLevel();
            }
            else if (GameManager.isHit(this.quitImage, this.quitButtonPos, x, y)) {
                this.requestQuit();
            }
        }
        else if (GameScreen.screenState == 103) {
            System.out.println("Pointer Pressed SCREEN_GAMEOVER : ");
            if (GameManager.isHit(this.restartImage, this.restartButtonPos, x, y)) {
                this.requestRestartLevel();
            }
            else if (GameManager.isHit(this.mapsImage, this.mapsPos, x, y)) {
                GameManager.playClick();
                // Action 2 switches to screen 305 through handleTransition.
                this.nextAction = 2;
            }
            else if (GameManager.isHit(this.quitImage, this.quitButtonPos, x, y)) {
                this.requestQuit();
            }
        }
        else if (GameScreen.screenState == 108) {
            // Any tap leaves the message screen for screen 303.
            GameManager.switchScreen(303);
        }
    }

    /**
     * A release on the left or upper part clears every held input and ends the drag. A release on
     * the drag area only ends the drag. Steering keys are released in both cases.
     */
    @Override
    public final void pointerReleased(final int x, final int y) {
        // Releases during loading are ignored, because roadScene may not exist yet.
        if (GameScreen.screenState == 106) {
            return;
        }
        if (x < MainCanvas.screenWidth / 2 || y < MainCanvas.screenHeight / 4) {
            GameScreen.brakeHeld = false;
            GameScreen.throttleHeld = false;
            GameScreen.steerRightHeld = false;
            GameScreen.steerLeftHeld = false;
            GameScreen.roadScene.braking = false;
            GameScreen.autoCentre = true;
            GameScreen.dragActive = false;
        }
        else {
            GameScreen.dragActive = false;
        }
        // Both steering releases always run, which also clears steerInputActive so the wheel can
        // centre.
        this.keyReleased(116);
        this.keyReleased(117);
    }

    @Override
    public final void pointerDragged(final int type, final int x, final int y) {
        // Moves only matter during gameplay.
        if (GameScreen.screenState == 101) {
            // Drag steering applies only when enabled, a drag started in the lower-right area, and
            // the pointer is still in that area.
            if (GameScreen.dragSteerEnabled && GameScreen.dragActive && x >= MainCanvas.screenWidth / 2 && y >= MainCanvas.screenHeight / 4) {
                // The sign of each delta depends on the quadrant around the wheel centre, so a
                // clockwise circular drag always raises steerValue. In the top-right quadrant, a
                // move from (200,150) to (206,154) adds 6 + 4 = 10.
                if (x > GameScreen.wheelHud.wheelPos.x + GameScreen.wheelHud.wheelWidth / 2 && y < GameScreen.wheelHud.wheelPos.y + GameScreen.wheelHud.wheelHeight / 2) {
                    GameScreen.wheelHud.steerValue += x - this.dragStart.x;
                    GameScreen.wheelHud.steerValue += y - this.dragStart.y;
                }
                else if (x > GameScreen.wheelHud.wheelPos.x + GameScreen.wheelHud.wheelWidth / 2 && y > GameScreen.wheelHud.wheelPos.y + GameScreen.wheelHud.wheelHeight / 2) {
                    GameScreen.wheelHud.steerValue -= x - this.dragStart.x;
                    GameScreen.wheelHud.steerValue += y - this.dragStart.y;
                }
                else if (x < GameScreen.wheelHud.wheelPos.x + GameScreen.wheelHud.wheelWidth / 2 && y > GameScreen.wheelHud.wheelPos.y + GameScreen.wheelHud.wheelHeight / 2) {
                    GameScreen.wheelHud.steerValue -= x - this.dragStart.x;
                    GameScreen.wheelHud.steerValue -= y - this.dragStart.y;
                }
                else {
                    GameScreen.wheelHud.steerValue += x - this.dragStart.x;
                    GameScreen.wheelHud.steerValue -= y - this.dragStart.y;
                }
                if (Math.abs(GameScreen.wheelHud.steerValue) > 500) {
                    // Clamps to ±500 while keeping the sign: -620 becomes 500 × 620 / -620 = -500.
                    GameScreen.wheelHud.steerValue = 500 * Math.abs(GameScreen.wheelHud.steerValue) / GameScreen.wheelHud.steerValue;
                }
                // The origin moves to the current point, so each event adds only the movement
                // since the previous one.
                this.dragStart.x = x;
                this.dragStart.y = y;
            }
            else {
                // Any other move is treated as a fresh press at the new point. Held controls react
                // as the finger slides, with the camera button excluded.
                GameScreen.pointerHandled = true;
                this.pointerPressed(type, x, y);
            }
        }
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
        // Hiding the app during play opens the pause menu, so the game is paused when it returns.
        if (GameScreen.screenState == 101) {
            this.enterPauseScreen();
        }
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void unload() {
        // Sounds are disposed only when sound is on and a table exists. Afterwards the table is
        // null.
        if (GameManager.soundEnabled && SoundManager.sounds != null) {
            final Object[] sounds = SoundManager.sounds.values();
            for (int i = 0; i < sounds.length; ++i) {
                ((Sound)sounds[i]).dispose();
            }
            SoundManager.sounds.removeAll();
            SoundManager.sounds = null;
        }
        this.releaseLoadingBar();
        RoadScene.active = false;
        RoadScene.inputLocked = false;
        this.unloadBitmaps();
        this.pauseQuitImage = null;
        this.pauseRestartImage = null;
        this.pauseResumeImage = null;
        this.pauseButton = null;
        this.mapsImage = null;
        this.nextImage = null;
        this.pauseButtonPos = null;
        this.screenOverlayPos = null;
        this.overlayTargetPos = null;
        this.clearedImage = null;
        this.crashedImage = null;
        this.quitImage = null;
        this.quitButtonPos = null;
        this.quitButtonOffset = null;
        this.restartImage = null;
        this.restartButtonPos = null;
        this.restartButtonOffset = null;
        this.nextImage = null;
        this.nextButtonPos = null;
        this.nextButtonOffset = null;
        this.clearedImage = null;
        this.clearedPos = null;
        this.clearedOffset = null;
        this.crashedImage = null;
        this.crashedPos = null;
        this.crashedOffset = null;
        this.mapsPos = null;
        this.mapsOffset = null;
        this.mapsImage = null;
        this.levelMessages = null;
        // After this, the shared camera, scene and HUD are null. Only initStatics recreates the
        // camera, and only loadGameResources recreates the rest.
        GameScreen.roadScene.roadGroup = null;
        GameScreen.roadScene.busGroup = null;
        GameScreen.wheelHud.release();
        Level.unload();
        LevelObjects.triggers.clear();
        LevelObjects.props.clear();
        LevelObjects.messageQueue = null;
        LevelObjects.props = null;
        this.graphics3D = null;
        this.sceneLight = null;
        this.background = null;
        this.hud = null;
        GameScreen.wheelHud = null;
        GameScreen.camera = null;
        GameScreen.roadScene = null;
        GameMIDlet.instance.disableMultitouch();
    }

    /**
     * Called on every menu frame whose overlay has reached its target. Actions 1 and 6 restart the
     * level, 2 and 3 switch screens, 4 loads the next level, and 0 resumes play.
     */
    private void handleTransition() {
        switch (this.nextAction) {
            case 0: {
                this.unloadBitmaps();
                // Resuming resets the wheel HUD before play continues, and restarts the idle sound
                // that the menu stopped.
                GameScreen.wheelHud.reset();
                GameScreen.screenState = 101;
                SoundManager.play(Sounds.idle);
                return;
            }
            case 1: {
                this.restartLevel();
                return;
            }
            case 2: {
                GameManager.switchScreen(305);
                return;
            }
            case 3: {
                GameManager.switchScreen(302);
                return;
            }
            case 4: {
                // The level number is raised before the stage-2 reload, so Level.load reads the
                // new level.
                ++Level.number;
                this.unloadBitmaps();
                this.loadLoadingBar();
                GameScreen.screenState = 106;
                this.loadStage = 2;
                return;
            }
            case 5: {
                return;
            }
            case 6: {
                this.restartLevel();
                return;
            }
            case 8: {
                GameScreen.screenState = 104;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Also used by the pause menu's restart button. Action 6 leads to restartLevel in
     * handleTransition.
     */
    public final void requestResume() {
        GameManager.playClick();
        RoadScene.inputLocked = false;
        this.nextAction = 6;
    }

    private void requestQuit() {
        GameManager.playClick();
        this.nextAction = 3;
    }

    /**
     * Clears the zone triggers and unlocks input before action 1 restarts the level.
     */
    private void requestRestartLevel() {
        RoadScene.inputLocked = false;
        StopZone.triggered = false;
        ParkZone.triggered = false;
        GoalZone.triggered = false;
        GameManager.playClick();
        this.nextAction = 1;
    }

    /**
     * Pause bitmaps are loaded fresh on each entry and dropped again by unloadBitmaps on resume.
     * The overlay starts one screen height above the top and slides down to 0.
     */
    private void enterPauseScreen() {
        SoundManager.stopAll();
        GameManager.playClick();
        GameScreen.wheelHud.hide();
        System.out.println("loading Pause Bitmaps");
        this.pauseResumeImage = new Bitmap("images/PauseMenu/__pause_resume.png");
        this.pauseRestartImage = new Bitmap("images/PauseMenu/__pause_restart.png");
        this.pauseQuitImage = new Bitmap("images/PauseMenu/__pause_quit.png");
        this.overlayTargetPos.x = 0;
        this.overlayTargetPos.y = 0;
        this.screenOverlayPos.x = 0;
        this.screenOverlayPos.y = -MainCanvas.screenHeight;
        // Buttons start one screen width to the left and slide right to x = 0. They are stacked
        // from 10 percent of the height with 5 percent gaps. With a height of 320 and 40-pixel
        // images, y is 32, 88 and 144.
        final int space = (int)GameManager.heightPercent(5.0f);
        this.pauseResumeOffset.x = 0;
        this.pauseResumeOffset.y = (int)GameManager.heightPercent(10.0f);
        this.pauseResumePos.x = this.pauseResumeOffset.x - MainCanvas.screenWidth;
        this.pauseResumePos.y = this.pauseResumeOffset.y;
        this.pauseRestartOffset.x = 0;
        this.pauseRestartOffset.y = this.pauseResumeOffset.y + this.pauseResumeImage.getHeight() + space;
        this.pauseRestartPos.x = this.pauseRestartOffset.x - MainCanvas.screenWidth;
        this.pauseRestartPos.y = this.pauseRestartOffset.y;
        this.pauseQuitOffset.x = 0;
        this.pauseQuitOffset.y = this.pauseRestartOffset.y + this.pauseRestartImage.getHeight() + space;
        this.pauseQuitPos.x = this.pauseQuitOffset.x - MainCanvas.screenWidth;
        this.pauseQuitPos.y = this.pauseQuitOffset.y;
        GameScreen.screenState = 104;
        // No action is chosen until a button is tapped, so the overlay rests at its target.
        this.nextAction = -1;
    }

    /**
     * Reloads the current level number through the stage-2 path, with a fresh loading bar.
     */
    private void restartLevel() {
        this.unloadBitmaps();
        this.loadLoadingBar();
        GameScreen.screenState = 106;
        this.loadStage = 2;
    }

    /**
     * Crash layout: the crashed title slides in from the left to 10 percent width and 5 percent
     * height. The maps, restart and quit buttons are right-aligned and slide in from the right,
     * stacked from 20 percent height with 5 percent gaps.
     */
    final void enterCrashScreen(final int id) {
        SoundManager.stopAll();
        GameScreen.wheelHud.hide();
        System.out.println("loading Crash Bitmaps");
        this.mapsImage = new Bitmap("images/CrashedMenu/__maps.png");
        this.crashedImage = new Bitmap("images/CrashedMenu/__crashed.png");
        this.quitImage = new Bitmap("images/LevelComplete/__crashed_quit.png");
        this.restartImage = new Bitmap("images/LevelComplete/__crashed_restart.png");
        final int n = -1;
        this.nextAction = n;
        this.overlayTargetPos.x = 0;
        this.overlayTargetPos.y = 0;
        this.screenOverlayPos.x = 0;
        this.screenOverlayPos.y = this.overlayTargetPos.y - MainCanvas.screenHeight;
        this.crashedOffset.x = (int)GameManager.widthPercent(10.0f);
        this.crashedOffset.y = (int)GameManager.heightPercent(5.0f);
        this.crashedPos.x = this.crashedOffset.x - MainCanvas.screenWidth;
        this.crashedPos.y = this.crashedOffset.y;
        // With a width of 240 and a 100-pixel maps image, the target x is 140 and the start x is
        // 380.
        this.mapsOffset.x = MainCanvas.screenWidth - this.mapsImage.getWidth();
        this.mapsOffset.y = (int)GameManager.heightPercent(20.0f);
        this.mapsPos.x = this.mapsOffset.x + MainCanvas.screenWidth;
        this.mapsPos.y = this.mapsOffset.y;
        final int space = (int)GameManager.heightPercent(5.0f);
        this.restartButtonOffset.x = MainCanvas.screenWidth - this.restartImage.getWidth();
        this.restartButtonOffset.y = this.mapsOffset.y + this.mapsImage.getHeight() + space;
        this.restartButtonPos.x = this.restartButtonOffset.x + MainCanvas.screenWidth;
        this.restartButtonPos.y = this.restartButtonOffset.y;
        this.quitButtonOffset.x = MainCanvas.screenWidth - this.quitImage.getWidth();
        this.quitButtonOffset.y = this.restartButtonOffset.y + this.restartImage.getHeight() + space;
        this.quitButtonPos.x = this.quitButtonOffset.x + MainCanvas.screenWidth;
        this.quitButtonPos.y = this.quitButtonOffset.y;
        GameScreen.screenState = 103;
    }

    /**
     * Centres the bar horizontally, with its vertical centre at 90 percent of the height, and
     * resets all progress state so paint starts the bar from empty.
     */
    private void loadLoadingBar() {
        this.loadingBar = new Bitmap("/images/Loading/__loading_bar");
        final int centreY = (int)GameManager.heightPercent(90.0f);
        (this.loadingBarPos = new Point()).x = (int)GameManager.widthPercent(50.0f) - this.loadingBar.getWidth() / 2;
        this.loadingBarPos.y = centreY - this.loadingBar.getHeight() / 2;
        this.loadingBarHalfHeight = this.loadingBar.getHeight() / 2;
        this.loadingBarWidth = this.loadingBar.getWidth();
        (this.loadingBarFillPos = new Point()).x = (int)(GameManager.widthPercent(50.0f) - this.loadingBarWidth / 2.0f);
        // The fill rectangle is half the bar's height and centred on the same line. For a 20-pixel
        // bar it spans from centreY - 5 to centreY + 5.
        this.loadingBarFillPos.y = centreY - this.loadingBarHalfHeight / 2;
        this.resourcesLoaded = false;
        this.loadingComplete = false;
        this.loadingProgress = 0.0f;
        this.loadingBarFill = 0.0f;
    }

    /**
     * With these null, loading frames in paint return without drawing.
     */
    private void releaseLoadingBar() {
        this.loadingBar = null;
        this.loadingBarPos = null;
        this.loadingBarFillPos = null;
    }

    /**
     * Draws the five levelMessages centred, starting seven font heights above the middle and
     * spaced two font heights apart. With a font height of 10 and a height of 320, rows are at 90,
     * 110, 130, 150 and 170.
     */
    private void paintLoadingScreen(final Graphics canvas) {
        Bitmap.fillRect(canvas, this.screenOverlayPos.x, this.screenOverlayPos.y, MainCanvas.screenWidth, MainCanvas.screenHeight, 197, 196, 196);
        int startTextY = MainCanvas.screenHeight / 2 - GameManager.gameFont.getHeight() * 7;
        for (int i = 0; i < this.levelMessages.length; ++i) {
            GameManager.gameFont.drawString(this.levelMessages[i], canvas, MainCanvas.screenWidth / 2 - GameManager.gameFont.stringWidth(this.levelMessages[i]) / 2, startTextY);
            startTextY += GameManager.gameFont.getHeight() << 1;
        }
    }

    /**
     * Resets the handling constants, then picks per-level values by Level.number - 1. Only levels
     * 1 to 30 have entries: level 3 gives speed scale 3.2, drag 16.2 and grip 7.8.
     */
    public static void loadLevelParams() {
        GameScreen.steerSensitivity = 0.8f;
        GameScreen.steerLimit = 40;
        GameScreen.brakeForce = 25.0f;
        GameScreen.brakeLimit = 15;
        GameScreen.accelForce = 25.0f;
        GameScreen.friction = 0.3f;
        GameScreen.maxSpeed = 35;
        float[] levels_speed_scale = { 0.9f, 1.6f, 3.2f, 0.89f, 0.45f, 1.4f, 1.2f, 1.2f, 0.9f, 0.79f, 0.87f, 0.55f, 0.45f, 0.7f, 2.6f, 1.1f, 1.0f, 0.4f, 1.3f, 1.2f, 1.2f, 1.0f, 1.0f, 1.3f, 1.3f, 1.4f, 1.4f, 1.0f, 0.9f, 1.2f };
        float[] levels_drag = { 6.0f, 8.5f, 16.2f, 6.35f, 5.5f, 8.45f, 14.5f, 9.5f, 5.2f, 8.5f, 8.5f, 4.8f, 3.8f, 6.0f, 9.7f, 7.2f, 6.2f, 6.2f, 10.5f, 7.8f, 7.6f, 6.8f, 8.7f, 8.2f, 8.6f, 7.6f, 7.3f, 8.6f, 6.9f, 8.0f };
        float[] levels_grip = { 5.0f, 7.6f, 7.8f, 8.1f, 9.7f, 9.2f, 9.1f, 9.15f, 9.15f, 9.3f, 9.5f, 8.5f, 9.6f, 9.7f, 9.0f, 9.8f, 9.7f, 9.0f, 9.2f, 9.25f, 8.7f, 8.9f, 8.0f, 7.8f, 7.7f, 7.9f, 7.8f, 7.5f, 7.5f, 7.3f };
        GameScreen.levelSpeedScale = levels_speed_scale[Level.number - 1];
        GameScreen.levelDrag = levels_drag[Level.number - 1];
        GameScreen.levelGrip = levels_grip[Level.number - 1];
        if (MainCanvas.lowEndDevice) {
            GameScreen.steerLimit = 30;
        }
        // Speed settings 10, 20 and 30 map to a maxSpeed of 15, 35 and 60. Any other value keeps
        // the default of 35.
        if (Settings.speedSetting == 10) {
            GameScreen.maxSpeed = 15;
        }
        else if (Settings.speedSetting == 20) {
            GameScreen.maxSpeed = 35;
        }
        else if (Settings.speedSetting == 30) {
            GameScreen.maxSpeed = 60;
        }
        GameScreen.cameraFlipped = false;
    }

    /**
     * Uses the same slide-in layout as the crash screen, with the next button in the maps slot. It
     * unlocks input because pointerPressed ignores taps while input is locked.
     */
    final void enterLevelCleared() {
        GameScreen.wheelHud.hide();
        System.out.println("loading Clear Bitmaps");
        this.nextImage = new Bitmap("images/LevelComplete/__next.png");
        this.clearedImage = new Bitmap("images/LevelComplete/__cleared.png");
        this.quitImage = new Bitmap("images/LevelComplete/__crashed_quit.png");
        this.restartImage = new Bitmap("images/LevelComplete/__crashed_restart.png");
        final int n = -1;
        this.nextAction = n;
        this.overlayTargetPos.x = 0;
        this.overlayTargetPos.y = 0;
        this.screenOverlayPos.x = 0;
        this.screenOverlayPos.y = this.overlayTargetPos.y - MainCanvas.screenHeight;
        this.clearedOffset.x = (int)GameManager.widthPercent(10.0f);
        this.clearedOffset.y = (int)GameManager.heightPercent(5.0f);
        this.clearedPos.x = this.clearedOffset.x - MainCanvas.screenWidth;
        this.clearedPos.y = this.clearedOffset.y;
        this.nextButtonOffset.x = MainCanvas.screenWidth - this.nextImage.getWidth();
        this.nextButtonOffset.y = (int)GameManager.heightPercent(20.0f);
        this.nextButtonPos.x = this.nextButtonOffset.x + MainCanvas.screenWidth;
        this.nextButtonPos.y = this.nextButtonOffset.y;
        final int space = (int)GameManager.heightPercent(5.0f);
        this.restartButtonOffset.x = MainCanvas.screenWidth - this.restartImage.getWidth();
        this.restartButtonOffset.y = this.nextButtonOffset.y + this.nextImage.getHeight() + space;
        this.restartButtonPos.x = this.restartButtonOffset.x + MainCanvas.screenWidth;
        this.restartButtonPos.y = this.restartButtonOffset.y;
        this.quitButtonOffset.x = MainCanvas.screenWidth - this.quitImage.getWidth();
        this.quitButtonOffset.y = this.restartButtonOffset.y + this.restartImage.getHeight() + space;
        this.quitButtonPos.x = this.quitButtonOffset.x + MainCanvas.screenWidth;
        this.quitButtonPos.y = this.quitButtonOffset.y;
        RoadScene.inputLocked = false;
        GameScreen.screenState = 102;
    }
}
