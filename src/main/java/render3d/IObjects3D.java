package render3d;

/**
 * 3D object data format for use within resource conversion and 
 * engine internally.
 */
public interface IObjects3D 
{
	/**
	 * Offsets within one object definition record; slot 1 is the AABB reference read by
	 * updateBoundingAABB.
	 */
	int
		// format of 1D-array
		OBJECTS3D_SPHERE 			= 0x00,
		OBJECTS3D_BOX	 			= 0x01,
		OBJECTS3D_FLAGS				= 0x02,	// flags bit field

		IOBJECTS3D_STRIDE			= 0x03,
		IOBJECTS3D_COUNT			= 0x00,
		// flags
		FLAG_LOAD_ON_DEMAND			= 0x01;
}
