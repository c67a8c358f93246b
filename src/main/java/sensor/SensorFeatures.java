package sensor;

/**
 * Sensor feature flags.
 */
public interface SensorFeatures
{
	/**
	 * Print debugging information
	 */
	boolean DEBUG_ENABLED = false;

	//////////////////////////////////////////////

	/**
	 * Use the JSR "SENSOR" API to get at device sensors
	 */
	boolean SENSOR_ENABLED = true;

	/**
	 * Compile-time switch for joystick input.
	 */
	boolean PSP_JOYSTICK_ENABLED = false;

	/**
	 * Compile-time switch for touchscreen simulation.
	 */
	boolean SIMULATE_WITH_TOUCHSCREEN = false;

	/**
	 * Use the SENSOR accelerometer at all
	 */
	boolean ACCELERATION_ENABLED = true;

	
	// Accelerometer constants
	int    ACCEL_BUFFER_SIZE = 1;
	/**
	 * Switch for swapping the AX and AY channels.
	 */
	boolean ACCEL_SWAP_AX_AY = false;

	//////////////////////////////////////////////
	
	int ACCEL_CHANNEL_AX = 0;
	/**
	 * Channel slots index arrays sized by ACCEL_CHANNEL_MAX and must stay below it.
	 */
	int ACCEL_CHANNEL_AY = 1;
	int ACCEL_CHANNEL_AZ = 2;
	
	int ACCEL_CHANNEL_MAX = 3;
	
	/**
	 * Fixed-point full scale per channel, used when computing the scale in Accelerometer.open.
	 */
	int ACCEL_SCALE_AX = 1024;
	int ACCEL_SCALE_AY = 1024;
	int ACCEL_SCALE_AZ = 1024;

	//////////////////////////////////////////////
	/**
	 * Get the roll angle as a channel
	 */
	boolean ACCEL_CHANNEL_GET_ROLL_ANGLE = true;

	/**
	 * Scale factor applied to the roll angle.
	 */
	int ACCEL_CHANNEL_ROLL_ANGLE_SCALE = -3;

	/**
	 * Per-axis enable switches; AZ is off.
	 */
	boolean ACCELERATION_CHANNEL_AX_ENABLED = true;

	boolean ACCELERATION_CHANNEL_AY_ENABLED = true;

	boolean ACCELERATION_CHANNEL_AZ_ENABLED = false;

}
