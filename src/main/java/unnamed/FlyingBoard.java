/*
 * A type-302 object that starts at the given point, moves left 6 units per tick and falls under
 * gravity. It never reacts to collisions.
 */
package unnamed;

public final class FlyingBoard extends GameObject {
  public FlyingBoard ( Point2D prismPos, Point2D bulletPos ) {
    this.type = 302;
    this.sprite = new Animator( this );
    this.sprite.setFrames( LevelAssets.skateboardFrames, 500 );
    this.position = new Point2D( prismPos );
    // Copying bulletPos and then forcing x to 6 keeps only bulletPos.y, which becomes the starting
    // vertical speed.
    this.velocity = new Point2D( bulletPos );
    this.velocity.x = 6;
    this.hitBox = new HitBox( this, this.width, this.height );
    this.hitBox.setFromEntity( this, this.width, this.height );
  }

  public final void update () {
    this.position.x -= this.velocity.x;
    this.position.y += this.velocity.y;

    // Apply gravity, capped at 8
    this.velocity.y += 0.8f;
    // The cap is a terminal fall speed. From a vertical speed of 0 it reaches 8 after 10 ticks and
    // stays at 8.
    if ( this.velocity.y > 8 ) {
      this.velocity.y = 8;
    }
    this.hitBox.setFromEntity( this, this.width, this.height );
    this.sprite.nextFrame();
  }

  public final void draw ( javax.microedition.lcdui.Graphics g ) {
    // Unlike the center-anchored objects, the frame is drawn with its top-left corner at position.
    com.taltavik.platform.Bitmap.drawSpriteFrame( g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x, this.position.y );
  }

  public final boolean collidesWith ( GameObject obj ) {
    return false;
  }

  public final void onAnimationEnd ( int type ) {
  }
}
