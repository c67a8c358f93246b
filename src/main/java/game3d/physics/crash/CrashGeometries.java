/*
 * Same layout as the bike geometry table: three field offsets, a stride of 3, and five named
 * geometry indices 0–4.
 */
package game3d.physics.crash;

public interface CrashGeometries {
    int OBJECT = 0;
    int ORIGIN = 1;
    int ORIENTATION = 2;

    int CRASHGEOMETRIES_STRIDE = 3;
    int CRASHGEOMETRIES_COUNT = 5;

    int GEOM_BIKE = 0;
    int GEOM_WHEEL_REAR = 1;
    int GEOM_WHEEL_FRONT = 2;
    int GEOM_SUSPENSION_REAR = 3;
    int GEOM_SUSPENSION_FRONT = 4;
}
