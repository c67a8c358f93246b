package devices;

/**
 * Interface fields are implicitly public static final, and these are compile-time constants, so
 * classes that read them hold copied values and must be recompiled after any change here.
 */
public interface DeviceCaps {
    /**
     * Platform IDs must stay distinct, since each *_BASED flag below is true only when PLATFORM
     * equals its ID.
     */
    int PLATFORM_J2ME       = 0;
    int PLATFORM_BREW       = 1;
    int PLATFORM_IPHONE     = 2;
    int PLATFORM_WINMO      = 3;
    int PLATFORM_PSP        = 4;
    int PLATFORM_PC         = 5;
    int PLATFORM_ANDROID    = 6;
    int PLATFORM_NDS              = 7;

    /**
     * Selects the build target; with PLATFORM_ANDROID, PLATFORM_ANDROID_BASED is the only derived
     * platform flag that is true.
     */
    int PLATFORM = PLATFORM_ANDROID;

    boolean PLATFORM_EMULATE            = true;
    /**
     * A literal rather than a comparison with PLATFORM, so it does not follow a change of
     * PLATFORM.
     */
    boolean PLATFORM_IPHONE_BASED       = false;
    boolean PLATFORM_BREW_BASED         = PLATFORM == PLATFORM_BREW;
    boolean PLATFORM_PSP_BASED          = PLATFORM == PLATFORM_PSP;
    boolean PLATFORM_PC_BASED           = PLATFORM == PLATFORM_PC;
    boolean PLATFORM_ANDROID_BASED      = PLATFORM == PLATFORM_ANDROID;
    boolean PLATFORM_NDS_BASED                = PLATFORM == PLATFORM_NDS;


    // -------------------
    //      GAME
    // -------------------

    /** are we touchscreen based - to display soft keys */
    boolean TOUCHSCREEN_SUPPORTED   = true;

    /**
     * The values TOUCHSCREEN_TYPE is meant to take.
     */
    int TOUCHSCREEN_TYPE_NONE       = 0;
    int TOUCHSCREEN_TYPE_STYLUS     = 1;
    int TOUCHSCREEN_TYPE_THUMB      = 2;
    /** Type of the touchscreen (see TOUCHSCREEN_TYPE_*) */
    int TOUCHSCREEN_TYPE            = TOUCHSCREEN_TYPE_THUMB;
    int TOUCHSCREEN_DRAG_THRESHOLD  = 15;

    boolean KEY_MAPPING_CUSTOM      = true;
    /** do we have a trackball for select function? */
    boolean TRACKBALL_SUPPORTED     = false;

    boolean SENSOR_ACCELERATION_SUPPORTED = true;

    /**
     * Follows PLATFORM_PSP_BASED, so it is false for the current PLATFORM.
     */
    boolean SENSOR_PSP_JOYSTICK_SUPPORTED = PLATFORM_PSP_BASED;


    /** code indicating a back softkey */
    int SOFTKEY_BACK_CODE           = 0;
    boolean SOFTKEY_BACK_IGNORE_SECOND  = false;
    /** Handle soft keys when they are released */
    boolean SOFTKEY_HANDLE_ON_RELEASE   = false;
    /** Handle the back soft key when it is released */
    boolean SOFTKEY_BACK_HANDLE_ON_RELEASE = false;
    boolean SOFTKEY_CODES_ABSOLUTE      = false;

    boolean CANVAS_SUPPORTS_SOFTKEY_CODES = true;
    int SOFTKEY_PRESS_DELAY         = 3;

    boolean KEYS_MAP_GAME_ACTIONS   = true;


    int SOFTKEY_CLEAR_CODE          = -74;
    int SOFTKEY_POSITIVE_CODE       = -6;
    int SOFTKEY_NEGATIVE_CODE       = -7;




