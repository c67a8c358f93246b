/*
 * Orientation record layout shared with the bike and crash tables: eleven offsets, a stride of 11,
 * and twelve named orientations 0–11.
 */
package game3d.physics.ragdoll;

public interface RagdollOrientations {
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

    int RAGDOLLORIENTATIONS_STRIDE = 11;
    int RAGDOLLORIENTATIONS_COUNT = 12;

    /**
     * Index 0 is MAIN, then hip and body, then a left/right pair for each limb segment, with head
     * last at 11.
     */
    int ORIENTATION_MAIN = 0;
    int ORIENTATION_HIP = 1;
    int ORIENTATION_BODY = 2;
    int ORIENTATION_LEFT_THIGH = 3;
    int ORIENTATION_RIGHT_THIGH = 4;
    int ORIENTATION_LEFT_SHANK = 5;
    int ORIENTATION_RIGHT_SHANK = 6;
    int ORIENTATION_LEFT_UPPERARM = 7;
    int ORIENTATION_RIGHT_UPPERARM = 8;
    int ORIENTATION_LEFT_HAND = 9;
    int ORIENTATION_RIGHT_HAND = 10;
    int ORIENTATION_HEAD = 11;
}
