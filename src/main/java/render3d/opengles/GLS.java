/*
 * Constants for tracking fixed-function render state: GLS_LIGHTING through GLS_CLIENT_COLOR_ARRAY
 * number nine states 0 to 8, matching GLS_COUNT, and the GL_* values are the OpenGL ES enums those
 * states correspond to.
 */
package render3d.opengles;

public interface GLS
{
    public static final int GLS_CLIENT_COLOR_ARRAY = 8;
    public static final int GLS_CLIENT_NORMAL_ARRAY = 7;
    public static final int GLS_CLIENT_VERTEX_ARRAY = 6;
    public static final int GLS_POLYGON_OFFSET_FILL = 5;
    public static final int GLS_CULL_FACE = 4;
    public static final int GLS_BLEND = 3;
    public static final int GLS_FOG = 2;
    public static final int GLS_DEPTH_TEST = 1;
    public static final int GLS_LIGHTING = 0;
    /**
     * A state record spans three ints, with GLS_STATE, TYPE and ENABLED at offsets 0, 1 and 2;
     * indexing by state times stride, GLS_FOG (2) starts at 6 and its ENABLED field sits at 8.
     */
    public static final int GLS_STRIDE = 3;
    public static final int GLS_STATE = GLS_STRIDE*0;
    public static final int GLS_COUNT = 9;

    public static final int TYPE_CLIENT = 1;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE = 1;
    public static final int ENABLED = 2;

    /**
     * Standard OpenGL ES enum values, kept unchanged.
     */
    public static final int GL_FOG = 0x00000B60;
    public static final int GL_BLEND = 0x00000BE2;
    public static final int GL_CULL_FACE = 0x00000B44;
    public static final int GL_LIGHTING = 0x00000B50;
    public static final int GL_DEPTH_TEST = 0x00000B71;
    public static final int GL_TEXTURE_2D = 0x00000DE1;
    public static final int GL_POLYGON_OFFSET_FILL = 0x00008037;
    public static final int GL_VERTEX_ARRAY = 0x00008074;
    public static final int GL_COLOR_ARRAY = 0x00008076;
    public static final int GL_NORMAL_ARRAY = 0x00008075;

}
