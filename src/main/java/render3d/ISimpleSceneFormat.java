/*
 * Slot offsets for a simple-scene entry: an object and its x, y, z position, without any axis
 * slots.
 */
package render3d;

public interface ISimpleSceneFormat
{
	int 
		// format of 1D-array
		TRANSFORMS_OBJECT		= 0x00,
		TRANSFORMS_X			= 0x01,
		TRANSFORMS_Y			= 0x02,
		TRANSFORMS_Z			= 0x03,
		
		ISIMPLESCENEFORMAT_STRIDE	= 0x04,
		ISIMPLESCENEFORMAT_COUNT	= 0x00;
}
