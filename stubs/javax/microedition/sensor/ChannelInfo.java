/*
 * Stand-in for javax.microedition.sensor.ChannelInfo (JSR-256). Only the members the game calls.
 */
package javax.microedition.sensor;

public interface ChannelInfo {
    int getDataType();

    MeasurementRange[] getMeasurementRanges();
}
