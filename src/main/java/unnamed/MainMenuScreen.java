package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Utility;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends View
{
    public static boolean isForward = true;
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
    private Vector2 playShownPos;
    private Vector2 feedbackShownPos;
    private Vector2 survivalShownPos;
    private Vector2 storyShownPos;
    private Vector2 playHiddenPos;
    private Vector2 feedbackHiddenPos;
    private Vector2 survivalHiddenPos;
    private Vector2 storyHiddenPos;
    private Vector2 playPos;
    private Vector2 feedbackPos;
    private Vector2 survivalPos;
    private Vector2 storyPos;
    private Vector2 feedbackMenuShownPos;
    private Vector2 survivalMenuShownPos;
    private Vector2 storyMenuShownPos;
    private Vector2 soundMenuShownPos;
    private Vector2 moreGamesMenuShownPos;
    private Vector2 creditsMenuShownPos;
    private Vector2 backMenuShownPos;
    private Vector2 feedbackMenuHiddenPos;
    private Vector2 feedbackMenuPos;
    private Vector2 survivalMenuHiddenPos;
    private Vector2 survivalMenuPos;
    private Vector2 storyMenuHiddenPos;
    private Vector2 storyMenuPos;
    private Vector2 soundMenuHiddenPos;
    private Vector2 soundMenuPos;
    private Vector2 moreGamesMenuHiddenPos;
    private Vector2 moreGamesMenuPos;
    private Vector2 creditsMenuHiddenPos;
    private Vector2 creditsMenuPos;
    private Vector2 backMenuHiddenPos;
    private Vector2 backMenuPos;
    private Point2D[] playHitBoxes;
    private Point2D[] feedbackHitBoxes;
    private Point2D[] survivalHitBoxes;
    private Point2D[] storyHitBoxes;
    private Point2D facebookButtonPos;
    private Point2D quitButtonPos;
    private static float menuMargin;
    private int menuState;
    private boolean openModeMenu;
    private boolean openExtrasMenu;
    private boolean pendingBack;
    private boolean pendingHelp;
    private boolean pendingScores;
    private boolean pendingGameStart;
    private boolean pendingStoryStart;
    private boolean pendingHelpStart;
    private boolean pendingFeedback;
    private boolean pendingMoreGames;
    private boolean exitRequested;
    private long creationTime;
    private long currentTime;
    private static long inputDelayMs;
    private float menuScrollSpeed;
    
    public MainMenuScreen() {
        this.openModeMenu = false;
        this.openExtrasMenu = false;
        this.pendingBack = false;
        this.pendingHelp = false;
        this.pendingScores = false;
        this.pendingGameStart = false;
        this.pendingStoryStart = false;
        this.pendingHelpStart = false;
        this.pendingFeedback = false;
        this.pendingMoreGames = false;
        this.exitRequested = false;
        GameManager.startMenuMusic();
        if (GameManager.soundEnabled && GameManager.menuMusic != null) {
            GameManager.menuMusic.play();
        }
        menuMargin = GameManager.percentOfWidth(6.0f);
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
        this.playShownPos = new Vector2(419.0f, 138.0f);
        this.feedbackShownPos = new Vector2(413.0f, 155.0f);
        this.survivalShownPos = new Vector2(407.0f, 190.0f);
        this.storyShownPos = new Vector2(402.0f, 216.0f);
        this.playHiddenPos = new Vector2(259.0f, 105.0f);
        this.feedbackHiddenPos = new Vector2(253.0f, 131.0f);
        this.survivalHiddenPos = new Vector2(247.0f, 157.0f);
        this.storyHiddenPos = new Vector2(242.0f, 183.0f);
        this.playPos = new Vector2(this.playShownPos);
        this.feedbackPos = new Vector2(this.feedbackShownPos);
        this.survivalPos = new Vector2(this.survivalShownPos);
        this.storyPos = new Vector2(this.storyShownPos);
        this.feedbackMenuShownPos = new Vector2(this.feedbackShownPos);
        this.feedbackMenuHiddenPos = new Vector2(this.feedbackHiddenPos);
        this.feedbackMenuPos = new Vector2(this.feedbackMenuShownPos);
        this.survivalMenuShownPos = new Vector2(this.feedbackShownPos);
        this.survivalMenuHiddenPos = new Vector2(this.feedbackHiddenPos);
        this.survivalMenuPos = new Vector2(this.survivalMenuShownPos);
        this.storyMenuShownPos = new Vector2(this.playShownPos);
        this.storyMenuHiddenPos = new Vector2(this.playHiddenPos);
        this.storyMenuPos = new Vector2(this.storyMenuShownPos);
        this.soundMenuShownPos = new Vector2(this.survivalShownPos);
        this.soundMenuHiddenPos = new Vector2(this.survivalHiddenPos);
        this.soundMenuPos = new Vector2(this.soundMenuShownPos);
        this.moreGamesMenuShownPos = new Vector2(this.survivalShownPos);
        this.moreGamesMenuHiddenPos = new Vector2(this.survivalHiddenPos);
        this.moreGamesMenuPos = new Vector2(this.moreGamesMenuShownPos);
        this.creditsMenuShownPos = new Vector2(this.playShownPos);
        this.creditsMenuHiddenPos = new Vector2(this.playHiddenPos);
        this.creditsMenuPos = new Vector2(this.creditsMenuShownPos);
        this.backMenuShownPos = new Vector2(this.storyShownPos);
        this.backMenuHiddenPos = new Vector2(this.storyHiddenPos);
        this.backMenuPos = new Vector2(this.backMenuShownPos);
        this.facebookButtonPos = new Point2D(GameManager.percentOfWidth(-2.0f), GameManager.percentOfHeight(80.0f));
        this.quitButtonPos = new Point2D(336, 31);
        this.playHitBoxes = new Point2D[] { new Point2D(264, 105), new Point2D(400, 133), new Point2D(400, 158), new Point2D(259, 129) };
        this.feedbackHitBoxes = new Point2D[] { new Point2D(258, 131), new Point2D(400, 161), new Point2D(400, 185), new Point2D(253, 154) };
        this.survivalHitBoxes = new Point2D[] { new Point2D(252, 157), new Point2D(400, 188), new Point2D(400, 212), new Point2D(247, 181) };
        this.storyHitBoxes = new Point2D[] { new Point2D(246, 184), new Point2D(400, 215), new Point2D(400, 240), new Point2D(242, 208) };
        this.quitButtonPos = new Point2D(336, 31);
        this.creationTime = System.currentTimeMillis();
    }
    
    public final void update() {
        this.menuScrollSpeed = MainMenuScreen.menuMargin;
        Selector.update();
        this.currentTime = System.currentTimeMillis();
        // ignore input for a short time after the menu opens
        if (this.currentTime - this.creationTime < MainMenuScreen.inputDelayMs) {
            return;
        }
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
            if (MainMenuScreen.isForward) {
                if (Vector2.moveAndCheckArrival(this.playPos, this.playShownPos, this.playHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.feedbackPos, this.feedbackShownPos, this.feedbackHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.survivalPos, this.survivalShownPos, this.survivalHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.storyPos, this.storyShownPos, this.storyHiddenPos, this.menuScrollSpeed)) {
                    return;
                }
            }
            else if (!MainMenuScreen.isForward && Vector2.moveAndCheckArrival(this.playPos, this.playHiddenPos, this.playShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.feedbackPos, this.feedbackHiddenPos, this.feedbackShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.survivalPos, this.survivalHiddenPos, this.survivalShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.storyPos, this.storyHiddenPos, this.storyShownPos, this.menuScrollSpeed) && this.storyPos.x >= this.storyShownPos.x) {
                MainMenuScreen.isForward = true;
                if (this.openModeMenu) {
                    this.menuState = 502;
                    this.openModeMenu = false;
                    return;
                }
                if (this.pendingHelp) {
                    this.pendingHelp = false;
                    GameManager.setView(207);
                    return;
                }
                if (this.pendingScores) {
                    this.pendingScores = false;
                    MainMenuScreen.isForward = false;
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
            if (MainMenuScreen.isForward) {
                if (Vector2.moveAndCheckArrival(this.storyMenuPos, this.storyMenuShownPos, this.storyMenuHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.survivalMenuPos, this.survivalMenuShownPos, this.survivalMenuHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.soundMenuPos, this.soundMenuShownPos, this.soundMenuHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.backMenuPos, this.backMenuShownPos, this.backMenuHiddenPos, this.menuScrollSpeed)) {
                    return;
                }
            }
            else if (!MainMenuScreen.isForward && Vector2.moveAndCheckArrival(this.storyMenuPos, this.storyMenuHiddenPos, this.storyMenuShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.survivalMenuPos, this.survivalMenuHiddenPos, this.survivalMenuShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.soundMenuPos, this.soundMenuHiddenPos, this.soundMenuShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.backMenuPos, this.backMenuHiddenPos, this.backMenuShownPos, this.menuScrollSpeed) && this.backMenuPos.x >= this.backMenuShownPos.x) {
                if (this.pendingStoryStart) {
                    GameManager.setView(204);
                    this.pendingStoryStart = false;
                }
                else if (this.pendingGameStart) {
                    GameManager.playClick();
                    GameScreen.gameMode = GameScreen.MODE_SURVIVAL;
                    GameSettings.setLevel(0);
                    GameManager.setView(200);
                    this.pendingGameStart = false;
                }
                else if (this.pendingBack) {
                    this.pendingBack = false;
                    this.menuState = 501;
                }
                MainMenuScreen.isForward = true;
                return;
            }
        }
        else if (this.menuState == 503) {
            if (MainMenuScreen.isForward) {
                if (Vector2.moveAndCheckArrival(this.creditsMenuPos, this.creditsMenuShownPos, this.creditsMenuHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.feedbackMenuPos, this.feedbackMenuShownPos, this.feedbackMenuHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.moreGamesMenuPos, this.moreGamesMenuShownPos, this.moreGamesMenuHiddenPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.backMenuPos, this.backMenuShownPos, this.backMenuHiddenPos, this.menuScrollSpeed)) {
                    return;
                }
            }
            else if (!MainMenuScreen.isForward && Vector2.moveAndCheckArrival(this.creditsMenuPos, this.creditsMenuHiddenPos, this.creditsMenuShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.feedbackMenuPos, this.feedbackMenuHiddenPos, this.feedbackMenuShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.moreGamesMenuPos, this.moreGamesMenuHiddenPos, this.moreGamesMenuShownPos, this.menuScrollSpeed) && Vector2.moveAndCheckArrival(this.backMenuPos, this.backMenuHiddenPos, this.backMenuShownPos, this.menuScrollSpeed) && this.backMenuPos.x >= this.backMenuShownPos.x) {
                if (this.pendingHelpStart) {
                    GameManager.setView(206);
                    this.pendingHelpStart = false;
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
                MainMenuScreen.isForward = true;
            }
        }
    }
    
    public final void paint(final Graphics graphics) {
        Bitmap.draw(graphics, this.background, 0, 0);
        Bitmap.drawFloat(graphics, this.facebookImage, this.facebookButtonPos.x, this.facebookButtonPos.y);
        if (this.menuState == 501) {
            Bitmap.draw(graphics, this.playImage, (int)this.playPos.x, (int)this.playPos.y);
            Bitmap.draw(graphics, this.scoresImage, (int)this.feedbackPos.x, (int)this.feedbackPos.y);
            Bitmap.draw(graphics, this.helpImage, (int)this.survivalPos.x, (int)this.survivalPos.y);
            Bitmap.draw(graphics, this.moreImage, (int)this.storyPos.x, (int)this.storyPos.y);
        }
        else if (this.menuState == 502) {
            Bitmap.draw(graphics, this.storyImage, (int)this.storyMenuPos.x, (int)this.storyMenuPos.y);
            Bitmap.draw(graphics, this.survivalImage, (int)this.survivalMenuPos.x, (int)this.survivalMenuPos.y);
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
        if (keyCode != 102 && keyCode != 103 && keyCode != 108) {
            return;
        }
        if (GameManager.touchSupported) {
            return;
        }
        // select keys act as a tap at the cursor position
        this.onPointerPressed(keyCode, (int)Selector.cursorPosition.x, (int)Selector.cursorPosition.y);
    }
    
    public final void onKeyReleased(final int keyCode) {
        Selector.onKeyReleased(keyCode);
    }
    
    public final void onPointerPressed(final int pointer, final int x, final int y) {
        if (x > this.facebookButtonPos.x && y > this.facebookButtonPos.y && x < this.facebookButtonPos.x + this.facebookImage.getWidth() && y < this.facebookButtonPos.y + this.facebookImage.getHeight()) {
            GameManager.playClick();
            Utility.openUrl("https://www.facebook.com/ExampleStudio");
        }
        else if (x > this.quitButtonPos.x && y < this.quitButtonPos.y) {
            this.exitRequested = true;
        }
        final Point2D touchPoint = new Point2D(x, y);
        if (this.menuState == 501) {
            if (Point2D.isInsidePolygon(touchPoint, this.playHitBoxes)) {
                GameManager.playClick();
                this.openModeMenu = true;
                MainMenuScreen.isForward = false;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.feedbackHitBoxes)) {
                GameManager.playClick();
                this.pendingHelp = true;
                MainMenuScreen.isForward = false;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.survivalHitBoxes)) {
                GameManager.playClick();
                this.pendingScores = true;
                MainMenuScreen.isForward = false;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.storyHitBoxes)) {
                GameManager.playClick();
                MainMenuScreen.isForward = false;
                this.openExtrasMenu = true;
            }
        }
        else if (this.menuState == 502) {
            if (Point2D.isInsidePolygon(touchPoint, this.playHitBoxes)) {
                GameManager.playClick();
                GameScreen.gameMode = GameScreen.MODE_LEVELS;
                MainMenuScreen.isForward = false;
                this.pendingStoryStart = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.feedbackHitBoxes)) {
                GameManager.playClick();
                GameScreen.gameMode = GameScreen.MODE_SURVIVAL;
                GameManager.releaseMenuMusic = true;
                MainMenuScreen.isForward = false;
                this.pendingGameStart = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.survivalHitBoxes)) {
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
            else if (Point2D.isInsidePolygon(touchPoint, this.storyHitBoxes)) {
                this.goBackToMenu();
            }
        }
        else if (this.menuState == 503) {
            if (Point2D.isInsidePolygon(touchPoint, this.playHitBoxes)) {
                GameManager.playClick();
                MainMenuScreen.isForward = false;
                this.pendingHelpStart = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.feedbackHitBoxes)) {
                GameManager.playClick();
                MainMenuScreen.isForward = false;
                this.pendingFeedback = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.survivalHitBoxes)) {
                GameManager.playClick();
                MainMenuScreen.isForward = false;
                this.pendingMoreGames = true;
            }
            else if (Point2D.isInsidePolygon(touchPoint, this.storyHitBoxes)) {
                this.goBackToMenu();
            }
        }
    }
    
    public final void onPointerDragged(final int pointer, final int x, final int y) {
    }
    
    public final void onPointerReleased(final int pointer, final int x, final int y) {
    }
    
    public final void onBackKey() {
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
        if (GameManager.soundEnabled && GameManager.menuMusic != null) {
            GameManager.menuMusic.play();
        }
    }
    
    public final void onPause() {
        if (GameManager.soundEnabled && GameManager.menuMusic != null) {
            GameManager.menuMusic.pause();
        }
    }
    
    public final void dispose() {
        MainMenuScreen.isForward = true;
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
        this.playShownPos = null;
        this.feedbackShownPos = null;
        this.survivalShownPos = null;
        this.storyShownPos = null;
        this.playHiddenPos = null;
        this.feedbackHiddenPos = null;
        this.survivalHiddenPos = null;
        this.storyHiddenPos = null;
        this.playPos = null;
        this.feedbackPos = null;
        this.survivalPos = null;
        this.storyPos = null;
        this.feedbackMenuShownPos = null;
        this.survivalMenuShownPos = null;
        this.storyMenuShownPos = null;
        this.soundMenuShownPos = null;
        this.moreGamesMenuShownPos = null;
        this.creditsMenuShownPos = null;
        this.backMenuShownPos = null;
        this.feedbackMenuHiddenPos = null;
        this.feedbackMenuPos = null;
        this.survivalMenuHiddenPos = null;
        this.survivalMenuPos = null;
        this.storyMenuHiddenPos = null;
        this.storyMenuPos = null;
        this.soundMenuHiddenPos = null;
        this.soundMenuPos = null;
        this.moreGamesMenuHiddenPos = null;
        this.moreGamesMenuPos = null;
        this.creditsMenuHiddenPos = null;
        this.creditsMenuPos = null;
        this.backMenuHiddenPos = null;
        this.backMenuPos = null;
        this.playHitBoxes = null;
        this.feedbackHitBoxes = null;
        this.survivalHitBoxes = null;
        this.storyHitBoxes = null;
        this.facebookButtonPos = null;
        this.quitButtonPos = null;
        if (GameManager.releaseMenuMusic) {
            GameManager.disposeMenuMusic();
        }
    }
    
    private void goBackToMenu() {
        GameManager.playClick();
        MainMenuScreen.isForward = false;
        this.pendingBack = true;
    }
    
    static {
        MainMenuScreen.inputDelayMs = 750L;
    }
}
