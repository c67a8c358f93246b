/*
 * Four field offsets per stick, a stride of 4, and a count of sixteen sticks.
 */
package game3d.physics.ragdoll;

public interface RagdollSticks {
    int P0 = 0;
    int P1 = 1;
    int RL = 2;
    int STRENGTH = 3;

    int RAGDOLLSTICKS_STRIDE = 4;
    int RAGDOLLSTICKS_COUNT = 16;
}
