/*
 * Five offsets per virtual part, a stride of 5, and six records, with no record indices named.
 */
package game3d.physics.crash;

public interface CrashVirtualParts {
    int PART = 0;
    int TYPE = 1;
    int ANCHOR_0 = 2;
    int ANCHOR_1 = 3;
    int ANCHOR_2 = 4;

    int CRASHVIRTUALPARTS_STRIDE = 5;
    int CRASHVIRTUALPARTS_COUNT = 6;
}
