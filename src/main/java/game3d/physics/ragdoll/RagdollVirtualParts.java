/*
 * Five offsets per virtual part, a stride of 5, and five named virtual parts 0–4 that match the
 * count; each record holds three anchor slots.
 */
package game3d.physics.ragdoll;

public interface RagdollVirtualParts {
    int PART = 0;
    int TYPE = 1;
    int ANCHOR_0 = 2;
    int ANCHOR_1 = 3;
    int ANCHOR_2 = 4;

    int RAGDOLLVIRTUALPARTS_STRIDE = 5;
    int RAGDOLLVIRTUALPARTS_COUNT = 5;

    int VPART_ORIGIN = 0;
    int VPART_AXIS = 1;
    int VPART_NECK = 2;
    int VPART_PELVIS = 3;
    int VPART_SPINE = 4;
}
