package com.taltavik.platform;

final class SoundUnloadTask
implements Runnable {
    private final SoundPlayer sound;

    SoundUnloadTask(SoundPlayer sound) {
        this.sound = sound;
    }

    public final void run() {
        try {
            // 400 is Player.STARTED, so only a playing clip is stopped.
            if (this.sound.player.getState() == 400) {
                this.sound.player.stop();
            }
        }
        catch (Exception exception) {
            String str = new StringBuffer().append("errorSoundStop->Sound:").append(exception).toString();
            System.out.println(str);
        }
    }
}
