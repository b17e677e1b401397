package unnamed;

import com.taltavik.platform.GraphicsUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Item that scrolls with the level and raises pickupMissed once it leaves the screen.
 */
public final class Pickup extends GameObject {
    private GameScreen level;

    public Pickup(int x, int y, GameScreen level) {
        this.type = 310;
        this.level = level;
        this.sprite = new Animator(this);
        this.sprite.play(LevelAssets.startPointImages, 450);
        this.position = new Point2D();
        // The given x is the left edge; position holds the centre, so half the sprite width is
        // added.
        this.position.x = x + (this.sprite.getWidth() / 2);
        this.position.y = y + Layout.groundY - (this.sprite.getHeight() / 2);
        this.velocity = new Point2D(4, 4);
        this.height = 10;
        this.hitBox = new Mover(this, this.width, this.height);
        // Overwrites the sprite-based y from above: the hit box height is used, so the box bottom
        // sits on groundY plus y.
        this.position.y = ((float) y) + Layout.groundY - (this.hitBox.getHeight() / 2.0f);
        this.hitBox.attach(this, this.width, this.height);
    }

    public final void update() {
        // Scrolling pauses while the player's row is 1.
        if (this.level.player.sprite.row != 1) {
            this.position.x -= (float) Player.scrollSpeedX;
            this.position.y -= (float) Player.scrollSpeedY;
        }
        // The flag is set on game over or when the right edge passes x = 0. It is never cleared
        // here.
        if (GameFlags.gameOver || this.position.x + (this.sprite.getWidth() / 2) < 0.0f) {
            GameFlags.pickupMissed = true;
        }
        // The hit box is re-attached every frame so it follows the moved position.
        this.hitBox.attach(this, this.width, this.height);
        this.sprite.update();
    }

    public final void draw(Graphics g) {
        GraphicsUtils.paintFrame(g, this.sprite.frames[this.sprite.row][this.sprite.column], this.position.x - (this.sprite.getWidth() / 2), this.position.y - (this.sprite.getHeight() / 2));
    }

    public final boolean collidesWith(GameObject gameObject) {
        return false;
    }

    public final void onMessage(int i) {
    }
}
