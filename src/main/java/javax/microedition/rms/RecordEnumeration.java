/*
 * Hands out record ids one per call until none remain.
 */
package javax.microedition.rms;

/**
 * Walks the ids of a record store's records.
 */
public interface RecordEnumeration
{
	int nextRecordId() throws InvalidRecordIDException;

	void destroy();
}
