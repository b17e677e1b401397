/*
 * A type-309 end marker that stands on a floor tile. Once the player's x reaches it, it ends the
 * level and plays a sound. It scrolls with the world and asks to be removed when off screen or when
 * the survival map wraps.
 */
package unnamed;

public final class EndMarker extends GameObject {
  private GameScreen level;

  public EndMarker ( int x, int y, GameScreen level ) {
    this.type = 309;
    this.level = level;

    this.sprite = new Animator( this );
    this.sprite.setFrames( LevelAssets.endPointImages, 450 );
    this.position = new Point2D();
    this.position.x = x + this.sprite.getFrameWidth() / 2;
    this.position.y = y + Layout.tileSize - this.sprite.getFrameHeight() / 2;
    this.velocity = new Point2D( 6, 6 );
    // 15 is a shrink percentage for HitBox, so the hit box is 85% of the frame height.
    this.height = 15;
    this.hitBox = new HitBox( this, this.width, this.height );
    // Recentering on the shrunk hit box height puts the hit box bottom on the tile bottom. For
    // example, a 40-high frame loses 3 per side, leaving 34, so the center is y + tileSize - 17.
    // The height does not depend on position, so using the box built above is fine.
    this.position.y = y + Layout.tileSize - this.hitBox.height() / (float) 2.0;
    this.hitBox.setFromEntity( this, this.width, this.height );
  }

  public final void update () {
    // End the level as soon as the player reaches the end marker
    if ( !GameSettings.levelEnded && this.level.player.position.x >= this.position.x && this.level.player.sprite.state != Player.DIE ) {
      if ( GameManager.soundEnabled ) {
        SoundManager.play( SoundId.LEVEL_END );
      }
      GameSettings.levelEnded = true;
    }
    // Move with the world while the player's state is not 1
    if ( this.level.player.sprite.state != Player.DIE ) {
      this.position.x -= Player.scrollX;
      this.position.y -= Player.scrollY;
    }
    if ( World.mapWrapped || this.position.x + this.sprite.getFrameWidth() / 2 < 0 ) {
      World.removeRequested = true;
    }

    // Play animation
    this.sprite.nextFrame();
    // The hit box follows the moved position, although collidesWith ignores every contact.
    this.hitBox.setFromEntity( this, this.width, this.height );
  }

  public final void draw ( javax.microedition.lcdui.Graphics g ) {
    com.taltavik.platform.Bitmap.drawSpriteFrame( g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - this.sprite.getFrameWidth() / 2,
        this.position.y - this.sprite.getFrameHeight() / 2 );
  }

  public final boolean collidesWith ( GameObject obj ) {
    return false;
  }

  public final void onAnimationEnd ( int type ) {
  }
}
