/*
 * Plays frame-based sprite animations for a GameObject owner, advancing by wall-clock time. Each
 * setFrames call appends one frame group, so the order of those calls fixes the state indices that
 * setState later selects. nextFrame must then be polled regularly to step frames and, when a
 * finite loop count runs out, to notify the owner through onAnimationEnd. frameGroups and
 * frameDurations are parallel arrays indexed first by state, then by frame.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Sprite;

public final class Animator {

    /**
     * Starts with one empty row, so the first setFrames call fills index 0 instead of growing the
     * array.
     */
    public Sprite[][] frameGroups;
    public int[][] frameDurations;
    public int state;
    public int frame;
    private long lastFrameTime;
    private GameObject owner;
    private int loopsLeft;

    public Animator(GameObject o) {
        this.frameGroups = new Sprite[1][];
        this.frameDurations = new int[1][];
        this.lastFrameTime = System.currentTimeMillis();
        this.loopsLeft = -1;
        this.owner = o;
    }

    public final void setFrames(Bitmap[] frames, int duration) {

        // Both parallel arrays grow only when the last row is already used; e.g. the second call
        // grows length 1 to 2 and fills index 1.
        if (frameGroups[frameGroups.length - 1] != null) {
            frameGroups = MathUtil.growSpriteRows(frameGroups, 1);
            frameDurations = MathUtil.growRows(frameDurations, 1);
        }
        frameGroups[frameGroups.length - 1] = new Sprite[frames.length];

        for (int i = 0; i < frames.length; i++) {
            frameGroups[(frameGroups.length - 1)][i] = new Sprite();
            frameGroups[(frameGroups.length - 1)][i].bitmap = frames[i];
            frameGroups[(frameGroups.length - 1)][i].offsetX = 0;
            frameGroups[(frameGroups.length - 1)][i].offsetY = 0;
            frameGroups[(frameGroups.length - 1)][i].frameWidth = frames[i].getWidth();
            frameGroups[(frameGroups.length - 1)][i].frameHeight = frames[i].getHeight();
        }

        int[] frameDuration = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            // Integer division spreads the total evenly and drops the remainder: 1000 ms over 3
            // frames gives 333 ms each.
            frameDuration[i] = duration / frames.length;
        }
        frameDurations[frameDurations.length - 1] = frameDuration;
    }

    public final void setFrames(Sprite[] frames, int duration) {

        if (frameGroups[frameGroups.length - 1] != null) {
            frameGroups = MathUtil.growSpriteRows(frameGroups, 1);
            frameDurations = MathUtil.growRows(frameDurations, 1);
        }
        // The given array itself becomes the row, so later changes to it show up in playback.
        frameGroups[frameGroups.length - 1] = frames;

        int[] frameDuration = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            frameDuration[i] = duration / frames.length;
        }
        frameDurations[frameDurations.length - 1] = frameDuration;
    }

    public final void setState(int state, boolean restart, int loopCount) {
        // Only a change of state resets frame, loop count and timer; selecting the current state
        // again keeps playback running.
        if (state != this.state) {
            frame = 0;
            loopsLeft = loopCount;
            lastFrameTime = System.currentTimeMillis();
        }
        this.state = state;
    }

    public final void nextFrame() {
        long now = System.currentTimeMillis();

        // A duration of -1 holds the current frame. Otherwise at most one frame advances per call,
        // once strictly more than that frame's duration has elapsed.
        if (frameDurations[state][frame] != -1 && now - lastFrameTime > frameDurations[state][frame]) {
            frame++;
            lastFrameTime = now;

            if (frame >= frameGroups[state].length) {
                // With loopCount 2, the first wrap leaves 1 and restarts at frame 0. The second
                // wrap reaches 0, pins the last frame and calls onAnimationEnd. A count of zero or
                // below moves away from zero here, so the animation keeps wrapping.
                loopsLeft--;
                if (loopsLeft == 0) {
                    frame = frameGroups[state].length - 1;
                    owner.onAnimationEnd(state);
                } else {
                    frame = 0;
                }
            }
        }
    }

    public final int getFrameWidth() {
        return frameGroups[state][frame].frameWidth;
    }

    public final int getFrameHeight() {
        return frameGroups[state][frame].frameHeight;
    }

    public final String toString() {
        return "ID: " + owner.type + ", current State: " + state + ", current Frame: " + frame;
    }
}
