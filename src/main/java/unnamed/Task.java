/*
 * Looks up a sensor API at runtime and, if it is present, returns a new instance of
 * AccelerometerInput. Any failure is turned into a ClassNotFoundException with the message "No API".
 */
package unnamed;

public abstract class Task {
  public abstract void start();

  public abstract void stop();

  public static Task createSensorApi() throws ClassNotFoundException {
    try {
      Class.forName("javax.microedition.sensor.SensorManager");
      Task task = (Task) Class.forName("unnamed.AccelerometerInput").newInstance();

      return task;
    } catch (Exception e) {
    }

    throw new ClassNotFoundException("No API");
  }
}
