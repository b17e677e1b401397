/*
 * Shows the global high-score table. The first update loads the font and images, waits until a
 * device UUID is obtained, then starts a background thread. That thread posts the player's UUID,
 * name and top score and parses the table it gets back. The thread writes the loading,
 * connectionFailed and showingScores flags, and paint and the input handlers read them to choose
 * what is drawn and which buttons respond. Retrying goes through the same fetch path.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Storage;
import com.taltavik.platform.Utility;

import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen extends View implements Runnable {

    private Bitmap backButton;
    private Bitmap yesButton;
    private Bitmap noButton;
    private Bitmap background;
    private Font font;
    private boolean connectionFailed;
    private boolean loading;
    private boolean showingScores;
    private String[] playerNames;
    private String[] playerScores;
    private String playerRank;
    private Point2D yesButtonPosition;
    private boolean fontLoading;
    /**
     * All setup runs in the first update only; after that, update does nothing.
     */
    private boolean firstRun = true;

    public final void update() {
        if (firstRun) {
            // Raised while the font loads, so paint draws a plain Loading... message instead of
            // using the unset font.
            fontLoading = true;
            Utility.beginLoading();
            font = new Font("/Fonts/score_aboutcontent");
            Utility.endLoading();
            fontLoading = false;
            connectionFailed = false;
            loading = true;
            showingScores = false;
            playerNames = new String[50];
            playerScores = new String[50];
            playerRank = "NA";
            backButton = new Bitmap("/Images/GUI/back_button.png");
            yesButton = new Bitmap("/Images/GUI/yes_button.png");
            noButton = new Bitmap("/Images/GUI/no_button.png");
            background = new Bitmap("/Images/GUI/AboutView/about_screen.png");
            new Point2D(0, Screen.screenHeight - backButton.getHeight());
            yesButtonPosition = new Point2D(Screen.screenWidth - yesButton.getWidth(), Screen.screenHeight - yesButton.getHeight());
            new Point2D(Screen.screenWidth / 2 - Screen.screenWidth / 2, Screen.screenHeight / 2 - Screen.screenHeight / 2);
            // Busy-loops, feeding random screen coordinates to Screen.updateDeviceId, until
            // GameManager.uuidObtained turns true. The fetch therefore starts only after a UUID
            // has been obtained.
            while (!GameManager.uuidObtained) {
                Screen.updateDeviceId(Utility.randomInt(Screen.screenWidth), Utility.randomInt(Screen.screenHeight));
            }
            fetchScores();
            firstRun = false;
        }
    }

    public final void paint(Graphics g) {
        if (fontLoading) {
            String loadingText = "Loading...";
            Bitmap.fillRect(g, 0.0f, 0.0f, Screen.screenWidth, Screen.screenHeight, 0, 0, 0);
            Bitmap.drawText(g, loadingText, (Screen.screenWidth / 2) - (g.getFont().stringWidth(loadingText) / 2), Screen.screenHeight / 2, 255, 255, 255);
            return;
        }
        Bitmap.draw(g, background, 0, 0);
        font.drawText("Global Hi-scores", g, (Screen.screenWidth / 2) - (font.measureWidth("Global Hi-scores") / 2), Screen.screenHeight / 30);
        if (loading) {
            font.drawText("Loading", g, (Screen.screenWidth / 2) - (font.measureWidth("Loading") / 2), (Screen.screenHeight / 2) - (font.getLineHeight() / 2));
            Bitmap.draw(g, backButton, 0, Screen.screenHeight - backButton.getHeight());
        } else if (connectionFailed) {
            String retryMsg = "Connection to server failed. Retry?";
            font.drawText(retryMsg, g, (Screen.screenWidth / 2) - (font.measureWidth(retryMsg) / 2), Screen.screenHeight / 2);
            Bitmap.draw(g, noButton, 0, Screen.screenHeight - noButton.getHeight());
            Bitmap.drawFloat(g, yesButton, yesButtonPosition.x, yesButtonPosition.y);
        } else if (showingScores) {
            Bitmap.draw(g, backButton, 0, Screen.screenHeight - backButton.getHeight());
            // Only the first 15 parsed entries are drawn, spaced 25 pixels apart from y 45.
            for (int i = 0; i < 15; i++) {
                font.drawText("" + (i + 1) + ".", g, Screen.screenWidth / 8, 45 + (i * 25));
                font.drawText(playerNames[i], g, Screen.screenWidth / 6, 45 + (i * 25));
                font.drawText(playerScores[i], g, (Screen.screenWidth * 2) / 3, 45 + (i * 25));
            }
            font.drawText("Your rank: " + playerRank, g, (Screen.screenWidth / 2) - (font.measureWidth("Your rank: " + playerRank) / 2), Screen.screenHeight - (font.getLineHeight() * 2));
        }
    }

    public final void onKeyPressed(int keyCode) {
        // The back codes work in every state, while the retry codes count only after a failed
        // connection.
        if (keyCode == 107 || keyCode == 116 || keyCode == 101) {
            goBack();
        } else if (connectionFailed && (keyCode == 109 || keyCode == 117 || keyCode == 102)) {
            retry();
        }
    }

    public final void onKeyReleased(int keyCode) {
    }

    public final void onPointerPressed(int id, int x, int y) {
        // The bounds are strict, so a press exactly on the button edge misses it.
        if (x > 0 && x < backButton.getWidth() && y > Screen.screenHeight - backButton.getHeight() && y < Screen.screenHeight) {
            goBack();
            return;
        }
        // the retry area is the bottom-right corner, sized like the back button
        if (connectionFailed && x > Screen.screenWidth - backButton.getWidth() && x < Screen.screenWidth && y > Screen.screenHeight - backButton.getHeight() && y < Screen.screenHeight) {
            retry();
        }
    }

    private void retry() {
        GameManager.playClick();
        fetchScores();
    }

    private static void goBack() {
        GameManager.playClick();
        GameManager.setView(201);
    }

    public final void onPointerDragged(int id, int x, int y) {
    }

    public final void onPointerReleased(int id, int x, int y) {
    }

    public final void onBackKey() {
        goBack();
    }

    public final void onSwipe(int state) {
    }

    public final void onResume() {
        // Resumes only when sound is enabled and menu music has been created; onPause applies the
        // same check before pausing.
        if (GameManager.soundEnabled && GameManager.menuMusic != null) {
            GameManager.menuMusic.resume();
        }
    }

    public final void onPause() {
        if (GameManager.soundEnabled && GameManager.menuMusic != null) {
            GameManager.menuMusic.pause();
        }
    }

    public final void dispose() {
        backButton = null;
        yesButton = null;
        noButton = null;
        background = null;
        font = null;
        playerNames = null;
        playerScores = null;
        playerRank = null;
        yesButtonPosition = null;
    }

    /**
     * The flags are reset before the thread starts so paint shows Loading at once. Each call,
     * including every retry, starts a new thread that runs run below.
     */
    private void fetchScores() {
        connectionFailed = false;
        showingScores = false;
        loading = true;
        new Thread(this).start();
    }

    public final void run() {
        String temp = " ======  Submitting Score: " + Storage.get("topScore") + " with Username: " + GameManager.userName;
        System.out.println(temp);
        // The score sent is GameManager.topScore, and a null response is treated as a failed
        // connection.
        String response = Utility.post("http://scores.example/scores/SkaterKid.php", "UUID=" + GameManager.uuid + "&fname=" + GameMIDlet.urlEncode(GameManager.userName) + "&score=" + GameManager.topScore);
        try {
            if (response != null) {
                parseScores(response);
            } else {
                connectionFailed = true;
                loading = false;
                showingScores = false;
            }
        } catch (Exception e2) {
            connectionFailed = true;
            loading = false;
            showingScores = false;
        }
        // Reached after either outcome, and only success switches the screen to the score list.
        if (!connectionFailed) {
            showingScores = true;
            loading = false;
            connectionFailed = false;
        }
    }

    /**
     * Expects pipe-terminated fields: 30 name and score pairs, then the rank, e.g.
     * "Ann|120|Bob|90|...|7|". A missing pipe makes indexOf return -1 and substring throw, which
     * run catches and reports as a connection failure.
     */
    private void parseScores(String scores) {
        int prev = 0;
        for (int i = 0; i < 30; i++) {
            playerNames[i] = scores.substring(prev, scores.indexOf("|", prev));
            prev = scores.indexOf("|", prev) + 1;
            playerScores[i] = scores.substring(prev, scores.indexOf("|", prev));
            prev = scores.indexOf("|", prev) + 1;
        }
        playerRank = scores.substring(prev, scores.indexOf("|", prev));
    }
}
