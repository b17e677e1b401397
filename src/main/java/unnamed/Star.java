/*
 * A collectible star that scrolls with the level and counts as collected when an object of type 300
 * touches it.
 * In game mode 602 it also shows a "+10" popup, which World later turns into 10 added to
 * GameSettings.score. Its idle animation runs on static fields, so every star shares one clock
 * and shows the same frame. After collection, the Animator's own frame stepping takes over.
 * Message 1, a map wrap or leaving the left edge asks World to remove it.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

public final class Star
        extends GameObject
{
    private GameScreen parentScene;
    private boolean collected;
    private static int frameIndex = 0;
    /**
     * Is 0 while stepping through frames and 2 during the still pause. It also serves as the
     * frameGroups row that draw reads.
     */
    private static int animState = 0;
    private static int frameDelay = 200;
    private static int timeout = 1000;
    /**
     * A shared y for the next "+10" popup, so stars collected in quick succession stack their
     * popups upward.
     */
    private static float popupY = -1.0f;
    private static long lastFrameTime = 0L;

    public Star(int x, int y, GameScreen parent)
    {
        this.type = 301;

        // Spreads 500 ms over the star frames. With 5 frames, each frame lasts 100 ms.
        frameDelay = 500 / LevelAssets.starFrames.length;

        Bitmap[] images = new Bitmap[1];

        images[0] = LevelAssets.starFrames[0].bitmap;

        // The order of these three setFrames calls decides which frameGroups rows draw reads for
        // states 0, 1 and 2.
        this.sprite = new Animator(this);
        this.sprite.setFrames(LevelAssets.starFrames, 100);
        this.sprite.setFrames(LevelAssets.blowFrames, 500);
        this.sprite.setFrames(images, 500);

        this.sprite.setState(2, false, -1);

        this.parentScene = parent;

        this.position = new Point2D(x + this.sprite.getFrameWidth() / 2, y + this.sprite.getFrameHeight() / 2);

        this.hitBox = new HitBox(this, this.width, this.height);
        this.hitBox.setFromEntity(this, this.width, this.height);
    }

    public final void update()
    {
        if (this.parentScene.player.sprite.state != Player.DIE)
        {
            this.position.x -= Player.scrollX;
            this.position.y -= Player.scrollY;
        }
        if ((World.mapWrapped) || (this.position.x + this.sprite.getFrameWidth() / 2 < 0.0f))
        {
            World.removeRequested = true;
        }
        this.hitBox.setFromEntity(this, this.width, this.height);
        // In state 0, frameIndex advances once per frameDelay. After frames 0 and 1 it switches to
        // state 2, frame 0, for timeout ms, then starts again. With a 100 ms delay, a cycle is
        // about 0.2 s of frames followed by 1 s still. Because lastFrameTime is static, many stars
        // updating in one frame still advance the cycle only once per delay.
        if ((this.sprite.state == 0) || (this.sprite.state == 2))
        {
            long currentTime = System.currentTimeMillis();

            if (animState == 0)
            {
                if (currentTime - lastFrameTime <= frameDelay)
                {
                    return;
                }
            }
            else if (animState == 2)
            {
                if (currentTime - lastFrameTime <= timeout)
                {
                    return;
                }
            }
            if (animState == 0)
            {
                frameIndex += 1;
                if (frameIndex > 1)
                {
                    animState = 2;
                    frameIndex = 0;
                }
            }
            else if (animState == 2)
            {
                animState = 0;
                frameIndex = 0;
            }
            lastFrameTime = currentTime;
        }
        else
        {
            this.sprite.nextFrame();
        }
    }

    public final void draw(Graphics g)
    {
        if ((this.sprite.state == 0) || (this.sprite.state == 2))
        {
            Bitmap.drawSpriteFrame(g, this.sprite.frameGroups[animState][frameIndex], this.position.x - this.sprite.getFrameWidth() / 2, this.position.y - this.sprite.getFrameHeight() / 2);
        }
        else
        {
            Bitmap.drawSpriteFrame(g, this.sprite.frameGroups[this.sprite.state][this.sprite.frame], this.position.x - this.sprite.getFrameWidth() / 2, this.position.y - this.sprite.getFrameHeight() / 2);
        }
    }

    public final boolean collidesWith(GameObject other)
    {
        if ((other.type == 300) && (this.parentScene.player.sprite.state != Player.DIE) && (!this.collected))
        {
            SoundManager.play(SoundId.STAR);
            GameSettings.starsCollected += 1;
            if (GameScreen.gameMode == GameScreen.MODE_SURVIVAL)
            {
                // Restarts the stack at this star's hitbox bottom when no popups are showing or
                // more than 4 are queued. Each star then raises it by 3/4 of the font's
                // line height. A bottom of 200 and a line height of 16 gives 188, then 176 for the next
                // star.
                if ((World.popupList.messages.size() == 0) || (World.popupList.messages.size() > 4))
                {
                    popupY = this.hitBox.bottom;
                }
                popupY -= GameManager.gameplayFont.getLineHeight() * 3 / 4;
                if (World.popupList.messageFont != GameManager.gameplayFont)
                {
                    World.popupList.messageFont = GameManager.gameplayFont;
                }
                GameScreen.showMessage("+10", this.position.x, popupY, true, 2000);
            }
            // Moves the star to the collector's next x, so the collection animation plays where
            // the collector is.
            this.position.x = (other.position.x + other.velocity.x);
            this.sprite.setState(1, false, 1);
            // Prevents a second count from later overlaps, since World tests every pair each
            // frame.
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
