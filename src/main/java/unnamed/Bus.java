/*
 * A type-307 bus body that stands on a tile and places its roof object on top at construction,
 * then scrolls with the level, falls onto ground tiles and asks World for removal once off the
 * left edge or when the survival map wraps.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Bus extends GameObject
{
    private GameScreen scene;
    private TileHit ground;
    
    public Bus(final int x, final int y, final GameScreen scene) {
        this.type = 307;
        this.scene = scene;
        (this.sprite = new Animator(this)).setFrames(LevelAssets.busBelowImages, 450);
        // The position is the frame's centre, with the frame bottom on the tile row's bottom.
        this.position = new Point2D(x + this.sprite.getFrameWidth() / 2, y + Layout.tileSize - this.sprite.getFrameHeight() / 2);
        this.velocity = new Point2D();
        (this.hitBox = new HitBox(this, this.width, this.height)).setFromEntity(this, this.width, this.height);
        // The roof subtracts half its frame from this y, so its bottom rests on the bus box top.
        World.objectList.add(new BusRoof(x, this.hitBox.top, scene));
    }
    
    public final void update() {
        if (this.scene.player.sprite.state != Player.DIE) {
            this.position.x -= Player.scrollX;
            this.position.y -= Player.scrollY;
        }
        // gravity with a capped falling speed
        this.velocity.y += 0.8f;
        if (this.velocity.y > 8.0f) {
            this.velocity.y = 8.0f;
        }
        // Velocity is not cleared on landing and stays at 8, so each tick probes 8 below the box
        // bottom.
        if ((this.ground = this.scene.layout.hitTest(this.position.x, this.hitBox.bottom + this.velocity.y)) != null) {
            this.position.y = this.ground.position.y - this.hitBox.height() / 2.0f;
        } else {
            this.position.y += this.velocity.y;
        }
        if (World.mapWrapped || this.position.x + this.sprite.getFrameWidth() / 2 < 0.0f) {
            World.removeRequested = true;
        }
        // Refreshed after moving, so Player's overlap test sees this tick's box.
        this.hitBox.setFromEntity(this, this.width, this.height);
        this.sprite.nextFrame();
    }
    
    public final void draw(final Graphics graphics) {
        Bitmap.drawSpriteFrame(graphics, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - this.sprite.getFrameWidth() / 2, this.position.y - this.sprite.getFrameHeight() / 2);
    }
    
    public final boolean collidesWith(final GameObject gameObject) {
        return false;
    }
    
    public final void onAnimationEnd(final int message) {
    }
}
