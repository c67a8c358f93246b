/*
 * Assigns integer IDs to game actions: starting, pausing and restarting a mission, replays and
 * demos, menu transitions, award screens, the jukebox, cheats and savegame handling. The values
 * run from 25 to 70, and each number is used once. A new action can take 71 without clashing with
 * any ID here.
 */
package game;

/**
 * Action IDs of the game
 */
public interface GameActions {
    /** missions */
    public static final int ACTION_PREPARE_MISSION              = 26;

    /**
     * START_GAME (25) is lower than PREPARE_MISSION (26) above it; declaration order is not
     * numeric order here, nor for DEMO (28) and REPLAY (27).
     */
    public static final int ACTION_START_GAME                   = 25;
    public static final int ACTION_START_DEMO                   = 28;
    public static final int ACTION_START_REPLAY                 = 27;
    public static final int ACTION_START_BEST_REPLAY            = 29;
    public static final int ACTION_START_NEXT_EVENT             = 30;
    public static final int ACTION_PAUSE_GAME                   = 31;
    public static final int ACTION_RESUME_GAME                  = 32;
    public static final int ACTION_RESTART                      = 33;
    public static final int ACTION_EXIT_TO_MAINMENU             = 34;


    public static final int ACTION_ADVANCE_SPLASH               = 35;
    public static final int ACTION_EXIT                         = 36;


    public static final int ACTION_START_INTRO                  = 37;
    public static final int ACTION_ENTER_CHARACTER_BIKE_SELECTION = 38;
    public static final int ACTION_BACK_RESTART_INTRO           = 39;

    public static final int ACTION_ACTIVATE_STAGE               = 40;
    public static final int ACTION_BACK_TO_STAGE                = 41;
    public static final int ACTION_CHARACTER_BIKE_CHOSEN        = 42;
    public static final int ACTION_ENTER_TRICKBOOK              = 43;
    public static final int ACTION_TRICKBOOK_PREVIEW            = 44;

    public static final int ACTION_RESET_GAME                   = 45;
    public static final int ACTION_STOP_REPLAY                  = 46;
    public static final int ACTION_CHECK_AWARDS                 = 47;

    public static final int ACTION_ENTER_SKIN_AWARDED           = 48;
    public static final int ACTION_ENTER_BIKE_AWARDED           = 49;
    public static final int ACTION_ENTER_LOCATION_AWARDED       = 50;
    public static final int ACTION_ENTER_ACHIEVEMENT_AWARDED    = 51;

    public static final int ACTION_CLEANUP                      = 52;
    public static final int ACTION_ACHIEVEMENT_CLICKED          = 53;
    public static final int ACTION_INPUT_METHOD                 = 54;
    public static final int ACTION_OPEN_JUKEBOX                 = 55;
    public static final int ACTION_JUKEBOX_GAME                 = 56;
    public static final int ACTION_JUKEBOX_MENU                 = 57;
    public static final int ACTION_JUKEBOX_BUTTON_PRESSED       = 58;
    public static final int ACTION_JUKEBOX_CLOSED               = 59;
    /**
     * These cheat-related actions are separate from the CHEAT_ action IDs in Cheats; those values,
     * 0 to 13, do not overlap this 25 to 70 range.
     */
    public static final int ACTION_CHEAT_WIN                    = 60;
    public static final int ACTION_ADD_KUDOS                    = 61;
    public static final int ACTION_ADD_FANS                     = 62;
    public static final int ACTION_BUY_GAME                     = 63;
    public static final int ACTION_SAVEGAME_DELETE              = 64;
    public static final int ACTION_PREPARE_SAVEGAME_NEEDED_SIZE = 65;

    /**
     * The savegame result actions fill 66 to 70 and close the range; ACTION_SAVEGAME_SAVED at 70
     * is the highest value declared.
     */
    public static final int ACTION_SAVEGAME_DELETE_ACTIVE       = 66;
    public static final int ACTION_SAVEGAME_LOAD_RETRY          = 67;
    public static final int ACTION_SAVEGAME_SAVE_RETRY          = 68;
    public static final int ACTION_SAVEGAME_ERROR               = 69;
    public static final int ACTION_SAVEGAME_SAVED               = 70;




}
