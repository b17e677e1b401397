/*
 * Stops a SoundPlayer's media when run; exceptions are printed and swallowed, with no retry and no
 * change to the failed flag.
 */
package com.taltavik.platform;

import javax.microedition.media.Player;

final class PlayerStopTask implements Runnable {
    private final SoundPlayer soundPlayer;

    PlayerStopTask(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    public final void run() {
        try {
            // Only a playing player is stopped; other states are left alone.
            if (this.soundPlayer.media.getState() == Player.STARTED) {
                this.soundPlayer.media.stop();
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("errorSoundStop->Sound:").append(e).toString());
        }
    }
}
