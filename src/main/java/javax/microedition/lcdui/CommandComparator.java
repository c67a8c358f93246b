/*
 * Compares commands by priority, lowest first.
 */
package javax.microedition.lcdui;

import java.util.Comparator;

/**
 * Orders a displayable's commands by priority; the sort is stable, so equal priorities keep the
 * order they were added in, and the displayable itself is not consulted.
 */
class CommandComparator implements Comparator<Command>
{
	CommandComparator(Displayable d)
	{
	}

	public int compare(Command a, Command b)
	{
		// Integer.compare avoids the overflow that subtraction would cause, for example between
		// Integer.MIN_VALUE and 1.
		return Integer.compare(a.getPriority(), b.getPriority());
	}
}
