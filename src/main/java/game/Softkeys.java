/*
 * Softkey table constants. SOFTKEYS_TYPE to SOFTKEYS_VISIBLE_CONDITION are field offsets 0 to 4 in
 * a row of SOFTKEYS_STRIDE 5, and the SOFTKEY_ values 0 to 18 are the 19 row ids counted by
 * SOFTKEYS_COUNT.
 */
package game;

public interface Softkeys
{
	int SOFTKEYS_COUNT = 19;

	int SOFTKEYS_STRIDE = 5;

	int SOFTKEYS_TYPE = 0;

	int SOFTKEYS_IMAGE = 1;

	int SOFTKEYS_TEXT = 2;

	int SOFTKEYS_ACTION = 3;

	int SOFTKEYS_VISIBLE_CONDITION = 4;

	int SOFTKEY_SELECT = 0;

	int SOFTKEY_SELECT_CHARACTER_BIKE = 1;

	int SOFTKEY_BACK = 2;

	int SOFTKEY_BACK_TO_STAGE = 3;

	int SOFTKEY_BACK_TO_GAME = 4;

	int SOFTKEY_RESUME = 5;

	int SOFTKEY_START_GAME = 6;

	int SOFTKEY_CONTINUE = 7;

	int SOFTKEY_CONTINUE_SPLASH = 8;

	int SOFTKEY_CHECK_AWARDS = 9;

	int SOFTKEY_EXIT = 10;

	int SOFTKEY_YES = 11;

	int SOFTKEY_NO = 12;

	int SOFTKEY_YES_RESET_GAME = 13;

	int SOFTKEY_YES_REALLY_EXIT_PLEASE = 14;

	int SOFTKEY_SELECT_LANGUAGE = 15;

	int SOFTKEY_SOUND_YES = 16;

	int SOFTKEY_SOUND_NO = 17;

	int SOFTKEY_BUY_GAME = 18;

	/**
	 * All six savegame softkeys equal -1, outside the row range 0 to 18, so a comparison against
	 * one of them also matches the other five.
	 */
	int SOFTKEY_SAVEGAME_DELETE = -1;

	int SOFTKEY_SAVEGAME_LOAD_RETRY = -1;

	int SOFTKEY_SAVEGAME_LOAD_SKIP = -1;

	int SOFTKEY_SAVEGAME_SAVE_RETRY = -1;

	int SOFTKEY_SAVEGAME_SAVE_SKIP = -1;

	int SOFTKEY_SAVEGAME_CONTINUE = -1;
}
