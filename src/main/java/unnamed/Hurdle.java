/*
 * An obstacle prop placed on a tile. The image id picks a frame set and a hitbox size. The prop
 * scrolls with the level unless the player's sprite is in state 1, and contact with the type 300
 * object calls die on the scene's player. Ids without a frame set leave frames null, and every
 * method then returns early, so the object does nothing.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Hurdle
        extends GameObject
{
    private GameScreen parentScene;
    private boolean inactive;
    private int propType;
    private Bitmap[] frames;

    public Hurdle(int x, int y, int imageEnum, GameScreen parent)
    {
        this.type = 303;

        this.parentScene = parent;

        this.sprite = new Animator(this);

        // Ids 435, 438, 439, 444, 445, 446, 449, 450 and 453 fall into default, as any unlisted id
        // does, and get no frames.
        Bitmap[] frames;
        switch (imageEnum)
        {
            case 436:
                frames = LevelAssets.boxImages;
                break;
            case 437:
                frames = LevelAssets.verticalLogImages;
                break;
            case 440:
                frames = LevelAssets.trafficConeImages;
                break;
            case 441:
                frames = LevelAssets.brownRockImages;
                break;
            case 442:
                frames = LevelAssets.cutTreeImages;
                break;
            case 443:
                frames = LevelAssets.barrelImages;
                break;
            case 451:
                frames = LevelAssets.signImages;
                break;
            case 452:
                frames = LevelAssets.crateImages;
                break;
            case 454:
                frames = LevelAssets.greenRockImages;
                break;
            case 455:
                frames = LevelAssets.cactusPotImages;
                break;
            case 456:
                frames = LevelAssets.tyreImages;
                break;
            case 457:
                frames = LevelAssets.garbageCanImages;
                break;
            case 459:
                frames = LevelAssets.horizontalLogImages;
                break;
            case 460:
                frames = LevelAssets.cutTreeSawImages;
                break;
            case 435:
            case 438:
            case 439:
            case 444:
            case 445:
            case 446:
            case 449:
            case 450:
            case 453:
            default:
                frames = null;
                break;
        }
        this.frames = frames;

        if (this.frames != null)
        {
            this.sprite.setFrames(this.frames, 450);

            // First placement centres x on the frame and bottom-aligns the frame with the tile
            // row: y + tileSize minus half the frame height.
            this.position = new Point2D(x + this.sprite.getFrameWidth() / 2, y + Layout.tileSize - this.sprite.getFrameHeight() / 2);

            // Only the y part is read in this file, as the ground-probe offset below the hitbox.
            this.velocity = new Point2D(3.0f, 0.8f);

            this.propType = imageEnum;

            // Width starts at 15 and grows by type; for example, 437 becomes 55 wide and 8 tall.
            // Ids with height 0 get a flat hitbox. Of those ids, only 451, 452, 455 and 457 can
            // reach this point, because the rest have no frames.
            this.width = 15;
            switch (this.propType)
            {
                case 437:
                    this.height = 8;
                    this.width += 40;
                    break;
                case 440:
                    this.width += 30;
                    break;
                case 441:
                    this.width += 13;
                    break;
                case 442:
                    this.width += 30;
                    break;
                case 444:
                    this.height = 18;
                    break;
                case 435:
                case 438:
                case 439:
                case 449:
                case 450:
                case 451:
                case 452:
                case 453:
                case 455:
                case 457:
                    this.height = 0;
                    break;
                default:
                    break;
            }
            // An inactive prop loses its hitbox below, so World' overlap test skips it and
            // collidesWith is never called.
            this.inactive = ((this.propType == 438) || (this.propType == 439) || (this.propType == 444) || (this.propType == 446) || (this.propType == 449) || (this.propType == 450) || (this.propType == 453) || (this.propType == 445) || (this.propType == 435));

            this.hitBox = new HitBox(this, this.width, this.height);

            // Recomputes y from the hitbox height, so the box rather than the image sits on the
            // tile row, with its bottom at y + tileSize.
            this.position.y = (y + Layout.tileSize - this.hitBox.height() / 2.0f);
            // If the tile just under the box is 463, the prop is pushed down by 2% of screen
            // height.
            TileHit hit = parent.layout.hitTest(this.position.x, this.hitBox.bottom + this.velocity.y);
            if ((hit != null) && (hit.tileId == 463))
            {
                this.position.y += GameManager.percentOfHeight(2.0f);
            }
            if (this.inactive)
            {
                this.hitBox = null;
                return;
            }
            this.hitBox.setFromEntity(this, this.width, this.height);
        }
    }

    public final void update()
    {
        if (this.frames == null)
        {
            return;
        }
        if (this.parentScene.player.sprite.state != Player.DIE)
        {
            this.position.x -= Player.scrollX;
            this.position.y -= Player.scrollY;
        }
        // Moving past the left edge, or a map wrap, requests removal from World.
        if ((World.mapWrapped) || (this.position.x + this.sprite.getFrameWidth() / 2 < 0.0f))
        {
            World.removeRequested = true;
        }
        if (this.hitBox != null)
        {
            this.hitBox.setFromEntity(this, this.width, this.height);
        }
    }

    public final void draw(Graphics g)
    {
        if (this.frames == null)
        {
            return;
        }
        Bitmap.drawSpriteFrame(g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - this.sprite.getFrameWidth() / 2, this.position.y
                - this.sprite.getFrameHeight() / 2);
    }

    public final boolean collidesWith(GameObject other)
    {
        if (this.frames == null)
        {
            return false;
        }
        if ((other.type == 300) && (!this.inactive))
        {
            // die is called again on every overlap report while the objects touch, because
            // nothing here records an earlier contact.
            this.parentScene.player.die();
        }
        return false;
    }

    public final void onAnimationEnd(int msg)
    {
    }
}
