/*
 * Five field offsets per virtual part record (the part, its type and three anchors), a stride of
 * 5, and two named records that match the count.
 */
package game3d.physics.bike;

public interface BikeVirtualParts {
    int PART = 0;
    int TYPE = 1;
    int ANCHOR_0 = 2;
    int ANCHOR_1 = 3;
    int ANCHOR_2 = 4;

    int BIKEVIRTUALPARTS_STRIDE = 5;
    int BIKEVIRTUALPARTS_COUNT = 2;

    int VPART_BIKE_ANCHOR = 0;
    int VPART_SUSPENSION_REAR_ANCHOR = 1;
}
