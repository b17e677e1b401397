/*
 * The credits page (view 206): the about background with a heading and the application's name,
 * vendor and version, and a back button. It returns to menu view 201 like HelpScreen does.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen
        extends GameObject2
{
    private Bitmap background = new Bitmap("/Images/GUI/AboutView/about_screen.png");
    private Bitmap backButtonImage = new Bitmap("/Images/GUI/back_button.png");
    private Point2D backButtonPos = new Point2D(0, Screen.screenHeight - this.backButtonImage.getHeight());
    private int touchMargin = GameManager.percentOfWidth(10.0f);
    private Font headingFont = new Font("/Fonts/heading_about");
    private Font contentFont = new Font("/Fonts/score_aboutcontent");
    private String[] lines = {
            GameMIDlet.instance.getAppProperty("MIDlet-Name"),
            GameMIDlet.instance.getAppProperty("MIDlet-Vendor"),
            GameMIDlet.instance.getAppProperty("MIDlet-Version") };

    public final void update()
    {
    }

    public final void paint(Graphics gfx)
    {
        Bitmap.draw(gfx, this.background, 0, 0);
        String heading = "Credits";
        this.headingFont.drawText(heading, gfx, (Screen.screenWidth - this.headingFont.measureWidth(heading)) / 2, Screen.screenHeight / 10);
        int y = Screen.screenHeight / 3;
        for (int i = 0; i < this.lines.length; i++)
        {
            if (this.lines[i] != null)
            {
                this.contentFont.drawText(this.lines[i], gfx, (Screen.screenWidth - this.contentFont.measureWidth(this.lines[i])) / 2, y);
                y += this.contentFont.getLineHeight() * 3 / 2;
            }
        }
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

    public final void onPointerPressed(int pointer_id, int x, int y)
    {
        if ((x > this.backButtonPos.x) && (y > this.backButtonPos.y - this.touchMargin) && (x < this.backButtonPos.x + this.backButtonImage.getWidth() + this.touchMargin) && (y < this.backButtonPos.y + this.backButtonImage.getHeight()))
        {
            returnToMenu();
        }
    }

    private static void returnToMenu()
    {
        GameManager.stopMusic();
        GameManager.setView(201);
    }

    public final void onPointerDragged(int pointer_id, int x, int y)
    {
    }

    public final void onPointerReleased(int pointer_id, int x, int y)
    {
    }

    public final void reset()
    {
        returnToMenu();
    }

    public final void setState(int state)
    {
    }

    public final void init()
    {
        if ((GameManager.soundEnabled) && (GameManager.menuMusic != null))
        {
            GameManager.menuMusic.play();
        }
    }

    public final void release()
    {
        if ((GameManager.soundEnabled) && (GameManager.menuMusic != null))
        {
            GameManager.menuMusic.pause();
        }
    }

    public final void dispose()
    {
        this.background = null;
        this.backButtonImage = null;
        this.backButtonPos = null;
        this.headingFont = null;
        this.contentFont = null;
    }
}
