/*
 * Int constants for light records: two light type values, offsets into a fourteen-slot record
 * holding type, ambient and diffuse RGB, position, direction and a map slot, and light ids 0 to 4
 * with their count.
 */
package game3d.render;

/*************************************************************************************
**** LIGHT DEFINITIONS **********************************************************
*************************************************************************************/
public interface Lights
{
    // light types
    public static final int LIGHT_TYPE_DIR_DIFF_X         = 1;
    /**
     * Type values are 1 and 2, starting at 1, so a zero in the LIGHTS_TYPE slot matches neither
     * type.
     */
    public static final int LIGHT_TYPE_PROJECTIVE_SPOT    = 2;

    /**
     * Colour channels and vector components each take three consecutive slots in R, G, B or X, Y,
     * Z order, so offset plus 0, 1, 2 walks one triple, e.g. position at 7, 8, 9.
     */
    public static final int	LIGHTS_TYPE         = 0;
    public static final int LIGHTS_AMBIENT_R    = 1;
    public static final int LIGHTS_AMBIENT_G    = 2;
    public static final int LIGHTS_AMBIENT_B    = 3;
    public static final int LIGHTS_DIFFUSE_R    = 4;
    public static final int LIGHTS_DIFFUSE_G    = 5;
    public static final int LIGHTS_DIFFUSE_B    = 6;
    public static final int LIGHTS_POSX         = 7;
    public static final int LIGHTS_POSY         = 8;
    public static final int LIGHTS_POSZ         = 9;
    public static final int LIGHTS_DIRX         = 10;
    public static final int LIGHTS_DIRY         = 11;
    public static final int LIGHTS_DIRZ         = 12;
    public static final int LIGHTS_MAP          = 13;
    public static final int LIGHTS_STRIDE       = 14;

    public static final int	LIGHT_TRACK         = 0;
    public static final int	LIGHT_BACKGROUND    = 1;
    public static final int LIGHT_FLASH        = 2;
    public static final int LIGHT_TRACK_WHITE  = 3;
    public static final int LIGHT_TRACK_BLUE   = 4;

    public static final int LIGHTS_COUNT = 5;
}
