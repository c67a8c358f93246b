/*
 * Three field offsets per geometry record, a stride of 3, and five named geometry indices 0–4 that
 * match the count.
 */
package game3d.physics.bike;

public interface BikeGeometries {
    int OBJECT = 0;
    int ORIGIN = 1;
    int ORIENTATION = 2;

    int BIKEGEOMETRIES_STRIDE = 3;
    int BIKEGEOMETRIES_COUNT = 5;

    int GEOM_BIKE = 0;
    int GEOM_WHEEL_REAR = 1;
    int GEOM_WHEEL_FRONT = 2;
    int GEOM_SUSPENSION_REAR = 3;
    int GEOM_SUSPENSION_FRONT = 4;
}
