/*
 * Reads the device's acceleration sensor through the JSR 256 sensor API and passes each sample to
 * GameMIDlet.instance. start runs run on a new thread, and run opens the first sensor found for
 * "acceleration" and registers this object as its data listener. If any step fails, an alert asks
 * the player to restart and allow sensor access. After that, dataReceived turns each delivery into
 * doubles and forwards them, and stop closes the connection.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Utility;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class AccelerometerInput extends SensorSupport implements Runnable, DataListener {
    private SensorConnection connection;
    /**
     * Holds the latest x, y and z readings; if a delivery has a data type other than 1 or 2, these
     * earlier values are sent again.
     */
    private double accelX;
    private double accelY;
    private double accelZ;
    /**
     * Taken from the first measurement range of channel 0 only, then used for all three axes.
     */
    private double rangeMin;
    private double rangeMax;

    /**
     * Package-private, and connection stays null until the thread that start launches has opened
     * it.
     */
    AccelerometerInput() {
    }

    public void run() {
        try {
            this.connection = openSensor();
            if (this.connection != null) {
                // A buffer size of 1 makes the sensor deliver each sample to dataReceived as it
                // arrives.
                this.connection.setDataListener(this, 1);
                this.accelX = 65.0d;
            } else {
                this.accelX = 66.0d;
            }
        } catch (Exception exception) {
            String message = new StringBuffer().append("Error:39nd:").append(exception).toString();
            System.out.println(message);
            // This alert is reached on any failure, including the IOException that openSensor
            // throws.
            Utility.showErrorAlert("This game requires access to Accelerometer Sensor to work. Please restart this game and allow access to sensor.");
        }
    }

    /**
     * Returns at once, so the sensor may not be open yet and samples may only start arriving
     * later.
     */
    public final void start() {
        new Thread(this).start();
    }

    private static SensorConnection openSensor() throws IOException {
        SensorInfo[] sensors = SensorManager.findSensors("acceleration", null);
        // When no acceleration sensor is found, this exception reaches run's catch block, which
        // shows the alert.
        if (sensors.length <= 0) {
            throw new IOException("acceleration sensor not found");
        }
        String tag = "334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34";
        if ("334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34".equals("A")) {
            return null;
        }
        try {
            // Only the first sensor that matches is used.
            return (SensorConnection) Connector.open(sensors[0].getUrl());
        } catch (SecurityException securityException) {
            throw new IOException("could not open sensor");
        } catch (IOException ioException) {
            throw new IOException("could not open sensor");
        } catch (IllegalArgumentException illegalArgumentException) {
            throw new IOException("could not open sensor");
        }
    }

    public final void stop() {
        try {
            // If the sensor was never opened, connection is null, and the resulting exception is
            // caught and printed below.
            this.connection.close();
        } catch (Exception exception) {
            String message = new StringBuffer().append("error closing sensor:").append(exception).toString();
            System.out.println(message);
        }
    }

    public void dataReceived(SensorConnection sensorConnection, Data[] data, boolean dataLost) {
        // In ChannelInfo, type 1 is TYPE_DOUBLE and type 2 is TYPE_INT. Channels 0, 1 and 2 are
        // read as x, y and z, and only the first value of each buffer is taken.
        if (data[0].getChannelInfo().getDataType() == 1) {
            this.accelX = data[0].getDoubleValues()[0];
            this.accelY = data[1].getDoubleValues()[0];
            this.accelZ = data[2].getDoubleValues()[0];
            this.rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
            this.rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
        } else if (data[0].getChannelInfo().getDataType() == 2) {
            this.accelX = (double) data[0].getIntValues()[0];
            this.accelY = (double) data[1].getIntValues()[0];
            this.accelZ = (double) data[2].getIntValues()[0];
            this.rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
            this.rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
        }
        // Runs on every delivery, even one with an unrecognised data type.
        GameMIDlet.instance.dataReceived(this.accelX, this.accelY, this.accelZ, this.rangeMin, this.rangeMax);
    }
}
