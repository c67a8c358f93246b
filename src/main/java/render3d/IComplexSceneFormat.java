/*
 * Slot offsets for one complex-scene entry: an object, a position, then three axis vectors.
 */
package render3d;

public interface IComplexSceneFormat
{
	/**
	 * The stride of 13 is 1 object slot, plus 3 position slots, plus 9 axis slots (three axes of
	 * x, y, z).
	 */
	int 
		// format of 1D-array
		TRANSFORMS_OBJECT		= 0x00,
		TRANSFORMS_X			= 0x01,
		TRANSFORMS_Y			= 0x02,
		TRANSFORMS_Z			= 0x03,

		TRANSFORMS_AX_X			= 0x04,
		TRANSFORMS_AX_Y			= 0x05,
		TRANSFORMS_AX_Z			= 0x06,

		TRANSFORMS_AY_X			= 0x07,
		TRANSFORMS_AY_Y			= 0x08,
		TRANSFORMS_AY_Z			= 0x09,

		TRANSFORMS_AZ_X			= 0x0A,
		TRANSFORMS_AZ_Y			= 0x0B,
		TRANSFORMS_AZ_Z			= 0x0C,

		ICOMPLEXSCENEFORMAT_STRIDE	= 0x0D,
		ICOMPLEXSCENEFORMAT_COUNT	= 0x00;
}
