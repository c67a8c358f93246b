package menu;

public interface IMenuDefinition
{
	/**
	 * Number of slots in a menu definition; the MENUS_ indices below run from 0 to 7, so this must
	 * grow with any new slot.
	 */
	static final int IMENUDEFINITION_COUNT				= 8;
	
	static final int MENUS_MENUS						= 0; // MenuItem
    static final int MENUS_ITEMS						= 1; // ALODArray of items
    static final int MENUS_SOFTKEYS						= 2; // AEntityArray of softkeys
    static final int MENUS_WIDGET_TYPES					= 3; // Image[widget type]
    static final int MENUS_WIDGETS						= 4; // Widget
	static final int MENUS_SCROLL_INDICATOR_HALIGN		= 5; // boolean
	static final int MENUS_SCROLL_INDICATOR_UP_IMAGE	= 6; // Image (scroll up indicator)
	static final int MENUS_SCROLL_INDICATOR_DOWN_IMAGE	= 7; // Image (scroll down indicator)
}
