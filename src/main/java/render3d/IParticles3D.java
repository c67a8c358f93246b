/*
 * Slot offsets for one particle definition: a texture, an x and y offset, a width and height, and
 * a material.
 */
package render3d;

public interface IParticles3D 
{
	int
		// format of 1D-array
		PARTICLES_TEXTURE		= 0x00,
		PARTICLES_OX			= 0x01,
		PARTICLES_OY			= 0x02,
		PARTICLES_WIDTH			= 0x03,
		PARTICLES_HEIGHT		= 0x04,
		PARTICLES_MATERIAL		= 0x05,
		
		IPARTICLES3D_STRIDE		= 0x06,
		IPARTICLES3D_COUNT		= 0x00;		
}
