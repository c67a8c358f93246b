/*
 * Integer constants for a menu table. MENUS_WIDGET through MENUS_FLAGS are field offsets 0 to 6
 * within a row, filling MENUS_STRIDE of 7 exactly. The MNU_ constants are menu ids below
 * MENUS_COUNT of 40, and the SPLASH_ constants take values from -1 to 2.
 */
package game;

public interface Menus
{
	int MENUS_COUNT = 40;

	int MENUS_STRIDE = 7;

	int MENUS_WIDGET = 0;

	int MENUS_OK = 1;

	int MENUS_BACK = 2;

	int MENUS_ENTER = 3;

	int MENUS_EXIT = 4;

	int MENUS_CREATE = 5;

	int MENUS_FLAGS = 6;

	int SPLASH_AUTOSAVE = -1;

	int SPLASH_DEVELOPER = 1;

	int SPLASH_GAME = 2;

	int SPLASH_RATING = -1;

	int SPLASH_PUBLISHER = 0;

	int MNU_MAIN  = 5;

	/**
	 * MNU_NATIVE_DIALOG_ACTIVE, the five ids after it, MNU_CHEATS and the last three all equal -1,
	 * which is below every row index 0 to 39, so a comparison against one of them also matches the
	 * others.
	 */
	int MNU_NATIVE_DIALOG_ACTIVE = -1;

	int MNU_NO_MEMORY_STICK_LOAD  = -1;

	int MNU_NO_MEMORY_STICK_SAVE  = -1;

	int MNU_SAVEGAME_WARNING  = -1;

	int MNU_SAVEGAME_CORRUPT  = -1;

	int MNU_SAVEGAME_DELETE_CONFIRM = -1;

	int MNU_SPLASH_SOUND  = 4;

	int MNU_LANGUAGE_SELECTION  = 3;

	int MNU_CHEATS = -1;

	int MNU_PROGRESS  = 6;

	int MNU_STATS  = 7;

	int MNU_ACHIEVEMENTS  = 8;

	int MNU_CHARACTER_BIKE_SELECTION  = 9;

	int MNU_BIKE_AWARDED  = 10;

	int MNU_SKIN_AWARDED  = 11;

	int MNU_LOCATION_AWARDED  = 12;

	int MNU_ACHIEVEMENT_AWARDED  = 13;

	int MNU_TRICK_AWARDED  = 14;

	int MNU_START_MISSION  = 15;

	int MNU_LOCATION_SELECTION  = 16;

	/**
	 * The eleven mission-selection ids 17 to 27 are not in STAGE_ order. Tutorial 0 maps to 17 and
	 * Warsaw 6 to 23 (offset 17), but London 1 maps to 19 (offset 18) and Germany 5 to 18 (offset
	 * 13), so no single offset maps a stage to its menu.
	 */
	int MNU_MISSION_SELECTION_TUTORIAL  = 17;

	int MNU_MISSION_SELECTION_GERMANY  = 18;

	int MNU_MISSION_SELECTION_LONDON  = 19;

	int MNU_MISSION_SELECTION_MEXICO  = 20;

	int MNU_MISSION_SELECTION_SPAIN  = 21;

	int MNU_MISSION_SELECTION_TEXAS  = 22;

	int MNU_MISSION_SELECTION_WARSAW  = 23;

	int MNU_MISSION_SELECTION_VEGAS  = 24;

	int MNU_MISSION_SELECTION_FOOTBALL  = 25;

	int MNU_MISSION_SELECTION_XFIGHTERS  = 26;

	int MNU_MISSION_SELECTION_RACES  = 27;

	int MNU_GAME  = 28;

	int MNU_CONFIRM_EXIT  = 29;

	int MNU_CONFIRM_RESET  = 30;

	int MNU_OPTIONS  = 31;

	int MNU_INPUT_METHOD  = 32;

	int MNU_TUTORIAL  = 33;

	int MNU_HELP  = 34;

	int MNU_TRICK_BOOK  = 35;

	int MNU_ABOUT  = 36;

	int MNU_PAUSE_GAME  = 37;

	int MNU_EVENT_STATS  = 38;

	int MNU_EVENT_FINISHED  = 39;

	int MNU_BUY_GAME = -1;

	int MNU_JUKEBOX_MENU = -1;

	int MNU_JUKEBOX_GAME = -1;
}
