/*
 * Slot offsets for a bare x, y, z position, three slots per entry.
 */
package render3d;

public interface IPositions 
{
	int 
		// format of 1D-array
		TRANSFORMS_X			= 0x00,
		TRANSFORMS_Y			= 0x01,
		TRANSFORMS_Z			= 0x02,

		IPOSITIONS_STRIDE		= 0x03,
		IPOSITIONS_COUNT		= 0x00;	
}
