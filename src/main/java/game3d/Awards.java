/*
 * Award type codes, and three slot offsets that exactly fill AWARDS_STRIDE.
 */
package game3d;

public interface Awards
{
	int AWARD_TYPE_TRICK = 0;
	int AWARD_TYPE_BIKE = 1;
	int AWARD_TYPE_OUTFIT = 2;

	int AWARDS_TYPE = 0;
	int AWARDS_DATA = 1;
	int AWARDS_CONDITION = 2;
	int AWARDS_COUNT = 0;
	int AWARDS_STRIDE = 3;
}
