/*
 * Offers at most one sensor, a PlaneAngleSensor built fresh on each call.
 */
package javax.microedition.sensor;

/**
 * Finds sensors by quantity and context type; a null argument matches any. The device's
 * accelerometer gives the one sensor, of quantity "plane_angle" in context "device".
 */
public final class SensorManager
{
	public static SensorInfo[] findSensors(String quantity, String contextType)
	{
		// For example, findSensors(null, "device") matches, while any other quantity gets an empty
		// array; a device with no accelerometer also gets an empty array.
		if ((quantity == null || quantity.equals(PlaneAngleSensor.QUANTITY)) && (contextType == null || contextType.equals(PlaneAngleSensor.CONTEXT)))
		{
			final PlaneAngleSensor sensor = new PlaneAngleSensor();
			if (sensor.accelerometer != null)
				return new SensorInfo[] { sensor };
		}
		return new SensorInfo[0];
	}
}
