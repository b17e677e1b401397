/*
 * Implements the menu's play button: a single image in a ButtonStrip, drawn centred on a point at
 * 35% of the width and 55% of the height. Until it is selected, it updates the strip each frame.
 * activate, called directly or by key code 1, marks it selected and plays the shared siren track
 * if sound is on. While selected, the button is hidden and counts down frames, then sets game
 * state 205. If the strip text fails to load, MainMenuScreen is told to call activate directly.
 */
package unnamed;

import com.taltavik.platform.ButtonStrip;
import com.taltavik.platform.MenuImage;
import com.taltavik.platform.TextLoader;

import javax.microedition.lcdui.Graphics;

public final class StartMenuItem extends GameObject {

    MenuImage[] menuImages;
    IntPoint position;
    public boolean selected;
    /**
     * Frames to wait after activation; it is never reset, so a second activation reaches the state
     * change on its next update.
     */
    private int countdown = 85;
    boolean textLoadFailed = false;

    public StartMenuItem() {
        selected = false;
        buttonStrip = new ButtonStrip(this);
        menuImages = new MenuImage[1];
        menuImages[0] = new MenuImage("/images/menu/play.png");
        buttonStrip.setImages(menuImages, 0);

        try {
            // Any Throwable, including a missing resource, only sets the flag; the strip keeps its
            // image without text.
            buttonStrip.setText(TextLoader.load("/images/menu/text"), 200);
        } catch (Throwable e) {
            textLoadFailed = true;
        }
        // On a 240x320 screen the centre is (84, 176).
        position = new IntPoint((Screen.width * 35) / 100, (Screen.height * 55) / 100);
    }

    public void update() {
        if (selected) {
            countdown--;
            // With the initial 85, the state change happens on the 85th update after activation,
            // and the strip stops updating meanwhile.
            if (countdown <= 0) {
                selected = false;
                GameState.setState(205);
                return;
            }
        } else {
            buttonStrip.update();
        }
    }

    @Override
    public void paint(Graphics g) {
        // The current strip frame is drawn centred on position and hidden once selected.
        if (!selected) {
            MenuImage.draw(
                    g,
                    buttonStrip.images[buttonStrip.row][buttonStrip.column],
                    position.x - buttonStrip.getWidth() / 2,
                    position.y - buttonStrip.getHeight() / 2);
        }
    }

    public boolean acceptsChild(GameObject gameObject) {
        return false;
    }

    public void onKeyPressed(int keyCode) {
        if (keyCode == 1) {
            activate();
        }
    }

    void activate() {
        selected = true;
        if (GameState.soundEnabled) {
            if (MainMenuScreen.soundTrack != null) {
                MainMenuScreen.soundTrack.playInBackground();
            }
        }
    }
}
