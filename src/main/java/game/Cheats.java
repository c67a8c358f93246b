/*
 * Declares the field layout of the cheat code table, with eight slots per cheat, and the action
 * IDs those cheats can trigger. The trailing comments give each field's array type, with four key
 * sequences per cheat stored as short[][].
 */
package game;

/**
 * This class contains the data fields of the cheat codes.
 */
public interface Cheats {



    /**
     * Matches the action IDs 0 to 13 below, which cover that range with no gaps.
     */
    public static final int CHEATS_COUNT        = 14;

    public static final int CHEATS_NAME         = 0; // String[]
    public static final int CHEATS_KEY_0        = 1; // short[][]
    public static final int CHEATS_KEY_1        = 2; // short[][]
    public static final int CHEATS_KEY_2        = 3; // short[][]
    public static final int CHEATS_KEY_3        = 4; // short[][]
    public static final int CHEATS_ACTION       = 5; // int[]
    public static final int CHEATS_ACTIVATE     = 6; // int[]
    public static final int CHEATS_DEACTIVATE   = 7; // int[]

    public static final int CHEATS_STRIDE       = 8;




    // action IDs
    public static final int CHEAT_SHOW_FPS                  = 0;
    public static final int CHEAT_ALL_MISSIONS				= 1;
    public static final int CHEAT_ALL_AWARDS	            = 2;
    /**
     * Values do not follow declaration order: ADD_FANS is 5 while SUB_KUDOS, declared after it, is
     * 4.
     */
    public static final int CHEAT_ADD_KUDOS                  = 3;
    public static final int CHEAT_ADD_FANS                  = 5;
    public static final int CHEAT_SUB_KUDOS                 = 4;
    public static final int CHEAT_SUB_FANS                  = 6;

    public static final int CHEAT_WIN_3                = 7;
    public static final int CHEAT_WIN_2                = 8;
    public static final int CHEAT_WIN_1                = 9;

    public static final int CHEAT_SHOW_MEMORY   = 10;
    public static final int CHEAT_GESTURES      = 11;
    public static final int CHEAT_NO_HUD      = 12;
    public static final int CHEAT_NO_UI         = 13;

    /**
     * Negative, so it lies outside the 0 to 13 range that CHEATS_COUNT covers.
     */
    public static final int CHEAT_SHOW_HEIGHTMAP            = -1;


}
