/*
 * Holds the shared object list and popup queue for gameplay and runs one frame of them. update
 * refreshes objects and removes those that ask, runs the overlay, moves and expires popup texts,
 * then tests every pair for overlap. Objects signal through static flags: an object sets
 * removeRequested during its own update, and every object sees playerDead for one pass before it
 * is cleared. Index 0 of objectList holds hudView from construction; draw draws it last and
 * resetFlags keeps it.
 */
package unnamed;

import com.taltavik.platform.ObjectList;
import com.taltavik.platform.PopupMessage;

import javax.microedition.lcdui.Graphics;

public final class GameFlags
{
    public static ObjectList objectList;
    public static MessageQueue popupList;
    public Player hudView;
    private Projectile2 overlay;
    public static boolean playerDead = false;
    public static boolean removeRequested = false;
    public static boolean popupActive = false;

    public GameFlags(GameScreen parent)
    {
        objectList = new ObjectList();

        this.hudView = new Player(parent);

        objectList.add(this.hudView);

        popupList = new MessageQueue();

        popupList.messageFont = GameManager.gameplayFont;
    }

    public final void update()
    {
        for (int i = 0; i < objectList.size(); i++)
        {
            GameObject obj = (GameObject) objectList.get(i);

            // Cleared before each update, so only the current object's request counts.
            removeRequested = false;

            obj.update();

            if (removeRequested)
            {
                objectList.remove(obj);
                // Steps back so the object that moved into this slot is not skipped.
                i--;
            }
        }

        // Cleared after a full pass, so every object saw it in exactly one update.
        if (playerDead)
        {
            playerDead = false;
        }

        if (this.overlay != null)
        {
            this.overlay.update();
            // The overlay runs until popupActive turns false. Then its sound is paused and the
            // overlay is dropped, which lets showOverlay create a new one.
            if (!popupActive)
            {
                SoundManager.pauseSound(SoundId.typeId706);
                this.overlay = null;
            }
        }

        MessageQueue queue = popupList;
        for (int i = 0; i < queue.messages.size(); i++)
        {
            PopupMessage message = (PopupMessage) queue.messages.get(i);

            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - message.startTime;

            // For the first half of its duration, a popup drifts by its velocity. After that, in
            // game mode 602, every popup except "GO!!" and "HIGHSCORE" moves toward queue.jitter
            // instead.
            if (elapsedTime > message.duration / 2)
            {
                if ((GameScreen.gameMode == 602) && (!message.text.equals("GO!!")) && (!message.text.equals("HIGHSCORE")))
                {
                    message.position = Point2D.moveTowards(message.position, queue.jitter, 10000.0f);
                }
                else
                {
                    message.position.x += message.velocity.x;
                    message.position.y += message.velocity.y;
                }
            }
            else
            {
                message.position.x += message.velocity.x;
                message.position.y += message.velocity.y;
            }
            // An expired "+10" or "+100" adds its value to GameSettings.elapsed, and the message is
            // removed.
            if (elapsedTime >= message.duration)
            {
                if (message.text.equals("+10"))
                {
                    GameSettings.elapsed += 10.0f;
                }
                else if (message.text.equals("+100"))
                {
                    GameSettings.elapsed += 100.0f;
                }
                queue.messages.removeAt(i);
                i--;
                if (queue.messages.size() > 0)
                {
                    queue.messages.get(0);
                }
            }
        }

        for (int i = 0; i < objectList.size(); i++)
        {
            GameObject obj1 = (GameObject) objectList.get(i);
            for (int j = 0; j < objectList.size(); j++)
            {
                GameObject obj2 = (GameObject) objectList.get(j);
                // Strict comparisons mean touching edges do not count. Each overlapping pair is
                // reported twice, once to each object, and objects without a hitBox are skipped.
                if ((obj1 != obj2) && (obj1.hitBox != null) && (obj2.hitBox != null) && (obj1.hitBox.right > obj2.hitBox.left) && (obj1.hitBox.left < obj2.hitBox.right) && (obj1.hitBox.bottom > obj2.hitBox.top) && (obj1.hitBox.top < obj2.hitBox.bottom))
                {
                    obj1.collidesWith(obj2);
                }
            }
        }
    }

    public final void draw(Graphics gfx)
    {
        // The loop starts at 1, and hudView is drawn after it, so hudView appears above every
        // other object.
        for (int i = 1; i < objectList.size(); i++)
        {
            GameObject obj = (GameObject) objectList.get(i);
            obj.draw(gfx);
        }
        this.hudView.draw(gfx);

        if (this.overlay != null)
        {
            this.overlay.draw(gfx);
        }
    }

    public final void showOverlay(float x, float y, GameScreen parent, int imageId, float duration)
    {
        if (!popupActive)
        {
            this.overlay = new Projectile2(x, y, parent, imageId, duration);
            popupActive = true;
        }
    }

    public final void dispose()
    {
        objectList.clear();
        objectList = null;

        popupList.messages = null;
        popupList.messageFont = null;
        popupList = null;

        this.hudView = null;
        this.overlay = null;
    }

    public static void resetFlags()
    {
        // Removes every entry except the one at index 0.
        while ((objectList.size() > 1))
        {
            objectList.removeAt(1);
        }
    }
}
