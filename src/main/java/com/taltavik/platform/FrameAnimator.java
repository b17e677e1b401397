/*
 * Plays frame sequences over time, where each sequence is an array of AnimationFrame with a
 * per-frame duration in milliseconds. addSequence appends a sequence, setSequence selects one and
 * a loop count, and update, called repeatedly, advances currentFrame by wall-clock time and
 * notifies the listener when the loops run out. getFrameId and getFrameDelay read fields of the
 * current frame.
 */
package com.taltavik.platform;

import unnamed.AnimationListener;
import unnamed.Utils;

public class FrameAnimator {
    public AnimationFrame[][] frames;
    public int[][] frameDurations;
    public long lastFrameTime;
    public int currentSequence;
    public int currentFrame;
    public int loopsRemaining;
    public AnimationListener listener;

    public FrameAnimator() {
        this(null);
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public FrameAnimator(AnimationListener animatorListener) {
        // Both tables start with one empty slot, which the first addSequence fills without
        // growing.
        this.frames = new AnimationFrame[1][];
        this.frameDurations = new int[1][];
        lastFrameTime = System.currentTimeMillis();
        loopsRemaining = -1;
        this.listener = animatorListener;
    }

    /**
     * When the last slot is taken, both tables are enlarged with Utils.grow and the new sequence
     * goes into the last slot. The total duration is split evenly with integer division: 1000 ms
     * over 3 frames gives 333 each and drops 1 ms; -1 over one frame gives -1 (hold), but -1 over
     * two frames gives 0.
     */
    public void addSequence(AnimationFrame[] sequenceFrames, int duration) {
        if (frames[frames.length - 1] != null) {
            frames = Utils.grow(frames, 1);
            frameDurations = Utils.grow(frameDurations, 1);
        }
        frames[frames.length - 1] = sequenceFrames;
        int[] durations = new int[sequenceFrames.length];
        for (int i = 0; i < sequenceFrames.length; i++) {
            durations[i] = duration / sequenceFrames.length;
        }
        frameDurations[frameDurations.length - 1] = durations;
    }

    public void setSequence(int sequence, boolean force, int loops) {
        // This condition is always true, so every call restarts the sequence from its first frame.
        if (currentSequence == 0 || currentSequence != 0) {
            currentFrame = 0;
            loopsRemaining = loops;
        }
        currentSequence = sequence;
    }

    /**
     * lastFrameTime is not reset by setSequence, so the first step after a switch can come early.
     * A frame moves on only once more than its duration has passed.
     */
    public void update() {
        long currentTime = System.currentTimeMillis();
        // A duration of -1 holds the current frame, and so does a loop count that has run out.
        if (loopsRemaining != 0 && frameDurations[currentSequence][currentFrame] != -1
                && (currentTime - lastFrameTime) > frameDurations[currentSequence][currentFrame]) {
            currentFrame++;
            lastFrameTime = currentTime;
            // With the default loopsRemaining of -1 the count goes -2, -3 and so on and never
            // reaches 0, so the sequence repeats indefinitely; with loops = 2 it plays twice, then
            // stops on the last frame and calls onAnimationFinished.
            if (currentFrame >= frames[currentSequence].length) {
                loopsRemaining--;
                if (loopsRemaining == 0) {
                    currentFrame = frames[currentSequence].length - 1;
                    listener.onAnimationFinished();
                } else {
                    currentFrame = 0;
                }
            }
        }
    }

    public int getFrameId() {
        return frames[currentSequence][currentFrame].id;
    }

    /**
     * Returns the frame's own delay field, which is separate from the durations stored by
     * addSequence.
     */
    public int getFrameDelay() {
        return frames[currentSequence][currentFrame].delay;
    }
}
