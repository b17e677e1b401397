/*
 * Stand-in for the Nokia Gesture API class com.nokia.mid.ui.gestures.GestureRegistrationManager.
 * Only the members the game calls. It keeps each container's listener until unregisterAll and
 * reports no gestures itself.
 */
package com.nokia.mid.ui.gestures;

import java.util.Hashtable;

public class GestureRegistrationManager {
    private static final Hashtable listeners = new Hashtable();

    public static boolean register(Object container, GestureInteractiveZone zone) {
        return true;
    }

    public static void setListener(Object container, GestureListener listener) {
        listeners.put(container, listener);
    }

    public static void unregisterAll(Object container) {
        listeners.remove(container);
    }
}
