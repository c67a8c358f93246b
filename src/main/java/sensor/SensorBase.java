/*
 * Opens one JSR 256 sensor connection for a subclass and keeps it together with its SensorInfo and
 * an availability flag. open(quantity, context) must run before getSensor, getSensorInfo or close
 * return anything useful.
 */
package sensor;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public abstract class SensorBase
{
	private SensorConnection  mSensor;
	private SensorInfo        mSensorInfo;
	private boolean           mSensorAvailable;

	public static void printInfo()
	{
		SensorBase.printInfo(null, null);
	}
	
	public static void printInfo(String quantity, String contextType)
	{
	}


	public void close()
	{
		if (isSensorAvailable())
		{
			try
			{
				mSensor.close();
			}
			catch (Exception e)
			{
				// Exceptions from close are swallowed so that the reference is still dropped
				// afterwards.
				;		// Try the rest!
			}

			// Remove all data
			mSensor = null;

		}
	}


	protected SensorConnection getSensor()
	{
		return mSensor;
	}


	protected SensorInfo getSensorInfo()
	{
		return mSensorInfo;
	}


	protected boolean isSensorAvailable()
	{
		return mSensorAvailable;
	}


	public void open(String quantity, String contextType)
	{
		mSensorAvailable = true;

		SensorInfo [] availableSensors = SensorManager.findSensors(quantity, contextType);

		// Only a single matching sensor is used
		if (availableSensors != null)
		{
			// An empty result and more than one match both leave the sensor marked unavailable.
			if (availableSensors.length != 1)
			{
				mSensorAvailable = false;
			}
			
			if (mSensorAvailable)
			{
				mSensorInfo = availableSensors[0];
	
				String url = mSensorInfo.getUrl();
	
				try
				{
					mSensor = (SensorConnection) Connector.open(url);
				}
				catch (IOException e)
				{
				}

				// A failed Connector.open leaves mSensor null, so availability ends up false.
				mSensorAvailable = (mSensor != null);
			}
		}
		else
		{
			mSensorAvailable = false;
		} // found a sensor
	}
	
}
