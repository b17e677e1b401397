/*
 * Stand-in for the Nokia Gesture API class com.nokia.mid.ui.gestures.GestureInteractiveZone. Only
 * the members the game calls.
 */
package com.nokia.mid.ui.gestures;

public class GestureInteractiveZone {
    public static final int GESTURE_DRAG = 0x4;

    public GestureInteractiveZone(int gestures) {
    }
}
