package javax.microedition.rms;

/**
 * Thrown for a record id the store does not hold.
 */
public class InvalidRecordIDException extends RecordStoreException
{
}
