package com.taltavik.platform;

import unnamed.Point2D;

public final class PopupMessage {
    public String text;
    public int duration;
    public Point2D position;
    public Point2D velocity;
    public long startTime;

    /**
     * The duration is in ms. The position is scaled by 1000 in place, so the caller's object
     * changes too, while velocity is kept as given (already scaled).
     */
    public PopupMessage(String text, int duration, Point2D position, Point2D velocity, boolean scorePopup) {
        this.text = text;
        this.duration = duration;
        this.position = position;
        this.position.x *= 1000;
        this.position.y *= 1000;
        this.velocity = velocity;
        this.startTime = System.currentTimeMillis();
    }
}
