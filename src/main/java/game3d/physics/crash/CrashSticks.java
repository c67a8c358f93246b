/*
 * Four field offsets per stick, a stride of 4, and a count of 28 sticks.
 */
package game3d.physics.crash;

public interface CrashSticks {
    int P0 = 0;
    int P1 = 1;
    int RL = 2;
    int STRENGTH = 3;

    int CRASHSTICKS_STRIDE = 4;
    int CRASHSTICKS_COUNT = 28;
}
