/*
 * OPTIONS_COUNT equals MenuOptions.MENU_OPTIONS_END, both 9.
 */
package menu;

public interface OptionsSequence
{
	static final int OPTIONS_COUNT	= 9;
}
