/*
 * Runs one play session as a state machine held in state: loading, play, pause, control layout,
 * clear, fail, score and final screens. Each frame, update() advances the logic for the current
 * state and paint() draws it with the same state switch. The input handlers mostly set request
 * flags such as restartRequested or quitRequested, and update() acts on them on a later frame,
 * often after the menu elements have slid back off screen. Work is shared through static
 * LevelAssets images and positions, GameSettings counters, SoundManager and the World popup list.
 * Loading takes two update calls, and the screen then waits for a press before startGame()
 * switches to play.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.MapReader;
import com.taltavik.platform.Music;
import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.SoundPlayer;
import com.taltavik.platform.Sprite;
import com.taltavik.platform.Storage;
import com.taltavik.platform.Utility;

import javax.microedition.lcdui.Graphics;

/**
 * Implements Runnable only so that saveTouchLayout can start a thread whose run() writes the
 * dragged button positions to Storage while the pause menu opens.
 */
public final class GameScreen extends View implements Runnable {
    /**
     * The screen-state values are only compared for equality and never ordered. The constructor
     * starts every instance in LOADING_SCREEN.
     */
    private static final int LOADING_SCREEN = 404;
    private static final int GAME = 400;
    private static final int PAUSE_MENU = 401;
    private static final int SCORE_SCREEN = 402;
    /**
     * CLEAR_SCREEN is package-visible, unlike the other states, so other classes in the package
     * can refer to it.
     */
    static final int CLEAR_SCREEN = 403;
    private static final int FAIL_SCREEN = 406;
    private static final int CONTROL_SETTING = 405;
    private static final int WAIT_A_PRESS = 407;
    private static final int FINAL_SCREEN = 408;

    /**
     * gameMode is static and is read in the constructor, so it must be set before a GameScreen is
     * built. dispose() sets it back to 0.
     */
    static final int MODE_LEVELS = 601;
    static final int MODE_SURVIVAL = 602;

    public World world;
    public Background background;
    public Layout layout;
    public static int gameMode;
    /**
     * These labels are static and shared across instances. updateStarsLabel rewrites starsLabel on
     * every paint of the clear and fail screens.
     */
    public static String trophiesLabel = "ALL TROPHIES";
    public static String noFallLabel = "NO FALL";
    public static String starsLabel = "70%/80%";
    private String dragHint = "DRAG THE BUTTONS";
    private String anywhereHint = "ANYWHERE ON THE SCREEN";
    /**
     * The scroll values are written together by saveCheckpoint and read back together by
     * restoreCheckpoint. They hold nothing meaningful until placeAtSpawn has run once.
     */
    private int savedBgScrollX;
    private float savedBgScrollY;
    private int savedScrollX;
    private int savedScrollY;
    /**
     * The current screen state. It is one of the int constants above, and each of update, paint
     * and the input handlers branches on it.
     */
    public int state;
    /**
     * Set by computeStars, one flag per award. updateClearScreen clears each flag as its star is
     * revealed, so a flag being true means that award has been earned but not yet shown.
     */
    private boolean allTrophiesEarned;
    private boolean starsPercentEarned;
    /**
     * The number of awards earned on the clear screen, from 0 to 3. It is the upper bound that
     * revealedStars is clamped to.
     */
    private int earnedStars;
    /**
     * Each slot image starts as the matching "lost" image in computeStars. It switches to the
     * earned image when its star is revealed.
     */
    private Bitmap starSlotImage;
    private Bitmap headSlotImage;
    private Bitmap trophySlotImage;
    private Point2D overlayPt;
    /**
     * slideSpeed is used only by the pause menu and listSlideSpeed by the clear, fail and score
     * screens. update assigns each one on every frame of its state before using it.
     */
    private float slideSpeed;
    private float listSlideSpeed;
    private Point2D pauseResumePt;
    private Point2D pauseRestartPt;
    private Point2D pauseQuitPt;
    private Point2D controlButtonPt;
    /**
     * nextLevelRequested and the other request flags are raised by taps or keys. update consumes
     * them on the following frames of the matching state.
     */
    private boolean pauseEntering;
    private boolean nextLevelRequested;
    private boolean restartRequested;
    private Point2D clearMsgPt;
    private Point2D trophyPt;
    private Point2D trophyTextPt;
    private Point2D headPt;
    private Point2D noFallTextPt;
    private Point2D starPt;
    private Point2D starsTextPt;
    private Point2D[] clearStarPts;
    private Point2D clearRestartPt;
    private Point2D clearNextPt;
    private Point2D clearQuitPt;
    private boolean resumeRequested;
    private boolean quitRequested;
    private boolean clearEntering;
    private Point2D gameOverQuitPt;
    private Point2D gameOverRestartPt;
    private Point2D gameOverScoreboardPt;
    private Point2D scoreTextPt;
    private Point2D userNameTextPt;
    private Point2D failMsgPt;
    private Point2D failRestartPt;
    private Point2D failQuitPt;
    private boolean jumpPressed;
    private boolean forwardPressed;
    /**
     * Stays true for the life of this instance once the first level has loaded. Later loads skip
     * LevelCache, font, player-bitmap and World creation, and they fill the loading bar faster.
     */
    private boolean playerAssetsLoaded;
    /**
     * Stops update from running the load again after it has finished. Moving to the next level
     * sets it back to false.
     */
    private boolean loadComplete;
    /**
     * Geometry of the loading bar in pixels, computed by initLoadingBar. The inner values describe
     * the white fill area inside the black bar.
     */
    private int barX;
    private int barY;
    private int barHeight;
    private int barWidth;
    private int barInnerX;
    private int barInnerY;
    private int barInnerW;
    private int barInnerH;
    private boolean scoreEntering;
    private Point2D showRankPt;
    /**
     * Result and pause elements move 25 units per update frame in the pause menu and 22 on the
     * clear, fail and score screens.
     */
    private float fastSlideSpeed = 25.0F;
    private float slowSlideSpeed = 22.0F;
    public Player player;
    private Point2D postOnFbPt;
    public Music bgMusic;
    private boolean controlsRequested;
    private boolean forwardDragging;
    private boolean jumpDragging;
    /**
     * The pointer ids that grabbed the forward and jump buttons in CONTROL_SETTING. A drag event
     * moves a button only when its pointer id matches.
     */
    private int forwardPointerId;
    private int jumpPointerId;
    /**
     * How many earned stars the clear screen has revealed so far. computeStars resets it to 0, and
     * it never exceeds earnedStars.
     */
    private int revealedStars;
    private boolean starAnimStarted;
    private boolean failEntering;
    /**
     * Index into loadingFrames for the character shown on the loading bar. It is chosen again by
     * Utility.randomInt(4) whenever a loading screen starts.
     */
    private int loadingFrame = 0;
    /**
     * Timestamp in milliseconds of the last star reveal. updateClearScreen reveals the next star
     * once more than 500 ms have passed since this time.
     */
    private long lastStarTime;
    private boolean starTimerStarted;
    /**
     * Each row is one tip and each string in it is one line of that tip. tipIndex selects the row
     * to show.
     */
    private String[][] tipLines;
    private Font hudFont;
    private int tipIndex;
    private boolean noFallEarned;
    private Font allTrophiesFont;
    private Font noFallFont;
    private Font starsFont;
    public boolean highScoreShown;
    private Bitmap finalScreenImage;
    private Point2D finalScreenPt;
    private Bitmap backToMenuImage;
    private Bitmap playSurvivalImage;
    private Point2D playSurvivalPt;
    private Point2D backToMenuPt;
    private Sprite[] loadingFrames;
    /**
     * loadingProgress is a percentage that paint advances. loadingTarget becomes 100 when update
     * finishes loading. progressWidth is the filled width in pixels that is derived from
     * loadingProgress.
     */
    private float progressWidth;
    private float loadingProgress;
    private int loadingTarget;
    private Bitmap loadingBarImage;
    private Bitmap loadingOuterImage;
    private Point2D progressPt;
    private Point2D progressOuterPt;
    /**
     * Set by a tap on the scoreboard. update clears it before showing the name prompt, so one tap
     * gives one prompt.
     */
    private boolean changeNameRequested;
    private int displayedScore;
    private boolean showRankRequested;
    /**
     * Makes sure the automatic name prompt on the score screen runs at most once per game over.
     * showGameOver resets it.
     */
    private boolean nameAsked;
    /**
     * Static and created during the first level load. It is shared by the clear and fail screen
     * labels, and dispose() sets it to null.
     */
    static Font headingFont;
    /**
     * The menu-ready flags block taps on the clear, fail and score screens until their last button
     * has reached its on-screen position.
     */
    private boolean clearMenuReady;
    private boolean failMenuReady;
    private boolean scoreMenuReady;
    /**
     * pulse swings between -1 and 1 in steps of 0.1 during play. pulseTotal adds up every value.
     * All three fields are static, so they carry over between instances.
     */
    private static float pulse = 0.0F;
    private static float pulseStep = 1.0F;
    private static float pulseTotal;

    /**
     * Builds only what the loading screen needs. The map, world, sounds and menu positions are
     * loaded later, by the second update call in LOADING_SCREEN.
     */
    public GameScreen() {
        GameManager.gameScreenActive = true;

        // The tips depend on gameMode as it is at construction time. Any mode other than
        // MODE_LEVELS gets the single survival scoring table.
        if (gameMode == MODE_LEVELS) {
            tipLines = new String[][]{
                    {"Try to collect all trophies in a map"},
                    {"Press jump again in the air to perform", "a trick"},
                    {"Collect at least 80% of stars in a level", "to get an achievement star"},
                    {"Use spring to reach upper areas"},
                    {"Use jump-stunts to give yourself more time in the air"},
                    {"You can change control positions in the pause menu"},
                    {"Watch out for obstacles"},
                    {"Want a greater challenge?", "Try our endless Survival Mode"},
                    {"You can pass through faded obstacles"},
                    {"To get future updates about this game", "Like us on Facebook"},
                    {"You can post your Survival scores on FB", "& compete with your friends"},
                    {"Visit www.studio.example for more games"}
            };
        } else {
            tipLines = new String[][]{
                    {"STUNT:   10", "STAR:    10", "TROPHY:  100"}
            };
        }

        // A random starting tip is chosen here. update picks a new one each time it moves to the
        // next level.
        tipIndex = Utility.randomInt(tipLines.length);
        loadingFrame = Utility.randomInt(4);
        state = LOADING_SCREEN;

        // These loading-screen images are the only ones loaded up front. startGame sets
        // loadingFrames to null, and it is loaded again before each next-level load.
        loadingFrames = Sprite.loadFrames("/Images/GUI/GamePlayView/loadingkid");
        loadingBarImage = new Bitmap("/Images/GUI/GamePlayView/loadingRectCurve.png");
        loadingOuterImage = new Bitmap("/Images/GUI/GamePlayView/outerRectCurve.png");

        // When headingFont is still null, the three label fonts copy null here. The first level
        // load calls initFonts again right after it creates headingFont.
        initFonts();
        initLoadingBar();
    }

    /**
     * Points all three result labels at headingFont. computeStars may also set them to headingFont
     * for awards that were missed.
     */
    private void initFonts() {
        hudFont = GameManager.gameplayFont;
        allTrophiesFont = headingFont;
        noFallFont = headingFont;
        starsFont = headingFont;
    }

    /**
     * The bar runs from percentOfWidth(10) to percentOfWidth(90). The inner fill starts
     * percentOfWidth(1) to the right of the bar's left edge and is that much narrower, so it ends
     * at the bar's right edge. Vertically, the fill is moved down by percentOfHeight(1) and made
     * shorter by percentOfHeight(2), which leaves an equal margin above and below it.
     */
    private void initLoadingBar() {
        barX = GameManager.percentOfWidth(10.0F);
        barY = GameManager.percentOfHeight(60.0F);
        barHeight = GameManager.percentOfHeight(4.0F);
        barWidth = GameManager.percentOfWidth(90.0F) - barX;
        barInnerX = barX + GameManager.percentOfWidth(1.0F);
        barInnerY = barY + GameManager.percentOfHeight(1.0F);
        barInnerW = barWidth - GameManager.percentOfWidth(1.0F);
        barInnerH = barHeight - GameManager.percentOfHeight(2.0F);

        progressPt = new Point2D();
        // progressWidth may still hold a value from an earlier load when startGame calls this
        // method. That does no harm, because paint recomputes progressWidth and progressPt.x on
        // every loading frame before it draws.
        progressPt.x = barInnerX + progressWidth;
        progressPt.y = barInnerY;

        progressOuterPt = new Point2D();
        // The outer end image is anchored at the bar's right edge and its top.
        progressOuterPt.x = barX + barWidth;
        progressOuterPt.y = barY;
    }

