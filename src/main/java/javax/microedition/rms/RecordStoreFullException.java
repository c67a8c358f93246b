package javax.microedition.rms;

/**
 * Thrown when there is no room left for a record store.
 */
public class RecordStoreFullException extends RecordStoreException
{
}
