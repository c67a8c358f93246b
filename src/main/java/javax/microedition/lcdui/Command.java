/*
 * Immutable command. Its type is one of the constants below, and the listener sees the command on
 * selection.
 */
package javax.microedition.lcdui;

/**
 * A labelled action offered on a softkey; a lower priority value is more important.
 */
public class Command
{
	/**
	 * Command types. Value 5 is not defined here.
	 */
	public static final int SCREEN = 1;
	public static final int BACK = 2;
	public static final int CANCEL = 3;
	public static final int OK = 4;
	public static final int STOP = 6;
	public static final int EXIT = 7;

	private final String label;
	private final int commandType;
	private final int priority;

	public Command(String label, int commandType, int priority)
	{
		this.label = label;
		this.commandType = commandType;
		this.priority = priority;
	}

	public String getLabel()
	{
		return label;
	}

	public int getCommandType()
	{
		return commandType;
	}

	public int getPriority()
	{
		return priority;
	}
}
