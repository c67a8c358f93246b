package menu;

public interface IMenus
{
	static final int IMENUS_COUNT							= 0;
	/**
	 * Each menu record spans seven slots, indices 0 to 6; adding a field means raising this
	 * stride.
	 */
	static final int IMENUS_STRIDE							= 7;
	
	static final int MENUS_WIDGET							= 0; // Widget
    static final int MENUS_OK								= 1; // int
    static final int MENUS_BACK								= 2; // int
    static final int MENUS_ENTER							= 3; // int
    static final int MENUS_EXIT								= 4;
    static final int MENUS_CREATE							= 5; // action id OR condition id
    
    // flags
    static final int MENUS_FLAGS							= 6; // Integer
    /**
     * Flags are distinct bits OR-ed into the MENUS_FLAGS slot, so any new flag needs the next free
     * power of two.
     */
    static final int MENUS_FLAG_KEEP_SELECTION				= 1;
    static final int MENUS_FLAG_SELECT_MAX_VISIBLE			= 1 << 1; // preselects the item to be the first visible if wrapped (e.g. BACK is set, then select BACK-, else back to last+ and use last- )
    static final int MENUS_FLAG_BLOCKS_SPLASH				= 1 << 2;
    
    
}
