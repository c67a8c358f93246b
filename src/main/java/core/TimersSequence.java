/*
 * Declares how many timers the sequence holds, as its only constant.
 */
package core;

public interface TimersSequence {

	static final int TIMERS_COUNT = 2;
}
