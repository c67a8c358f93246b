/*
 * Exception with an optional reason message.
 */
package javax.microedition.media;

/**
 * Thrown when a player cannot be created or cannot carry out a request.
 */
public class MediaException extends Exception
{
	public MediaException()
	{
	}

	public MediaException(String reason)
	{
		super(reason);
	}
}
