/*
 * Stops a SoundEffect's media when run if it is currently STARTED; exceptions are printed and
 * ignored, leaving the failed flag untouched.
 */
package com.taltavik.platform;

import javax.microedition.media.Player;

final class SoundStopTask implements Runnable {
    private final SoundEffect soundEffect;

    SoundStopTask(SoundEffect soundEffect) {
        this.soundEffect = soundEffect;
    }

    public final void run() {
        try {
            if (this.soundEffect.media.getState() == Player.STARTED) {
                this.soundEffect.media.stop();
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("errorSoundStop->Sound:").append(e).toString());
        }
    }
}
