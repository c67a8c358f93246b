/*
 * Integer codes 0 to 3 naming timer start, tick, done and reset actions.
 */
package core.timer;

public interface TimerActions {

	public static final int TIMER_ACTION_START = 0;
	public static final int TIMER_ACTION_TICK = 1;
	public static final int TIMER_ACTION_DONE = 2;
	public static final int TIMER_ACTION_RESET = 3;

}
