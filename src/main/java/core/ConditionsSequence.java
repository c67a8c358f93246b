/*
 * Holds one shared constant, the condition count.
 */
package core;

public interface ConditionsSequence
{
	public static final int CONDITIONS_COUNT = 49;
}
