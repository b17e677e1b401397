package unnamed;

import static org.junit.Assert.*;

import com.taltavik.platform.Music;
import com.taltavik.platform.SoundPlayer;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 7: click, menu music, level music, effects and the sound switch, on a recording device. */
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
        GameManager.musicEnabled = false;
    }

    /** Loads a level of the mode through view 200 and runs it (as PlayerTest does). */
    private static GameScreen level(int mode, int n) {
        GameScreen.gameMode = mode;
        GameSettings.setLevel(n);
        GameManager.setView(200);
        GameScreen screen = (GameScreen) Screen.currentScreen;
        for (int i = 0; i < 1000 && screen.state != 400; i++) {
            TestDevice.frame();
            TestDevice.tap(200, 120);
        }
        assertEquals(400, screen.state);
        return screen;
    }

    @Test
    public void buttonPressPlaysTheClick() throws Exception {
        assertTrue(GameManager.clickSoundDuration > 0);
        GameManager.stopMusic();
        assertTrue(TestAudio.await("clip.start"));
    }

    @Test
    public void menuMusicCarriesThroughTheMenusAndIsReleasedByALevel() throws Exception {
        Music music = TestAudio.music("music");
        GameManager.menuMusic = music;
        GameManager.setView(201);
        assertTrue(TestAudio.await("music.start"));
        GameManager.setView(203);
        GameManager.setView(204);
        Screen.pause();
        assertTrue(TestAudio.await("music.stop"));
        TestAudio.calls.clear();
        Screen.resume();
        assertTrue(TestAudio.await("music.start"));
        GameManager.setView(201);
        assertSame(music, GameManager.menuMusic);
        assertFalse(TestAudio.calls.contains("music.close"));
        GameManager.musicEnabled = true; // what the survival and level buttons set
        GameScreen.gameMode = 602;
        GameSettings.setLevel(0);
        GameManager.setView(200);
        assertTrue(TestAudio.calls.contains("music.close"));
        assertNull(GameManager.menuMusic);
    }

    @Test
    public void levelMusicPausesWithTheAppAndStopsOnLeaving() throws Exception {
        GameScreen screen = level(601, 1);
        TestAudio.settle();
        screen.bgMusic = TestAudio.music("level");
        screen.bgMusic.play();
        assertTrue(TestAudio.await("level.start"));
        Screen.pause();
        assertTrue(TestAudio.await("level.stop"));
        TestAudio.calls.clear();
        Screen.resume();
        assertTrue(TestAudio.await("level.start"));
        GameManager.setView(201);
        assertTrue(TestAudio.calls.contains("level.close"));
    }

    @Test
    public void effectsLoadWithTheLevelAndPlayOnTheirEvent() throws Exception {
        GameScreen screen = level(601, 1);
        Integer[] ids = {SoundId.typeId701, SoundId.typeId703, SoundId.typeId704, SoundId.typeId706,
                SoundId.typeId707, SoundId.typeId709};
        for (Integer id : ids) {
            assertTrue("" + id, SoundManager.sounds.get(id) instanceof SoundPlayer);
        }
        TestAudio.settle();
        screen.showFailScreen();
        assertTrue(SoundManager.sounds.get(SoundId.FAIL) instanceof SoundPlayer);
        assertTrue(TestAudio.await("clip.start"));
    }

    @Test
    public void soundOffSilencesEverythingAndSoundOnBringsTheMenuMusicBack() throws Exception {
        GameManager.menuMusic = TestAudio.music("music");
        GameManager.setView(201);
        assertTrue(TestAudio.await("music.start"));
        TestAudio.settle();
        Field state = MainMenuScreen.class.getDeclaredField("menuState");
        state.setAccessible(true);
        state.setInt(Screen.currentScreen, 502);
        TestDevice.tap(325, 185); // the sound button of the play menu
        assertFalse(GameManager.soundEnabled);
        assertTrue(TestAudio.await("music.stop"));
        SoundManager.sounds = null;
        SoundManager.loadSounds();
        GameManager.stopMusic();
        GameManager.setView(201);
        Thread.sleep(200);
        assertNull(SoundManager.sounds);
        assertFalse(TestAudio.calls.contains("clip.start"));
        assertFalse(TestAudio.calls.contains("music.start"));
        state.setInt(Screen.currentScreen, 502);
        TestDevice.tap(325, 185);
        assertTrue(GameManager.soundEnabled);
        assertTrue(TestAudio.await("music.start"));
    }
}
