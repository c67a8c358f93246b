/*
 * Field offsets 0 to 8 of one menu item row, filling MENUSITEMS_STRIDE of 9 exactly, for
 * MENUSITEMS_COUNT rows.
 */
package game;

public interface MenusItems
{
	int MENUSITEMS_COUNT = 207;

	int MENUSITEMS_STRIDE = 9;

	int ITEMS_WIDGET = 0;

	int ITEMS_IMAGE = 1;

	int ITEMS_TEXT = 2;

	int ITEMS_ACTIVATE = 3;

	int ITEMS_DEACTIVATE = 4;

	int ITEMS_CLICK = 5;

	int ITEMS_ENABLED = 6;

	int ITEMS_VISIBLE = 7;

	int ITEMS_PARENT = 8;
}
