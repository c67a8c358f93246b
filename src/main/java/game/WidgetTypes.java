/*
 * Widget type table constants. The first group gives the 27 field offsets 0 to 26 of a row of
 * WIDGETTYPES_STRIDE, and the _TYPE group gives the type row ids 0 to 56, matching
 * WIDGETTYPES_COUNT of 57. The two groups overlap in value: TYPE and SPLASH_CONTAINER_TYPE are
 * both 0, so the meaning depends on whether the number indexes a field or a row.
 */
package game;

public interface WidgetTypes
{
	int WIDGETTYPES_COUNT = 57;

	int WIDGETTYPES_STRIDE = 27;

	/**
	 * TYPE and IMAGE reuse names that VisualOptions and Sprites define with other values (2 and
	 * 0), so a class implementing more than one of these interfaces must qualify them.
	 */
	int TYPE = 0;

	int FONT = 1;

	int TEXT = 2;

	int IMAGE = 3;

	int LAYOUT = 4;

	int ANCHOR = 5;

	int ALIGN = 6;

	int SELECTABLE = 7;

	int REMEMBERABLE = 8;

	int ENABLED = 9;

	int VISIBLE = 10;

	int ACTIVATE = 11;

	int DEACTIVATE = 12;

	int CLICK = 13;

	int SCROLLABLE = 14;

	int SPACING_X = 15;

	int SPACING_Y = 16;

	int IS_LIST_ITEM = 17;

	int FIXED_WIDTH = 18;

	int FIXED_HEIGHT = 19;

	int COLOR = 20;

	int FILL = 21;

	int ABS_X = 22;

	int ABS_Y = 23;

	int ABS_POS_TYPE = 24;

	/**
	 * CONTENT_TYPE is 26 and SIZE_FLAGS is 25, so the declaration order is not the offset order;
	 * the last offset in a row is 26, one below the stride.
	 */
	int CONTENT_TYPE = 26;

	int SIZE_FLAGS = 25;

	int SPLASH_CONTAINER_TYPE = 0;

	int SPLASH_TYPE = 1;

	int SPLASH_TEXT_TYPE = 2;

	int SPLASH_TEXT_CONTAINER_TYPE = 3;

	int BLANK_CONTAINER_TYPE = 4;

	int CAPTION_TYPE = 5;

	int CAPTION_UNDERLINED_TYPE = 6;

	int CAPTION_UNDERLINE_TYPE = 7;

	int CAPTION_MAIN_TYPE = 8;

	int CAPTION_CONTAINER_TYPE = 9;

	int CAPTION_CONTAINER_NOJB_TYPE = 10;

	/**
	 * SCROLL_AREA_TYPE is 12 and SOFTKEY_AREA_TYPE is 11, again out of declaration order; the
	 * values, not the line order, decide the ids.
	 */
	int SCROLL_AREA_TYPE = 12;

	int SOFTKEY_AREA_TYPE = 11;

	int SOFTKEY_POSITIVE_TYPE = 13;

	int SOFTKEY_NEGATIVE_TYPE = 14;

	int TEXT_BOX_TYPE = 15;

	int TEXT_BOX_LEFT_TOP_TYPE = 16;

	int TEXT_BOX_BOTTOM_TYPE = 17;

	int TEXT_BOX_BOTTOM_DIMMED_TYPE = 18;

	int CONTAINER_TYPE = 19;

	int AWARD_CONTAINER_TYPE = 20;

	int ITEM_CONTAINER_TYPE = 21;

	int BUTTON_CONTAINER_TYPE = 22;

	int ITEM_TYPE = 23;

	int ITEM_IMAGE_TYPE = 24;

	int ITEM_MISSION_TYPE = 25;

	int ITEM_MISSION_CONTENT_TYPE = 26;

	int ITEM_BACK_TYPE = 27;

	int ITEM_TEXT_TYPE = 28;

	int INGAME_SCORE_TYPE = 29;

	int INGAME_TRICK_TYPE = 30;

	int INGAME_TRICK_HINT_TYPE = 31;

	int INGAME_ACHIEVEMENT_TYPE = 32;

	int ITEM_ICON_TYPE = 33;

	int ITEM_ICON_BACK_TYPE = 34;

	int ITEM_TEXT_BACK_TYPE = 35;

	int ITEM_DEBUG_FPS_TYPE = 36;

	int ITEM_DEBUG_MEMORY_TYPE = 37;

	int MENU_LIST_CONTAINER_TYPE = 38;

	int LIST_ITEM_TYPE = 39;

	int ITEM_TEXT_LEFT_TYPE = 40;

	int ITEM_TEXT_RIGHT_TYPE = 41;

	int ITEM_TEXT_HCENTER_TYPE = 42;

	int ITEM_IMAGE_LEFT_TOP_TYPE = 43;

	int ITEM_IMAGE_CENTER_TYPE = 44;

	int ITEM_IMAGE_CENTER_TOP_TYPE = 45;

	int ITEM_TEXT_LEFT_VCENTER_TYPE = 46;

	int ITEM_IMAGE_RIGHT_TYPE = 47;

	int ITEM_IMAGE_LEFT_TYPE = 48;

	int ITEM_MEDAL_LIMIT_TYPE = 49;

	int ITEM_TRICK_INFO_TYPE = 50;

	int ITEM_CONTAINER_MEDAL_LIMIT_TYPE = 51;

	int IM_BASE_CONTAINER_TYPE = 52;

	int IM_BASE_LEFT_CONTAINER_TYPE = 53;

	int IM_BASE_RIGHT_CONTAINER_TYPE = 54;

	int IM_CONTAINER_TYPE = 55;

	int IM_HINT_TYPE = 56;

	/**
	 * These three ids are -1, below the row range 0 to 56, so none of them indexes a row of this
	 * table.
	 */
	int ITEM_ICON_JUKEBOX_TYPE = -1;

	int ITEM_TRICKBOOK_TILED_TYPE = -1;

	int ITEM_CONTAINER_TRICKBOOK_TILED_TYPE = -1;
}
