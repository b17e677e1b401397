package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the level's objects: type (300 is the player), centre position in screen coordinates,
 * per-frame velocity, animation, hit box, and the hit box shrink percentages width and height.
 */
public abstract class GameObject {
    public int type;
    public Point2D position, velocity;
    public Animator sprite;
    public HitBox hitBox;
    public int width, height;

    public abstract void update();

    public abstract void draw(Graphics g);

    public abstract boolean collidesWith(GameObject other);

    public abstract void onAnimationEnd(int msg);
}
