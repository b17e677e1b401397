package unnamed;

import static org.junit.Assert.*;
import static unnamed.MainMenuTest.menu;
import static unnamed.MainMenuTest.tapSlot;

import com.taltavik.platform.Music;
import com.taltavik.platform.SoundPlayer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Click, menu music, level music, effects and the sound switch, on a recording device.
 * MicroEmulator loads no music, so the tests hand the game a recording Music where it would load one.
 */
public class AudioTest {
    @Before
    public void boot() throws Exception {
        TestAudio.enabled = true;
        System.setProperty("supports.mixing", "true");
        TestDevice.boot();
        TestAudio.settle();
    }

    @After
    public void off() {
        TestAudio.enabled = false;
        System.clearProperty("supports.mixing");
        GameManager.soundEnabled = true;
        GameManager.menuMusic = null;
        GameManager.releaseMenuMusic = false;
    }

    /** The main menu again, now with menu music. */
    private static Music menuWithMusic() throws Exception {
        Music music = TestAudio.music("music");
        GameManager.menuMusic = music;
        GameManager.setView(201);
        assertTrue(TestAudio.await("music.start"));
        menu();
        return music;
    }

    @Test
    public void aButtonPressPlaysTheClick() throws Exception {
        menu();
        TestAudio.settle();
        tapSlot(0); // play
        assertTrue(TestAudio.await("clip.start"));
    }

    @Test
    public void theStartSkipsAPlayerTheDeviceRefusesAndClosesThePlayersItCounted() throws Exception {
        TestAudio.refusals = 2; // Java Sound asks twice before it gives up on the first player
        TestAudio.calls.clear();
        TestDevice.boot();
        assertEquals(19, GameManager.maxSoundPlayers);
        assertEquals(19, java.util.Collections.frequency(TestAudio.calls, "clip.close"));
    }

    @Test
    public void menuMusicCarriesThroughTheMenusAndIsReleasedByALevel() throws Exception {
        Music music = menuWithMusic();
        tapSlot(0);
        tapSlot(0); // play, story: the level select
        assertTrue(Screen.currentScreen instanceof LevelSelectScreen);
        TestAudio.settle();
        TestDevice.canvas.hideNotify();
        assertTrue(TestAudio.await("music.stop"));
        TestDevice.canvas.showNotify();
        assertTrue(TestAudio.await("music.start"));
        TestDevice.canvas.commandAction(TestDevice.canvas.backCommand, TestDevice.canvas);
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
        assertSame(music, GameManager.menuMusic);
        menu();
        tapSlot(0);
        assertFalse(TestAudio.calls.contains("music.close"));
        tapSlot(1); // survival
        assertTrue(Screen.currentScreen instanceof GameScreen);
        assertTrue(TestAudio.calls.contains("music.close"));
        assertNull(GameManager.menuMusic);
    }

    @Test
    public void levelMusicStartsWithTheLevelAndIsClosedOnLeaving() throws Exception {
        GameScreen screen = TestDevice.start(601, 1);
        screen.bgMusic = TestAudio.music("level"); // the level's own load fails and leaves it
        TestDevice.enter(screen);
        assertTrue(TestAudio.await("level.start"));
        TestDevice.key(102); // the pause menu
        TestDevice.frames(30);
        GameScreenTest.tapOn(LevelAssets.pauseQuitImage, LevelAssets.pauseQuitPos);
        TestDevice.frame();
        assertTrue(Screen.currentScreen instanceof MainMenuScreen);
        assertTrue(TestAudio.await("level.close"));
    }

    @Test
    public void effectsLoadWithTheLevelAndPlayOnTheirEvents() throws Exception {
        GameScreen screen = TestDevice.play(601, 1);
        Integer[] ids = {SoundId.JUMP, SoundId.DIE, SoundId.STAR, SoundId.RAILING,
                SoundId.TROPHY, SoundId.CHECKPOINT};
        for (Integer id : ids) {
            assertTrue("" + id, SoundManager.sounds.get(id) instanceof SoundPlayer);
        }
        TestDevice.map(screen, "....S.....o..*......", "####################", "%%%%%%%%%%%%%%%%%%%%");
        GameSettings.lives = 1; // the last life
        TestAudio.settle();
        TestDevice.key(116); // push off, into the box
        for (int i = 0; i < 200 && screen.player.sprite.state != 1; i++) {
            TestDevice.frame();
        }
        assertTrue(TestAudio.await("clip.start")); // the die effect
        TestAudio.settle();
        for (int i = 0; i < 150 && screen.state != 406; i++) {
            Thread.sleep(20); // the die animation runs on the clock
            TestDevice.frame();
        }
        assertEquals(406, screen.state);
        assertTrue(SoundManager.sounds.get(SoundId.FAIL) instanceof SoundPlayer);
        assertTrue(TestAudio.await("clip.start")); // the fail screen's
    }

    @Test
    public void soundOffSilencesEverythingAndSoundOnBringsTheMenuMusicBack() throws Exception {
        menuWithMusic();
        tapSlot(0); // play
        TestAudio.settle();
        tapSlot(2); // the sound button: off
        assertTrue(TestAudio.await("music.stop"));
        tapSlot(2); // on
        assertTrue(TestAudio.await("music.start"));
        tapSlot(2); // off again, and survival
        TestAudio.settle();
        tapSlot(1);
        TestDevice.enter((GameScreen) Screen.currentScreen);
        TestDevice.key(116);
        TestDevice.frames(30);
        Thread.sleep(200);
        assertNull(SoundManager.sounds);
        assertFalse(TestAudio.calls.contains("clip.start"));
        assertFalse(TestAudio.calls.contains("music.start"));
    }
}
