/*
 * Stand-in for javax.microedition.sensor.DataListener (JSR-256).
 */
package javax.microedition.sensor;

public interface DataListener {
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
