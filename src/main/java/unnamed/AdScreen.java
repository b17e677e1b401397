/*
 * Shows one ad and handles input on it. The constructor starts a background AdLoadTask thread. The
 * static handleAd loads the ad's images for its adType and rotates or resizes them. paint draws
 * either a black banner layout or a custom layout with the ad's own colors and buttons. Input
 * either returns to the game through GameStateManager.setState(302) or follows the ad through
 * closeAd, which opens clickUrl first. dispatchAction handles update notices and ad clicks,
 * starting AdTrackingTask and per-type task threads and showing the prompt dialog.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.ImageHolder;
import com.taltavik.platform.Platform;

import javax.microedition.lcdui.Graphics;

public final class AdScreen extends BaseScreen {
    private AdData adData;
    private ImageHolder yesImage;
    private ImageHolder noImage;

    /**
     * The stock yes/no images are created here and serve as the buttons whenever the ad supplies
     * none.
     */
    public AdScreen(AdData adData) {
        Thread thread;
        this.adData = adData;
        this.yesImage = new ImageHolder("/images/gui/yes.png");
        this.noImage = new ImageHolder("/images/gui/no.png");
        (thread = new Thread(new AdLoadTask(this, adData))).start();
    }

    public final void reset() {
    }

    /**
     * Only action "1" starts an AdActionTask thread; any other value does nothing. A null action,
     * from a missing tag, throws NullPointerException.
     */
    private void startActionTask(AdData adData) {
        Thread thread;
        if(adData.action.equals("1")) {
            (thread = new Thread(new AdActionTask(this, adData))).start();
        }

    }

    /**
     * Work is chosen by adType. Banner and call share loadBannerImage, prompt loads the main image
     * silently, custom also loads the button images, and text loads nothing. A type other than
     * "ad" or an unknown adType is left untouched. Failures are printed or swallowed, so the ad
     * can reach paint without images.
     */
    public static void handleAd(AdData adData) {
        try {
            if(!adData.type.equals("ad")) {
                return;
            }

            if(adData.adType.equals("banner")) {
                loadBannerImage(adData);
                return;
            }

            if(adData.adType.equals("text")) {
                return;
            }

            if(adData.adType.equals("prompt")) {
                try {
                    adData.image = ImageHolder.fromImage(Platform.loadImage(adData.imgUrl));
                    applyImageTransforms(adData);
                } catch (Exception e) {
                }
                return;
            }

            if(adData.adType.equals("custom")) {
                try {
                    adData.image = ImageHolder.fromImage(Platform.loadImage(adData.imgUrl));
                    applyImageTransforms(adData);
                    // Button images load only when the URL is neither the text "null" nor empty. A
                    // missing tag makes equals throw; the catch below reports it and keeps the
                    // main image already loaded.
                    if(!adData.positiveButtonImgUrl.equals("null") && !adData.positiveButtonImgUrl.equals("")) {
                        adData.positiveButtonImage = ImageHolder.fromImage(Platform.loadImage(adData.positiveButtonImgUrl));
                    }

                    if(!adData.negativeButtonImgUrl.equals("null") && !adData.negativeButtonImgUrl.equals("")) {
                        adData.negativeButtonImage = ImageHolder.fromImage(Platform.loadImage(adData.negativeButtonImgUrl));
                    }
                } catch (Exception e) {
                    String message = "993ndk:" + e;
                    System.out.println(message);
                }
                return;
            }

            if(adData.adType.equals("call")) {
                loadBannerImage(adData);
                return;
            }
        } catch (Exception e) {
            String message = "Error:88djsn:" + e;
            System.out.println(message);
        }

    }

    /**
     * Loads and transforms the image the same way as the prompt branch, but prints a failure
     * instead of ignoring it.
     */
    private static void loadBannerImage(AdData adData) {
        try {
            adData.image = ImageHolder.fromImage(Platform.loadImage(adData.imgUrl));
            applyImageTransforms(adData);
        } catch (Exception e) {
            String message = "993ndk:" + e;
            System.out.println(message);
            return;
        }
    }

    /**
     * Only ads of type "ad" are drawn. Banner, text and call share paintBanner, custom draws its
     * own layout, and any other adType leaves the screen as it is.
     */
    public final void paint(Graphics graphics) {
        AdData ad;
        if(!(ad = this.adData).type.equals("ad")) {
            return;
        }

        if(ad.adType.equals("banner")) {
            this.paintBanner(graphics, this.adData);
            return;
        }

        if(ad.adType.equals("text")) {
            this.paintBanner(graphics, this.adData);
            return;
        }

        if(ad.adType.equals("custom")) {
            // Colors are hex strings without a prefix, so "FF0000" parses to 0xFF0000. A malformed
            // value throws from paint.
            ImageHolder.fillRect(graphics, 0, 0, getScreenWidth(), getScreenHeight(), Integer.parseInt(ad.bgColor, 16));
            if(ad.image != null) {
                ImageHolder image;
                ImageHolder.drawImage(graphics, image = ad.image, getScreenWidth() / 2 - image.getWidth() / 2, getScreenHeight() / 2 - image.getHeight() / 2);
            }

            if(ad.image != null) {
                // Text sits under the centered image in a column that starts at w/10 and is 8w/10
                // wide. On a 240-pixel screen that gives x=24 and a width of 192.
                ImageHolder.drawWrappedTextColored(graphics, ad.text, getScreenWidth() / 10, getScreenHeight() / 2 + ad.image.getHeight() / 2, (getScreenWidth() << 3) / 10, Integer.parseInt(ad.textColor, 16));
            } else {
                // With no image, the text block is centered vertically by subtracting half of its
                // wrapped height.
                ImageHolder.drawWrappedTextColored(graphics, ad.text, getScreenWidth() / 10, getScreenHeight() / 2 - ImageHolder.getWrappedTextHeight(ad.text, (getScreenWidth() << 3) / 10) / 2, (getScreenWidth() << 3) / 10, Integer.parseInt(ad.textColor, 16));
            }

            // The ad's own buttons take the bottom-right corner (positive) and the bottom-left
            // corner (negative). The stock yes/no images are used when the ad has none.
            if(ad.positiveButtonImage != null) {
                ImageHolder.drawImage(graphics, ad.positiveButtonImage, getScreenWidth() - ad.positiveButtonImage.getWidth(), getScreenHeight() - ad.positiveButtonImage.getHeight());
            } else {
                ImageHolder.drawImage(graphics, this.yesImage, getScreenWidth() - this.yesImage.getWidth(), getScreenHeight() - this.yesImage.getHeight());
            }

            if(ad.negativeButtonImage == null) {
                ImageHolder.drawImage(graphics, this.noImage, 0, getScreenHeight() - this.noImage.getHeight());
                return;
            }

            ImageHolder.drawImage(graphics, ad.negativeButtonImage, 0, getScreenHeight() - ad.negativeButtonImage.getHeight());
            return;
        }

        if(ad.adType.equals("call")) {
            this.paintBanner(graphics, this.adData);
            return;
        }
    }

    private void paintBanner(Graphics graphics, AdData adData) {
        // The banner layout always uses a black background and the stock buttons. It places the
        // image and text the same way as the custom layout.
        ImageHolder.fillRectRgb(graphics, 0, 0, getScreenWidth(), getScreenHeight(), 0, 0, 0);
        if(adData.image != null) {
            ImageHolder image;
            ImageHolder.drawImage(graphics, image = adData.image, getScreenWidth() / 2 - image.getWidth() / 2, getScreenHeight() / 2 - image.getHeight() / 2);
        }

        if(adData.image != null) {
            ImageHolder.drawWrappedText(graphics, adData.text, getScreenWidth() / 10, getScreenHeight() / 2 + adData.image.getHeight() / 2, (getScreenWidth() << 3) / 10);
        } else {
            ImageHolder.drawWrappedText(graphics, adData.text, getScreenWidth() / 10, getScreenHeight() / 2 - ImageHolder.getWrappedTextHeight(adData.text, (getScreenWidth() << 3) / 10) / 2, (getScreenWidth() << 3) / 10);
        }

        ImageHolder.drawImage(graphics, this.noImage, 0, getScreenHeight() - this.noImage.getHeight());
        ImageHolder.drawImage(graphics, this.yesImage, getScreenWidth() - this.yesImage.getWidth(), getScreenHeight() - this.yesImage.getHeight());
    }

    /**
     * Key 101 leaves the ad the same way as the back action, and key 102 follows it. Other keys
     * are ignored.
     */
    public final void onKeyPress(int keyCode) {
        if(keyCode == 101) {
            GameStateManager.setState(302);
        }

        if(keyCode == 102) {
            this.closeAd();
        }

    }

    public final void onKeyRelease(int keyCode) {
    }

    public final void onPointerPressed(int x, int y) {
        // A tap on the bottom-left (negative) button returns to the game; any other tap opens the ad.
        if(this.adData != null && this.adData.adType != null) {
            // The hit area matches the bottom-left button that paint draws: the ad's own negative
            // image when it has one, otherwise the stock no image.
            if(this.adData.negativeButtonImage != null) {
                if (x <= this.adData.negativeButtonImage.getWidth()) {
                    if (y >= getScreenHeight() - this.adData.negativeButtonImage.getHeight()) {
                        GameStateManager.setState(302);
                        return;
                    }
                }

                this.closeAd();
            } else {
                if(x <= this.noImage.getWidth() && y >= getScreenHeight() - this.noImage.getHeight()) {
                    GameStateManager.setState(302);
                    return;
                }

                this.closeAd();
                return;
            }
        }
    }

    public final void onPointerDragged(int x, int y) {
    }

    public final void onPointerReleased(int x, int y) {
    }

    public final void onBackPressed() {
        GameStateManager.setState(302);
    }

    public final void onKeyRepeat(int keyCode) {
    }

    public final void onHide() {
    }

    public final void onSuspend() {
    }

    /**
     * Drops the ad bitmaps here and on GameStateManager.currentAd, which may be a different
     * object, along with the stock images. paintBanner needs those stock images, so release
     * belongs after the screen's last paint.
     */
    public final void release() {
        this.adData.image = null;
        GameStateManager.currentAd.image = null;
        this.noImage = null;
        this.yesImage = null;
    }

    public final void onAccelerate(double x, double y) {
    }

    public final void onMessage(String message) {
    }

    static void returnToGame(AdScreen screen) {
        GameStateManager.setState(302);
    }

    /**
     * Opens the click URL, then switches to the same state the back action uses.
     */
    final void closeAd() {
        Platform.openUrl(this.adData.clickUrl);
        GameStateManager.setState(302);
    }

    /**
     * Reads the canvas size on every call, so layout and scaling follow the current canvas size.
     */
    private static int getScreenWidth() {
        return GameMIDlet.instance.gameCanvas.getWidth();
    }

    private static int getScreenHeight() {
        return GameMIDlet.instance.gameCanvas.getHeight();
    }

    // Applies the rotation, resize and scale settings of the ad to its image.
    private static void applyImageTransforms(AdData adData) {
        if(adData != null && adData.image != null) {
            // Only the exact strings "90", "180" and "270" rotate the image; any other value
            // leaves it as it is.
            if(!adData.rotation.equals("0")) {
                if(adData.rotation.equals("90")) {
                    adData.image = ImageHolder.rotate90(adData.image);
                } else if(adData.rotation.equals("180")) {
                    adData.image = ImageHolder.rotate180(adData.image);
                } else if(adData.rotation.equals("270")) {
                    adData.image = ImageHolder.rotate270(adData.image);
                }
            }

            float factor;
            if(adData.isResize.equals("true")) {
                // The factor fits the longer side to its screen side and is then clamped so
                // neither side overflows. For a 240x320 screen and a 300x300 image: 320/300≈1.067
                // gives a width of 320, which is over 240, so the factor becomes 0.8 and the
                // result is 240x240.
                if(adData.isMaintainAspectRatio.equals("true")) {
                    if(adData.image.getWidth() > adData.image.getHeight()) {
                        factor = (float)getScreenWidth() / (float)adData.image.getWidth();
                    } else {
                        factor = (float)getScreenHeight() / (float)adData.image.getHeight();
                    }

                    if((float)adData.image.getWidth() * factor > (float)getScreenWidth()) {
                        factor = (float)getScreenWidth() / (float)adData.image.getWidth();
                    }

                    if((float)adData.image.getHeight() * factor > (float)getScreenHeight()) {
                        factor = (float)getScreenHeight() / (float)adData.image.getHeight();
                    }

                    adData.image = ImageHolder.scale(adData.image, (int)((float)adData.image.getWidth() * factor), (int)((float)adData.image.getHeight() * factor));
                } else {
                    // Without aspect ratio the image is stretched to exactly the screen size.
                    adData.image = ImageHolder.scale(adData.image, getScreenWidth(), getScreenHeight());
                }
            }

            // The extra scale multiplies the already resized image, so "0.5" halves 240x240 to
            // 120x120. Only the exact text "1" skips it. A non-number throws NumberFormatException
            // to the caller's catch.
            if(!adData.scale.equals("1")) {
                factor = Float.parseFloat(adData.scale);
                adData.image = ImageHolder.scale(adData.image, (int)(factor * (float)adData.image.getWidth()), (int)(factor * (float)adData.image.getHeight()));
            }

            return;
        }
    }

    /**
     * Handles the response to an ad or an update notice. An update asks for confirmation:
     * declining returns to the game, while accepting opens clickUrl, waits two seconds and exits
     * the MIDlet.
     */
    static void dispatchAction(AdScreen screen, AdData adData) {
        Thread thread;
        if(adData.type.equals("update")) {
            if(!Platform.confirm(adData.title, adData.text)) {
                GameStateManager.setState(302);
                return;
            }

            Platform.openUrl(adData.clickUrl);
            Platform.sleepMillis(2000);
            GameMIDlet.instance.exit();
        } else {
            if(adData.type.equals("ad")) {
                (thread = new Thread(new AdTrackingTask(screen, adData))).start();
                // AdTrackingTask starts for every "ad" before the work for its adType.
                if(adData.adType.equals("banner")) {
                    screen.startActionTask(adData);
                } else if(adData.adType.equals("text")) {
                    if(adData.action.equals("1")) {
                        (thread = new Thread(new AdTextTask(screen, adData))).start();
                    }
                } else if(adData.adType.equals("prompt")) {
                    if(adData.action.equals("1")) {
                        (thread = new Thread(new AdPromptTask(screen, adData))).start();
                    }

                    int choice;
                    // Flipping swaps which button the dialog lists first, so the choice numbers
                    // swap meaning. When flipped, 2 is the positive choice and follows the ad, and
                    // 1 returns to the game. When not flipped, 1 follows the ad and 2 returns. Any
                    // other result leaves the screen unchanged.
                    if(adData.isFlipButtons.equals("true")) {
                        if((choice = GameMIDlet.instance.showOptionsDialog(adData.title, adData.image, adData.text, adData.negativeText, adData.positiveText)) != 2) {
                            if(choice == 1) {
                                GameStateManager.setState(302);
                            }

                            return;
                        }

                        screen.closeAd();
                        return;
                    }

                    if((choice = GameMIDlet.instance.showOptionsDialog(adData.title, adData.image, adData.text, adData.positiveText, adData.negativeText)) == 1) {
                        screen.closeAd();
                        return;
                    }

                    if(choice == 2) {
                        GameStateManager.setState(302);
                    }
                } else if(adData.adType.equals("custom")) {
                    if(adData.action.equals("1")) {
                        (thread = new Thread(new AdCustomTask(screen, adData))).start();
                    }
                } else if(adData.adType.equals("call")) {
                    screen.startActionTask(adData);
                }

            }
        }
    }
}
