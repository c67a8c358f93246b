/*
 * Maps int keys to objects in one open-addressing table with linear probing, keeping each key and
 * its value at the same index of two parallel arrays. Two reserved key values mark slots: HT_FREE
 * means never used and ends a probe, while HT_FREE_AGAIN means removed and probing steps over it.
 * Table sizes are primes with ten slots of headroom, and put rebuilds the table at about double
 * size once the live count reaches that limit. Keys are walked by calling resetKeyEnumeration,
 * then advanceKeyEnumeration before each getKeyEnumeration.
 */
package core.util;

import core.RM;

public class HashtableFast
{
	private final static int HT_FREE = 0x7fffffff;

	private final static int HT_FREE_AGAIN = 0x7FFFFFFE;

	private static final int MAX_HEADROOM = 10;

	private int mCapacity;

	private int mEnumPtr;

	private int mMaxCapacity;

	private int[] mKeys;

	private int mTableSize;

	private Object mData[];


	public HashtableFast(int size) {

		// The size is the first prime at or above size+10; for size 10 that is 23, which allows 13
		// entries before a resize.
		mTableSize = generatePrime(size+MAX_HEADROOM);
		mMaxCapacity = mTableSize - MAX_HEADROOM;

		mKeys = new int[mTableSize];
		mData = new Object[mTableSize];

		RM.fill(mKeys, HT_FREE);
	}

	private int generatePrime(int n) {

		while(!testPrime(n)) n++;
		return n;
	}

	private int getHashKey(final int key) {
		return (key < 0 ? -key : key) % mTableSize;
	}

	private void resize() {

		int oldSize = mTableSize;
		mTableSize = generatePrime(mTableSize * 2);
		mMaxCapacity = mTableSize - MAX_HEADROOM;

		int[] oldKeys = mKeys;
		mKeys = new int[mTableSize];
		RM.fill(mKeys, HT_FREE);

		Object[] oldData = mData;
		mData = new Object[mTableSize];

		mCapacity = 0;

		// Both marker values are at least HT_FREE_AGAIN, so only live keys are put again, removed
		// slots are dropped, and mCapacity is rebuilt by put.
		for(int i=0;i < oldSize; i++) {
			if(oldKeys[i] < HT_FREE_AGAIN)
				put(oldKeys[i], oldData[i]);
		}
	}

	private boolean testPrime(final int n) {

		for(int i = 2;i < n;i++) {
			if(n%i == 0)
				return false;
		}
		return true;
	}


	public boolean advanceKeyEnumeration() {

		int[] keys = mKeys;
		int v;

		while(mEnumPtr < mTableSize) {
			v = keys[mEnumPtr];
			if (v != HT_FREE && v != HT_FREE_AGAIN) return true;
			mEnumPtr++;
		}
		return false;
	}


	public Object get(int key) {

		int i = 0;
		int index = getHashKey(key);
		int[] t = mKeys;
		int k;

		for(;;) {

			if( (k = t[index]) == key || k == HT_FREE) break;
			index++;
			index %= mTableSize;
			if(++i > mTableSize) return null;
		}

		if(k == key)
			return mData[index];

		return null;
	}

	public int getKeyEnumeration() {

		return mKeys[mEnumPtr++];
	}

	public void put(int key, Object value) {

		int index = getHashKey(key);
		int[] k = mKeys;
		int slot = -1;
		int i = 0;

		// probe until the key itself or a free slot is found, remembering the first removed slot
		for(;;) {
			// Both markers compare at or above HT_FREE_AGAIN, so a removed slot is remembered for
			// reuse, but probing goes on to a free slot because the key may still sit further
			// along.
			if( k[index] >= HT_FREE_AGAIN ) {
				if( slot < 0 ) slot = index;
				if( k[index] == HT_FREE ) break;
			} else if( k[index] == key ) {
				slot = index;
				break;
			}
			index++;
			index %= mTableSize;
			if( ++i >= mTableSize ) break;
		}
		index = slot;

		// The count rises only when a new key takes a free or removed slot.
		if( k[index] >= HT_FREE_AGAIN )
			mCapacity++;

		k[index] = key;
		mData[index] = value;

		if ( mCapacity >= mMaxCapacity )
			resize();
	}

	public Object remove(int key) {

		int i = 0;
		int index = getHashKey(key);
		final int[] keys = mKeys;

		while(keys[index] != key) {
			if(keys[index] == HT_FREE) return null;
			index++;
			index %= mTableSize;
			i++;
			if(i > mTableSize) return null;
		}

		if ( keys[index] != key )
			return null;

		final Object ret = mData[index];
		mData[index] = null;
		keys[index] = HT_FREE_AGAIN;
		mCapacity--;
		return ret;
	}

	public void resetKeyEnumeration() {

		mEnumPtr = 0;
	}

	public int size() {

		return mCapacity;
	}
}
