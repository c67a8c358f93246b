/*
 * Base of screen items. It stores a label, font, focus and hit rectangle, and its repaints go
 * through the container recorded by setFocus.
 */
package javax.microedition.lcdui;

import java.util.ArrayList;

/**
 * Part of a screen with a label; it keeps its focus and bounds ([x0, y0, x1, y1]) and repaints
 * through the displayable that last gave it focus.
 */
public abstract class Item
{
	boolean selected;
	int[] bounds = new int[4];
	Font font = Font.getDefaultFont();
	String labelString;
	String[] label;
	int minimum_height;
	private boolean focused;
	private Displayable container;

	Item(String label)
	{
		labelString = label;
	}

	/**
	 * Breaks the text at new lines and wherever a line would pass width; with wordWrap the break
	 * goes after the line's last space when it has one.
	 */
	static String[] wrapText(String text, Font f, int width, boolean wordWrap)
	{
		final ArrayList<String> lines = new ArrayList<String>();
		// The limit of -1 keeps trailing empty lines, so "a\n" gives "a" and "".
		for (String rest : text.split("\n", -1))
		{
			// Text of length 1 is never split, so a single character wider than width stays on its
			// own line. Because end starts at 1, every pass shortens rest and the loop ends.
			while (rest.length() > 1 && f.stringWidth(rest) > width)
			{
				int end = 1;
				// Grows end while the prefix still fits, stopping one character before the end of
				// rest.
				while (end + 1 < rest.length() && f.substringWidth(rest, 0, end + 1) <= width)
					end++;
				final int space = rest.lastIndexOf(' ', end);
				// Example: "hello world" where "hello wo" fits gives end 8, the last space is at
				// 5, so end becomes 6. The lines are "hello " and "world".
				if (wordWrap && space > 0)
					end = space + 1;
				lines.add(rest.substring(0, end));
				rest = rest.substring(end);
			}
			lines.add(rest);
		}
		return lines.toArray(new String[lines.size()]);
	}

	static int getHighlightColour()
	{
		return 0xFF0000FF;
	}

	boolean isFocused()
	{
		return focused;
	}

	void repaint()
	{
		if (container != null)
			container.repaint();
	}

	void setFocus(boolean hasFocus, int dir, Displayable container)
	{
		focused = hasFocus;
		// The container is recorded whether focus is gained or lost, so repaint reaches the
		// displayable of the last call.
		this.container = container;
	}

	/**
	 * Tells whether the release falls inside the item's bounds.
	 */
	boolean pointerRelease(int x, int y, Displayable container)
	{
		// All four edges count as inside.
		return x >= bounds[0] && x <= bounds[2] && y >= bounds[1] && y <= bounds[3];
	}
}
