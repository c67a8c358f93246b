/*
 * Ten field offsets (0–9) per axis constraint record, the stride of 10, a count of 2, and two
 * named record indices.
 */
package game3d.physics.bike;

public interface BikeAxisConstraints {
    int P0 = 0;
    int P1 = 1;

    int AX = 2;
    int AY = 3;
    int AZ = 4;

    int NX = 5;
    int NY = 6;
    int NZ = 7;

    int MINLENGTH = 8;
    int MAXLENGTH = 9;

    /**
     * If records are packed back to back, MAXLENGTH of SUSPENSION_FRONT sits at 1*10+9 = 19.
     */
    int BIKEAXISCONSTRAINTS_STRIDE = 10;
    int BIKEAXISCONSTRAINTS_COUNT = 2;

    int SUSPENSION_REAR = 0;
    int SUSPENSION_FRONT = 1;
}
