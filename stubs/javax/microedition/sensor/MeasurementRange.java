/*
 * Stand-in for javax.microedition.sensor.MeasurementRange (JSR-256). Only the members the game
 * calls, and the constructor.
 */
package javax.microedition.sensor;

public class MeasurementRange {
    private final double smallest;
    private final double largest;

    public MeasurementRange(double smallest, double largest, double resolution) {
        this.smallest = smallest;
        this.largest = largest;
    }

    public double getSmallestValue() {
        return smallest;
    }

    public double getLargestValue() {
        return largest;
    }
}
