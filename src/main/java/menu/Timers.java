/*
 * Ids for two timers, numbered from 0.
 */
package menu;

public interface Timers
{	
	static final int TIMER_SPLASH_SHORT				= 0;
	static final int TIMER_SPLASH_GAME				= 1;
}