    // anchors of the soft key labels per screen rotation
    int SOFTKEY_NEGATIVE_ANCHOR_0   = 36;
    int SOFTKEY_POSITIVE_ANCHOR_0   = 40;
    int SOFTKEY_NEGATIVE_ANCHOR_90  = 36;
    int SOFTKEY_POSITIVE_ANCHOR_90  = 20;
    int SOFTKEY_NEGATIVE_ANCHOR_180 = 20;
    int SOFTKEY_POSITIVE_ANCHOR_180 = 24;
    int SOFTKEY_NEGATIVE_ANCHOR_270 = 24;
    int SOFTKEY_POSITIVE_ANCHOR_270 = 40;



    int BLACKBERRY_FORCE_ORIENTATION    = 0;
    boolean BREW_CHECK_ORIENTATION      = false;

    /** Call an external service to repaint between rendering frames */
    boolean CANVAS_CALL_SERVICE_REPAINT         = true;


    boolean OPENGL_ES_NEEDS_BUFFER_SWAP = false;

    boolean GRAPHICS_2D_ALPHA_SUPPORTED = false;


    // -------------------
    //      PLUMBING
    // -------------------

    // general, sound, screen, resources

    int RESPACK_COMPRESSION_THRESHOLD   = 1024;
    /** alignment of data in the resource pack */
    int RESPACK_CHUNKSIZE               = 1024;


    int RMS_MAX_STORES          = 5;
    boolean RMS_NEEDS_MULTIPLE_DELETES = false;
    boolean RMS_NEEDS_DELETE_BEFORE_WRITE   = false;
    /** Check the returned size of the RMS file (should be bigger or equal to the requested size) */
    boolean RMS_CHECK_ENABLED   = true;

    boolean CANVAS_PAINT_NOT_SYNCHRONIZED = false;


    // canvas (high level)
    int CANVAS_IMPLEMENTATION_MIDP10_NOSOFTKEYS         = 0;
    /**
     * Choices for CANVAS_IMPLEMENTATION below; the IDs must stay distinct.
     */
    int CANVAS_IMPLEMENTATION_MIDP10_DUMMYSOFTKEYS      = 1;
    int CANVAS_IMPLEMENTATION_MIDP20_DUMMYSOFTKEYS      = 2;
    int CANVAS_IMPLEMENTATION_MIDP10                    = 3;
    int CANVAS_IMPLEMENTATION_NOKIA                     = 4;
    int CANVAS_IMPLEMENTATION_MIDP20                    = 5;
    int CANVAS_IMPLEMENTATION_GAME                      = 6;
    int CANVAS_IMPLEMENTATION_BLACKBERRY                = 7;

    /**
     * Must be one of the CANVAS_IMPLEMENTATION_* IDs above; here the GAME variant, 6.
     */
    int CANVAS_IMPLEMENTATION           = CANVAS_IMPLEMENTATION_GAME;

    boolean CANVAS_MIDP10_COMMANDS_SWAP = false;
    boolean CANVAS_MIDP10_DUMMY_SOFTKEYS_USE_EMPTY_STRING = false;

    /** flush() has to be called after paint() */
    boolean CANVAS_FLUSHABLE            = true;
    /** do we need to suppress sizeChanged calls? */
    boolean CANVAS_SUPPRESS_SIZECHANGED    = false;

    /** use the backbuffer */
    boolean BACKBUFFER_ENABLED          = false;
    boolean IMAGES_UNOPTIMIZED          = false;
    boolean CANVAS_DO_FLUSH             = false;

    /**
     * Also feeds IMAGES_CANT_DISCARD, which is true when this is set or on PSP; with both false,
     * images may be discarded.
     */
    boolean CANVAS_GAME_NO_FLUSH       = false;


    // image loading
    boolean IMAGES_CANT_DISCARD         = CANVAS_GAME_NO_FLUSH || PLATFORM_PSP_BASED;


    boolean NOKIA_UI_SUPPORTED          = false;

    // ------------------------------

