/*
 * Stand-in for the Nokia In-App Payment API class com.nokia.payment.NPayManager (no package
 * registry serves it). Only the members the game calls. It never reports a purchase, so the game
 * stays unpaid; only test code may report a completed purchase to the listener.
 */
package com.nokia.payment;

import javax.microedition.midlet.MIDlet;

public class NPayManager {
    public NPayManager(MIDlet midlet) {
    }

    public void setNPayListener(NPayListener listener) {
    }
}
