/*
 * Holds only the ticker's text.
 */
package javax.microedition.lcdui;

/**
 * Text that a displayable scrolls across its title area.
 */
public class Ticker
{
	String text;
}
