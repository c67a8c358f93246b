/*
 * In-game touch button table. The TSUIS_ constants are field offsets 0 to 8 in a row of stride 9,
 * and the BUTTON_ ids 0 to 4 fill TOUCHSCREENGAMEUI_COUNT of 5, while BUTTON_JUKEBOX is -1, below
 * that range.
 */
package game;

public interface TouchscreenGameUI
{
	int TOUCHSCREENGAMEUI_COUNT = 5;

	int TOUCHSCREENGAMEUI_STRIDE = 9;

	int TSUIS_MODE = 0;

	int TSUIS_ACTION_PRESS = 1;

	int TSUIS_ACTION_RELEASE = 2;

	int TSUIS_VISIBLE = 3;

	int TSUIS_ALIGN = 4;

	int TSUIS_IMAGE = 5;

	int TSUIS_GRID_OFFSET_X = 6;

	int TSUIS_GRID_OFFSET_Y = 7;

	int TSUIS_STATE = 8;

	// button indices
	int BUTTON_LEFT = 0;

	int BUTTON_RIGHT = 1;

	int BUTTON_BRAKE = 2;

	int BUTTON_BRAKE_ACC = 3;

	int BUTTON_PAUSE = 4;

	int BUTTON_JUKEBOX = -1;
}
