/*
 * Part type flags, each a distinct bit, so they combine with bitwise OR.
 */
package game3d.physics;

public interface PartFlags
{
	int PART_TYPE_WHEEL_REAR = 0x01;
	int PART_TYPE_WHEEL_FRONT = 0x02;
	int PART_TYPE_GROUNDABLE = 0x04;
	int PART_TYPE_HEIGHT_PROJECTED = 0x08;

}
