/*
 * A type-308 sprite placed beside a given x, centered on its animation frame. Each update moves it
 * against the player's scroll unless the player's movement state is 1. It asks for removal once
 * the survival map wraps or it leaves the left edge, and it rests its bottom on any type-307
 * object it touches.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class BusRoof extends GameObject {

    private GameScreen level;

    public BusRoof(int var_Num1, float var_Num2, GameScreen level2) {
        this.type = 308;
        this.level = level2;
        this.sprite = new Animator(this);
        this.sprite.setFrames(LevelAssets.busAboveImages, 450);

        int pixel_2 = GameManager.percentOfWidth(11.5f);
        // position is the frame's center: x is var_Num1 plus GameManager.percentOfWidth(11.5f)
        // plus half a frame, and y sits half a frame above var_Num2.
        this.position = new Point2D((var_Num1 + pixel_2) + (this.sprite.getFrameWidth() / 2), var_Num2 - (this.sprite.getFrameHeight() / 2));
        this.velocity = new Point2D();

        this.height = 12;
        hitBox = new HitBox(this, width, height);
        hitBox.setFromEntity(this, width, height);
    }

    public final void onAnimationEnd(int message) {
    }

    public final void update() {
        if (this.level.player.sprite.state != Player.DIE) {
            this.position.x -= Player.scrollX;
            this.position.y -= Player.scrollY;
        }

        if (World.mapWrapped || this.position.x + (this.sprite.getFrameWidth() / 2) < 0.0f) {
            World.removeRequested = true;
        }
        hitBox.setFromEntity(this, width, height);
        this.sprite.nextFrame();
    }

    public final void draw(Graphics g) {
        Bitmap.drawSpriteFrame(g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - (this.sprite.getFrameWidth() / 2), this.position.y - (this.sprite.getFrameHeight() / 2));
    }

    /**
     * Always returns false; touching a type-307 object only moves this sprite so its bottom sits
     * on that object's hit box top.
     */
    public final boolean collidesWith(GameObject g) {
        if (g.type == 307) {
            this.position.y = g.hitBox.top - (this.sprite.getFrameHeight() / 2);
        }
        return false;
    }
}
