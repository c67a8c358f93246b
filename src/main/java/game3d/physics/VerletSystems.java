/*
 * Slot offsets 0–17 of a Verlet system record, filled exactly by the stride of 18. Ids for the
 * bike, crash and ragdoll systems are counted by VERLETSYSTEMS_COUNT.
 */
package game3d.physics;

public interface VerletSystems
{
	int PARTS = 0;
	int ORIGIN = 1;
	int STICKS = 2;
	int ORIENTATIONS = 3;
	int GEOMETRIES = 4;
	int GRAVITY = 5;
	int FRICTION = 6;
	int ITERATIONS = 7;
	int RESTINGTHRESHOLD = 8;
	int RESTINGFRAMETHRESHOLD = 9;
	int FLAGS = 10;
	int DEFAULTSKIN = 11;
	int VPARTS = 12;
	int AXIS_CONSTRAINTS = 13;
	int PLANE_SEPARATIONS = 14;
	int PLANE_CONSTRAINTS = 15;
	int REACHCONES = 16;
	int ANIMATIONS = 17;

	int VERLETSYSTEMS_STRIDE = 18;

	int SYSTEM_BIKE=0;
	int SYSTEM_CRASH=1;
	int SYSTEM_RAGDOLL=2;
	int VERLETSYSTEMS_COUNT=3;
}
