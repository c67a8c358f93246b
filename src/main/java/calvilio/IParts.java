/*
 * Column offsets into one particle row: position components, flags and inverse mass.
 */
package calvilio;

public interface IParts
{
	public static final int TRANSFORMS_X = 0;
	public static final int TRANSFORMS_Y = 1;
	public static final int TRANSFORMS_Z = 2;
	public static final int FLAGS        = 3;
	public static final int INVMASS      = 4;
	
	public static final int IPARTS_STRIDE = 5; //(must match +1 last counter int)
	public static final int IPARTS_COUNT  = 0;
}
