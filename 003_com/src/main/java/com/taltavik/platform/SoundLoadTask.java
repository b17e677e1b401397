package com.taltavik.platform;

final class SoundLoadTask
implements Runnable {
    private final SoundPlayer sound;

    SoundLoadTask(SoundPlayer sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            // Rewinds to the start so each play restarts the clip instead of resuming it.
            this.sound.player.setMediaTime(0L);
            this.sound.player.start();
            this.sound.retrying = false;
        }
        catch (Exception exception) {
            String str = new StringBuffer().append("errorSoundPlay->Sound:").append(exception).toString();
            System.out.println(str);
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
