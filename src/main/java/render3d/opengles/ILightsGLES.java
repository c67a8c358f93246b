/*
 * Field offsets within one light record: type at 0, ambient RGB at 1 to 3, diffuse RGB at 4 to 6,
 * position at 7 to 9, direction at 10 to 12 and map at 13.
 */
package render3d.opengles;

public interface ILightsGLES{
    public static final int LIGHTS_AMBIENT_R = 1;
    public static final int LIGHTS_AMBIENT_G = 2;
    public static final int LIGHTS_AMBIENT_B = 3;
    public static final int LIGHTS_DIFFUSE_R = 4;
    public static final int LIGHTS_DIFFUSE_G = 5;
    public static final int LIGHTS_DIFFUSE_B = 6;
    public static final int LIGHTS_POSX = 7;
    public static final int LIGHTS_POSY = 8;
    public static final int LIGHTS_POSZ = 9;
    public static final int LIGHTS_DIRX = 10;
    public static final int LIGHTS_DIRY = 11;
    public static final int LIGHTS_DIRZ = 12;
    public static final int LIGHTS_MAP	= 13;
    /**
     * The stride of 14 is one past the last offset, LIGHTS_MAP at 13, so consecutive records pack
     * with no gaps.
     */
    public static final int ILIGHTSGLES_STRIDE = 14;
    public static final int LIGHTS_TYPE = 0;
    public static final int ILIGHTSGLES_COUNT = 0;

    /**
     * Values stored in the LIGHTS_TYPE slot.
     */
    public static final int LIGHT_TYPE_DIR_DIFF_X= 1;
    public static final int LIGHT_TYPE_PROJECTIVE_SPOT= 2;
}
