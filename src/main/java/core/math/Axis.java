/*
 * Names integer codes 0, 1 and 2 for the x, y and z axes.
 */
package core.math;

public interface Axis {
   int AXIS_X = 0;
   int AXIS_Y = 1;
   int AXIS_Z = 2;
}
