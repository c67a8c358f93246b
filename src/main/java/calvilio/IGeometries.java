/*
 * Column offsets into one geometry row: skin object index, origin part and orientation. The render
 * extension reads these.
 */
package calvilio;

public interface IGeometries
{
	public static final int OBJECT = 0;
	public static final int ORIGIN = 1;
	public static final int ORIENTATION = 2;
	
	public static final int IGEOMETRIES_STRIDE = 3; //(must match +1 last counter int)
	public static final int IGEOMETRIES_COUNT  = 0;
}
