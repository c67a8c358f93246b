/*
 * Constants for touchscreen UI records of 9 ints, whose named field offsets are 0 and 3 to 8, plus
 * press and release state flags, mode bits and spacing.
 */
package game;

public interface ITouchscreenUI {
	public static final int ITOUCHSCREENUI_COUNT = 0;
	public static final int ITOUCHSCREENUI_STRIDE = 9;
	
	// TouchScreenUI_State flags
	public static final int	TSUIS_ACTION_PRESS = 1;
	public static final int TSUIS_ACTION_RELEASE = 2;
	
	public static final int TSUIS_MODE = 0;
	public static final int TSUIS_ALIGN = 4;
	public static final int TSUIS_VISIBLE = 3;
	public static final int TSUIS_IMAGE = 5;
	public static final int TSUIS_GRID_OFFSET_X = 6;
	public static final int TSUIS_GRID_OFFSET_Y = 7;
	public static final int TSUIS_STATE = 8;
	
	/**
	 * Mode values are distinct powers of two, so they can be OR-ed into one mask and tested with a
	 * bitwise AND.
	 */
	public static final int TSUI_MODE_GAME				= 0x00000001;
	public static final int TSUI_MODE_GAME_ACC			= 0x00000002;
	public static final int TSUI_MODE_REPLAY			= 0x00000004;
	public static final int TSUI_MODE_FINISHED			= 0x00000008;
	public static final int TSUI_MODE_MENU				= 0x00000010;
	public static final int TSUI_MODE_MOUSE				= 0x00000020;
	
	public static final int TSUI_SPACING				= 8;
}
