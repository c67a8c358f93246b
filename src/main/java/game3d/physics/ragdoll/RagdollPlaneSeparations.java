/*
 * Four-offset plane separation layout with a stride of 4 and a count of zero records.
 */
package game3d.physics.ragdoll;

public interface RagdollPlaneSeparations {
    int PLANE_ORIGIN = 0;
    int PLANE_AXIS = 1;
    int PLANE_DIST = 2;
    int PARTS_RESTRICT = 3;

    int RAGDOLLPLANESEPARATIONS_STRIDE = 4;
    int RAGDOLLPLANESEPARATIONS_COUNT = 0;
}
