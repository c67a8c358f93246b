/*
 * List screen whose own paint draws nothing.
 */
package javax.microedition.lcdui;

/**
 * Screen of choices; the base class paints its title and softkeys.
 */
public class List extends Screen
{
	public static final int EXCLUSIVE = 1;
	public static final int MULTIPLE = 2;

	/**
	 * Empty label, SCREEN type, priority 0.
	 */
	public static final Command SELECT_COMMAND = new Command("", Command.SCREEN, 0);

	@Override
	protected void paint(Graphics g)
	{
	}
}
