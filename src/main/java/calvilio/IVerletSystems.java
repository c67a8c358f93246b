/*
 * Column offsets into one verlet-system row of the data resource. Most entries name sub-tables
 * (parts, sticks, orientations, geometries and so on); the rest hold tuning values such as
 * gravity, friction and the iteration count. The render extension reads entries through get()
 * using these offsets.
 */
package calvilio;

public interface IVerletSystems
{
    /**
     * The render extension treats a negative AXIS_CONSTRAINTS or VPARTS entry as "no table" and
     * skips it. The constructor without a skin argument reads DEFAULTSKIN as the skin resource.
     */
    public static final int PARTS             = 0;
    public static final int ORIGIN            = 1;
    public static final int STICKS            = 2;
    public static final int ORIENTATIONS      = 3;
    public static final int GEOMETRIES        = 4;
    public static final int GRAVITY           = 5;
    public static final int FRICTION          = 6;
    public static final int ITERATIONS        = 7; //number of physics iterations
    public static final int RESTINGTHRESHOLD  = 8;
    public static final int RESTINGFRAMETHRESHOLD = 9;
    public static final int FLAGS             = 10;
    public static final int DEFAULTSKIN       = 11;
    public static final int VPARTS            = 12;
    public static final int AXIS_CONSTRAINTS  = 13;
    public static final int PLANE_SEPARATIONS = 14;
    public static final int PLANE_CONSTRAINTS = 15;
    public static final int REACHCONES        = 16;
    public static final int ANIMATIONS        = 17;

    public static final int IVERLETSYSTEMS_STRIDE = 18; //(must match +1 last counter int)
    public static final int IVERLETSYSTEMS_COUNT  = 0;
}
