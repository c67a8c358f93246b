/*
 * Reports a missing store, with the store's name as the message.
 */
package javax.microedition.rms;

/**
 * Thrown when the named record store does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException
{
	public RecordStoreNotFoundException(String message)
	{
		super(message);
	}
}
