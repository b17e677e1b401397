/*
 * Rewinds a SoundPlayer's player to time zero and starts it; if starting fails, it reloads the
 * player and plays once more, and the retrying flag limits this to one retry.
 */
package com.taltavik.platform;

final class SoundPlayTask
implements Runnable {
    private final SoundPlayer sound;

    SoundPlayTask(SoundPlayer sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            // Rewinding first makes a sound that has already played start again from its
            // beginning.
            this.sound.player.setMediaTime(0L);
            this.sound.player.start();
            this.sound.retrying = false;
        }
        catch (Exception exception) {
            System.out.println("errorSoundPlay->Sound:" + exception);
            // retry once after reloading the player
            if (!this.sound.retrying) {
                SoundPlayer.reload(this.sound);
                this.sound.retrying = true;
                this.sound.play();
            } else {
                this.sound.retrying = false;
            }
        }
    }
}
