/*
 * Robolectric tests, run under GameRunner with a fresh activity, check that J2ME resource paths
 * resolve to raw resource IDs and that record stores number records from one, keep data across
 * close and reopen, and disappear when deleted.
 */
package javax.microedition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sellaza.FmxIVPro.R;
import com.sellaza.FmxIVPro.xyzApplication;

import host.GameRunner;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The rules of the J2ME layer that the game's loading, sound and saving rest on.
 */
@RunWith(GameRunner.class)
public class LayerTest
{
	@Before
	public void activity()
	{
		// Builds, creates and starts a new activity before every test.
		Robolectric.buildActivity(xyzApplication.class).create().start();
	}

	@Test
	public void resourceNamesMapToRawResources() throws Exception
	{
		// As the cases show, "/res.bin" maps to res_bin and "/r292" maps to r292.
		assertEquals(R.raw.res_bin, MIDlet.getResourceID("/res.bin"));
		assertEquals(R.raw.r871_bin, MIDlet.getResourceID("/r871.bin"));
		assertEquals(R.raw.r292, MIDlet.getResourceID("/r292"));
		// An unknown name gives 0 rather than throwing, but createPlayer on an unknown path throws
		// MediaException.
		assertEquals(0, MIDlet.getResourceID("/r1.bin"));
		assertThrows(MediaException.class, () -> Manager.createPlayer("/r1"));
	}

	@Test
	public void recordsAreNumberedFromOneAndKept() throws Exception
	{
		assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.openRecordStore("rs", false));
		RecordStore store = RecordStore.openRecordStore("rs", true);
		// Offset 1 and length 2 store the bytes {2, 3} as record 1.
		assertEquals(1, store.addRecord(new byte[] { 1, 2, 3 }, 1, 2));
		// Overwrites record 1 in place, so the count stays one after reopening.
		store.setRecord(1, new byte[] { 4, 5 }, 0, 2);
		store.closeRecordStore();
		store = RecordStore.openRecordStore("rs", false);
		assertEquals(1, store.getNumRecords());
		assertArrayEquals(new byte[] { 4, 5 }, store.getRecord(1));
		// Deleting the store makes a later non-creating open fail again.
		RecordStore.deleteRecordStore("rs");
		assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.openRecordStore("rs", false));
	}
}
