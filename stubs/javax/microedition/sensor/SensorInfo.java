/*
 * Stand-in for javax.microedition.sensor.SensorInfo (JSR-256). Only the members the game calls.
 */
package javax.microedition.sensor;

public interface SensorInfo {
    String getUrl();
}
