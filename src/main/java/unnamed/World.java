/*
 * Holds the shared object list and popup queue for gameplay and runs one frame of them. update
 * refreshes objects and removes those that ask, runs the sparks, moves and expires popup texts,
 * then tests every pair for overlap. Objects signal through static flags: an object sets
 * removeRequested during its own update, and every object sees mapWrapped for one pass before it
 * is cleared. Index 0 of objectList holds player from construction; draw draws it last and
 * removeAllButPlayer keeps it.
 */
package unnamed;

import com.taltavik.platform.ObjectList;
import com.taltavik.platform.PopupMessage;

import javax.microedition.lcdui.Graphics;

public final class World
{
    public static ObjectList objectList;
    public static MessageQueue popupList;
    public Player player;
    private RailSparks sparks;
    public static boolean mapWrapped = false;
    public static boolean removeRequested = false;
    public static boolean sparksActive = false;

    public World(GameScreen parent)
    {
        objectList = new ObjectList();

        this.player = new Player(parent);

        objectList.add(this.player);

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
        if (mapWrapped)
        {
            mapWrapped = false;
        }

        if (this.sparks != null)
        {
            this.sparks.update();
            // The sparks run until sparksActive turns false. Then the railing sound stops and the
            // sparks are dropped, which lets showSparks create new ones.
            if (!sparksActive)
            {
                SoundManager.stop(SoundId.RAILING);
                this.sparks = null;
            }
        }

        MessageQueue queue = popupList;
        for (int i = 0; i < queue.messages.size(); i++)
        {
            PopupMessage message = (PopupMessage) queue.messages.get(i);

            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - message.startTime;

            // For the first half of its duration, a popup drifts by its velocity. After that, in
            // game mode 602, every popup except "GO!!" and "HIGHSCORE" moves toward queue.scoreTarget
            // instead.
            if (elapsedTime > message.duration / 2)
            {
                if ((GameScreen.gameMode == GameScreen.MODE_SURVIVAL) && (!message.text.equals("GO!!")) && (!message.text.equals("HIGHSCORE")))
                {
                    message.position = Point2D.moveTowards(message.position, queue.scoreTarget, 10000.0f);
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
            // An expired "+10" or "+100" adds its value to GameSettings.score, and the message is
            // removed.
            if (elapsedTime >= message.duration)
            {
                if (message.text.equals("+10"))
                {
                    GameSettings.score += 10.0f;
                }
                else if (message.text.equals("+100"))
                {
                    GameSettings.score += 100.0f;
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
        // The loop starts at 1, and player is drawn after it, so player appears above every
        // other object.
        for (int i = 1; i < objectList.size(); i++)
        {
            GameObject obj = (GameObject) objectList.get(i);
            obj.draw(gfx);
        }
        this.player.draw(gfx);

        if (this.sparks != null)
        {
            this.sparks.draw(gfx);
        }
    }

    public final void showSparks(float x, float y, GameScreen parent, int playerState, float verticalOffset)
    {
        if (!sparksActive)
        {
            this.sparks = new RailSparks(x, y, parent, playerState, verticalOffset);
            sparksActive = true;
        }
    }

    public final void dispose()
    {
        objectList.clear();
        objectList = null;

        popupList.messages = null;
        popupList.messageFont = null;
        popupList = null;

        this.player = null;
        this.sparks = null;
    }

    public static void removeAllButPlayer()
    {
        // Removes every entry except the one at index 0.
        while ((objectList.size() > 1))
        {
            objectList.removeAt(1);
        }
    }
}
