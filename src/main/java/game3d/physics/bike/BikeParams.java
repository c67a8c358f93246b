/*
 * Six field offsets per bike parameter record, a stride of 6, and four bike indices 0–3 that match
 * the count.
 */
package game3d.physics.bike;

public interface BikeParams {
    int DESC = 0;
    int SKIN = 1;
    int GHOST = 2;
    int ACCELERATION = 3;
    int SPEED = 4;
    int HANDLING = 5;

    int BIKEPARAMS_STRIDE = 6;
    int BIKEPARAMS_COUNT = 4;

    int BIKE_01 = 0;
    int BIKE_02 = 1;
    int BIKE_03 = 2;
    int BIKE_04 = 3;
}
