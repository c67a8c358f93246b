/*
 * Four field offsets per stick record, a stride of 4, and a count of six sticks.
 */
package game3d.physics.bike;

public interface BikeSticks {
    int P0 = 0;
    int P1 = 1;
    int RL = 2;
    int STRENGTH = 3;

    int BIKESTICKS_STRIDE = 4;
    int BIKESTICKS_COUNT = 6;
}
