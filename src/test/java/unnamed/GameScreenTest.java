/*
 * Drives GameScreen through TestDevice with taps at the centres of its images, key codes 102 and
 * 116, single frames, and checks on screen.state from 400 to 408. Helpers compare a painted pixel
 * with an image's centre, search the live popup queue, run frames until a state is reached, end
 * the player's life at once, and answer the name prompt from a second thread. restoreName puts the
 * static user name and top score back after each test, since several tests change them.
 */
package unnamed;

import static org.junit.Assert.*;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PopupMessage;
import com.taltavik.platform.Storage;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import org.junit.After;
import org.junit.Test;

/** The game screen (view 200): its screens, HUD, saved progress and the survival score. */
public class GameScreenTest {
    /**
     * Set by play and by the tests that start the screen themselves, and read by until.
     */
    private GameScreen screen;

    @After
    public void restoreName() {
        GameManager.userName = "player";
        GameManager.topScore = 0;
    }

    /** Loads the level, taps through the loading screen and runs a frame. */
    private Player play(int mode, int level) {
        screen = TestDevice.play(mode, level);
        TestDevice.frame();
        return screen.player;
    }

    /**
     * Taps the centre of image b drawn with its top-left corner at p: a 40 x 20 image at (100, 50)
     * is tapped at (120, 60).
     */
    static void tapOn(Bitmap b, Point2D p) {
        TestDevice.tap((int) p.x + b.getWidth() / 2, (int) p.y + b.getHeight() / 2);
    }

    /**
     * Drops alpha so the result compares with six-digit RGB constants.
     */
    private static int pixel(int x, int y) {
        int[] c = new int[1];
        TestDevice.image.getRGB(c, 0, 1, x, y, 1, 1);
        return c[0] & 0xFFFFFF;
    }

    /** True when the centre of b is painted at p. */
    private static boolean shows(Bitmap b, Point2D p) {
        // Only the image's centre pixel is compared, without alpha, against the canvas pixel at
        // the same offset from p.
        int[] c = new int[1];
        b.image.getRGB(c, 0, 1, b.getWidth() / 2, b.getHeight() / 2, 1, 1);
        return pixel((int) p.x + b.getWidth() / 2, (int) p.y + b.getHeight() / 2) == (c[0] & 0xFFFFFF);
    }

    /**
     * Searches the live queue, so a popup is found only until World removes it on expiry.
     */
    private boolean popup(String text) {
        for (int i = 0; i < World.popupList.messages.size(); i++) {
            if (((PopupMessage) World.popupList.messages.get(i)).text.equals(text)) {
                return true;
            }
        }
        return false;
    }

    private void until(int state) {
        // Runs at most 200 frames, stopping early once the state is reached, then fails if it was
        // not reached.
        for (int i = 0; i < 200 && screen.state != state; i++) {
            TestDevice.frame();
        }
        assertEquals(state, screen.state);
    }

    private void kill(Player p) {
        // die and onAnimationEnd(1) run with no frame between them, so the state checks that
        // follow see the lost life at once.
        p.die();
        p.onAnimationEnd(1);
    }

    /** Answers OK with the name to the prompt that the next frames wait on. */
    private static void answer(String name) {
        // The prompt appears only while later frames run, so this thread waits up to 5 s for a
        // TextBox, fills it in and sends an OK command.
        new Thread(() -> {
            for (int i = 0; i < 500 && !(TestDevice.midlet.display.getCurrent() instanceof TextBox); i++) {
                try { Thread.sleep(10); } catch (InterruptedException e) { }
            }
            TextBox box = (TextBox) TestDevice.midlet.display.getCurrent();
            box.setString(name);
            TestDevice.midlet.commandAction(new Command("OK", Command.OK, 1), box);
        }).start();
    }

    @Test
    public void survivalFromTheMenuRunsOnMap0() throws Exception {
        // Play, then the mode panel's second button, must give mode 602 on level 0.
        TestDevice.boot();
        MainMenuTest.menu();
        MainMenuTest.tapSlot(0);
        MainMenuTest.tapSlot(1); // the mode panel's survival button
        screen = (GameScreen) Screen.currentScreen;
        assertEquals(602, GameScreen.gameMode);
        assertEquals(0, GameSettings.level);
        TestDevice.enter(screen);
    }

