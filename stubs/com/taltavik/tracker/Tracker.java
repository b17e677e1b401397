/*
 * Stand-in for the analytics tracker library the game reports to (GameMIDlet.tracker); no package
 * registry serves it. Only the members the game calls; it sends nothing. The game has no fallback
 * for a missing tracker, so unlike the phone-API stand-ins this one belongs in the jar.
 */
package com.taltavik.tracker;

import unnamed.TrackerEvent;

public class Tracker {
    public final Visitor visitor = new Visitor();

    public void track(TrackerEvent event) {
    }

    public static class Visitor {
        public String getId() {
            return "";
        }
    }
}
