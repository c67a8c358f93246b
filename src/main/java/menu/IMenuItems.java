package menu;

public interface IMenuItems
{
	static final int IMENUITEMS_COUNT					= 0;
	/**
	 * Each item occupies nine consecutive ints, so field f of item i sits at i * 9 + f; fields 0
	 * to 8 fill the stride.
	 */
	static final int IMENUITEMS_STRIDE					= 9;
	
	// items - IMenuItems
	static final int ITEMS_WIDGET						= 0; // Widget
    static final int ITEMS_IMAGE						= 1; // Image
    static final int ITEMS_TEXT							= 2; // int
    static final int ITEMS_ACTIVATE						= 3; // condition id
    static final int ITEMS_DEACTIVATE					= 4; // condition id
    static final int ITEMS_CLICK						= 5; // action id
    static final int ITEMS_ENABLED						= 6; // bool
    static final int ITEMS_VISIBLE						= 7; // bool
    static final int ITEMS_PARENT						= 8; // int
}