    @Test
    public void theLoadingScreenThenTheLevelWithItsHud() {
        screen = TestDevice.start(601, 1);
        // After one frame the loading state 404 is up with background repainting on. The next
        // frame turns repainting off.
        TestDevice.frame();
        assertEquals(404, screen.state);
        assertTrue(Screen.repaintInBackground); // RenderThread paints while the level loads
        assertEquals(0xFF993F, pixel(2, 2));
        TestDevice.frame();
        assertFalse(Screen.repaintInBackground);
        TestDevice.tap(200, 120); // the bar is not full yet
        assertEquals(404, screen.state);
        TestDevice.enter(screen);
        TestDevice.frame();
        assertTrue(World.objectList.size() > 1); // the start marker and stars on screen
        assertTrue(shows(LevelAssets.pauseButtonImage, LevelAssets.pauseButtonPos));
        assertTrue(shows(LevelAssets.lifeIconImage, LevelAssets.lifeIconPos));
        assertTrue(shows(LevelAssets.forwardButtonImage, LevelAssets.forwardButtonPos));
        assertTrue(popup("GO!!"));
    }

    @Test
    public void pauseMenuResumesRestartsAndQuits() {
        // Each way into the pause menu gives state 401: the pause button, the canvas back command
        // and key 102.
        play(601, 1);
        tapOn(LevelAssets.pauseButtonImage, LevelAssets.pauseButtonPos);
        assertEquals(401, screen.state);
        // Waits 30 frames before any check or tap, giving the menu's buttons time to reach their
        // places.
        TestDevice.frames(30);
        assertTrue(shows(LevelAssets.pauseResumeImage, LevelAssets.pauseResumePos));
        tapOn(LevelAssets.pauseResumeImage, LevelAssets.pauseResumePos);
        until(400);
        TestDevice.canvas.commandAction(TestDevice.canvas.backCommand, TestDevice.canvas);
        assertEquals(401, screen.state);
        TestDevice.frames(30);
        Screen.onBackKey(); // back again resumes
        until(400);
        TestDevice.key(102); // the back key
        assertEquals(401, screen.state);
        TestDevice.frames(30);
        GameSettings.lives = 2;
        // Restarting after lives were set to 2 must bring them back to 6.
        tapOn(LevelAssets.pauseRestartImage, LevelAssets.pauseRestartPos);
        until(400);
        assertEquals(6, GameSettings.lives);
        TestDevice.key(102);
        TestDevice.frames(30);
        tapOn(LevelAssets.pauseQuitImage, LevelAssets.pauseQuitPos);
        TestDevice.frame();
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void controlsMoveTheButtonsAndTheNextLevelUsesTheirPlaces() throws Exception {
        play(601, 1);
        TestDevice.key(102);
        TestDevice.frames(30);
        tapOn(LevelAssets.controlButtonImage, LevelAssets.controlButtonPos);
        TestDevice.frame();
        assertEquals(405, screen.state);
        Point2D up = new Point2D(LevelAssets.jumpButtonPos);
        // In state 405, a press inside the forward button and a release at (300, 90) centre that
        // button on the last point. With a 60 x 40 image it lands at (270, 70). The jump button
        // must not move.
        TestDevice.canvas.pointerPressed((int) LevelAssets.forwardButtonPos.x + 5, (int) LevelAssets.forwardButtonPos.y + 5);
        TestDevice.canvas.pointerDragged(250, 100);
        TestDevice.canvas.pointerDragged(300, 90);
        TestDevice.canvas.pointerReleased(300, 90);
        int w = LevelAssets.forwardButtonImage.getWidth(), h = LevelAssets.forwardButtonImage.getHeight();
        assertEquals(300 - w / 2, LevelAssets.forwardButtonPos.x, 0);
        assertEquals(90 - h / 2, LevelAssets.forwardButtonPos.y, 0);
        assertTrue(up.equalsPoint(LevelAssets.jumpButtonPos));
        TestDevice.frame();
        assertTrue(shows(LevelAssets.forwardButtonImage, LevelAssets.forwardButtonPos));
        tapOn(LevelAssets.backButtonImage, LevelAssets.backButtonPos);
        assertEquals(401, screen.state);
        // Polls up to 1 s for the saved positions. The forward button is stored as "x.0,y.0" under
        // RightArrowPoints.
        for (int i = 0; i < 100 && Storage.get("UpArrowPoints") == null; i++) {
            Thread.sleep(10);
        }
        assertEquals((300 - w / 2) + ".0," + (90 - h / 2) + ".0", Storage.get("RightArrowPoints"));

        // A new view 200 in mode 601 must read the stored places back.
        GameScreen.gameMode = 601;
        GameManager.setView(200); // a new game screen reads them back
        screen = (GameScreen) Screen.currentScreen;
        TestDevice.frames(2);
        assertEquals(300 - w / 2, LevelAssets.forwardButtonPos.x, 0);
        assertTrue(up.equalsPoint(LevelAssets.jumpButtonPos));
    }

    @Test
    public void starsAndTrophiesCountInTheHudAndACheckpointSavesThem() {
        Player p = play(601, 1);
        int x = (int) p.position.x, y = (int) p.position.y;
        LevelAssets.loadObjectImages(new int[] {462});
        // Both objects are placed 10 px up and to the left of the player, so the first frame's
        // overlap pass collects them.
        World.objectList.add(new Star(x - 10, y - 10, screen));
        World.objectList.add(new Trophy(x - 10, y - 10, screen));
        TestDevice.frame();
        assertEquals(1, GameSettings.starsCollected); // stars
        assertEquals(1, GameSettings.trophiesCollected); // trophies
        assertFalse(popup("+10")); // points only in survival
        // After a checkpoint 40 px behind the player and a second star, kill returns the counts to
        // those held at the checkpoint, 1 star and 1 trophy, and lives fall to 5.
        World.objectList.add(new Checkpoint(x - 40, y, screen));
        TestDevice.frame();
        assertTrue(popup("CHECKPOINT!!"));
        World.objectList.add(new Star(x - 10, y - 10, screen));
        TestDevice.frame();
        assertEquals(2, GameSettings.starsCollected);
        kill(p);
        assertEquals(1, GameSettings.starsCollected); // back to the checkpoint's count
        assertEquals(1, GameSettings.trophiesCollected);
        assertEquals(5, GameSettings.lives);
    }

    @Test
    public void clearingALevelAwardsStarsSavesThemAndUnlocksTheNext() {
        Player p = play(601, 1);
        // Integer division: 25 stars give 20.
        GameSettings.starsCollected = GameSettings.totalStars * 8 / 10; // 80% of the stars, no fall
        GameSettings.levelEnded = true; // the end marker was passed
        until(403);
        // levelProgress holds one character per level. Storage block s0 holds levels 0 to 9, so
        // level 1's '3' is its second character.
        assertEquals('3', GameSettings.levelProgress.charAt(1));
        assertEquals("0344000000", Storage.get("s0"));
        TestDevice.frames(40);
        assertTrue(shows(LevelAssets.clearNextImage, LevelAssets.clearNextPos));
        tapOn(LevelAssets.clearNextImage, LevelAssets.clearNextPos);
        TestDevice.frame();
        assertEquals(404, screen.state);
        assertEquals(2, GameSettings.level);
    }

    @Test
    public void starAwardsNeverLowerAndSaveAcrossBlocks() {
        // Level 19 is the last level in block s1, so unlocking the next levels writes block s2.
        play(601, 19);
        GameSettings.levelProgress.setCharAt(19, '2');
        GameSettings.trophiesCollected = GameSettings.totalTrophies;
        GameSettings.starsCollected = GameSettings.totalStars * 8 / 10 - 1; // under 80%
        GameSettings.lives = 5; // fell once
        // One star short of 80% after a fall leaves the '2' set by hand in place.
        screen.computeStars();
        assertEquals('2', GameSettings.levelProgress.charAt(19)); // one star does not lower two
        assertEquals("0000000002", Storage.get("s1"));
        assertEquals("4400000000", Storage.get("s2")); // 20 and 21 unlocked in the next block
        GameSettings.setLevel(20);
        GameSettings.trophiesCollected = GameSettings.totalTrophies - 1;
        GameSettings.starsCollected = 0;
        GameSettings.lives = 5;
        screen.computeStars();
        assertEquals('5', GameSettings.levelProgress.charAt(20)); // cleared without a star
        assertEquals("5440000000", Storage.get("s2"));
    }

    @Test
    public void losingTheLastLifeShowsTheFailScreen() {
        Player p = play(601, 1);
        GameSettings.lives = 1;
        // With one life left, a death goes straight to the fail state 406, and its restart gives 6
        // lives again.
        kill(p);
        assertEquals(406, screen.state);
        TestDevice.frames(40);
        assertTrue(shows(LevelAssets.clearRestartImage, LevelAssets.failRestartPos));
        tapOn(LevelAssets.clearRestartImage, LevelAssets.failRestartPos);
        until(400);
        assertEquals(6, GameSettings.lives);
    }

    @Test
    public void clearingLevel60ShowsTheFinalScreen() {
        play(601, 60);
        GameSettings.levelEnded = true;
        until(403);
        TestDevice.frames(40);
        tapOn(LevelAssets.clearNextImage, LevelAssets.clearNextPos);
        // Level 60's next button leads to state 408. The tap in its bottom-left corner opens
        // StartScreen, and one more frame moves on to survival.
        until(408);
        TestDevice.tap(22, 192); // "play survival", bottom left
        assertTrue(Screen.currentScreen instanceof StartScreen);
        TestDevice.frame(); // view 208 starts survival on map 0
        assertTrue(Screen.currentScreen instanceof GameScreen);
        assertEquals(602, GameScreen.gameMode);
        assertEquals(0, GameSettings.level);
    }

    @Test
    public void survivalScoreGrowsWithSpeedStarsAndTrophies() throws Exception {
        Player p = play(602, 0);
        String ground = "################################################################################";
        TestDevice.map(screen, "....S...................................*...T...................................",
                ground, ground.replace('#', '%'));
        TestDevice.key(116); // push off
        TestDevice.frames(30); // past the top speed, 8 after 20 frames
        assertEquals(8, p.forwardSpeed, 0);
        float score = GameSettings.score;
        TestDevice.frames(50);
        // 50 frames at 0.0045 per unit of speed at speed 8 add 1.8.
        assertEquals(score + 1.8f, GameSettings.score, 0.001); // 50 frames of 0.0045 x 8
        for (int i = 0; i < 100 && GameSettings.trophiesCollected == 0; i++) {
            TestDevice.frame();
        }
        assertEquals(1, GameSettings.starsCollected); // the star
        assertEquals(1, GameSettings.trophiesCollected); // and the trophy
        // Their "+10" and "+100" count when they fade, after 2 s and 1 s: each once.
        score = GameSettings.score;
        Thread.sleep(1100);
        TestDevice.frame();
        // After 1.1 s the "+100" has expired and added 100, and one frame at 0.0045 x 8 adds
        // 0.036. The "+10" is still queued.
        assertEquals(score + 100.036f, GameSettings.score, 0.001);
        assertTrue(popup("+10"));
        Thread.sleep(1000);
        TestDevice.frame();
        // One more frame adds the "+10" and another 0.036, giving 110.072.
        assertEquals(score + 110.072f, GameSettings.score, 0.001);
    }

    @Test
    public void gameOverKeepsTheBestScoreOnlyWhenBeaten() {
        Player p = play(602, 0);
        GameManager.userName = "tester";
        GameManager.topScore = 50;
        // A score of 40.7 under a top score of 50 changes nothing and stores nothing. After the
        // restart, 60.2 beats it, shows HIGHSCORE, and is kept and stored as 60.
        GameSettings.score = 40.7f;
        kill(p);
        assertEquals(402, screen.state);
        assertEquals(50, GameManager.topScore);
        assertNull(Storage.get("topScore"));
        TestDevice.frames(40);
        tapOn(LevelAssets.restartImage, LevelAssets.gameOverRestartPos);
        until(400);
        TestDevice.key(116);
        TestDevice.frames(2);
        GameSettings.score = 60.2f;
        TestDevice.frame();
        assertTrue(popup("HIGHSCORE"));
        kill(p);
        assertEquals(60, GameManager.topScore);
        assertEquals("60", Storage.get("topScore"));
        TestDevice.frames(40);
        tapOn(LevelAssets.restartImage, LevelAssets.gameOverRestartPos);
        until(400);
        assertFalse(screen.highScoreShown); // the next run may show the banner again
    }

    @Test
    public void theFirstGameOverAsksForTheName() {
        Player p = play(602, 0);
        GameManager.userName = "player";
        GameSettings.score = 12;
        kill(p);
        // An eleven-character answer is kept as its first eight characters. A restart must read
        // the name and the score of 12 back from storage.
        answer("Skaterboy99");
        TestDevice.frames(40);
        assertEquals("Skaterbo", GameManager.userName);
        GameManager.userName = "player";
        GameManager.topScore = 0;
        TestDevice.restart(); // the next start reads them back
        assertEquals("Skaterbo", GameManager.userName);
        assertEquals(12, GameManager.topScore);
    }

    @Test
    public void theNameChangesFromTheGameOverScreen() {
        Player p = play(602, 0);
        GameManager.userName = "tester";
        GameSettings.score = 5;
        kill(p);
        TestDevice.frames(40);
        // The scoreboard button reopens the prompt, and the answer is stored under userName
        // straight away.
        tapOn(LevelAssets.scoreboardImage, LevelAssets.gameOverScoreboardPos);
        answer("Zoe");
        TestDevice.frame();
        assertEquals("Zoe", GameManager.userName);
        assertEquals("Zoe", Storage.get("userName"));
    }

    @Test
    public void gameOverPostsOnFbShowsTheRankAndQuits() throws Exception {
        Player p = play(602, 0);
        GameManager.userName = "tester";
        GameSettings.score = 33;
        kill(p);
        TestDevice.frames(40);
        tapOn(LevelAssets.postOnFbImage, LevelAssets.postOnFbPos);
        // The post button must request the score feed with value 33. The rank button reaches
        // HighScoreScreen after one Screen.update, and a second run checks that quit returns to
        // the main menu.
        assertTrue(TestDevice.requested("_score_feed.php?id=REPORT_ID_PLACEHOLDER&value=33&"));
        tapOn(LevelAssets.showRankImage, LevelAssets.showRankPos);
        Screen.update(1f);
        assertTrue(Screen.currentScreen instanceof HighScoreScreen);

        p = play(602, 0);
        kill(p);
        TestDevice.frames(40);
        tapOn(LevelAssets.quitImage, LevelAssets.gameOverQuitPos);
        TestDevice.frame();
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
    }
}
