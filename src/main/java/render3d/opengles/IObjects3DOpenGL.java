/*
 * Field offsets within a five-int record for one 3D object: sphere at 0, box at 1, flags at 2,
 * material at 3 and data at 4.
 */
package render3d.opengles;

//Render3D Object Info
public interface IObjects3DOpenGL {
	public static final int OBJECTS3D_FLAG_SPOT_RECEIVER	= 2;
	public static final int OBJECTS3D_MATERIAL_PASS2		= -1;
	public static final int OBJECTS3D_DATA					= 4;
	public static final int OBJECTS3D_MATERIAL				= 3;
	public static final int OBJECTS3D_FLAGS					= 2;
	/**
	 * FLAG_LOAD_ON_DEMAND (1) and OBJECTS3D_FLAG_SPOT_RECEIVER (2) occupy different bits, so both
	 * can be OR-ed into the flags field.
	 */
	public static final int FLAG_LOAD_ON_DEMAND = 1;
	public static final int OBJECTS3D_BOX					= 1;
	public static final int OBJECTS3D_SPHERE				= 0;

	public static final int IOBJECTS3DOPENGL_STRIDE = 5;
	public static final int IOBJECTS3DOPENGL_COUNT = 0;
}
