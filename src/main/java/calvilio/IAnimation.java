/*
 * Column offsets into one animation row of a flat int table. IANIMATION_STRIDE is the row width,
 * one past the last offset.
 */
package calvilio;

public interface IAnimation
{
	public static final int ORIENTATION = 0;
	public static final int TRANSFORMS_RW = 1;
	public static final int TRANSFORMS_RX = 2;
	public static final int TRANSFORMS_RY = 3;
	public static final int TRANSFORMS_RZ = 4;
	
	public static final int IANIMATION_STRIDE = 5; //(must match +1 last counter int)
	public static final int IANIMATION_COUNT  = 0;
}
