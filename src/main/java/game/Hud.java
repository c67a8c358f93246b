/*
 * Constants for HUD records: four slot offsets (0 to 3) within a 4-int stride, HUD_COUNT of 2, a
 * score digit count, and portrait or landscape selectors.
 */
package game;

public interface Hud {
	public static final int HUD_COUNT = 2;

	public static final int HUD_OFFSET_TOP = 0;
	public static final int HUD_OFFSET_BOTTOM = 1;
	public static final int HUD_TRICK_INPUT = 2;
	public static final int HUD_TRICK_INPUT_HINT = 3;

	public static final int HUD_STRIDE = 4;
	public static final int HUD_SCORE_NUM_DIGITS = 8;

	public static final int HUD_PORTRAIT	= 0;
	public static final int HUD_LANDSCAPE	= 1;
}
