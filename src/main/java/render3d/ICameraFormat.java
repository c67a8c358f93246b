/*
 * Slot offsets for one camera record: a frame, a position and a target point.
 */
package render3d;

public interface ICameraFormat 
{
	/**
	 * With seven slots per record, record n starts at index 7 * n.
	 */
	int
		// format of 1D-array
		FRAME					= 0x00,
		POSX					= 0x01,
		POSY					= 0x02,
		POSZ					= 0x03,
		TARGETX					= 0x04,
		TARGETY					= 0x05,
		TARGETZ					= 0x06,

		ICAMERAFORMAT_STRIDE	= 0x07,
		ICAMERAFORMAT_COUNT		= 0x00;
}
