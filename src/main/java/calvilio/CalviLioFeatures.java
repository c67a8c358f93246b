/*
 * Global switches that turn engine features on or off, plus the fixed-point scale used for physics
 * positions. Interface fields are implicitly final, so each value is fixed at compile time.
 */
package calvilio;

public interface CalviLioFeatures
{
	//program flags
	public static boolean DEBUG_ENABLED = false;
	public static boolean DEBUG_ORIENTATIONS = false;
	public static boolean DEBUG_REACHCONES = false;

	public static boolean VERLET_PHYSICS_3D_USED = true;
	public static boolean POSING_SUPPORTED = false;
	public static boolean ANIMATION_SUPPORTED = true;
	public static boolean AXIS_CONSTRAINTS_SUPPORTED = true;
	public static boolean VPARTS_SUPPORTED = true;
	public static boolean LINKING_SUPPORTED = false;
	public static boolean PLANE_SEPARATIONS_SUPPORTED = true;
	public static boolean PLANE_CONSTRAINTS_SUPPORTED = true;
	public static boolean REACHCONES_SUPPORTED = true;

	/**
	 * Positions are held 32 times finer than render units (1 << 5). The render extension shifts
	 * them right by 5 before drawing, so a stored 3200 draws at 100.
	 */
	public static final int PHYSICS_SCALE_SHIFT   = 5; // We usually scale the particles for physics resolution
}
