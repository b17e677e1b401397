/*
 * Holds the scroll offsets, the speed and three gameplay background bitmaps for a layered
 * background. Construction loads the water and two background images and sets both offsets to
 * zero.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

public final class ParallaxBackground {
    float scrollX;
    float scrollY;
    Bitmap waterImage;
    Bitmap farBackground;
    Bitmap nearBackground;
    float speed = 1.0F;

    ParallaxBackground() {
        // The speed therefore starts at 3.0.
        this.speed *= 3.0F;
        this.waterImage = new Bitmap("images/gameplay/water.png");
        this.farBackground = new Bitmap("images/gameplay/bg_1.png");
        this.nearBackground = new Bitmap("images/gameplay/bg_2.png");
        this.resetScroll();
    }

    final void resetScroll() {
        this.scrollY = this.scrollX = 0.0F;
    }
}
