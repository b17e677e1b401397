/*
 * Stops a Music clip's player if it is playing, run on its own thread by Music.pause. Any failure,
 * including a player that was already closed, is printed and dropped.
 */
package com.taltavik.platform;

import javax.microedition.media.Player;

final class MusicPauseTask
implements Runnable {
    private final Music music;

    MusicPauseTask(Music music) {
        this.music = music;
    }

    public final void run() {
        try {
            // Only a playing clip is stopped.
            if (this.music.player.getState() == Player.STARTED) {
                this.music.player.stop();
            }
        }
        catch (Exception exception) {
            System.out.println("errorSoundStop->Sound:" + exception);
        }
    }
}
