/*
 * Canvas that the application paints itself. Its show and hide notifications come before the base
 * class's switch.
 */
package javax.microedition.lcdui;

import android.view.WindowManager;

import javax.microedition.midlet.MIDlet;

/**
 * Displayable the application paints itself. On a surface canvas of a 3D application EGL owns
 * the surface, so repaint never locks it for 2D drawing.
 */
public abstract class Canvas extends Displayable
{
	protected Canvas()
	{
		// Reads the activity's 3D setting once, at construction.
		if (androidCanvas instanceof AndroidOpenGLCanvas)
			((AndroidOpenGLCanvas) androidCanvas).uses3D = MIDlet.androidActivity.uses3DGraphics();
	}

	public int getGameAction(int keyCode)
	{
		// Delegates to getGameActionBedrock of Displayable.
		return getGameActionBedrock(keyCode);
	}

	/**
	 * Shows or hides the status bar over the activity's window.
	 */
	public void setFullScreenMode(final boolean mode)
	{
		// Window flags are changed on the UI thread. The mask restricts the change to the
		// fullscreen bit, so other window flags are kept.
		MIDlet.androidActivity.runOnUiThread(() -> MIDlet.androidActivity.getWindow().setFlags(
				mode ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN));
	}

	/**
	 * A canvas hears showNotify before it is shown and hideNotify once it is hidden.
	 */
	@Override
	public void setCurrent(boolean s)
	{
		if (s)
			showNotify();
		else
			hideNotify();
		// The base class's switch runs after the notification, both when showing and when hiding.
		super.setCurrent(s);
	}
}
