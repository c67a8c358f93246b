/*
 * Holds one shared constant, the action count.
 */
package core;

public interface ActionsSequence
{
	public static final int ACTIONS_COUNT = 71;
}
