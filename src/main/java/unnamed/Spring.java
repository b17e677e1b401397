/*
 * A type-305 obstacle that scrolls with the world and asks to be removed once it is off screen or
 * the survival map wraps. On contact it kills the player unless the player's center is above its hit
 * box. In that case it plays its triggered animation once and calls onHit. The player is taken
 * from the screen at construction and is read on every update and collision.
 */
package unnamed;

public final class Spring extends GameObject {
  private boolean triggered = false;
  private Player player;

  /**
   * 
   * @param x
   *          Left side
   * @param y
   *          Top
   */
  public Spring ( int x, int y, GameScreen level ) {
    this.type = 305;
    this.sprite = new Animator( this );
    this.sprite.setFrames( LevelAssets.idleSpringImages, 450 );
    this.sprite.setFrames( LevelAssets.animatedSpringImages, 100 );
    this.sprite.frameDurations[1][1] = 10000; // Hold frame 1 of the triggered animation much longer
    // Position is the sprite center, so half a frame is added to the top-left x and y. For
    // example, a 40x30 frame placed at (100,200) gives the center (120,215).
    this.position = new Point2D( x + this.sprite.getFrameWidth() / 2, y + this.sprite.getFrameHeight() / 2 );
    this.velocity = new Point2D( 3, 3 );
    // width and height are passed as HitBox's shrink percentages, not as sizes.
    this.hitBox = new HitBox( this, this.width, this.height );
    this.hitBox.setFromEntity( this, this.width, this.height );
    this.player = level.player;
  }

  public final void update () {
    // Scroll with the world while the player's state is not 1
    if ( this.player.sprite.state != Player.DIE ) {
      // Moving against the player's scroll speed keeps the object in step with the scrolling
      // level. No move happens while the player is in state 1.
      this.position.x -= Player.scrollX;
      this.position.y -= Player.scrollY;
    }
    // Remove when off screen or when the survival map wraps
    if ( this.position.x + this.sprite.getFrameWidth() / 2 < 0 || World.mapWrapped ) {
      World.removeRequested = true;
    }
    // The hit box is rebuilt after moving so that collisions this tick use the new position.
    this.hitBox.setFromEntity( this, this.width, this.height );
    this.sprite.nextFrame();
  }

  public final void draw ( javax.microedition.lcdui.Graphics g ) {
    com.taltavik.platform.Bitmap.drawSpriteFrame( g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - this.sprite.getFrameWidth() / 2,
        this.position.y - this.sprite.getFrameHeight() / 2 );
  }

  public final boolean collidesWith ( GameObject obj ) {
    if ( obj.type == 300 ) {
      // Only react while the player's state is not 1
      if ( this.player.sprite.state != Player.DIE ) {
        // Kill the player when it is not above the top of the hit box
        if ( this.player.position.y >= this.hitBox.top ) {
          this.player.die();
        }
        // Otherwise trigger the animation once
        else if ( !this.triggered ) {
          SoundManager.play( SoundId.SPRING );
          this.sprite.setState( 1, false, 1 );
          this.player.bounce();
          this.triggered = true;
        }
      }
    }
    // Always returns false, whatever the outcome of the contact.
    return false;
  }

  public final void onAnimationEnd ( int type ) {
  }
}
