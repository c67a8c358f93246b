/*
 * Four field offsets for a plane separation record, a stride of 4, and a count of one record.
 */
package game3d.physics.bike;

public interface BikePlaneSeparations {
    int PLANE_ORIGIN = 0;
    int PLANE_AXIS = 1;
    int PLANE_DIST = 2;
    int PARTS_RESTRICT = 3;

    int BIKEPLANESEPARATIONS_STRIDE = 4;
    int BIKEPLANESEPARATIONS_COUNT = 1;
}
