/*
 * Slot indices 0–6 for bike system info; IBIKESYSTEMINFO_COUNT gives the size, 7.
 */
package game3d.physics;

public interface IBikeSystemInfo
{
	int BIKE_HANDLE = 0;
	int REAR_TANGENT_X = 1;
	int REAR_TANGENT_Y = 2;
	int REAR_GROUNDED = 3;
	int FRONT_GROUNDED = 4;
	int WHEEL_DECELERATION = 5;
	int OFFSET_Z = 6;
	int IBIKESYSTEMINFO_COUNT = 7;
}
