/*
 * Int offsets into a five-slot background record holding flags, colour, image, scene and camera
 * translation scale, plus background ids 0 to 2 and their count of 3.
 */
package game3d.render;

/*************************************************************************************
**** BACKGROUND DEFINITIONS *****************************************************
*************************************************************************************/
public interface Backgrounds3D
{
    public static final int FLAGS	= 0;
    public static final int	COLOR	= 1;
    public static final int IMAGE	= 2;
    public static final int SCENE	= 3;

    public static final int	CAMERA_TRANSLATION_SCALE = 4;

    /**
     * Equals the highest offset, 4, plus one, so a new record field means raising this too.
     */
    public static final int BACKGROUNDS3D_STRIDE	= 5;

    // BACKGROUND IDS
    public static final int BACKGROUND_BLACK		= 0;
    public static final int BACKGROUND_MOUNTAINS    = 1;
    public static final int BACKGROUND_NIGHT_SKY    = 2;

    public static final int	BACKGROUNDS3D_COUNT		= 3;
}
