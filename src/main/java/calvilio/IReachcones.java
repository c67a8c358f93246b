/*
 * Column offsets into one reachcone row, with the width in IREACHCONES_STRIDE. DEBUG_GEOM is a
 * separate negative code.
 */
package calvilio;

public interface IReachcones
{
	public static final int PARENT  = 0;
	public static final int ORIGIN  = 1;
	public static final int AXIS    = 2;
	public static final int CONE    = 3;
	
	public static final int IREACHCONES_STRIDE = 4; //(must match +1 last counter int)
	public static final int IREACHCONES_COUNT  = 0;
	
	public static final int DEBUG_GEOM  = -1;
}
