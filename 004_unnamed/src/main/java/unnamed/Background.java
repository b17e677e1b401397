package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Background {

    private int imageWidth;
    public int imageHeight;
    public int scrollOffset;
    private Bitmap image;
    public float yPosition;
    private GameScreen owner;
    private final String imagePath;

    public Background(String imagePath, GameScreen owner) {
        this.owner = owner;
        this.imagePath = imagePath;
        image = new Bitmap(imagePath);
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        scrollOffset = 0;
    }

    public final void paint(Graphics g) {
        if (image == null) {
            return;
        }

        if (scrollOffset >= imageWidth) {
            scrollOffset = 0;
            Bitmap.draw(g, image, scrollOffset, (int) yPosition);
        } else if (imageWidth - scrollOffset < Screen.screenWidth) {
            Bitmap.draw(g, image, -scrollOffset, (int) yPosition);
            Bitmap.draw(g, image, imageWidth - scrollOffset, (int) yPosition);
        } else {
            Bitmap.draw(g, image, -scrollOffset, (int) yPosition);
        }
    }

    public final void scroll(float moveAmount) {
        yPosition += -moveAmount * ((float) imageHeight / owner.world.height);

        if (moveAmount > 0.0f && ((float) imageHeight) + yPosition < ((float) Screen.screenHeight)) {
            yPosition = Screen.screenHeight - imageHeight;
        } else if (moveAmount < 0.0f && yPosition > 0.0f) {
            yPosition = 0.0f;
        }
    }

    public final void release() {
        image = null;
        owner = null;
    }

    public final void discardImage() {
        System.out.println("Deallocating game background bitmap: " + imagePath);
        image = null;
    }

    public final void reloadImage() {
        System.out.println("Reallocating game background: " + imagePath);
        image = new Bitmap(imagePath);
    }
}
