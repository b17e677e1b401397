/*
 * Starts the Music's player when Music.play runs this task on its new thread; if starting fails,
 * it reloads the player and plays once more.
 */
package com.taltavik.platform;

final class MusicPlayTask
implements Runnable {
    private final Music music;

    MusicPlayTask(Music music) {
        this.music = music;
    }

    public final void run() {
        try {
            this.music.player.start();
            this.music.retrying = false;
        }
        catch (Exception exception) {
            System.out.println("errorSoundPlay->Sound:" + exception);
            // retry once after reloading the player
            if (!this.music.retrying) {
                Music.reload(this.music);
                this.music.retrying = true;
                this.music.play();
            } else {
                // On a second failure it gives up and clears the flag, so a later play can retry
                // again.
                this.music.retrying = false;
            }
        }
    }
}
