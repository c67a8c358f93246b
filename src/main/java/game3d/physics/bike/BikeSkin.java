/*
 * Five skin slot indices 0–4 and their count; here front comes before rear, unlike the order in
 * BikeGeometries.
 */
package game3d.physics.bike;

public interface BikeSkin {
    int BIKE_SKIN_BIKE = 0;
    int BIKE_SKIN_WHEEL_FRONT = 1;
    int BIKE_SKIN_WHEEL_REAR = 2;
    int BIKE_SKIN_SUSPENSION_FRONT = 3;
    int BIKE_SKIN_SUSPENSION_REAR = 4;

    int BIKESKIN_COUNT = 5;
}
