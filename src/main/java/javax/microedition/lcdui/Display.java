/*
 * Keeps a single Display and the current Displayable in static fields. EGLImpl and the
 * content-view call read myDisplayable.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.os.Vibrator;

import javax.microedition.midlet.MIDlet;

/**
 * The device screen: shows one Displayable at a time as the activity's content view and drives
 * the vibrator.
 */
public class Display
{
	public static Display myDisplay;
	public static Displayable myDisplayable;
	public static Vibrator myVibrator;

	public static Display getDisplay(MIDlet m)
	{
		// Created on the first call and shared after that; the MIDlet argument is not used.
		if (myDisplay == null)
			myDisplay = new Display();
		return myDisplay;
	}

	/**
	 * The old displayable is hidden before the new one's canvas becomes the content view and the
	 * new one is shown.
	 */
	public void setCurrent(Displayable d)
	{
		final Displayable old = myDisplayable;
		// Setting the same displayable again does nothing, so showNotify is not repeated.
		if (d == old)
			return;
		// Set before posting, because the posted runnable reads myDisplayable when it runs. If two
		// setCurrent calls come before it runs, the later displayable is shown.
		myDisplayable = d;
		if (old != null)
			old.setCurrent(false);
		andriodSetContentViewFromSystemThreadOnly();
		d.setCurrent(true);
	}

	/**
	 * Makes the current displayable's canvas the content view; this runs at once on the UI thread
	 * and is posted to it from any other thread.
	 */
	public static void andriodSetContentViewFromSystemThreadOnly()
	{
		MIDlet.androidActivity.runOnUiThread(() -> MIDlet.androidActivity.setContentView(myDisplayable.getAndroidCanvas()));
	}

	/**
	 * Android gives an application no control over the backlight, so this always answers false.
	 */
	public boolean flashBacklight(int duration)
	{
		return false;
	}

	/**
	 * A duration of 0 stops the vibrator. Answers false when vibrating is not permitted.
	 */
	public boolean vibrate(int duration)
	{
		if (myVibrator == null)
			myVibrator = (Vibrator) MIDlet.androidActivity.getSystemService(Context.VIBRATOR_SERVICE);
		try
		{
			// Zero or a negative duration cancels any running vibration.
			if (duration > 0)
				myVibrator.vibrate(duration);
			else
				myVibrator.cancel();
		}
		catch (SecurityException e)
		{
			return false;
		}
		return true;
	}
}
