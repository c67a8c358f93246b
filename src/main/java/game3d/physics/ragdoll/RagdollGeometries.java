/*
 * Three field offsets per geometry, a stride of 3, and eleven body-part geometry indices.
 */
package game3d.physics.ragdoll;

public interface RagdollGeometries {
    int OBJECT = 0;
    int ORIGIN = 1;
    int ORIENTATION = 2;

    int RAGDOLLGEOMETRIES_STRIDE = 3;
    int RAGDOLLGEOMETRIES_COUNT = 11;

    int GEOM_TORSO = 0;
    int GEOM_HIP = 1;
    int GEOM_LEFT_THIGH = 2;
    int GEOM_RIGHT_THIGH = 3;
    int GEOM_LEFT_SHANK = 4;
    int GEOM_RIGHT_SHANK = 5;

    int GEOM_LEFT_UPPERARM = 6;
    int GEOM_RIGHT_UPPERARM = 7;

    int GEOM_LEFT_HAND = 8;
    int GEOM_RIGHT_HAND = 9;
    /**
     * HEAD is last at 10, so the count of 11 covers indices 0–10.
     */
    int GEOM_HEAD = 10;
}
