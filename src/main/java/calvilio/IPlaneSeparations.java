/*
 * Column offsets into one plane-separation row: origin, axis, distance and the parts it restricts.
 */
package calvilio;

public interface IPlaneSeparations
{
	public static final int PLANE_ORIGIN  = 0;
	public static final int PLANE_AXIS    = 1;
	public static final int PLANE_DIST    = 2;
	public static final int PARTS_RESTRICT  = 3;
	
	public static final int IPLANESEPARATIONS_STRIDE = 4; //(must match +1 last counter int)
	public static final int IPLANESEPARATIONS_COUNT  = 0;
}
