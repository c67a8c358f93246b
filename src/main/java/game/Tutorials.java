/*
 * Tutorial table constants: two fields per row, five rows with ids 0 to 4, and TUTORIALS_TYPE_
 * values 0 or 1 for the TUTORIALS_TYPE field.
 */
package game;

public interface Tutorials
{
	int TUTORIALS_COUNT = 5;

	int TUTORIALS_STRIDE = 2;

	int TUTORIALS_TYPE = 0;

	int TUTORIALS_DATA = 1;

	int TUTORIAL_01 = 0;

	int TUTORIAL_02 = 1;

	int TUTORIAL_03 = 2;

	int TUTORIAL_04 = 3;

	int TUTORIAL_05 = 4;

	int TUTORIALS_TYPE_DEFAULT = 0;

	int TUTORIALS_TYPE_INTRODUCE_TRICKS = 1;
}
