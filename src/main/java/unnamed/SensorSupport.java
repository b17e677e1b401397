/*
 * Looks up a sensor API at runtime and, if it is present, returns a new instance of
 * AccelerometerInput. Any failure is turned into a ClassNotFoundException with the message "No API".
 */
package unnamed;

public abstract class SensorSupport {
  public abstract void start();

  public abstract void stop();

  public static SensorSupport createSensorApi() throws ClassNotFoundException {
    try {
      Class.forName("javax.microedition.sensor.SensorManager");
      return (SensorSupport) Class.forName("unnamed.AccelerometerInput").newInstance();
    } catch (Exception e) {
    }

    throw new ClassNotFoundException("No API");
  }
}
