/*
 * Each run only repaints the screen; stopping the task is left to whoever scheduled it.
 */
package javax.microedition.lcdui;

import java.util.TimerTask;

/**
 * Timer task that repaints a screen while it is current.
 */
class RepaintTask extends TimerTask
{
	private final Screen screen;

	RepaintTask(Screen screen)
	{
		this.screen = screen;
	}

	@Override
	public void run()
	{
		screen.repaint();
	}
}
