/*
 * Reads device orientation through the JSR 256 sensor API and turns roll and pitch angles into a
 * fixed-point value that callers copy out with getAcceleration. open() must run first: it opens
 * the single "plane_angle" sensor through SensorBase, records each channel's name and data type,
 * finds the roll and pitch positions, and then registers this object as the listener. The sensor
 * then calls dataReceived, which converts radian readings into integer units in mAccel and writes
 * the combined result into entry 0.
 */
package sensor;

import core.math.FM;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

public class Accelerometer extends SensorBase 
	implements DataListener
{
	private static final String QUANTITY = "acceleration";
	private static final String CONTEXT  = null;

	/**
	 * Per-channel tables indexed by position in the sensor's channel list; entries past the
	 * sensor's channel count stay null or zero.
	 */
	private String [] mChannelNames;
	private int []    mChannelDataTypes;
	private int []    mAccel;
	private float []  mBias;
	private float []  mScale;

	/**
	 * Positions of the channels named "roll" and "pitch"; both stay 0 when no such channel exists.
	 */
	private int       mRollIdx;
	private int       mPitchIdx;

	
	@Override
	public void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost)
	{
			// Get items for fast access
			int          numData            = data.length;
			String []    channelNames       = mChannelNames;
			int []       channelDataTypes   = mChannelDataTypes;
			int []       accel              = mAccel;
			
			// A single Data block overwrites only the matched entries, and other entries keep
			// their earlier values; the multi-block path zeroes every entry first.
			if (numData == 1)
			{
				// Simple version.. just take the values
				Data  d = data[0];
				
				for (int i = 0; i < SensorFeatures.ACCEL_CHANNEL_MAX; i++)
				{
					if (d.getChannelInfo().getName().equals(channelNames[i]))
					{
						int dataType = channelDataTypes[i];
						if (dataType == ChannelInfo.TYPE_INT)
						{
							// int reading
							float angle = d.getIntValues()[0];
							// Handle the readings
							if (i == mRollIdx || i == mPitchIdx)
							{
								// Radians become integer units at 512 per pi, so a reading of pi/2
								// (about 1.5708) gives 1.5708*512/3.1416 = 256.
								accel[i] = (int)(angle * 512.0F / Math.PI);
							}
						}
						else if (dataType == ChannelInfo.TYPE_DOUBLE)
						{
							// float reading
							float angle = (float)d.getDoubleValues()[0];
							// Handle the readings
							if (i == mRollIdx || i == mPitchIdx)
							{
								accel[i] = (int)(angle * 512.0F / Math.PI);
							}
						}
					}
				}
				
			}
			else
			{
				// Clear data
				for (int i = 0; i < SensorFeatures.ACCEL_CHANNEL_MAX; i++)
				{
					accel[i] = 0;
				}

				// Blocks for the same channel are summed, so two blocks of 128 units each leave
				// that entry at 256.
				for (int c = 0; c < numData; c++)
				{
					Data  d = data[c];

					// Find the channel index
					for (int i = 0; i < SensorFeatures.ACCEL_CHANNEL_MAX; i++)
					{
						String name = d.getChannelInfo().getName();
						if (name.equals(channelNames[i]))
						{
							int dataType = channelDataTypes[i];
							if (dataType == ChannelInfo.TYPE_INT)
							{
								// int reading
								float angle = d.getIntValues()[0];
								// Handle the readings
								if (i == mRollIdx || i == mPitchIdx)
								{
									accel[i] += (int)(angle * 512.0F / Math.PI);
								}
							}
							else if (dataType == ChannelInfo.TYPE_DOUBLE)
							{
								// float reading
								float angle = (float)d.getDoubleValues()[0];
								// Handle the readings
								if (i == mRollIdx || i == mPitchIdx)
								{
									accel[i] += (int)(angle * 512.0F / Math.PI);
								}
							}
							
						}
					}
				} // for numData (complex)
				
			} // complex data

			// Combine pitch and roll into a single scaled roll angle in channel 0
			int rollAngle = accel[mRollIdx];
			// Entry 0 is overwritten, replacing whatever channel sits at position 0; with a scale
			// of -3 the result is -3 times the sine of atan2 of the two sines.
			accel[0] = SensorFeatures.ACCEL_CHANNEL_ROLL_ANGLE_SCALE * FM.sin(FM.atan2(FM.sin(accel[mPitchIdx]), FM.sin(rollAngle)));
	}

	/**
	 * values must hold at least three entries, and it is left unchanged when the sensor is
	 * unavailable.
	 */
	public synchronized void getAcceleration(int [] values)
	{
		if (isSensorAvailable())
		{
			values[0] = mAccel[0];
			values[1] = mAccel[1];
			values[2] = mAccel[2];
		}
	}

	
	public void open()
	{
		super.open("plane_angle", "device");
		
		if (isSensorAvailable())
		{
			ChannelInfo [] channelInfos;
		    
		    channelInfos = getSensorInfo().getChannelInfos();
		
	        // All per-channel arrays have ACCEL_CHANNEL_MAX entries, so channels of a sensor beyond
	        // that count are not read in the loop below.
	        mChannelNames      = new String [SensorFeatures.ACCEL_CHANNEL_MAX];
	        mChannelDataTypes  = new int [SensorFeatures.ACCEL_CHANNEL_MAX];
	        mAccel             = new int [SensorFeatures.ACCEL_CHANNEL_MAX];

	        mBias              = new float [SensorFeatures.ACCEL_CHANNEL_MAX];
	        mScale             = new float [SensorFeatures.ACCEL_CHANNEL_MAX];

		    int accScale[] = new int[SensorFeatures.ACCEL_CHANNEL_MAX];
		    accScale[SensorFeatures.ACCEL_CHANNEL_AX] = SensorFeatures.ACCEL_SCALE_AX; // 1024
		    accScale[SensorFeatures.ACCEL_CHANNEL_AY] = SensorFeatures.ACCEL_SCALE_AY; // 1024
		    accScale[SensorFeatures.ACCEL_CHANNEL_AZ] = SensorFeatures.ACCEL_SCALE_AZ; // 1024
		    
		    for (int ch = 0, end=Math.min(channelInfos.length, SensorFeatures.ACCEL_CHANNEL_MAX); ch < end; ch++)
		    {
		    	ChannelInfo ci = channelInfos[ch];
		    
		    	mChannelNames[ch]     = ci.getName();
		    	mChannelDataTypes[ch] = ci.getDataType();
		    	
		    	// Find the ranges for each of the channels
		    	MeasurementRange [] ranges = ci.getMeasurementRanges();
		    	float minValue = -1;
		    	float maxValue = 1;
		    	
		    	// Only the first measurement range is read; a null range keeps the default of -1
		    	// to 1.
		    	MeasurementRange range0 = ranges[0];
		    	if (range0 != null)
		    	{
		    		minValue = (float)(range0.getSmallestValue());
		    		maxValue = (float)(range0.getLargestValue());
		    	}
		    	
		    	// Calculate the scale/bias for this channel
		        float actualRange     = maxValue - minValue;	// Actual range
		        float actualMidpoint = (maxValue + minValue) / 2.0f;	// Actual midpoint
		        // For a range of -1 to 1, scale = 1024*2048/1024/2 = 1024 and bias 0; for 0 to 4,
		        // scale is 512 and bias -2*512 = -1024.
		        mScale[ch]        = accScale[ch] * 2048.0f / 1024.0f / actualRange;
		        mBias[ch]         = -actualMidpoint * mScale[ch];
		        
		        // Get the pitch/roll channel indices
		        if (mChannelNames[ch].equals("roll"))
		        {
		        	mRollIdx = ch;
		        }
		        else if (mChannelNames[ch].equals("pitch"))
		        {
		        	mPitchIdx = ch;
		        }
		        
		    } // for each channel
                    
			// Registered only after every array exists, because dataReceived reads them as soon as
			// callbacks begin.
			getSensor().setDataListener(this, SensorFeatures.ACCEL_BUFFER_SIZE);

		} // Sensor init
		
	}
	
}
