/*
 * Per-part offsets for three transform components, flags and inverse mass, with a stride of 5 and
 * six named part indices.
 */
package game3d.physics.bike;

public interface BikeParts {
    int TRANSFORMS_X = 0;
    int TRANSFORMS_Y = 1;
    int TRANSFORMS_Z = 2;

    int FLAGS = 3;
    int INVMASS = 4;

    int BIKEPARTS_STRIDE = 5;

    int PART_BIKE_ANCHOR = 0;
    int PART_HANDLE = 1;
    int PART_ORIGIN = 2;
    int PART_SUSPENSION_REAR_ANCHOR = 3;
    int PART_WHEEL_FRONT = 4;
    int PART_WHEEL_REAR = 5;

    /**
     * This is one more than the highest part index, which is 5.
     */
    int BIKEPARTS_COUNT = 6;
}
