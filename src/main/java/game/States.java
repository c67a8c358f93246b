/*
 * Game state ids from 0 to 14, with STATE_UNDEFINED at 0. The splash states take the contiguous
 * range 1 to 9, so a state is a splash state exactly when it lies between STATE_SPLASH_INIT and
 * STATE_SPLASH_GAME.
 */
package game;

public interface States
{
	int STATE_UNDEFINED = 0;

	// Splash states
	int STATE_SPLASH_INIT = 1;

	int STATE_SPLASH_RATING = 2;

	int STATE_SPLASH_AUTOSAVE = 3;

	int STATE_SPLASH_LOADING = 4;

	int STATE_SPLASH_LOADING2 = 5;

	int STATE_SPLASH_LANGUAGE = 6;

	int STATE_SPLASH_SOUND = 7;

	int STATE_SPLASH_DEVELOPER = 8;

	int STATE_SPLASH_GAME = 9;

	// Menu
	int STATE_MENU = 10;

	// Game running
	int STATE_GAME = 11;

	// Replay
	int STATE_REPLAY = 12;

	// Game paused
	int STATE_PAUSED = 13;

	// Event finished
	int STATE_FINISHED = 14;
}
