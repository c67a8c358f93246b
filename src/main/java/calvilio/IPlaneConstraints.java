/*
 * Column offsets into one plane-constraint row: the plane normal, its distance, a strength, and
 * which parts it restricts.
 */
package calvilio;

public interface IPlaneConstraints
{
	public static final int PLANE_X         = 0;
	public static final int PLANE_Y         = 1;
	public static final int PLANE_Z         = 2;
	public static final int PLANE_DIST      = 3;
	public static final int PLANE_STRENGTH  = 4;
	public static final int PARTS_RESTRICT  = 5;
	
	public static final int IPLANECONSTRAINTS_STRIDE = 6; //(must match +1 last counter int)
	public static final int IPLANECONSTRAINTS_COUNT  = 0;
}
