/*
 * Runs one play session as a state machine on the static gameState, and update, paint and every
 * input handler branch on that one value. The constructor only picks a loading tip and sets state
 * 55, so the next update calls load every image, the touch-control layout from Settings and the
 * first level map, then show the tip screen (57) until a key or tap starts play (51). From play,
 * the handlers lead to the pause screen (53), the map view (60) and the failed screen (52), and on
 * touch devices to a control-mode menu (63) with three drag-to-place setup screens (61, 62, 64);
 * states 58 and 54 rebuild the level for a replay or the next level and return to 51. Music, alarm
 * and siren are started and stopped along these moves. Each route into pause or map view records
 * Mission.pausedAt while a mission is active, and most routes back add the paused time to
 * timeLimit.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.MenuImage;
import com.taltavik.platform.MusicTrack;
import com.taltavik.platform.Settings;
import com.taltavik.platform.SoundPlayer;
import com.taltavik.platform.SoundPool;
import com.taltavik.platform.TextLoader;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends BaseScreen {

    /**
     * Scratch point for the joystick. The default branches during loading and each joystick drag
     * in state 61 create a new point here, then copy its coordinates into the static ring, knob
     * and rest points, which are what paint and the handlers read.
     */
    private IntPoint joystickPos;
    /**
     * Input trace. Each pointer press appends "p:id(x,y)" and each swipe appends "swipe:n". A
     * release during play resets it, to empty or to a fixed message when the released finger is
     * not the steering finger.
     */
    private String touchLog = "";
    /**
     * Tile map of the current level, holding the scroll offsets that paint and the map view use.
     * It is set to null just before loadLevelMap rebuilds it for a replay or the next level.
     */
    public Dialog map;
    /**
     * Created at spawn point 1 of each map. Its position is in screen coordinates, the spawn point
     * minus the map scroll, as loadLevelMap computes it.
     */
    public Player2 player;
    /**
     * A new object set is created before each map load, but update and paint walk the static
     * GameObjects.list, which the replay and next-level paths clear first.
     */
    private GameObjects objects;
    /**
     * Set as the constructor's last step. The input handlers reach the player through this static
     * rather than through this, so it has to refer to the screen that is running.
     */
    public static GameScreen instance;
    /**
     * The four held flags are cleared together on replay, on next level and in deallocate, and
     * onKeyReleased clears one of them for each movement-key release.
     */
    public static boolean upHeld;
    public static boolean rightHeld;
    public static boolean downHeld;
    public static boolean leftHeld;
    /**
     * Position of the key-driven pointer on the pause and failed screens for devices without
     * touch. It starts at the screen centre, and update moves it 6 pixels per call while a move
     * flag is set, clamped so pointerImage stays on screen. Keys 112 and 103 then press at this
     * point through onPointerPressed.
     */
    private IntPoint playerPos;
    /**
     * Same image as Assets.mousePointer, which is only loaded when touch is not supported, so on
     * touch devices this is null.
     */
    private MenuImage pointerImage;
    /**
     * Set by key presses and cleared by key releases on the pause and failed screens. update
     * applies at most one of them per call, checked in the order left, right, up, down.
     */
    private boolean moveLeft;
    private boolean moveRight;
    private boolean moveUp;
    private boolean moveDown;
    /**
     * Map-view scroll flags. Keys or edge taps in state 60 set them, and any key or pointer
     * release there clears all four.
     */
    private boolean scrollLeft;
    private boolean scrollRight;
    private boolean scrollUp;
    private boolean scrollDown;
    private MenuImage backgroundImage;
    /**
     * Starts at GameData.startLevel. It picks the map file; the timer and alarm only run below
     * level 43; and when it reaches finalLevel after a level, the freedom screen is shown instead
     * of a new map.
     */
    public int currentLevel;
    /**
     * Every branch in update, paint and the handlers reads this one static value, so a handler
     * that changes it alters what the next update and paint do.
     */
    public static int gameState;
    /**
     * Top-left corners of the pause-screen buttons, computed once during loading from the image
     * sizes.
     */
    private IntPoint resumeButtonPos;
    private IntPoint replayButtonPos;
    private IntPoint quitButtonPos;
    private IntPoint controlsButtonPos;
    /**
     * Top-left corners of the replay and quit buttons on the failed screen.
     */
    private IntPoint replayMenuPos;
    private IntPoint quitMenuPos;
    /**
     * Created by startAlarm below level 43. pauseAudio stops it, resumeAudio plays it again while
     * a mission is active, and stopAlarm stops and unloads it.
     */
    private SoundPlayer alarmSound;
    /**
     * Recreated by loadGameplayMusic for the first load, each replay and each new level. Before
     * the later two it is stopped and released, unless a mission is active, in which case only the
     * alarm is stopped, because startAlarm releases the music when it starts the alarm below level
     * 43.
     */
    private MusicTrack musicTrack;
    /**
     * Top-left corners of the four direction buttons and the punch button. They come from Settings
     * when stored and are otherwise computed during loading; setup screens 62, 61 and 64 move them
     * by dragging.
     */
    private IntPoint controllerLeftPos;
    private IntPoint controllerRightPos;
    private IntPoint controllerUpPos;
    private IntPoint controllerDownPos;
    private IntPoint punchButtonPos;
    /**
     * Refers to the same point object as the button last pressed, so the touched overlay drawn
     * while buttonHeld is true sits on that button wherever it has been moved.
     */
    private IntPoint activeButtonPos = new IntPoint(0, 0);
    /**
     * Centres of the joystick ring, the knob as currently drawn, and the knob at rest. paint
     * subtracts half of each image's size to draw it centred, and releases and reloads copy the
     * rest point into the knob point to recentre it.
     */
    private static IntPoint joystickRingPos;
    private static IntPoint joystickInnerPos;
    private static IntPoint joystickDefaultPos;
    /**
     * Last touch point in tap mode. steerByDrag steers the player towards it.
     */
    private IntPoint touchPos;
    private IntPoint pauseButtonPos;
    /**
     * Width in pixels of the red loading bar, set at each loading step as a percentage of
     * progressMax.
     */
    private int loadProgress = 0;
    /**
     * Full bar width, 58% of the screen, which fits inside the white frame that paint draws from
     * 20% to 80%. On a 240-pixel screen the frame spans x 48 to 192 and the full red bar x 50 to
     * 189, so a small border stays white on both sides.
     */
    private int progressMax = Screen.width * 58 / 100;
    /**
     * Set once a joystick drag starts close enough to the knob. It stays set until the steering
     * finger is released or the level reloads, so the following drags steer even after the finger
     * leaves the knob.
     */
    private boolean joystickActive;
    /**
     * Half the ring width. The knob is kept within this distance of its rest centre, so a
     * 100-pixel ring lets it travel 50 pixels.
     */
    private int joystickRadius;
    /**
     * Works with stateStartTime to blink the continue prompt on the tip screen. paint clears it
     * after 1050 ms, and the next update sets it again and restarts the clock.
     */
    private boolean tipVisible = true;
    private int tileWidth = 32;
    private int tileHeight = 32;
    private IntPoint backButtonPos = new IntPoint(0, 0);
    /**
     * Start time for two timed effects: the tip-screen prompt blink, and the first 1000 ms of the
     * failed screen, during which the frozen level is still shown.
     */
    private long stateStartTime;
    private long currentTime;
    /**
     * Player position and map scroll saved when the map view opens and put back when it closes.
     */
    private int savedMapX = 0;
    private int savedMapY = 0;
    private IntPoint savedMapPos = new IntPoint(0, 0);
    private IntPoint mapButtonPos;
    /**
     * Map-view scroll per update, 2% of the screen width: 4 pixels on a 240-pixel screen, since
     * 480 / 100 = 4.
     */
    private int scrollStep = (Screen.width << 1) / 100;
    /**
     * True while a touch control is held, which makes paint draw the touched overlay at
     * activeButtonPos. Any key release during play clears it, and that includes the synthetic
     * releases from onPointerReleased.
     */
    private boolean buttonHeld = false;
    /**
     * Level number that, when reached by finishing the level before it, shows the freedom screen
     * and loads no map.
     */
    private int finalLevel = 49;
    private String[][] tips;
    private int tipIndex;
    /**
     * Mission time limit in milliseconds; paint divides it by 1000 to show seconds. Each return
     * from pause, map view or the control screens adds the paused time to it, so the countdown
     * stands still while play is stopped.
     */
    public static long timeLimit;
    /**
     * Seconds left. paint recomputes it on every painted play frame while a mission runs, so the
     * additions made on resume are overwritten at the next paint.
     */
    private long timeRemaining;
    private HudOverlay hud;
    /**
     * Which item a press on a setup screen grabbed. Drags move only the grabbed item, and a
     * release clears the flags.
     */
    private boolean controllerDownTouched;
    private boolean controllerUpTouched;
    private boolean controllerRightTouched;
    private boolean controllerLeftTouched;
    /**
     * Pointer ids of the finger on the direction controls and the finger on the punch button, so a
     * release only stops what that finger started. After a matching release each is set to a fixed
     * negative value.
     */
    private int controllerTouchId;
    private int punchTouchId;
    private MenuImage freedomImage;
    private MenuImage backImage;
    private boolean punchTouched;
    private boolean joystickTouched;
    private MusicTrack sirenSound;
    /**
     * Chooses the red punch image in paint when true.
     */
    public boolean punchPressed;
    /**
     * Top-left corners of the three mode choices on the control menu, at 15%, 50% and 85% of the
     * width. All three are centred with the d-pad image's size, and the hit tests use that same
     * size.
     */
    private IntPoint joystickModePos;
    private IntPoint dpadModePos;
    private IntPoint tapModePos;
    /**
     * Top-left corner of the reposition button on the control menu, centred at 70% of the width
     * and 94% of the height.
     */
    private IntPoint confirmPos;

    /**
     * Does only light setup: level, background, tips, HUD and the instance. Heavy loading is left
     * to update through state 55. Exceptions are printed and swallowed, so if one is thrown early,
     * instance and gameState may not be set.
     */
    public GameScreen() {
        try{
            this.currentLevel = GameData.startLevel;
            this.backgroundImage = new MenuImage("/images/menu/background.png");
            // tips shown on the loading screen
            String[][] arr = new String[10][];
            arr[0] = new String[] { "find doorkey in map", "to unlock the door" };
            arr[1] = new String[] { "Find camera lever to", "turn off the fixed cameras" };
            arr[2] = new String[] { "find laser off button ", "to turn off lasers" };
            arr[3] = new String[] { "Dont get caught by ", "petroling officers" };
            arr[4] = new String[] { "Some guards with GUN ", "can shoot you" };
            arr[5] = new String[] { "Use 'MapView'", "if you're stuck" };
            arr[6] = new String[] { "Guards will become unconsicious", "if you punch them" };
            arr[7] = new String[] { "Like us on facebook", "for more upcoming games" };
            arr[8] = new String[] { "You can choose different", " controllers anytime " };
            arr[9] = new String[] {"You can reposition joystick", "as per your convenience"};
            this.tips = arr;
            // The index must lie within tips, because paint reads tips[tipIndex]. The header shows
            // it one-based, so index 0 is displayed as "[TIP : 1]".
            this.tipIndex = Dialog.randomIndex(this.tips.length);
            GameScreen.gameState = 55;
            this.hud = new HudOverlay();
            GameScreen.instance = this;
        }catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Creates the gameplay track even when sound is off and plays it only when sound is on.
     * musicTrack is then non-null after a successful load, so the pause, resume and reload paths
     * can stop or resume it. The old track is replaced without being stopped, so the reload paths
     * release it first.
     */
    private void loadGameplayMusic() {
        try{
            musicTrack = new MusicTrack(100,"/music/gameplay",-1);
            if(GameState.soundOn && musicTrack!=null){
                musicTrack.play();
            }
        }catch(Exception e){e.printStackTrace();}

    }

    /**
     * Builds the map from the LevelData size for the level and the file /maps/map followed by the
     * level number (level 7 reads /maps/map7). It then creates the player at spawn point 1 and
     * scrolls the map so that point is centred on screen.
     */
    private void loadLevelMap() {
        String s = "currentLevel "+this.currentLevel;
        System.out.println(s);
        this.map = new Dialog(LevelData.forLevel(this.currentLevel).width, LevelData.forLevel(this.currentLevel).height, this.tileWidth, this.tileHeight, new StringBuffer().append("/maps/map").append(this.currentLevel).toString());
        this.map.setViewport(this.map.mapPixelWidth, this.map.mapPixelHeight);
        this.player = new Player2(this.map.getSpawnPoint(1));
        int sx = this.map.getSpawnPoint(1).x;
        int sy = this.map.getSpawnPoint(1).y;
        // With spawn (400, 300) on a 240 by 320 screen the offsets passed are 280 and 140.
        // Elsewhere in this class these setters are called with deltas such as -scrollStep, and
        // the player position below reads scrollX and scrollY back instead of reusing these
        // numbers.
        this.map.setScrollX(sx - (Screen.width / 2));
        this.map.setScrollY(sy - (Screen.height / 2));
        // Screen position is spawn minus scroll, so in the example above the player lands at (120,
        // 160), the screen centre.
        this.player.position.x = sx - this.map.scrollX;
        this.player.position.y = sy - this.map.scrollY;
    }

    /**
     * Moves to the failed screen. The gameplay music is stopped and released, the alarm is stopped
     * and unloaded if a mission is active, and the siren is created and, with sound on, played.
     * paint calls this when the mission timer reaches zero, and stateStartTime lets paint show the
     * frozen level for one more second.
     */
    public final void onCaught() {
        if(this.musicTrack != null){
            musicTrack.stop();
            musicTrack.release();
        }
        if(Mission.active) {
            stopAlarm();
        }
        try{
            sirenSound = new MusicTrack(100,"/music/police_siren",1);
            if(sirenSound!=null && GameState.soundOn){
                sirenSound.play();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        this.stateStartTime = System.currentTimeMillis();
        GameScreen.gameState = 52;
    }

    /**
     * Advances one frame for the current state. The loading states do their work here; play
     * updates player, objects and HUD; the pause and failed screens move the key pointer; the map
     * view scrolls. Any exception is printed and swallowed, so the state stays as it was unless
     * the branch had already changed it.
     */
    public final void update() {
        try{
            if(GameScreen.gameState == 55) {
                // The first call in each loading state only sets Screen.frameReady and returns,
                // and the work runs on the following call, which clears the flag at its end. That
                // leaves a call in between in which the loading screen for the state can be
                // painted.
                if(!Screen.frameReady) {
                    Screen.frameReady = true; return; }
                // load gameplay resources

                    this.loadProgress = (25 * this.progressMax) / 100;

                    // deallocate sets each of these Assets fields back to null when the screen is
                    // released.
                    Assets.walls = new MenuImage("/images/gameplay/walls.png");
                    Assets.door = new MenuImage("/images/gameplay/door.png");
                    Assets.cameraOff = new MenuImage("/images/gameplay/cameraOff.png");
                    Assets.stillCameraRight = new MenuImage("/images/gameplay/stillcamera_right.png");
                    Assets.key = new MenuImage("/images/gameplay/key.png");
                    Assets.laserOffButton = new MenuImage("/images/gameplay/laserOffButton.png");
                    Assets.cameraOffButton = new MenuImage("/images/gameplay/cameraOffButton.png");
                    new MenuImage("/images/gameplay/guard.png");
                    Assets.bullet = new MenuImage("/images/gameplay/bullet.png");
                    Assets.home = new MenuImage("/images/gameplay/home.png");
                    Assets.laserH = new MenuImage("/images/gameplay/laser_h.png");
                    Assets.laserOffH = new MenuImage("images/gameplay/laser_off_h.png");
                    Assets.laserV = new MenuImage("/images/gameplay/laser_v.png");
                    Assets.laserOffV = new MenuImage("images/gameplay/laser_off_v.png");
                    Assets.pause = new MenuImage("/images/gameplay/pause.png");

                    // Controller images exist only on touch devices. The positions below that
                    // depend on their sizes are computed only there as well.
                    if(GameMIDlet.instance.isTouchSupported()) {
                        Assets.controllerLeft = new MenuImage("/images/controller/controller_left.png");
                        Assets.controllerRight = new MenuImage("/images/controller/controller_right.png");
                        Assets.controllerUp = new MenuImage("/images/controller/controller_up.png");
                        Assets.controllerDown = new MenuImage("/images/controller/controller_down.png");
                        Assets.controllerPunch = new MenuImage("images/controller/controller_punch.png");
                        Assets.controllerPunchRed = new MenuImage("images/controller/controller_punch_red.png");
                        Assets.controllerTouched = new MenuImage("/images/controller/controller_touched.png");
                        Assets.joystickRing = new MenuImage("/images/controller/joystick_ring.png");
                        Assets.joystickCircle = new MenuImage("/images/controller/joystick_circle.png");
                        Assets.controllerSettingReposition = new MenuImage("/images/controller/controller_setting_reposition.png");
                        Assets.joystick = new MenuImage("/images/controller/joystick.png");
                        Assets.dpad = new MenuImage("/images/controller/d-pad.png");
                        Assets.tap = new MenuImage("/images/controller/tap.png");
                        Assets.tick = new MenuImage("/images/controller/tick.png");
                        Assets.controls = new MenuImage("/images/controller/controls.png");
                        Assets.yes = new MenuImage("/images/gameplay/yes.png");

                    }

                    Assets.pauseBg = new MenuImage("/images/gameplay/pause_bg.png");
                    Assets.resume = new MenuImage("/images/gameplay/resume.png");
                    Assets.replay = new MenuImage("/images/gameplay/replay.png");
                    Assets.quit = new MenuImage("/images/gameplay/quit.png");

                    Assets.pauseControls = new MenuImage("/images/gameplay/pauseControls.png");
                    Assets.menuBackground = new MenuImage("/images/menu/background.png");
                    Assets.bars = new MenuImage("/images/menu/bars.png");
                    Assets.failed = new MenuImage("/images/menu/failed.png");
                    Assets.handcuffed = new MenuImage("/images/menu/handcuffed.png");
                    // Only devices without touch get the pointer image. On those devices the pause
                    // and failed screens are worked by moving it with keys and pressing a select
                    // key.
                    if(!GameMIDlet.instance.isTouchSupported())
                        Assets.mousePointer = new MenuImage("/images/mouse_pointer.png");
                    Assets.map = new MenuImage("/images/gameplay/map.png");
                    Assets.searchLight = new MenuImage("/images/gameplay/searchLight.png");


                    // Each animation is loaded once as is and, where a second direction is needed,
                    // loaded again and passed through TextLoader.mirrorFrames or flipFrames. The
                    // two results go into separate Assets fields.
                    Assets.cameraFrames = TextLoader.loadFrames("/images/gameplay/camera");
                    Assets.policeRightMirrored = TextLoader.mirrorFrames(TextLoader.loadFrames("/images/police/police_right"));
                    Assets.policeRightFrames = TextLoader.loadFrames("/images/police/police_right");
                    Assets.policeUpFrames = TextLoader.loadFrames("/images/police/police_up");
                    Assets.policeUpFlipped = TextLoader.flipFrames(TextLoader.loadFrames("/images/police/police_up"));
                    Assets.policeLieDownUp = new MenuImage("/images/police/police_lie_down_up.png");
                    Assets.policeLieDownUpMirrored = MenuImage.mirror(new MenuImage("/images/police/police_lie_down_up.png"));
                    Assets.policeLieDownRight = new MenuImage("/images/police/police_lie_down_right.png");
                    Assets.policeLieDownRightFlipped = MenuImage.flip(new MenuImage("/images/police/police_lie_down_right.png"));
                    Assets.policeRightLookFrames = TextLoader.loadFrames("/images/police/police_right_look");
                    Assets.policeRightLookMirrored = TextLoader.mirrorFrames(TextLoader.loadFrames("/images/police/police_right_look"));
                    Assets.policeLookUpFrames = TextLoader.loadFrames("/images/police/police_look_up");
                    Assets.policeLookUpFlipped = TextLoader.flipFrames(TextLoader.loadFrames("/images/police/police_look_up"));
                    Assets.guardFrames = TextLoader.loadFrames("/images/gameplay/guard");
                    Assets.thiefUpDownFrames = TextLoader.loadFrames("/images/player/thief_up_down");
                    Assets.thiefLeftRightMirrored = TextLoader.mirrorFrames(TextLoader.loadFrames("/images/player/thief_left_right"));
                    Assets.thiefUpDownFlipped = TextLoader.flipFrames(TextLoader.loadFrames("/images/player/thief_up_down"));
                    Assets.thiefLeftRightFrames = TextLoader.loadFrames("/images/player/thief_left_right");
                    Assets.idleRightMirrored = TextLoader.mirrorFrames(TextLoader.loadFrames("/images/player/idle_right"));
                    Assets.idleRightFrames = TextLoader.loadFrames("/images/player/idle_right");
                    Assets.idleUpFrames = TextLoader.loadFrames("/images/player/idle_up");
                    Assets.idleUpFlipped = TextLoader.flipFrames(TextLoader.loadFrames("/images/player/idle_up"));
                    Assets.lookRightMirrored = TextLoader.mirrorFrames(TextLoader.loadFrames("/images/player/look_right"));
                    Assets.lookRightFrames = TextLoader.loadFrames("/images/player/look_right");
                    TextLoader.loadFrames("/images/player/look_up");
                    Assets.lookUpFlipped = TextLoader.flipFrames(TextLoader.loadFrames("/images/player/look_up"));
                    Assets.punchRightFrames = TextLoader.loadFrames("/images/player/punch_right");
                    Assets.punchRightMirrored = TextLoader.mirrorFrames(TextLoader.loadFrames("/images/player/punch_right"));
                    Assets.punchUpFrames = TextLoader.loadFrames("/images/player/punch_up");
                    Assets.punchUpFlipped = TextLoader.flipFrames(TextLoader.loadFrames("/images/player/punch_up"));
                    Assets.punchRightIdleFrames = TextLoader.loadFrames("/images/player/punch_right_idle");
                    Assets.punchRightIdleMirrored = TextLoader.mirrorFrames(TextLoader.loadFrames("/images/player/punch_right_idle"));
                    Assets.punchUpIdleFrames = TextLoader.loadFrames("/images/player/punch_up_idle");
                    Assets.punchUpIdleFlipped = TextLoader.flipFrames(TextLoader.loadFrames("/images/player/punch_up_idle"));
                    Assets.punchEffect = new MenuImage("/images/gameplay/punchEffect.png");
                    // Null on touch devices, where Assets.mousePointer is never loaded.
                    this.pointerImage = Assets.mousePointer;

                    this.loadProgress = (45 * this.progressMax) / 100;
                    this.objects = new GameObjects();

                    this.loadProgress = (65 * this.progressMax) / 100;

                    // pause menu button positions
                    this.resumeButtonPos = new IntPoint((Screen.width / 2) - (Assets.resume.width() / 2), ((Screen.height * 20) / 100) - (Assets.resume.height() / 2));
                    // Buttons are centred horizontally with their centres at 20, 40, 60 and 80% of
                    // the height. On a 320-pixel screen a resume image 40 pixels high gets y = 64
                    // - 20 = 44.
                    this.replayButtonPos = new IntPoint((Screen.width / 2) - (Assets.replay.width() / 2), ((Screen.height * 40) / 100) - (Assets.replay.height() / 2));
                    this.quitButtonPos = new IntPoint((Screen.width / 2) - (Assets.quit.width() / 2), ((Screen.height * 60) / 100) - (Assets.quit.height() / 2));
                    this.controlsButtonPos = new IntPoint((Screen.width / 2) - (Assets.pauseControls.width() / 2), ((Screen.height * 80) / 100) - (Assets.pauseControls.height() / 2));

                    this.loadProgress = (75 * this.progressMax) / 100;

                    // The replay button's top edge is at mid-height and the quit button's at 75%.
                    // Both are centred horizontally.
                    this.replayMenuPos = new IntPoint((Screen.width / 2) - (Assets.replay.width() / 2), Screen.height / 2);
                    this.quitMenuPos = new IntPoint((Screen.width / 2) - (Assets.quit.width() / 2), (Screen.height * 75) / 100);
                    if(GameMIDlet.instance.isTouchSupported()) {
                        this.controllerLeftPos = new IntPoint(0, 0);
                        this.controllerRightPos = new IntPoint(0, 0);
                        this.controllerUpPos = new IntPoint(0, 0);
                        this.controllerDownPos = new IntPoint(0, 0);
                        this.punchButtonPos = new IntPoint(0, 0);
                        this.joystickPos = new IntPoint(0, 0);
                        GameScreen.joystickRingPos = new IntPoint(0, 0);
                        GameScreen.joystickDefaultPos = new IntPoint(0, 0);
                        GameScreen.joystickInnerPos = new IntPoint(0, 0);
                        // The three mode choices sit side by side at half height, and confirmPos
                        // sits near the bottom right.
                        this.joystickModePos = new IntPoint((int) (Screen.width * 0.15F) - (Assets.dpad.width() / 2), (int) (Screen.height * 0.5F) - (Assets.dpad.height() / 2));
                        this.dpadModePos = new IntPoint((int) (Screen.width * 0.5F) - (Assets.dpad.width() / 2), (int) (Screen.height * 0.5F) - (Assets.dpad.height() / 2));
                        this.tapModePos = new IntPoint((int) (Screen.width * 0.85F) - (Assets.dpad.width() / 2), (int) (Screen.height * 0.5F) - (Assets.dpad.height() / 2));
                        this.confirmPos = new IntPoint((int) (Screen.width * 0.7F) - (Assets.controllerSettingReposition.width() / 2), (int) (Screen.height * 0.94F) - (Assets.controllerSettingReposition.height() / 2));
                        String x,y;

                        // Settings.get yields null for a key that has never been stored, which
                        // selects the computed default. Only x is tested. The setup screens always
                        // store the x and y of an item together.
                        x = Settings.get("controller_left.x");
                        y = Settings.get("controller_left.y");
                        if(x == null) {
                            // Defaults form the direction cluster at the bottom left. With
                            // 40-pixel images on a 320-pixel-high screen, left is at (0, 240),
                            // right at (120, 240), up at (60, 200) and down at (60, 280).
                            this.controllerLeftPos = new IntPoint(0, Screen.height - ((Assets.controllerLeft.height() * 200) / 100));
                        }else {
                            this.controllerLeftPos.x = Integer.parseInt(x);
                            this.controllerLeftPos.y = Integer.parseInt(y);
                        }

                        x = Settings.get("controller_right.x");
                        y = Settings.get("controller_righ.y");
                        if(x == null) {
                            this.controllerRightPos = new IntPoint(Assets.controllerRight.width() * 3, Screen.height - ((Assets.controllerRight.height() * 200) / 100));
                        }else {
                            this.controllerRightPos.x = Integer.parseInt(x);
                            this.controllerRightPos.y = Integer.parseInt(y);
                        }

                        x = Settings.get("controller_up.x");
                        y = Settings.get("controller_up.y");
                        if(x == null) {
                            this.controllerUpPos = new IntPoint((Assets.controllerLeft.width() * 150) / 100, Screen.height - ((Assets.controllerLeft.height() * 3)));
                        }else {
                            this.controllerUpPos.x = Integer.parseInt(x);
                            this.controllerUpPos.y = Integer.parseInt(y);
                        }

                        x = Settings.get("controller_down.x");
                        y = Settings.get("controller_down.y");
                        if(x == null) {
                            this.controllerDownPos = new IntPoint((Assets.controllerLeft.width() * 150) / 100, Screen.height - ((Assets.controllerLeft.height())));
                        }else {
                            this.controllerDownPos.x = Integer.parseInt(x);
                            this.controllerDownPos.y = Integer.parseInt(y);
                        }

                        x = Settings.get("controller_punch.x");
                        y = Settings.get("controller_punch.y");
                        if(x == null) {
                            // The default punch button is two image widths in from the right and
                            // bottom edges. The width is used for both offsets.
                            this.punchButtonPos = new IntPoint(Screen.width - (Assets.controllerPunch.width() << 1), Screen.height - ((Assets.controllerPunch.width() << 1)));
                        }else {
                            this.punchButtonPos.x = Integer.parseInt(x);
                            this.punchButtonPos.y = Integer.parseInt(y);
                        }

                        // Ring, rest and knob points are stored under separate keys. Each defaults
                        // to 20% of the width and 80% of the height, so with nothing stored all
                        // three start on the same spot, and the knob is drawn centred in the ring.
                        x = Settings.get("controllerJoystickRing.x");
                        y = Settings.get("controllerJoystickRing.y");
                        if(x == null) {
                            this.joystickPos  = new IntPoint((Screen.width * 20) / 100, (Screen.height * 80) / 100);
                            GameScreen.joystickRingPos = new IntPoint(this.joystickPos.x, this.joystickPos.y);
                        }else {
                            GameScreen.joystickRingPos.x = Integer.parseInt(x);
                            GameScreen.joystickRingPos.y = Integer.parseInt(y);
                        }

                        x = Settings.get("controllerJoystickInnerDefaultPos.x");
                        y = Settings.get("controllerJoystickInnerDefaultPos.y");
                        if(x == null) {
                            this.joystickPos = new IntPoint((Screen.width * 20) / 100, (Screen.height * 80) / 100);
                            GameScreen.joystickDefaultPos = new IntPoint(this.joystickPos.x, this.joystickPos.y);
                        }else {
                            GameScreen.joystickDefaultPos.x = Integer.parseInt(x);
                            GameScreen.joystickDefaultPos.y = Integer.parseInt(y);
                        }

                        x = Settings.get("controllerJoystickInnerPart.x");
                        y = Settings.get("controllerJoystickInnerPart.y");
                        if(x == null) {
                            this.joystickPos = new IntPoint((Screen.width * 20) / 100, (Screen.height * 80) / 100);
                            GameScreen.joystickInnerPos = new IntPoint(this.joystickPos.x, this.joystickPos.y);
                        }else {
                            GameScreen.joystickInnerPos.x = Integer.parseInt(x);
                            GameScreen.joystickInnerPos.y = Integer.parseInt(y);
                        }
                        this.touchPos = new IntPoint(0, 0);
                        // Sets how far the knob can leave its rest centre. The joystick drag code
                        // divides by it to get a unit-length direction.
                        this.joystickRadius = Assets.joystickRing.width() / 2;
                    }

                    this.loadProgress = (85 * this.progressMax) / 100;
                    this.playerPos = new IntPoint(Screen.width/2,Screen.height/2);
                    this.pauseButtonPos = new IntPoint(Screen.width-(Assets.pause.width()),0);
                    this.mapButtonPos = new IntPoint(0,0);
                    loadLevelMap();
                    this.loadGameplayMusic();
                    // Sounds are loaded into a new pool only when both the game setting and the
                    // screen allow sound. With either one off, no pool is created here.
                    if(GameState.soundOn && Screen.soundEnabled){
                        SoundManager.soundPool = new SoundPool();
                        SoundManager.loadSound(SoundIds.punchSound,100, "/sound/punch.wav",1);
                        SoundManager.loadSound(SoundIds.switchSound,100,"/sound/switchONOFF.wav",1);
                    }
                    this.loadProgress = (100 * this.progressMax) / 100;
                    // Loading ends on the tip screen, which waits for a key or tap before play
                    // starts.
                    GameScreen.gameState = 57;
                    Screen.frameReady = false; return;
            }else if(GameScreen.gameState == 60) {
                // Map view. The game is frozen except for objects of type 30, which keep updating
                // here and in the pause and setup states.
                for(int i = 0 ; i < GameObjects.list.size(); i++) {
                    final GameObject obj = (GameObject) GameObjects.list.get(i);
                    if(obj.type == 30) {
                        obj.update();
                    }
                }
                // scroll the map while keeping it inside its bounds
                if(this.scrollLeft) {
                    // The bound is checked before the step is applied. Only one direction scrolls
                    // per update, in the order left, right, up, down.
                    if(this.map.scrollX > 0) {
                        this.map.setScrollX(-this.scrollStep);
                    }
                }else if(this.scrollRight) {
                    // Scrolling right is allowed while the view's right edge, scrollX plus the
                    // screen width, is still short of the map's pixel width.
                    if(this.map.scrollX + Screen.width < this.map.mapPixelWidth) {
                        this.map.setScrollX(this.scrollStep);
                    }
                }else if(this.scrollUp) {
                    if(this.map.scrollY > 0) {
                        this.map.setScrollY(-this.scrollStep);
                    }
                }else if(this.scrollDown && this.map.scrollY + Screen.height < this.map.mapPixelHeight) {
                    this.map.setScrollY(this.scrollStep);
                }
            }
            else if(GameScreen.gameState == 57) {
                // Restarts the blink cycle as soon as paint has hidden the prompt.
                if(this.tipVisible==false) {
                    this.stateStartTime = System.currentTimeMillis();
                    this.tipVisible = true;
                }
            }
            else if(GameScreen.gameState == 51) {
                // Order of play: player first, then the level objects, then the HUD.
                this.player.update();
                this.objects.update();
                this.hud.update();
            } else if(GameScreen.gameState == 52) {
                // The key pointer is used only without touch; on touch devices the failed screen
                // is worked by taps alone.
                if(GameMIDlet.instance.isTouchSupported()) {
                    return;
                }
                if(this.moveLeft) {
                    this.playerPos.x -= 6;
                    if(this.playerPos.x < 0) {
                        this.playerPos.x = 0;
                    }
                }else if(this.moveRight) {
                    this.playerPos.x += 6;
                    // Clamped so the whole pointer image stays on screen: on a 240-pixel screen
                    // with a 16-pixel pointer, x stops at 224.
                    if(this.playerPos.x >= Screen.width - this.pointerImage.width()) {
                        this.playerPos.x = Screen.width - this.pointerImage.width();
                    }
                }else if(this.moveUp) {
                    this.playerPos.y -= 6;
                    if(this.playerPos.y < 0) {
                        this.playerPos.y = 0;
                    }
                }else if(this.moveDown) {
                    this.playerPos.y += 6;
                    if(this.playerPos.y >= Screen.height - this.pointerImage.height()) {
                        this.playerPos.y = Screen.height - this.pointerImage.height();
                    }
                }
            }else if(GameScreen.gameState == 62 || GameScreen.gameState == 63 || GameScreen.gameState == 64 || GameScreen.gameState== 61) {
                // Setup screens freeze the level except for type-30 objects, as the map view does.
                for(int i = 0 ; i < GameObjects.list.size() ; i++) {
                    final GameObject obj = (GameObject) GameObjects.list.get(i);
                    if(obj.type == 30) {
                        obj.update();
                    }
                }
            }else if(GameScreen.gameState == 53) {
                // Pause screen: the pointer moves as on the failed screen, and type-30 objects
                // keep updating.
                if(this.moveLeft) {
                    this.playerPos.x -= 6;
                    if(this.playerPos.x < 0) {
                        this.playerPos.x = 0;
                    }
                }else if(this.moveRight) {
                    this.playerPos.x += 6;
                    if(this.playerPos.x >= Screen.width - this.pointerImage.width()) {
                        this.playerPos.x = Screen.width - this.pointerImage.width();
                    }
                }else if(this.moveUp) {
                    this.playerPos.y -= 6;
                    if(this.playerPos.y < 0) {
                        this.playerPos.y = 0;
                    }
                }else if(this.moveDown) {
                    this.playerPos.y += 6;
                    if(this.playerPos.y >= Screen.height - this.pointerImage.height()) {
                        this.playerPos.y = Screen.height - this.pointerImage.height();
                    }
                }
                for(int i =0 ;i < GameObjects.list.size(); i++) {
                    final GameObject obj = (GameObject) GameObjects.list.get(i);
                    if(obj.type == 30) {
                        obj.update();
                    }
                }
            }else if(GameScreen.gameState == 58) {
                // Replay of the current level, reached from the pause and failed screens. It
                // clears the objects and map, resets the player, restarts the music, clears the
                // shared flags and recentres the knob, then reloads the same map. It goes straight
                // to play without the tip screen.
                if(!Screen.frameReady) {
                    Screen.frameReady = true; return; }
                GameObjects.list.clear();
                this.map = null;
                this.player.reset();
                // With a mission active, only the alarm is stopped; startAlarm already released
                // the music when it started the alarm below level 43.
                if(Mission.active) {
                    this.stopAlarm();
                }else if(this.musicTrack!=null){
                    musicTrack.stop();
                    musicTrack.release();
                }
                this.loadGameplayMusic();
                Trigger.triggered = false;
                Switch.pressed = false;
                Mission.active = false;
                GameScreen.leftHeld = false;
                GameScreen.downHeld = false;
                GameScreen.rightHeld = false;
                GameScreen.upHeld = false;
                this.joystickActive = false;

                if(GameMIDlet.instance.isTouchSupported()) {
                    GameScreen.joystickInnerPos.y = GameScreen.joystickDefaultPos.y;
                    GameScreen.joystickInnerPos.x = GameScreen.joystickDefaultPos.x;
                }
                this.buttonHeld = false;
                this.objects = new GameObjects();
                loadLevelMap();
                GameScreen.gameState = 51;
                Screen.frameReady = false; return;

            }
            else if(GameScreen.gameState != 54) {
                // State 59 and any unlisted value do nothing here. Only state 54 goes on to the
                // next-level load.
                return;
            }
            else if(!Screen.frameReady) {
                Screen.frameReady = true; return;
            }
            else {
                try{

                        // Next-level load, entered through startNextLevel. The current audio is
                        // stopped in the same way as for a replay.
                        if(Mission.active) {
                            this.stopAlarm();
                        }else if(musicTrack!=null){
                            musicTrack.stop();
                            musicTrack.release();
                        }

                    this.currentLevel++;
                    // Unlocks two levels ahead of the one just finished: with levelsUnlocked 5,
                    // finishing level 5 makes currentLevel 6, which is greater than 5, so
                    // levelsUnlocked becomes 7 and is saved under checkLevelsUnlocked.
                    if(this.currentLevel > GameState.levelsUnlocked) {
                        GameState.levelsUnlocked = this.currentLevel +1;
                        Settings.set("checkLevelsUnlocked", GameState.levelsUnlocked+"");
                    }
                    System.out.println("loadNextLevel");
                    // After level 48 the count reaches 49, the freedom screen, which loads its two
                    // images and starts no music or map.
                    if(currentLevel == this.finalLevel) {
                        freedomImage = new MenuImage("/images/gameplay/freedom.png");
                        backImage =  new MenuImage("/images/menu/back.png");
                        backButtonPos = new IntPoint(0 ,Screen.height-backImage.height());
                        System.out.println("FREEDOM_LEVEL");
                        GameScreen.gameState = 59;
                    }else {
                        System.out.println("Normal_LEVEL");
                        // Music is reloaded before the map, so it is already playing when play
                        // resumes.
                        this.loadGameplayMusic();
                        this.loadProgress = (20 * this.progressMax) / 100;
                        this.joystickActive = false;
                        GameObjects.list.clear();
                        this.buttonHeld = false;

                        this.map = null;
                        if(GameMIDlet.instance.isTouchSupported()) {
                            GameScreen.joystickInnerPos.x = GameScreen.joystickDefaultPos.x;
                            GameScreen.joystickInnerPos.y = GameScreen.joystickDefaultPos.y;
                        }
                        this.loadProgress = (40 * this.progressMax) / 100;
                        this.onKeyReleased(117);
                        this.onKeyReleased(116);
                        this.onKeyReleased(114);
                        this.onKeyReleased(115);
                        this.onKeyReleased(110);
                        this.loadProgress = (50 * this.progressMax) / 100;
                        Trigger.triggered = false;
                        Switch.pressed = false;
                        Mission.active = false;
                        GameScreen.leftHeld = false;
                        GameScreen.downHeld = false;
                        GameScreen.rightHeld = false;
                        GameScreen.upHeld = false;
                        this.objects = new GameObjects();
                        // The new map is loaded and play resumes directly in state 51, without the
                        // tip screen between levels.
                        this.loadLevelMap();

                        this.loadProgress = (70 * this.progressMax) / 100;
                        this.loadProgress = (80 * this.progressMax) / 100;
                        GameScreen.gameState = 51;
                    }
                    this.loadProgress = (100 * this.progressMax) / 100;
                    Screen.frameReady = false;
                }catch(Throwable e) {e.printStackTrace();}
                return;
            }
        }catch(Exception e){ e.printStackTrace();}
    }

    /**
     * Draws the current state. Play and the overlays drawn over it paint the gray fill, map,
     * objects and player first and the controls or menus on top. Exceptions are printed and
     * swallowed.
     */
    public final void paint(Graphics g2) {
        try{
            if(GameScreen.gameState == 55) {
                MenuImage.draw(g2, this.backgroundImage, 0, 0);
                MenuImage.fillRect(g2, (Screen.width * 20) / 100, (Screen.height * 92) / 100, (Screen.width * 60) / 100, (Screen.height << 2) / 100, 255, 255, 255);
                // The red bar starts just inside the white frame and grows to loadProgress pixels,
                // at most progressMax.
                MenuImage.fillRect(g2, (Screen.width * 21) / 100, (Screen.height * 93) / 100, this.loadProgress, (Screen.height << 1) / 100, 255, 0, 0);
                // The header starts at the centre minus the width of "TIP:", which places it
                // roughly centred. The tip lines below are centred each on its own width.
                GameState.font.drawString(new StringBuffer().append("[TIP : ").append(this.tipIndex+1).append("]").toString(), g2, Screen.width/2 - GameState.font.stringWidth("TIP:"), (Screen.height * 10) / 100);
                for(int i =0; i < this.tips[this.tipIndex].length; i++) {
                    // Line i starts at 13% of the height plus (i + 1) times 130% of the font
                    // height: with a 20-pixel font on a 320-pixel screen, the two lines sit at y
                    // 67 and 93.
                    GameState.font.drawString(this.tips[this.tipIndex][i], g2, (Screen.width/2) - GameState.font.stringWidth(this.tips[this.tipIndex][i])/2, (i+1) * ((GameState.font.height() * 130) / 100) + ((Screen.height * 13) / 100));
                }
            }
            else if(GameScreen.gameState == 60) {
                // Map view: the frozen level is drawn with every object's own paint, then dimmed
                // by the pause overlay.
                MenuImage.fillRect(g2, 0, 0, Screen.width, Screen.height, 135, 135, 135);
                this.map.paint(g2, Screen.width, Screen.height);
                for(int i = 0; i < GameObjects.list.size(); i++) {
                    final GameObject obj = (GameObject) GameObjects.list.get(i);
                    obj.paint(g2);
                }

                MenuImage.draw(g2, Assets.pauseBg, 0, 0);

                // Without touch, only key hints are shown; the arrows and map icon below are the
                // tap targets that onPointerPressed tests in this state.
                if(GameMIDlet.instance.isTouchSupported() == false) {
                    GameState.font.drawString("Back", g2, 0, Screen.height - GameState.font.height());
                    GameState.font.drawString("Use navigation keys", g2, (Screen.width / 2) - GameState.font.stringWidth("Use navigation keys") / 2, (Screen.height / 2) - GameState.font.height());
                    // The second hint is offset by the first hint's width, so both lines start at
                    // the same x.
                    GameState.font.drawString("to view map", g2, (Screen.width / 2) - GameState.font.stringWidth("Use navigation keys") / 2, Screen.height / 2);return;
                }

                // The map icon at the top left closes the view, and the four arrows at the screen
                // edges sit over the tap strips that scroll.
                MenuImage.draw(g2, Assets.map, 0, 0);
                MenuImage.draw(g2, Assets.controllerLeft, 0, (Screen.height / 2) - (Assets.controllerLeft.height() / 2));
                MenuImage.draw(g2, Assets.controllerRight, Screen.width - Assets.controllerRight.width(), (Screen.height / 2) - (Assets.controllerLeft.height() / 2));
                MenuImage.draw(g2, Assets.controllerUp, (Screen.width / 2) - (Assets.controllerUp.width() / 2), 0);
                MenuImage.draw(g2, Assets.controllerDown, (Screen.width / 2) - (Assets.controllerDown.width() / 2), Screen.height - Assets.controllerDown.height());

            }
            else if(GameScreen.gameState == 57) {
                String s;
                // The prompt text depends on the input type; its blinking is timed below.
                if(GameMIDlet.instance.isTouchSupported()) {
                    s = "Tap to continue ";
                } else {
                    s = "Press any key to continue";
                }
                MenuImage.draw(g2, this.backgroundImage, 0, 0);
                if(this.tipVisible) {
                    this.currentTime = System.currentTimeMillis();
                    // The prompt shows from 700 ms after stateStartTime and is hidden at 1050 ms,
                    // when update restarts the clock. At the first entry stateStartTime is still
                    // 0, so the prompt is shown at once.
                    if(this.currentTime > this.stateStartTime + 700) {
                        GameState.font.drawString(s, g2, (Screen.width / 2) - (GameState.font.stringWidth(s) /2), (Screen.height * 95) / 100 - (GameState.font.height()));
                    }
                    if(this.currentTime > this.stateStartTime + 1050) {
                        this.tipVisible = false;
                    }
                }
                GameState.font.drawString(new StringBuffer().append("[TIP : ").append(this.tipIndex+1).append("]").toString(), g2,Screen.width/2 - GameState.font.stringWidth("TIP:"), (Screen.height * 10) / 100);
                for(int i =0;i < this.tips[this.tipIndex].length; i++) {
                    GameState.font.drawString(this.tips[this.tipIndex][i], g2,(Screen.width/2) - GameState.font.stringWidth(this.tips[this.tipIndex][i])/2, (i+1) * ((GameState.font.height() * 130) / 100) + ((Screen.height * 13) / 100));
                }
            }
            else if(GameScreen.gameState == 51) {
                MenuImage.fillRect(g2, 0, 0, Screen.width, Screen.height, 135, 135, 135);
                this.map.paint(g2, Screen.width, Screen.height);
                GameObjects.paintAll(g2);
                this.player.paint(g2);

                if(GameMIDlet.instance.isTouchSupported()) {
                    // Mode 1 draws the four direction buttons and punch; mode 2 draws the joystick
                    // ring and knob with punch; mode 3 draws only punch, since any other touch
                    // steers towards the touch point.
                    switch(GameState.controlMode) {
                        case 1 :
                            MenuImage.draw(g2, Assets.controllerLeft, this.controllerLeftPos.x, this.controllerLeftPos.y);
                            MenuImage.draw(g2, Assets.controllerRight, this.controllerRightPos.x, this.controllerRightPos.y);
                            MenuImage.draw(g2, Assets.controllerUp, this.controllerUpPos.x, this.controllerUpPos.y);
                            MenuImage.draw(g2, Assets.controllerDown, this.controllerDownPos.x, this.controllerDownPos.y);
                            if(this.punchPressed==false) {
                                MenuImage.draw(g2, Assets.controllerPunch, this.punchButtonPos.x, this.punchButtonPos.y);
                            } else {
                                MenuImage.draw(g2, Assets.controllerPunchRed, this.punchButtonPos.x, this.punchButtonPos.y);
                            }
                            break;
                        case 2 :
                            // The ring is drawn centred on its point, with half its width used as
                            // both offsets.
                            MenuImage.draw(g2, Assets.joystickRing, GameScreen.joystickRingPos.x - (Assets.joystickRing.width() / 2), GameScreen.joystickRingPos.y - (Assets.joystickRing.width() / 2));
                            MenuImage.draw(g2, Assets.joystickCircle, GameScreen.joystickInnerPos.x - (Assets.joystickCircle.width() / 2), GameScreen.joystickInnerPos.y - (Assets.joystickCircle.height() / 2));
                            if(this.punchPressed==false) {
                                MenuImage.draw(g2, Assets.controllerPunch, this.punchButtonPos.x, this.punchButtonPos.y);
                            } else {
                                MenuImage.draw(g2, Assets.controllerPunchRed, this.punchButtonPos.x, this.punchButtonPos.y);
                            }
                            break;
                        case 3 :
                            if(this.punchPressed==false) {
                                MenuImage.draw(g2, Assets.controllerPunch, this.punchButtonPos.x, this.punchButtonPos.y);
                            } else {
                                MenuImage.draw(g2, Assets.controllerPunchRed, this.punchButtonPos.x, this.punchButtonPos.y);
                            }
                            break;
                        default :
                            break;
                    }

                    // The touched overlay covers whichever button activeButtonPos currently refers
                    // to.
                    if(this.buttonHeld) {
                        MenuImage.draw(g2, Assets.controllerTouched, this.activeButtonPos.x, this.activeButtonPos.y);
                    }
                    MenuImage.draw(g2, Assets.map,this.mapButtonPos.x ,this.mapButtonPos.y);
                    MenuImage.draw(g2, Assets.pause, this.pauseButtonPos.x, this.pauseButtonPos.y);

                    this.hud.paint(g2);
                }else {
                    GameState.font.drawString("Viewmap", g2, 0, (Screen.height - GameState.font.height()) - 5);
                    GameState.font.drawString("Pause", g2, Screen.width - GameState.font.stringWidth("Pause"), Screen.height - GameState.font.height() - 5);
                }

                // The mission timer runs only below level 43. Reaching zero is noticed here in
                // paint, so the switch to the failed screen happens on a painted frame.
                if(this.currentLevel < 43 && Mission.active) {
                    // Integer seconds left. With timeLimit 30000 and 12500 ms elapsed, (30000 -
                    // 12500) / 1000 = 17.
                    this.timeRemaining = (GameScreen.timeLimit - (Mission.clock - Mission.startClock)) / 1000;
                    // The warning shows while more than the limit minus 5 seconds remain. For a
                    // 30-second limit that is while 26 to 30 seconds are shown.
                    if(this.timeRemaining > GameScreen.timeLimit / 1000 - 5) {
                        final String s2 = new StringBuffer().append("you've only ").append(GameScreen.timeLimit / 1000).append("s to exit").toString();
                        GameState.font.drawString(s2, g2, Screen.width/2 - GameState.font.stringWidth(s2)/2, (int)(Screen.height * 0.4f) - (GameState.font.height() / 2));
                    }
                    // Without touch, the time sits at the top-left corner, (0, 0); with touch, it
                    // is centred at the bottom, using the width of a sample label.
                    int padX = 0;
                    int padY = 0;
                    if(GameMIDlet.instance.isTouchSupported()) {
                        padX = (Screen.width/2) - GameState.font.stringWidth("Time left: (s)")/2;
                        padY = Screen.height - GameState.font.height();
                    }
                    GameState.font.drawString(new StringBuffer().append("Time left:").append(this.timeRemaining).append("(s)").toString(), g2, padX, padY);
                    if(this.timeRemaining <= 0L) {
                        this.onCaught();
                    }
                }

                // The level label is centred on touch devices, where the pause icon takes the top
                // right, and right-aligned otherwise, 10 pixels from the top.
                int x = 0;
                if(GameMIDlet.instance.isTouchSupported()) {
                    x = (Screen.width/2) - GameState.font.stringWidth(new StringBuffer().append("Level ").append(this.currentLevel).toString())/2;
                }else {
                    x = Screen.width - GameState.font.stringWidth(new StringBuffer().append("Level ").append(this.currentLevel).toString());
                }
                GameState.font.drawString(new StringBuffer().append("Level ").append(this.currentLevel).toString(), g2,x, 10);
            }
            else if(GameScreen.gameState == 59) {
                // Freedom screen: touch devices get a back image at the bottom left, key devices a
                // "Back" label.
                MenuImage.draw(g2, this.freedomImage, 0, 0);
                if(GameMIDlet.instance.isTouchSupported()) {
                    MenuImage.draw(g2, this.backImage, this.backButtonPos.x, this.backButtonPos.y);
                }else {
                    GameState.font.drawString("Back", g2, 0, Screen.height - GameState.font.height());
                }
            }else if(GameScreen.gameState == 52) {
                this.currentTime = System.currentTimeMillis();
                // For the first second after onCaught the frozen level stays on screen; after that
                // the failed screen with replay and quit is drawn.
                if(this.currentTime - this.stateStartTime <= 1000L) {
                    MenuImage.fillRect(g2, 0, 0, Screen.width, Screen.height, 135, 135, 135);
                    this.map.paint(g2, Screen.width, Screen.height);
                    this.player.paint(g2);
                    GameObjects.paintAll(g2);return;
                }
                // Failed screen: failed and handcuffed images near the top, the two buttons and
                // the bars overlay, plus the key pointer without touch.
                MenuImage.draw(g2, Assets.menuBackground, 0, 0);
                MenuImage.draw(g2, Assets.failed, (Screen.width / 2) - (Assets.failed.width() / 2), (Screen.height * 5) / 100);
                MenuImage.draw(g2, Assets.handcuffed, (Screen.width / 2) - (Assets.handcuffed.width() / 2), (Screen.height * 15) / 100);
                MenuImage.draw(g2, Assets.replay, this.replayMenuPos.x, this.replayMenuPos.y);
                MenuImage.draw(g2, Assets.quit, this.quitMenuPos.x, this.quitMenuPos.y);
                MenuImage.draw(g2, Assets.bars, (Screen.width / 2) - (Assets.bars.width() / 2), (Screen.height / 2) - (Assets.bars.height() / 2));
                if(!GameMIDlet.instance.isTouchSupported())
                    MenuImage.draw(g2, this.pointerImage, this.playerPos.x, this.playerPos.y);
            } else if(GameScreen.gameState == 53) {
                // Pause screen over the frozen level. Without touch it returns after drawing the
                // pointer, so the controls button appears only on touch devices; its press test
                // also requires touch.
                MenuImage.fillRect(g2, 0, 0, Screen.width, Screen.height, 135, 135, 135);
                this.map.paint(g2, Screen.width, Screen.height);
                GameObjects.paintAll(g2);
                this.player.paint(g2);
                MenuImage.draw(g2, Assets.pauseBg, 0, 0);
                MenuImage.draw(g2, Assets.bars, (Screen.width / 2) - (Assets.bars.width() / 2), (Screen.height / 2) - (Assets.bars.height() / 2));
                MenuImage.draw(g2, Assets.resume, this.resumeButtonPos.x, this.resumeButtonPos.y);
                MenuImage.draw(g2, Assets.replay, this.replayButtonPos.x, this.replayButtonPos.y);
                MenuImage.draw(g2, Assets.quit, this.quitButtonPos.x, this.quitButtonPos.y);
                if(GameMIDlet.instance.isTouchSupported() == false) {
                    MenuImage.draw(g2, this.pointerImage, this.playerPos.x, this.playerPos.y);return;
                }
                MenuImage.draw(g2, Assets.pauseControls, this.controlsButtonPos.x, this.controlsButtonPos.y);
            }
            else if(GameScreen.gameState == 58) {
                // Replay loading: a plain overlay and "Loading......" at the bottom right, shown
                // while update waits for the frameReady handshake.
                MenuImage.draw(g2, Assets.pauseBg, 0, 0);
                GameState.font.drawString("Loading......", g2, Screen.width - GameState.font.stringWidth("Loading......"), Screen.height - (GameState.font.height() << 1));
            }
            else if(GameScreen.gameState == 54) {
                // Next-level loading: background with a centred "Loading......".
                MenuImage.draw(g2, this.backgroundImage, 0, 0);
                GameState.font.drawString("Loading......", g2, (Screen.width / 2) - (GameState.font.stringWidth("Loading......") / 2), (Screen.height / 2) - GameState.font.height());
            }
            else if(GameScreen.gameState == 63) {
                // Control menu: the three mode images, a tick over the current mode, the
                // reposition button and the yes button at the bottom left.
                MenuImage.draw(g2, this.backgroundImage, 0, 0);
                MenuImage.draw(g2, Assets.controls, (int)(Screen.width * 0.5f) - (Assets.controls.width() / 2), (int)(Screen.height * 0.15f));
                MenuImage.draw(g2, Assets.joystick, this.joystickModePos.x, this.joystickModePos.y);
                MenuImage.draw(g2, Assets.dpad, this.dpadModePos.x, this.dpadModePos.y);
                MenuImage.draw(g2, Assets.tap, this.tapModePos.x, this.tapModePos.y);
                // The tick positions follow the mode numbers: 2 on the joystick image, 1 on the
                // d-pad image, 3 on the tap image.
                if(GameState.controlMode == 2) {
                    MenuImage.draw(g2, Assets.tick, this.joystickModePos.x, this.joystickModePos.y);
                } else if(GameState.controlMode == 1) {
                    MenuImage.draw(g2, Assets.tick, this.dpadModePos.x, this.dpadModePos.y);
                } else if(GameState.controlMode == 3) {
                    MenuImage.draw(g2, Assets.tick, this.tapModePos.x, this.tapModePos.y);
                }
                MenuImage.draw(g2, Assets.controllerSettingReposition, this.confirmPos.x, this.confirmPos.y);
                MenuImage.draw(g2, Assets.yes, 0, Screen.height - Assets.yes.height());
            }else if(GameScreen.gameState == 61) {
                // Joystick setup: the level on a darker fill, then the ring, knob, punch button
                // and yes button, with a drag hint at 30% of the height.
                MenuImage.fillRect(g2, 0, 0, Screen.width, Screen.height, 99, 99, 99);
                this.map.paint(g2, Screen.width, Screen.height);
                GameObjects.paintAll(g2);
                this.player.paint(g2);

                MenuImage.draw(g2, Assets.pauseBg, 0, 0);
                MenuImage.draw(g2, Assets.joystickRing, GameScreen.joystickRingPos.x - (Assets.joystickRing.width() / 2), GameScreen.joystickRingPos.y - (Assets.joystickRing.width() / 2));
                MenuImage.draw(g2, Assets.joystickCircle, GameScreen.joystickInnerPos.x - (Assets.joystickCircle.width() / 2), GameScreen.joystickInnerPos.y - (Assets.joystickCircle.height() / 2));
                MenuImage.draw(g2, Assets.controllerPunch, this.punchButtonPos.x, this.punchButtonPos.y);
                MenuImage.draw(g2, Assets.yes, 0, Screen.height - Assets.yes.height());
                GameState.font.drawString("Drag joystick anywhere to position it", g2, (Screen.width / 2) - (GameState.font.stringWidth("Drag joystick anywhere to position it") / 2), (Screen.height * 30) / 100);
            }
            else if(GameScreen.gameState == 62) {
                // Direction-button setup: all five buttons are drawn at their stored top-left
                // corners so they can be dragged.
                MenuImage.fillRect(g2, 0, 0, Screen.width, Screen.height, 99, 99, 99);
                this.map.paint(g2, Screen.width, Screen.height);
                GameObjects.paintAll(g2);
                this.player.paint(g2);

                MenuImage.draw(g2, Assets.pauseBg, 0, 0);
                MenuImage.draw(g2, Assets.controllerLeft, this.controllerLeftPos.x, this.controllerLeftPos.y);
                MenuImage.draw(g2, Assets.controllerRight, this.controllerRightPos.x, this.controllerRightPos.y);
                MenuImage.draw(g2, Assets.controllerUp, this.controllerUpPos.x, this.controllerUpPos.y);
                MenuImage.draw(g2, Assets.controllerDown, this.controllerDownPos.x, this.controllerDownPos.y);
                MenuImage.draw(g2, Assets.controllerPunch, this.punchButtonPos.x, this.punchButtonPos.y);
                MenuImage.draw(g2, Assets.yes, 0, Screen.height - Assets.yes.height());
                GameState.font.drawString("Drag buttons anywhere to position them", g2, (Screen.width / 2) - (GameState.font.stringWidth("Drag buttons anywhere to position them") / 2), (Screen.height * 30) / 100);
            }
            else if(GameScreen.gameState == 64) {
                // Punch setup: only the punch button and the yes button.
                MenuImage.fillRect(g2, 0, 0, Screen.width, Screen.height, 99, 99, 99);
                this.map.paint(g2, Screen.width, Screen.height);
                GameObjects.paintAll(g2);
                this.player.paint(g2);

                MenuImage.draw(g2, Assets.pauseBg, 0, 0);
                MenuImage.draw(g2, Assets.controllerPunch, this.punchButtonPos.x, this.punchButtonPos.y);
                MenuImage.draw(g2, Assets.yes, 0, Screen.height - Assets.yes.height());
                GameState.font.drawString("Drag to reposition punch button", g2, (Screen.width / 2) - (GameState.font.stringWidth("Drag to reposition punch button") / 2), (Screen.height * 30) / 100);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Key presses. During play, direction keys steer, several keys punch, 102 pauses and 101 opens
     * the map view. On the pause and failed screens keys move and click the pointer; in the map
     * view they scroll or close it.
     */
    public final void onKeyPressed(final int n) {
        if(GameScreen.gameState == 51) {
            if(n == 116) {
                GameScreen.instance.player.steerLeft();
            }else if(n == 117) {
                GameScreen.instance.player.steerRight();
            }else if(n == 114) {
                GameScreen.instance.player.steerUp();
            }else if(n == 115) {
                GameScreen.instance.player.steerDown();
            }else if(n == 106 || n == 108 || n== 103 || n == 110 || n == 112) {
                // Five key codes all punch, so several select-style keys work.
                GameScreen.instance.player.punch();
            } else if(n == 102) {
                // Key pause records the mission clock, through pauseAudio as well, so resuming can
                // add the paused time.
                if(Mission.active) {
                    Mission.pausedAt = Mission.clock;
                }
                pauseAudio();
                GameScreen.gameState = 53;
            } else if(n == 101) {
                // Stores a reference to the player's own position object, not a copy. Update in
                // state 60 does not call player.update, so the same object comes back unchanged
                // when the view closes.
                this.savedMapPos = this.player.position;
                this.savedMapX = this.map.scrollX;
                this.savedMapY = this.map.scrollY;
                if(Mission.active) {
                    Mission.pausedAt = Mission.clock;
                }
                GameScreen.gameState = 60;
            }
        }else {
            // Each of the four directions accepts two codes, so both direction keys and a second
            // key set can drive the pointer.
            if(GameScreen.gameState == 53 || GameScreen.gameState == 52) {
                if(n == 107 || n == 116) {
                    this.moveLeft = true;return;
                }
                if(n == 109 || n == 117) {
                    this.moveRight = true; return;
                }
                if(n == 105 || n == 114) {
                    this.moveUp = true; return;
                }
                if(n == 111 || n == 115) {
                    this.moveDown = true;return;
                }
                // A select key acts as a tap at the pointer's position with pointer id -1, which
                // reuses the touch button tests.
                if(n == 112 || n == 103) {
                    this.onPointerPressed(-1, this.playerPos.x, this.playerPos.y);return;
                }
            }else if(GameScreen.gameState == 60) {
                // Map-view keys set one scroll flag each, and any key release clears them.
                if(n == 116) {
                    this.scrollLeft = true; return;
                }
                if(n == 117) {
                    this.scrollRight = true; return;
                }
                if(n == 114) {
                    this.scrollUp = true; return;
                }
                if(n == 115) {
                    this.scrollDown = true; return;
                }
                if(n == 101) {
                    this.player.position = this.savedMapPos;
                    // Scrolling in the view moved the map by dx and dy, so the negated deltas
                    // restore the saved scroll. If scrollX was saved as 280 and three right
                    // scrolls of 4 brought it to 292, dx is 12 and setScrollX(-12) brings it back
                    // to 280.
                    final int dx = this.map.scrollX - this.savedMapX;
                    final int dy = this.map.scrollY - this.savedMapY;
                    this.map.setScrollX(-dx);
                    this.map.setScrollY(-dy);
                    if(Mission.active) {
                        // Time spent in the view is added to the limit: paused at clock 10000 and
                        // closed at 14000 adds 4000 ms, so the remaining time is unchanged by the
                        // visit.
                        GameScreen.timeLimit += Mission.clock - Mission.pausedAt;
                        this.timeRemaining += Mission.clock - Mission.pausedAt;
                    }
                    GameScreen.gameState = 51;
                }
            }
            else if(GameScreen.gameState == 57) {
                // On the tip screen, any key starts play.
                GameScreen.gameState = 51;
            }else if(GameScreen.gameState == 59) {
                // On the freedom screen, key 101 goes to state 202 and key 102 to state 203
                // through GameState.goTo.
                if(n == 101) {
                    GameState.goTo(202);
                }else if(n == 102) {
                    GameState.goTo(203);
                }
            }
        }
    }

    /**
     * Key releases. During play a direction release stops motion and switches the animation, on
     * the pause and failed screens it stops the pointer, and in the map view any release stops
     * scrolling. onPointerReleased also calls this with key codes to release touch controls.
     */
    public final void onKeyReleased(final int n) {
        if(GameScreen.gameState == 51) {
            // Only a movement key release stops motion, so lifting a punch key or the punch
            // button leaves a steering finger walking.
            if(n == 116 || n == 117 || n == 114 || n == 115) {
                Player2.moveDirection.x = 0;
                Player2.moveDirection.y = 0;
            }
            this.buttonHeld = false;
            // If the animator is still in the state paired with this key, it switches to the
            // matching follow-up animation, and one held flag is cleared.
            if(n == 116) {
                if(GameScreen.instance.player.animator.state == 2) {
                    GameScreen.instance.player.animator.play(5, false, 3);
                }
                GameScreen.upHeld = false;
            } else if(n == 117) {
                if(GameScreen.instance.player.animator.state == 3) {
                    GameScreen.instance.player.animator.play(4, false, 3);
                }
                GameScreen.rightHeld = false;
            } else if(n == 114) {
                if(GameScreen.instance.player.animator.state == 0) {
                    GameScreen.instance.player.animator.play(6, false, 3);
                }
                GameScreen.downHeld = false;
            } else if(n == 115) {
                if(GameScreen.instance.player.animator.state == 1) {
                    GameScreen.instance.player.animator.play(7, false, 3);
                }
                GameScreen.leftHeld = false;
            }
        }else if(GameScreen.gameState == 52 || GameScreen.gameState == 53) {
            // Clears one pointer direction per release, using the same code pairs as the press.
            if(n == 107 || n == 116) {
                this.moveLeft = false;
            }else if(n == 109 || n == 117) {
                this.moveRight = false;
            }else if(n == 105 || n == 114) {
                this.moveUp = false;
            }else if(n == 111 || n == 115) {
                this.moveDown = false;
            }
        }else if(GameScreen.gameState == 60) {
            // Any release stops all scrolling and the player's move direction.
            this.scrollLeft = false;
            this.scrollRight = false;
            this.scrollUp = false;
            this.scrollDown = false;
            Player2.moveDirection.x = 0;
            Player2.moveDirection.y = 0;
        }
    }

    /**
     * Taps and presses. The tests run in order, so the first area that matches wins: during play
     * pause and map icons first, then the controls of the current mode; in the menus the buttons
     * on screen.
     */
    public final void onPointerPressed(final int pointerId, final int x, final int y) {
        if(GameScreen.gameState == 51) {
            // The pause icon occupies the top-right corner; the strict comparisons exclude its
            // edge pixels.
            if(x > Screen.width - Assets.pause.width() && x < Screen.width && y > 0 && y < Assets.pause.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                if(Mission.active) {
                    Mission.pausedAt = Mission.clock;
                }
                pauseAudio();
                GameScreen.gameState = 53;
            }else if(x > this.mapButtonPos.x && x < this.mapButtonPos.x + Assets.map.width() && y > this.mapButtonPos.y && y < this.mapButtonPos.y + Assets.map.height()) {
                // Unlike key 101, this copies the coordinates into savedMapPos instead of sharing
                // the player's position object.
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                this.savedMapPos.x = this.player.position.x;
                this.savedMapPos.y = this.player.position.y;
                this.savedMapX = this.map.scrollX;
                this.savedMapY = this.map.scrollY;
                if(Mission.active) {
                    Mission.pausedAt = Mission.clock;
                }
                GameScreen.gameState = 60;
            }else if(GameState.controlMode == 1) {
                 // Touch areas are larger than the images. Punch reaches half its width beyond
                 // each side: at x 200 with a 40-pixel image it spans 180 to 260. The bottom edge
                 // uses the height and the top the width.
                 if(x > this.punchButtonPos.x - (Assets.controllerPunch.width() / 2) && x < this.punchButtonPos.x + ((Assets.controllerPunch.width() * 3) /2) && y > this.punchButtonPos.y - (Assets.controllerPunch.width()/2) && y < this.punchButtonPos.y + ((Assets.controllerPunch.height() * 3) / 2)) {
                     this.punchTouchId = pointerId;
                     this.buttonHeld = true;
                     this.activeButtonPos = this.punchButtonPos;
                     GameScreen.instance.player.punch();
                 }else if(x > this.controllerLeftPos.x - (Assets.controllerLeft.width()) && x < this.controllerLeftPos.x + ((Assets.controllerLeft.width() * 200)/100) && y > this.controllerLeftPos.y - ((Assets.controllerLeft.width() * 50) /100) && y < this.controllerLeftPos.y + ((Assets.controllerLeft.height() * 150) / 100)) {
                    // The direction areas overlap, so the else-if order decides. With left at (0,
                    // 240) and up at (60, 200), 40-pixel images, the point (50, 250) falls in
                    // both, and left wins. Left spans x -40 to 80 and y 220 to 300.
                    this.controllerTouchId = pointerId;
                    this.buttonHeld = true;
                    this.activeButtonPos = this.controllerLeftPos;
                    GameScreen.instance.player.steerLeft();
                } else if(x > this.controllerRightPos.x - (Assets.controllerLeft.width()) && x < this.controllerRightPos.x + ((Assets.controllerRight.width() * 200)/100) && y > this.controllerRightPos.y - ((Assets.controllerLeft.width() * 50) /100) && y < this.controllerRightPos.y + ((Assets.controllerRight.height() * 150) / 100)) {
                    this.controllerTouchId = pointerId;
                    this.buttonHeld = true;
                    this.activeButtonPos = this.controllerRightPos;
                    GameScreen.instance.player.steerRight();
                } else if(x > this.controllerUpPos.x - (Assets.controllerLeft.width()) && x < this.controllerUpPos.x + ((Assets.controllerUp.width() * 200)/100) && y > this.controllerUpPos.y - ((Assets.controllerLeft.width())) && y < this.controllerUpPos.y + ((Assets.controllerUp.height() * 200) / 100)) {
                    this.controllerTouchId = pointerId;
                    this.buttonHeld = true;
                    this.activeButtonPos = this.controllerUpPos;
                    GameScreen.instance.player.steerUp();
                } else if(x > this.controllerDownPos.x - (Assets.controllerLeft.width()) && x < this.controllerDownPos.x + ((Assets.controllerDown.width() * 200)/100) && y > this.controllerDownPos.y - ((Assets.controllerLeft.width())) && y < this.controllerDownPos.y + ((Assets.controllerDown.height() * 200) / 100)) {
                    this.controllerTouchId = pointerId;
                    this.buttonHeld = true;
                    this.activeButtonPos = this.controllerDownPos;
                    GameScreen.instance.player.steerDown();
                }
            }else if(GameState.controlMode == 2) {
                 // In joystick mode a press only handles punch; the joystick reacts to drags.
                 if(x > this.punchButtonPos.x - (Assets.controllerPunch.width() / 2) && x < this.punchButtonPos.x + ((Assets.controllerPunch.width() * 3) /2) && y > this.punchButtonPos.y - (Assets.controllerPunch.width()/2) && y < this.punchButtonPos.y + ((Assets.controllerPunch.height() * 3) / 2)) {
                     this.punchTouchId = pointerId;
                     this.buttonHeld = true;
                     this.activeButtonPos = this.punchButtonPos;
                     GameScreen.instance.player.punch();
                 }
            }else if(GameState.controlMode == 3) {
                // Tap mode records the touch point and steers towards it, or punches if the touch
                // is on the punch button.
                this.touchPos.x = x;
                this.touchPos.y = y;
                this.steerByDrag(pointerId, x, y);
            }
        } else if(GameScreen.gameState == 60) {
            // A tap on the map icon closes the view and restores player, scroll and timer, as key
            // 101 does.
            if(x > 0 && x < Assets.map.width() && y > 0 && y < Assets.map.height()) {
                this.player.position.x = this.savedMapPos.x;
                this.player.position.y = this.savedMapPos.y;
                final int dx = this.map.scrollX - this.savedMapX;
                final int dy = this.map.scrollY - this.savedMapY;
                this.map.setScrollX(-dx);
                this.map.setScrollY(-dy);
                if(Mission.active) {
                    GameScreen.timeLimit += Mission.clock - Mission.pausedAt;
                    this.timeRemaining += Mission.clock - Mission.pausedAt;
                }
                GameScreen.gameState = 51;
            }else if(x > 0 && x < (Screen.width * 30) / 100 && y > (Screen.height * 30) / 100 && y < (Screen.height * 70) / 100) {
                // Edge strips act as scroll keys: the left or right 30% of the width between 30%
                // and 70% of the height, and the top or bottom 30% of the middle column from 40%
                // to 60% of the width. Taps elsewhere do nothing.
                this.onKeyPressed(116);
            }else if(x > (Screen.width * 70) / 100 && x < (Screen.width) && y > (Screen.height * 30) / 100 && y < (Screen.height * 70) / 100) {
                this.onKeyPressed(117);
            }else if(x > (Screen.width * 40) / 100 && x < (Screen.width * 60) / 100) {
                if(y > 0 && y < (Screen.height * 30)/100) {
                    this.onKeyPressed(114);
                }else if(y > (Screen.height * 70) / 100 && y < (Screen.height)) {
                    this.onKeyPressed(115);
                }
            }
        }else if(GameScreen.gameState == 52) {
            // Replay stops and releases the siren and goes to the replay load; quit does the same
            // and leaves through GameState.goTo(202).
            if(x > this.replayMenuPos.x && x < this.replayMenuPos.x + Assets.resume.width() && y > this.replayMenuPos.y && y < this.replayMenuPos.y + Assets.resume.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                // The siren is released even when sound is off, because onCaught creates it
                // either way.
                if(sirenSound != null) {
                    sirenSound.stop();
                    sirenSound.release();
                }
                GameScreen.gameState = 58;
            }else if(x > this.quitMenuPos.x && x < this.quitMenuPos.x + Assets.quit.width() && y > this.quitMenuPos.y && y < this.quitMenuPos.y + Assets.quit.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                if(sirenSound != null) {
                    sirenSound.stop();
                    sirenSound.release();
                }
                GameState.goTo(202);
            }
        }
        else if(GameScreen.gameState == 57) {
            // On the tip screen, any tap starts play.
            GameScreen.gameState = 51;
        }
        else if(GameScreen.gameState == 59) {
            // The back area is twice the back image's width and runs from its top down to the
            // screen bottom. Any other tap on the freedom screen goes to state 203.
            if(x > backButtonPos.x && x < backButtonPos.x + (backImage.width() <<1) && y > backButtonPos.y &&  y < Screen.height) {
                GameState.goTo(202);
            }else {
                GameState.goTo(203);
            }
        }
        else if(GameScreen.gameState == 53) {
            // Resume adds the paused time and restarts audio. Quit leaves. Replay goes to the
            // replay load with audio still paused, and that load stops and reloads it. Controls
            // opens the mode menu on touch devices.
            if(x > this.resumeButtonPos.x && x < this.resumeButtonPos.x + Assets.resume.width() && y > this.resumeButtonPos.y && y < this.resumeButtonPos.y + Assets.resume.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                if(Mission.active) {
                    GameScreen.timeLimit += Mission.clock - Mission.pausedAt;
                    this.timeRemaining += Mission.clock - Mission.pausedAt;
                }
                resumeAudio();
                GameScreen.gameState = 51;
            } else if(x > this.quitButtonPos.x && x < this.quitButtonPos.x + Assets.quit.width() && y > this.quitButtonPos.y && y < this.quitButtonPos.y + Assets.quit.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                GameState.goTo(202);
            } else if(x > this.replayButtonPos.x && x < this.replayButtonPos.x + Assets.replay.width() && y > this.replayButtonPos.y && y < this.replayButtonPos.y + Assets.replay.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                GameScreen.gameState = 58;
            } else if(x > this.controlsButtonPos.x && x < this.controlsButtonPos.x + Assets.pauseControls.width() && y > this.controlsButtonPos.y && y < this.controlsButtonPos.y + Assets.pauseControls.height() && GameMIDlet.instance.isTouchSupported()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                GameScreen.gameState = 63;
            }
        }else if(GameScreen.gameState == 63) {
            // Choosing a mode only changes GameState.controlMode; the tick moves to it at the next
            // paint.
            if(x > this.dpadModePos.x && x < dpadModePos.x + Assets.dpad.width() &&  y > dpadModePos.y && y < this.dpadModePos.y + Assets.dpad.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                GameState.controlMode = 1;
            }else if(x> this.joystickModePos.x && x < this.joystickModePos.x + Assets.dpad.width() && y > this.joystickModePos.y && y < this.joystickModePos.y + Assets.dpad.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                GameState.controlMode = 2;
            }else if(x > this.tapModePos.x && x < this.tapModePos.x + Assets.dpad.width() && y > this.tapModePos.y && y < this.tapModePos.y + Assets.dpad.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                GameState.controlMode = 3;
            }else if(x > this.confirmPos.x && x < this.confirmPos.x + Assets.controllerSettingReposition.width() && y > this.confirmPos.y && y < this.confirmPos.y + Assets.controllerSettingReposition.height()) {
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                // The reposition button opens the setup screen for the current mode with
                // multitouch off; each setup's yes button turns multitouch back on.
                if(GameState.controlMode == 1) {
                    GameMIDlet.instance.disableMultitouch();
                    GameScreen.gameState = 62;
                }else if(GameState.controlMode == 2) {
                    GameMIDlet.instance.disableMultitouch();
                    GameScreen.gameState = 61;
                }else if(GameState.controlMode == 3) {
                    GameMIDlet.instance.disableMultitouch();
                    GameScreen.gameState = 64;
                }
            } else if(x > 0 && x < (Assets.yes.width()) && y > Screen.height - ((Assets.yes.height() * 150)/100) && y < Screen.height) {
                // Yes returns to play, adding the paused time and restarting audio. The yes area
                // runs from 1.5 times the image height above the bottom, so it is a little taller
                // than the image.
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                if(Mission.active) {
                    GameScreen.timeLimit += Mission.clock - Mission.pausedAt;
                    this.timeRemaining += Mission.clock - Mission.pausedAt;
                }
                resumeAudio();
                GameScreen.gameState = 51;
            }
        }else if(GameScreen.gameState == 62) {
           // Yes stores all five positions in Settings as decimal strings and returns to play. The
           // button tests below are not chained to this branch, so the same press is also tested
           // against the buttons.
           if(x > 0 && x < (Assets.yes.width()) && y > Screen.height - ((Assets.yes.height() * 150)/100) && y < Screen.height) {
               if(Mission.active) {
                    GameScreen.timeLimit += Mission.clock - Mission.pausedAt;
                    this.timeRemaining += Mission.clock - Mission.pausedAt;
                }
               GameMIDlet.instance.enableMultitouch();
               if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                Settings.set("controller_left.x",""+this.controllerLeftPos.x);
                Settings.set("controller_left.y",""+this.controllerLeftPos.y);

                Settings.set("controller_right.x",""+this.controllerRightPos.x);
                Settings.set("controller_righ.y",""+this.controllerRightPos.y);

                Settings.set("controller_up.x",""+this.controllerUpPos.x);
                Settings.set("controller_up.y",""+this.controllerUpPos.y);

                Settings.set("controller_down.x",""+this.controllerDownPos.x);
                Settings.set("controller_down.y",""+this.controllerDownPos.y);

                Settings.set("controller_punch.x",""+this.punchButtonPos.x);
                Settings.set("controller_punch.y",""+this.punchButtonPos.y);
                this.resumeAudio();
                GameScreen.gameState = 51;
            }
            // The grab test uses the exact image rectangle, unlike the enlarged areas used during
            // play.
            if(x > this.controllerLeftPos.x && x < this.controllerLeftPos.x + Assets.controllerLeft.width() && y > this.controllerLeftPos.y && y < this.controllerLeftPos.y + Assets.controllerLeft.height()) {
                this.controllerLeftTouched = true;
            }else if(x > this.controllerRightPos.x && x < this.controllerRightPos.x + Assets.controllerRight.width() && y > this.controllerRightPos.y && y < this.controllerRightPos.y + Assets.controllerRight.height()) {
                this.controllerRightTouched = true;
            }else if(x > this.controllerUpPos.x && x < this.controllerUpPos.x + Assets.controllerUp.width() && y > this.controllerUpPos.y && y < this.controllerUpPos.y + Assets.controllerUp.height()) {
                this.controllerUpTouched = true;
            }else if(x > this.controllerDownPos.x && x < this.controllerDownPos.x + Assets.controllerDown.width() && y > this.controllerDownPos.y && y < this.controllerDownPos.y + Assets.controllerDown.height()) {
                this.controllerDownTouched = true;
            }else if(x > this.punchButtonPos.x && x < this.punchButtonPos.x + Assets.controllerPunch.width() && y > this.punchButtonPos.y && y < this.punchButtonPos.y + Assets.controllerPunch.height()) {
                this.punchTouched = true;
            }
        }else if(GameScreen.gameState == 61) {
           // A press outside the yes area is tested against the joystick and punch; inside it the
           // setup is saved.
           if(x <= 0 || x >= Assets.yes.width() || y <= Screen.height - ((Assets.yes.height() * 150)/100) || y >= Screen.height) {
                // The joystick can be grabbed within one ring width of its rest centre on each
                // side, a square two ring widths across.
                if(x > GameScreen.joystickDefaultPos.x - Assets.joystickRing.width() && x < GameScreen.joystickDefaultPos.x + Assets.joystickRing.width() && y > GameScreen.joystickDefaultPos.y - Assets.joystickRing.width() && y < GameScreen.joystickDefaultPos.y + Assets.joystickRing.height()) {
                    this.joystickTouched = true;
                }else if(x > this.punchButtonPos.x && x < this.punchButtonPos.x + Assets.controllerPunch.width() && y > this.punchButtonPos.y && y < this.punchButtonPos.y + Assets.controllerPunch.height()) {
                    this.punchTouched = true;
                }
            }else {
               if(Mission.active) {
                    GameScreen.timeLimit += Mission.clock - Mission.pausedAt;
                    this.timeRemaining += Mission.clock - Mission.pausedAt;
                }
               GameMIDlet.instance.enableMultitouch();
               if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                // Eight keys are saved: x and y for ring, knob, rest point and punch button.
                // loading reads them back on the next start.
                Settings.set("controllerJoystickRing.x",""+GameScreen.joystickRingPos.x);
                Settings.set("controllerJoystickInnerPart.x",""+GameScreen.joystickInnerPos.x);
                Settings.set("controllerJoystickInnerDefaultPos.x",""+GameScreen.joystickDefaultPos.x);
                Settings.set("controller_punch.x",""+this.punchButtonPos.x);
                Settings.set("controllerJoystickRing.y",""+GameScreen.joystickRingPos.y);
                Settings.set("controllerJoystickInnerPart.y",""+GameScreen.joystickInnerPos.y);
                Settings.set("controllerJoystickInnerDefaultPos.y",""+GameScreen.joystickDefaultPos.y);
                Settings.set("controller_punch.y",""+this.punchButtonPos.y);
                this.resumeAudio();
                GameScreen.gameState = 51;
            }
        }else if(GameScreen.gameState == 64) {
            // Grabbing punch is tested before the yes area, so a press that hits both grabs the
            // button.
            if(x > this.punchButtonPos.x && x < this.punchButtonPos.x + Assets.controllerPunch.width() && y > this.punchButtonPos.y && y < this.punchButtonPos.y + Assets.controllerPunch.height()) {
                this.punchTouched = true;
            }else if(x > 0 && x < (Assets.yes.width()) && y > Screen.height - ((Assets.yes.height() * 150)/100) && y < Screen.height) {
                if(Mission.active) {
                    GameScreen.timeLimit += Mission.clock - Mission.pausedAt;
                    this.timeRemaining += Mission.clock - Mission.pausedAt;
                }
                GameMIDlet.instance.enableMultitouch();
                if(GameState.soundOn && GameState.clickSound != null) {
                    GameState.clickSound.playInBackground();
                }
                this.resumeAudio();
                GameScreen.gameState = 51;
            }
        }
        // Appended on every press in every state; only a release during play empties it again.
        this.touchLog = new StringBuffer().append(this.touchLog).append("p:").append(pointerId).append("(").append(x).append(",").append(y).append(")").toString();
    }

    /**
     * Releases. During play, the released pointer id decides what stops: the direction finger or
     * the punch finger. On the other screens, releases stop scrolling or drop the grabbed item.
     */
    public final void onPointerReleased(final int n, final int n2, final int n3) {
        if(GameScreen.gameState == 51) {
            this.touchLog = "";
            // Any release during play recentres the knob, even if the released finger was not on
            // the joystick.
            GameScreen.joystickInnerPos.x = GameScreen.joystickDefaultPos.x;
            GameScreen.joystickInnerPos.y = GameScreen.joystickDefaultPos.y;
            // Releasing the direction finger releases all four direction keys, which stops
            // movement and settles the animation, and clears the joystick grab.
            if(n == this.controllerTouchId) {
                this.joystickActive = false;
                this.onKeyReleased(117);
                this.onKeyReleased(114);
                this.onKeyReleased(116);
                this.onKeyReleased(115);
                this.controllerTouchId = -999;
            }else {
                // A release from a finger other than the direction finger only records this
                // message and leaves movement running.
                this.touchLog = "first touch not released";
            }
            if(n == this.punchTouchId) {
                // These two codes are not direction keys, so in onKeyReleased they only clear
                // buttonHeld and the player keeps walking.
                this.onKeyReleased(106);
                this.onKeyReleased(103);
                this.punchTouchId = -9991;
            }
        }else if(GameScreen.gameState == 60) {
            // Lifting the finger stops the edge-strip scroll started by the press.
            this.scrollLeft = false;
            this.scrollRight = false;
            this.scrollUp = false;
            this.scrollDown = false;
        }else if(GameScreen.gameState == 62) {
            // Dropping an item leaves it where the last drag put it; nothing is saved until yes is
            // pressed.
            this.controllerLeftTouched = false;
            this.controllerRightTouched = false;
            this.controllerUpTouched = false;
            this.controllerDownTouched = false;
            this.punchTouched = false;
        }else if(GameScreen.gameState == 61) {
            this.joystickTouched = false;
            this.punchTouched = false;
        }else if(GameScreen.gameState == 64) {
            this.punchTouched = false;
        }
    }

    /**
     * Drags. During play they switch direction buttons, steer in tap mode or move the joystick
     * knob. On the setup screens they move the grabbed item within bounds.
     */
    public final void onPointerDragged(final int n, final int touchPointX, final int touchPointY) {
        if(GameScreen.gameState == 51) {
            if(GameState.controlMode == 1) {
                // Sliding a finger from one direction button into another's area steers the new
                // way without lifting. The areas here are like the press areas, except up and down
                // reach 1.5 heights below instead of 2.
                if(touchPointX > this.controllerLeftPos.x - (Assets.controllerLeft.width()) && touchPointX < this.controllerLeftPos.x + ((Assets.controllerLeft.width() * 200)/100) && touchPointY > this.controllerLeftPos.y - ((Assets.controllerLeft.width() * 50) /100) && touchPointY < this.controllerLeftPos.y + ((Assets.controllerLeft.height() * 150) / 100)) {
                    this.controllerTouchId = n;
                    this.buttonHeld = true;
                    this.activeButtonPos = this.controllerLeftPos;
                    GameScreen.instance.player.steerLeft();
                } else if(touchPointX > this.controllerRightPos.x - (Assets.controllerLeft.width()) && touchPointX < this.controllerRightPos.x + ((Assets.controllerRight.width() * 200)/100) && touchPointY > this.controllerRightPos.y - ((Assets.controllerLeft.width() * 50) /100) && touchPointY < this.controllerRightPos.y + ((Assets.controllerRight.height() * 150) / 100)) {
                    this.controllerTouchId = n;
                    this.buttonHeld = true;
                    this.activeButtonPos = this.controllerRightPos;
                    GameScreen.instance.player.steerRight();
                } else if(touchPointX > this.controllerUpPos.x - (Assets.controllerUp.width()) && touchPointX < this.controllerUpPos.x + ((Assets.controllerUp.width() * 200)/100) && touchPointY > this.controllerUpPos.y - ((Assets.controllerUp.width())) && touchPointY < this.controllerUpPos.y + ((Assets.controllerUp.height() * 150) / 100)) {
                    this.controllerTouchId = n;
                    this.buttonHeld = true;
                    this.activeButtonPos = this.controllerUpPos;
                    GameScreen.instance.player.steerUp();
                } else if(touchPointX > this.controllerDownPos.x - (Assets.controllerDown.width()) && touchPointX < this.controllerDownPos.x + ((Assets.controllerDown.width() * 200)/100) && touchPointY > this.controllerDownPos.y - ((Assets.controllerDown.width())) && touchPointY < this.controllerDownPos.y + ((Assets.controllerDown.height() * 150) / 100)) {
                    this.controllerTouchId = n;
                    this.buttonHeld = true;
                    this.activeButtonPos = this.controllerDownPos;
                    GameScreen.instance.player.steerDown();
                }
            }else if(GameState.controlMode == 3) {
                this.touchPos.x = touchPointX;
                this.touchPos.y = touchPointY;
                this.steerByDrag(n, touchPointX, touchPointY);
            }else if(GameState.controlMode == 2) {
                // Drags inside the punch area are only logged, so a finger on punch never moves
                // the joystick.
                if(touchPointX > this.punchButtonPos.x - (Assets.controllerPunch.width() / 2) && touchPointX < this.punchButtonPos.x + ((Assets.controllerPunch.width() * 3) /2) && touchPointY > this.punchButtonPos.y - (Assets.controllerPunch.width()/2) && touchPointY < this.punchButtonPos.y + ((Assets.controllerPunch.height() * 3) / 2)) {
                   System.out.println("you're dragging in punch button area...");
                }else {
                    // Any other dragging finger becomes the direction finger, so lifting it later
                    // stops movement.
                    this.controllerTouchId = n;

                    int innerX = GameScreen.joystickInnerPos.x;
                    int innerY = GameScreen.joystickInnerPos.y;
                    // Squared distance from the knob, compared with twice the knob width squared,
                    // so no square root is needed. A 40-pixel knob gives 3200, about 57 pixels.
                    int distance = (touchPointX - innerX)*(touchPointX - innerX) + (touchPointY - innerY)*(touchPointY - innerY);
                    if(distance <= (Assets.joystickCircle.width() * Assets.joystickCircle.width())<<1) {
                        this.joystickActive = true;
                    }

                    if(this.joystickActive) {
                        final IntPoint center = GameScreen.joystickDefaultPos;
                        final IntPoint point = new IntPoint(touchPointX, touchPointY);
                        final int radius = this.joystickRadius;

                        // Offset from the rest centre in units of the radius, with y flipped so up
                        // is positive. Radius 50, drag 30 right and 40 up gives (0.6, 0.8), length
                        // 1. It is not right, since 0.8 is not below 0.707, but it is up, since y
                        // is positive and x is within ±0.707, so the player steers up.
                        final int dx = point.x - center.x;
                        final int dy = -(point.y - center.y);

                        final Vector2f JoyStickDistance = new Vector2f();
                        JoyStickDistance.x = (float)dx/radius;
                        JoyStickDistance.y = (float)dy/radius;

                        final float distanceJoy = (float)Math.sqrt(JoyStickDistance.x*JoyStickDistance.x + JoyStickDistance.y*JoyStickDistance.y);
                        // Clamped to length 1, so a drag past the ring keeps the knob on the ring
                        // edge while still steering.
                        if(distanceJoy > 1.0f) {
                            JoyStickDistance.normalize();
                        }

                        // The knob is drawn at the clamped offset. The y sign is flipped back
                        // because screen y grows downward.
                        GameScreen.joystickInnerPos.x = (int)(JoyStickDistance.x * this.joystickRadius) + GameScreen.joystickDefaultPos.x;
                        GameScreen.joystickInnerPos.y = -(int)(JoyStickDistance.y * this.joystickRadius) + GameScreen.joystickDefaultPos.y;

                        // 1 right, 2 up, 3 left, 4 down
                        final int direction = (JoyStickDistance.x > 0.0f && JoyStickDistance.y > -0.707 && JoyStickDistance.y < 0.707)?1:((JoyStickDistance.x < 0.0f && JoyStickDistance.y > -0.707 && JoyStickDistance.y < 0.707)?3:((JoyStickDistance.y > 0.0f && JoyStickDistance.x > -0.707 && JoyStickDistance.x < 0.707)?2:((JoyStickDistance.y < 0.0f && JoyStickDistance.x > -0.707 && JoyStickDistance.x < 0.707)?4:0)));
                        // 0.707 is about sin 45°, so each direction covers a 90-degree sector.
                        // Exactly on a diagonal, or at the rest centre, direction stays 0 and no
                        // steer call is made.
                        if(direction == 1) {
                            GameScreen.instance.player.steerRight();
                        }else if(direction == 3) {
                            GameScreen.instance.player.steerLeft();
                        }else if(direction == 2) {
                            GameScreen.instance.player.steerUp();
                        }else if(direction == 4) {
                            GameScreen.instance.player.steerDown();
                        }
                    }
                }
            }
        }else if(GameScreen.gameState == 61) {
            // Each axis is bounded on its own: x to 15–85% of the width, y to 25–75% of the
            // height. A drag outside one band still moves the item along the other axis. The ring,
            // knob and rest points move together.
            if(touchPointX > (Screen.width * 15) / 100 && touchPointX < (Screen.width * 85) / 100) {
               if(this.joystickTouched) {
                   this.joystickPos = new IntPoint(touchPointX,touchPointY);
                   GameScreen.joystickRingPos.x = this.joystickPos.x;
                   GameScreen.joystickInnerPos.x = this.joystickPos.x;
                   GameScreen.joystickDefaultPos.x = this.joystickPos.x;
               }else if(this.punchTouched) {
                   this.punchButtonPos.x = touchPointX;
               }
            }
            if(touchPointY > (Screen.height * 25) / 100 && touchPointY < (Screen.height * 75) / 100) {
                if(this.joystickTouched) {
                   this.joystickPos = new IntPoint(touchPointX,touchPointY);
                   GameScreen.joystickRingPos.y = this.joystickPos.y;
                   GameScreen.joystickInnerPos.y = this.joystickPos.y;
                   GameScreen.joystickDefaultPos.y = this.joystickPos.y;
               }else if(this.punchTouched == true) {
                   this.punchButtonPos.y = touchPointY;
               }
            }
        }else if(GameScreen.gameState == 64) {
            // The punch button follows the finger with no bounds; the touch point becomes its
            // top-left corner.
            if(this.punchTouched == true) {
                this.punchButtonPos.x = touchPointX;
                this.punchButtonPos.y = touchPointY;
            }
        }else if(GameScreen.gameState == 62) {
            // Both axes must be inside 2–98% of the width and 20–96% of the height, or the item
            // does not move. The touch point becomes the item's top-left corner.
            if(touchPointX > (Screen.width << 1)/100 && touchPointX < (Screen.width * 98/100) && touchPointY > (Screen.height * 20) / 100 && touchPointY < (Screen.height * 96)/100) {
                if(this.controllerLeftTouched) {
                    this.controllerLeftPos.x = touchPointX;
                    this.controllerLeftPos.y = touchPointY;
                }else if(this.controllerRightTouched) {
                    this.controllerRightPos.x = touchPointX;
                    this.controllerRightPos.y = touchPointY;
                }else if(this.controllerUpTouched) {
                    this.controllerUpPos.x = touchPointX;
                    this.controllerUpPos.y= touchPointY;
                }else if(this.controllerDownTouched) {
                    this.controllerDownPos.x = touchPointX;
                    this.controllerDownPos.y = touchPointY;
                }else if(this.punchTouched) {
                    this.punchButtonPos.x = touchPointX;
                    this.punchButtonPos.y = touchPointY;
                }
            }
        }
    }

    /**
     * From play it pauses the audio and shows the pause screen; from pause it only sets the state
     * back to play.
     */
    public final void togglePause() {
        if(GameScreen.gameState == 51) {
            pauseAudio();
            GameScreen.gameState = 53;
        }else if(GameScreen.gameState == 53) {
            GameScreen.gameState = 51;
        }
    }

    /**
     * Swipes are only recorded in touchLog.
     */
    public final void onSwipe(final int n) {
        this.touchLog = new StringBuffer().append(this.touchLog).append("swipe:").append(n).toString();
    }

    /**
     * Audio is paused in any state, and play also moves to the pause screen. onResume later
     * restarts only the audio, leaving the player on that screen.
     */
    public final void onPause() {
        pauseAudio();
        if(GameScreen.gameState == 51) {
            GameScreen.gameState = 53;
        }
    }

    /**
     * Stops the audio that is playing and records the mission clock so the routes back to play can
     * extend timeLimit by the paused time.
     */
    private void pauseAudio() {
        if(GameState.soundOn && musicTrack!=null) {
            musicTrack.pause();
        }
        if(Mission.active && GameState.soundOn && alarmSound != null) {
            alarmSound.stopInBackground();
        }
        if(Mission.active) {
            Mission.pausedAt = Mission.clock;
        }
    }

    /**
     * Restarts audio but not play; gameState is left as it is.
     */
    public final void onResume() {
        resumeAudio();
    }

    /**
     * Alarm and music are exclusive during a mission. The alarm restarts only below level 43,
     * where startAlarm creates it, and the music only when no mission is active, since startAlarm
     * released it.
     */
    private void resumeAudio() {
        if(GameState.soundOn) {
            if(Mission.active && alarmSound!=null && currentLevel<43) {
                this.alarmSound.playInBackground();
            }
            if(musicTrack!=null && !Mission.active) {
                this.musicTrack.resume();
            }
        }
    }

    /**
     * Releases the screen. Audio is stopped, positions and the level are cleared, the shared flags
     * are reset and every Assets image loaded for play is set to null. player.reset is called, so
     * the player must already exist, which holds once loading has run.
     */
    public final void deallocate() {
        if(Mission.active) {
            stopAlarm();
        }else if(musicTrack!=null){
            musicTrack.stop();
            musicTrack.release();
        }
        // The static joystick points are nulled further down as well, so a screen used after this
        // must load again through state 55.
        this.touchPos = null;
        this.controlsButtonPos = null;
        this.replayButtonPos = null;
        this.quitButtonPos = null;
        this.resumeButtonPos = null;
        this.quitMenuPos = null;
        this.replayMenuPos = null;
        this.punchButtonPos = null;
        this.activeButtonPos = null;
        this.controllerDownPos = null;
        this.controllerUpPos = null;
        this.controllerRightPos = null;
        this.controllerLeftPos = null;
        this.tips = null;
        this.loadProgress = 0;
        GameObjects.list.clear();
        this.buttonHeld = false;
        this.map = null;
        Trigger.triggered = false;
        Switch.pressed = false;
        Mission.active = false;
        GameScreen.leftHeld = false;
        GameScreen.downHeld = false;
        GameScreen.rightHeld = false;
        GameScreen.upHeld = false;
        this.buttonHeld = false;
        this.objects = null;
        this.player.reset();
        Assets.cameraOff = null;
        Assets.stillCameraRight = null;
        Assets.walls = null;
        Assets.bullet = null;
        Assets.cameraOffButton = null;
        Assets.laserOffButton = null;
        Assets.key = null;
        Assets.door = null;
        Assets.home = null;
        Assets.joystickRing = null;
        Assets.controllerPunchRed = null;
        Assets.controllerPunch = null;
        Assets.controllerTouched = null;
        Assets.controllerDown = null;
        Assets.controllerUp = null;
        Assets.controllerRight = null;
        Assets.controllerLeft = null;
        Assets.joystickCircle = null;
        Assets.tap = null;
        Assets.dpad = null;
        Assets.joystick = null;
        Assets.controllerSettingReposition = null;
        Assets.controls = null;
        Assets.tick = null;
        Assets.pause = null;
        Assets.laserOffV = null;
        Assets.laserV = null;
        Assets.laserOffH = null;
        Assets.laserH = null;
        Assets.quit = null;
        Assets.replay = null;
        Assets.resume = null;
        Assets.bars = null;
        Assets.menuBackground = null;
        Assets.pauseBg = null;
        Assets.handcuffed = null;
        Assets.failed = null;
        Assets.thiefLeftRightFrames = null;
        Assets.thiefUpDownFlipped = null;
        Assets.thiefLeftRightMirrored = null;
        Assets.thiefUpDownFrames = null;
        Assets.idleUpFlipped = null;
        Assets.idleUpFrames = null;
        Assets.idleRightFrames = null;
        Assets.idleRightMirrored = null;
        Assets.lookUpFlipped = null;
        Assets.lookRightFrames = null;
        Assets.lookRightMirrored = null;
        Assets.punchUpFlipped = null;
        Assets.punchUpFrames = null;
        Assets.punchRightMirrored = null;
        Assets.punchRightFrames = null;
        Assets.guardFrames = null;
        Assets.policeUpFlipped = null;
        Assets.policeUpFrames = null;
        Assets.policeRightFrames = null;
        Assets.policeRightMirrored = null;
        Assets.cameraFrames = null;
        Assets.policeLieDownRight = null;
        Assets.policeLieDownRightFlipped = null;
        Assets.policeLieDownUpMirrored = null;
        Assets.policeLieDownUp = null;
        Assets.mousePointer = null;
        Assets.map = null;
        Assets.yes = null;
        Assets.pauseControls = null;
        Assets.searchLight = null;
        Assets.punchUpIdleFlipped = null;
        Assets.punchUpIdleFrames = null;
        Assets.punchRightIdleMirrored = null;
        Assets.punchRightIdleFrames = null;
        Assets.punchEffect = null;
        Assets.policeLookUpFlipped = null;
        Assets.policeLookUpFrames = null;
        Assets.policeRightLookMirrored = null;
        Assets.policeRightLookFrames = null;
        this.playerPos = null;
        this.pointerImage = null;
        this.moveDown = false;
        this.moveUp = false;
        this.moveRight = false;
        this.moveLeft = false;
        this.backButtonPos = null;
        GameScreen.joystickDefaultPos = null;
        GameScreen.joystickInnerPos = null;
        GameScreen.joystickRingPos = null;
        this.backgroundImage = null;
        // The freedom images exist only after the last level, so they are cleared only then.
        if(this.currentLevel == this.finalLevel) {
            this.backImage = null;
            this.freedomImage = null;
        }
    }

    /**
     * Starts the next-level load. The next update sets frameReady, the one after loads the level,
     * and the loading screen can be painted in between.
     */
    public final void startNextLevel() {
        this.loadProgress = 0;
        GameScreen.gameState = 54;
    }

    // steers the player towards the touched point, or punches when the punch button is hit
    private void steerByDrag(final int n, final int touchPointX, final int touchPointY) {
        // Touches on the enlarged punch area punch and return, so they never steer.
        if(touchPointX > this.punchButtonPos.x - (Assets.controllerPunch.width() / 2) && touchPointX < this.punchButtonPos.x + ((Assets.controllerPunch.width() * 3) /2) && touchPointY > this.punchButtonPos.y - (Assets.controllerPunch.width()/2) && touchPointY < this.punchButtonPos.y + ((Assets.controllerPunch.height() * 3) / 2)) {
           this.punchTouchId = n;
           this.buttonHeld = true;
           this.activeButtonPos = this.punchButtonPos;
           GameScreen.instance.player.punch();
           return;
       }
       // Direction runs from the player's screen position to the touch. Screen y grows downward,
       // so 90 degrees points down and 270 up.
       this.controllerTouchId = n;
       final IntPoint start  = this.player.position;
       final IntPoint end = this.touchPos;
       final Vector2f startVec = new Vector2f(start.x,start.y);
       final Vector2f endVec = new Vector2f(end.x,end.y);
       final Vector2f diff = Vector2f.difference(endVec, startVec);
       diff.normalize();
       int finalAngle = 0;
       // A vertical vector would divide by zero in the slope below, so its angle is set directly:
       // 270 (up) when y is negative, else 90 (down).
       if(diff.x == 0.0f) {
           finalAngle = diff.y < 0.0f ? 270 : 90;
       }else {
           // The code below treats this result as the angle between the vector and the x axis
           // regardless of sign, and moves it into the quadrant given by the signs of diff.
           finalAngle = MathUtil.angleDegrees(Math.abs(diff.y / diff.x));
       }
       // x negative with y positive gives 180 minus the angle; both negative gives 180 plus it; x
       // positive with y negative gives 360 minus it.
       if(diff.x < 0.0f && diff.y > 0.0f) {
           finalAngle = 180 - finalAngle;
       }else if(diff.x < 0.0f && diff.y < 0.0f) {
           finalAngle += 180;
       }else if(diff.x > 0.0f && diff.y < 0.0f) {
           finalAngle = 360 - finalAngle;
       }
       final int angle = finalAngle;
       // Four sectors: above 45 and below 135 steers down, 135 up to 225 left, 225 up to 315 up,
       // and the rest right, so 45 steers right. A touch straight above the player gives 270 and
       // steers up.
       if(angle > 45 && angle < 135) {
           GameScreen.instance.player.steerDown();
       }else if(angle >= 135 && angle < 225) {
           GameScreen.instance.player.steerLeft();
       }else if(angle >= 225 && angle < 315) {
           GameScreen.instance.player.steerUp();
       }else if((angle >= 315 && angle < 360)||(angle >= 0 && angle <= 45)) {
           GameScreen.instance.player.steerRight();
       }
    }

    /**
     * Starts the mission alarm below level 43 in place of the gameplay music, which is stopped and
     * released. At level 43 and above nothing changes.
     */
    public final void startAlarm() {

        if(currentLevel < 43) {
            if(musicTrack != null) {
                musicTrack.stop();
                musicTrack.release();
            }
            try{
                // Created even with sound off and played only with sound on; stopAlarm later stops
                // and unloads it either way.
                alarmSound = new SoundPlayer("/sound/alarm.wav",-1);
            }catch(Exception ex) {ex.printStackTrace();}
            if(GameState.soundOn && alarmSound != null) {
                this.alarmSound.playInBackground();
            }
        }
    }

    /**
     * The alarm is unloaded even when sound is off, because startAlarm creates it either way.
     */
    private void stopAlarm() {
        if(alarmSound != null) {
            this.alarmSound.stopInBackground();
            this.alarmSound.unload();
        }
    }
}
