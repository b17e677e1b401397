/*
 * Stand-in for javax.microedition.sensor.Data (JSR-256). Only the members the game calls.
 */
package javax.microedition.sensor;

public interface Data {
    ChannelInfo getChannelInfo();

    double[] getDoubleValues();

    int[] getIntValues();
}
