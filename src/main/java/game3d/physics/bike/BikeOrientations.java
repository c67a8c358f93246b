/*
 * Eleven field offsets that interleave origin and axis for each coordinate, followed by length,
 * parent and three local values, with a stride of 11, a count of 3 and three named orientation
 * indices.
 */
package game3d.physics.bike;

public interface BikeOrientations {
    int ORIGIN_X = 0;
    int AXIS_X = 1;
    int ORIGIN_Y = 2;
    int AXIS_Y = 3;
    int ORIGIN_Z = 4;
    int AXIS_Z = 5;

    int LENGTH = 6;

    int PARENT = 7;

    int LOCAL_X = 8;
    int LOCAL_Y = 9;
    int LOCAL_Z = 10;

    int BIKEORIENTATIONS_STRIDE = 11;
    int BIKEORIENTATIONS_COUNT = 3;

    int ORIENTATION_BIKE = 0;
    int ORIENTATION_SUSPENSION_REAR = 1;
    int ORIENTATION_SUSPENSION_FRONT = 2;
}
