/*
 * Stage constants. STAGES_NAME to STAGES_ICON are field offsets 0 to 4 in a row of stride 5, and
 * the STAGE_ ids 0 to 10 fill STAGES_COUNT of 11.
 */
package game;

public interface Stages
{
	int STAGES_COUNT = 11;

	int STAGES_STRIDE = 5;

	int STAGES_NAME = 0;

	int STAGES_DESC = 1;

	int STAGES_AWARD_TEXT = 2;

	int STAGES_TEASER = 3;

	int STAGES_ICON = 4;

	int STAGE_TUTORIAL = 0;

	int STAGE_LONDON = 1;

	int STAGE_MEXICO = 2;

	int STAGE_SPAIN = 3;

	int STAGE_TEXAS = 4;

	int STAGE_GERMANY = 5;

	int STAGE_WARSAW = 6;

	int STAGE_VEGAS = 7;

	int STAGE_FOOTBALL = 8;

	int STAGE_XFIGHTERS = 9;

	int STAGE_RACES = 10;
}
