package javax.microedition.rms;

/**
 * Selects records for an enumeration.
 */
public interface RecordFilter
{
}
