package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Projectile extends GameObject
{
    private GameScreen scene;
    private Ground ground;
    
    public Projectile(final int x, final int y, final GameScreen scene) {
        this.type = 307;
        this.scene = scene;
        (this.sprite = new Animator(this)).setFrames(LevelAssets.busBelowImages, 450);
        this.position = new Point2D(x + this.sprite.getWidth() / 2, y + LevelLayout.groundOffset - this.sprite.getHeight() / 2);
        this.velocity = new Point2D();
        (this.hitBox = new Mover(this, this.width, this.height)).refresh(this, this.width, this.height);
        GameFlags.objects.add(new Companion(x, this.hitBox.top, scene));
    }
    
    public final void update() {
        if (this.scene.player.body.state.id != 1) {
            this.position.x -= (float)Player.scrollX;
            this.position.y -= (float)Player.scrollY;
        }
        // gravity with a capped falling speed
        this.velocity.y += 0.8f;
        if (this.velocity.y > 8.0f) {
            this.velocity.y = 8.0f;
        }
        if ((this.ground = this.scene.terrain.findGroundBelow(this.position.x, this.hitBox.bottom + this.velocity.y)) != null) {
            this.position.y = this.ground.surface.y - this.hitBox.getHeight() / 2.0f;
        }
        if (GameFlags.skipRequested || this.position.x + this.sprite.getWidth() / 2 < 0.0f) {
            GameFlags.sceneDone = true;
        }
        this.hitBox.refresh(this, this.width, this.height);
        this.sprite.advance();
    }
    
    public final void draw(final Graphics graphics) {
        Bitmap.drawFrame(graphics, this.sprite.frames[this.sprite.animation][this.sprite.frame], this.position.x - this.sprite.getWidth() / 2, this.position.y - this.sprite.getHeight() / 2);
    }
    
    public final boolean collidesWith(final GameObject gameObject) {
        return false;
    }
    
    public final void onMessage(final int message) {
    }
}
