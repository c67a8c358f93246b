/*
 * Turns each accelerometer event into two one-value readings computed from the event's x, y and z,
 * and passes them to the listener. setDataListener stores the listener and then registers with the
 * Android sensor manager, after which onSensorChanged runs once per event; close unregisters. The
 * accelerometer field is null on a device without one, which SensorManager checks before it offers
 * this sensor.
 */
package javax.microedition.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import javax.microedition.midlet.MIDlet;

/**
 * Device tilt from the Android accelerometer, as channels "roll" and "pitch" in radians: roll is
 * the angle of the x axis and pitch that of the y axis against the horizontal plane. Readings
 * arrive on the UI thread while a data listener is set.
 */
public class PlaneAngleSensor implements SensorInfo, SensorConnection, SensorEventListener
{
	static final String QUANTITY = "plane_angle";
	static final String CONTEXT = "device";
	/**
	 * Together with getUrl this gives sensor:plane_angle;contextType=device.
	 */
	public static final String URL_PREFIX = "sensor:" + QUANTITY;

	/**
	 * atan2 with a non-negative second argument always lands in this range, so both channels can
	 * share it.
	 */
	private static final MeasurementRange[] RANGES = { new MeasurementRange(-Math.PI / 2, Math.PI / 2) };
	private static final ChannelInfo ROLL = new Channel("roll"), PITCH = new Channel("pitch");

	private final android.hardware.SensorManager manager;
	final Sensor accelerometer;
	private DataListener listener;

	public PlaneAngleSensor()
	{
		manager = (android.hardware.SensorManager) MIDlet.androidActivity.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public String getUrl()
	{
		return URL_PREFIX + ";contextType=" + CONTEXT;
	}

	public ChannelInfo[] getChannelInfos()
	{
		return new ChannelInfo[] { ROLL, PITCH };
	}

	public void setDataListener(DataListener listener, int bufferSize)
	{
		this.listener = listener;
		// The listener is stored before registering, so the first event already finds it set.
		manager.registerListener(this, accelerometer, android.hardware.SensorManager.SENSOR_DELAY_GAME);
	}

	public void close()
	{
		// Unregisters this object from every sensor it was listening to.
		manager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event)
	{
		// Example: values 5, 0, 8 give roll atan2(5, 8), about 0.56 rad, and pitch atan2(0,
		// sqrt(89)) = 0. The data-lost flag is always false.
		final float x = event.values[0], y = event.values[1], z = event.values[2];
		listener.dataReceived(this, new Data[] { new Reading(ROLL, Math.atan2(x, Math.sqrt(y * y + z * z))),
				new Reading(PITCH, Math.atan2(y, Math.sqrt(x * x + z * z))) }, false);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	private static final class Channel implements ChannelInfo
	{
		private final String name;

		Channel(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		public int getDataType()
		{
			return TYPE_DOUBLE;
		}

		public MeasurementRange[] getMeasurementRanges()
		{
			return RANGES;
		}
	}

	/**
	 * Holds a single value, so getDoubleValues returns a fresh one-element array on each call.
	 */
	private static final class Reading implements Data
	{
		private final ChannelInfo channel;
		private final double value;

		Reading(ChannelInfo channel, double value)
		{
			this.channel = channel;
			this.value = value;
		}

		public ChannelInfo getChannelInfo()
		{
			return channel;
		}

		/**
		 * The channels carry doubles, so there are no int values.
		 */
		public int[] getIntValues()
		{
			throw new IllegalStateException();
		}

		public double[] getDoubleValues()
		{
			return new double[] { value };
		}
	}
}
