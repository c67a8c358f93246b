/*
 * Simulates the device's native layer in plain Java: each call either prints a message or updates
 * a small in-memory playlist model kept in static fields. The playlist model tracks a play state
 * and a current song index. expectNativeCalls and nativeCallsDone open and close a window, and
 * most methods print an error to stderr when called outside it. The warnings never throw, so the
 * call still runs. globalStaticReset returns every field to its starting value.
 */
package lanroro.iphone;

public class IPhoneNativeWrapper {

    //state
    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    /**
     * Holds one of the three STATE_ constants; as an uninitialised static int it starts at 0,
     * which is STATE_STOPPED.
     */
    private static int sState;

    /**
     * With only one song, sSong stays at 0: playlistNext wraps it back to 0 and playlistPrev
     * clamps it at 0.
     */
    private static final int NUM_SONGS = 1;
    private static int sSong;
    private static boolean mMediaAccessSupported = true;
    /**
     * True only between expectNativeCalls and nativeCallsDone; the assert below checks it.
     */
    private static boolean sNativeCallsGuarded = false;

    // asserts:
    private static void assertMediaAccessSupported () {
        if(!mMediaAccessSupported) {
            System.err.println("ILLEGAL MEDIA ACCESS!");
        }
    }

    private static void assertNativeCallsGuarded () {
        if(!sNativeCallsGuarded) {
            System.err.println("UNGUARDED NATIVE CALL!");
        }
    }

    public static void cleanup () {
        assertNativeCallsGuarded();
    }

    public static void disableIdleTimer (boolean disable) {
        System.out.println("Idle timer " + (disable ? "disabled" : "enabled"));
    }

    public static void expectNativeCalls () {
        sNativeCallsGuarded = true;
    }

    public static void nativeCallsDone () {
        sNativeCallsGuarded = false;
    }

    public static int getUIOrientation () {
        // Returns the same constant whatever the device state.
        return 2;
    }
    
    /**
     * Static state lasts as long as the class stays loaded, so this puts all four fields back to
     * their load-time values for a fresh run.
     */
    public static void globalStaticReset () {
        sState = STATE_STOPPED;
        sSong = 0;
        mMediaAccessSupported = true;
        sNativeCallsGuarded = false;
    }

    public static void handleStartup () {
        System.out.println("handle startup");
    }

    public static void initView () {}

    public static boolean isPlaylistFunctionalityAvailable () {
        return mMediaAccessSupported;
    }

    public static void openAppStore () {
        assertNativeCallsGuarded();
    }

    public static int playlistCount () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        return NUM_SONGS;
    }

    public static boolean playlistHasNext () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        return true;
    }

    public static boolean playlistHasPrev () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        return true;
    }

    /**
     * Checks media access but not the guard flag, so it may be called outside an expectNativeCalls
     * window.
     */
    public static void playlistInitialize () {
        assertMediaAccessSupported();
    }

    public static boolean playlistIsPaused () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        return sState == STATE_PAUSED;
    }

    public static boolean playlistIsPlaying () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        return sState == STATE_PLAYING;
    }

    public static void playlistNext () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        // Example with NUM_SONGS = 1: sSong goes 0 to 1, and 1 >= 1 sends it back to 0.
        ++sSong;
        if(sSong >= NUM_SONGS) {
            sSong = 0;
        }
    }

    public static void playlistOpen () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
    }

    public static void playlistPause () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        sState = STATE_PAUSED;
        System.out.println("playlist PAUSE");
    }

    public static void playlistPrev () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        --sSong;
        // Unlike playlistNext this clamps at the first song instead of wrapping to the last.
        if(sSong < 0) {
            sSong = 0;
        }
    }

    public static void playlistResume () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        // Only a paused playlist resumes; from stopped or playing the state is left as it is.
        if(sState == STATE_PAUSED) {
            sState = STATE_PLAYING;
            System.out.println("playlist RESUME");
        }
        else {
            System.out.println("playlist not paused - ignoring RESUME");
        }
    }

    public static void playlistStart () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        // Sets playing from any state, including paused, without checking the previous state.
        sState = STATE_PLAYING;
        System.out.println("playlist START");
    }

    public static void playlistStop () {
        assertNativeCallsGuarded();
        assertMediaAccessSupported();
        sState = STATE_STOPPED;
        System.out.println("playlist STOP");
    }

    public static void startupFinished () {
        System.out.println("startup finished");
    }
}
