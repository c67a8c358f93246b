/*
 * Turns resource locators into players for raw resources.
 */
package javax.microedition.media;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * Creates players for the application's raw resources.
 */
public final class Manager
{
	/**
	 * The locator is a resource path such as "/r292", looked up as by MIDlet.getResourceID.
	 */
	public static Player createPlayer(String locator) throws MediaException
	{
		final int id = MIDlet.getResourceID(locator);
		// getResourceID answers 0 when there is no such resource.
		if (id == 0)
			throw new MediaException("no resource " + locator);
		return new PlayerImpl(id);
	}

	/**
	 * PlayerImpl plays raw resources only, so a stream cannot be played.
	 */
	public static Player createPlayer(InputStream stream, String type) throws MediaException
	{
		throw new MediaException("cannot play a stream of " + type);
	}
}
