/*
 * Int constants for camera records: offsets into a ten-slot record, one flag bit, camera ids and
 * camera type values. Offsets run 0 to 9 with the flags slot at 8, between position and type, so
 * the stride of 10 matches the highest offset plus one.
 */
package game3d.render;

/*************************************************************************************
**** CAMERA DEFINITIONS *********************************************************
*************************************************************************************/
public interface Cameras
{
    public static final int CAMERAS_TARGET_TICKS= 0;
    public static final int CAMERAS_TARGETX     = 1;
    public static final int CAMERAS_TARGETY     = 2;
    public static final int CAMERAS_TARGETZ     = 3;
    public static final int CAMERAS_POS_TICKS	= 4;
    public static final int	CAMERAS_POSX		= 5;
    public static final int	CAMERAS_POSY		= 6;
    public static final int	CAMERAS_POSZ		= 7;
    /**
     * Type sits at 9, after CAMERA_FLAGS at 8 rather than straight after POSZ, so slot order
     * differs from declaration order here.
     */
    public static final int CAMERAS_TYPE		= 9;
    public static final int	CAMERAS_STRIDE		= 10;

    // camera flags
    public static final int	CAMERA_FLAGS				= 8;
    /**
     * Bit 0, value 1; as a single bit it can be combined with further flags such as 1<<1 in the
     * CAMERA_FLAGS slot.
     */
    public static final int CAMERA_FLAG_LOCK_FROM_DEMO	= 1<<0;

    /**
     * Camera ids run 0 to 20 with no gaps, which is why CAMERAS_COUNT is 21.
     */
    public static final int	CAMERA_NORMAL				        = 0;
    public static final int CAMERA_NORMAL_REPLAY                = 1;
    public static final int CAMERA_STUNT                        = 2;
    public static final int CAMERA_STUNT_REPLAY_CIRCLING        = 3;
    public static final int CAMERA_STUNT_REPLAY_CIRCLING_FAST   = 4;
    public static final int CAMERA_STUNT_REPLAY_ZOOM            = 5;
    public static final int CAMERA_TRICK_BOOK                   = 6;
    public static final int CAMERA_CRASH						= 7;
    public static final int CAMERA_EGO                          = 8;
    public static final int CAMERA_HELICOPTER                   = 9;
    public static final int CAMERA_FINISH						= 10;
    public static final int CAMERA_DEMO_DEFAULT					= 11;
    public static final int CAMERA_DEMO_DEFAULT_FRONT			= 12;
    public static final int CAMERA_DEMO_STATIC_01               = 13;
    public static final int CAMERA_DEMO_STATIC_02               = 14;
    public static final int CAMERA_SELECTION                    = 15;
    public static final int CAMERA_FOOTBALL_START               = 16;
    public static final int CAMERA_SIDE                         = 17;
    public static final int CAMERA_BIKE_AWARD					= 18;
    public static final int CAMERA_SKIN_AWARD_CIRCLING          = 19;
    public static final int CAMERA_ACHIEVEMENT                  = 20;

    /**
     * Negative, so it lies outside 0 to 20 and names none of the 21 camera ids above.
     */
    public static final int	CAMERA_TRICK_BOOK_TILED		= -1;

    /**
     * Type values run 2 to 9, so 0 and 1 match none of them; they overlap camera ids numerically
     * but are a separate set, e.g. 2 is both CAMERA_STUNT and CAMERA_TYPE_NORMAL.
     */
    public static final int CAMERA_TYPE_NORMAL          = 2;
    public static final int CAMERA_TYPE_STATIC          = 3;
    public static final int CAMERA_TYPE_CIRCLING_SLOW   = 4;
    public static final int CAMERA_TYPE_CIRCLING_FAST   = 5;
    public static final int CAMERA_TYPE_HELICOPTER      = 6;
    public static final int CAMERA_TYPE_EGO             = 7;
    public static final int CAMERA_TYPE_SWIVEL          = 8;
    public static final int CAMERA_TYPE_PAN             = 9;

    public static final int CAMERAS_COUNT = 21;
}
