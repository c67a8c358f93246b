/*
 * Same six-offset plane record as the bike version, but the count is zero, so the table declares
 * no records.
 */
package game3d.physics.ragdoll;

public interface RagdollPlaneConstraints {
    int PLANE_X = 0;
    int PLANE_Y = 1;
    int PLANE_Z = 2;
    int PLANE_DIST = 3;
    int PLANE_STRENGTH = 4;
    int PARTS_RESTRICT = 5;

    int RAGDOLLPLANECONSTRAINTS_STRIDE = 6;
    int RAGDOLLPLANECONSTRAINTS_COUNT = 0;
}
