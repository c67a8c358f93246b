/*
 * Slot offsets for one bias entry: a scale, then an x, y, z translation.
 */
package render3d;

public interface IBias 
{
	/**
	 * The stride of 4 is one past the last offset, BIAS_TRNZ.
	 */
	int 
		BIAS_SCALE				= 0x00,
		BIAS_TRNX				= 0x01,
		BIAS_TRNY				= 0x02,
		BIAS_TRNZ				= 0x03,

		IBIAS_STRIDE			= 0x04;
}
