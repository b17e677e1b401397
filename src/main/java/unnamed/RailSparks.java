package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * Sparks effect that sticks to the player and is placed by the player's animation row; it never
 * collides and has no hit box.
 */
public final class RailSparks extends GameObject {
    private GameScreen level;
    private Player player;
    private float verticalOffset;

    public RailSparks(float x, float y, GameScreen level, int frameIndex, float verticalOffset) {
        this.type = 311;
        this.level = level;
        this.player = level.player;
        this.verticalOffset = verticalOffset;
        // The first call loads the spark frames at 200; the second starts the animation from
        // frame 0.
        this.sprite = new Animator(this);
        this.sprite.setFrames(LevelAssets.sparksFrames, 200);
        this.sprite.setState(0, false, -1);
        // Starts 2.08% of screen height below the given y, then gets the same per-row offset used
        // while following the player.
        this.position = new Point2D(x, y + GameManager.percentOfHeight(2.08f));
        applyFrameOffset(frameIndex);
        this.velocity = new Point2D(6, 6);
        this.height = 15;
        // Left null because collidesWith always returns false and nothing here reads a hit box.
        this.hitBox = null;
    }

    /**
     * Moves position by a per-row amount given as a percentage of screen size, so it scales with
     * resolution. Rows 18, 19 and any row without a case leave position unchanged.
     */
    private void applyFrameOffset(int frame) {
        switch (frame) {
            case 15:
                position.x += GameManager.percentOfWidth(1.5f);
                return;
            case 16:
                position.x += GameManager.percentOfWidth(2.5f);
                position.y -= GameManager.percentOfHeight(2.0f);
                return;
            case 17:
                position.x -= GameManager.percentOfWidth(4.0f);
                position.y -= GameManager.percentOfHeight(5.0f);
                return;
            case 18:
            case 19:
            default:
                return;
            case 20:
                position.x += GameManager.percentOfWidth(2.0f);
                position.y -= GameManager.percentOfHeight(1.0f);
                return;
            case 21:
                position.x -= GameManager.percentOfWidth(3.75f);
                position.y -= GameManager.percentOfHeight(2.0f);
                return;
        }
    }

    public final void update() {
        // Stops play as soon as the player is in neither an air state nor a slide state.
        if (!Player.isAirState(this.player.sprite.state) && !Player.isRailState(this.player.sprite.state)) {
            World.sparksActive = false;
        }
        // While the player's state is 1, the effect stays where it is; otherwise it snaps to the
        // player's x and hit-box bottom each frame.
        if (this.level.player.sprite.state != Player.DIE) {
            this.position.x = this.player.position.x;
            this.position.y = this.player.hitBox.bottom;
            // The offset must come after the snap, because the snap overwrites both coordinates.
            applyFrameOffset(this.player.sprite.state);
        }
        // Play also stops when the survival map wraps, or once the sprite is fully off the left or
        // right edge of the screen.
        if (World.mapWrapped || this.position.x + (this.sprite.getFrameWidth() / 2) < 0.0f || this.position.x - (this.sprite.getFrameWidth() / 2) > Screen.screenWidth) {
            World.sparksActive = false;
        }
        // Once the level has ended, it is placed on the player again even if state 1 skipped the
        // earlier snap.
        if (GameSettings.levelEnded) {
            this.position.x = this.player.position.x;
            this.position.y = this.player.hitBox.bottom;
            applyFrameOffset(this.player.sprite.state);
        }
        this.sprite.nextFrame();
    }

    public final void draw(Graphics graphics) {
        Sprite frame = this.sprite.frameGroups[this.sprite.state][this.sprite.frame];
        // Position is the sprite's centre, so half the frame size is taken off to get the top-left
        // corner.
        float x = this.position.x - (this.sprite.getFrameWidth() / 2);
        float y = this.position.y - (this.sprite.getFrameHeight() / 2);
        this.sprite.frameGroups[this.sprite.state][this.sprite.frame].bitmap.getWidth();
        this.sprite.frameGroups[this.sprite.state][this.sprite.frame].bitmap.getHeight();
        Bitmap.drawSpriteFrame(graphics, frame, x, y);
    }

    public final boolean collidesWith(GameObject gameObject) {
        return false;
    }

    public final void onAnimationEnd(int i) {
    }
}
