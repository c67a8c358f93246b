/*
 * Eleven skin slot indices 0–10 and their count, using the same order and values as the ragdoll
 * geometry indices, so GEOM_HEAD and RAGDOLL_SKIN_HEAD are both 10.
 */
package game3d.physics.ragdoll;

public interface RagdollSkin {
    int RAGDOLL_SKIN_TORSO = 0;
    int RAGDOLL_SKIN_HIP = 1;
    int RAGDOLL_SKIN_LEFT_THIGH = 2;
    int RAGDOLL_SKIN_RIGHT_THIGH = 3;
    int RAGDOLL_SKIN_LEFT_SHANK = 4;
    int RAGDOLL_SKIN_RIGHT_SHANK = 5;
    int RAGDOLL_SKIN_LEFT_UPPERARM = 6;
    int RAGDOLL_SKIN_RIGHT_UPPERARM = 7;
    int RAGDOLL_SKIN_LEFT_HAND = 8;
    int RAGDOLL_SKIN_RIGHT_HAND = 9;
    int RAGDOLL_SKIN_HEAD = 10;

    int RAGDOLLSKIN_COUNT = 11;
}
