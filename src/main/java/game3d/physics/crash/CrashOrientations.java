/*
 * Orientation record layout with eleven offsets that interleave origin and axis for each
 * coordinate, a stride of 11 and four records; index 0 is MAIN and the three bike orientations
 * follow at 1–3.
 */
package game3d.physics.crash;

public interface CrashOrientations {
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

    int CRASHORIENTATIONS_STRIDE = 11;
    int CRASHORIENTATIONS_COUNT = 4;

    int ORIENTATION_MAIN = 0;
    int ORIENTATION_BIKE = 1;
    int ORIENTATION_SUSPENSION_REAR = 2;
    int ORIENTATION_SUSPENSION_FRONT = 3;
}
