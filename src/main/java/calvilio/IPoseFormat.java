/*
 * Column offsets into one pose entry: a part index followed by its target coordinates.
 */
package calvilio;

public interface IPoseFormat
{
	public static final int POSE_PART       = 0;
	public static final int POSE_X          = 1;
	public static final int POSE_Y          = 2;
	public static final int POSE_Z          = 3;
	
	public static final int IPOSEFORMAT_STRIDE = 4; //(must match +1 last counter int)
	public static final int IPOSEFORMAT_COUNT  = 0;
}
