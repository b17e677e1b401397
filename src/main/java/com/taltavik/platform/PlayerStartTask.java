/*
 * Rewinds and starts a SoundPlayer's media when run. On an exception it rebuilds the player,
 * reopens it with the same source, loops and volume, and calls retry; the shared failed flag stops
 * a second rebuild.
 */
package com.taltavik.platform;

final class PlayerStartTask implements Runnable {
    private final SoundPlayer soundPlayer;

    PlayerStartTask(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    public final void run() {
        try {
            this.soundPlayer.media.setMediaTime(0);
            this.soundPlayer.media.start();
            this.soundPlayer.failed = false;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("errorSoundPlay->Sound:").append(e).toString());
            // A set flag means this run was already the rebuilt attempt, so it is cleared and
            // nothing more is done.
            if (this.soundPlayer.failed) {
                this.soundPlayer.failed = false;
                return;
            }
            this.soundPlayer.recreate();
            this.soundPlayer.open(this.soundPlayer.source, this.soundPlayer.loops, this.soundPlayer.volume);
            this.soundPlayer.failed = true;
            this.soundPlayer.retry();
        }
    }
}
