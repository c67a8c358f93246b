/*
 * Slot offsets for one light entry: ambient, intensity and an x, y, z direction.
 */
package render3d;

public interface ILights 
{
	/**
	 * The stride of 5 spans all five light slots.
	 */
	int 
		// format of 1D-array
		LIGHTS_AMBIENT			= 0x00,
		LIGHTS_INTENSITY		= 0x01,
		LIGHTS_DIRX				= 0x02,
		LIGHTS_DIRY				= 0x03,
		LIGHTS_DIRZ				= 0x04,

		ILIGHTS_STRIDE			= 0x05,
		ILIGHTS_COUNT			= 0x00;	
}
