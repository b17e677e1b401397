/*
 * Shows an advertisement, or an update prompt, before the game starts or before the application
 * exits, depending on the mode given to the constructor. The constructor puts the canvas in normal
 * mode with a titled command bar and starts a loading thread. The package-level static helpers let
 * code outside the class read and set the current ad, close the screen, report errors and hand
 * over a downloaded ad. handleAd then branches on the ad's type and adType: it either shows a
 * dialog directly or prepares images and soft-key commands for paint to draw once state is 2.
 * Closing happens once, through closeScreen, either from touches, commands, Back or dialog
 * choices.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PlatformImage;
import com.taltavik.platform.PlatformService;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public
final
class
AdScreen2 extends BaseScreen
{
    // 1: waiting for the ad, 2: ad is shown
    int state;
    // 101: closing starts the game, 102: closing exits the application
    int mode;

    /**
     * Number of dots after the waiting text; paint cycles it through 1, 2, 3, 0.
     */
    private int dots = 0;


    /**
     * Soft-key command that opens the ad's click URL; onCommand matches it by identity, so it must
     * be the same object that was added to the canvas.
     */
    private Command actionCommand;
    /**
     * Soft-key command that closes the screen; it is BACK when buttons are flipped and CANCEL
     * otherwise.
     */
    private Command dismissCommand;


    /**
     * Set by the first closeScreen call so that later taps, commands or dialog results cannot
     * start the game or exit a second time.
     */
    private boolean closed;
    private AdData currentAd;
    /**
     * Default positive button drawn bottom-right when the ad has no button image of its own and is
     * full screen.
     */
    private PlatformImage yesImage;
    /**
     * Default negative button drawn bottom-left; its size also defines the close area for touches
     * on non-custom ads.
     */
    private PlatformImage noImage;

    public
    AdScreen2(int mode)
    {
        super();
        this.mode = mode;
        state = 1;
        yesImage = new PlatformImage("/images/gui/yes.png");
        noImage = new PlatformImage("/images/gui/no.png");

        // Normal mode keeps the command bar visible so the ad's soft-key commands can be shown;
        // closeScreen restores full screen in mode 101.
        GameMIDlet.instance.gameCanvas.setFullScreenMode(false);
        // Removes the game's Back command so only this screen's own commands are on the canvas;
        // closeScreen adds a new one on touch devices.
        GameMIDlet.instance.gameCanvas.removeCommand(GameMIDlet.instance.gameCanvas.backCommand);
        GameMIDlet.instance.gameCanvas.setTitle(GameMIDlet.instance.getAppProperty("MIDlet-Name"));

        // Loading runs on its own thread, so the constructor returns while state is still 1 and
        // paint shows the waiting text.
        startLoading();
    }

    public
    void
    onShow()
    {
    }

    /**
     * Shared setup for banner and call ads: loads and transforms the image, adds both soft-key
     * commands, and starts a fetch task only when action is "1".
     */
    private
    void
    prepareAd(final AdData ad)
    {
        // Any failure while loading or transforming leaves ad.image as it was, and the draw code
        // skips the image when it is null.
        try
        {
            ad.image = PlatformImage.fromBytes(PlatformService.loadImage(ad.imgUrl));
            transformImage(ad);
        }
        catch (final Exception e)
        {
            System.out.println("993ndk:".concat(String.valueOf(e)));
        }

        // With flipped buttons the dismiss command is a BACK command added first; otherwise it is
        // a CANCEL command added after the action command.
        if (ad.isFlipButtons.equals("true"))
        {
            dismissCommand = new Command(ad.skipText, Command.BACK, 1);
            actionCommand = new Command(ad.clickText, Command.OK, 1);

            GameMIDlet.instance.gameCanvas.addCommand(dismissCommand);
            GameMIDlet.instance.gameCanvas.addCommand(actionCommand);
        }
        else
        {
            actionCommand = new Command(ad.clickText, Command.OK, 1);
            dismissCommand = new Command(ad.skipText, Command.CANCEL, 1);

            GameMIDlet.instance.gameCanvas.addCommand(actionCommand);
            GameMIDlet.instance.gameCanvas.addCommand(dismissCommand);
        }

        if (ad.action.equals("1"))
        {
            final Thread thread = new Thread(new AdFetchTask(this, ad));
            thread.start();
        }
    }

    /**
     * Applies, in order, a rotation, a fit to the screen and then an extra scale factor, each
     * taken from the ad's string fields; it does nothing when the ad or its image is null.
     */
    private
    void
    transformImage(final AdData ad)
    {
         if ((ad != null) && (ad.image != null))
        {
            // Only the exact strings "90", "180" and "270" rotate; any other value other than "0"
            // leaves the image as it is.
            if (!ad.rotation.equals("0"))
            {
                if (ad.rotation.equals("90"))
                {
                    ad.image = PlatformImage.rotate90(ad.image);
                }
                else if (ad.rotation.equals("180"))
                {
                    ad.image = PlatformImage.rotate180(ad.image);
                }
                else if (ad.rotation.equals("270"))
                {
                     ad.image = PlatformImage.rotate270(ad.image);
                }
            }

             if (ad.isResize.equals("true"))
            {
                 // Chooses one factor for both axes so the image keeps its proportions and fits
                 // inside the screen.
                 if (ad.isMaintainAspectRatio.equals("true"))
                {
                    float factorW;

                    // The first guess scales the longer side to the matching screen side. For
                    // example, a 200x100 image on a 240x320 screen gets 240/200 = 1.2.
                    if (ad.image.getWidth() > ad.image.getHeight())
                    {
                        factorW = (float) getScreenWidth() / ad.image.getWidth();
                    }
                    else
                    {
                        factorW = (float) getScreenHeight() / ad.image.getHeight();
                    }

                    // These two checks shrink the factor if the first guess overflows the other
                    // dimension. In the example, 200*1.2 = 240 is not over 240 and 100*1.2 = 120
                    // is not over 320, so the image becomes 240x120.
                    if ((ad.image.getWidth() * factorW) > getScreenWidth())
                    {
                        factorW = (float) getScreenWidth() / ad.image.getWidth();
                    }

                    if ((ad.image.getHeight() * factorW) > getScreenHeight())
                    {
                        factorW = (float) getScreenHeight() / ad.image.getHeight();
                    }


                    ad.image = PlatformImage.scale(ad.image, (int) (ad.image.getWidth() * factorW), (int) (ad.image.getHeight() * factorW));
                }
                else
                {
                    // Without aspect ratio the image is stretched to exactly the screen size.
                    ad.image = PlatformImage.scale(ad.image, getScreenWidth(), getScreenHeight());
                }
            }

            // The extra scale is applied after any resize, so "0.5" halves the already fitted
            // image; Float.parseFloat throws for text that is not a number.
            if (!ad.scale.equals("1"))
            {
                final float factor = Float.parseFloat(ad.scale);
                ad.image = PlatformImage.scale(ad.image, (int) (ad.image.getWidth() * factor), (int) (ad.image.getHeight() * factor));
            }
        }
    }

    public
    void
    paint(final Graphics graphics)
    {
         // While waiting, each repaint advances the dot counter and draws the text centred
         // vertically on black.
         if (state == 1)
        {
             dots++;
            // Incrementing before the check gives the sequence 1, 2, 3, 0, so the waiting text
            // shows up to three dots.
            if (dots > 3)
            {
                dots = 0;
            }

            PlatformImage.fillRect(graphics, 0, 0, getScreenWidth(), getScreenHeight(), 0, 0, 0);

            final StringBuffer buffer;
            if (mode == 101)
            {
                buffer = new StringBuffer("Loading");
            }
            else
            {
                buffer = new StringBuffer("Please wait");
            }

            for (int i = 0; i < dots; i++)
            {
                buffer.append(".");
            }

            // The x position uses the width of the fixed string "Loading...", so the left edge
            // does not move as dots are added.
            PlatformImage.drawText(graphics, buffer.toString(), (getScreenWidth() / 2) - (PlatformImage.textWidth("Loading...") / 2), getScreenHeight() / 2, 255, 255, 255);

            return;
        }

        // Draw ad if it is active
        if ((state == 2) && currentAd.type.equals("ad"))
        {
            if (currentAd.adType.equals("banner"))
            {
                drawBannerAd(graphics, currentAd);
            }
            else if (currentAd.adType.equals("text"))
            {
                drawBannerAd(graphics, currentAd);
            }
            else if (currentAd.adType.equals("custom"))
            {
                // Colours are hex strings parsed to an RGB int, so "FF8800" becomes 0xFF8800; a
                // malformed value throws NumberFormatException during paint.
                PlatformImage.fillRect(graphics, 0, 0, getScreenWidth(), getScreenHeight(), Integer.parseInt(currentAd.bgColor, 16));

                if (currentAd.image != null)
                {
                    PlatformImage.drawImage(graphics, currentAd.image, (getScreenWidth() / 2) - (currentAd.image.getWidth() / 2), (getScreenHeight() / 2) - (currentAd.image.getHeight() / 2));
                }

                // Draw text
                if (currentAd.image != null)
                {
                    // With an image, the text starts just below the centred image in a column 8/10
                    // of the screen wide, indented by 1/10.
                    PlatformImage.drawWrappedText(graphics, currentAd.text, getScreenWidth() / 10, (getScreenHeight() / 2) + (currentAd.image.getHeight() / 2), (getScreenWidth() * 8) / 10, Integer.parseInt(currentAd.textColor, 16));
                }
                else
                {
                    // Without an image, the wrapped text block is centred vertically by
                    // subtracting half of its measured height.
                    PlatformImage.drawWrappedText(graphics, currentAd.text, getScreenWidth() / 10, (getScreenHeight() / 2) - (PlatformImage.wrappedTextHeight(currentAd.text, (getScreenWidth() * 8) / 10) / 2), (getScreenWidth() * 8) / 10, Integer.parseInt(currentAd.textColor, 16));
                }

                // Custom button images take priority; the default yes and no images are drawn only
                // in full-screen mode.
                if (currentAd.positiveButtonImage != null)
                {
                    PlatformImage.drawImage(graphics, currentAd.positiveButtonImage, getScreenWidth() - currentAd.positiveButtonImage.getWidth(), getScreenHeight() - currentAd.positiveButtonImage.getHeight());
                }
                else if (currentAd.showFullScreen.equals("true"))
                {
                    PlatformImage.drawImage(graphics, yesImage, getScreenWidth() - yesImage.getWidth(), getScreenHeight() - yesImage.getHeight());
                }

                if (currentAd.negativeButtonImage != null)
                {
                    PlatformImage.drawImage(graphics, currentAd.negativeButtonImage, 0, getScreenHeight() - currentAd.negativeButtonImage.getHeight());
                }
                else if (currentAd.showFullScreen.equals("true"))
                {
                    PlatformImage.drawImage(graphics, noImage, 0, getScreenHeight() - noImage.getHeight());
                }
            }
            else if (currentAd.adType.equals("call"))
            {
                drawBannerAd(graphics, currentAd);
            }
        }
    }

    /**
     * Layout used by banner, text and call ads: black background, centred image, wrapped text in
     * the default colour, and the default no and yes buttons when the ad is full screen.
     */
    private
    void
    drawBannerAd(final Graphics graphics, final AdData ad)
    {
        PlatformImage.fillRect(graphics, 0, 0, getScreenWidth(), getScreenHeight(), 0, 0, 0);

        if (ad.image != null)
        {
            PlatformImage.drawImage(graphics, ad.image, (getScreenWidth() / 2) - (ad.image.getWidth() / 2), (getScreenHeight() / 2) - (ad.image.getHeight() / 2));
        }

        // Draw text
        if (ad.image != null)
        {
            PlatformImage.drawWrappedText(graphics, ad.text, getScreenWidth() / 10, (getScreenHeight() / 2) + (ad.image.getHeight() / 2), (getScreenWidth() * 8) / 10);
        }
        else
        {
            PlatformImage.drawWrappedText(graphics, ad.text, getScreenWidth() / 10, (getScreenHeight() / 2) - (PlatformImage.wrappedTextHeight(ad.text, (getScreenWidth() * 8) / 10) / 2), (getScreenWidth() * 8) / 10);
        }

        if (ad.showFullScreen.equals("true"))
        {
            PlatformImage.drawImage(graphics, noImage, 0, getScreenHeight() - noImage.getHeight());
            PlatformImage.drawImage(graphics, yesImage, getScreenWidth() - yesImage.getWidth(), getScreenHeight() - yesImage.getHeight());
        }
    }

    public
    void
    onKeyPressed(final int keyCode)
    {
    }

    public
    void
    onKeyReleased(final int keyCode)
    {
    }

    /**
     * Taps are ignored until an ad with an adType is set and state is 2; after that, any tap
     * either closes the screen or opens the URL.
     */
    public
    void
    onPointerPressed(final int x, final int y)
    {
        if ((currentAd == null) || (currentAd.adType == null))
        {
            return;
        }

        if (state == 2)
        {
            if (currentAd.adType.equals("custom"))
            {
                // The close area is the negative button's rectangle at the bottom-left. If the ad
                // has no negative image, every tap opens the URL.
                if ((currentAd.negativeButtonImage != null) && (x <= currentAd.negativeButtonImage.getWidth()) && (y >= getScreenHeight() - currentAd.negativeButtonImage.getHeight()))
                {
                    closeScreen();
                }
                else
                {
                    openUrl();
                }
            }
            else if (!currentAd.adType.equals("update"))
            {
                // With a 40x20 no image on a 240x320 screen, a tap with x <= 40 and y >= 300
                // closes; anywhere else opens the URL.
                if ((x <= noImage.getWidth()) && (y >= getScreenHeight() - noImage.getHeight()))
                {
                    closeScreen();
                }
                else
                {
                    openUrl();
                }
            }
        }
    }

    public
    void
    onPointerReleased(final int x, final int y)
    {
    }

    public
    void
    onPointerDragged(final int x, final int y)
    {
    }

    public
    void
    onBack()
    {
         // Back does nothing while the ad is still loading.
         if (state == 2)
        {
            closeScreen();
        }
    }

    public
    void
    onKeyRepeated(final int keyCode)
    {
    }

    public
    void
    onHide()
    {
    }

    public
    void
    onResume()
    {
    }

    /**
     * Drops the image references; currentAd must already be set, or this throws
     * NullPointerException.
     */
    public
    void
    clearImages()
    {
         currentAd.image = null;
        noImage = null;
        yesImage = null;
    }

    public
    void
    onLocationUpdated(final double lat, final double lon)
    {
    }

    public
    void
    onInput(final String input)
    {
    }

    public
    void
    onCommand(final Command c)
    {
        if (c == actionCommand)
        {
            openUrl();
        }
        else if (c == dismissCommand)
        {
            closeScreen();
        }
    }

     /**
      * Asks the platform to open the click URL, then starts a separate task that receives this
      * screen; the screen is not closed here.
      */
     void
    openUrl()
    {
        PlatformService.openUrl(currentAd.clickUrl);

        final Thread thread = new Thread(new LinkOpenTask(this));
        thread.start();
    }

    private
    void
    closeScreen()
    {
        if (closed)
        {
            return;
        }

        closed = true;

        // Mode 101 puts the canvas back as the game expects: full screen, the ad commands removed,
        // a new Back command on touch devices, and then the game is started.
        if (mode == 101)
        {
            GameMIDlet.instance.gameCanvas.setFullScreenMode(true);
            GameMIDlet.instance.gameCanvas.removeCommand(actionCommand);
            GameMIDlet.instance.gameCanvas.removeCommand(dismissCommand);

            if (GameMIDlet.instance.isTouchSupported())
            {
                GameMIDlet.instance.gameCanvas.backCommand = new Command("Back", Command.BACK, 1);
                GameMIDlet.instance.gameCanvas.addCommand(GameMIDlet.instance.gameCanvas.backCommand);
            }

            GameStateManager.start();
        }
        else if (mode == 102)
        {
            // In any mode other than 101 or 102, closing only sets the flag.
            GameMIDlet.instance.exit();
        }
    }

    private
    void
    startLoading()
    {
        // Each call starts a new thread, so Retry in showErrorDialog starts a fresh load while the
        // earlier thread has already ended or is still running.
        final Thread thread = new Thread(new LoadTask(this));
        thread.start();
    }

    private static
    int
    getScreenWidth()
    {
        return GameMIDlet.instance.gameCanvas.getWidth();
    }

    private static
    int
    getScreenHeight()
    {
        return GameMIDlet.instance.gameCanvas.getHeight();
    }

    /* default */ static
    AdData
    getAd(final AdScreen2 screen)
    {
        return screen.currentAd;
    }

    /* default */ static
    void
    closeScreenOf(final AdScreen2 screen)
    {
        screen.closeScreen();
    }

    /* default */ static
    AdData
    setAd(final AdScreen2 screen, final AdData ad)
    {
        screen.currentAd = ad;

        return ad;
    }

    /* default */ static
    void showErrorDialog(final AdScreen2 screen)
    {
        // In exit mode a failed load ends the application instead of offering choices.
        if (screen.mode == 102)
        {
            GameMIDlet.instance.exit();
        }

        // Without an in-app purchase provider the dialog offers Retry, Skip and Exit; with one it
        // offers only Retry and Exit. Results are matched as 1-based choice numbers.
        if (GameMIDlet.instance.iapProvider == null)
        {
            final int choice = GameMIDlet.instance.show3OptionsDialog("Error", "Press \"PLAY\" to continue.".concat("Cracked By " + "www.sample-site.example"), "Retry", "Skip", "Exit");
            if (choice == 1)
            {
                screen.startLoading();
            }
            else if (choice == 2)
            {
                // Skip closes the purchase provider if one is now set, then closes the screen so
                // the game still starts in mode 101.
                if (GameMIDlet.instance.iapProvider != null)
                {
                    GameMIDlet.instance.iapProvider.close();
                }
                screen.closeScreen();
            }
            else if (choice == 3)
            {
                GameMIDlet.instance.exit();
            }
        }
        else
        {
            final int choice = GameMIDlet.instance.showOptionsDialog("Error", "Press \"PLAY\" to continue.".concat("Cracked By " + "www.sample-site.example"), "Retry", "Exit");
            if (choice == 1)
            {
                screen.startLoading();
            }
            else if (choice == 2)
            {
                GameMIDlet.instance.exit();
            }
        }
    }

    /* default */ static
    void
    handleAd(final AdScreen2 screen, final AdData ad)
    {
         // Update notices are handled with a confirm dialog and never reach paint. Accepting opens
         // the URL and exits after a 2-second pause. Declining closes the screen unless the update
         // is mandatory, in which case the application exits.
         if (ad.type.equals("update"))
        {
            if (PlatformService.confirm(ad.title, ad.text))
            {
                PlatformService.openUrl(ad.clickUrl);
                PlatformService.sleepMillis(2000);
                GameMIDlet.instance.exit();
                return;
            }
            else if (!ad.isMandatory.equals("true"))
            {
                screen.closeScreen();
                return;
            }
            else
            {
                GameMIDlet.instance.exit();
                return;
            }
        }

        if (ad.type.equals("ad"))
        {
            // Full screen is set before the commands are added, so full-screen ads rely on the
            // drawn yes and no buttons rather than the command bar.
            if (ad.showFullScreen.equals("true"))
            {
                GameMIDlet.instance.gameCanvas.setFullScreenMode(true);
            }

            // The download task is started for every "ad" before the adType branch, so it runs at
            // the same time as any image loading below.
            final Thread thread = new Thread(new AdDownloadTask(screen, ad));
            thread.start();

            if (ad.adType.equals("banner"))
            {
                screen.prepareAd(ad);
                return;
            }
            else if (ad.adType.equals("text"))
            {
                // Text ads get commands and an optional fetch task but no image; drawBannerAd then
                // centres the text alone.
                if (ad.isFlipButtons.equals("true"))
                {
                    screen.dismissCommand = new Command(ad.skipText, Command.BACK, 1);
                    screen.actionCommand = new Command(ad.clickText, Command.OK, 1);

                    GameMIDlet.instance.gameCanvas.addCommand(screen.dismissCommand);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.actionCommand);
                }
                else
                {
                    screen.actionCommand = new Command(ad.clickText, Command.OK, 1);
                    screen.dismissCommand = new Command(ad.skipText, Command.CANCEL, 1);

                    GameMIDlet.instance.gameCanvas.addCommand(screen.actionCommand);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.dismissCommand);
                }

                if (ad.action.equals("1"))
                {
                    final Thread thread1 = new Thread(new TextAdFetchTask(screen, ad));
                    thread1.start();
                }

                return;
            }
            else if (ad.adType.equals("prompt"))
            {
                // The image is loaded on the calling thread before the dialog is shown, so the
                // dialog can include it; if loading fails, the dialog receives a null image.
                try
                {
                    ad.image = PlatformImage.fromBytes(PlatformService.loadImage(ad.imgUrl));
                    screen.transformImage(ad);
                }
                catch (final Exception e)
                {
                    System.out.println("993ndk:".concat(String.valueOf(e)));
                }

                if (ad.action.equals("1"))
                {
                    final Thread thread1 = new Thread(new PromptAdFetchTask(screen, ad));
                    thread1.start();
                }

                if (ad.isFlipButtons.equals("true"))
                {
                    // Flipped buttons list the negative text first, so choice 1 closes and choice
                    // 2 opens the URL; the unflipped branch below maps them the other way round.
                    final int choice = GameMIDlet.instance.showOptionsDialog(ad.title, ad.image, ad.text, ad.negativeText, ad.positiveText);
                    if (choice == 1)
                    {
                        screen.closeScreen();
                    }
                    else if (choice == 2)
                    {
                        screen.openUrl();
                    }
                }
                else
                {
                    final int choice = GameMIDlet.instance.showOptionsDialog(ad.title, ad.image, ad.text, ad.positiveText, ad.negativeText);
                    if (choice == 1)
                    {
                        screen.openUrl();
                    }
                    else if (choice == 2)
                    {
                        screen.closeScreen();
                    }
                }

                return;
            }
            else if (ad.adType.equals("custom"))
            {
                try
                {
                    ad.image = PlatformImage.fromBytes(PlatformService.loadImage(ad.imgUrl));
                    screen.transformImage(ad);

                    // The button URL fields are compared with the literal text "null" as well as
                    // the empty string; both mean the ad has no image for that button.
                    if (!ad.positiveButtonImgUrl.equals("null") && !ad.positiveButtonImgUrl.equals(""))
                    {
                        ad.positiveButtonImage = PlatformImage.fromBytes(PlatformService.loadImage(ad.positiveButtonImgUrl));
                    }

                    if (!ad.negativeButtonImgUrl.equals("null") && !ad.negativeButtonImgUrl.equals(""))
                    {
                        ad.negativeButtonImage = PlatformImage.fromBytes(PlatformService.loadImage(ad.negativeButtonImgUrl));
                    }
                }
                catch (final Exception e)
                {
                    // A failure here also stops the loading of any button images still to come,
                    // and paint then falls back to the default buttons or draws none.
                    System.out.println("993ndk:".concat(String.valueOf(e)));
                }

                if (ad.isFlipButtons.equals("true"))
                {
                    screen.dismissCommand = new Command(ad.skipText, Command.BACK, 1);
                    screen.actionCommand = new Command(ad.clickText, Command.OK, 1);

                    GameMIDlet.instance.gameCanvas.addCommand(screen.dismissCommand);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.actionCommand);
                }
                else
                {
                    screen.actionCommand = new Command(ad.clickText, Command.OK, 1);
                    screen.dismissCommand = new Command(ad.skipText, Command.CANCEL, 1);

                    GameMIDlet.instance.gameCanvas.addCommand(screen.actionCommand);
                    GameMIDlet.instance.gameCanvas.addCommand(screen.dismissCommand);
                }

                if (ad.action.equals("1"))
                {
                    final Thread thread1 = new Thread(new CustomAdFetchTask(screen, ad));
                    thread1.start();
                }
                return;
            }
            else if (ad.adType.equals("call"))
            {
                // Call ads are prepared the same way as banners. An adType outside those handled
                // here only gets the download task.
                screen.prepareAd(ad);
            }
        }
    }
}
