/*
 * Holds static save-game state together with its error, content-type and description-index codes.
 * The private constructor means it is used only through static members. setActions records action
 * ids, internal_setData keeps the caller's two-dimensional byte array, and globalStaticReset puts
 * the data back to null and every counter and action id back to zero.
 */
package core.lanroro.psp;

public class PSPSaveData {

	public static final int SG_ERROR_NONE = 0;
	public static final int SG_ERROR_NO_SPACE = 1;
	public static final int SG_ERROR_NO_MEMSTICK_LOAD = 2;
	public static final int SG_ERROR_NO_MEMSTICK_SAVE = 3;
	public static final int SG_ERROR_DATA_CORRUPT = 4;
	public static final int SG_ERROR_UNKNOWN = 10;

	public static final int PSP_CONTENTINFO_TYPE_ICON = 0;
	public static final int PSP_CONTENTINFO_TYPE_ANIM = 1;
	public static final int PSP_CONTENTINFO_TYPE_BG = 2;
	public static final int PSP_CONTENTINFO_TYPE_SOUND = 3;
	/**
	 * Count of the four content-info types above, usable as an array size.
	 */
	public static final int PSP_CONTENTINFO_TYPE_COUNT = 4;

	public static final int PSP_CONTENTINFO_DESC_TITLE = 0;
	public static final int PSP_CONTENTINFO_DESC_TITLEID = 1;
	public static final int PSP_CONTENTINFO_DESC_USERID = 2;
	public static final int PSP_CONTENTINFO_DESC_SD_TITLE = 3;
	public static final int PSP_CONTENTINFO_DESC_DETAILS = 4;
	/**
	 * Count of the five description slots, indices 0 to 4.
	 */
	public static final int PSP_CONTENTINFO_DESC_COUNT = 5;

    private static int dbgTimeUtilityShown;
    private static int dbgMemoryNeeded;

    /**
     * Set only by internal_setData, which stores the caller's reference as is, and cleared by
     * globalStaticReset.
     */
    private static byte[][] sSaveData;

    private static int sMemoryNeededAction;
    private static int sMemoryDeletedAction;
    private static int sErrorAction;
    private static int sTriggerAction;

    private PSPSaveData() {}

    public static final void init(String pId) {
    }

    public static final void setParentalLevel(int pParentalLevel ) {
    }

    public static final void setContentDescription(int pContentID, String pDescription) {
    }

    public static final void setContentInfo(int pContentID, byte[] pData) {
    }

    public static final void reset() {
    }

    /**
     * The ids stay in static fields until globalStaticReset sets them to zero.
     */
    public static void setActions(int memoryNeeded, int memoryDeleted, int error, int trigger) {
    	sMemoryNeededAction = memoryNeeded;
    	sMemoryDeletedAction = memoryDeleted;
    	sErrorAction = error;
    }

    public static String getNeededMS() {
        return null;
    }

    public static final void save() {
    }

    public static final int listDelete() {
    	return 0;
    }

    public static final byte[][] internal_getData() {
		return null;
	}

    public static final void internal_setData(byte[][] pData) {
    	sSaveData = pData;
	}

    public static final int update() {
        return 0;
    }

    public static void globalStaticReset() {
    	sSaveData = null;
        // Chained assignment sets all four action ids to zero in one statement.
        sMemoryNeededAction = sMemoryDeletedAction = sErrorAction = sTriggerAction = 0;
        dbgTimeUtilityShown = dbgMemoryNeeded = 0;
    }
}
