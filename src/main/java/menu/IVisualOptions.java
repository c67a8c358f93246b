/*
 * Layout of option records, eight slots each, and the two values the TYPE slot can hold.
 */
package menu;

public interface IVisualOptions
{
	static final int IVISUALOPTIONS_COUNT			= 0;
	static final int IVISUALOPTIONS_STRIDE			= 8;
	
	static final int OPTION						    = 0;

	static final int OPTION_TYPE_BOOLEAN			= 0;
	static final int OPTION_TYPE_NUMBER				= 1;	
	
	/**
	 * Offsets are not declared in slot order: TYPE is slot 2 while SETTING_BASE_TEXT is slot 1.
	 */
	static final int TYPE						    = 2;
	static final int SETTING_BASE_TEXT			    = 1;

	static final int SETTING_ON_TEXT			    = 3;
	static final int SETTING_OFF_TEXT			    = 4;
	static final int SETTING_ON_VALUE			    = 5;
	static final int SETTING_OFF_VALUE			    = 6;

	static final int CHANGE_ACTION			        = 7;
}
