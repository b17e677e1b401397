/*
 * A collectible trophy that scrolls with the level and snaps to the ground below it when created.
 * On contact with the type 300 object it counts a trophy, plays the trophy sound and, in mode 602,
 * shows a "+100" popup that World turns into 100 added to GameSettings.score. It is removed only
 * through mapWrapped or message 1, not when it leaves the screen.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Trophy
        extends GameObject
{
    private GameScreen parentScene;
    private boolean collected;

    public Trophy(int x, int y, GameScreen parent)
    {
        this.type = 306;

        this.sprite = new Animator(this);

        this.parentScene = parent;

        this.sprite.setFrames(LevelAssets.trophyObjImages, 450);
        this.sprite.setFrames(LevelAssets.blowFrames, 500);

        this.position = new Point2D(x + this.sprite.getFrameWidth() / 2, y + this.sprite.getFrameHeight() / 2);
        this.height = 20;

        this.hitBox = new HitBox(this, this.width, this.height);
        this.hitBox.setFromEntity(this, this.width, this.height);

        // Probes the point at the bottom of the frame. If a tile is there, the trophy moves so its
        // hitbox bottom rests on the tile's top edge: a tile top of 120 and a hitbox height of 20
        // gives y = 110.
        TileHit hit = this.parentScene.layout.hitTest(this.position.x, this.position.y + this.sprite.getFrameHeight() / 2);
        if (hit != null)
        {
            this.position.y = (hit.position.y - this.hitBox.height() / 2.0f);

            this.hitBox.setFromEntity(this, this.width, this.height);
        }
    }

    public final void update()
    {
        if (this.parentScene.player.sprite.state != Player.DIE)
        {
            this.position.x -= Player.scrollX;
            this.position.y -= Player.scrollY;
        }
        if (World.mapWrapped)
        {
            World.removeRequested = true;
        }
        this.hitBox.setFromEntity(this, this.width, this.height);

        this.sprite.nextFrame();
    }

    public final void draw(Graphics g)
    {
        Bitmap.drawSpriteFrame(g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - this.sprite.getFrameWidth() / 2, this.position.y
                - this.sprite.getFrameHeight() / 2);
    }

    public final boolean collidesWith(GameObject other)
    {
        if ((other.type == 300) && (this.parentScene.player.sprite.state != Player.DIE) && (!this.collected))
        {
            // Plays the trophy sound, and falls back to the star sound only when that call returns false.
            if (!SoundManager.play(SoundId.TROPHY))
            {
                SoundManager.play(SoundId.STAR);
            }
            GameSettings.trophiesCollected += 1;
            if (GameScreen.gameMode == GameScreen.MODE_SURVIVAL)
            {
                if (World.popupList.messageFont != GameManager.gameplayFont)
                {
                    World.popupList.messageFont = GameManager.gameplayFont;
                }
                // The popup appears at the top of the player's hitbox, not at the trophy.
                GameScreen.showMessage("+100", this.position.x, this.parentScene.player.hitBox.top, true);
            }
            this.sprite.setState(1, false, 1);
            // Blocks a second count from later overlap reports.
            this.collected = true;
        }
        return false;
    }

    public final void onAnimationEnd(int msg)
    {
        if (msg == 1)
        {
            World.removeRequested = true;
        }
    }
}
