/*
 * Five field offsets per part, a stride of 5, and eighteen part indices that match the count.
 */
package game3d.physics.ragdoll;

public interface RagdollParts {
    int TRANSFORMS_X = 0;
    int TRANSFORMS_Y = 1;
    int TRANSFORMS_Z = 2;

    int FLAGS = 3;
    int INVMASS = 4;

    int RAGDOLLPARTS_STRIDE = 5;

    /**
     * Indices 1–15 run alphabetically by name, while RIGHT_HAND takes 0 out of that order; ORIGIN
     * and AXIS follow at 16 and 17.
     */
    int PART_RIGHT_HAND = 0;
    int PART_HEAD = 1;
    int PART_LEFT_ELLBOW = 2;
    int PART_LEFT_FOOT = 3;
    int PART_LEFT_HAND = 4;
    int PART_LEFT_HIP = 5;
    int PART_LEFT_KNEE = 6;
    int PART_LEFT_SHOULDER = 7;
    int PART_NECK = 8;
    int PART_PELVIS = 9;
    int PART_RIGHT_ELLBOW = 10;
    int PART_RIGHT_FOOT = 11;
    int PART_RIGHT_HIP = 12;
    int PART_RIGHT_KNEE = 13;
    int PART_RIGHT_SHOULDER = 14;
    int PART_SPINE = 15;
    int PART_ORIGIN = 16;
    int PART_AXIS = 17;

    int RAGDOLLPARTS_COUNT = 18;
}
