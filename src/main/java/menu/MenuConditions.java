/*
 * Condition ids from 5 to 9 that menu data refers to in its condition slots.
 */
package menu;

public interface MenuConditions
{
	static final int CONDITION_LOADING_DONE		= 5;
	static final int CONDITION_SHOW_LANGUAGE_DIALOG	= 6;
	static final int CONDITION_SOUND_ON				= 7;
	
	// menu 
	static final int CONDITION_MENU_TRANSITION_ACTIVE	= 8;
	static final int CONDITION_MENU_TRANSITION_FINISHED	= 9;
	
}
