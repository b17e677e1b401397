/*
 * Runs the main menu: a background, a lock/start panel, a row of six buttons that slide out from
 * behind a toggle button, an exit button and the StartMenuItem play button. update runs once per
 * frame. It handles a pending quit confirmation, moves the key-driven cursor, slides each button
 * toward its target or back to the hidden spot, and recomputes the visibility flags that paint
 * reads. On devices without touch, held keys steer a cursor and a select key becomes a pointer
 * press at the cursor. Starting the game plays an effect, releases the menu music and sets the
 * static locked flag, which blocks further input. releaseResources must be the last call: the
 * update, paint and pointer code dereference the fields it nulls.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.MenuImage;
import com.taltavik.platform.MusicTrack;
import com.taltavik.platform.Settings;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends BaseScreen {

    private MenuImage helpButton;
    private MenuImage aboutButton;
    private MenuImage lockButtonSmall;
    private MenuImage lockButton;
    private MenuImage feedbackButton;
    private MenuImage facebookButton;
    private MenuImage moreGamesButton;
    private MenuImage menuBackground;
    private MenuImage exitButton;
    private MenuImage soundOnButton;
    private MenuImage soundOffButton;
    private MenuImage lockMenu;
    private MenuImage lockMenuSmall;
    private MenuImage shadow;
    private boolean menuOpen;
    private MenuImage cursorImage;
    private IntPoint cursorPos;
    /**
     * 2% of screen height per frame; on a 320-pixel-high screen, (320 << 1) / 100 = 6 pixels.
     */
    private int cursorSpeed = (Screen.height << 1) / 100;
    private boolean leftHeld;
    private boolean rightHeld;
    private boolean upHeld;
    private boolean downHeld;
    private IntPoint helpPos;
    private IntPoint aboutPos;
    /**
     * Collapsed spot shared by all six buttons and the spot where the toggle button is drawn: 2%
     * from the left, with a lockButton-high image ending at 98% of the height.
     */
    private IntPoint hiddenPos;
    private IntPoint feedbackPos;
    private IntPoint facebookPos;
    private IntPoint moreGamesPos;
    private IntPoint soundPos;
    private IntPoint lockPos;
    private IntPoint menuPos;
    private IntPoint shadowPos;
    private IntPoint helpTarget;
    private IntPoint aboutTarget;
    private IntPoint feedbackTarget;
    private IntPoint facebookTarget;
    private IntPoint soundTarget;
    private IntPoint moreGamesTarget;
    private IntPoint exitPos;
    /**
     * Static, so it outlives an instance; it is reset in the constructor and in releaseResources.
     * While true, key presses and pointer presses are ignored and the shadow advances each frame.
     */
    private static boolean locked;
    /**
     * Per-frame slide step, 4% of screen height; on a 320-pixel-high screen, 12 pixels.
     */
    private int speedStep = (Screen.height << 2) / 100;
    /**
     * Each flag is true only while its button sits to the right of its left neighbour in the row,
     * so the buttons appear one after another as they leave the stack at hiddenPos.
     */
    private boolean moreGamesVisible;
    private boolean soundVisible;
    private boolean facebookVisible;
    private boolean feedbackVisible;
    private boolean aboutVisible;
    private boolean helpVisible;
    private StartMenuItem menuItem;
    /**
     * Drives the blinking "Press 0 to play" hint: update starts a cycle and paint ends it.
     */
    private boolean hintPending = false;
    private long hintStartTime;
    private long currentTime;
    /**
     * Static so StartMenuItem.activate can play it without a reference to this screen.
     */
    public static MusicTrack soundTrack;
    private MusicTrack menuMusic;
    /**
     * Set by input handlers and acted on in the next update, so the confirm dialog is shown from
     * the frame loop.
     */
    private boolean quitRequested;

    MainMenuScreen() {
        // Clears a lock left over from an earlier menu instance, since the flag is static.
        locked = false;
        menuOpen = false;
        aboutButton = new MenuImage("/images/menu/about.png");
        facebookButton = new MenuImage("/images/menu/facebook.png");
        feedbackButton = new MenuImage("/images/menu/feedback.png");
        helpButton = new MenuImage("/images/menu/help.png");
        moreGamesButton = new MenuImage("/images/menu/more_games.png");
        cursorImage = new MenuImage("/images/mouse_pointer.png");
        lockMenu = new MenuImage("/images/menu/lock_menu.png");
        lockMenuSmall = new MenuImage("/images/menu/lock1_menu.png");
        lockButtonSmall = new MenuImage("/images/menu/lock1_button.png");
        lockButton = new MenuImage("/images/menu/lock_button.png");
        menuBackground = new MenuImage("/images/menu/menu.png");
        shadow = new MenuImage("/images/menu/shadow.png");
        soundOnButton = new MenuImage("/images/menu/sound_on.png");
        soundOffButton = new MenuImage("/images/menu/sound_off.png");
        exitButton = new MenuImage("/images/menu/exit.png");

        cursorPos = new IntPoint(Screen.width / 2, Screen.height / 2);
        // Every button starts at the same collapsed coordinates, but in its own IntPoint, because
        // update changes each x separately.
        hiddenPos = new IntPoint((Screen.width << 1) / 100, (Screen.height * 98) / 100 - lockButton.getHeight());
        helpPos = new IntPoint((Screen.width << 1) / 100, (Screen.height * 98) / 100 - lockButton.getHeight());
        aboutPos = new IntPoint((Screen.width << 1) / 100, (Screen.height * 98) / 100 - lockButton.getHeight());
        feedbackPos = new IntPoint((Screen.width << 1) / 100, (Screen.height * 98) / 100 - lockButton.getHeight());
        facebookPos = new IntPoint((Screen.width << 1) / 100, (Screen.height * 98) / 100 - lockButton.getHeight());
        moreGamesPos = new IntPoint((Screen.width << 1) / 100, (Screen.height * 98) / 100 - lockButton.getHeight());
        soundPos = new IntPoint((Screen.width << 1) / 100, (Screen.height * 98) / 100 - lockButton.getHeight());
        lockPos = new IntPoint((Screen.width * 90) / 100, (Screen.height * 75) / 100);
        // Target right edges fall at 15%, 27%, 39%, 51%, 63% and 75% of the width, with bottoms at
        // 98% of the height. With width 240 and a 24-wide help image, helpTarget.x = 36 - 24 = 12.
        helpTarget = new IntPoint((Screen.width * 15) / 100 - helpButton.getWidth(), (Screen.height * 98) / 100 - helpButton.getHeight());
        aboutTarget = new IntPoint((Screen.width * 27) / 100 - aboutButton.getWidth(), (Screen.height * 98) / 100 - aboutButton.getHeight());
        feedbackTarget = new IntPoint((Screen.width * 39) / 100 - feedbackButton.getWidth(), (Screen.height * 98) / 100 - feedbackButton.getHeight());
        facebookTarget = new IntPoint((Screen.width * 51) / 100 - facebookButton.getWidth(), (Screen.height * 98) / 100 - facebookButton.getHeight());
        soundTarget = new IntPoint((Screen.width * 63) / 100 - soundOnButton.getWidth(), (Screen.height * 98) / 100 - soundOnButton.getHeight());
        moreGamesTarget = new IntPoint((Screen.width * 75) / 100 - moreGamesButton.getWidth(), (Screen.height * 98) / 100 - moreGamesButton.getHeight());
        exitPos = new IntPoint(Screen.width - exitButton.getWidth(), 0);
        shadowPos = new IntPoint((Screen.width * 50) / 100, Screen.height - shadow.getHeight());
        menuPos = new IntPoint(0, 0);
        // A failed load is printed and leaves the track null; every later use of menuMusic checks
        // for null.
        try {
            soundTrack = new MusicTrack(100, "/music/police_siren", -1);
            menuMusic = new MusicTrack(100, "/music/menu", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        menuItem = new StartMenuItem();
        // Menu music starts only when sound is enabled and the track loaded.
        if (GameState.soundEnabled && menuMusic != null) {
            menuMusic.playInBackground();
        }
    }

    public void update() {
        if (quitRequested) {
            // On a confirmed quit, the controller setting is saved, then the MIDlet exits or the
            // next screen is set, and the rest of the frame is skipped. On a declined quit, the
            // flag is cleared so the question is not asked again next frame.
            if (Dialog.confirm("Alert!", "Do you really want to give up??")) {
                Settings.save("currentControllerSetting", GameState.controllerSetting + "");
                if (GameMIDlet.iap){
                    GameMIDlet.instance.exit();
                }
                else {
                    Screen.nextScreen = new GameScreen2(102);
                }
                return;
            } else {
                quitRequested = false;
            }
        }

        // Only one direction moves per frame, checked in the order left, right, up, down. The
        // clamps keep the whole cursor image on screen.
        if (leftHeld) {
            cursorPos.x -= cursorSpeed;
            if (cursorPos.x < 0) {
                cursorPos.x = 0;
            }
        } else if (rightHeld) {
            cursorPos.x += cursorSpeed;
            if (cursorPos.x >= Screen.width - cursorImage.getWidth()) {
                cursorPos.x = Screen.width - cursorImage.getWidth();
            }
        } else if (upHeld) {
            cursorPos.y -= cursorSpeed;
            if (cursorPos.y < 0) {
                cursorPos.y = 0;
            }
        } else if (downHeld) {
            cursorPos.y += cursorSpeed;
            if (cursorPos.y >= Screen.height - cursorImage.getHeight()) {
                cursorPos.y = Screen.height - cursorImage.getHeight();
            }
        }
        // Once locked, the shadow advances three steps right and half a step down per frame (36
        // and 6 pixels when speedStep is 12).
        if (locked) {
            shadowPos.x += speedStep * 3;
            shadowPos.y += speedStep / 2;
        }

        if (menuOpen) {
            // Positions move a whole speedStep with no clamp, so they can pass the target. From x
            // 4 toward target 12 with a step of 12, one frame lands on 16 and movement stops
            // there.
            if (helpPos.x < helpTarget.x) {
                helpPos.x += speedStep;
            }
            if (aboutPos.x < aboutTarget.x) {
                aboutPos.x += speedStep;
            }
            if (feedbackPos.x < feedbackTarget.x) {
                feedbackPos.x += speedStep;
            }

            if (facebookPos.x < facebookTarget.x) {
                facebookPos.x += speedStep;
            }
            if (soundPos.x < soundTarget.x) {
                soundPos.x += speedStep;
            }
            if (moreGamesPos.x < moreGamesTarget.x) {
                moreGamesPos.x += speedStep;
            }

        } else {
            // Closing steps back the same way until x is no longer right of hiddenPos, which can
            // end up to one step left of it.
            if (helpPos.x > hiddenPos.x) {
                helpPos.x -= speedStep;
            }
            if (aboutPos.x > hiddenPos.x) {
                aboutPos.x -= speedStep;
            }
            if (feedbackPos.x > hiddenPos.x) {
                feedbackPos.x -= speedStep;
            }
            if (facebookPos.x > hiddenPos.x) {
                facebookPos.x -= speedStep;
            }
            if (soundPos.x > hiddenPos.x) {
                soundPos.x -= speedStep;
            }
            if (moreGamesPos.x > hiddenPos.x) {
                moreGamesPos.x -= speedStep;
            }
        }

        // When fully collapsed, all positions equal hiddenPos.x and every flag is false; help
        // shows as soon as it passes hiddenPos.
        moreGamesVisible = moreGamesPos.x > soundPos.x;
        soundVisible = soundPos.x > facebookPos.x;
        facebookVisible = facebookPos.x > feedbackPos.x;
        feedbackVisible = feedbackPos.x > aboutPos.x;
        aboutVisible = aboutPos.x > helpPos.x;
        helpVisible = helpPos.x > hiddenPos.x;
        if (menuItem != null) {
            menuItem.update();
        }
        // A new hint cycle starts on the first frame after paint has ended the previous one.
        if (!hintPending) {
            hintStartTime = System.currentTimeMillis();
            hintPending = true;
        }
    }

    public void paint(Graphics g) {
        // Draw order sets the layering: background first, and each later image covers earlier
        // ones.
        MenuImage.draw(g, menuBackground, menuPos.x, menuPos.y);

        //if it is not locked
        if (!locked) {
            // Both lock panels are anchored at lockPos by their lower-right corner; the shadow is
            // drawn only while unlocked.
            MenuImage.draw(g, shadow, shadowPos.x, shadowPos.y);
            MenuImage.draw(g, lockMenu, lockPos.x - lockMenu.getWidth(), lockPos.y - lockMenu.getHeight());
        } else {
            MenuImage.draw(g, lockMenuSmall, lockPos.x - lockMenu.getWidth(), lockPos.y - lockMenuSmall.getHeight());
        }

        //if menu is in open state
        if (menuOpen) {
            // The open and closed branches draw the same buttons in different orders (facebook
            // before feedback when open, after about when closed), which decides overlaps while
            // sliding. The toggle button is drawn last so it covers buttons still stacked behind
            // it.
            if (moreGamesVisible) {
                MenuImage.draw(g, moreGamesButton, moreGamesPos.x, moreGamesPos.y);
            }
            if (soundVisible) {
                if (GameState.soundEnabled) {
                    MenuImage.draw(g, soundOnButton, soundPos.x, soundPos.y);
                } else {
                    MenuImage.draw(g, soundOffButton, soundPos.x, soundPos.y);
                }
            }

            if (facebookVisible) {
                MenuImage.draw(g, facebookButton, facebookPos.x, facebookPos.y);
            }
            if (feedbackVisible) {
                MenuImage.draw(g, feedbackButton, feedbackPos.x, feedbackPos.y);
            }
            if (aboutVisible) {
                MenuImage.draw(g, aboutButton, aboutPos.x, aboutPos.y);
            }
            if (helpVisible) {
                MenuImage.draw(g, helpButton, helpPos.x, helpPos.y);
            }

            MenuImage.draw(g, lockButtonSmall, hiddenPos.x, hiddenPos.y);

        } else {
            if (moreGamesVisible) {
                MenuImage.draw(g, moreGamesButton, moreGamesPos.x, moreGamesPos.y);
            }
            if (soundVisible) {
                if (GameState.soundEnabled) {
                    MenuImage.draw(g, soundOnButton, soundPos.x, soundPos.y);
                } else {
                    MenuImage.draw(g, soundOffButton, soundPos.x, soundPos.y);
                }
            }

            if (feedbackVisible) {
                MenuImage.draw(g, feedbackButton, feedbackPos.x, feedbackPos.y);
            }
            if (aboutVisible) {
                MenuImage.draw(g, aboutButton, aboutPos.x, aboutPos.y);
            }
            if (facebookVisible) {
                MenuImage.draw(g, facebookButton, facebookPos.x, facebookPos.y);
            }
            if (helpVisible) {
                MenuImage.draw(g, helpButton, helpPos.x, helpPos.y);
            }

            MenuImage.draw(g, lockButton, hiddenPos.x, hiddenPos.y);
        }

        MenuImage.draw(g, exitButton, exitPos.x, exitPos.y);
        menuItem.paint(g);

        // The cursor and hint appear only without touch input. The hint text shows from 700 ms to
        // 1050 ms after the cycle starts, and only while unlocked. Ending the cycle at 1050 ms
        // lets update restart it, so the text blinks: about 700 ms hidden, then 350 ms shown.
        if(GameMIDlet.instance.isTouchSupported() == false) {
            if (hintPending) {
                currentTime = System.currentTimeMillis();
                if (currentTime > hintStartTime + 700 && locked == false) {
                    GameState.font.drawText("Press 0 to play", g, Screen.width / 2 - GameState.font.getTextWidth("Press 0 to play") / 2, (Screen.height * 85) / 100);
                }
                if (currentTime > hintStartTime + 1050) {
                    hintPending = false;
                }
            }
            MenuImage.draw(g, cursorImage, cursorPos.x, cursorPos.y);
        }
    }

    public void onKeyPressed(int keyCode) {
        // All key presses are ignored once the game has been started.
        if (locked) {
            return;
        }
        // Each direction has two key codes; the held flag stays set until onKeyReleased, and
        // update moves the cursor every frame meanwhile.
        if (keyCode == 107 || keyCode == 116) {
            leftHeld = true;
            return;
        } else if (keyCode == 109 || keyCode == 117) {
            rightHeld = true;
            return;
        } else if (keyCode == 105 || keyCode == 114) {
            upHeld = true;
            return;
        } else if (keyCode == 111 || keyCode == 115) {
            downHeld = true;
            return;
        } else if (keyCode == 110 || keyCode == 103) {
            // Either select code is turned into a pointer press at the cursor's top-left corner,
            // with id -1, so keys reuse the touch hit tests.
            onPointerPressed(-1, cursorPos.x, cursorPos.y);
            return;
        }

        // Runs the same start sequence as a tap on the play button in onPointerPressed.
        if (keyCode == 113) {
            if (GameState.soundEnabled) {
                if (GameState.soundEffect != null) {
                    GameState.soundEffect.playInBackground();
                }
            }
            // The music is stopped, unloaded and cleared, so later pause, resume and sound-toggle
            // calls skip it.
            if (menuMusic != null) {
                menuMusic.stopInBackground();
                menuMusic.unload();
                menuMusic = null;
            }
            locked = true;

            // Without strip text, activate starts the play countdown directly; otherwise the
            // button strip's select call handles the selection.
            if (menuItem.textLoadFailed) {
                menuItem.activate();
            } else {
                menuItem.buttonStrip.select(1, false, 1);
            }
        } else if (keyCode == 102) {
            // Toggles the button row without a click sound, unlike the touch toggle.
            menuOpen = !menuOpen;
            return;
        } else if (keyCode == 101) {
            quitRequested = true;
        }
    }

    public void onKeyReleased(int keyCode) {
        // Release is handled even while locked, so a direction held when the game started is still
        // cleared.
        if (keyCode == 107 || keyCode == 116) {
            leftHeld = false;
        } else if (keyCode == 109 || keyCode == 117) {
            rightHeld = false;
        } else if (keyCode == 105 || keyCode == 114) {
            upHeld = false;
        } else if (keyCode == 111 || keyCode == 115) {
            downHeld = false;
        }
    }

    public void onPointerPressed(int id, int x, int y) {
        if (locked) {
            return;
        }

        // The play button's hit box is the strip's size centred on menuItem.position, with edges
        // excluded.
        if (x > menuItem.position.x - menuItem.buttonStrip.getWidth() / 2 && x < menuItem.position.x + menuItem.buttonStrip.getWidth() / 2
                && y > menuItem.position.y - menuItem.buttonStrip.getHeight() / 2 && y < menuItem.position.y + menuItem.buttonStrip.getHeight() / 2) {

            if (GameState.soundEnabled) {
                if (GameState.soundEffect != null) {
                    GameState.soundEffect.playInBackground();
                }
            }


            if (menuMusic != null) {
                menuMusic.stopInBackground();
                menuMusic.unload();
                menuMusic = null;
            }
            locked = true;

            if (menuItem.textLoadFailed) {
                menuItem.activate();
            } else {
                menuItem.buttonStrip.select(1, false, 1);
            }

        } else if (x > hiddenPos.x && x < hiddenPos.x + ((lockButtonSmall.getWidth() * 120) / 100)
                && y > hiddenPos.y - lockButton.getHeight() && y < hiddenPos.y + lockButton.getHeight()) {
            if (GameState.soundEnabled) {
                if (GameState.soundEffect != null) {
                    GameState.soundEffect.playInBackground();
                }
            }
            menuOpen = !menuOpen;
        } else if (x > exitPos.x - exitButton.getHeight() && x < exitPos.x + exitButton.getHeight()
                && y > exitPos.y && y < exitPos.y + (exitButton.getHeight() << 1)) {
            if (GameState.soundEnabled) {
                if (GameState.soundEffect != null) {
                    GameState.soundEffect.playInBackground();
                }
            }
            quitRequested = true;
        }

        // The six buttons are tested at their targets, not their current positions, so a tap
        // counts even mid-slide. Each box runs from 20% of the image width left of the target to
        // 120% right, and one image height above and below. A 20-wide button targeted at x 100
        // accepts x from 97 to 123.
        if (menuOpen) {
            if ((x > soundTarget.x - ((soundOnButton.getWidth() * 20) / 100)) && (x < soundTarget.x + ((soundOnButton.getWidth() * 120) / 100))
                    && y > soundTarget.y - soundOnButton.getHeight() && y < soundTarget.y + soundOnButton.getHeight()) {
                // Stored as the string "true" or "false". Turning sound on plays the click and
                // restarts menu music; turning it off stops both.
                GameState.soundEnabled = !GameState.soundEnabled;
                Settings.save("isSoundEnabled", GameState.soundEnabled + "");

                if (GameState.soundEnabled) {
                    if (GameState.soundEffect != null) {
                        GameState.soundEffect.playInBackground();
                    }
                    if (menuMusic != null) {
                        menuMusic.playInBackground();
                    }
                } else {
                    if (GameState.soundEffect != null) {
                        GameState.soundEffect.stopInBackground();
                    }
                    if (menuMusic != null) {
                        menuMusic.stopInBackground();
                    }
                }
                return;
            } else if ((x > feedbackTarget.x - ((feedbackButton.getWidth() * 20) / 100)) && (x < feedbackTarget.x + ((feedbackButton.getWidth() * 120) / 100))
                    && y > feedbackTarget.y - feedbackButton.getHeight() && y < feedbackTarget.y + feedbackButton.getHeight()) {
                if (GameState.soundEnabled) {
                    if (GameState.soundEffect != null) {
                        GameState.soundEffect.playInBackground();
                    }
                }
                GameMIDlet.instance.showFeedbackForm();
                return;
            } else if ((x > aboutTarget.x - ((aboutButton.getWidth() * 20) / 100)) && (x < aboutTarget.x + ((aboutButton.getWidth() * 120) / 100))
                    && y > aboutTarget.y - aboutButton.getHeight() && y < aboutTarget.y + aboutButton.getHeight()) {
                if (GameState.soundEnabled) {
                    if (GameState.soundEffect != null) {
                        GameState.soundEffect.playInBackground();
                    }
                }
                // Every menu button except the sound toggle plays the click sound first when sound
                // is enabled, then returns so no other button is tested.
                GameState.setState(203);
                return;
            } else if ((x > facebookTarget.x - ((facebookButton.getWidth() * 20) / 100)) && (x < facebookTarget.x + ((facebookButton.getWidth() * 120) / 100))
                    && y > facebookTarget.y - facebookButton.getHeight() && y < facebookTarget.y + facebookButton.getHeight()) {
                if (GameState.soundEnabled) {
                    if (GameState.soundEffect != null) {
                        GameState.soundEffect.playInBackground();
                    }
                }
                Dialog.show("");
                return;
            } else if ((x > helpTarget.x - ((helpButton.getWidth() * 20) / 100)) && (x < helpTarget.x + ((helpButton.getWidth() * 120) / 100))
                    && y > helpTarget.y - helpButton.getHeight() && y < helpTarget.y + helpButton.getHeight()) {
                if (GameState.soundEnabled) {
                    if (GameState.soundEffect != null) {
                        GameState.soundEffect.playInBackground();
                    }
                }
                GameState.setState(204);
                return;
            } else if ((x > moreGamesTarget.x - ((moreGamesButton.getWidth() * 20) / 100)) && (x < moreGamesTarget.x + ((moreGamesButton.getWidth() * 120) / 100))
                    && y > moreGamesTarget.y - moreGamesButton.getHeight() && y < moreGamesTarget.y + moreGamesButton.getHeight()) {
                if (GameState.soundEnabled) {
                    if (GameState.soundEffect != null) {
                        GameState.soundEffect.playInBackground();
                    }
                }
                Dialog.show("");
                return;
            }

        }
    }

    public void onPointerReleased(int id, int x, int y) {
    }

    public void onPointerDragged(int id, int x, int y) {
    }

    /**
     * Lets code outside the screen ask for the same confirmed quit as the exit button, with its
     * click sound.
     */
    public void requestQuit() {
        if (GameState.soundEnabled) {
            if (GameState.soundEffect != null) GameState.soundEffect.playInBackground();
        }
        quitRequested = true;
    }

    public void onKeyRepeated(int keyCode) {
    }

    /**
     * Does nothing when sound is off or the menu music is already released.
     */
    public void pauseMusic() {
        if (GameState.soundEnabled && menuMusic != null) {
            menuMusic.pause();
        }
    }

    public void resumeMusic() {
        if (GameState.soundEnabled && menuMusic != null) {
            menuMusic.resume();
        }
    }


    /**
     * Drops the images, positions and play button so they can be collected. soundTrack is stopped
     * and unloaded but its static reference remains.
     */
    public void releaseResources() {
        facebookButton = helpButton = feedbackButton = lockButtonSmall = aboutButton = null;
        helpButton = lockButtonSmall = lockButton = exitButton = null;
        lockMenuSmall = lockMenu = shadow = menuBackground = soundOffButton = soundOnButton = null;
        menuOpen = locked = false;
        exitPos = aboutTarget = helpTarget = lockPos = hiddenPos = shadowPos = helpPos = facebookPos = feedbackPos = moreGamesTarget = facebookTarget = feedbackTarget = soundTarget = aboutPos = soundPos = null;
        moreGamesVisible = helpVisible = soundVisible = facebookVisible = aboutVisible = feedbackVisible = false;
        cursorImage = null;
        cursorPos = null;
        downHeld = upHeld = rightHeld = leftHeld = false;
        menuItem.buttonStrip = null;
        menuItem.position = null;
        menuItem.menuImages = null;
        menuItem.selected = false;
        menuItem = null;

        if(soundTrack != null){
            soundTrack.stopInBackground();
            soundTrack.unload();
        }

        if(menuMusic != null){
            // Unloaded without a stop call, unlike soundTrack.
            menuMusic.unload();
            menuMusic = null;
        }
    }
}
