package unnamed;

public final class TimedEvent {
    String key;
    int durationMs;
    Vector2 from;
    Vector2 to;
    long startTime;

    /**
     * The duration is converted from seconds to ms. The from vector is scaled by 1000 in place, so
     * the caller's object changes too, while to is kept unscaled.
     */
    TimedEvent(String key, int durationSeconds, Vector2 from, Vector2 to) {
        this.key = key;
        this.durationMs = durationSeconds * 1000;
        this.from = from;
        this.from.x *= 1000;
        this.from.y *= 1000;
        this.to = to;
        this.startTime = System.currentTimeMillis();
    }
}
