/*
 * Draws a bitmap background that wraps horizontally by scrollX and slides vertically by scrollY.
 * scroll converts movement in the owner's layout units into image pixels and keeps the image
 * covering the screen vertically. The bitmap can be released and reloaded by its path, and draw
 * paints nothing while it is absent.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Background {

    private int imageWidth;
    public int imageHeight;
    public int scrollX;
    private Bitmap image;
    public float scrollY;
    private GameScreen owner;
    private final String imagePath;

    public Background(String imagePath, GameScreen owner) {
        this.owner = owner;
        this.imagePath = imagePath;
        image = new Bitmap(imagePath);
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        scrollX = 0;
    }

    public final void draw(Graphics g) {
        if (image == null) {
            return;
        }

        // Past the image width the offset wraps to zero. When less than a screen width of image
        // remains, a second copy is drawn right after the first: width 480, screen 240 and scrollX
        // 300 draw at -300 and 180.
        if (scrollX >= imageWidth) {
            scrollX = 0;
            Bitmap.draw(g, image, scrollX, (int) scrollY);
        } else if (imageWidth - scrollX < Screen.screenWidth) {
            Bitmap.draw(g, image, -scrollX, (int) scrollY);
            Bitmap.draw(g, image, imageWidth - scrollX, (int) scrollY);
        } else {
            Bitmap.draw(g, image, -scrollX, (int) scrollY);
        }
    }

    public final void scroll(float moveAmount) {
        // Movement is scaled by imageHeight / layout.pixelHeight and applied opposite to
        // moveAmount. The checks below clamp it so the image bottom never rises above the screen
        // bottom and its top never drops below zero.
        scrollY += -moveAmount * ((float) imageHeight / owner.layout.pixelHeight);

        if (moveAmount > 0.0f && ((float) imageHeight) + scrollY < ((float) Screen.screenHeight)) {
            scrollY = Screen.screenHeight - imageHeight;
        } else if (moveAmount < 0.0f && scrollY > 0.0f) {
            scrollY = 0.0f;
        }
    }

    public final void dispose() {
        image = null;
        owner = null;
    }

    public final void unloadImage() {
        System.out.println("Deallocating game background bitmap: " + imagePath);
        image = null;
    }

    public final void reloadImage() {
        System.out.println("Reallocating game background: " + imagePath);
        image = new Bitmap(imagePath);
    }
}
