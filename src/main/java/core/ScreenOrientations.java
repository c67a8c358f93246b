/*
 * Defines integer codes for screen rotation in quarter turns, with zero meaning no orientation.
 */
package core;

/**
 * Provides screen orientations constants.
 *
 */
public interface ScreenOrientations {
	public final static int SCREEN_ORIENTATION_NONE =   0;
	public final static int SCREEN_ORIENTATION_0    =   1;
	public final static int SCREEN_ORIENTATION_90   =   2;
	public final static int SCREEN_ORIENTATION_180  =   3;
	public final static int SCREEN_ORIENTATION_270  =   4;
	/**
	 * Four rotations plus the none code, so valid codes run 0 to 4.
	 */
	final static int SCREEN_ORIENTATIONS_COUNT = (4 + 1);
}
