/*
 * Six field offsets for a plane record (three plane components, distance, strength and
 * restriction), a stride of 6 and a count of 1.
 */
package game3d.physics.bike;

public interface BikePlaneConstraints {
    int PLANE_X = 0;
    int PLANE_Y = 1;
    int PLANE_Z = 2;
    int PLANE_DIST = 3;
    int PLANE_STRENGTH = 4;
    int PARTS_RESTRICT = 5;

    int BIKEPLANECONSTRAINTS_STRIDE = 6;
    int BIKEPLANECONSTRAINTS_COUNT = 1;
}