    boolean CANVAS_NEEDS_COMMANDS       = false;
    boolean CANVAS_MULTITAP_SUPPORTED   = false;
    boolean CANVAS_MULTITAP_SIMULATED   = false;
    boolean KEYS_FORCE_SINGLE           = false;
    boolean CANVAS_DELAY_FULLSCREEN     = false;
    boolean IMAGE_PNG_TRANSPARENCY_SUPPORTED = true;


    boolean LANDSCAPE_ONLY              = false; // do we have a platform running landscape only
    boolean LANDSCAPE_CHOOSE_AUTOMATIC  = false;



    boolean MAINTHREAD_START_FROM_NATIVE    = false;

    /**
     * True only for PC or NDS builds, so false for the current PLATFORM.
     */
    boolean RMS_SINGLE_STORE            = PLATFORM_PC_BASED || PLATFORM_NDS_BASED;


    // sound
    int SOUND_IMPLEMENTATION_NONE               = 0;
    /**
     * Choices for SOUND_IMPLEMENTATION, from 0 for none up to 12; the IDs must stay distinct.
     */
    int SOUND_IMPLEMENTATION_MMAPI              = 1;
    int SOUND_IMPLEMENTATION_MMAPI_SINGLE       = 2;
    int SOUND_IMPLEMENTATION_SAMSUNG            = 3;
    int SOUND_IMPLEMENTATION_VSCL               = 4;
    int SOUND_IMPLEMENTATION_CJSP               = 5;
    int SOUND_IMPLEMENTATION_NOKIA              = 6;
    int SOUND_IMPLEMENTATION_SPRINT             = 7;
    int SOUND_IMPLEMENTATION_BENQ               = 8;
    int SOUND_IMPLEMENTATION_LG                 = 9;
    int SOUND_IMPLEMENTATION_PC                 = 10;
    int SOUND_IMPLEMENTATION_AVAUDIO            = 11;
    int SOUND_IMPLEMENTATION_ANDROID            = 12;

    /**
     * Must be one of the SOUND_IMPLEMENTATION_* IDs; set to the MMAPI variant, which does not
     * follow PLATFORM.
     */
    int SOUND_IMPLEMENTATION                    = SOUND_IMPLEMENTATION_MMAPI;

    boolean SOUND_SUPPORTED                     = true;
    boolean SOUND_IMPLEMENTATION_MMAPI_INIT_EARLY   = false; // used for mmapi only, prepare the player early
    boolean SOUND_MEDIATIME_SUPPORTED           = true;
    boolean SOUND_STOP_ON_INTERRUPT             = true;
    boolean SOUND_STOP_ON_STOP_PLAYER           = false;


    // platform requests
    boolean PLATFORMREQUEST_SUPPORTED           = true;
    boolean PLATFORMREQUEST_CANCEL_LAST         = false;
    boolean PLATFORMREQUEST_EXIT_ON_EXCEPTION   = false;
    boolean PLATFORMREQUEST_NULLCANVAS          = false;
    boolean PLATFORMREQUEST_NULLCANVAS_AFTER    = false;
    boolean PLATFORMREQUEST_STOPMUSIC_ONEXIT    = false;
    boolean PLATFORMREQUEST_STOP_ONEXIT         = true;




    /**
     * 533 wide by 320 high, so the fixed size is wider than it is tall.
     */
    int SCREEN_WIDTH                    = 533;
    int SCREEN_HEIGHT                   = 320;

    boolean SCREEN_SIZE_SPECIFIED       = true;

    /**
     * Both orientation values are 0, so comparing them cannot tell the two apart.
     */
    int SCREEN_ORIENTATION_LANDSCAPE    = 0;
    int SCREEN_ORIENTATION_LANDSCAPE2   = 0;


    /** set this to true to force a screensize that may be larger than the window the game is running in */
    boolean SCREEN_FORCE_SIZE           = false;

    boolean SCREEN_ORIENTATION_180_SUPPORTED            = false;
    boolean SCREEN_ORIENTATION_270_SUPPORTED            = false;
    boolean SCREEN_ORIENTATION_90_SUPPORTED             = false;


