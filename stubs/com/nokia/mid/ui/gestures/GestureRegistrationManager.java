/*
 * Stand-in for the Nokia Gesture API class com.nokia.mid.ui.gestures.GestureRegistrationManager.
 * Only the members the game calls. It keeps no registrations and reports no gestures itself.
 */
package com.nokia.mid.ui.gestures;

public class GestureRegistrationManager {
    public static boolean register(Object container, GestureInteractiveZone zone) {
        return true;
    }

    public static void setListener(Object container, GestureListener listener) {
    }

    public static void unregisterAll(Object container) {
    }
}
