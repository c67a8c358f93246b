package game;

public interface GameFeatures
{
    boolean DEBUG_ENABLED = false;
    boolean DEBUG_REPLAY = false;
    boolean DEBUG_HEIGHTMAP = false;

    // Development options
    boolean PROFILE_HEIGHTMAP = false;

    // Build flags as constants
    boolean PARTICLES_SUPPORTED = true;                 // Particle effects

    /**
     * Interface fields are compile-time constants and are copied into every class that reads them,
     * so changing any flag here means recompiling all users, not just this file.
     */
    boolean EXTERNALIZE_TEXTURES = true;                // Externalize textures atlas
    boolean MINIMIZE_TEXTURE_MEMORY = false;            // Minimize texture memory
    /**
     * Of the three resolution flags, only GFX_SIZE_XXL is set in this configuration.
     */
    boolean GFX_SIZE_XXXL = false;
    boolean GFX_SIZE_XXL = true;
    boolean GFX_SIZE_XL = false;                        // Default GFX resolution

    // PSP constants and settings
    int     PSP_PARENTAL_LEVEL = 2;
    int     PSP_REGION_SCEA = 1;                        // SCEA
    int     PSP_REGION_SCEE = 0;                        // SCEE
    /**
     * Selects the SCEE value (0); switch to PSP_REGION_SCEA for the other region.
     */
    int     PSP_REGION = PSP_REGION_SCEE;

    // Default build feature set configuration
    boolean FULL_VERSION = true;                        // Full version or light version
    boolean STEERING_GESTURE = true;                    // Steering using touch screens
    boolean STEERING_ANALOG = true;                     // Steering using analog pad
    boolean STEERING_DPAD = false;                      // Steering using DPAD
    /**
     * Keep false in release builds; the comment marks mouse steering as a debugging aid.
     */
    boolean STEERING_MOUSE = false;                     // Mouse joystick (debugging only)
    boolean STEERING_EXT_KEYS = false;                  // steering will be with lrud inputs from external keyboard
    boolean MENU_BACK_ITEMS = true;                     // Allow for menus to render an abstract back item on screen
    /**
     * Only meaningful when MENU_BACK_ITEMS is true; the LEFT and RIGHT flags each choose a corner
     * for the back item.
     */
    boolean MENU_BACK_ITEMS_LEFT = true;                // ..and to position this item in the bottom left corner of the screen?
    boolean MENU_BACK_ITEMS_RIGHT = false;              // ..and to position this item in the bottom right corner of the screen?
    boolean MENU_TRICKBOOK_TILED = false;
    boolean MENU_NO_SOFTKEYS = false;                   // Allow for menus to render no on-screen softkeys (e.g. iPad)
    boolean SPLASH_SKIPPABLE = true;                    // Allow fast-forward and exit for splash screens?
    boolean SPLASH_AUTOSAVE_ENABLED = false;            // Autosaving
    boolean SPLASH_DEVELOPER_ENABLED = true;            // Developer splash screen
    boolean SPLASH_PUBLISHER_ENABLED = true;            // Publisher splash screen
    boolean SPLASH_ESRB_RATING = false;                 // ESRB/PEGI rating
    boolean GHOST_ENABLED = true;                       // Running against a ghost
    boolean REPLAY_ENABLED = true;                      // Viewing replay?
    boolean IPHONE_PLAYLIST_SUPPORTED = false;          // Identifying iPod music
    boolean JUKEBOX_GRIDPOS_IPAD = false;               // Arranging the jukebox on a fixed grid?
    boolean IPHONE_SPLASH_SEQUENCE = false;             // Showing splash screens?
    boolean IPHONE_INHIBIT_IDLE_TIMER = false;          // iPhone SDK feature
    boolean MOTIFS_ENABLED = false;                     // Motifs

    boolean IPAD_BOTTOM_GESTURES = false;               // Position gestures area to the screen bottom (instead of top bar)?

    // Menu-background
    boolean BACKGROUND3D_NEEDS_CLEAR = true;            // Clear framebuffer before rendering background?
    
    // Game goodies setup
    boolean USE_BRANDING_DECALS = false;                // Display custom decals?
    boolean USE_REDBULL_BRAND = false;                  // Display redbull-branding?

    // Profile Constants
    int GESTURE_OVERLAY_WIDTH = 320;
    int GESTURE_OVERLAY_HEIGHT = 200;

    // Profile Key Bindings
    int KEY_TRICK_DOWN = 0x0008;
    /**
     * Each trick key is a distinct single bit (0x02, 0x04, 0x08, 0x10), so they can be OR-ed into
     * one mask and tested independently.
     */
    int KEY_TRICK_LEFT = 0x0010;
    int KEY_TRICK_RIGHT = 0x0004;
    int KEY_TRICK_UP = 0x0002;

    // Enable language-selection?
    boolean LANGUAGE_SELECTION_MENU = true;

    // Enable camera distance correction for different screen resolutions?
    int CAMERA_DISTANCE_CORRECTION = 0;

    // Game speed
    int GAME_SPEED = 1228;

    // Sound setup
    boolean SOUND_SINGLE_DRUMROLL = false;
    boolean SOUND_NO_TITLE_MUSIC = false;
    boolean SOUND_CONFIRMATION = false;
}
