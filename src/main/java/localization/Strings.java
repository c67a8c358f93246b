/*
 * Gives every localized string an int ID, and describes which languages exist and how they are
 * ordered. Real IDs run from 0 to STRING_COUNT - 1 with no gaps, and related strings sit in fixed
 * blocks, so code can reach one string from another by adding an offset. Every constant set to -1
 * names a string or language that has no entry in this table. The LANGUAGE_*, LANGUAGE_INDEX_* and
 * LANGCOUNT constants describe the five languages that have an index and how that index relates to
 * the per-language string blocks.
 */
package localization;

/**
 * The interface holds only int compile-time constants. Java copies the value of each constant into
 * every class that uses it when that class is compiled. Renumbering an ID therefore only takes
 * effect in callers after they are recompiled too.
 */
public interface Strings {
	/**
	 * These IDs, and the other _CS, _PL, _PT, _RU and _TR constants below, are -1 because those
	 * languages have no strings here. -1 lies outside 0..STRING_COUNT-1, so any of these IDs must
	 * be tested for -1 before it is used to index a table with STRING_COUNT entries.
	 */
	public static final int IDS_CS = -1;
	public static final int IDS_LOADING_CS = -1;
	public static final int IDS_LOADING_PL = -1;
	public static final int IDS_LOADING_PT = -1;
	public static final int IDS_LOADING_RU = -1;
	public static final int IDS_LOADING_TR = -1;
	public static final int IDS_PL = -1;
	public static final int IDS_PT = -1;
	public static final int IDS_RU = -1;
	public static final int IDS_TR = -1;
	// Language codes, two ASCII characters packed into one int
	public static final int LANGUAGE_0 = 0x454e;
	public static final int LANGUAGE_1 = 0x4652;
	public static final int LANGUAGE_2 = 0x4954;
	/**
	 * Numbering starts at 0 and rises by one for each real string, up to IDS_BUY_GAME_DESC = 423.
	 * The only place where declaration order and value order differ is the loading-language block
	 * further down.
	 */
	public static final int IDS_ABOUT_VERSION = 0;
	public static final int IDS_SOUND_SETTING = 1;
	public static final int IDS_UNLOCKED = 2;
	public static final int IDS_RESULT = 3;
	public static final int IDS_GHOST_SETTING = 4;
	public static final int IDS_TILTCONTROL_SETTING = 5;
	public static final int IDS_BEST_RESULT = 6;
	public static final int IDS_NEW_FANS = 7;
	public static final int IDS_MANDATORY = 8;
	public static final int IDS_MISSED_REQUIREMENTS = 9;
	public static final int IDS_DISTANCE_FORMAT = 10;
	public static final int IDS_PERCENTAGE_FORMAT = 11;
	public static final int IDS_X_OUTOF_Y_FORMAT = 12;
	public static final int IDS_TIMEFORMAT = 13;
	public static final int IDS_ACHIEVEMENT_SCROLLER = 14;
	public static final int IDS_CHEAT_TEXT = 15;
	public static final int IDS_MAINMENU_TITLE = 16;
	public static final int IDS_ELLIPSIS = 17;
	public static final int IDS_SOUND = 18;
	public static final int IDS_SOUND_ON = 19;
	public static final int IDS_SOUND_OFF = 20;
	public static final int IDS_ON = 21;
	public static final int IDS_OFF = 22;
	public static final int IDS_RESET_GAME = 23;
	public static final int IDS_RESET_CONFIRMATION = 24;
	public static final int IDS_SPLASH_CONTINUE = 25;
	public static final int IDS_SPLASH_SOUND_TEXT = 26;
	public static final int IDS_YES = 27;
	public static final int IDS_NO = 28;
	public static final int IDS_PAUSE = 29;
	public static final int IDS_INGAME_SCORE = 30;
	public static final int IDS_INGAME_TRICK = 31;
	public static final int IDS_INGAME_ACHIEVEMENT = 32;
	public static final int IDS_NEW_OUTFIT = 33;
	public static final int IDS_NEW_BIKE = 34;
	public static final int IDS_SELECT_MISSION = 35;
	public static final int IDS_SELECT_LOCATION = 36;
	public static final int IDS_TIME = 37;
	public static final int IDS_SCORE = 38;
	public static final int IDS_DISTANCE = 39;
	public static final int IDS_HEIGHT = 40;
	/**
	 * The five mission-type names at 41..45 and their descriptions at 46..50 are in the same
	 * order, so a description is its name plus 5. For example, IDS_TIMETRIAL 43 + 5 = 48 =
	 * IDS_TIMETRIAL_DESC. The three extra descriptions at 51..53 have no matching name in that
	 * run.
	 */
	public static final int IDS_TIMED_PERFORM = 41;
	public static final int IDS_PERFORM = 42;
	public static final int IDS_TIMETRIAL = 43;
	public static final int IDS_TIMEATTACK = 44;
	public static final int IDS_SHOW_OFF = 45;
	public static final int IDS_TIMED_PERFORM_DESC = 46;
	public static final int IDS_PERFORM_DESC = 47;
	public static final int IDS_TIMETRIAL_DESC = 48;
	public static final int IDS_TIMEATTACK_DESC = 49;
	public static final int IDS_SHOW_OFF_DESC = 50;
	public static final int IDS_SMALL_SHOW_OFF_DESC = 51;
	public static final int IDS_WORLD_RECORD_DESC = 52;
	public static final int IDS_HIGH_JUMP_DESC = 53;
	public static final int IDS_STAGE_SCROLLER = 54;
	public static final int IDS_MISSION_SCROLLER = 55;
	/**
	 * Location names run from 56 to 67 and stage tips from 68 to 78. From TUTORIAL through
	 * LONG_JUMP the tip is the name plus 12, for example GERMANY 57 gives 69. HIGH_JUMP (65) has
	 * no tip, so for XFIGHTERS and RACES the offset drops to 11: 66 gives 77 and 67 gives 78.
	 */
	public static final int IDS_TUTORIAL = 56;
	public static final int IDS_GERMANY = 57;
	public static final int IDS_LONDON = 58;
	public static final int IDS_MEXICO = 59;
	public static final int IDS_SPAIN = 60;
	public static final int IDS_TEXAS = 61;
	public static final int IDS_WARSAW = 62;
	public static final int IDS_VEGAS = 63;
	public static final int IDS_LONG_JUMP = 64;
	public static final int IDS_HIGH_JUMP = 65;
	public static final int IDS_XFIGHTERS = 66;
	public static final int IDS_RACES = 67;
	public static final int IDS_TUTORIAL_STAGE_TIP = 68;
	public static final int IDS_GERMANY_STAGE_TIP = 69;
	public static final int IDS_LONDON_STAGE_TIP = 70;
	public static final int IDS_MEXICO_STAGE_TIP = 71;
	public static final int IDS_SPAIN_STAGE_TIP = 72;
	public static final int IDS_TEXAS_STAGE_TIP = 73;
	public static final int IDS_WARSAW_STAGE_TIP = 74;
	public static final int IDS_VEGAS_STAGE_TIP = 75;
	public static final int IDS_LONG_JUMP_STAGE_TIP = 76;
	public static final int IDS_XFIGHTERS_STAGE_TIP = 77;
	public static final int IDS_RACES_STAGE_TIP = 78;
	public static final int IDS_RESTART = 79;
	public static final int IDS_CHOOSE_EVENT = 80;
	public static final int IDS_NEXT_EVENT = 81;
	public static final int IDS_STOP_REPLAY = 82;
	public static final int IDS_GIVEUP = 83;
	public static final int IDS_RESUME = 84;
	public static final int IDS_CONTINUE = 85;
	public static final int IDS_REPLAY = 86;
	public static final int IDS_DEMO = 87;
	public static final int IDS_SHOW_REPLAY = 88;
	public static final int IDS_SHOW_RECORD = 89;
	public static final int IDS_SHOW_DEMO = 90;
	public static final int IDS_LANGUAGE = 91;
	public static final int IDS_EXIT = 92;
	public static final int IDS_BACK = 93;
	public static final int IDS_PLAY = 94;
	public static final int IDS_START = 95;
	public static final int IDS_OPTIONS = 96;
	public static final int IDS_HELP = 97;
	public static final int IDS_HELP_TEXT = 98;
	public static final int IDS_ABOUT = 99;
	public static final int IDS_ABOUT_LEGAL = 100;
	public static final int IDS_ABOUT_TEAM = 101;
	public static final int IDS_OK = 102;
	public static final int IDS_SELECT = 103;
	public static final int IDS_CANCEL = 104;
	public static final int IDS_CONFIRM_EXIT = 105;
	public static final int IDS_EXITTO_MAINMENU = 106;
	public static final int IDS_CONFIRM_EXIT_TEXT = 107;
	public static final int IDS_CONFIRM_EXITTO_MAINMENU_CAPTION = 108;
	public static final int IDS_CONFIRM_EXITTO_MAINMENU_TEXT = 109;
	public static final int IDS_EVENT_FINISHED = 110;
	public static final int IDS_EVENT_FINISHED_CAPTION = 111;
	public static final int IDS_NEW_RECORD = 112;
	/**
	 * The bronze, silver and gold limits are consecutive and in ascending order. Medal tier k,
	 * counted from 0 for bronze, is IDS_BRONZE_LIMIT + k, so gold is 113 + 2 = 115.
	 */
	public static final int IDS_BRONZE_LIMIT = 113;
	public static final int IDS_SILVER_LIMIT = 114;
	public static final int IDS_GOLD_LIMIT = 115;
	public static final int IDS_MISSION_FINISHED_TEXT = 116;
	public static final int IDS_DIDNT_REACH_FINISH = 117;
	public static final int IDS_CHARACTER_BIKE_SELECTION = 118;
	public static final int IDS_CHARACTER_BIKE_SELECTION_SCROLLER = 119;
	/**
	 * The four character names take 120..123, so character n (1 to 4) is 119 + n.
	 */
	public static final int IDS_CHARACTER_NAME_01 = 120;
	public static final int IDS_CHARACTER_NAME_02 = 121;
	public static final int IDS_CHARACTER_NAME_03 = 122;
	public static final int IDS_CHARACTER_NAME_04 = 123;
	public static final int IDS_TRANSLATION_CHECK = 124;
	/**
	 * These five language-name IDs, and each later group of five per-language IDs, are in the order
	 * EN, FR, DE, IT, ES. That is not the LANGUAGE_INDEX_* order (IT is 2, DE is 3), so a language
	 * index added to the EN entry doesn't give that language's ID.
	 */
	public static final int IDS_EN = 125;
	public static final int IDS_FR = 126;
	public static final int IDS_DE = 127;
	public static final int IDS_IT = 128;
	public static final int IDS_ES = 129;
	/**
	 * Each language block has one header ID followed by five per-language IDs. The headers are
	 * CHOOSE_LANG 130, SELECT_LANG 136, BACK_LANG 142 and LOADING_LANG 148, so consecutive blocks
	 * are 6 apart. For example, IDS_SELECT_FR = IDS_CHOOSE_LANG_FR + 6 = 138.
	 */
	public static final int IDS_CHOOSE_LANG = 130;
	/**
	 * Worked case of the ordering mismatch: IDS_CHOOSE_LANG_EN 131 + LANGUAGE_INDEX_IT 2 = 133,
	 * which is IDS_CHOOSE_LANG_DE. Going from a language index to a block entry needs a mapping
	 * that swaps indices 2 and 3.
	 */
	public static final int IDS_CHOOSE_LANG_EN = 131;
	public static final int IDS_CHOOSE_LANG_FR = 132;
	public static final int IDS_CHOOSE_LANG_DE = 133;
	public static final int IDS_CHOOSE_LANG_IT = 134;
	public static final int IDS_CHOOSE_LANG_ES = 135;
	public static final int IDS_SELECT_LANG = 136;
	public static final int IDS_SELECT_EN = 137;
	public static final int IDS_SELECT_FR = 138;
	public static final int IDS_SELECT_DE = 139;
	public static final int IDS_SELECT_IT = 140;
	public static final int IDS_SELECT_ES = 141;
	public static final int IDS_BACK_LANG = 142;
	public static final int IDS_BACK_EN = 143;
	public static final int IDS_BACK_FR = 144;
	public static final int IDS_BACK_DE = 145;
	public static final int IDS_BACK_IT = 146;
	public static final int IDS_BACK_ES = 147;
	/**
	 * IDS_LOADING_EN is declared above IDS_LOADING_LANG, but its value 149 is one above the header
	 * 148. The block keeps the same header-then-five layout as the other language blocks; only the
	 * values matter, not the order of declaration.
	 */
	public static final int IDS_LOADING_EN = 149;
	public static final int IDS_LOADING_LANG = 148;
	public static final int IDS_LOADING_FR = 150;
	public static final int IDS_LOADING_DE = 151;
	public static final int IDS_LOADING_IT = 152;
	public static final int IDS_LOADING_ES = 153;
	public static final int IDS_LOADING_SPLASH = 154;
	/**
	 * The five tutorial titles at 155..159 pair with IDS_TUTORIAL_FINISHED_01..05 at 333..337.
	 * Title n and its finished text are 178 apart, for example 155 + 178 = 333.
	 */
	public static final int IDS_TUTORIAL_TITLE_01 = 155;
	public static final int IDS_TUTORIAL_TITLE_02 = 156;
	public static final int IDS_TUTORIAL_TITLE_03 = 157;
	public static final int IDS_TUTORIAL_TITLE_04 = 158;
	public static final int IDS_TUTORIAL_TITLE_05 = 159;
	public static final int IDS_TUTORIAL_FINISHED_ALL = 160;
	public static final int IDS_PROGRESS = 161;
	public static final int IDS_ACHIEVEMENTS = 162;
	public static final int IDS_ACHIEVED = 163;
	public static final int IDS_TODO = 164;
	public static final int IDS_STATS = 165;
	/**
	 * From 166 to 213 the statistics come in label/value pairs. Each label has an even ID and its
	 * _VALUE string is the next odd ID, for example NUMBER_FANS 166 and 167, GAME_PROGRESS 212 and
	 * 213. Inserting one string inside this run would break that parity for every later pair.
	 */
	public static final int IDS_STATS_NUMBER_FANS = 166;
	public static final int IDS_STATS_NUMBER_FANS_VALUE = 167;
	public static final int IDS_STATS_NUMBER_TRICKS = 168;
	public static final int IDS_STATS_NUMBER_TRICKS_VALUE = 169;
	public static final int IDS_STATS_NUMBER_TRICKS_FAILED = 170;
	public static final int IDS_STATS_NUMBER_TRICKS_FAILED_VALUE = 171;
	public static final int IDS_STATS_NUMBER_CRASHES = 172;
	public static final int IDS_STATS_NUMBER_CRASHES_VALUE = 173;
	public static final int IDS_STATS_NUMBER_MISSIONS_PLAYED = 174;
	public static final int IDS_STATS_NUMBER_MISSIONS_PLAYED_VALUE = 175;
	public static final int IDS_STATS_NUMBER_RESTARTS = 176;
	public static final int IDS_STATS_NUMBER_RESTARTS_VALUE = 177;
	public static final int IDS_STATS_NUMBER_SHOWOFFS_PLAYED = 178;
	public static final int IDS_STATS_NUMBER_SHOWOFFS_PLAYED_VALUE = 179;
	public static final int IDS_STATS_NUMBER_TIMEATTACKS_PLAYED = 180;
	public static final int IDS_STATS_NUMBER_TIMEATTACKS_PLAYED_VALUE = 181;
	public static final int IDS_STATS_NUMBER_NEW_BESTTIME = 182;
	public static final int IDS_STATS_NUMBER_NEW_BESTTIME_VALUE = 183;
	public static final int IDS_STATS_NUMBER_REPLAYS_WATCHED = 184;
	public static final int IDS_STATS_NUMBER_REPLAYS_WATCHED_VALUE = 185;
	public static final int IDS_STATS_NUMBER_MISSIONS_LOST = 186;
	public static final int IDS_STATS_NUMBER_MISSIONS_LOST_VALUE = 187;
	public static final int IDS_STATS_NUMBER_3RD_PLACES = 188;
	public static final int IDS_STATS_NUMBER_3RD_PLACES_VALUE = 189;
	public static final int IDS_STATS_NUMBER_2ND_PLACES = 190;
	public static final int IDS_STATS_NUMBER_2ND_PLACES_VALUE = 191;
	public static final int IDS_STATS_NUMBER_1ST_PLACES = 192;
	public static final int IDS_STATS_NUMBER_1ST_PLACES_VALUE = 193;
	public static final int IDS_STATS_HIGHEST_JUMP = 194;
	public static final int IDS_STATS_HIGHEST_JUMP_VALUE = 195;
	public static final int IDS_STATS_LONGEST_JUMP = 196;
	public static final int IDS_STATS_LONGEST_JUMP_VALUE = 197;
	public static final int IDS_STATS_LONGEST_WHEELIE = 198;
	public static final int IDS_STATS_LONGEST_WHEELIE_VALUE = 199;
	public static final int IDS_STATS_GREATEST_COMBO = 200;
	public static final int IDS_STATS_GREATEST_COMBO_VALUE = 201;
	public static final int IDS_STATS_NUMBER_FLIPS_PER_JUMP = 202;
	public static final int IDS_STATS_NUMBER_FLIPS_PER_JUMP_VALUE = 203;
	public static final int IDS_STATS_MOST_PAINFULL_CRASH = 204;
	public static final int IDS_STATS_MOST_PAINFULL_CRASH_VALUE = 205;
	public static final int IDS_STATS_MEDALS_RATIO = 206;
	public static final int IDS_STATS_MEDALS_RATIO_VALUE = 207;
	public static final int IDS_STATS_ACHIEVEMENTS_RATIO = 208;
	public static final int IDS_STATS_ACHIEVEMENTS_RATIO_VALUE = 209;
	public static final int IDS_STATS_UNLOCKABLES_RATIO = 210;
	public static final int IDS_STATS_UNLOCKABLES_RATIO_VALUE = 211;
	public static final int IDS_STATS_GAME_PROGRESS = 212;
	public static final int IDS_STATS_GAME_PROGRESS_VALUE = 213;
	/**
	 * Achievement n (1 to 21) uses four blocks: NAME = 213 + n, DESC = 234 + n, AWARDED = 256 + n
	 * and VALUE = 277 + n. For example, achievement 5 gives 218, 239, 261 and 282.
	 */
	public static final int IDS_ACHIEVEMENT_NAME_01 = 214;
	public static final int IDS_ACHIEVEMENT_NAME_02 = 215;
	public static final int IDS_ACHIEVEMENT_NAME_03 = 216;
	public static final int IDS_ACHIEVEMENT_NAME_04 = 217;
	public static final int IDS_ACHIEVEMENT_NAME_05 = 218;
	public static final int IDS_ACHIEVEMENT_NAME_06 = 219;
	public static final int IDS_ACHIEVEMENT_NAME_07 = 220;
	public static final int IDS_ACHIEVEMENT_NAME_08 = 221;
	public static final int IDS_ACHIEVEMENT_NAME_09 = 222;
	public static final int IDS_ACHIEVEMENT_NAME_10 = 223;
	public static final int IDS_ACHIEVEMENT_NAME_11 = 224;
	public static final int IDS_ACHIEVEMENT_NAME_12 = 225;
	public static final int IDS_ACHIEVEMENT_NAME_13 = 226;
	public static final int IDS_ACHIEVEMENT_NAME_14 = 227;
	public static final int IDS_ACHIEVEMENT_NAME_15 = 228;
	public static final int IDS_ACHIEVEMENT_NAME_16 = 229;
	public static final int IDS_ACHIEVEMENT_NAME_17 = 230;
	public static final int IDS_ACHIEVEMENT_NAME_18 = 231;
	public static final int IDS_ACHIEVEMENT_NAME_19 = 232;
	public static final int IDS_ACHIEVEMENT_NAME_20 = 233;
	public static final int IDS_ACHIEVEMENT_NAME_21 = 234;
	public static final int IDS_ACHIEVEMENT_DESC_01 = 235;
	public static final int IDS_ACHIEVEMENT_DESC_02 = 236;
	public static final int IDS_ACHIEVEMENT_DESC_03 = 237;
	public static final int IDS_ACHIEVEMENT_DESC_04 = 238;
	public static final int IDS_ACHIEVEMENT_DESC_05 = 239;
	public static final int IDS_ACHIEVEMENT_DESC_06 = 240;
	public static final int IDS_ACHIEVEMENT_DESC_07 = 241;
	public static final int IDS_ACHIEVEMENT_DESC_08 = 242;
	public static final int IDS_ACHIEVEMENT_DESC_09 = 243;
	public static final int IDS_ACHIEVEMENT_DESC_10 = 244;
	public static final int IDS_ACHIEVEMENT_DESC_11 = 245;
	public static final int IDS_ACHIEVEMENT_DESC_12 = 246;
	public static final int IDS_ACHIEVEMENT_DESC_13 = 247;
	public static final int IDS_ACHIEVEMENT_DESC_14 = 248;
	public static final int IDS_ACHIEVEMENT_DESC_15 = 249;
	public static final int IDS_ACHIEVEMENT_DESC_16 = 250;
	public static final int IDS_ACHIEVEMENT_DESC_17 = 251;
	public static final int IDS_ACHIEVEMENT_DESC_18 = 252;
	public static final int IDS_ACHIEVEMENT_DESC_19 = 253;
	public static final int IDS_ACHIEVEMENT_DESC_20 = 254;
	public static final int IDS_ACHIEVEMENT_DESC_21 = 255;
	/**
	 * IDS_ACHIEVEMENT_DESC_GUESS sits between DESC_21 and AWARDED_01. That single extra ID is why
	 * the AWARDED block starts 22 above the DESC block instead of 21.
	 */
	public static final int IDS_ACHIEVEMENT_DESC_GUESS = 256;
	public static final int IDS_ACHIEVEMENT_AWARDED_01 = 257;
	public static final int IDS_ACHIEVEMENT_AWARDED_02 = 258;
	public static final int IDS_ACHIEVEMENT_AWARDED_03 = 259;
	public static final int IDS_ACHIEVEMENT_AWARDED_04 = 260;
	public static final int IDS_ACHIEVEMENT_AWARDED_05 = 261;
	public static final int IDS_ACHIEVEMENT_AWARDED_06 = 262;
	public static final int IDS_ACHIEVEMENT_AWARDED_07 = 263;
	public static final int IDS_ACHIEVEMENT_AWARDED_08 = 264;
	public static final int IDS_ACHIEVEMENT_AWARDED_09 = 265;
	public static final int IDS_ACHIEVEMENT_AWARDED_10 = 266;
	public static final int IDS_ACHIEVEMENT_AWARDED_11 = 267;
	public static final int IDS_ACHIEVEMENT_AWARDED_12 = 268;
	public static final int IDS_ACHIEVEMENT_AWARDED_13 = 269;
	public static final int IDS_ACHIEVEMENT_AWARDED_14 = 270;
	public static final int IDS_ACHIEVEMENT_AWARDED_15 = 271;
	public static final int IDS_ACHIEVEMENT_AWARDED_16 = 272;
	public static final int IDS_ACHIEVEMENT_AWARDED_17 = 273;
	public static final int IDS_ACHIEVEMENT_AWARDED_18 = 274;
	public static final int IDS_ACHIEVEMENT_AWARDED_19 = 275;
	public static final int IDS_ACHIEVEMENT_AWARDED_20 = 276;
	public static final int IDS_ACHIEVEMENT_AWARDED_21 = 277;
	public static final int IDS_ACHIEVEMENT_VALUE_01 = 278;
	public static final int IDS_ACHIEVEMENT_VALUE_02 = 279;
	public static final int IDS_ACHIEVEMENT_VALUE_03 = 280;
	public static final int IDS_ACHIEVEMENT_VALUE_04 = 281;
	public static final int IDS_ACHIEVEMENT_VALUE_05 = 282;
	public static final int IDS_ACHIEVEMENT_VALUE_06 = 283;
	public static final int IDS_ACHIEVEMENT_VALUE_07 = 284;
	public static final int IDS_ACHIEVEMENT_VALUE_08 = 285;
	public static final int IDS_ACHIEVEMENT_VALUE_09 = 286;
	public static final int IDS_ACHIEVEMENT_VALUE_10 = 287;
	public static final int IDS_ACHIEVEMENT_VALUE_11 = 288;
	public static final int IDS_ACHIEVEMENT_VALUE_12 = 289;
	public static final int IDS_ACHIEVEMENT_VALUE_13 = 290;
	public static final int IDS_ACHIEVEMENT_VALUE_14 = 291;
	public static final int IDS_ACHIEVEMENT_VALUE_15 = 292;
	public static final int IDS_ACHIEVEMENT_VALUE_16 = 293;
	public static final int IDS_ACHIEVEMENT_VALUE_17 = 294;
	public static final int IDS_ACHIEVEMENT_VALUE_18 = 295;
	public static final int IDS_ACHIEVEMENT_VALUE_19 = 296;
	public static final int IDS_ACHIEVEMENT_VALUE_20 = 297;
	public static final int IDS_ACHIEVEMENT_VALUE_21 = 298;
	public static final int IDS_TRICK_BOOK = 299;
	/**
	 * The hint has no string. Each _KEYS companion in the trick list below is also -1, so none of
	 * them can be looked up directly.
	 */
	public static final int IDS_TRICK_BOOK_HINT = -1;
	/**
	 * The twenty trick names take consecutive IDs from 300 to 319, so trick i counted from 0 is
	 * 300 + i. The -1 _KEYS lines between them take no number and don't break this run.
	 */
	public static final int IDS_TRICK_CANCAN_ONE_HANDED = 300;
	public static final int IDS_TRICK_CANCAN_ONE_HANDED_KEYS = -1;
	public static final int IDS_TRICK_INDIANAIR = 301;
	public static final int IDS_TRICK_INDIANAIR_KEYS = -1;
	public static final int IDS_TRICK_CLIFFHANGER = 302;
	public static final int IDS_TRICK_CLIFFHANGER_KEYS = -1;
	public static final int IDS_TRICK_COFFIN = 303;
	public static final int IDS_TRICK_COFFIN_KEYS = -1;
	public static final int IDS_TRICK_LAZYBOY = 304;
	public static final int IDS_TRICK_LAZYBOY_KEYS = -1;
	public static final int IDS_TRICK_NO_FOOTER_ONE_HANDER = 305;
	public static final int IDS_TRICK_NO_FOOTER_ONE_HANDER_KEYS = -1;
	public static final int IDS_TRICK_HEARTATTACK = 306;
	public static final int IDS_TRICK_HEARTATTACK_KEYS = -1;
	public static final int IDS_TRICK_TSUNAMI = 307;
	public static final int IDS_TRICK_TSUNAMI_KEYS = -1;
	public static final int IDS_TRICK_NACNAC = 308;
	public static final int IDS_TRICK_NACNAC_KEYS = -1;
	public static final int IDS_TRICK_NOTHING = 309;
	public static final int IDS_TRICK_NOTHING_KEYS = -1;
	public static final int IDS_TRICK_SARANWRAP = 310;
	public static final int IDS_TRICK_SARANWRAP_KEYS = -1;
	public static final int IDS_TRICK_SUPERMAN = 311;
	public static final int IDS_TRICK_SUPERMAN_KEYS = -1;
	public static final int IDS_TRICK_CORDOVA = 312;
	public static final int IDS_TRICK_CORDOVA_KEYS = -1;
	public static final int IDS_TRICK_HEELCLICKER = 313;
	public static final int IDS_TRICK_HEELCLICKER_KEYS = -1;
	public static final int IDS_TRICK_NOFOOTER = 314;
	public static final int IDS_TRICK_NOFOOTER_KEYS = -1;
	public static final int IDS_TRICK_HOLYGRAB = 315;
	public static final int IDS_TRICK_HOLYGRAB_KEYS = -1;
	public static final int IDS_TRICK_HURRICANE = 316;
	public static final int IDS_TRICK_HURRICANE_KEYS = -1;
	public static final int IDS_TRICK_DEATHWALKER = 317;
	public static final int IDS_TRICK_DEATHWALKER_KEYS = -1;
	public static final int IDS_TRICK_APOCALYPSE = 318;
	public static final int IDS_TRICK_APOCALYPSE_KEYS = -1;
	public static final int IDS_TRICK_HELLSURFER = 319;
	public static final int IDS_TRICK_HELLSURFER_KEYS = -1;
	/**
	 * The easy, medium and hard trick-score strings are consecutive, so difficulty d counted from
	 * 0 is 320 + d.
	 */
	public static final int IDS_TRICK_SCORE_EASY = 320;
	public static final int IDS_TRICK_SCORE_MEDIUM = 321;
	public static final int IDS_TRICK_SCORE_HARD = 322;
	public static final int IDS_TIMEFORMAT_INVALID = 323;
	public static final int IDS_MESSAGE_CAPTION = 324;
	public static final int IDS_MESSAGE = 325;
	/**
	 * The key-name strings for up, down, left and right take 326..329 in that order. The shorter
	 * IDS_TRICK_UP, _DOWN, _LEFT and _RIGHT near the end are all -1.
	 */
	public static final int IDS_TRICK_UP_KEY_NAME = 326;
	public static final int IDS_TRICK_DOWN_KEY_NAME = 327;
	public static final int IDS_TRICK_LEFT_KEY_NAME = 328;
	public static final int IDS_TRICK_RIGHT_KEY_NAME = 329;
	public static final int IDS_SCORE_NUMBER = 330;
	public static final int IDS_SCORE_MULTIPLIER = 331;
	public static final int IDS_PENDING_SCORE_NUMBER = 332;
	public static final int IDS_TUTORIAL_FINISHED_01 = 333;
	public static final int IDS_TUTORIAL_FINISHED_02 = 334;
	public static final int IDS_TUTORIAL_FINISHED_03 = 335;
	public static final int IDS_TUTORIAL_FINISHED_04 = 336;
	public static final int IDS_TUTORIAL_FINISHED_05 = 337;
	/**
	 * The five tutorial lessons (balance, trick basics, chaining, accelerating, braking) take
	 * 338..347 as SELECT/FINISH pairs. SELECT is even and FINISH is the next odd ID, so lesson n
	 * (1 to 5) has SELECT = 336 + 2n.
	 */
	public static final int IDS_BALANCE_SELECT = 338;
	public static final int IDS_BALANCE_FINISH = 339;
	public static final int IDS_TRICKBASICS_SELECT = 340;
	public static final int IDS_TRICKBASICS_FINISH = 341;
	public static final int IDS_CHAINING_SELECT = 342;
	public static final int IDS_CHAINING_FINISH = 343;
	public static final int IDS_ACCELERATING_SELECT = 344;
	public static final int IDS_ACCELERATING_FINISH = 345;
	public static final int IDS_BRAKING_SELECT = 346;
	public static final int IDS_BRAKING_FINISH = 347;
	/**
	 * The seven London stages have START/FINISH pairs at 348..361: START = 346 + 2n and FINISH =
	 * START + 1. For example, n = 7 gives 360 and 361.
	 */
	public static final int IDS_LONDON1_START = 348;
	public static final int IDS_LONDON1_FINISH = 349;
	public static final int IDS_LONDON2_START = 350;
	public static final int IDS_LONDON2_FINISH = 351;
	public static final int IDS_LONDON3_START = 352;
	public static final int IDS_LONDON3_FINISH = 353;
	public static final int IDS_LONDON4_START = 354;
	public static final int IDS_LONDON4_FINISH = 355;
	public static final int IDS_LONDON5_START = 356;
	public static final int IDS_LONDON5_FINISH = 357;
	public static final int IDS_LONDON6_START = 358;
	public static final int IDS_LONDON6_FINISH = 359;
	public static final int IDS_LONDON7_START = 360;
	public static final int IDS_LONDON7_FINISH = 361;
	/**
	 * Only Mexico stage 1 has a START string. MEXICO2..4 have just FINISH IDs at 364..366, so the
	 * London pair arithmetic does not carry over; from here on each ID must be taken by name.
	 */
	public static final int IDS_MEXICO1_START = 362;
	public static final int IDS_MEXICO1_FINISH = 363;
	public static final int IDS_MEXICO2_FINISH = 364;
	public static final int IDS_MEXICO3_FINISH = 365;
	public static final int IDS_MEXICO4_FINISH = 366;
	/**
	 * The three Spain stages have only FINISH strings, at 367..369.
	 */
	public static final int IDS_SPAIN1_FINISH = 367;
	public static final int IDS_SPAIN2_FINISH = 368;
	public static final int IDS_SPAIN3_FINISH = 369;
	public static final int IDS_SHOWOFF_FINISH = 370;
	public static final int IDS_TIMEATTACK_FINISH = 371;
	public static final int IDS_DEMO_HINT = 372;
	public static final int IDS_REPLAY_HINT = 373;
	public static final int IDS_UNLOCK_WORLDRECORD = 374;
	public static final int IDS_UNLOCK_LASVEGAS = 375;
	public static final int IDS_HINT = 376;
	public static final int IDS_TRICK_AWARDED = 377;
	public static final int IDS_BIKE_AWARDED = 378;
	public static final int IDS_BIKE_AWARDED_MESSAGE = 379;
	/**
	 * The four bike descriptions take 380..383, so bike n (1 to 4) is 379 + n.
	 */
	public static final int IDS_BIKE_DESC_01 = 380;
	public static final int IDS_BIKE_DESC_02 = 381;
	public static final int IDS_BIKE_DESC_03 = 382;
	public static final int IDS_BIKE_DESC_04 = 383;
	public static final int IDS_SKIN_AWARDED = 384;
	public static final int IDS_LOCATION_AWARDED = 385;
	public static final int IDS_LOCATION_AWARDED_SCROLLER = 386;
	public static final int IDS_LOCATION_AWARDED_MESSAGE = 387;
	public static final int IDS_ACHIEVEMENT_AWARDED_MESSAGE = 388;
	/**
	 * The cheat and debug strings with real IDs run without gaps from 389 to 411. The further
	 * cheat IDs declared near the end are -1.
	 */
	public static final int IDS_CHEAT_RESOLUTION = 389;
	public static final int IDS_CHEAT_WIN_EASY = 390;
	public static final int IDS_CHEAT_WIN_HARD = 391;
	public static final int IDS_CHEAT_FPS = 392;
	public static final int IDS_CHEAT_MEMORY = 393;
	public static final int IDS_CHEAT_ALL_MISSIONS = 394;
	public static final int IDS_CHEAT_ALL_AWARDS = 395;
	public static final int IDS_CHEAT_ADD_KUDOS = 396;
	public static final int IDS_CHEAT_SUB_KUDOS = 397;
	public static final int IDS_CHEAT_ADD_FANS = 398;
	public static final int IDS_CHEAT_SUB_FANS = 399;
	public static final int IDS_CHEAT_ALL_BONI = 400;
	public static final int IDS_CHEAT_WIN_GOLD = 401;
	public static final int IDS_CHEAT_WIN_SILVER = 402;
	public static final int IDS_CHEAT_WIN_BRONZE = 403;
	public static final int IDS_CHEAT_MAP_COORDS = 404;
	public static final int IDS_CHEAT_WIN_3 = 405;
	public static final int IDS_CHEAT_WIN_2 = 406;
	public static final int IDS_CHEAT_WIN_1 = 407;
	public static final int IDS_CHEAT_NO_HUD = 408;
	public static final int IDS_CHEAT_NO_UI = 409;
	public static final int IDS_DEV_CHEATS = 410;
	public static final int IDS_CHEAT_GESTURES = 411;
	public static final int IDS_FPS = 412;
	public static final int IDS_TRACK_DESIGN = 413;
	public static final int IDS_DEMO_SHOW_START = 414;
	public static final int IDS_DEMO_SHOW_FINISH = 415;
	public static final int IDS_DEMO_TIME_START = 416;
	public static final int IDS_DEMO_TIME_FINISH = 417;
	public static final int IDS_BUY_GAME = 418;
	public static final int IDS_INPUT_METHOD_CAPTION = 419;
	public static final int IDS_INPUT_METHOD_TILT_DESC = 420;
	public static final int IDS_INPUT_METHOD_BUTTON_DESC = 421;
	public static final int IDS_INPUT_METHOD_HINT = 422;
	public static final int IDS_BUY_GAME_DESC = 423;
	/**
	 * These two codes are written as decimal literals while LANGUAGE_0..2 are hex. Together
	 * LANGUAGE_0..4 are the five non-zero codes, one for each of the LANGCOUNT languages.
	 */
	public static final int LANGUAGE_3 = 17477;
	public static final int LANGUAGE_4 = 17747;
	/**
	 * LANGUAGE_5 to LANGUAGE_9 are all zero, so only LANGUAGE_0 to LANGUAGE_4 carry a code.
	 */
	public static final int LANGUAGE_5 = 0;
	public static final int LANGUAGE_6 = 0;
	public static final int LANGUAGE_7 = 0;
	public static final int LANGUAGE_8 = 0;
	public static final int LANGUAGE_9 = 0;
	/**
	 * The valid indices are exactly 0..4, matching LANGCOUNT = 5: EN 0, FR 1, IT 2, DE 3, ES 4.
	 * The languages without strings are -1, so an index must be checked for -1 before it selects
	 * anything.
	 */
	public static final int LANGUAGE_INDEX_CS = -1;
	public static final int LANGUAGE_INDEX_DE = 3;
	public static final int LANGUAGE_INDEX_EN = 0;
	public static final int LANGUAGE_INDEX_ES = 4;
	public static final int LANGUAGE_INDEX_FR = 1;
	public static final int LANGUAGE_INDEX_IT = 2;
	public static final int LANGUAGE_INDEX_PL = -1;
	public static final int LANGUAGE_INDEX_PT = -1;
	public static final int LANGUAGE_INDEX_RU = -1;
	public static final int LANGUAGE_INDEX_TR = -1;
	/**
	 * The per-language back, choose and select IDs for the five languages without strings are -1,
	 * like the loading IDs at the top. That is why every real language block holds exactly five
	 * entries.
	 */
	public static final int IDS_BACK_CS = -1;
	public static final int IDS_BACK_PL = -1;
	public static final int IDS_BACK_PT = -1;
	public static final int IDS_BACK_RU = -1;
	public static final int IDS_BACK_TR = -1;
	public static final int IDS_CHOOSE_LANG_CS = -1;
	public static final int IDS_CHOOSE_LANG_PL = -1;
	public static final int IDS_CHOOSE_LANG_PT = -1;
	public static final int IDS_CHOOSE_LANG_RU = -1;
	public static final int IDS_CHOOSE_LANG_TR = -1;
	/**
	 * Every -1 constant compares equal to every other one and to IDS_NULL, so comparing an ID
	 * against one of them cannot tell them apart. Two of them can't both be case labels in one
	 * switch, because Java rejects duplicate case values at compile time.
	 */
	public static final int IDS_CHEAT_ALL_ACHIEVEMENTS = -1;
	public static final int IDS_CHEAT_FREECAM = -1;
	public static final int IDS_CHEAT_FREE_FLY = -1;
	public static final int IDS_CHEAT_HEIGHTMAP = -1;
	public static final int IDS_CHEAT_NO_BACKGROUND = -1;
	public static final int IDS_CHEAT_NO_DRAW = -1;
	public static final int IDS_CHEAT_NO_OBSTACLES = -1;
	public static final int IDS_CHEAT_PHYSICS = -1;
	public static final int IDS_CHEAT_PROFILE = -1;
	public static final int IDS_GAME_NAME = -1;
	public static final int IDS_JUKEBOX = -1;
	public static final int IDS_KEY_FIRE = -1;
	public static final int IDS_LANDSCAPE_SETTING = -1;
	public static final int IDS_MEMORY = -1;
	/**
	 * IDS_NULL has the same -1 value as every missing string, so a test against it also matches
	 * every other -1 constant.
	 */
	public static final int IDS_NULL = -1;
	public static final int IDS_PROGRESS_SAVEGAME = -1;
	public static final int IDS_PSP_AUTOSAVE_FAILED = -1;
	public static final int IDS_PSP_AUTOSAVE_WANNA_DELETE = -1;
	public static final int IDS_PSP_AUTOSAVE_WARNING = -1;
	public static final int IDS_PSP_GAMEDATA_CORRUPTED = -1;
	public static final int IDS_PSP_NO_MEMORY_STICK = -1;
	public static final int IDS_SELECT_CS = -1;
	public static final int IDS_SELECT_PL = -1;
	public static final int IDS_SELECT_PT = -1;
	public static final int IDS_SELECT_RU = -1;
	public static final int IDS_SELECT_TR = -1;
	/**
	 * These four trick-direction IDs are -1. The real key-name strings are IDS_TRICK_UP_KEY_NAME
	 * to IDS_TRICK_RIGHT_KEY_NAME at 326..329.
	 */
	public static final int IDS_TRICK_DOWN = -1;
	public static final int IDS_TRICK_LEFT = -1;
	public static final int IDS_TRICK_RIGHT = -1;
	public static final int IDS_TRICK_UP = -1;

	public static final int VAR_COUNT = 16;
	/**
	 * The value is the highest real ID (423) plus one. The -1 constants add nothing to it. A new
	 * string would take ID 424, and this count would then have to become 425.
	 */
	public static final int STRING_COUNT = 424;
	/**
	 * LANGCOUNT equals the number of non-negative LANGUAGE_INDEX_* values (0..4), the size of each
	 * per-language string block, and the number of non-zero LANGUAGE_* codes.
	 */
	public static final int LANGCOUNT = 5;
}