    @Override
    public void update() {
        // The Selector cursor runs on every screen except play. The same rule applies in paint and
        // onKeyPressed.
        if (state != GAME) {
            Selector.update();
        }

        // Loading screen
        if (state == LOADING_SCREEN && !loadComplete) {
            // The first call only raises Screen.loadRequested, starts the platform loading
            // indicator and returns. The real load therefore runs on the next update call.
            if (!Screen.loadRequested) {
                Screen.loadRequested = true;
                Utility.beginLoading();
                return;
            }

            System.out.println("Loading level...");
            try {
                layout = new Layout(this, GameSettings.mapColumns, GameSettings.mapRows);
                // The map file name comes from the level number. For example, level 7 reads
                // "/Maps/newlevel7.dat".
                String mapPath = "/Maps/newlevel" + GameSettings.level + ".dat";
                System.out.println("Loading Map: " + mapPath);
                layout.tiles = MapReader.read(mapPath, Layout.columns, Layout.rows);
                layout.scrollX = 0;
                layout.scrollY = 0;
                // Map size in pixels is the tile count times the tile size. For example, 200
                // columns of 32 px tiles give a pixelWidth of 6400.
                layout.pixelWidth = Layout.columns * Layout.tileSize;
                layout.pixelHeight = Layout.rows * Layout.tileSize;

                // GameSettings is reset before the star and trophy totals are counted, so the
                // totals set just after the reset are kept.
                GameSettings.reset();
                // 448: star tiles, 462: trophy tiles
                GameSettings.totalStars = layout.countTiles(448);
                GameSettings.totalTrophies = layout.countTiles(462);

                // Player bitmaps, fonts, World and the player are created only for the first
                // level of this screen. Moving to the next level reuses them, and only the map,
                // tiles, background and sounds are reloaded.
                if (!playerAssetsLoaded) {
                    LevelCache.create();
                }
                // Tile and object images are loaded for the ids that this map actually uses, on
                // every load, including next-level loads that reuse the player assets.
                LevelAssets.loadMapTiles(layout.getTileIds());
                LevelAssets.loadObjectImages(layout.getObjectIds());

                // Levels 0 to 60 each use one of the background images. Any other level number
                // leaves background null.
                switch (GameSettings.level) {
                    case 0:
                        background = new Background("Images/Backgrounds/10.png", this);
                        break;
                    case 1:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 2:
                        background = new Background("Images/Backgrounds/10.png", this);
                        break;
                    case 3:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 4:
                        background = new Background("Images/Backgrounds/11.png", this);
                        break;
                    case 5:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 6:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 7:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 8:
                        background = new Background("Images/Backgrounds/10.png", this);
                        break;
                    case 9:
                        background = new Background("Images/Backgrounds/3.png", this);
                        break;
                    case 10:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 11:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 12:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 13:
                        background = new Background("Images/Backgrounds/4.png", this);
                        break;
                    case 14:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 15:
                        background = new Background("Images/Backgrounds/3.png", this);
                        break;
                    case 16:
                        background = new Background("Images/Backgrounds/2.png", this);
                        break;
                    case 17:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 18:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 19:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 20:
                        background = new Background("Images/Backgrounds/11.png", this);
                        break;
                    case 21:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 22:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 23:
                        background = new Background("Images/Backgrounds/4.png", this);
                        break;
                    case 24:
                        background = new Background("Images/Backgrounds/3.png", this);
                        break;
                    case 25:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 26:
                        background = new Background("Images/Backgrounds/10.png", this);
                        break;
                    case 27:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 28:
                        background = new Background("Images/Backgrounds/4.png", this);
                        break;
                    case 29:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 30:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 31:
                        background = new Background("Images/Backgrounds/3.png", this);
                        break;
                    case 32:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 33:
                        background = new Background("Images/Backgrounds/2.png", this);
                        break;
                    case 34:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 35:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 36:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 37:
                        background = new Background("Images/Backgrounds/3.png", this);
                        break;
                    case 38:
                        background = new Background("Images/Backgrounds/10.png", this);
                        break;
                    case 39:
                        background = new Background("Images/Backgrounds/4.png", this);
                        break;
                    case 40:
                        background = new Background("Images/Backgrounds/10.png", this);
                        break;
                    case 41:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 42:
                        background = new Background("Images/Backgrounds/3.png", this);
                        break;
                    case 43:
                        background = new Background("Images/Backgrounds/2.png", this);
                        break;
                    case 44:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 45:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 46:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 47:
                        background = new Background("Images/Backgrounds/3.png", this);
                        break;
                    case 48:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 49:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 50:
                        background = new Background("Images/Backgrounds/4.png", this);
                        break;
                    case 51:
                        background = new Background("Images/Backgrounds/11.png", this);
                        break;
                    case 52:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 53:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    case 54:
                        background = new Background("Images/Backgrounds/9.png", this);
                        break;
                    case 55:
                        background = new Background("Images/Backgrounds/4.png", this);
                        break;
                    case 56:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 57:
                        background = new Background("Images/Backgrounds/11.png", this);
                        break;
                    case 58:
                        background = new Background("Images/Backgrounds/8.png", this);
                        break;
                    case 59:
                        background = new Background("Images/Backgrounds/10.png", this);
                        break;
                    case 60:
                        background = new Background("Images/Backgrounds/7.png", this);
                        break;
                    default:
                        background = null;
                        break;
                }

                // Order matters inside this block. headingFont is created before initFonts copies
                // it into the label fonts, and player is taken from the World only after the World
                // has been built.
                if (!playerAssetsLoaded) {
                    headingFont = new Font("/Fonts/heading_about");
                    initFonts();
                    LevelAssets.loadPlayerBitmaps();
                    LevelAssets.initHudPositions();
                    world = new World(this);

                    // The popup font depends on the mode: the checkpoint font in level mode and
                    // the gameplay font otherwise. The survival high-score popup in update
                    // switches it to the checkpoint font as well.
                    if (gameMode == MODE_LEVELS)
                        World.popupList.messageFont = GameManager.checkpointFont;
                    else
                        World.popupList.messageFont = GameManager.gameplayFont;

                    player = world.player;
                    playerAssetsLoaded = true;
                }

                // Audio failures are caught and printed, and loading continues without stopping.
                // If the Music constructor throws, no new track is created, and a failure in
                // SoundManager.loadSounds only skips the sound effects.
                try {
                    if (GameManager.soundEnabled) {
                        try {
                            // The track number from Utility.random(1, 3) is appended to the path,
                            // so each level load may pick a different gameplay track.
                            bgMusic = new Music(100,
                                    "/Audio/Gameplay/gameplay" + Utility.random(1, 3), -1);
                        } catch (Exception e) {
                            System.out.println("Caught Exception: gameplayMusic");
                        }
                    }
                    SoundManager.loadSounds();
                } catch (Throwable e) {
                    System.out.println("ERROR CAUGHT: ");
                    e.printStackTrace();
                }

                // New holder points are created on every load. openPauseMenu, prepareClearScreen,
                // showFailScreen and showGameOver copy offscreen positions into them and need them
                // to exist.
                pauseResumePt = new Point2D();
                pauseRestartPt = new Point2D();
                pauseQuitPt = new Point2D();
                controlButtonPt = new Point2D();
                overlayPt = new Point2D();
                clearMsgPt = new Point2D();
                trophyPt = new Point2D();
                trophyTextPt = new Point2D();
                headPt = new Point2D();
                noFallTextPt = new Point2D();
                starPt = new Point2D();
                starsTextPt = new Point2D();
                clearStarPts = new Point2D[3];
                clearStarPts[0] = new Point2D();
                clearStarPts[1] = new Point2D();
                clearStarPts[2] = new Point2D();
                clearRestartPt = new Point2D();
                clearNextPt = new Point2D();
                clearQuitPt = new Point2D();
                gameOverQuitPt = new Point2D();
                gameOverRestartPt = new Point2D();
                gameOverScoreboardPt = new Point2D();
                scoreTextPt = new Point2D();
                userNameTextPt = new Point2D();
                showRankPt = new Point2D();
                postOnFbPt = new Point2D();
                failMsgPt = new Point2D();
                failRestartPt = new Point2D();
                failQuitPt = new Point2D();

                // placeAtSpawn needs layout.tiles and player, which is why it runs only after the
                // map and the World are in place.
                placeAtSpawn();
                LevelAssets.unloadClearScreen();
                LevelAssets.unloadFailScreen();
                LevelAssets.unloadGameOverScreen();

                System.gc();
                // loadingTarget 100 lets paint jump the bar from 95 to 100, which enables the
                // continue prompt. Clearing Screen.loadRequested makes the next level load go
                // through the two-step start again.
                loadingTarget = 100;
                Screen.loadRequested = false;
                Utility.endLoading();
                loadComplete = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // After loading completes, the state stays LOADING_SCREEN with loadComplete true. None of
        // the branches below match that, so update does nothing until a press calls startGame.
        if (state == GAME) {
            if (gameMode == MODE_SURVIVAL && player.sprite.state != Player.DIE) {
                // The high-score popup appears at most once per run: only when a stored top score
                // exists (it is not 0) and the live score has passed it. restartLevel and dispose
                // clear highScoreShown.
                if (GameSettings.score > GameManager.topScore
                        && GameManager.topScore != 0
                        && !highScoreShown) {

                    SoundManager.play(SoundId.HIGH_SCORE);
                    World.popupList.messageFont = GameManager.checkpointFont;
                    showMessage("HIGHSCORE", GameManager.percentOfWidth(60.0F), GameManager.percentOfHeight(50.0F), false, 1200);
                    highScoreShown = true;
                }

                // Survival score grows by 0.0045 times forwardSpeed on each frame. For example, at
                // forwardSpeed 10 it gains 0.045 per frame, which is about one point every 22
                // frames.
                GameSettings.score += 0.0045F * player.forwardSpeed;

                // State 11 zeroes the score every frame. Elsewhere in this class the same
                // value routes jump input to a stunt.
                if (player.sprite.state == Player.SPAWN)
                    GameSettings.score = 0.0F;
            }

            // pulse moves by 0.1 per frame, and its direction flips once it leaves the range -1 to
            // 1. For example, 0.95 becomes 1.05, the step turns negative, the clamp sets pulse to
            // 1.0, and the next frame gives 0.9.
            if ((pulse += 0.1F * pulseStep) < -1.0F || pulse > 1.0F) {
                pulseStep = -pulseStep;
            }

            pulse = MathUtil.clamp(pulse, -1.0F, 1.0F);
            pulseTotal += pulse;

            // The World updates only in the play state, so every menu and result screen draws a
            // frozen world behind its overlay.
            world.update();
            return;
        }

        if (state == PAUSE_MENU) {
            slideSpeed = fastSlideSpeed;

            // While the menu is entering, every element moves toward its on-screen position and
            // update returns early. Request flags therefore wait until requestResume, requestQuit,
            // a restart tap or the control tap clears pauseEntering.
            if (pauseEntering) {
                overlayPt = Point2D.moveTowards(overlayPt,
                        LevelAssets.zeroPos, slideSpeed);

                pauseResumePt = Point2D.moveTowards(pauseResumePt,
                        LevelAssets.pauseResumePos, slideSpeed);

                pauseRestartPt = Point2D.moveTowards(pauseRestartPt,
                        LevelAssets.pauseRestartPos, slideSpeed);

                pauseQuitPt = Point2D.moveTowards(pauseQuitPt,
                        LevelAssets.pauseQuitPos, slideSpeed);

                controlButtonPt = Point2D.moveTowards(controlButtonPt,
                        LevelAssets.controlButtonPos, slideSpeed);

                return;
            }

            // The restart waits for the slide-out to finish. Only the overlay's arrival at
            // offscreenOffsetPos is checked, and then the pause assets are freed, while the
            // background image and the sounds that openPauseMenu released are restored before the
            // level restarts.
            if (restartRequested) {
                updatePauseButtons();

                if (overlayPt.equalsPoint(LevelAssets.offscreenOffsetPos)) {
                    LevelAssets.unloadPauseScreen();
                    System.gc();
                    background.reloadImage();

                    try {
                        SoundManager.loadSounds();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    restartLevel();
                    state = GAME;
                    return;
                }
            } else if (resumeRequested || quitRequested || controlsRequested) {
                // Quit leaves at once, with no slide-out.
                if (quitRequested) {
                    // back to the menu
                    GameManager.setView(201);
                    return;
                }

                // Controls moves the pause elements one step and switches state at once. The
                // background image is reloaded because CONTROL_SETTING draws the background, and
                // openPauseMenu had unloaded it.
                if (controlsRequested) {
                    updatePauseButtons();
                    forwardDragging = false;
                    jumpDragging = false;
                    background.reloadImage();
                    state = CONTROL_SETTING;
                    return;
                }

                // Resume uses the same slide-out as restart. It then reloads the sounds and the
                // background image that openPauseMenu freed, and a failure while loading sounds is
                // ignored without any message.
                updatePauseButtons();

                if (overlayPt.equalsPoint(LevelAssets.offscreenOffsetPos)) {
                    LevelAssets.unloadPauseScreen();

                    try {
                        SoundManager.loadSounds();
                    } catch (Throwable e) {
                    }

                    background.reloadImage();
                    state = GAME;
                    return;
                }
            }
        } else if (state == CLEAR_SCREEN) {
            listSlideSpeed = slowSlideSpeed;

            if (clearEntering) {
                updateClearScreen();
                return;
            }

            if (nextLevelRequested) {
                // Level 60 is the last level, so "next" leads to the final screen instead of a new
                // load. The two buttons are centered vertically on percentOfHeight(80), with the
                // survival button at the left margin and the menu button right-aligned the same
                // distance from the right edge.
                if (GameSettings.level == 60) {
                    LevelAssets.unloadClearScreen();
                    SoundManager.unloadSounds();
                    System.gc();

                    finalScreenImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/finalscreen.png");
                    backToMenuImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/backtomenu.png");
                    playSurvivalImage = new Bitmap("/Images/GUI/GamePlayView/ClearScreen/playsurvival");
                    finalScreenPt = new Point2D(0, 0);

                    int buttonY = GameManager.percentOfHeight(80.0F);
                    int margin = GameManager.percentOfWidth(5.0F);
                    playSurvivalPt = new Point2D();
                    playSurvivalPt.y = buttonY - playSurvivalImage.getHeight() / 2;
                    playSurvivalPt.x = margin;
                    backToMenuPt = new Point2D();
                    // Right-aligns the menu button. For example, a 240 px screen, an 80 px image
                    // and a 12 px margin give x = 240 - 80 - 12 = 148.
                    backToMenuPt.x = Screen.width - backToMenuImage.getWidth() - margin;
                    backToMenuPt.y = buttonY - backToMenuImage.getHeight() / 2;

                    state = FINAL_SCREEN;
                    return;
                }

                // Going to the next level frees the clear screen and sounds, closes the music and
                // rebuilds the loading screen. playerAssetsLoaded stays true, so the player assets are
                // kept.
                LevelAssets.unloadClearScreen();
                SoundManager.unloadSounds();
                System.gc();
                GameSettings.setLevel(GameSettings.level + 1);

                // The old track is closed here, and the next load creates a fresh Music when sound
                // is enabled.
                if (GameManager.soundEnabled && bgMusic != null) {
                    bgMusic.stop();
                    bgMusic.close();
                    bgMusic = null;
                }

                World.removeAllButPlayer();
                // These resets send update back through the full two-step load on the next frames.
                // loadingProgress already went back to 0 in startGame, so the bar refills from
                // empty.
                loadingTarget = 0;
                loadComplete = false;
                tipIndex = Utility.randomInt(tipLines.length);
                background.dispose();
                background = null;
                // startGame set loadingFrames to null, so the loading character frames must be
                // loaded again before the loading screen paints.
                loadingFrames = Sprite.loadFrames("/Images/GUI/GamePlayView/loadingkid");
                loadingFrame = Utility.randomInt(4);
                System.gc();
                state = LOADING_SCREEN;
                return;
            }

            // Restarting from the clear screen restores the background image and sounds that
            // computeStars released, after it frees the clear-screen assets.
            if (restartRequested) {
                restartLevel();
                LevelAssets.unloadClearScreen();
                SoundManager.unloadSounds();
                System.gc();
                background.reloadImage();

                try {
                    SoundManager.loadSounds();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                state = GAME;
                return;
            }

            if (quitRequested) {
                GameManager.setView(201);
                return;
            }
        } else if (state == SCORE_SCREEN) {
            listSlideSpeed = slowSlideSpeed;

            // The overlay, name, score and scoreboard move together. The buttons start moving only
            // after the overlay has arrived, and the menu becomes ready once the post button
            // reaches its position.
            if (scoreEntering) {
                overlayPt = Point2D.moveTowards(overlayPt,
                        LevelAssets.zeroPos, listSlideSpeed);

                userNameTextPt = Point2D.moveTowards(userNameTextPt,
                        LevelAssets.userNameTextPos, listSlideSpeed);

                scoreTextPt = Point2D.moveTowards(scoreTextPt,
                        LevelAssets.scoreTextPos, listSlideSpeed);

                gameOverScoreboardPt = Point2D.moveTowards(gameOverScoreboardPt,
                        LevelAssets.gameOverScoreboardPos, listSlideSpeed);

                if (overlayPt.equalsPoint(LevelAssets.zeroPos)) {
                    gameOverRestartPt = Point2D.moveTowards(gameOverRestartPt,
                            LevelAssets.gameOverRestartPos, listSlideSpeed);

                    gameOverQuitPt = Point2D.moveTowards(gameOverQuitPt,
                            LevelAssets.gameOverQuitPos, listSlideSpeed);

                    showRankPt = Point2D.moveTowards(showRankPt,
                            LevelAssets.showRankPos, listSlideSpeed);

                    postOnFbPt = Point2D.moveTowards(postOnFbPt,
                            LevelAssets.postOnFbPos, listSlideSpeed);

                    if (postOnFbPt.equalsPoint(LevelAssets.postOnFbPos)) {
                        scoreMenuReady = true;
                    }

                    // The automatic prompt appears only while the stored name is still the default
                    // one. Input longer than 8 characters is cut, so "Skateboarder" becomes
                    // "Skateboa". A blank name, or one equal to the current name ignoring case,
                    // changes nothing. An accepted name also saves the current score as the top
                    // score.
                    if (!nameAsked) {
                        String name;
                        // Ask for a name while the default one is still in use
                        if (GameManager.userName.equals("player")
                                && (name = GameMIDlet.instance.getUserInput("Enter your name [max 8 letters]")) != null) {
                            if (name.length() > 8)
                                name = name.substring(0, 8);

                            if (!GameManager.userName.trim().toLowerCase().equals(name.toLowerCase())
                                    && !name.trim().equals("")) {

                                GameManager.userName = name;
                                GameManager.saveUserName();
                                GameManager.saveScore((int) GameSettings.score);
                                GameManager.topScore = (int) GameSettings.score;
                                refreshName();
                            }
                        }
                        nameAsked = true;
                    }
                }
                // Returning here on every entering frame means that quit, restart and rank are
                // handled only after a tap clears scoreEntering.
                return;
            }

            if (quitRequested) {
                GameManager.setView(201);
                return;
            }

            // Sounds and the background image are restored because computeScore released them
            // before the score screen.
            if (restartRequested) {
                LevelAssets.unloadGameOverScreen();
                System.gc();

                try {
                    SoundManager.loadSounds();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                background.reloadImage();
                restartLevel();
                state = GAME;
                return;
            }

            // The rules are the same as for the automatic prompt. The flag is cleared first so the
            // prompt does not repeat, and refreshName sets scoreEntering again once a name is
            // accepted.
            if (changeNameRequested) {
                System.out.println("Select Change name");
                changeNameRequested = false;
                GameManager.playClick();
                String name = GameMIDlet.instance.getUserInput("Enter your name [max 8 letters]");

                if (name != null) {
                    if (name.length() > 8)
                        name = name.substring(0, 8);

                    if (!GameManager.userName.trim().toLowerCase().equals(name.toLowerCase())
                            && !name.trim().equals("")) {

                        GameManager.userName = name;
                        GameManager.saveUserName();
                        GameManager.saveScore((int) GameSettings.score);
                        GameManager.topScore = (int) GameSettings.score;
                        refreshName();
                    }
                }
                return;
            }

            if (showRankRequested) {
                showRankRequested = false;
                GameManager.playClick();
                // rankings
                GameManager.setView(207);
                return;
            }
        } else if (state == FAIL_SCREEN) {
            listSlideSpeed = slowSlideSpeed;

            if (failEntering) {
                updateFailScreen();
                return;
            }

            // Restarting from the fail screen restores the background image and sounds that
            // showFailScreen released.
            if (restartRequested) {
                restartLevel();
                LevelAssets.unloadFailScreen();
                SoundManager.unloadSounds();
                System.gc();
                background.reloadImage();

                try {
                    SoundManager.loadSounds();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                state = GAME;
                return;
            }

            if (quitRequested) {
                LevelAssets.unloadFailScreen();
                SoundManager.unloadSounds();
                GameManager.setView(201);
                return;
            }
        }
    }

    /**
     * Every fail element moves toward its target at listSlideSpeed. The restart and quit buttons
     * start only once the overlay has arrived, and taps are accepted once quit reaches its
     * position.
     */
    private void updateFailScreen() {
        for (int i = 0; i < 3; i++) {
            clearStarPts[i] = Point2D.moveTowards(
                    clearStarPts[i], LevelAssets.clearStarPos[i], listSlideSpeed);
        }
        failMsgPt = Point2D.moveTowards(failMsgPt, LevelAssets.failMsgPos, listSlideSpeed);
        trophyPt = Point2D.moveTowards(trophyPt, LevelAssets.trophyPos, listSlideSpeed);
        trophyTextPt = Point2D.moveTowards(trophyTextPt, LevelAssets.allTrophiesTextPos, listSlideSpeed);
        headPt = Point2D.moveTowards(headPt, LevelAssets.headPos, listSlideSpeed);
        noFallTextPt = Point2D.moveTowards(noFallTextPt, LevelAssets.headTextPos, listSlideSpeed);
        starPt = Point2D.moveTowards(starPt, LevelAssets.bigStarPos, listSlideSpeed);
        starsTextPt = Point2D.moveTowards(starsTextPt, LevelAssets.starCountTextPos, listSlideSpeed);
        overlayPt = Point2D.moveTowards(overlayPt, LevelAssets.zeroPos, listSlideSpeed);

        if (overlayPt.equalsPoint(LevelAssets.zeroPos)) {
            failRestartPt = Point2D.moveTowards(failRestartPt, LevelAssets.failRestartPos, listSlideSpeed);
            failQuitPt = Point2D.moveTowards(failQuitPt, LevelAssets.failQuitPos, listSlideSpeed);

            if (failQuitPt.equalsPoint(LevelAssets.failQuitPos)) {
                failMenuReady = true;
            }
        }
    }

    /**
     * Same slide-in pattern as the fail screen. After the quit button arrives, this method also
     * reveals the earned stars one at a time.
     */
    private void updateClearScreen() {
        overlayPt = Point2D.moveTowards(overlayPt, LevelAssets.zeroPos, listSlideSpeed);
        clearMsgPt = Point2D.moveTowards(clearMsgPt, LevelAssets.clearMsgPos, listSlideSpeed);
        trophyPt = Point2D.moveTowards(trophyPt, LevelAssets.trophyPos, listSlideSpeed);
        trophyTextPt = Point2D.moveTowards(trophyTextPt, LevelAssets.allTrophiesTextPos, listSlideSpeed);
        headPt = Point2D.moveTowards(headPt, LevelAssets.headPos, listSlideSpeed);
        noFallTextPt = Point2D.moveTowards(noFallTextPt, LevelAssets.headTextPos, listSlideSpeed);
        starPt = Point2D.moveTowards(starPt, LevelAssets.bigStarPos, listSlideSpeed);
        starsTextPt = Point2D.moveTowards(starsTextPt, LevelAssets.starCountTextPos, listSlideSpeed);

        for (int i = 0; i < 3; i++) {
            clearStarPts[i] = Point2D.moveTowards(
                    clearStarPts[i], LevelAssets.clearStarPos[i], listSlideSpeed);
        }

        if (overlayPt.equalsPoint(LevelAssets.zeroPos)) {
            clearRestartPt = Point2D.moveTowards(clearRestartPt, LevelAssets.clearRestartPos, listSlideSpeed);
            clearNextPt = Point2D.moveTowards(clearNextPt, LevelAssets.clearNextPos, listSlideSpeed);
            clearQuitPt = Point2D.moveTowards(clearQuitPt, LevelAssets.clearQuitPos, listSlideSpeed);

            if (clearQuitPt.equalsPoint(LevelAssets.clearQuitPos)) {
                clearMenuReady = true;

                if (GameManager.soundEnabled && !starAnimStarted) {
                    starAnimStarted = true;
                }

                // The reveal timer starts the first time the buttons have all arrived.
                // starTimerStarted is not cleared anywhere in this class.
                if (!starTimerStarted) {
                    lastStarTime = System.currentTimeMillis();
                    starTimerStarted = true;
                }

                // Reveal one earned star every half second
                if (System.currentTimeMillis() - lastStarTime > 500L) {
                    revealedStars++;

                    // Clamping keeps revealedStars within clearStarPts (length 3) for the paint
                    // loops.
                    if (revealedStars > earnedStars) {
                        revealedStars = earnedStars;
                        return;
                    }

                    // The reveal order is fixed: star percentage first, then trophies, then
                    // no-fall, whatever order the awards were computed in. Each flag is cleared
                    // once it is used, so the next reveal picks the next earned award.
                    if (starsPercentEarned) {
                        starSlotImage = LevelAssets.bigStarImage;
                        starsPercentEarned = false;
                    } else if (allTrophiesEarned) {
                        trophySlotImage = LevelAssets.trophyImage;
                        allTrophiesEarned = false;
                    } else if (noFallEarned) {
                        headSlotImage = LevelAssets.headImage;
                        noFallEarned = false;
                    }

                    // The first and second revealed stars play STAR, and the third plays
                    // THREE_STARS.
                    if (revealedStars < 3) {
                        SoundManager.play(SoundId.STAR);
                    } else if (revealedStars == 3) {
                        System.out.println("PLAY 3 STARS SOUND");
                        SoundManager.play(SoundId.THREE_STARS);
                    }

                    lastStarTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Every pause element heads back to its off-screen position. The resume button reuses the
     * restart button's offscreen position.
     */
    private void updatePauseButtons() {
        pauseResumePt = Point2D.moveTowards(pauseResumePt,
                LevelAssets.pauseRestartOffscreenPos, slideSpeed);

        pauseRestartPt = Point2D.moveTowards(pauseRestartPt,
                LevelAssets.pauseRestartOffscreenPos, slideSpeed);

        pauseQuitPt = Point2D.moveTowards(pauseQuitPt,
                LevelAssets.pauseQuitOffscreenPos, slideSpeed);

        controlButtonPt = Point2D.moveTowards(controlButtonPt,
                LevelAssets.controlButtonOffscreenPos, slideSpeed);

        // The overlay's arrival at offscreenOffsetPos is the only condition update checks to
        // decide that a pause slide-out has finished.
        overlayPt = Point2D.moveTowards(overlayPt,
                LevelAssets.offscreenOffsetPos, slideSpeed);
    }

    @Override
    public void paint(Graphics g) {
        if (state == LOADING_SCREEN) {
            // The loading screen fills the whole screen with the same color that the menu overlays
            // use.
            Bitmap.fillRect(g, 0.0F, 0.0F, Screen.width, Screen.height, 255, 153, 63);

            if (gameMode != MODE_LEVELS) {
                for (int j = 0; j < tipLines[tipIndex].length; j++)
                    tipLines[tipIndex][j].toUpperCase();
            }

            // The continue prompt replaces the bar once progress reaches exactly 100. The clamp
            // and the jump below make that exact value reachable. The prompt is centered on
            // percentOfWidth(50) and on the inner bar's top.
            if (loadingProgress == 100.0F) {
                final String continueMsg = !GameManager.touchSupported ? "Press 5" : "Touch to continue";
                final int msgX = GameManager.percentOfWidth(50.0F) - hudFont.stringWidth(continueMsg) / 2;
                final int msgY = barInnerY - hudFont.lineHeight() / 2;
                hudFont.drawText(continueMsg, g, msgX, msgY);
            } else {
                final String loadingText = "Loading..";
                GameManager.gameplayFont.drawText(loadingText, g,
                        GameManager.percentOfWidth(50.0F) - GameManager.gameplayFont.stringWidth(loadingText) / 2,
                        GameManager.percentOfHeight(25.0F) - GameManager.gameplayFont.lineHeight() / 2);

                // The first load fills at 0.4 per frame and later loads at 1 per frame. Capped at
                // 95, that takes 238 frames or 95 frames. Progress stays at 95 until update sets
                // loadingTarget to 100, and then it jumps to 100.
                if (!playerAssetsLoaded) {
                    loadingProgress += 0.4F;
                } else {
                    loadingProgress += 1.0F;
                }

                loadingProgress = MathUtil.clamp(loadingProgress, 0.0F, 95.0F);

                if (loadingProgress == 95.0F && loadingTarget == 100) {
                    loadingProgress = loadingTarget;
                }

                // Filled width in pixels. For example, 50% of a 200 px inner bar gives 100 px.
                progressWidth = loadingProgress * barInnerW / 100.0F;
                progressPt.x = barInnerX + progressWidth;

                // Draw order sets the layering: the outer end image, then the black bar, then the
                // curved end image one pixel left of the fill edge, then the white fill, and last
                // the character.
                Bitmap.drawBitmap(g, loadingOuterImage,
                        progressOuterPt.x, progressOuterPt.y);

                Bitmap.fillRect(g, barX, barY,
                        barWidth, barHeight, 0, 0, 0);

                Bitmap.drawBitmap(g, loadingBarImage, progressPt.x - 1.0F, progressPt.y);

                Bitmap.fillRect(g, barInnerX, barInnerY,
                        (int) progressWidth, barInnerH,
                        255, 255, 255);

                // The character is placed so that 60% of its width lies left of the fill edge. For
                // example, a 50 px frame starts 30 px before that edge. Its bottom sits
                // percentOfHeight(2) below the inner bar's top.
                final int frameX = barInnerX + (int) progressWidth
                        - loadingFrames[loadingFrame].bitmap.getWidth() * 60 / 100;
                final int frameY = barInnerY - loadingFrames[loadingFrame].bitmap.getHeight()
                        + GameManager.percentOfHeight(2.0F);

                Bitmap.drawBitmap(g, loadingFrames[loadingFrame].bitmap, frameX, frameY);
            }
        } else if (state == GAME) {
            // Play draws the background, then the map, then the world, then the HUD and pause
            // button, and the popups last so they stay on top.
            background.draw(g);
            layout.draw(g, Screen.width, Screen.height);
            world.draw(g);

            if (gameMode == MODE_SURVIVAL) {
                int scoreY = GameManager.percentOfHeight(5.0F);
                GameManager.gameplayFont.drawText(
                        "" + (int) GameSettings.score, g,
                        GameManager.percentOfWidth(3.0F),
                        scoreY - GameManager.gameplayFont.lineHeight() / 2
                );
            }

            // On-screen buttons are drawn only on touch devices. The pressed versions use their
            // own positions, which openPauseMenu updates from the current button positions.
            if (GameManager.touchSupported) {
                if (forwardPressed) {
                    Bitmap.drawBitmap(g, LevelAssets.forwardPressButtonImage,
                            LevelAssets.forwardPressedPos.x,
                            LevelAssets.forwardPressedPos.y);
                } else {
                    Bitmap.drawBitmap(g, LevelAssets.forwardButtonImage,
                            LevelAssets.forwardButtonPos.x,
                            LevelAssets.forwardButtonPos.y);
                }

                if (jumpPressed) {
                    Bitmap.drawBitmap(g, LevelAssets.jumpPressButtonImage,
                            LevelAssets.jumpPressedPos.x,
                            LevelAssets.jumpPressedPos.y);
                } else {
                    Bitmap.drawBitmap(g, LevelAssets.jumpButtonImage,
                            LevelAssets.jumpButtonPos.x,
                            LevelAssets.jumpButtonPos.y);
                }
            }

            if (gameMode == MODE_LEVELS) {
                // Life
                Bitmap.drawBitmap(g, LevelAssets.lifeIconImage,
                        LevelAssets.lifeIconPos.x, LevelAssets.lifeIconPos.y);

                GameManager.gameplayFont.drawValue(
                        "x" + GameSettings.lives, g,
                        LevelAssets.lifeTextPos.x, LevelAssets.lifeTextPos.y);

                // Star
                Bitmap.drawBitmap(g, LevelAssets.starBehindImage,
                        LevelAssets.starIconPos.x, LevelAssets.starIconPos.y);

                // Integer percentage of stars collected. For example, 7 of 9 stars gives 700 / 9 =
                // 77%.
                GameManager.gameplayFont.drawValue(
                        GameSettings.starsCollected * 100 / GameSettings.totalStars + "%", g,
                        LevelAssets.starTextPos.x, LevelAssets.starTextPos.y);

                // Trophy
                Bitmap.drawBitmap(g, LevelAssets.trophyIconImage,
                        LevelAssets.trophyIconPos.x, LevelAssets.trophyIconPos.y);

                GameManager.gameplayFont.drawValue(
                        GameSettings.trophiesCollected + "/" + GameSettings.totalTrophies, g,
                        LevelAssets.trophyTextPos.x, LevelAssets.trophyTextPos.y);
            }

            Bitmap.drawBitmap(g, LevelAssets.pauseButtonImage,
                    LevelAssets.pauseButtonPos.x, LevelAssets.pauseButtonPos.y);

            World.popupList.draw(g);
        } else if (state == PAUSE_MENU) {
            // Pause, score, clear and fail screens all draw the frozen level first and then an
            // overlay rectangle whose position moves with overlayPt.
            background.draw(g);
            layout.draw(g, Screen.width, Screen.height);
            world.draw(g);

            Bitmap.fillRect(g, overlayPt.x, overlayPt.y,
                    Screen.width, Screen.height,
                    255, 153, 63);

            Bitmap.drawBitmap(g, LevelAssets.pauseResumeImage, pauseResumePt.x, pauseResumePt.y);
            Bitmap.drawBitmap(g, LevelAssets.pauseRestartImage, pauseRestartPt.x, pauseRestartPt.y);
            Bitmap.drawBitmap(g, LevelAssets.pauseQuitImage, pauseQuitPt.x, pauseQuitPt.y);

            if (GameManager.touchSupported) {
                Bitmap.drawBitmap(g, LevelAssets.controlButtonImage,
                        controlButtonPt.x, controlButtonPt.y);
            }

            // The title is centered on percentOfWidth(50) and sits one line height above the
            // percentOfHeight(10) line.
            if (gameMode == MODE_LEVELS) {
                final String levelText = "LEVEL: " + GameSettings.level;
                GameManager.gameplayFont.drawText(
                        levelText, g,
                        GameManager.percentOfWidth(50.0F)
                                - GameManager.gameplayFont.stringWidth(levelText) / 2,
                        GameManager.percentOfHeight(10.0F)
                                - GameManager.gameplayFont.lineHeight());
            } else {
                GameManager.gameplayFont.drawText(
                        "SURVIVAL", g,
                        GameManager.percentOfWidth(50.0F)
                                - GameManager.gameplayFont.stringWidth("SURVIVAL") / 2,
                        GameManager.percentOfHeight(10.0F)
                                - GameManager.gameplayFont.lineHeight());
            }
        } else if (state == SCORE_SCREEN) {
            background.draw(g);
            layout.draw(g, Screen.width, Screen.height);
            world.draw(g);

            Bitmap.fillRect(g, overlayPt.x, overlayPt.y,
                    Screen.width, Screen.height,
                    255, 153, 63);

            Bitmap.drawBitmap(g, LevelAssets.scoreboardImage,
                    gameOverScoreboardPt.x, gameOverScoreboardPt.y);

            GameManager.gameplayFont.drawValue(GameManager.userName, g,
                    userNameTextPt.x, userNameTextPt.y);

            // displayedScore is the whole-number score fixed by computeScore, so the value shown
            // does not change while the screen is up.
            GameManager.gameplayFont.drawValue("" + displayedScore, g,
                    scoreTextPt.x, scoreTextPt.y);

            Bitmap.drawBitmap(g, LevelAssets.showRankImage, showRankPt.x, showRankPt.y);
            Bitmap.drawBitmap(g, LevelAssets.postOnFbImage, postOnFbPt.x, postOnFbPt.y);
            Bitmap.drawBitmap(g, LevelAssets.restartImage, gameOverRestartPt.x, gameOverRestartPt.y);
            Bitmap.drawBitmap(g, LevelAssets.quitImage, gameOverQuitPt.x, gameOverQuitPt.y);
        } else if (state == CLEAR_SCREEN) {
            background.draw(g);
            layout.draw(g, Screen.width, Screen.height);
            world.draw(g);

            Bitmap.fillRect(g, overlayPt.x, overlayPt.y,
                    Screen.width, Screen.height,
                    255, 153, 63);

            Bitmap.drawBitmap(g, LevelAssets.clearMsgImage, clearMsgPt.x, clearMsgPt.y);
            Bitmap.drawBitmap(g, LevelAssets.clearRestartImage, clearRestartPt.x, clearRestartPt.y);
            Bitmap.drawBitmap(g, LevelAssets.clearNextImage, clearNextPt.x, clearNextPt.y);
            Bitmap.drawBitmap(g, LevelAssets.clearQuitImage, clearQuitPt.x, clearQuitPt.y);

            Bitmap.drawBitmap(g, trophySlotImage, trophyPt.x, trophyPt.y);
            Bitmap.drawBitmap(g, headSlotImage, headPt.x, headPt.y);
            Bitmap.drawBitmap(g, starSlotImage, starPt.x, starPt.y);

            // The star label is rebuilt every frame from the live counters, which also moves its x
            // through LevelAssets.
            updateStarsLabel();

            allTrophiesFont.drawValue(trophiesLabel, g, trophyTextPt.x, trophyTextPt.y);
            noFallFont.drawValue(noFallLabel, g, noFallTextPt.x, noFallTextPt.y);
            starsFont.drawValue(starsLabel, g, starsTextPt.x, starsTextPt.y);

            // The first revealedStars small stars are drawn as earned and the rest as lost, so
            // exactly three are drawn because revealedStars is at most earnedStars, which is at
            // most 3.
            for (int i = 0; i < revealedStars; i++) {
                Bitmap.drawBitmap(g, LevelAssets.smallStarImage,
                        clearStarPts[i].x, clearStarPts[i].y);
            }

            for (int i = revealedStars; i < 3; i++) {
                Bitmap.drawBitmap(g, LevelAssets.smallStarLoseImage,
                        clearStarPts[i].x, clearStarPts[i].y);
            }
        } else if (state == CONTROL_SETTING) {
            // While controls are being set, the buttons are drawn at their live positions, so a
            // drag shows on the next frame.
            background.draw(g);
            layout.draw(g, Screen.width, Screen.height);
            world.draw(g);

            final int drawY = GameManager.percentOfHeight(20.0F);

            GameManager.gameplayFont.drawText(
                    dragHint, g,
                    GameManager.percentOfWidth(50.0F)
                            - GameManager.gameplayFont.stringWidth(dragHint) / 2,
                    drawY - GameManager.gameplayFont.lineHeight() / 2);

            GameManager.gameplayFont.drawText(
                    anywhereHint, g,
                    GameManager.percentOfWidth(50.0F)
                            - GameManager.gameplayFont.stringWidth(anywhereHint) / 2,
                    drawY + GameManager.gameplayFont.lineHeight());

            Bitmap.drawBitmap(g, LevelAssets.forwardButtonImage,
                    LevelAssets.forwardButtonPos.x, LevelAssets.forwardButtonPos.y);

            Bitmap.drawBitmap(g, LevelAssets.jumpButtonImage,
                    LevelAssets.jumpButtonPos.x, LevelAssets.jumpButtonPos.y);

            Bitmap.drawBitmap(g, LevelAssets.backButtonImage,
                    LevelAssets.backButtonPos.x, LevelAssets.backButtonPos.y);
        } else if (state == FAIL_SCREEN) {
            background.draw(g);
            layout.draw(g, Screen.width, Screen.height);
            world.draw(g);

            Bitmap.fillRect(g, overlayPt.x, overlayPt.y,
                    Screen.width, Screen.height,
                    255, 153, 63);

            Bitmap.drawBitmap(g, LevelAssets.failMsgImage, failMsgPt.x, failMsgPt.y);
            Bitmap.drawBitmap(g, LevelAssets.trophyLostImage, trophyPt.x, trophyPt.y);
            Bitmap.drawBitmap(g, LevelAssets.headLostImage, headPt.x, headPt.y);
            Bitmap.drawBitmap(g, LevelAssets.bigStarLostImage, starPt.x, starPt.y);

            updateStarsLabel();

            // The fail screen always draws its labels with headingFont, whatever the three label
            // fields hold.
            headingFont.drawValue(trophiesLabel, g, trophyTextPt.x, trophyTextPt.y);
            headingFont.drawValue(noFallLabel, g, noFallTextPt.x, noFallTextPt.y);
            headingFont.drawValue(starsLabel, g, starsTextPt.x, starsTextPt.y);

            // No stars can be earned on a fail, so all three small stars use the lost image.
            for (int i = 0; i < 3; i++) {
                Bitmap.drawBitmap(g, LevelAssets.smallStarLoseImage,
                        clearStarPts[i].x, clearStarPts[i].y);
            }

            Bitmap.drawBitmap(g, LevelAssets.clearRestartImage,
                    failRestartPt.x, failRestartPt.y);

            Bitmap.drawBitmap(g, LevelAssets.clearQuitImage,
                    failQuitPt.x, failQuitPt.y);
        } else if (state == WAIT_A_PRESS) {
            final String continueText = !GameMIDlet.instance.isTouchSupported()
                    ? "Press to play" : "Touch to play";
            // Centers the prompt on the percentOfWidth(20) and percentOfHeight(20) lines.
            final int centerX = GameManager.percentOfWidth(20.0F)
                    - GameManager.gameplayFont.stringWidth(continueText) / 2;
            final int centerY = GameManager.percentOfHeight(20.0F)
                    - GameManager.gameplayFont.lineHeight() / 2;

            GameManager.gameplayFont.drawText(continueText, g, centerX, centerY);
        } else if (state == FINAL_SCREEN) {
            Bitmap.drawBitmap(g, finalScreenImage,
                    finalScreenPt.x, finalScreenPt.y);

            Bitmap.drawBitmap(g, backToMenuImage,
                    backToMenuPt.x, backToMenuPt.y);

            Bitmap.drawBitmap(g, playSurvivalImage,
                    playSurvivalPt.x, playSurvivalPt.y);
        }

        // The Selector cursor is drawn last, above every non-play screen.
        if (state != GAME) {
            Selector.draw(g);
        }
    }

    /**
     * The label always reads the current percentage over the fixed 80% target. For example, a
     * ratioPercent of 75 gives "75%/80%".
     */
    private static void updateStarsLabel() {
        final int progress = GameManager.ratioPercent(GameSettings.starsCollected, GameSettings.totalStars);
        starsLabel = progress + "%/80%";
        LevelAssets.updateStarTextX();
    }

    @Override
    public void onKeyPressed(int keyCode) {
        // Outside play, every key first goes to the Selector. Codes 108, 103 and 102 also act as a
        // pointer press at the cursor, but only on devices without touch. In CONTROL_SETTING only
        // 108 does.
        if (state != GAME) {
            Selector.onKeyPressed(keyCode);

            if (keyCode == 108 || keyCode == 103 || keyCode == 102) {
                if (GameManager.touchSupported) {
                    return;
                }
                if (state == CONTROL_SETTING && keyCode != 108) {
                    return;
                }
                // Keys act as a touch at the selector's cursor
                onPointerPressed(keyCode, (int) Selector.cursorPosition.x, (int) Selector.cursorPosition.y);
                return;
            }
        } else {
            // Jump keys jump, or perform a stunt while the state is 11. Stunt keys always
            // perform a stunt.
            if (keyCode == 117 || keyCode == 106 || keyCode == 109 || keyCode == 112) {
                if (player.sprite.state == Player.SPAWN) {
                    performStunt();
                } else {
                    performJump();
                }
                // jumpPressed is set even when the key performed a stunt. It only picks the
                // pressed button image in paint.
                jumpPressed = true;
                return;
            }

            // These keys always call performStunt, and they light the forward button image.
            if (keyCode == 116 || keyCode == 104 || keyCode == 107 || keyCode == 110) {
                performStunt();
                forwardPressed = true;
                return;
            }

            // Codes 102 and 103 reach this check only in play, because outside play they are
            // handled above.
            if (keyCode == 101 || keyCode == 102 || keyCode == 103) {
                openPauseMenu();
            }
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        // Outside play, key releases go only to the Selector. In play, only codes 117 and 116
        // clear the pressed images.
        if (state != GAME) {
            Selector.onKeyReleased(keyCode);
        }

        if (state == GAME) {
            // Releasing jump key 117 clears jumpPressed, and stunt key 116 clears forwardPressed, as
            // their presses set them.
            if (keyCode == 117) {
                jumpPressed = false;
                return;
            }
            if (keyCode == 116) {
                forwardPressed = false;
            }
        }
    }

    @Override
    public void onPointerPressed(int pointerId, int pointerX, int pointerY) {
        // Any exception thrown while handling a press is caught and ignored, and that press does
        // nothing more.
        try {
            if (state == GAME) {
                // Forward and jump are checked with else-if, so one press triggers at most one of
                // them, and forward wins where the two areas overlap. These two checks pass half
                // the image width as an extra argument, which the menu checks do not.
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.forwardButtonImage,
                        LevelAssets.forwardButtonPos.x, LevelAssets.forwardButtonPos.y,
                        LevelAssets.forwardButtonImage.getWidth() / 2)) {
                    performStunt();
                    forwardPressed = true;
                } else if (Bitmap.isInside(pointerX, pointerY, LevelAssets.jumpButtonImage,
                        LevelAssets.jumpButtonPos.x, LevelAssets.jumpButtonPos.y,
                        LevelAssets.jumpButtonImage.getWidth() / 2)) {
                    if (player.sprite.state == Player.SPAWN) {
                        performStunt();
                    } else {
                        performJump();
                    }
                    jumpPressed = true;
                }

                // The pause area runs from one image height above and left of the button to twice
                // its size beyond its corner. For example, a 32 px button at (200, 10) accepts x
                // from 168 to 264 and y from -22 to 74, exclusive. This check runs even after a
                // button hit, so one press can act and also pause.
                if (pointerX > LevelAssets.pauseButtonPos.x - LevelAssets.pauseButtonImage.getHeight()
                        && pointerY > LevelAssets.pauseButtonPos.y - LevelAssets.pauseButtonImage.getHeight()
                        && pointerX < LevelAssets.pauseButtonPos.x + (LevelAssets.pauseButtonImage.getWidth() << 1)
                        && pointerY < LevelAssets.pauseButtonPos.y + (LevelAssets.pauseButtonImage.getHeight() << 1)) {
                    openPauseMenu();
                    return;
                }
                return;
            }
            if (state == LOADING_SCREEN) {
                // The loading screen accepts a press only once the bar has reached exactly 100.
                if (loadingProgress == 100.0F) {
                    startGame();
                    return;
                }
                return;
            }
            // Pause buttons are checked in order: resume, restart, quit, controls. Taps count even
            // while the elements are still sliding in, and the first match wins.
            if (state == PAUSE_MENU) {
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.pauseResumeImage,
                        pauseResumePt.x, pauseResumePt.y)) {
                    requestResume();
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.pauseRestartImage,
                        pauseRestartPt.x, pauseRestartPt.y)) {
                    // Restart plays the click and pauses the music only when sound is enabled.
                    // Setting pauseEntering to false lets update start the slide-out.
                    if (GameManager.soundEnabled) {
                        GameManager.playClick();
                        if (bgMusic != null) {
                            bgMusic.pause();
                        }
                    }
                    restartRequested = true;
                    pauseEntering = false;
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.pauseQuitImage,
                        pauseQuitPt.x, pauseQuitPt.y)) {
                    requestQuit();
                    return;
                }
                // Controls can be chosen only on touch devices, which are also the only devices
                // where paint draws that button.
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.controlButtonImage,
                        controlButtonPt.x, controlButtonPt.y) && GameManager.touchSupported) {
                    GameManager.playClick();
                    pauseEntering = false;
                    controlsRequested = true;
                    return;
                }
                return;
            }
            if (state == SCORE_SCREEN) {
                // Taps are ignored until the post button has finished sliding in.
                if (!scoreMenuReady) {
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.restartImage,
                        gameOverRestartPt.x, gameOverRestartPt.y)) {
                    requestRestart();
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.quitImage,
                        gameOverQuitPt.x, gameOverQuitPt.y)) {
                    requestQuit();
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.showRankImage,
                        showRankPt.x, showRankPt.y)) {
                    scoreEntering = false;
                    showRankRequested = true;
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.postOnFbImage,
                        postOnFbPt.x, postOnFbPt.y)) {
                    GameManager.playClick();
                    // Posts the whole-number score through Utility.postScore and stays on the
                    // score screen.
                    Utility.postScore((int) GameSettings.score,
                            "http://www.studio.example/fbPost/skaterkid_score_feed.php");
                    return;
                }
                // A tap on the scoreboard opens the name prompt on the next update.
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.scoreboardImage,
                        gameOverScoreboardPt.x, gameOverScoreboardPt.y)) {
                    scoreEntering = false;
                    changeNameRequested = true;
                    return;
                }
                return;
            }
            if (state == CLEAR_SCREEN) {
                // Taps are ignored until the clear-screen quit button has arrived.
                if (!clearMenuReady) {
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.clearRestartImage,
                        clearRestartPt.x, clearRestartPt.y)) {
                    requestRestart();
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.clearNextImage,
                        clearNextPt.x, clearNextPt.y)) {
                    GameManager.playClick();
                    nextLevelRequested = true;
                    clearEntering = false;
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.clearQuitImage,
                        clearQuitPt.x, clearQuitPt.y)) {
                    requestQuit();
                    return;
                }
                return;
            }
            // These three checks are separate ifs, so one press over overlapping areas can both
            // save and start a drag, or start both drags.
            if (state == CONTROL_SETTING) {
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.backButtonImage,
                        LevelAssets.backButtonPos.x, LevelAssets.backButtonPos.y)) {
                    saveTouchLayout();
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.forwardButtonImage,
                        LevelAssets.forwardButtonPos.x, LevelAssets.forwardButtonPos.y)) {
                    forwardDragging = true;
                    forwardPointerId = pointerId;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.jumpButtonImage,
                        LevelAssets.jumpButtonPos.x, LevelAssets.jumpButtonPos.y)) {
                    jumpDragging = true;
                    jumpPointerId = pointerId;
                    return;
                }
                return;
            }
            // The fail screen is handled last. WAIT_A_PRESS starts play on any press, and the
            // final screen checks its two buttons.
            if (state != FAIL_SCREEN) {
                if (state == WAIT_A_PRESS) {
                    startGame();
                    return;
                }
                if (state == FINAL_SCREEN) {
                    if (Bitmap.isInside(pointerX, pointerY, playSurvivalImage,
                            playSurvivalPt.x, playSurvivalPt.y)) {
                        // survival mode
                        GameManager.setView(208);
                        return;
                    }
                    if (Bitmap.isInside(pointerX, pointerY, backToMenuImage,
                            backToMenuPt.x, backToMenuPt.y)) {
                        GameManager.setView(201);
                        return;
                    }
                }
                return;
            }
            // Fail-screen taps count only once failMenuReady has been set.
            if (failMenuReady) {
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.clearRestartImage,
                        failRestartPt.x, failRestartPt.y)) {
                    requestRestart();
                    return;
                }
                if (Bitmap.isInside(pointerX, pointerY, LevelAssets.clearQuitImage,
                        failQuitPt.x, failQuitPt.y)) {
                    requestQuit();
                    return;
                }
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The positions are saved on a separate thread while this thread frees the background image
     * and goes back to the pause menu. openPauseMenu does nothing once the level has ended.
     */
    private void saveTouchLayout() {
        // Button positions are written to storage in run()
        new Thread(this).start();
        background.unloadImage();
        openPauseMenu();
    }

    /**
     * Uses the 1000 ms overload and places the popup near the middle of the screen.
     */
    private static void showGo() {
        showMessage("GO!!", GameManager.percentOfWidth(55.0F), GameManager.percentOfHeight(50.0F), false);
    }

    /**
     * Resets the loading bar so the next level's load starts empty. It drops the loading frames,
     * which are loaded again before that load. Music starts only if sound is on and a track was
     * created.
     */
    private void startGame() {
        showGo();
        state = GAME;
        loadingProgress = 0.0F;
        loadingTarget = 0;
        initLoadingBar();
        loadingFrames = null;

        if (GameManager.soundEnabled && bgMusic != null) {
            System.out.println("play music");
            bgMusic.play();
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int pointerX, int pointerY) {
        // In play, any release clears both pressed images, whichever pointer made the press.
        if (state == GAME) {
            if (forwardPressed) {
                forwardPressed = false;
            }
            if (jumpPressed) {
                jumpPressed = false;
                return;
            }
        } else if (state == CONTROL_SETTING) {
            // Lifting the pointer that grabbed a button resets that pointer's stored id to 0, and
            // a lift over a button, where the drag has brought it, ends that button's drag.
            if (pointerId == forwardPointerId) {
                forwardPointerId = 0;
            }
            if (pointerId == jumpPointerId) {
                jumpPointerId = 0;
            }

            if (Bitmap.isInside(pointerX, pointerY, LevelAssets.forwardButtonImage,
                    LevelAssets.forwardButtonPos.x, LevelAssets.forwardButtonPos.y)) {
                forwardDragging = false;
                return;
            }
            if (Bitmap.isInside(pointerX, pointerY, LevelAssets.jumpButtonImage,
                    LevelAssets.jumpButtonPos.x, LevelAssets.jumpButtonPos.y)) {
                jumpDragging = false;
            }
        }
    }

    @Override
    public void onPointerDragged(int pointerId, int pointerX, int pointerY) {
        if (state == CONTROL_SETTING) {
            if (forwardDragging && pointerId == forwardPointerId) {
                // The drag point is clamped so the whole button stays on screen, then stored as
                // its top-left corner. For example, a 60 px button dragged to x 10 ends with its
                // left edge at 0.
                if (pointerX < LevelAssets.forwardButtonImage.getWidth() / 2) {
                    pointerX = LevelAssets.forwardButtonImage.getWidth() / 2;
                } else if (pointerX > Screen.width - LevelAssets.forwardButtonImage.getWidth() / 2) {
                    pointerX = Screen.width - LevelAssets.forwardButtonImage.getWidth() / 2;
                }

                if (pointerY < LevelAssets.forwardButtonImage.getHeight() / 2) {
                    pointerY = LevelAssets.forwardButtonImage.getHeight() / 2;
                } else if (pointerY > Screen.height - LevelAssets.forwardButtonImage.getHeight() / 2) {
                    pointerY = Screen.height - LevelAssets.forwardButtonImage.getHeight() / 2;
                }

                LevelAssets.forwardButtonPos.set(
                        pointerX - LevelAssets.forwardButtonImage.getWidth() / 2,
                        pointerY - LevelAssets.forwardButtonImage.getHeight() / 2);
            }

            // The same clamp as for the forward button. Two pointers can each drag one button at
            // once because each button keeps its own pointer id.
            if (jumpDragging && pointerId == jumpPointerId) {
                if (pointerX < LevelAssets.jumpButtonImage.getWidth() / 2) {
                    pointerX = LevelAssets.jumpButtonImage.getWidth() / 2;
                } else if (pointerX > Screen.width - LevelAssets.jumpButtonImage.getWidth() / 2) {
                    pointerX = Screen.width - LevelAssets.jumpButtonImage.getWidth() / 2;
                }

                if (pointerY < LevelAssets.jumpButtonImage.getHeight() / 2) {
                    pointerY = LevelAssets.jumpButtonImage.getHeight() / 2;
                } else if (pointerY > Screen.height - LevelAssets.jumpButtonImage.getHeight() / 2) {
                    pointerY = Screen.height - LevelAssets.jumpButtonImage.getHeight() / 2;
                }

                LevelAssets.jumpButtonPos.set(
                        pointerX - LevelAssets.jumpButtonImage.getWidth() / 2,
                        pointerY - LevelAssets.jumpButtonImage.getHeight() / 2);
            }
        }
    }

    @Override
    public void onBackKey() {
        // Back opens pause from play, resumes from pause, quits from clear and score, and saves
        // from controls. On loading, fail and other screens it does nothing.
        if (state == GAME) {
            openPauseMenu();
            return;
        }
        if (state == PAUSE_MENU) {
            requestResume();
            return;
        }
        if (state == CLEAR_SCREEN) {
            requestQuit();
            return;
        }
        if (state == SCORE_SCREEN) {
            requestQuit();
            return;
        }
        if (state == CONTROL_SETTING) {
            saveTouchLayout();
            return;
        }
        if (state == FINAL_SCREEN) {
            GameManager.setView(201);
        }
    }

    @Override
    public void onSwipe(int value) {
    }

    @Override
    public void onResume() {
        // Music resumes whenever a track exists, whatever the state. If play was running, the
        // pause menu opens so the game does not continue on its own.
        if (GameManager.soundEnabled && bgMusic != null) {
            bgMusic.resume();
        }
        if (state == GAME) {
            openPauseMenu();
        }
    }

    @Override
    public void onPause() {
        // Music is not paused while loading, since it does not start playing until startGame.
        if (state != LOADING_SCREEN && GameManager.soundEnabled && bgMusic != null) {
            bgMusic.pause();
        }
    }

    /**
     * Frees the level, static assets and sounds. soundCount drops by one per released sound.
     * gameMode is reset to 0, so it must be set again before the next GameScreen is created.
     */
    @Override
    public void dispose() {
        // GameSettings is reset and the world, background and layout are released before the
        // fields are cleared, because those calls use the objects that are about to be set to
        // null.
        GameSettings.reset();

        world.dispose();
        world = null;

        background.dispose();
        background = null;

        layout.release();
        layout = null;

        headingFont = null;
        dragHint = null;
        anywhereHint = null;
        gameMode = 0;
        starSlotImage = null;
        headSlotImage = null;
        trophySlotImage = null;
        overlayPt = null;
        pauseResumePt = null;
        pauseRestartPt = null;
        pauseQuitPt = null;
        controlButtonPt = null;
        clearMsgPt = null;
        trophyPt = null;
        trophyTextPt = null;
        headPt = null;
        noFallTextPt = null;
        starPt = null;
        starsTextPt = null;
        clearStarPts = null;
        clearRestartPt = null;
        clearNextPt = null;
        clearQuitPt = null;
        gameOverQuitPt = null;
        gameOverRestartPt = null;
        gameOverScoreboardPt = null;
        scoreTextPt = null;
        userNameTextPt = null;
        failMsgPt = null;
        failRestartPt = null;
        failQuitPt = null;
        showRankPt = null;
        player = null;
        postOnFbPt = null;

        if (GameManager.soundEnabled && bgMusic != null) {
            bgMusic.stop();
            bgMusic.close();
            bgMusic = null;
        }

        tipLines = null;
        highScoreShown = false;

        finalScreenImage = null;
        finalScreenPt = null;
        backToMenuImage = null;
        playSurvivalImage = null;
        playSurvivalPt = null;
        backToMenuPt = null;

        loadingFrames = null;
        loadingBarImage = null;
        loadingOuterImage = null;
        progressPt = null;
        progressOuterPt = null;

        // Each sound is unloaded one by one before the map is emptied and SoundManager.sounds is
        // set to null. The next load then has to build the sounds again.
        if (GameManager.soundEnabled && SoundManager.sounds != null) {
            Object[] soundEntries = SoundManager.sounds.values();
            for (int i = 0; i < soundEntries.length; i++) {
                SoundPlayer sound = (SoundPlayer) soundEntries[i];
                GameManager.soundCount--;
                sound.unload();
            }
            ObjectMap container = SoundManager.sounds;
            container.table.clear();
            SoundManager.sounds = null;
        }

        // Pairs with LevelCache.create in the first level load.
        LevelCache.destroy();

        // Every static LevelAssets image and position is set to null so the next GameScreen loads
        // them again. Code running after dispose must not use them.
        LevelAssets.skatingFrames = null;
        LevelAssets.dieFrames = null;
        LevelAssets.jumpFrames = null;
        LevelAssets.jumpStunt2Frames = null;
        LevelAssets.jumpStunt3Frames = null;
        LevelAssets.jumpStunt4Frames = null;
        LevelAssets.landingFrames = null;
        LevelAssets.slopeDown30Frames = null;
        LevelAssets.slopeUp45Frames = null;
        LevelAssets.pushFrames = null;
        LevelAssets.spawnFrames = null;
        LevelAssets.skateboardFrames = null;
        LevelAssets.stunt1Frames = null;
        LevelAssets.stunt3Frames = null;
        LevelAssets.slopeStuntUp45Frames = null;
        LevelAssets.slopeStuntDown45Frames = null;
        LevelAssets.slopeDown45Frames = null;
        LevelAssets.slopeUp30Frames = null;
        LevelAssets.slopeStuntUp30Frames = null;
        LevelAssets.slopeStuntDown30Frames = null;
        LevelAssets.forwardButtonImage = null;
        LevelAssets.jumpButtonImage = null;
        LevelAssets.forwardPressButtonImage = null;
        LevelAssets.jumpPressButtonImage = null;
        LevelAssets.pauseButtonImage = null;
        LevelAssets.lifeIconImage = null;
        LevelAssets.trophyIconImage = null;
        LevelAssets.starBehindImage = null;
        LevelAssets.forwardButtonPos = null;
        LevelAssets.jumpButtonPos = null;
        LevelAssets.pauseButtonPos = null;
        LevelAssets.lifeIconPos = null;
        LevelAssets.lifeTextPos = null;
        LevelAssets.trophyIconPos = null;
        LevelAssets.trophyTextPos = null;
        LevelAssets.starIconPos = null;
        LevelAssets.starFrames = null;
        LevelAssets.blowFrames = null;
        LevelAssets.idleSpringImages = null;
        LevelAssets.animatedSpringImages = null;
        LevelAssets.pauseResumeImage = null;
        LevelAssets.pauseRestartImage = null;
        LevelAssets.pauseQuitImage = null;
        LevelAssets.controlButtonImage = null;
        LevelAssets.backButtonImage = null;
        LevelAssets.pauseResumePos = null;
        LevelAssets.pauseRestartPos = null;
        LevelAssets.pauseQuitPos = null;
        LevelAssets.controlButtonPos = null;
        LevelAssets.trophyPos = null;
        LevelAssets.clearRestartPos = null;
        LevelAssets.clearQuitPos = null;
        LevelAssets.clearNextPos = null;
        LevelAssets.headPos = null;
        LevelAssets.clearStarPos = null;
        LevelAssets.bigStarPos = null;
        LevelAssets.clearMsgPos = null;
        LevelAssets.allTrophiesTextPos = null;
        LevelAssets.headTextPos = null;
        LevelAssets.starCountTextPos = null;
        LevelAssets.offscreenOffsetPos = null;
        LevelAssets.zeroPos = null;
        LevelAssets.clearMsgImage = null;
        LevelAssets.trophyLostImage = null;
        LevelAssets.trophyImage = null;
        LevelAssets.clearRestartImage = null;
        LevelAssets.clearQuitImage = null;
        LevelAssets.clearNextImage = null;
        LevelAssets.headLostImage = null;
        LevelAssets.headImage = null;
        LevelAssets.smallStarImage = null;
        LevelAssets.bigStarImage = null;
        LevelAssets.bigStarLostImage = null;
        LevelAssets.failMsgImage = null;
        LevelAssets.trophyObjImages = null;
        LevelAssets.busBelowImages = null;
        LevelAssets.busAboveImages = null;
        LevelAssets.barrelImages = null;
        LevelAssets.boxImages = null;
        LevelAssets.brownRockImages = null;
        LevelAssets.cactusPotImages = null;
        LevelAssets.crateImages = null;
        LevelAssets.cutTreeImages = null;
        LevelAssets.cutTreeSawImages = null;
        LevelAssets.garbageCanImages = null;
        LevelAssets.greenRockImages = null;
        LevelAssets.horizontalLogImages = null;
        LevelAssets.verticalLogImages = null;
        LevelAssets.signImages = null;
        LevelAssets.trafficConeImages = null;
        LevelAssets.tyreImages = null;
        LevelAssets.checkpointImages = null;
        LevelAssets.endPointImages = null;
        LevelAssets.pauseQuitOffscreenPos = null;
        LevelAssets.pauseRestartOffscreenPos = null;
        LevelAssets.pauseResumeOffscreenPos = null;
        LevelAssets.controlButtonOffscreenPos = null;
        LevelAssets.backButtonPos = null;
        LevelAssets.clearMsgOffscreenPos = null;
        LevelAssets.trophyOffscreenPos = null;
        LevelAssets.trophyTextOffscreenPos = null;
        LevelAssets.headOffscreenPos = null;
        LevelAssets.headTextOffscreenPos = null;
        LevelAssets.bigStarOffscreenPos = null;
        LevelAssets.starCountTextOffscreenPos = null;
        LevelAssets.clearStarOffscreenPos = null;
        LevelAssets.clearRestartOffscreenPos = null;
        LevelAssets.clearNextOffscreenPos = null;
        LevelAssets.clearQuitOffscreenPos = null;
        LevelAssets.smallStarLoseImage = null;
        LevelAssets.quitImage = null;
        LevelAssets.restartImage = null;
        LevelAssets.scoreboardImage = null;
        LevelAssets.showRankImage = null;
        LevelAssets.postOnFbImage = null;
        LevelAssets.postOnFbPos = null;
        LevelAssets.postOnFbOffscreenPos = null;
        LevelAssets.gameOverRestartOffscreenPos = null;
        LevelAssets.gameOverRestartPos = null;
        LevelAssets.gameOverQuitPos = null;
        LevelAssets.gameOverQuitOffscreenPos = null;
        LevelAssets.gameOverScoreboardPos = null;
        LevelAssets.gameOverScoreboardOffscreenPos = null;
        LevelAssets.userNameTextOffscreenPos = null;
        LevelAssets.userNameTextPos = null;
        LevelAssets.scoreTextPos = null;
        LevelAssets.scoreTextOffscreenPos = null;
        LevelAssets.showRankPos = null;
        LevelAssets.showRankOffscreenPos = null;
        LevelAssets.failMsgPos = null;
        LevelAssets.failMsgOffscreenPos = null;
        LevelAssets.failRestartPos = null;
        LevelAssets.failRestartOffscreenPos = null;
        LevelAssets.failQuitPos = null;
        LevelAssets.failQuitOffscreenPos = null;
        LevelAssets.startPointImages = null;
        LevelAssets.forwardPressedPos = null;
        LevelAssets.jumpPressedPos = null;
        LevelAssets.sparksFrames = null;

        // Each tile image slot is cleared before the array itself is dropped.
        for (int i = 0; i < LevelAssets.mapTiles.length; i++) {
            LevelAssets.mapTiles[i] = null;
        }
        LevelAssets.mapTiles = null;
        // Pairs with the constructor setting gameScreenActive to true.
        GameManager.gameScreenActive = false;
    }

    /**
     * Swaps gameplay sounds for the fail sound and fail screen assets, then puts every element at
     * its offscreen position before the slide-in.
     */
    public void showFailScreen() {
        System.out.println("==== DISPLAY FAIL SCREEN ====");

        // Background images and gameplay sounds are released before the fail assets load. The
        // restart path reloads both.
        background.unloadImage();
        System.gc();

        SoundManager.unloadSounds();
        System.gc();

        try {
            // The fail sound loads only when sound and mixing are supported, and load errors are
            // printed and ignored.
            if (GameManager.soundEnabled && GameManager.mixingSupported) {
                try {
                    SoundManager.load(SoundId.FAIL, 100, "/Audio/Gameplay/failscreen.wav", 1);
                    System.out.println("Added FailSCreen Sound");
                } catch (Exception ex) {
                    System.out.println("Could not load sounds in SoundManager");
                    ex.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LevelAssets.loadFailScreen();

        // Music is stopped but not closed. restartLevel closes it and creates a new track.
        if (GameManager.soundEnabled) {
            if (bgMusic != null) {
                bgMusic.stop();
            }
            SoundManager.play(SoundId.FAIL);
        }

        // Clears flags from earlier screens so an old restart or quit request cannot fire.
        // failMenuReady stays false until the quit button arrives.
        failEntering = true;
        failMenuReady = false;
        restartRequested = false;
        quitRequested = false;

        failMsgPt.set(LevelAssets.failMsgOffscreenPos);
        failQuitPt.set(LevelAssets.failQuitOffscreenPos);
        failRestartPt.set(LevelAssets.failRestartOffscreenPos);

        for (int i = 0; i < 3; i++) {
            clearStarPts[i].set(LevelAssets.clearStarOffscreenPos[i]);
        }

        trophyPt.set(LevelAssets.trophyOffscreenPos);
        trophyTextPt.set(LevelAssets.trophyTextOffscreenPos);
        headPt.set(LevelAssets.headOffscreenPos);
        noFallTextPt.set(LevelAssets.headTextOffscreenPos);
        starPt.set(LevelAssets.bigStarOffscreenPos);
        starsTextPt.set(LevelAssets.starCountTextOffscreenPos);

        LevelAssets.positionFailTexts(allTrophiesFont, noFallFont, starsFont);
        LevelAssets.positionFailTexts(allTrophiesFont, noFallFont, starsFont);
        state = FAIL_SCREEN;
    }

    private void performStunt() {
        // Stunts are ignored once the level has ended.
        if (!GameSettings.levelEnded) {
            player.doStunt();
        }
    }

    private void performJump() {
        if (player.sprite.state != Player.DIE && !GameSettings.levelEnded) {
            // A jump is ignored while the state is 1, and both actions are ignored while input
            // is locked.
            player.jump(14.0F);
        }
    }

    private void openPauseMenu() {
        // Once the level has ended, pause requests do nothing, including those from back, resume
        // and saving the controls.
        if (!GameSettings.levelEnded) {
            // Sounds and the background image are freed while paused. Resume, restart and controls
            // each reload what they need.
            SoundManager.unloadSounds();
            background.unloadImage();
            System.gc();
            LevelAssets.loadPauseScreen();
            GameManager.playClick();
            pauseEntering = true;
            restartRequested = false;
            resumeRequested = false;
            quitRequested = false;
            controlsRequested = false;
            // Each element starts at its offscreen position and slides to its real position while
            // pauseEntering is true.
            overlayPt.set(LevelAssets.offscreenOffsetPos);
            pauseResumePt.set(LevelAssets.pauseResumeOffscreenPos);
            pauseRestartPt.set(LevelAssets.pauseRestartOffscreenPos);
            pauseQuitPt.set(LevelAssets.pauseQuitOffscreenPos);
            controlButtonPt.set(LevelAssets.controlButtonOffscreenPos);
            // The pressed-button images are placed again from the current button positions, which
            // may have just been dragged.
            LevelAssets.placeForwardPressed(LevelAssets.forwardButtonPos);
            LevelAssets.placeJumpPressed(LevelAssets.jumpButtonPos);
            // Stops the railing loop so it does not keep playing under the menu.
            if (GameManager.soundEnabled) {
                stopRailingSound();
            }
            state = PAUSE_MENU;
        }
    }

    /**
     * Pauses the music only when sound is on. Clearing pauseEntering lets update start the
     * slide-out.
     */
    private void requestResume() {
        if (GameManager.soundEnabled) {
            GameManager.playClick();
            if (bgMusic != null) {
                bgMusic.pause();
            }
        }
        pauseEntering = false;
        resumeRequested = true;
    }

    /**
     * Clears every entering flag so that whichever screen is showing stops its slide-in, and
     * update reaches its quit check on the next frame.
     */
    private void requestQuit() {
        GameManager.playClick();
        quitRequested = true;
        pauseEntering = false;
        clearEntering = false;
        scoreEntering = false;
        failEntering = false;
    }

    /**
     * Like requestQuit, this also clears the entering flags. The pause menu handles restart taps
     * itself, without this method.
     */
    private void requestRestart() {
        GameManager.playClick();
        restartRequested = true;
        clearEntering = false;
        failEntering = false;
        scoreEntering = false;
    }

    private void restartLevel() {
        // Only the background's x scroll is reset here. placeAtSpawn sets the layout scroll.
        background.scrollX = 0;

        // A new random gameplay track replaces the old one. A creation failure is printed, and the
        // closed track stays in bgMusic.
        if (GameManager.soundEnabled && bgMusic != null) {
            bgMusic.stop();
            bgMusic.close();

            try {
                bgMusic = new Music(100,
                        "/Audio/Gameplay/gameplay" + Utility.random(1, 3), -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        World.removeAllButPlayer();
        Layout.clearStatics();
        // GameSettings is reset before the star and trophy totals are counted again, as in the
        // first load, so they match the same map.
        GameSettings.reset();
        highScoreShown = false;
        GameSettings.totalStars = layout.countTiles(448);
        GameSettings.totalTrophies = layout.countTiles(462);

        // placeAtSpawn also saves a checkpoint, so a later restoreCheckpoint goes back to the
        // spawn view.
        placeAtSpawn();

        if (GameManager.soundEnabled) {
            SoundManager.stop(SoundId.FAIL);
            if (bgMusic != null) {
                bgMusic.play();
            }
        }

        showGo();
    }

    /**
     * Puts back the scroll and GameSettings state saved by saveCheckpoint. It zeroes the player's
     * jump count and speed, then places the player at the checkpoint tile, or at the spawn tile
     * with a GO popup when no checkpoint exists.
     */
    public void restoreCheckpoint() {
        World.removeAllButPlayer();
        Layout.clearStatics();

        layout.scrollX = savedScrollX;
        layout.scrollY = savedScrollY;
        background.scrollX = savedBgScrollX;
        background.scrollY = savedBgScrollY;

        player.jumpCount = 0;
        player.forwardSpeed = 0.0F;

        GameSettings.restoreState();
        Point2D checkpoint;

        // 434: checkpoint tile, 433: spawn tile
        if ((checkpoint = layout.findTile(434)) == null) {
            checkpoint = layout.findTile(433);
            showGo();
            if (checkpoint == null) {
                System.out.println("== CHECKPOINT OR SPAWN TILE NOT FOUND ==");
            }
        }

        System.out.println("CHECKPOINT RESTORE AT : " + checkpoint.toString());

        // A tile below the screen is brought into view by scrolling down by the overflow plus one
        // tile. For example, with height 320, y 400 and 32 px tiles, scrollY grows by 112 and y
        // becomes 288. scrollY is capped at pixelHeight - 1.
        if (checkpoint.y > Screen.height) {
            System.out.println("shifting StartY by " + (checkpoint.y - Screen.height));
            int shift = (int) (checkpoint.y - Screen.height + Layout.tileSize);
            layout.scrollY += shift;
            checkpoint.y -= (float) shift;

            if (layout.scrollY > layout.pixelHeight) {
                layout.scrollY = layout.pixelHeight - 1;
            }
        }

        player.resetState();
        // The player is placed one tile left of the tile, with y set to the tile's y plus one tile
        // minus half the hitbox height. For example, with 32 px tiles and a 40 px hitbox, y is the
        // tile's y plus 12.
        player.position.x = checkpoint.x - Layout.tileSize;
        player.position.y = checkpoint.y + Layout.tileSize - player.hitBox.height() / 2.0F;
        player.hitBox.setFromEntity(player, player.width, player.height);
    }

    /**
     * The scan goes row by row, so the topmost spawn tile is used, and the leftmost one where a
     * row holds several. If none is found, the scroll, the player and the checkpoint are all left
     * unchanged.
     */
    private void placeAtSpawn() {
        Point2D spawn = null;
        // Scan the map for the spawn tile (433)
        search:
        for (int row = 0; row < Layout.rows; row++) {
            for (int col = 0; col < Layout.columns; col++) {
                if (layout.tiles[row][col] == 433) {
                    spawn = new Point2D(col * Layout.tileSize, row * Layout.tileSize);
                    break search;
                }
            }
        }

        if (spawn == null) {
            System.out.println("== SPAWN TILE NOT FOUND ==");
            return;
        }

        int offsetX = GameManager.percentOfWidth(30.0F);
        // The view scrolls so the spawn sits at percentOfWidth(30) from the left and
        // percentOfHeight(60) from the top, and negative scrolls become 0. For example, a spawn x
        // of 1600 with a 72 px offset gives scrollX 1528.
        layout.scrollX = (int) spawn.x - offsetX;
        if (layout.scrollX < 0) layout.scrollX = 0;

        layout.scrollY = (int) spawn.y - GameManager.percentOfHeight(60.0F);
        if (layout.scrollY < 0) layout.scrollY = 0;

        player.resetState();
        // The checkpoint is saved after the scroll is set and before the player is moved, so a
        // restore reproduces this view.
        saveCheckpoint();

        // The player position is in screen space, so the scroll is subtracted. For example, 1600 -
        // 1528 - 32 gives x = 40.
        player.position.x = spawn.x - layout.scrollX - Layout.tileSize;
        player.position.y = spawn.y - layout.scrollY + Layout.tileSize - player.hitBox.height() / 2.0F;

        player.hitBox.setFromEntity(player, player.width, player.height);
    }

    public void saveCheckpoint() {
        // The layout and background scroll are stored together with GameSettings state, so a
        // restore stays consistent.
        savedScrollX = layout.scrollX;
        savedScrollY = layout.scrollY;
        savedBgScrollX = background.scrollX;
        savedBgScrollY = background.scrollY;

        GameSettings.saveState();
    }

    public static void showMessage(String message, float x, float y, boolean scorePopup) {
        // Centers the text on (x, y) using the gameplay font, whatever font the popup list draws
        // with. The popup is given a vertical velocity of -700 and lasts 1000 ms.
        Point2D spawnPoint = new Point2D(x - GameManager.gameplayFont.stringWidth(message) / 2, y - GameManager.gameplayFont.lineHeight() / 2);
        Point2D velocity = new Point2D(0, -700);
        World.popupList.addMessage(message, 1000, spawnPoint, velocity, scorePopup);
    }

    /**
     * The same as the overload above but with a caller-chosen duration. For example, the survival
     * high-score popup uses 1200 ms.
     */
    public static void showMessage(String message, float x, float y, boolean scorePopup, int duration) {
        Point2D spawnPoint = new Point2D(x - GameManager.gameplayFont.stringWidth(message) / 2, y - GameManager.gameplayFont.lineHeight() / 2);
        Point2D velocity = new Point2D(0, -700);
        World.popupList.addMessage(message, duration, spawnPoint, velocity, scorePopup);
    }

    /**
     * Releases the background image and sounds, loads the game-over assets, rounds the score down
     * to a whole number, and saves it as the top score only when it is strictly greater. For
     * example, 1234.8 becomes 1234.
     */
    public void computeScore() {
        background.unloadImage();
        System.gc();

        SoundManager.unloadSounds();
        System.gc();

        LevelAssets.loadGameOverScreen();
        GameSettings.score = (int) GameSettings.score;
        displayedScore = (int) GameSettings.score;
        System.out.println("Score: " + GameSettings.score);

        if (GameSettings.score > GameManager.topScore) {
            GameManager.saveScore(GameManager.topScore = (int) GameSettings.score);
        }

        String scoreText = "" + displayedScore;
        // Centers the score text on percentOfWidth(50) using the gameplay font's width for the
        // digits.
        LevelAssets.scoreTextPos.x = GameManager.percentOfWidth(50.0F)
                - GameManager.gameplayFont.stringWidth(scoreText) / 2;
    }

    /**
     * Centers the name the same way as the score. Setting scoreEntering makes update move the
     * elements toward their targets again.
     */
    private void refreshName() {
        LevelAssets.userNameTextPos.x = GameManager.percentOfWidth(50.0F)
                - GameManager.gameplayFont.stringWidth(GameManager.userName) / 2;
        scoreEntering = true;
    }

    /**
     * Releases the gameplay sounds, loads the star sounds when mixing is supported, and loads the
     * clear-screen assets. It then grades the three awards and records the result in levelProgress
     * and Storage.
     */
    public void computeStars() {
        background.unloadImage();
        System.gc();

        SoundManager.unloadSounds();
        System.gc();

        try {
            if (GameManager.soundEnabled && GameManager.mixingSupported) {
                try {
                    SoundManager.load(SoundId.STAR, 100, "/Audio/Gameplay/star.wav", 1);
                    SoundManager.load(SoundId.THREE_STARS, 100, "/Audio/Gameplay/3stars.wav", 1);
                } catch (Exception ex) {
                    System.out.println("Could not load sounds in SoundManager");
                    ex.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        System.gc();

        LevelAssets.loadClearScreen();

        earnedStars = 0;
        // Every slot starts as its lost image. updateClearScreen swaps in an earned image as each
        // star is revealed.
        trophySlotImage = LevelAssets.trophyLostImage;
        starSlotImage = LevelAssets.bigStarLostImage;
        headSlotImage = LevelAssets.headLostImage;

        // Each award adds one to earnedStars, so earnedStars ranges from 0 to 3. A missed award
        // switches that label's font to headingFont.
        if (GameSettings.trophiesCollected == GameSettings.totalTrophies) {
            allTrophiesEarned = true;
            earnedStars++;
        } else {
            allTrophiesEarned = false;
            allTrophiesFont = headingFont;
        }

        // The star award needs at least 80 from ratioPercent. For example, a return of 80 earns it
        // and 79 does not.
        if (GameManager.ratioPercent(GameSettings.starsCollected, GameSettings.totalStars) >= 80) {
            starsPercentEarned = true;
            earnedStars++;
        } else {
            starsPercentEarned = false;
            starsFont = headingFont;
        }

        // The no-fall star needs health to equal exactly 6 at the end of the level.
        if (GameSettings.lives == 6) {
            noFallEarned = true;
            earnedStars++;
        } else {
            noFallEarned = false;
            noFallFont = headingFont;
        }

        revealedStars = 0;
        System.out.println("Stars: " + earnedStars);

        // Per-level digit: '0' locked, '4' unlocked, '5' played without stars, otherwise stars earned
        final int curStars = Integer.parseInt(GameSettings.levelProgress.charAt(GameSettings.level) + "");

        // A zero-star result is stored as 5, so the level counts as played rather than only
        // unlocked.
        int newStars;
        if ((newStars = earnedStars) == 0) {
            newStars = 5;
        }
        // The comparison uses the raw earnedStars, so a stored 5 is always overwritten, even by
        // another zero-star run.
        if (curStars == 4 || curStars == 5 || curStars < earnedStars) {
            // Adding 48 turns the count into its digit character. For example, 3 becomes '3'. A
            // stored '2' with 3 earned is replaced by '3', while a stored '3' with 1 earned is
            // kept.
            GameSettings.levelProgress.setCharAt(GameSettings.level, (char) (newStars + 48));
        }

        // The next level is unlocked if it is still locked. When it falls in another group of ten,
        // that group's string is saved too. For example, at level 9, level 10 is saved under "s1".
        if (GameSettings.level + 1 <= 60 && GameSettings.levelProgress.charAt(GameSettings.level + 1) == '0') {
            GameSettings.levelProgress.setCharAt(GameSettings.level + 1, '4');
            if (GameSettings.level / 10 != (GameSettings.level + 1) / 10) {
                Storage.save("s" + (GameSettings.level + 1) / 10, getLevelCode(GameSettings.level + 1));
            }
        }

        // The same for the level after next. For example, at level 8, level 10 falls into group 1
        // and is saved under "s1".
        if (GameSettings.level + 2 <= 60 && GameSettings.levelProgress.charAt(GameSettings.level + 2) == '0') {
            GameSettings.levelProgress.setCharAt(GameSettings.level + 2, '4');
            if (GameSettings.level / 10 != (GameSettings.level + 2) / 10) {
                Storage.save("s" + (GameSettings.level + 2) / 10, getLevelCode(GameSettings.level + 2));
            }
        }

        // The current level's group of ten is always saved. For example, level 23 saves characters
        // 20 to 29 under "s2".
        Storage.save("s" + GameSettings.level / 10, getLevelCode(GameSettings.level));
    }

    /**
     * Returns the ten-digit slice of levelProgress for the level's group, the single character at
     * index 60 for level 60 or above, and an empty string for negative numbers. For example, 37
     * gives substring(30, 40).
     */
    private static String getLevelCode(int levelNum) {
        if (levelNum >= 0 && levelNum <= 9) {
            return GameSettings.levelProgress.toString().substring(0, 10);
        }
        if (levelNum >= 10 && levelNum <= 19) {
            return GameSettings.levelProgress.toString().substring(10, 20);
        }
        if (levelNum >= 20 && levelNum <= 29) {
            return GameSettings.levelProgress.toString().substring(20, 30);
        }
        if (levelNum >= 30 && levelNum <= 39) {
            return GameSettings.levelProgress.toString().substring(30, 40);
        }
        if (levelNum >= 40 && levelNum <= 49) {
            return GameSettings.levelProgress.toString().substring(40, 50);
        }
        if (levelNum >= 50 && levelNum <= 59) {
            return GameSettings.levelProgress.toString().substring(50, 60);
        }
        if (levelNum >= 60) {
            return GameSettings.levelProgress.toString().substring(60, 61);
        }
        return "";
    }

    /**
     * Puts all clear screen elements at their offscreen positions so updateClearScreen slides them
     * in. clearEntering stays true until "next", restart or quit.
     */
    public void prepareClearScreen() {
        clearEntering = true;
        clearMenuReady = false;
        restartRequested = false;
        nextLevelRequested = false;
        // Resets the star-reveal state so the reveal can start after the buttons arrive.
        starAnimStarted = false;

        clearMsgPt.set(LevelAssets.clearMsgOffscreenPos);
        trophyPt.set(LevelAssets.trophyOffscreenPos);
        trophyTextPt.set(LevelAssets.trophyTextOffscreenPos);
        headPt.set(LevelAssets.headOffscreenPos);
        noFallTextPt.set(LevelAssets.headTextOffscreenPos);
        starPt.set(LevelAssets.bigStarOffscreenPos);
        starsTextPt.set(LevelAssets.starCountTextOffscreenPos);
        clearStarPts[0].set(LevelAssets.clearStarOffscreenPos[0]);
        clearStarPts[1].set(LevelAssets.clearStarOffscreenPos[1]);
        clearStarPts[2].set(LevelAssets.clearStarOffscreenPos[2]);
        clearRestartPt.set(LevelAssets.clearRestartOffscreenPos);
        clearNextPt.set(LevelAssets.clearNextOffscreenPos);
        clearQuitPt.set(LevelAssets.clearQuitOffscreenPos);

        // The text positions depend on the three label fonts, which computeStars may have set to
        // headingFont.
        LevelAssets.positionClearTexts(allTrophiesFont, noFallFont, starsFont);
    }

    /**
     * Resets every score-screen flag, including nameAsked so the automatic prompt can run once. It
     * places each element offscreen and then switches to the score screen so update can slide them
     * in.
     */
    public void showGameOver() {
        scoreEntering = true;
        scoreMenuReady = false;
        quitRequested = false;
        restartRequested = false;
        showRankRequested = false;
        changeNameRequested = false;
        nameAsked = false;

        scoreTextPt.set(LevelAssets.scoreTextOffscreenPos);
        userNameTextPt.set(LevelAssets.userNameTextOffscreenPos);
        gameOverScoreboardPt.set(LevelAssets.gameOverScoreboardOffscreenPos);
        gameOverRestartPt.set(LevelAssets.gameOverRestartOffscreenPos);
        gameOverQuitPt.set(LevelAssets.gameOverQuitOffscreenPos);
        postOnFbPt.set(LevelAssets.postOnFbOffscreenPos);
        showRankPt.set(LevelAssets.showRankOffscreenPos);

        state = SCORE_SCREEN;
    }

    public void stopRailingSound() {
        SoundManager.stop(SoundId.RAILING);
        // Clears the player's flag so the railing sound is not treated as still playing.
        player.railingSoundOn = false;
    }

    @Override
    public void run() {
        System.out.println("saving values..");
        // Each position is saved as the string x + "," + y under its own key. For example, a float
        // position 40, 200 is written as "40.0,200.0".
        Storage.save("RightArrowPoints", LevelAssets.forwardButtonPos.x + "," + LevelAssets.forwardButtonPos.y);
        Storage.save("UpArrowPoints", LevelAssets.jumpButtonPos.x + "," + LevelAssets.jumpButtonPos.y);
        System.out.println("Finished saving values");
    }
}
