/*
 * Indices 0 to 7 of the menu definition parts: the menus, items and softkeys tables, the widget
 * types and widgets, and the scroll indicator alignment and images.
 */
package game;

public interface MenusDefinitions
{
	int MENUSDEFINITIONS_COUNT = 8;

	int MENUS_MENUS = 0;

	int MENUS_ITEMS = 1;

	int MENUS_SOFTKEYS = 2;

	int MENUS_WIDGET_TYPES  = 3;

	int MENUS_WIDGETS  = 4;

	int MENUS_SCROLL_INDICATOR_HALIGN  = 5;

	int MENUS_SCROLL_INDICATOR_UP_IMAGE  = 6;

	int MENUS_SCROLL_INDICATOR_DOWN_IMAGE  = 7;
}
