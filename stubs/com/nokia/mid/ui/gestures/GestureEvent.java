/*
 * Stand-in for the Nokia Gesture API interface com.nokia.mid.ui.gestures.GestureEvent. Only the
 * members the game calls.
 */
package com.nokia.mid.ui.gestures;

public interface GestureEvent {
    int getDragDistanceX();

    int getDragDistanceY();
}
