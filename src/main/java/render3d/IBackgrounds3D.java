package render3d;

/**
 * These are resource offsets for background definitions
 * 
 * @see core.RM
 * @see IRenderer#setBackground(int, int)
 */
public interface IBackgrounds3D 
{
	/**
	 * Int offsets within one background record of IBACKGROUNDS3D_STRIDE ints.
	 */
	int 
		FLAGS 					= 0x00,
		COLOR					= 0x01,
		IMAGE					= 0x02,
		SCENE					= 0x03,
		CAMERA_TRANSLATION_SCALE	= 0x04,	// the amount of scaling applied to the camera translation x,y,z
		
		IBACKGROUNDS3D_STRIDE	= 0x05,
		IBACKGROUNDS3D_COUNT	= 0x00;

	/**
	 * Bits for the flags of setBackground; they can be combined.
	 */
	int 
		FLAG_COLOR				= 0x01,
		FLAG_BITMAP				= 0x02,
		FLAG_SCENE				= 0x04;
}
