/*
 * Stops a SoundPlayer's player if it is playing, run by the pause path on its own thread. Any
 * failure, including a player that was already released, is printed and dropped.
 */
package com.taltavik.platform;

import javax.microedition.media.Player;

final class SoundPauseTask
implements Runnable {
    private final SoundPlayer sound;

    SoundPauseTask(SoundPlayer sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            // Only a playing clip is stopped.
            if (this.sound.player.getState() == Player.STARTED) {
                this.sound.player.stop();
            }
        }
        catch (Exception exception) {
            System.out.println("errorSoundStop->Sound:" + exception);
        }
    }
}
