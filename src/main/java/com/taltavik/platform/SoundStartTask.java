/*
 * Starts a SoundEffect's media when run, without rewinding it. On an exception it rebuilds the
 * effect through SoundEffect.recreate and calls retry; the failed flag cuts off a second rebuild.
 */
package com.taltavik.platform;

final class SoundStartTask implements Runnable {
    private final SoundEffect soundEffect;

    SoundStartTask(SoundEffect soundEffect) {
        this.soundEffect = soundEffect;
    }

    public final void run() {
        try {
            this.soundEffect.media.start();
            this.soundEffect.failed = false;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("errorSoundPlay->Sound:").append(e).toString());
            // A second consecutive failure only clears the flag.
            if (this.soundEffect.failed) {
                this.soundEffect.failed = false;
                return;
            }
            SoundEffect.recreate(this.soundEffect);
            this.soundEffect.failed = true;
            this.soundEffect.retry();
        }
    }
}
