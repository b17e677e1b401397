/*
 * A level marker that fires once when the player's x reaches its own x while the player is not
 * dying. Firing plays a sound, saves the checkpoint through the scene and shows a message. Each
 * update it shifts by the player's scroll unless the player is dying. It requests removal on map
 * wrap or once it is off the left edge.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Checkpoint extends GameObject {

    private GameScreen scene;
    /**
     * Set once and never cleared, so the checkpoint fires only once.
     */
    private boolean checkpointReached;

    public Checkpoint(int x, int y, GameScreen scene) {
        this.checkpointReached = false;
        this.type = 304;
        this.scene = scene;
        this.sprite = new Animator(this);
        this.sprite.setFrames(LevelAssets.checkpointImages, 450);
        this.position = new Point2D();
        this.position.x = (float) (x + this.sprite.getFrameWidth() / 2);
        this.position.y = (float) (y + Layout.tileSize - this.sprite.getFrameHeight() / 2);
        this.velocity = new Point2D(4, 4);
        this.height = 10;
        this.hitBox = new HitBox(this, this.width, this.height);
        // This replaces the y from the sprite height so the hitbox bottom rests on the tile's
        // bottom edge; with tileSize 16 and y 32, y becomes 43.
        this.position.y = (float) (y + Layout.tileSize) - (this.hitBox.height() / 2.0f);
        this.hitBox.setFromEntity(this, this.width, this.height);
    }

    public final void onAnimationEnd(int message) {
    }

    /**
     * The trigger uses the player's x in update, not hit tests.
     */
    public final boolean collidesWith(GameObject go) {
        return false;
    }

    public final void update() {
        if (!this.checkpointReached && this.scene.player.position.x >= this.position.x && this.scene.player.sprite.state != Player.DIE) {
            SoundManager.play(SoundId.CHECKPOINT);
            this.scene.saveCheckpoint();
            GameScreen.showMessage("CHECKPOINT!!", GameManager.percentOfWidth(60.0f), GameManager.percentOfHeight(50.0f), false);
            this.checkpointReached = true;
        }
        if (this.scene.player.sprite.state != Player.DIE) {
            this.position.x -= Player.scrollX;
            this.position.y -= Player.scrollY;
        }
        // The right edge is position.x plus half the frame width, so removal waits until the
        // sprite is fully past x = 0.
        if (World.mapWrapped || ((float) (this.sprite.getFrameWidth() / 2)) + this.position.x < 0.0f) {
            World.removeRequested = true;
        }
        this.hitBox.setFromEntity(this, this.width, this.height);
    }

    public final void draw(Graphics g) {
        Animator animator = this.sprite;
        // The frame is drawn centered on position.
        Bitmap.drawSpriteFrame(g, animator.frameGroups[animator.state][this.sprite.frame], ((float) ((-this.sprite.getFrameWidth()) / 2)) + this.position.x, ((float) ((-this.sprite.getFrameHeight()) / 2)) + this.position.y);
    }
}
