/*
 * Drives an animated three-page title menu: a main page, a game-mode page and an extras page, each
 * showing four image items that slide between an offscreen and an onscreen position. A press or
 * select key only records an intent flag and sets the static slidingIn flag to false. update then
 * slides the current page out and, once its last item is back offscreen, acts on the first pending
 * flag it finds: it switches page, switches view through GameManager.setView, or opens the
 * feedback form or a web page. menuState (501, 502 or 503) chooses which items update moves, which
 * paint draws and what the hit boxes trigger. Menu music starts on construction, pauses and
 * resumes with the app, and is released on dispose only when GameManager.releaseMenuMusic was set.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Utility;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends View
{
    /**
     * Direction of the current slide: true moves the page's items from their offscreen to their
     * onscreen points, false moves them back out. It is static, so it outlives this instance, and
     * dispose sets it back to true so a newly built menu starts by sliding in.
     */
    public static boolean slidingIn = true;
    private Bitmap background;
    private Bitmap feedbackImage;
    private Bitmap survivalImage;
    private Bitmap storyImage;
    private Bitmap soundOnImage;
    private Bitmap soundOffImage;
    private Bitmap scoresImage;
    private Bitmap playImage;
    private Bitmap moreGamesImage;
    private Bitmap moreImage;
    private Bitmap backImage;
    private Bitmap creditsImage;
    private Bitmap helpImage;
    private Bitmap facebookImage;
    /**
     * Each main-page item has a fixed offscreen start, a fixed onscreen target and a live position
     * that update moves between them. Every offscreen point lies 160 pixels right of its onscreen
     * point and somewhat lower, e.g. play moves between (419, 138) and (259, 105).
     */
    private Vector2 playOffscreenPos;
    private Vector2 scoresOffscreenPos;
    private Vector2 helpOffscreenPos;
    private Vector2 moreOffscreenPos;
    private Vector2 playOnscreenPos;
    private Vector2 scoresOnscreenPos;
    private Vector2 helpOnscreenPos;
    private Vector2 moreOnscreenPos;
    private Vector2 playPos;
    private Vector2 scoresPos;
    private Vector2 helpPos;
    private Vector2 morePos;
    /**
     * Submenu items reuse the four main-page rows: story and credits take the play row, survival
     * and feedback the scores row, sound and more games the help row, and back the more row. That
     * is why slot1HitBox to slot4HitBox serve all three pages.
     */
    private Vector2 feedbackMenuOffscreenPos;
    private Vector2 survivalMenuOffscreenPos;
    private Vector2 storyMenuOffscreenPos;
    private Vector2 soundMenuOffscreenPos;
    private Vector2 moreGamesMenuOffscreenPos;
    private Vector2 creditsMenuOffscreenPos;
    private Vector2 backMenuOffscreenPos;
    private Vector2 feedbackMenuOnscreenPos;
    private Vector2 feedbackMenuPos;
    private Vector2 survivalMenuOnscreenPos;
    private Vector2 survivalMenuPos;
    private Vector2 storyMenuOnscreenPos;
    private Vector2 storyMenuPos;
    private Vector2 soundMenuOnscreenPos;
    private Vector2 soundMenuPos;
    private Vector2 moreGamesMenuOnscreenPos;
    private Vector2 moreGamesMenuPos;
    private Vector2 creditsMenuOnscreenPos;
    private Vector2 creditsMenuPos;
    private Vector2 backMenuOnscreenPos;
    private Vector2 backMenuPos;
    /**
     * Four-corner regions, one per row, passed to Point2D.isInsidePolygon. They are fixed screen
     * coordinates and do not follow the sliding positions, so a press is matched to a row even
     * while its item is still moving.
     */
    private Point2D[] slot1HitBox;
    private Point2D[] slot2HitBox;
    private Point2D[] slot3HitBox;
    private Point2D[] slot4HitBox;
    private Point2D facebookButtonPos;
    /**
     * Used as thresholds rather than a box: any press right of x 336 and above y 31 requests exit.
     */
    private Point2D quitButtonPos;
    /**
     * Set to 6% of the screen width in the constructor and copied into menuScrollSpeed on every
     * update, so it is the per-frame step given to moveAndCheckArrival.
     */
    private static float menuMargin;
    /**
     * 501 is the main page (play, scores, help, more), 502 the mode page (story, survival, sound,
     * back) and 503 the extras page (credits, feedback, more games, back).
     */
    private int menuState;
    /**
     * Intent flags are set by presses and read by update once the current page has slid fully out,
     * and each is cleared when it is acted on. exitRequested is different: the next update after
     * the startup delay serves it without waiting for a slide.
     */
    private boolean openModeMenu;
    private boolean openExtrasMenu;
    private boolean pendingBack;
    private boolean pendingScores;
    private boolean pendingHelp;
    private boolean pendingSurvivalStart;
    private boolean pendingStoryStart;
    private boolean pendingCredits;
    private boolean pendingFeedback;
    private boolean pendingMoreGames;
    private boolean exitRequested;
    private long creationTime;
    private long currentTime;
    /**
     * Set to 750 in the static block. During this window after construction update neither
     * animates nor acts on flags, but presses are still recorded.
     */
    private static long inputDelayMs;
    private float menuScrollSpeed;
    
    public MainMenuScreen() {
        this.openModeMenu = false;
        this.openExtrasMenu = false;
        this.pendingBack = false;
        this.pendingScores = false;
        this.pendingHelp = false;
        this.pendingSurvivalStart = false;
        this.pendingStoryStart = false;
        this.pendingCredits = false;
        this.pendingFeedback = false;
        this.pendingMoreGames = false;
        this.exitRequested = false;
        // play is skipped when sound is off; the sound toggle on the mode page or onResume starts
        // it later.
        GameManager.startMenuMusic();
        if (GameManager.soundEnabled && GameManager.menuMusic != null) {
            GameManager.menuMusic.play();
        }
        menuMargin = GameManager.percentOfWidth(6.0f);
        // Start on the main page; every live position below begins at its offscreen point, so the
        // first updates slide the page in.
        this.menuState = 501;
        this.background = new Bitmap("/Images/GUI/MenuView/menu_screen.png");
        this.feedbackImage = new Bitmap("/Images/GUI/MenuView/feedback.png");
        this.survivalImage = new Bitmap("/Images/GUI/MenuView/survival.png");
        this.storyImage = new Bitmap("/Images/GUI/MenuView/story.png");
        this.soundOnImage = new Bitmap("/Images/GUI/MenuView/sound_on.png");
        this.soundOffImage = new Bitmap("/Images/GUI/MenuView/sound_off.png");
        this.scoresImage = new Bitmap("/Images/GUI/MenuView/scores.png");
        this.playImage = new Bitmap("/Images/GUI/MenuView/play.png");
        this.moreGamesImage = new Bitmap("/Images/GUI/MenuView/more_games.png");
        this.moreImage = new Bitmap("/Images/GUI/MenuView/more.png");
        this.helpImage = new Bitmap("/Images/GUI/MenuView/help.png");
        this.creditsImage = new Bitmap("/Images/GUI/MenuView/credits.png");
        this.backImage = new Bitmap("/Images/GUI/MenuView/back.png");
        this.facebookImage = new Bitmap("/Images/GUI/MenuView/facebook.png");
        this.playOffscreenPos = new Vector2(419.0f, 138.0f);
        this.scoresOffscreenPos = new Vector2(413.0f, 155.0f);
        this.helpOffscreenPos = new Vector2(407.0f, 190.0f);
        this.moreOffscreenPos = new Vector2(402.0f, 216.0f);
        this.playOnscreenPos = new Vector2(259.0f, 105.0f);
        this.scoresOnscreenPos = new Vector2(253.0f, 131.0f);
        this.helpOnscreenPos = new Vector2(247.0f, 157.0f);
        this.moreOnscreenPos = new Vector2(242.0f, 183.0f);
        // These are separate objects from the fixed points, so moving them never shifts the
        // offscreen or onscreen targets.
        this.playPos = new Vector2(this.playOffscreenPos);
        this.scoresPos = new Vector2(this.scoresOffscreenPos);
        this.helpPos = new Vector2(this.helpOffscreenPos);
        this.morePos = new Vector2(this.moreOffscreenPos);
        this.feedbackMenuOffscreenPos = new Vector2(this.scoresOffscreenPos);
        this.feedbackMenuOnscreenPos = new Vector2(this.scoresOnscreenPos);
        this.feedbackMenuPos = new Vector2(this.feedbackMenuOffscreenPos);
        this.survivalMenuOffscreenPos = new Vector2(this.scoresOffscreenPos);
        this.survivalMenuOnscreenPos = new Vector2(this.scoresOnscreenPos);
        this.survivalMenuPos = new Vector2(this.survivalMenuOffscreenPos);
        this.storyMenuOffscreenPos = new Vector2(this.playOffscreenPos);
        this.storyMenuOnscreenPos = new Vector2(this.playOnscreenPos);
        this.storyMenuPos = new Vector2(this.storyMenuOffscreenPos);
        this.soundMenuOffscreenPos = new Vector2(this.helpOffscreenPos);
        this.soundMenuOnscreenPos = new Vector2(this.helpOnscreenPos);
        this.soundMenuPos = new Vector2(this.soundMenuOffscreenPos);
        this.moreGamesMenuOffscreenPos = new Vector2(this.helpOffscreenPos);
        this.moreGamesMenuOnscreenPos = new Vector2(this.helpOnscreenPos);
        this.moreGamesMenuPos = new Vector2(this.moreGamesMenuOffscreenPos);
        this.creditsMenuOffscreenPos = new Vector2(this.playOffscreenPos);
        this.creditsMenuOnscreenPos = new Vector2(this.playOnscreenPos);
        this.creditsMenuPos = new Vector2(this.creditsMenuOffscreenPos);
        this.backMenuOffscreenPos = new Vector2(this.moreOffscreenPos);
        this.backMenuOnscreenPos = new Vector2(this.moreOnscreenPos);
        this.backMenuPos = new Vector2(this.backMenuOffscreenPos);
        // An x of -2% of the width places the image slightly past the left edge; y is 80% of the
        // height.
        this.facebookButtonPos = new Point2D(GameManager.percentOfWidth(-2.0f), GameManager.percentOfHeight(80.0f));
        this.quitButtonPos = new Point2D(336, 31);
        // Each hit box is a slanted band following its row's tilt: for slot1 the left edge runs
        // from (264, 105) to (259, 129), and the right edge sits at x 400 between y 133 and 158.
        this.slot1HitBox = new Point2D[] { new Point2D(264, 105), new Point2D(400, 133), new Point2D(400, 158), new Point2D(259, 129) };
        this.slot2HitBox = new Point2D[] { new Point2D(258, 131), new Point2D(400, 161), new Point2D(400, 185), new Point2D(253, 154) };
        this.slot3HitBox = new Point2D[] { new Point2D(252, 157), new Point2D(400, 188), new Point2D(400, 212), new Point2D(247, 181) };
        this.slot4HitBox = new Point2D[] { new Point2D(246, 184), new Point2D(400, 215), new Point2D(400, 240), new Point2D(242, 208) };
        this.quitButtonPos = new Point2D(336, 31);
        // Start of the input-delay window checked in update.
        this.creationTime = System.currentTimeMillis();
    }
    
    public final void update() {
        this.menuScrollSpeed = MainMenuScreen.menuMargin;
        // Selector is updated before the delay check, so the cursor can move during the first 750
        // ms.
        Selector.update();
        this.currentTime = System.currentTimeMillis();
        // nothing moves or acts for a short time after the menu opens
        if (this.currentTime - this.creationTime < MainMenuScreen.inputDelayMs) {
            return;
        }
        // The flag is cleared whether or not the user confirms, so a "no" shows the dialog once
        // per request. On "yes" the music is closed, only if sound is on, before the app exits.
        if (this.exitRequested) {
            GameManager.playClick();
            if (GameMIDlet.instance.showYesNoDialog("Exit", "Are you sure you want to quit?")) {
                if (GameManager.soundEnabled && GameManager.menuMusic != null) {
                    GameManager.menuMusic.close();
                }
                GameMIDlet.instance.exit();
            }
            this.exitRequested = false;
        }
        if (this.menuState == 501) {
            if (MainMenuScreen.slidingIn) {
                // Because && short-circuits, a later item is not passed to moveAndCheckArrival in
                // a frame where an earlier call in the chain returned false.
                if (Vector2.moveAndCheckArrival(this.playPos, this.playOffscreenPos, this.playOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.scoresPos, this.scoresOffscreenPos, this.scoresOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.helpPos, this.helpOffscreenPos, this.helpOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.morePos, this.moreOffscreenPos, this.moreOnscreenPos, this.menuScrollSpeed)) {
                    return;
                }
            }
            else if (!MainMenuScreen.slidingIn && Vector2.moveAndCheckArrival(this.playPos, this.playOnscreenPos, this.playOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.scoresPos, this.scoresOnscreenPos, this.scoresOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.helpPos, this.helpOnscreenPos, this.helpOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.morePos, this.moreOnscreenPos, this.moreOffscreenPos, this.menuScrollSpeed) && this.morePos.x >= this.moreOffscreenPos.x) {
                // Reached only when the whole slide-out chain returned true and more is at or
                // right of its offscreen x. slidingIn returns to true so whichever page shows next
                // slides in. The flags are then checked in a fixed order, and only the first one
                // set is served.
                MainMenuScreen.slidingIn = true;
                if (this.openModeMenu) {
                    // The mode page's items are still at their offscreen points from construction
                    // or from their last slide-out, so switching state with slidingIn true slides
                    // them in.
                    this.menuState = 502;
                    this.openModeMenu = false;
                    return;
                }
                if (this.pendingScores) {
                    this.pendingScores = false;
                    GameManager.setView(207);
                    return;
                }
                if (this.pendingHelp) {
                    this.pendingHelp = false;
                    // Unlike the other branches, help leaves slidingIn false when the view
                    // switches; dispose resets it.
                    MainMenuScreen.slidingIn = false;
                    GameManager.setView(203);
                    return;
                }
                if (this.openExtrasMenu) {
                    this.menuState = 503;
                    this.openExtrasMenu = false;
                    return;
                }
            }
        }
        else if (this.menuState == 502) {
            if (MainMenuScreen.slidingIn) {
                if (Vector2.moveAndCheckArrival(this.storyMenuPos, this.storyMenuOffscreenPos, this.storyMenuOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.survivalMenuPos, this.survivalMenuOffscreenPos, this.survivalMenuOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.soundMenuPos, this.soundMenuOffscreenPos, this.soundMenuOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.backMenuPos, this.backMenuOffscreenPos, this.backMenuOnscreenPos, this.menuScrollSpeed)) {
                    return;
                }
            }
            else if (!MainMenuScreen.slidingIn && Vector2.moveAndCheckArrival(this.storyMenuPos, this.storyMenuOnscreenPos, this.storyMenuOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.survivalMenuPos, this.survivalMenuOnscreenPos, this.survivalMenuOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.soundMenuPos, this.soundMenuOnscreenPos, this.soundMenuOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.backMenuPos, this.backMenuOnscreenPos, this.backMenuOffscreenPos, this.menuScrollSpeed) && this.backMenuPos.x >= this.backMenuOffscreenPos.x) {
                // Once the mode page has slid out, story switches to view 204 and survival sets up
                // a level-0 survival game in view 200. Back returns to the main page, whose items
                // are offscreen and so slide in. slidingIn is reset to true in every case.
                if (this.pendingStoryStart) {
                    GameManager.setView(204);
                    this.pendingStoryStart = false;
                }
                else if (this.pendingSurvivalStart) {
                    // Same setup that StartScreen.update performs: click, survival mode, level 0,
                    // view 200.
                    GameManager.playClick();
                    GameScreen.gameMode = GameScreen.MODE_SURVIVAL;
                    GameSettings.setLevel(0);
                    GameManager.setView(200);
                    this.pendingSurvivalStart = false;
                }
                else if (this.pendingBack) {
                    this.pendingBack = false;
                    this.menuState = 501;
                }
                MainMenuScreen.slidingIn = true;
                return;
            }
        }
        else if (this.menuState == 503) {
            if (MainMenuScreen.slidingIn) {
                if (Vector2.moveAndCheckArrival(this.creditsMenuPos, this.creditsMenuOffscreenPos, this.creditsMenuOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.feedbackMenuPos, this.feedbackMenuOffscreenPos, this.feedbackMenuOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.moreGamesMenuPos, this.moreGamesMenuOffscreenPos, this.moreGamesMenuOnscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.backMenuPos, this.backMenuOffscreenPos, this.backMenuOnscreenPos, this.menuScrollSpeed)) {
                    return;
                }
            }
            else if (!MainMenuScreen.slidingIn && Vector2.moveAndCheckArrival(this.creditsMenuPos, this.creditsMenuOnscreenPos, this.creditsMenuOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.feedbackMenuPos, this.feedbackMenuOnscreenPos, this.feedbackMenuOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.moreGamesMenuPos, this.moreGamesMenuOnscreenPos, this.moreGamesMenuOffscreenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.backMenuPos, this.backMenuOnscreenPos, this.backMenuOffscreenPos, this.menuScrollSpeed) && this.backMenuPos.x >= this.backMenuOffscreenPos.x) {
                // After the extras page slides out, credits opens view 206. Feedback and more
                // games open an external form or page and leave menuState at 503, so the extras
                // items slide back in. Back returns to the main page.
                if (this.pendingCredits) {
                    GameManager.setView(206);
                    this.pendingCredits = false;
                }
                else if (this.pendingFeedback) {
                    GameMIDlet.instance.showFeedbackForm();
                    this.pendingFeedback = false;
                }
                else if (this.pendingMoreGames) {
                    Utility.openUrl("http://www.examplestudio.example/moreapps.php");
                    this.pendingMoreGames = false;
                }
                else if (this.pendingBack) {
                    this.menuState = 501;
                    this.pendingBack = false;
                }
                MainMenuScreen.slidingIn = true;
            }
        }
    }
    
    /**
     * Draws the background first, then the link image, then the current page's items at their
     * truncated live positions. Selector is drawn last so the cursor sits on top.
     */
    public final void paint(final Graphics graphics) {
        Bitmap.draw(graphics, this.background, 0, 0);
        Bitmap.drawFloat(graphics, this.facebookImage, this.facebookButtonPos.x, this.facebookButtonPos.y);
        if (this.menuState == 501) {
            Bitmap.draw(graphics, this.playImage, (int)this.playPos.x, (int)this.playPos.y);
            Bitmap.draw(graphics, this.scoresImage, (int)this.scoresPos.x, (int)this.scoresPos.y);
            Bitmap.draw(graphics, this.helpImage, (int)this.helpPos.x, (int)this.helpPos.y);
            Bitmap.draw(graphics, this.moreImage, (int)this.morePos.x, (int)this.morePos.y);
        }
        else if (this.menuState == 502) {
            Bitmap.draw(graphics, this.storyImage, (int)this.storyMenuPos.x, (int)this.storyMenuPos.y);
            Bitmap.draw(graphics, this.survivalImage, (int)this.survivalMenuPos.x, (int)this.survivalMenuPos.y);
            // The sound item reflects the current setting, so a toggle changes its image on the
            // next paint without any slide.
            if (GameManager.soundEnabled) {
                Bitmap.draw(graphics, this.soundOnImage, (int)this.soundMenuPos.x, (int)this.soundMenuPos.y);
            }
            else {
                Bitmap.draw(graphics, this.soundOffImage, (int)this.soundMenuPos.x, (int)this.soundMenuPos.y);
            }
            Bitmap.draw(graphics, this.backImage, (int)this.backMenuPos.x, (int)this.backMenuPos.y);
        }
        else if (this.menuState == 503) {
            Bitmap.draw(graphics, this.creditsImage, (int)this.creditsMenuPos.x, (int)this.creditsMenuPos.y);
            Bitmap.draw(graphics, this.feedbackImage, (int)this.feedbackMenuPos.x, (int)this.feedbackMenuPos.y);
            Bitmap.draw(graphics, this.moreGamesImage, (int)this.moreGamesMenuPos.x, (int)this.moreGamesMenuPos.y);
            Bitmap.draw(graphics, this.backImage, (int)this.backMenuPos.x, (int)this.backMenuPos.y);
        }
        Selector.draw(graphics);
    }
    
    public final void onKeyPressed(final int keyCode) {
        Selector.onKeyPressed(keyCode);
        // Every key goes to Selector first; only key codes 102, 103 and 108 are handled further.
        if (keyCode != 102 && keyCode != 103 && keyCode != 108) {
            return;
        }
        // On touch devices these keys are not turned into presses.
        if (GameManager.touchSupported) {
            return;
        }
        // select keys act as a tap at the cursor position
        this.onPointerPressed(keyCode, (int)Selector.cursorPosition.x, (int)Selector.cursorPosition.y);
    }
    
    public final void onKeyReleased(final int keyCode) {
        // Only forwarded to Selector; a release triggers nothing in the menu.
        Selector.onKeyReleased(keyCode);
    }
    
    /**
     * Tests the link image and the quit corner first, then, independently, the current page's four
     * row hit boxes. A matched row plays a click, records an intent and starts the slide-out,
     * except for the sound row, which toggles in place.
     */
    public final void onPointerPressed(final int pointerId, final int x, final int y) {
        // The bounds are strict, so a press exactly on the image's edge misses.
        if (x > this.facebookButtonPos.x && y > this.facebookButtonPos.y && x < this.facebookButtonPos.x + this.facebookImage.getWidth() && y < this.facebookButtonPos.y + this.facebookImage.getHeight()) {
            GameManager.playClick();
            Utility.openUrl("https://www.facebook.com/ExampleStudio");
        }
        else if (x > this.quitButtonPos.x && y < this.quitButtonPos.y) {
            this.exitRequested = true;
        }
        // The row tests run even when the link or the quit corner was hit.
        final Point2D touchPoint = new Point2D(x, y);
        if (this.menuState == 501) {
            if (Point2D.isInsidePolygon(touchPoint, this.slot1HitBox)) {
                GameManager.playClick();
                this.openModeMenu = true;
                MainMenuScreen.slidingIn = false;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot2HitBox)) {
                GameManager.playClick();
                this.pendingScores = true;
                MainMenuScreen.slidingIn = false;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot3HitBox)) {
                GameManager.playClick();
                this.pendingHelp = true;
                MainMenuScreen.slidingIn = false;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot4HitBox)) {
                GameManager.playClick();
                MainMenuScreen.slidingIn = false;
                this.openExtrasMenu = true;
            }
        }
        else if (this.menuState == 502) {
            if (Point2D.isInsidePolygon(touchPoint, this.slot1HitBox)) {
                GameManager.playClick();
                // The game mode is set at press time; the view switch waits for the slide-out in
                // update.
                GameScreen.gameMode = GameScreen.MODE_LEVELS;
                MainMenuScreen.slidingIn = false;
                this.pendingStoryStart = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot2HitBox)) {
                GameManager.playClick();
                GameScreen.gameMode = GameScreen.MODE_SURVIVAL;
                // Marks the menu music for release, which dispose carries out; the story row does
                // not set this.
                GameManager.releaseMenuMusic = true;
                MainMenuScreen.slidingIn = false;
                this.pendingSurvivalStart = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot3HitBox)) {
                // The assignment flips soundEnabled and branches on its new value: turning sound
                // on plays the menu music, and turning it off pauses it. The page stays on screen.
                if (GameManager.soundEnabled = !GameManager.soundEnabled) {
                    if (GameManager.menuMusic != null) {
                        GameManager.menuMusic.play();
                    }
                }
                else if (GameManager.menuMusic != null) {
                    GameManager.menuMusic.pause();
                }
                GameManager.playClick();
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot4HitBox)) {
                // Back on either submenu goes through goBackToMenu, which slides the page out with
                // pendingBack set.
                this.goBackToMenu();
            }
        }
        else if (this.menuState == 503) {
            if (Point2D.isInsidePolygon(touchPoint, this.slot1HitBox)) {
                GameManager.playClick();
                MainMenuScreen.slidingIn = false;
                this.pendingCredits = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot2HitBox)) {
                GameManager.playClick();
                MainMenuScreen.slidingIn = false;
                this.pendingFeedback = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot3HitBox)) {
                GameManager.playClick();
                MainMenuScreen.slidingIn = false;
                this.pendingMoreGames = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.slot4HitBox)) {
                this.goBackToMenu();
            }
        }
    }
    
    /**
     * Drags, releases and swipes are ignored; only presses drive the menu.
     */
    public final void onPointerDragged(final int pointerId, final int x, final int y) {
    }
    
    public final void onPointerReleased(final int pointerId, final int x, final int y) {
    }
    
    public final void onBackKey() {
        // On the main page the back key uses the same exit confirmation as the quit corner; on a
        // submenu it acts like the back row.
        if (this.menuState == 501) {
            this.exitRequested = true;
        }
        else {
            this.goBackToMenu();
        }
    }
    
    public final void onSwipe(final int state) {
    }
    
    public final void onResume() {
        // Plays only when sound is on, the same condition the constructor uses.
        if (GameManager.soundEnabled && GameManager.menuMusic != null) {
            GameManager.menuMusic.play();
        }
    }
    
    public final void onPause() {
        // Pauses only when sound is on, mirroring onResume.
        if (GameManager.soundEnabled && GameManager.menuMusic != null) {
            GameManager.menuMusic.pause();
        }
    }
    
    public final void dispose() {
        // Resets the flag so the next MainMenuScreen begins with a slide-in however this one
        // ended; help, for example, leaves it false.
        MainMenuScreen.slidingIn = true;
        this.background = null;
        this.feedbackImage = null;
        this.survivalImage = null;
        this.storyImage = null;
        this.soundOnImage = null;
        this.soundOffImage = null;
        this.scoresImage = null;
        this.playImage = null;
        this.moreGamesImage = null;
        this.moreImage = null;
        this.backImage = null;
        this.creditsImage = null;
        this.helpImage = null;
        this.facebookImage = null;
        this.playOffscreenPos = null;
        this.scoresOffscreenPos = null;
        this.helpOffscreenPos = null;
        this.moreOffscreenPos = null;
        this.playOnscreenPos = null;
        this.scoresOnscreenPos = null;
        this.helpOnscreenPos = null;
        this.moreOnscreenPos = null;
        this.playPos = null;
        this.scoresPos = null;
        this.helpPos = null;
        this.morePos = null;
        this.feedbackMenuOffscreenPos = null;
        this.survivalMenuOffscreenPos = null;
        this.storyMenuOffscreenPos = null;
        this.soundMenuOffscreenPos = null;
        this.moreGamesMenuOffscreenPos = null;
        this.creditsMenuOffscreenPos = null;
        this.backMenuOffscreenPos = null;
        this.feedbackMenuOnscreenPos = null;
        this.feedbackMenuPos = null;
        this.survivalMenuOnscreenPos = null;
        this.survivalMenuPos = null;
        this.storyMenuOnscreenPos = null;
        this.storyMenuPos = null;
        this.soundMenuOnscreenPos = null;
        this.soundMenuPos = null;
        this.moreGamesMenuOnscreenPos = null;
        this.moreGamesMenuPos = null;
        this.creditsMenuOnscreenPos = null;
        this.creditsMenuPos = null;
        this.backMenuOnscreenPos = null;
        this.backMenuPos = null;
        this.slot1HitBox = null;
        this.slot2HitBox = null;
        this.slot3HitBox = null;
        this.slot4HitBox = null;
        this.facebookButtonPos = null;
        this.quitButtonPos = null;
        // The shared menu music is disposed only when releaseMenuMusic was set, e.g. by pressing
        // survival; otherwise it is left alone.
        if (GameManager.releaseMenuMusic) {
            GameManager.disposeMenuMusic();
        }
    }
    
    /**
     * Plays the click and starts the slide-out with pendingBack set. update turns this into
     * menuState 501 once the back item reaches its offscreen x.
     */
    private void goBackToMenu() {
        GameManager.playClick();
        MainMenuScreen.slidingIn = false;
        this.pendingBack = true;
    }
    
    static {
        // Input delay after construction, in milliseconds.
        MainMenuScreen.inputDelayMs = 750L;
    }
}
