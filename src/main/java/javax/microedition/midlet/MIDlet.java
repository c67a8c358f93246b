/*
 * Bridge between the Android activity and the MIDlet life cycle. The manager calls run the
 * MIDlet's callbacks, and the static fields are shared with the rest of the code.
 */
package javax.microedition.midlet;

/**
 * Base of the hosted MIDlet: the activity drives its life cycle through the manager calls, and
 * the MIDlet reaches the activity through androidActivity.
 */
public abstract class MIDlet
{
	/**
	 * Set by the activity; every access to Android goes through this field.
	 */
	public static xyzApplicationImpl androidActivity;
	public static boolean myMIDletClosed;
	private boolean destroyRequested;

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/**
	 * Runs startApp on the calling thread, which is the activity's UI thread.
	 */
	public void managerStartApp() throws MIDletStateChangeException
	{
		startApp();
	}

	public void managerPauseApp()
	{
		pauseApp();
	}

	public void managerDestroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		// Set before destroyApp, so a notifyDestroyed made inside destroyApp does not finish the
		// activity a second time.
		destroyRequested = true;
		destroyApp(unconditional);
	}

	/**
	 * A destroy that the activity asked for needs no answer. When the MIDlet ends by itself, it is
	 * marked closed, so the activity makes no further manager calls, and the activity finishes on
	 * its UI thread.
	 */
	public final void notifyDestroyed()
	{
		if (!destroyRequested)
		{
			myMIDletClosed = true;
			androidActivity.runOnUiThread(androidActivity::finish);
		}
	}

	/**
	 * Android keeps the activity's own state, so there is nothing to report.
	 */
	public final void notifyPaused()
	{
	}

	/**
	 * The activity resumes the MIDlet by itself when it comes back, so no request is needed.
	 */
	public final void resumeRequest()
	{
	}

	/**
	 * The lookup is answered by the activity.
	 */
	public final String getAppProperty(String key)
	{
		return androidActivity.midletGetAppProperty(key);
	}

	/**
	 * Maps a resource path to its raw resource: "/r100.bin" is R.raw.r100_bin, "/r292" is
	 * R.raw.r292. Returns 0 when there is no such resource.
	 */
	public static int getResourceID(String name)
	{
		if (name.startsWith("/"))
			name = name.substring(1);
		// Dots become underscores because raw resource names cannot contain dots.
		return androidActivity.getResources().getIdentifier(name.replace('.', '_'), "raw", androidActivity.getPackageName());
	}
}
