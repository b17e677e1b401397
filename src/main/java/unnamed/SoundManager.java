/*
 * Keeps gameplay sound effects in a static map from sound id to SoundPlayer and tracks how many
 * are loaded in GameManager.soundCount. loadSounds builds the map, play and stop look players up
 * by id, and unloadSounds releases them. loadSounds builds the map only when sound is enabled and
 * mixing is supported; until then play returns false and stop and load do nothing.
 */
package unnamed;

import com.taltavik.platform.ObjectMap;
import com.taltavik.platform.SoundPlayer;
import com.taltavik.platform.Utility;

public final class SoundManager {

    public static ObjectMap sounds;

    public static void loadSounds() {
        if (GameManager.soundEnabled && GameManager.mixingSupported) {
            sounds = new ObjectMap();
            // An exception stops the remaining loads but keeps the players already added.
            try {
                load(SoundId.STAR, 100, "/Audio/Gameplay/star.wav", 1);
                load(SoundId.JUMP, 100, "/Audio/Gameplay/jump.wav", 1);
                load(SoundId.RAILING, 30, "/Audio/Gameplay/railing.wav", -1);
                load(SoundId.DIE, 100, "/Audio/Gameplay/die.wav", 1);
                // The checkpoint sound loads only in levels mode, so playing it in any other mode
                // returns false.
                if (GameScreen.gameMode == GameScreen.MODE_LEVELS) {
                    load(SoundId.CHECKPOINT, 100, "/Audio/Gameplay/checkpoint.wav", 1);
                }
                load(SoundId.TROPHY, 100, "/Audio/Gameplay/trophy.wav", 1);
            } catch (Exception e) {
                System.out.println("Could not load sounds in SoundManager");
                e.printStackTrace();
            }
        }
    }

    public static void unloadSounds() {
        if (!GameManager.soundEnabled || sounds == null || !GameManager.mixingSupported) {
            return;
        }
        Object[] soundValues = sounds.values();
        for (int i = 0; i < soundValues.length; i++) {
            SoundPlayer sound = (SoundPlayer) soundValues[i];
            // Each unload lowers soundCount by one, undoing the increment in load; the map keeps
            // its entries.
            GameManager.soundCount--;
            sound.unload();
        }
    }

    public static void load(Object id, int volume, String path, int loopCount) {
        // An id that is already present is skipped, so soundCount stays equal to the number of
        // players added.
        if (GameManager.soundEnabled && sounds != null && !sounds.table.containsKey(id) && Utility.canLoadSound() && GameManager.maxSoundPlayers > 0) {
            sounds.put(id, new SoundPlayer(volume, path, loopCount));
            GameManager.soundCount += 1;
        }
    }

    public static boolean play(Object id) {
        if (sounds == null) {
            return false;
        }
        SoundPlayer sound = (SoundPlayer) sounds.get(id);
        if (sound != null) {
            sound.play();
            return true;
        }
        return false;
    }

    public static void stop(Object id) {
        if (GameManager.soundEnabled && sounds != null && sounds.get(id) != null) {
            ((SoundPlayer) sounds.get(id)).pause();
        }
    }
}
