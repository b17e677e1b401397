/*
 * Shows a static help image with a back button and plays the menu music while active. It returns
 * to menu view 201 on key 107, 101 or 116, on a tap near the button, or on reset.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public class HelpScreen
        extends View
{
    private Bitmap pageImage;
    private Bitmap backButtonImage = new Bitmap("/Images/GUI/back_button.png");
    private Point2D backButtonPos = new Point2D(0, Screen.screenHeight - this.backButtonImage.getHeight());
    /**
     * Adds 10% of screen width as extra tap room above and to the right of the back button. Those
     * are the sides away from the bottom-left corner where the button sits.
     */
    private int touchMargin = GameManager.percentOfWidth(10.0f);

    public HelpScreen()
    {
        this("/Images/GUI/HelpView/helpscreen.png");
    }

    /** The page image; the credits screen shows its own page the same way. */
    HelpScreen(String page)
    {
        this.pageImage = new Bitmap(page);
    }

    public final void update()
    {
    }

    public void paint(Graphics gfx)
    {
        Bitmap.draw(gfx, this.pageImage, 0, 0);
        Bitmap.drawFloat(gfx, this.backButtonImage, this.backButtonPos.x, this.backButtonPos.y);
    }

    public final void onKeyPressed(int keyCode)
    {
        if ((keyCode == 107) || (keyCode == 101) || (keyCode == 116))
        {
            returnToMenu();
        }
    }

    public final void onKeyReleased(int keyCode)
    {
    }

    public final void onPointerPressed(int pointerId, int x, int y)
    {
        if ((x > this.backButtonPos.x) && (y > this.backButtonPos.y - this.touchMargin) && (x < this.backButtonPos.x + this.backButtonImage.getWidth() + this.touchMargin) && (y < this.backButtonPos.y + this.backButtonImage.getHeight()))
        {
            returnToMenu();
        }
    }

    /**
     * Plays the click before switching to view 201.
     */
    private static void returnToMenu()
    {
        GameManager.playClick();
        GameManager.setView(201);
    }

    public final void onPointerDragged(int pointerId, int x, int y)
    {
    }

    public final void onPointerReleased(int pointerId, int x, int y)
    {
    }

    public final void onBackKey()
    {
        returnToMenu();
    }

    public final void onSwipe(int state)
    {
    }

    /**
     * Playing and pausing both need sound enabled and the menu music loaded.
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

    public final void dispose()
    {
        this.pageImage = null;
        this.backButtonImage = null;
        this.backButtonPos = null;
    }
}
