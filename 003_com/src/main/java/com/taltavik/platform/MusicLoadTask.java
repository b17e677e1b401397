package com.taltavik.platform;

final class MusicLoadTask
implements Runnable {
    private final Music sound;

    MusicLoadTask(Music sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            // A successful start clears the flag so a later failure gets its own retry.
            this.sound.player.start();
            this.sound.retrying = false;
        }
        catch (Exception exception) {
            String str = new StringBuffer().append("errorSoundPlay->Sound:").append(exception).toString();
            System.out.println(str);
            // retry once after reloading the player
            if (!this.sound.retrying) {
                Music.reload(this.sound);
                this.sound.retrying = true;
                // play() is called again with retrying already set, so a failing retry lands in
                // the else branch and does not loop.
                this.sound.play();
            } else {
                this.sound.retrying = false;
            }
        }
    }
}
