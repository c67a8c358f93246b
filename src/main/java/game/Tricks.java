package game;

/**
 * Trick records are TRICKS_STRIDE ints with TRICKS_* field offsets; TRICK_* ids 0 to 19 index
 * them.
 */
public interface Tricks
{
	int TRICKS_COUNT = 20;

	int TRICKS_STRIDE = 7;

	int TRICKS_NAME = 0;

	int TRICKS_GESTURE = 1;

	int TRICKS_GESTURE_IMAGE = 2;

	int TRICKS_GESTURE_HINT = 3;

	int TRICKS_ANIMATION = 4;

	int TRICKS_SCORE = 5;

	int TRICKS_REPLAY_CAMERA_01 = 6;

	/**
	 * Key fields are -1, meaning trick records carry no key input fields in this build.
	 */
	int TRICKS_KEY_0 = -1;

	int TRICKS_KEY_1 = -1;

	int TRICKS_KEY_2 = -1;

	int TRICKS_KEY_HINT = -1;

	// no footer
	int TRICK_NOFOOTER = 0;

	// saran wrap
	int TRICK_SARANWRAP = 1;

	// indian air
	int TRICK_INDIANAIR = 2;

	// can can one handed
	int TRICK_CANCAN_ONE_HANDED = 3;

	// nothing
	int TRICK_NOTHING = 4;

	// heel clicker
	int TRICK_HEELCLICKER = 5;

	// nac nac
	int TRICK_NACNAC = 6;

	// coffin
	int TRICK_COFFIN = 7;

	// lazy boy
	int TRICK_LAZYBOY = 8;

	// cordova
	int TRICK_CORDOVA = 9;
	
	// superman
	int TRICK_SUPERMAN = 10;

	// wilma
	int TRICK_WILMA = 11;

	// tsunami
	int TRICK_TSUNAMI = 12;

	// heart attack
	int TRICK_HEARTATTACK = 13;

	// cliffhanger
	int TRICK_CLIFFHANGER = 14;

	// holy grab
	int TRICK_HOLYGRAB = 15;

	// hurricane
	int TRICK_HURRICANE = 16;

	// deathwalker
	int TRICK_DEATHWALKER = 17;

	// apocalypse
	int TRICK_APOCALYPSE = 18;

	// hellsurfer
	int TRICK_HELLSURFER = 19;

	/**
	 * Scoring tuning constants; the formula that combines them is applied by the scoring code.
	 */
	int AIR_SCORE = 10;

	int FLIP_MULTIPLIER = 500;

	int WHEELIE_MULTIPLIER = 10;

	int NITRO_MULTIPLIER = 64;

	int SCORE_FLOOR = 500;

	int CHAIN_MULTIPLIER = 2;

	int SCORE_MULTIPLIER = 1000;

	/**
	 * A trick is entered as a sequence of this many inputs.
	 */
	int NUM_INPUT_PER_TRICK = 3;
}
