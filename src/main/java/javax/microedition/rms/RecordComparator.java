package javax.microedition.rms;

/**
 * Orders records for an enumeration.
 */
public interface RecordComparator
{
}
