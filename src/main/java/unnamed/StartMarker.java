package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

/**
 * Item that scrolls with the level and raises removeRequested once it leaves the screen.
 */
public final class StartMarker extends GameObject {
    private GameScreen level;

    public StartMarker(int x, int y, GameScreen level) {
        this.type = 310;
        this.level = level;
        this.sprite = new Animator(this);
        this.sprite.setFrames(LevelAssets.startPointImages, 450);
        this.position = new Point2D();
        // The given x is the left edge; position holds the centre, so half the sprite width is
        // added.
        this.position.x = x + (this.sprite.getFrameWidth() / 2);
        this.position.y = y + Layout.tileSize - (this.sprite.getFrameHeight() / 2);
        this.velocity = new Point2D(4, 4);
        this.height = 10;
        this.hitBox = new HitBox(this, this.width, this.height);
        // Overwrites the sprite-based y from above: the hit box height is used, so the box bottom
        // sits on tileSize plus y.
        this.position.y = ((float) y) + Layout.tileSize - (this.hitBox.height() / 2.0f);
        this.hitBox.setFromEntity(this, this.width, this.height);
    }

    public final void update() {
        // Scrolling pauses while the player's state is 1.
        if (this.level.player.sprite.state != Player.DIE) {
            this.position.x -= Player.scrollX;
            this.position.y -= Player.scrollY;
        }
        // Removal is asked when the survival map wraps or the right edge passes x = 0. The flag is
        // never cleared here.
        if (World.mapWrapped || this.position.x + (this.sprite.getFrameWidth() / 2) < 0.0f) {
            World.removeRequested = true;
        }
        // The hit box is re-attached every frame so it follows the moved position.
        this.hitBox.setFromEntity(this, this.width, this.height);
        this.sprite.nextFrame();
    }

    public final void draw(Graphics g) {
        Bitmap.drawSpriteFrame(g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - (this.sprite.getFrameWidth() / 2), this.position.y - (this.sprite.getFrameHeight() / 2));
    }

    public final boolean collidesWith(GameObject gameObject) {
        return false;
    }

    public final void onAnimationEnd(int i) {
    }
}
