/*
 * Offsets into a six-slot particle record of texture, origin, size and material, and five particle
 * ids 0 to 4 with their count.
 */
package game3d.render;

/*************************************************************************************
**** PARTICLE DEFINITIONS *******************************************************
*************************************************************************************/
public interface Particles3D
{
    /**
     * OX/OY and WIDTH/HEIGHT are adjacent pairs at 1-2 and 3-4, and MATERIAL at 5 is the last
     * slot, which is why the stride is 6.
     */
    public static final int	PARTICLES_TEXTURE	= 0;
    public static final int 	PARTICLES_OX		= 1;
    public static final int 	PARTICLES_OY		= 2;
    public static final int 	PARTICLES_WIDTH		= 3;
    public static final int 	PARTICLES_HEIGHT	= 4;
    public static final int	PARTICLES_MATERIAL	= 5;
    public static final int	PARTICLES3D_STRIDE	= 6;

    // PARTICLE IDS
    public static final int PARTICLE_DUST               = 0;
    public static final int PARTICLE_FLASH              = 1;
    public static final int PARTICLE_FIREWORKS_SMOKE    = 2;
    public static final int PARTICLE_FIREWORKS_SPARKLE  = 3;
    public static final int PARTICLE_GESTURE            = 4;

    public static final int PARTICLES3D_COUNT	= 5;
}
