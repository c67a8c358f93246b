/*
 * Column offsets into one orientation row, with the row width in IORIENTATIONS_STRIDE. It also
 * holds negative codes for fixed world axes and for skipping an axis.
 */
package calvilio;

public interface IOrientations
{
	public static final int ORIGIN_X = 0;
	public static final int AXIS_X   = 1;
	public static final int ORIGIN_Y = 2;
	public static final int AXIS_Y   = 3;
	public static final int ORIGIN_Z = 4;
	public static final int AXIS_Z   = 5;
	public static final int LENGTH   = 6;
	public static final int PARENT   = 7;
	public static final int LOCAL_X  = 8;
	public static final int LOCAL_Y  = 9;
	public static final int LOCAL_Z  = 10;
	
	public static final int IORIENTATIONS_STRIDE = 11; //(must match +1 last counter int)
	public static final int IORIENTATIONS_COUNT  = 0;
	
	/**
	 * World-axis codes are negative, so they never equal a non-negative index. AXIS_SKIP takes -1,
	 * and the six axis codes run from -2 to -7.
	 */
	public static final int WORLD_AXIS_X     = -2;
	public static final int WORLD_AXIS_Y     = -3;
	public static final int WORLD_AXIS_Z     = -4;
	
	public static final int WORLD_AXIS_NEG_X = -5;
	public static final int WORLD_AXIS_NEG_Y = -6;
	public static final int WORLD_AXIS_NEG_Z = -7;
	
	public static final int AXIS_SKIP        =  -1;
	
	/**
	 * ORIENTATION_SYSTEM shares the value 0 with ORIGIN_X but is a separate named constant.
	 */
	public static final int ORIENTATION_SYSTEM = 0;
}
