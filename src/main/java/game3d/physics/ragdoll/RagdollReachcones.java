/*
 * Four offsets per reach cone, a stride of 4, and nine cones; DEBUG_GEOM is -1, a negative value
 * unlike the offsets.
 */
package game3d.physics.ragdoll;

public interface RagdollReachcones {
    int PARENT = 0;
    int ORIGIN = 1;
    int AXIS = 2;
    int CONE = 3;

    int RAGDOLLREACHCONES_STRIDE = 4;
    int RAGDOLLREACHCONES_COUNT = 9;

    int DEBUG_GEOM = -1;
}
