/*
 * Holds integer constants for an achievement table: field offsets within one record, a record
 * stride, two achievement type codes and the IDs of 19 achievements. Field offsets run 0 to 8 and
 * the stride equals their count, so each record spans nine slots. The ID values cover 0 to 18 with
 * no gap or repeat.
 */
package game;

/**
 * Constants for modeling achievement data
 */
public interface Achievements {



    /**
     * Equals the number of distinct ACHIEVEMENT_ ID values below, 0 through 18.
     */
    public static final int ACHIEVEMENTS_COUNT          = 19;

    // stats entries
    public static final int ACHIEVEMENTS_NAME        = 0;
    public static final int ACHIEVEMENTS_DESC        = 1;

    public static final int ACHIEVEMENTS_AWARD_TEXT  = 2;
    public static final int ACHIEVEMENTS_VAL_ID      = 3;
    public static final int ACHIEVEMENTS_TYPE        = 4;
    public static final int ACHIEVEMENTS_CONDITION   = 5;
    public static final int ACHIEVEMENTS_ACHIEVED    = 6;
    public static final int ACHIEVEMENTS_OBJECT      = 7;
    public static final int ACHIEVEMENTS_DESC_VISIBLE   = 8;

    /**
     * Nine, one past ACHIEVEMENTS_DESC_VISIBLE; adding a field means giving it offset 9 and
     * raising this to 10.
     */
    public static final int ACHIEVEMENTS_STRIDE      = 9;





    /** Achievement types */
    public static final int ACHIEVEMENT_TYPE_SINGLE_EVENT   = 0;
    public static final int ACHIEVEMENT_TYPE_STAT_BASED     = 1;

    /** Achievement IDs */
    public static final int ACHIEVEMENT_01                  = 0;
    public static final int ACHIEVEMENT_02                  = 1;
    public static final int ACHIEVEMENT_03                  = 2;
    public static final int ACHIEVEMENT_04                  = 3;
    public static final int ACHIEVEMENT_05                  = 4;
    public static final int ACHIEVEMENT_06                  = 5;
    public static final int ACHIEVEMENT_07                  = 6;
    /**
     * From here the digits in a name stop matching its value: ACHIEVEMENT_10 is 7, and the value
     * is what serves as the ID.
     */
    public static final int ACHIEVEMENT_10                  = 7;
    public static final int ACHIEVEMENT_11                  = 8;
    public static final int ACHIEVEMENT_12                  = 9;
    /**
     * Declared out of order: its value 14 falls between ACHIEVEMENT_16 (13) and ACHIEVEMENT_18
     * (15).
     */
    public static final int ACHIEVEMENT_17                  = 14;

    public static final int ACHIEVEMENT_13                  = 10;
    public static final int ACHIEVEMENT_14                  = 11;
    public static final int ACHIEVEMENT_15                  = 12;
    public static final int ACHIEVEMENT_16                  = 13;
    public static final int ACHIEVEMENT_18                  = 15;
    public static final int ACHIEVEMENT_19                  = 16;
    public static final int ACHIEVEMENT_20                  = 17;
    public static final int ACHIEVEMENT_21                  = 18;

}
