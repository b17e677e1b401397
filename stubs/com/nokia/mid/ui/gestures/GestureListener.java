/*
 * Stand-in for the Nokia Gesture API interface com.nokia.mid.ui.gestures.GestureListener.
 */
package com.nokia.mid.ui.gestures;

public interface GestureListener {
    void gestureAction(Object container, GestureInteractiveZone gestureInteractiveZone, GestureEvent gestureEvent);
}
