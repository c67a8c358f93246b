/*
 * Alert screen whose own paint draws nothing.
 */
package javax.microedition.lcdui;

/**
 * Screen that tells the user something; the base class paints its title and softkeys.
 */
public class Alert extends Screen
{
	/**
	 * Empty label, OK type, priority 0.
	 */
	public static final Command DISMISS_COMMAND = new Command("", Command.OK, 0);

	@Override
	protected void paint(Graphics g)
	{
	}
}
