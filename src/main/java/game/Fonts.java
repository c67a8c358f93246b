/*
 * Declares the per-font property layout of six slots, the IDs of 13 fonts named for menus, text,
 * splash, in-game overlays, soft keys and loading, and a set of menu colors.
 */
package game;

/**
 * This class contains the data fields of the property lines.
 */
public interface Fonts {



    /**
     * Equals the number of font IDs, which run from 0 to 12.
     */
    public static final int FONTS_COUNT              = 13;

    public static final int FONTS_METRICS            = 0; // short[][]
    public static final int FONTS_IMAGE              = 1; // int[]
    public static final int FONTS_FACE               = 2; // short[]
    public static final int FONTS_SIZE               = 3; // short[]
    public static final int FONTS_STYLE              = 4; // short[]
    public static final int FONTS_COLOR              = 5; // int[]

    /**
     * Six, matching offsets 0 to 5; a record-major table of all fonts would need FONTS_COUNT *
     * FONTS_STRIDE = 13 * 6 = 78 slots.
     */
    public static final int FONTS_STRIDE             = 6;

    // Property Lines for the fonts
    public static final int FONT_MENU_CAPTION                = 0;
    public static final int FONT_MENU_ITEMS_NORMAL           = 1;
    public static final int FONT_MENU_ITEMS_SELECTED         = 2;
    public static final int FONT_MENU_ITEMS_DISABLED         = 3;

    public static final int FONT_TEXT                       = 4;
    public static final int FONT_TEXT_SELECTED              = 5;
    public static final int FONT_SPLASH                     = 6;
    public static final int FONT_INGAME                     = 7;
    public static final int FONT_INGAME_ACHIEVEMENT         = 8;
    public static final int FONT_INGAME_TRICK_HINT          = 9;
    public static final int FONT_INGAME_DISABLED            = 10;
    public static final int FONT_SOFTKEYS                   = 11;
    public static final int FONT_LOADING                    = 12;


    // Menu Colors
    public static final int MENU_COLOR_CAPTION       = 0xFFFFFFFF;
    /**
     * Like the caption color above, every menu color has 0xFF as its top byte; CAPTION, SOFTKEYS
     * and TEXT all share the value 0xFFFFFFFF.
     */
    public static final int MENU_COLOR_DISABLED      = 0xFF606060;
    public static final int MENU_COLOR_SOFTKEYS      = 0xFFFFFFFF;
    public static final int MENU_COLOR_TEXT          = 0xFFFFFFFF;
    public static final int MENU_COLOR_SELECTED      = 0xFFFF0000;


}
