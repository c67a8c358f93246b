/*
 * Holds a named store's records in memory as a list. Opening fills the list from the activity's
 * private file, and save rewrites that file whole after each add or set. A record's id is its list
 * index plus one, and since nothing is ever removed the ids stay 1 to the count with no gaps. Open
 * must come first, because every later call works on the list it filled.
 */
package javax.microedition.rms;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

/**
 * Record store kept in the file "rms_" + name of the activity's private storage: the record
 * count, then each record as its length and bytes. Record ids run from 1, and every change is
 * written at once.
 */
public class RecordStore
{
	private final String file;
	/**
	 * The record with id n sits at index n - 1, and each entry is this store's own copy.
	 */
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(String file)
	{
		this.file = file;
	}

	public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException
	{
		final RecordStore rs = new RecordStore("rms_" + name);
		final FileInputStream f;
		try
		{
			f = MIDlet.androidActivity.openFileInput(rs.file);
		}
		catch (FileNotFoundException e)
		{
			// With no file and create set, save writes a zero count, so the file exists for the
			// next open.
			if (!create)
				throw new RecordStoreNotFoundException(name);
			rs.save();
			return rs;
		}
		// Closing the data stream also closes f. A file cut short makes readInt or readFully throw
		// EOFException, which is reported as a RecordStoreException.
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(f)))
		{
			for (int n = in.readInt(); n > 0; n--)
			{
				final byte[] r = new byte[in.readInt()];
				in.readFully(r);
				rs.records.add(r);
			}
		}
		catch (IOException e)
		{
			throw new RecordStoreException(e.toString());
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException
	{
		if (!MIDlet.androidActivity.deleteFile("rms_" + name))
			throw new RecordStoreNotFoundException(name);
	}

	private void save() throws RecordStoreException
	{
		// Writes the whole list from scratch on each call, replacing the previous file's contents.
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(MIDlet.androidActivity.openFileOutput(file, Context.MODE_PRIVATE))))
		{
			out.writeInt(records.size());
			for (final byte[] r : records)
			{
				out.writeInt(r.length);
				out.write(r);
			}
		}
		catch (IOException e)
		{
			throw new RecordStoreException(e.toString());
		}
	}

	private byte[] record(int id) throws InvalidRecordIDException
	{
		// Ids of 0, negative ids and ids past the count fail: with three records only 1, 2 and 3
		// pass.
		if (id < 1 || id > records.size())
			throw new InvalidRecordIDException();
		return records.get(id - 1);
	}

	public int getNumRecords()
	{
		return records.size();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException
	{
		// The returned id is the new size, so with two records stored the new one gets id 3. The
		// record is in the list before save runs, so it stays there even if save throws.
		records.add(Arrays.copyOfRange(data, offset, offset + numBytes));
		save();
		return records.size();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException
	{
		// Checks the id first, so a bad id gives InvalidRecordIDException rather than the list's
		// IndexOutOfBoundsException.
		record(recordId);
		records.set(recordId - 1, Arrays.copyOfRange(newData, offset, offset + numBytes));
		save();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException
	{
		// Returns a copy, so changes made by the caller leave the stored record as it was.
		return record(recordId).clone();
	}

	/**
	 * Enumerates the ids present now, in ascending order; filter and comparator are not applied.
	 */
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
	{
		// The count is fixed here: with two records the enumeration yields 1, then 2, then throws,
		// even if records are added in between.
		final int count = records.size();
		return new RecordEnumeration()
		{
			private int next = 1;

			public int nextRecordId() throws InvalidRecordIDException
			{
				if (next > count)
					throw new InvalidRecordIDException();
				return next++;
			}

			public void destroy()
			{
			}
		};
	}

	/**
	 * Every change is already written, so there is nothing left to do.
	 */
	public void closeRecordStore()
	{
	}
}
