package unnamed;

import com.taltavik.platform.ImageHolder;

/**
 * Holds the water and two background layers plus their scroll offsets.
 */
public final class ParallaxBackground {
    float scrollX;
    float scrollY;
    ImageHolder waterImage;
    ImageHolder farBackground;
    ImageHolder nearBackground;
    float speed = 1.0F;

    ParallaxBackground() {
        // The speed ends up at 3.0 because the field initialiser runs before this multiply.
        this.speed *= 3.0F;
        this.waterImage = new ImageHolder("images/gameplay/water.png");
        this.farBackground = new ImageHolder("images/gameplay/bg_1.png");
        this.nearBackground = new ImageHolder("images/gameplay/bg_2.png");
        this.resetScroll();
    }

    final void resetScroll() {
        this.scrollY = this.scrollX = 0.0F;
    }
}
