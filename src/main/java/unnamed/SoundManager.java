package unnamed;

import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.SoundPlayer;
import com.taltavik.platform.Utility;

public final class SoundManager {

    public static ObjectMap sounds;

    public static void loadSounds() {
        if (GameManager.soundEnabled && GameManager.audioReady) {
            sounds = new ObjectMap();
            try {
                playSound(SoundId.typeId704, 100, "/Audio/Gameplay/star.wav", 1);
                playSound(SoundId.typeId701, 100, "/Audio/Gameplay/jump.wav", 1);
                playSound(SoundId.typeId706, 30, "/Audio/Gameplay/railing.wav", -1);
                playSound(SoundId.typeId703, 100, "/Audio/Gameplay/die.wav", 1);
                if (GameScreen.gameMode == 601) {
                    playSound(SoundId.typeId709, 100, "/Audio/Gameplay/checkpoint.wav", 1);
                }
                playSound(SoundId.typeId707, 100, "/Audio/Gameplay/trophy.wav", 1);
            } catch (Exception e) {
                System.out.println("Could not load sounds in SoundManager");
                e.printStackTrace();
            }
        }
    }

    public static void unloadSounds() {
        if (!GameManager.soundEnabled || sounds == null || !GameManager.audioReady) {
            return;
        }
        Object[] soundValues = sounds.values();
        for (int i = 0; i < soundValues.length; i++) {
            SoundPlayer sound = (SoundPlayer) soundValues[i];
            GameManager.soundCount--;
            sound.unload();
        }
    }

    public static void playSound(Object id, int volume, String url, int looping) {
        if (GameManager.soundEnabled && sounds != null && !sounds.table.containsKey(id) && Utility.canLoadSound() && GameManager.clickSoundDuration > 0) {
            sounds.put(id, new SoundPlayer(volume, url, looping));
            GameManager.soundCount += 1;
        }
    }

    public static boolean stopSound(Object id) {
        if (sounds == null) {
            return false;
        }
        SoundPlayer sound = (SoundPlayer) sounds.get(id);
        if (sound != null) {
            sound.loadAsync();
            return true;
        }
        return false;
    }

    public static void load(Object id, int volume, String url, int looping) { playSound(id, volume, url, looping); }

    public static boolean play(Object id) { return stopSound(id); }

    public static void stop(Object id) { pauseSound(id); }

    public static void pauseSound(Object id) {
        if (GameManager.soundEnabled && sounds != null && ((SoundPlayer) sounds.get(id)) != null) {
            ((SoundPlayer) sounds.get(id)).unloadAsync();
        }
    }
}
