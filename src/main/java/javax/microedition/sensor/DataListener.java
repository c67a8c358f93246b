/*
 * Callback through which a sensor connection delivers each batch of readings.
 */
package javax.microedition.sensor;

/**
 * Receives the readings of a sensor connection.
 */
public interface DataListener
{
	void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
