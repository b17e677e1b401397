/*
 * Stand-in for javax.microedition.sensor.SensorManager (JSR-256, sensor API). Only the members the
 * game calls. It finds no sensor.
 */
package javax.microedition.sensor;

public class SensorManager {
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        return new SensorInfo[0];
    }
}
