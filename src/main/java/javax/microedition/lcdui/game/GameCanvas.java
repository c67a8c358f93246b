/*
 * Game canvas that draws through its Android canvas's graphics and shows the result on flush.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas drawn through the graphics of its Android canvas and shown by flushGraphics. Key events
 * are always delivered.
 */
public abstract class GameCanvas extends Canvas
{
	/**
	 * suppressKeyEvents is ignored.
	 */
	protected GameCanvas(boolean suppressKeyEvents)
	{
	}

	protected Graphics getGraphics()
	{
		return getAndroidCanvasGraphics();
	}

	/**
	 * The canvas then shows its buffer as drawn, without calling paint.
	 */
	public void flushGraphics()
	{
		// The flag is set before repaint so that this repaint sees it.
		androidCanvas.setProcessingFlushGraphics(true);
		repaint();
	}
}
