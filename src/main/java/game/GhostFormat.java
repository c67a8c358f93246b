package game;

/**
 * Ghost-data storage format.
 */
public interface GhostFormat
{
	int RIDER_PARAMS			= 8;
	int BIKE_PARAMS				= 4;
	/**
	 * Stride for ghost records; the field values below are positions within the ghost data, and
	 * GHOST_VERSION is the only one not at zero or a multiple of four.
	 */
	int GHOST_FORMAT_STRIDE_INT	= 8;

    /** Ghost version identifier. */
    int            				GHOST_VERSION           	= 28;

    /** Mission id. */
    int            				MISSION                     = 0;

    /** Number of input ticks. */
    int            				NUMBER_TICKS                = 12;

    /** Identifier 1st score. */
    int            				SCORE_01                    = 16;

    /** Identifier 2nd score. */
    int            				SCORE_02                    = 20;

    /** Identifier 3rd score. */
    int            				SCORE_03                    = 24;
};
