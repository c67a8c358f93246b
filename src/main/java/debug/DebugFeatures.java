package debug;

/**
 * Debugging settings and features.
 *
 */
public interface DebugFeatures {
	boolean CHEATS_ENABLED = false;

	int CHEAT_TOUCH_TAPS = 21;
	int CHEAT_TOUCH_TIMEOUT = 1000;
	boolean CHEATS_TOUCH_ONLY = false;

	boolean CONSOLE = false;
	int CONSOLE_LINES = 5;

	/**
	 * Turn this off to disable ANY debugging code!
	 * (assertions, logging, dumps usw.)
	 */
	boolean ENABLED = false;

	int LOGLEVEL_ERROR = 0;
	int LOGLEVEL_WARNINGS = 1;
	int LOGLEVEL_DEFAULT = 2;
	int LOGLEVEL_VERBOSE = 3;

	/**
	 * Messages up to this level are logged; higher numbers are more verbose.
	 */
	int LOG_LEVEL = LOGLEVEL_VERBOSE;

	boolean DEBUG_MEMORY = false;

	/**
	 * Print profiling caps to console
	 */
	boolean PROFILE_ENABLED = false;

	/**
	 * Enable developer debugging tools
	 */
	boolean DEVELOPER = false;

	/**
	 * Picks an entry from Developers to choose per-developer settings.
	 */
	int DEVELOPER_NAME = Developers.MWESSELY;

	boolean REDRAW_AFTER_LOG = false;
	int SLEEP_TIME_AFTER_LOG = 0;
}
