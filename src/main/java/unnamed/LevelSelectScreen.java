/*
 * Builds a paged grid of level tiles, slides it one screen width at a time, and starts the level
 * that is tapped. The constructor lays out 60 tiles on pages placed side by side, one screen width
 * apart. nextPage and previousPage copy every tile's x into flipStartX and raise a flip flag;
 * update then moves all tiles each frame until they have travelled one screen width. Key presses,
 * pointer presses and releases share inputEnabled and ignoreNextRelease, and onPointerReleased runs
 * the button and tile hit tests that flip pages, open a level or leave the screen.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen
        extends View
{
    private Bitmap nextButtonImage;
    private Bitmap backButtonImage;
    private Bitmap levelScreenImage;
    private Point2D backButtonPos;
    private Point2D nextButtonPos;
    private Point2D levelScreenPos;
    private LevelBlock[] tiles;
    /**
     * Counts from 1. It changes as soon as a flip starts, so paint shows the new page number while
     * the tiles are still sliding.
     */
    private int currentPage = 1;
    private boolean flippingForward;
    /**
     * Holds each tile's x at the moment a flip began. update measures distance travelled against
     * it and snaps each tile to exactly one screen width away from it.
     */
    private float[] flipStartX;
    private int pageCount;
    private int rows;
    private int columns;
    private boolean flippingBack;
    private float flipSpeed = GameManager.percentOfWidth(6.0f);
    private float currentFlipSpeed;
    /**
     * Set by setState so that the release following a state change is dropped once.
     */
    private boolean ignoreNextRelease;
    /**
     * Stays false until the first key or pointer press, so onPointerReleased ignores releases
     * that come before any press.
     */
    private boolean inputEnabled;

    public LevelSelectScreen()
    {
        this.rows = 3;
        this.columns = 5;

        this.nextButtonImage = new Bitmap("/Images/GUI/next_button.png");
        this.backButtonImage = new Bitmap("/Images/GUI/back_button.png");
        this.levelScreenImage = new Bitmap("/Images/GUI/LevelSelectView/levelselect_screen.png");

        LevelBlock.loadImages();

        this.levelScreenPos = new Point2D(0, 0);

        this.backButtonPos = new Point2D(0, Screen.screenHeight - this.backButtonImage.getHeight());
        this.nextButtonPos = new Point2D(Screen.screenWidth - this.nextButtonImage.getWidth(),
                Screen.screenHeight - this.nextButtonImage.getHeight());

        int tilesPerPage = this.rows * this.columns;
        int tileCount = 60;

        // Ceiling division: 60 tiles at 15 per page gives exactly 4 pages, while 61 tiles would
        // give 5.
        this.pageCount = (tileCount % tilesPerPage == 0 ? tileCount / tilesPerPage : tileCount / tilesPerPage + 1);

        this.tiles = new LevelBlock[tileCount];
        this.flipStartX = new float[this.tiles.length];

        new Point2D();

        Point2D startPos = new Point2D(GameManager.percentOfWidth(10.5f), GameManager.percentOfHeight(24.2f));

        Point2D rowStart = new Point2D(startPos);

        Point2D spacing = new Point2D(GameManager.percentOfWidth(8.0f), GameManager.percentOfWidth(4.0f));

        byte levelId = 1;
        byte tileIndex = 0;

        // Each page starts one screen width further right, so only page 1 is on screen at first.
        // With a width of 240, the first tile of page 2 sits at startPos.x + 240.
        for (int page = 0; page < this.pageCount; page++)
        {
            rowStart.x = startPos.x + (Screen.screenWidth * page);

            for (int row = 0; row < this.rows; row++)
            {
                for (int col = 0; col < this.columns; col++)
                {
                    // one digit per level in the saved level data
                    byte starCode = Byte.parseByte(new StringBuffer()
                            .append(GameSettings.levelProgress.charAt(levelId)).append("").toString());

                    // Columns step by a locked tile's width plus 8% of screen width, and rows by
                    // its height plus 4% of screen width. A 40 px tile with 19 px spacing puts
                    // column 2 at rowStart.x + 118.
                    Point2D tilePos = new Point2D(rowStart.x + (col * (LevelBlock.lockedImage.getWidth() + spacing.x)),
                            rowStart.y + (row * (LevelBlock.lockedImage.getHeight() + spacing.y)));

                    this.tiles[(tileIndex++)] = new LevelBlock(tilePos, levelId, starCode);

                    levelId = (byte) (levelId + 1);

                    // The constructor returns early after the 60th tile. With 4 full pages that is
                    // the last iteration anyway, and gestures are enabled on both exits.
                    if (levelId > 60)
                    {
                        GameMIDlet.instance.enableGestures();
                        return;
                    }
                }
            }
        }
        GameMIDlet.instance.enableGestures();
    }

    public final void update()
    {
        this.currentFlipSpeed = this.flipSpeed;

        Selector.update();

        int i;

        // Every tile moves by the same amount each frame, so all of them reach the
        // one-screen-width mark in the same frame. On that frame each tile is snapped to its saved
        // x minus the width, which removes overshoot. At speed 15 and width 240, the tiles arrive
        // exactly after 16 frames.
        if (this.flippingForward)
        {
            for (i = 0; i < 60; i++)
            {
                this.tiles[i].moveBy(-this.currentFlipSpeed);
                if (this.flipStartX[i] - this.tiles[i].position.x >= Screen.screenWidth)
                {
                    this.tiles[i].position.x = (this.flipStartX[i] - Screen.screenWidth);
                    this.tiles[i].updateLayout();
                    this.flippingForward = false;
                }
            }
        }
        // Mirrors the forward flip: tiles move right until they are one screen width right of
        // their saved x.
        if (this.flippingBack)
        {
            for (i = 0; i < 60; i++)
            {
                this.tiles[i].moveBy(this.currentFlipSpeed);
                if (this.tiles[i].position.x - this.flipStartX[i] >= Screen.screenWidth)
                {
                    this.tiles[i].position.x = (Screen.screenWidth + this.flipStartX[i]);
                    this.tiles[i].updateLayout();
                    this.flippingBack = false;
                }
            }
        }
    }

    public final void paint(Graphics gfx)
    {
        Bitmap.draw(gfx, this.levelScreenImage, (int) this.levelScreenPos.x, (int) this.levelScreenPos.y);

        for (int i = 0; i < 60; i++)
        {
            this.tiles[i].render(gfx);
        }
        Bitmap.draw(gfx, this.backButtonImage, (int) this.backButtonPos.x, (int) this.backButtonPos.y);

        // The next button is hidden on the last page. The back button always shows because on page
        // 1 it leaves the screen.
        if (this.currentPage < this.pageCount)
        {
            Bitmap.draw(gfx, this.nextButtonImage, (int) this.nextButtonPos.x, (int) this.nextButtonPos.y);
        }

        // Centres the "current / total" label by subtracting half its measured width from the
        // screen centre. Its y is 95% of the height minus one line.
        GameManager.gameplayFont.drawText(
                this.currentPage + " / " + this.pageCount, gfx, Screen.screenWidth / 2
                - GameManager.gameplayFont.measureWidth(new StringBuffer().append(this.currentPage).append(" / ").append(this.pageCount).toString()) / 2,
                GameManager.percentOfHeight(95.0f) - GameManager.gameplayFont.getLineHeight());

        Selector.draw(gfx);
    }

    /**
     * Any key press enables release input. Keys 102 and 101 flip pages. On devices without touch,
     * 108 or 103 replays a tap at the Selector cursor through onPointerReleased's hit tests.
     */
    public final void onKeyPressed(int keyCode)
    {
        this.inputEnabled = true;

        Selector.onKeyPressed(keyCode);

        if (keyCode == 102)
        {
            nextPage();
            return;
        }
        if (keyCode == 101)
        {
            previousPage();
            return;
        }
        if ((keyCode == 108) || (keyCode == 103))
        {
            if (GameManager.touchSupported)
            {
                return;
            }
            // The key code goes into the pointer id slot, which onPointerReleased never reads.
            onPointerReleased(keyCode, (int) Selector.cursorPosition.x, (int) Selector.cursorPosition.y);
        }
    }

    public final void onKeyReleased(int keyCode)
    {
        Selector.onKeyReleased(keyCode);
    }

    public final void onPointerPressed(int pointerId, int x, int y)
    {
        this.inputEnabled = true;
    }

    private void nextPage()
    {
        // Ignores the request during a flip and on the last page.
        if ((!this.flippingForward) && (!this.flippingBack) && (this.currentPage < this.pageCount))
        {
            GameManager.playClick();
            saveTilePositions();
            this.currentPage += 1;
            this.flippingForward = true;
        }
    }

    /**
     * On page 1 this switches to view 201 instead of flipping; during a flip it is ignored. The click
     * sounds in each case.
     */
    private void previousPage()
    {
        GameManager.playClick();
        if ((!this.flippingBack) && (!this.flippingForward))
        {
            if (this.currentPage == 1)
            {
                GameManager.setView(201);
                return;
            }
            saveTilePositions();
            this.flippingBack = true;
            this.currentPage -= 1;
        }
    }

    /**
     * Must run before a flip flag is raised, because update measures travel from these saved
     * positions.
     */
    private void saveTilePositions()
    {
        for (int i = 0; i < this.tiles.length; i++)
        {
            this.flipStartX[i] = this.tiles[i].position.x;
        }
    }

    public final void onPointerReleased(int pointerId, int x, int y)
    {
        if (!this.inputEnabled)
        {
            return;
        }
        if (this.ignoreNextRelease)
        {
            this.ignoreNextRelease = false;
            return;
        }
        // Strict comparisons exclude the button edges. The back button is tested before the next
        // button and the tiles.
        if ((x > this.backButtonPos.x) && (y > this.backButtonPos.y) && (x < this.backButtonPos.x + this.backButtonImage.getWidth()) && (y < this.backButtonPos.y + this.backButtonImage.getHeight()))
        {
            previousPage();
            return;
        }

        if ((x > this.nextButtonPos.x) && (y > this.nextButtonPos.y) && (x < this.nextButtonPos.x + this.nextButtonImage.getWidth()) && (y < this.nextButtonPos.y + this.nextButtonImage.getHeight()))
        {
            nextPage();
            return;
        }

        // Tiles on other pages lie at least a screen width to the side, so a tap inside the screen
        // can only match tiles on the visible page. Locked tiles are never chosen.
        for (int i = 0; i < this.tiles.length; i++)
        {
            if ((x > this.tiles[i].position.x) && (y > this.tiles[i].position.y) && (x < this.tiles[i].position.x + LevelBlock.unlockedImage.getWidth()) && (y < this.tiles[i].position.y + LevelBlock.unlockedImage.getHeight()) && (!this.tiles[i].locked))
            {
                byte levelID = this.tiles[i].levelID;

                GameManager.playClick();

                GameSettings.setLevel(levelID);

                // dispose frees the menu music only while releaseMenuMusic is true, and this sets it
                // before view 200 is chosen.
                GameManager.releaseMenuMusic = true;

                GameManager.setView(200);
                return;
            }
        }
    }

    public final void onPointerDragged(int pointerId, int x, int y)
    {
    }

    /**
     * Acts like the back action: goes one page back, or leaves to view 201 from page 1.
     */
    public final void onBackKey()
    {
        previousPage();
    }

    /**
     * Any state change drops the next release. State 118 flips forward and 119 flips back.
     */
    public final void onSwipe(int state)
    {
        this.ignoreNextRelease = true;
        if (state == 118)
        {
            nextPage();
        }
        else if (state == 119)
        {
            previousPage();
        }
    }

    /**
     * Menu music plays while this screen is active, and release pauses it. Both need sound enabled
     * and the music loaded.
     */
    public final void onResume()
    {
        if ((GameManager.soundEnabled) && (GameManager.menuMusic != null))
        {
            GameManager.menuMusic.play();
        }
    }

    public final void onPause()
    {
        if ((GameManager.soundEnabled) && (GameManager.menuMusic != null))
        {
            GameManager.menuMusic.pause();
        }
    }

    /**
     * Clears tile fields, the shared LevelBlock images and the gestures the constructor enabled.
     * Since tiles becomes null, update and paint cannot run afterwards.
     */
    public final void dispose()
    {
        for (int i = 0; i < this.tiles.length; i++)
        {
            LevelBlock tile = this.tiles[i];
            tile.font = null;
            tile.position = null;
            tile.labelPosition = null;
            tile.levelIdText = null;
            tile.starPositions = null;
        }
        this.tiles = null;

        LevelBlock.unloadImages();

        GameMIDlet.instance.disableGestures();

        this.nextButtonImage = null;
        this.backButtonImage = null;
        this.levelScreenImage = null;

        this.levelScreenPos = null;
        this.backButtonPos = null;
        this.nextButtonPos = null;

        if (GameManager.releaseMenuMusic)
        {
            GameManager.disposeMenuMusic();
        }
    }
}
