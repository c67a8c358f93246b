package core;

import java.util.Hashtable;

/**
 * Holder for temporary debug data.
 */
public class Temporaries {

	static final int MBOOSTER_MAX_INSTANCES = 0;

	private Temporaries() {
	}

	/**
	 * Resets all static data of the class.
	 */
	public static void globalStaticReset() {
		// Dropping the table allows its contents to be collected.
		debugInfo = null;
		debugInfo = null;
	}

	/**
	 * Debug check hook; does nothing.
	 *
	 */
	public static void debugCheck() {
	}

	/**
	 * Debug information table.
	 */
	public static Hashtable debugInfo = null;

}
