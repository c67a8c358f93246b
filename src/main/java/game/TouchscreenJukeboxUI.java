/*
 * Every constant here equals -1. The TSUIS_ names and BUTTON_PAUSE repeat names from
 * TouchscreenGameUI with other values, so a class implementing both interfaces must qualify them,
 * because a plain name would be an ambiguous reference in Java.
 */
package game;

public interface TouchscreenJukeboxUI
{
	int TOUCHSCREENJUKEBOXUI_COUNT = -1;

	int TOUCHSCREENJUKEBOXUI_STRIDE = -1;

	int BUTTON_NEXT = -1;

	int BUTTON_PREV = -1;

	int BUTTON_PLAY = -1;

	int BUTTON_PAUSE = -1;

	int BUTTON_STOP = -1;

	int BUTTON_CHOOSE = -1;

	int TSUI_GRID_SIZE_X = -1;

	int TSUI_GRID_SIZE_Y = -1;

	int TSUI_SPACING = -1;

	int TSUIS_MODE = -1;

	int TSUIS_ACTION_PRESS = -1;

	int TSUIS_ACTION_RELEASE = -1;

	int TSUIS_VISIBLE = -1;

	int TSUIS_ALIGN = -1;

	int TSUIS_IMAGE = -1;

	int TSUIS_GRID_OFFSET_X = -1;

	int TSUIS_GRID_OFFSET_Y = -1;

	int TSUIS_STATE = -1;
}
