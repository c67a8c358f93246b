/*
 * Named integer ids for user-interface widgets, grouped as in-game overlays, menus, splash, award,
 * text boxes and item layouts. The non-negative values cover 0 through 38 with each used once, so
 * a new widget can take 39 without clashing.
 */
package game;

public interface Widgets
{
	int INGAME_SCORE = 11;
	int INGAME_TRICK = 12;
	int INGAME_TRICK_HINT = 13;
	int INGAME_ACHIEVEMENT = 14;

	int MENU_MAIN_CAPTION = 21;
	int MENU_CAPTION = 20;
	int MENU_CONTAINER = 4;
	int MENU_CONTAINER_STATS_START = 18;
	int MENU_LIST_CONTAINER = 7;
	int MENU_IMAGE_ITEM = 23;
	int MENU_HELP_TRICK_ITEM = 31;
	/**
	 * Three menu constants hold -1, which is outside the 0–38 range, so they share a value and
	 * cannot be told apart by it.
	 */
	int MENU_TRICKBOOK_TILED_CONTAINER = -1;
	int MENU_LIST_ITEM = 30;
	int MENU_TRICKBOOK_ITEM = 32;
	int MENU_CONTAINER_NO_CAPTION = 5;
	int MENU_NOJB_CONTAINER = 6;
	int MENU_TRICKBOOK_TILED_NOJB_CONTAINER = -1;
	int MENU_LIST_NOJB_CONTAINER = 8;
	int MENU_ITEM_TRICKBOOK_TILE = -1;
	int MENU_ITEM = 22;
	int MENU_GAME_CONTAINER = 9;
	int MENU_ITEM_BACK = 25;
	int MENU_ITEM_MISSION = 24;
	int MENU_BLANK_CONTAINER = 10;

	int SPLASH = 1;
	int SPLASH_CONTAINER = 0;
	int SPLASH_MESSAGE = 2;
	int SPLASH_TEXT_CONTAINER = 3;

	int AWARD_CONTAINER = 17;

	int TEXT_BOX = 26;
	int TEXT_BOX_BOTTOM = 28;
	int TEXT_BOX_BOTTOM_DIMMED = 29;
	int TEXT_BOX_LEFT_TOP = 27;
	int TEXT_CONTAINER = 15;
	int TEXT_CONTAINER_NO_CAPTION = 16;

	int ITEM_IMAGE_CENTER = 33;
	int ITEM_IMAGE_CENTER_TOP = 34;
	int ITEM_MEDAL_LIMIT = 19;
	int ITEM_TRICK_INFO = 35;

	int IM_HINT = 38;
	int IM_ITEM_LEFT = 36;
	int IM_ITEM_RIGHT = 37;

	int WIDGETS_COUNT = 115;
	int WIDGETS_STRIDE = 5;
}
