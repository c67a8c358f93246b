/*
 * Field offsets 0 to 7 of a visual option row of stride 8, for 3 rows. The two value fields sit at
 * 5 and 6, between the off text and the change action.
 */
package game;

public interface VisualOptions
{
	int VISUALOPTIONS_COUNT = 3;

	int VISUALOPTIONS_STRIDE = 8;

	int OPTION = 0;

	int SETTING_BASE_TEXT = 1;

	int TYPE = 2;

	int SETTING_ON_TEXT = 3;

	int SETTING_OFF_TEXT = 4;

	int CHANGE_ACTION = 7;

	// Values
	int SETTING_ON_VALUE = 5;

	int SETTING_OFF_VALUE = 6;

}
