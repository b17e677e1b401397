/*
 * Checks values kept in Storage across starts: the name asked for after a death and the device id.
 * The @After hook puts the static userName and topScore back so one test's changes do not reach
 * the next. The name test answers the TextBox from a helper thread while the main thread runs the
 * frames that raise it.
 */
package unnamed;

import static org.junit.Assert.*;

import com.taltavik.platform.Storage;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import org.junit.After;
import org.junit.Test;

/** The player's name and the device id, kept across starts (the best score: GameScreenTest). */
public class NameScoreIdTest {

    @After
    public void restore() {
        GameManager.userName = "player";
        GameManager.topScore = 0;
    }

    @Test
    public void cancelledNameKeepsTheDefault() throws Exception {
        GameScreen screen = TestDevice.play(602, 0);
        // die() then onAnimationEnd(1) finishes the death, so the following frames raise the name
        // prompt in mode 602.
        screen.player.die();
        screen.player.onAnimationEnd(1);
        String[] prompt = new String[1];
        Thread answer = new Thread(() -> {
            // Waits up to about 5 s for the TextBox, then records its title and answers Cancel.
            for (int i = 0; i < 500 && !(TestDevice.midlet.display.getCurrent() instanceof TextBox); i++) {
                try { Thread.sleep(10); } catch (InterruptedException e) { }
            }
            TextBox box = (TextBox) TestDevice.midlet.display.getCurrent();
            prompt[0] = box.getTitle();
            TestDevice.midlet.commandAction(new Command("Cancel", Command.CANCEL, 1), box);
        });
        answer.start();
        TestDevice.frames(40);
        answer.join(6000);
        assertEquals("Enter your name [max 8 letters]", prompt[0]);
        assertEquals("player", GameManager.userName);
        // Cancel keeps the default name and writes nothing under userName.
        assertNull(Storage.get("userName"));
    }

    @Test
    public void deviceIdIsMadeOnce() {
        TestDevice.boot();
        // With uuidSeed cleared no id exists yet; key 114 alone does not make one, key 115 does,
        // and the result is saved under UUID.
        GameManager.uuidSeed = "";
        assertFalse(GameManager.uuidObtained);
        TestDevice.key(114);
        assertFalse(GameManager.uuidObtained);
        TestDevice.key(115);
        assertTrue(GameManager.uuidObtained);
        String id = GameManager.uuid;
        assertEquals(id, Storage.get("UUID"));
        String seed = GameManager.uuidSeed;
        // Once the id exists, further keys and taps leave the seed unchanged.
        TestDevice.key(114);
        TestDevice.tap(5, 5);
        assertEquals(seed, GameManager.uuidSeed);
        // the next start loads it and seeds no more
        GameManager.uuid = null;
        TestDevice.restart();
        assertTrue(GameManager.uuidObtained);
        assertEquals(id, GameManager.uuid);
    }
}
