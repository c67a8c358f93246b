/*
 * Opens a connection only when the name starts with the plane angle sensor's prefix. Every other
 * name throws IOException.
 */
package javax.microedition.io;

import java.io.IOException;

import javax.microedition.sensor.PlaneAngleSensor;

/**
 * Opens connections by URL; the sensor URLs of the plane angle sensor are the ones known.
 */
public class Connector
{
	public static Connection open(String name) throws IOException
	{
		// A null name throws NullPointerException. Nothing after the prefix is examined.
		if (name.startsWith(PlaneAngleSensor.URL_PREFIX))
			return new PlaneAngleSensor();
		throw new IOException("cannot open " + name);
	}
}
