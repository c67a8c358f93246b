/*
 * A Connection that can be given a listener for its readings.
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

/**
 * An open sensor, which hands its readings to a data listener.
 */
public interface SensorConnection extends Connection
{
	void setDataListener(DataListener listener, int bufferSize);
}
