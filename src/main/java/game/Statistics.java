/*
 * Statistics table constants. STATS_NAME to STATS_FLAGS are offsets 0 to 5 in a row of stride 6,
 * and the STAT_ ids 0 to 24 match STATISTICS_COUNT of 25. The STAT_TYPE_ values 2 to 4 and the
 * STAT_FORMAT_ values 5 to 8 do not overlap each other.
 */
package game;

public interface Statistics
{
	int STATISTICS_COUNT = 25;

	int STATISTICS_STRIDE = 6;

	int STATS_NAME = 0;

	int STATS_TYPE = 1;

	int STATS_FORMAT = 2;

	int STATS_VAL_ID = 3;

	int STATS_VALUE = 4;

	int STATS_FLAGS = 5;

	/**
	 * These are values for the STATS_TYPE field, not row ids. STAT_TYPE_COUNT is 2, the same as
	 * the row id STAT_MEDAL_RATIO, so the field being read decides which meaning applies.
	 */
	int STAT_TYPE_COUNT = 2;

	int STAT_TYPE_MAX = 3;

	int STAT_TYPE_VALUE = 4;

	// Stat Types
	int STAT_GAME_PROGRESS = 0;

	int STAT_NUMBER_FANS = 1;

	int STAT_MEDAL_RATIO = 2;

	int STAT_ACHIEVEMENT_RATIO = 3;

	int STAT_UNLOCKABLES_RATIO = 4;

	int STAT_NUMBER_TRICKS = 5;

	int STAT_NUMBER_CRASHES = 6;

	int STAT_NUMBER_MISSIONS_PLAYED = 7;

	int STAT_NUMBER_RESTARTS = 8;

	int STAT_NUMBER_SHOWOFFS_PLAYED = 9;

	int STAT_NUMBER_TIMEATTACKS_PLAYED = 10;

	int STAT_NUMBER_NEW_BESTTIME = 11;

	int STAT_NUMBER_REPLAYS_WATCHED = 12;

	int STAT_NUMBER_MISSIONS_LOST = 13;

	int STAT_NUMBER_3RD_PLACES = 14;

	int STAT_NUMBER_2ND_PLACES = 15;

	int STAT_NUMBER_1ST_PLACES = 16;

	int STAT_HIGHEST_JUMP = 17;

	int STAT_LONGEST_JUMP = 18;

	int STAT_LONGEST_WHEELIE = 19;

	int STAT_GREATEST_COMBO = 20;

	int STAT_NUMBER_FLIPS_PER_JUMP = 21;

	int STAT_MOST_PAINFULL_CRASH = 22;

	int STAT_GAME_PLAYTIME = 23;

	int STAT_NUMBER_KUDOS = 24;

	// Stat Formats
	int STAT_FORMAT_COUNT = 5;

	int STAT_FORMAT_DISTANCE = 6;

	int STAT_FORMAT_TIME = 7;

	int STAT_FORMAT_PERCENTAGE = 8;

	// Stat Flags
	int STAT_FLAG_HIDDEN = 1;
}
