package render3d;

import core.Point3D;

/**
 * Each live particle takes PARTICLEINFO_STRIDE ints in the buffer returned by brptr_enumerate.
 */
public interface IParticleSystem3D 
{
	// particle buffer entry
	int
		PARTICLEINFO_PARTICLE	= 0x00,
		PARTICLEINFO_SIZE		= 0x01,
		PARTICLEINFO_PX			= 0x02,
		PARTICLEINFO_PY			= 0x03,
		PARTICLEINFO_PZ			= 0x04,
		PARTICLEINFO_BLEND		= 0x05,
		PARTICLEINFO_SRCTRN		= 0x06,
		PARTICLEINFO_STRIDE		= 0x07;
	
	/**
	 * Adds a new particle to the system.
	 * 
	 * @param particle ID of the particle definition to spawn.
	 * @param position the position to spawn the particle at.
	 */
	void addParticle( int particle, Point3D position );
	
	/**
	 * Adds a new particle to the system.
	 * 
	 * @param particle ID of the particle definition to spawn.
	 * @param position the position to spawn the particle at.
	 * @param dir the direction of the spawned particle.
	 */
	void addParticle( int particle, Point3D position, Point3D dir );
	
	/**
	 * Adds a new particle to the system.
	 * 
	 * @param particle ID of the particle definition to spawn.
	 * @param x the X position to spawn the particle at.
	 * @param y the Y position to spawn the particle at.
	 * @param z the Z position to spawn the particle at.
	 */
	void addParticle( int particle, int x, int y, int z );

	/**
	 * @return the particle definitions attached to this system.
	 */
	int[] getParticleDefinitions();

	/**
	 * @return the maximum count number that can be alive for the system.
	 */
	int getMaxParticles();
	
	/**
	 * Call before brptr_enumerate to start a new pass over the live particles.
	 */
	void resetEnumeration();
	
	/**
	 * @return pointer to the live data of the system.
	 */
	int[] brptr_enumerate();
	
	/**
	 * Updates all particles in the system.
	 */
	void tick();
	
	/**
	 * Resets the system.
	 */
	void reset();

	/**
	 * Sets the velocity factor for particles fired off as bullets. 
	 * @param factor the bullet velocity factor.
	 */
	void setBulletFactor( int factor );
}