    /** landscape mode supported */
    boolean LANDSCAPE_SUPPORTED                         = false;
    /** buffer the backbuffer and rotate manually */
    boolean LANDSCAPE_BUFFER                            = false;
    /** buffered landscape mode needs correction */
    boolean LANDSCAPE_BUFFER_CORRECTION                 = false;
    boolean LANDSCAPE_DISABLE_BUFFER                    = false;
    /** use automatic rotation */
    boolean LANDSCAPE_AUTOMATIC                         = false;
    /** use manual landscape orientation */
    boolean LANDSCAPE_MANUAL                            = false;
    /** start with manual detection, used to force manual mode at startup */
    boolean LANDSCAPE_MANUAL_ON_STARTUP                 = LANDSCAPE_MANUAL && (PLATFORM_BREW_BASED || PLATFORM_ANDROID_BASED);


    /** use a value >0 to force the main thread to sleep each frame */
    int FRAME_YIELD_MIN                 = 0;

    boolean PAUSE_HANDLE_ISSHOWN        = false;

    boolean SUSPEND_WAIT_SUPPORTED      = true;

    boolean STARTUP_SHOW_HOURGLASS      = true;

    /**
     * Face, style and size each come as a large, medium and small value.
     */
    int FONT_FACE_LARGE     = 0;
    int FONT_FACE_MEDIUM    = 0;
    int FONT_FACE_SMALL     = 0;

    int FONT_STYLE_LARGE    = 1;
    int FONT_STYLE_MEDIUM   = 0;
    int FONT_STYLE_SMALL    = 0;


    int FONT_SIZE_LARGE      = 16;
    int FONT_SIZE_MEDIUM     = 0;
    int FONT_SIZE_SMALL      = 8;

    /** can we colorize a font by setting the color on the target object */
    boolean FONT_COLORIZABLE        = true;


    // J2ME
    int CLDC10                          = 0;
    /**
     * PROFILE takes one of these two IDs.
     */
    int CLDC11                          = 1;

    int PROFILE                         = CLDC11;



    /**
     * IDs rise with the version number, from 0 for 1.0 up to 3 for 3.0.
     */
    int MIDP_VERSION_10                 = 0;
    int MIDP_VERSION_20                 = 1;
    int MIDP_VERSION_21                 = 2;
    int MIDP_VERSION_30                 = 3;

    int MIDP_VERSION                    = MIDP_VERSION_20;
    boolean MIDP_VERSION_10_ONLY        = false;


    /** key filter applied for each key group */
    int KEYS_FILTER_0                   = 0;
    int KEYS_FILTER_1                   = 0;
    int KEYS_FILTER_2                   = 0;

    boolean KEYS_HANDLE_OK_BY_NAME      = false;


    /** KEYGROUPS: faster check for keys */
    int KEYS_GROUP_UP                   = 258;
    /**
     * Each group is a mask with exactly two bits set: UP 258 = 0x102 is bits 1 and 8, DOWN 16392 =
     * 0x4008 is bits 3 and 14, LEFT bits 4 and 10, RIGHT bits 2 and 12, FIRE bits 5 and 11. No bit
     * is shared, so a key bit belongs to at most one group.
     */
    int KEYS_GROUP_DOWN                 = 16392;
    int KEYS_GROUP_LEFT                 = 1040;
    int KEYS_GROUP_RIGHT                = 4100;
    int KEYS_GROUP_FIRE                 = 2080;

    boolean LOADING_NEEDS_ASYNC         = false;

    int WATCHDOG_GAP_MIN    = 0;
    int WATCHDOG_GAP_MAX    = 0;
    int WATCHDOG_GRANULARITY= 100;
    int WATCHDOG_TRESHOLD   = 0;

    int FRAME_RATE_TICKS        = 8;
    int FRAME_TIME_DESIRED      = 48;
    int FRAME_TIME_CONSTANT     = 0;

}
