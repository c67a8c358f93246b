package render3d;

/**
 * Data format for object animation information.
 */
public interface IObjectAnimations
{
	/**
	 * Offsets within one animation record of IOBJECTANIMATIONS_STRIDE ints.
	 */
	int
		// format of 1D-array
		ANIM_BASE				= 0x00,
		ANIM_STARTFRAME			= 0x01,
		ANIM_FRAMES				= 0x02,
		ANIM_FRAMETIME			= 0x03,

		IOBJECTANIMATIONS_STRIDE	= 0x04,
		IOBJECTANIMATIONS_COUNT		= 0x00;
}
