/*
 * Five field offsets per part, a stride of 5, and fourteen part indices: eight numbered parts 0–7
 * followed by six bike parts 8–13.
 */
package game3d.physics.crash;

public interface CrashParts {
    int TRANSFORMS_X = 0;
    int TRANSFORMS_Y = 1;
    int TRANSFORMS_Z = 2;

    int FLAGS = 3;
    int INVMASS = 4;

    int CRASHPARTS_STRIDE = 5;

    int PART_0 = 0;
    int PART_1 = 1;
    int PART_2 = 2;
    int PART_3 = 3;
    int PART_4 = 4;
    int PART_5 = 5;
    int PART_6 = 6;
    int PART_7 = 7;

    /**
     * The bike parts keep the order used in BikeParts, shifted up by eight, so PART_WHEEL_REAR 5
     * becomes 13 here.
     */
    int PART_CRASH_BIKE_ANCHOR = 8;
    int PART_CRASH_HANDLE = 9;
    int PART_CRASH_ORIGIN = 10;
    int PART_CRASH_SUSPENSION_REAR_ANCHOR = 11;
    int PART_CRASH_WHEEL_FRONT = 12;
    int PART_CRASH_WHEEL_REAR = 13;

    int CRASHPARTS_COUNT = 14;
}
