/*
 * Four field offsets per character record, a stride of 4, and four character indices 0–3 that
 * match the count.
 */
package game3d.physics.ragdoll;

public interface CharacterParams {
    int SKIN = 0;
    int GHOST = 1;
    int NAME = 2;
    int SIGNATURE_MOVE = 3;

    int CHARACTERPARAMS_STRIDE = 4;
    int CHARACTERPARAMS_COUNT = 4;

    int CHARACTER_01 = 0;
    int CHARACTER_02 = 1;
    int CHARACTER_03 = 2;
    int CHARACTER_04 = 3;
}
