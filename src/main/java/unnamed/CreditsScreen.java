/*
 * The credits page (view 206): the about page, shown and left like the help page, with a heading
 * and the application's name, vendor and version in the about fonts.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Graphics;

public final class CreditsScreen
        extends HelpScreen
{
    private Font headingFont = new Font("/Fonts/heading_about");
    private Font contentFont = new Font("/Fonts/score_aboutcontent");
    private String[] lines = {
            GameMIDlet.instance.getAppProperty("MIDlet-Name"),
            GameMIDlet.instance.getAppProperty("MIDlet-Vendor"),
            GameMIDlet.instance.getAppProperty("MIDlet-Version") };

    public CreditsScreen()
    {
        super("/Images/GUI/AboutView/about_screen.png");
    }

    public final void paint(Graphics gfx)
    {
        super.paint(gfx);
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
    }
}
