/*
 * Stand-in for javax.microedition.sensor.SensorConnection (JSR-256). Only the members the game
 * calls (close comes from Connection).
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
    void setDataListener(DataListener listener, int bufferSize);
}
