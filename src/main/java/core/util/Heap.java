/*
 * Keeps int-keyed objects as a binary heap in 1-based parallel arrays, with index 0 reserved as a
 * sentinel for upHeap. Every comparison multiplies keys by mSort, so SORT_DESCENDING puts the
 * largest key at index 1 and SORT_ASCENDING puts the smallest there. insert appends and sifts up,
 * while remove moves the last entry to the root and sifts down. The arrays never grow, so at most
 * size entries fit.
 */
package core.util;

import core.RM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Heap
{
	public static final int SORT_ASCENDING = -1;

	public static final int SORT_DESCENDING = 1;

	private int[] mKeys;

	private Object[] mData;

	private int mSize;

	private int mSort;


	public Heap(int size, int sort) {

		mKeys = new int[size+1];
		mData = new Object[size+1];
		mSort = sort;
	}

	public static Heap deserialize(DataInputStream dis) throws IOException {

		int size = dis.readInt();
		int sort = dis.readInt();
		int fill = dis.readInt();

		Heap ret = new Heap(size, sort);

		// Keys and data are read into 1..fill, the range serialize writes.
		ret.mSize = fill;

		for(int i=1;i <= fill; i++) {
			ret.mKeys[i] = dis.readInt();
			ret.mData[i] = RM.deserialize(dis);
		}

		return ret;
	}

	private void downHeap(int index) {

		final int[] k = mKeys;
		final int tk = k[index];
		final int td = mSort * tk;
		final Object o = mData[index];
		int child;

		int last = mSize>>1;

		while(index <= last) {

			child = index + index;

			// child < mSize means a right sibling exists; the one with the larger key times mSort
			// is taken, so descending keys 4 and 9 pick 9.
			if (child < mSize && ((k[child]* mSort) < (k[child+1]*mSort) ))
				child++;

			if(td < (k[child]*mSort)) {
				k[index] = k[child];
				mData[index] = mData[child];
				index = child;
			} else break;
		}

		k[index] = tk;
		mData[index] = o;

	}

	private void upHeap(int index) {


		final int[] k = mKeys;

		final int tk = k[index];
		final int td = mSort * tk;
		final Object o = mData[index];
		int parent;

		// sentinel at index 0 stops the climb at the root
		k[0] = Integer.MAX_VALUE * mSort;

		while( td >= (k[(parent = index >>1)]*mSort)) {
			k[index] = k[parent];
			mData[index] = mData[parent];
			index = parent;
		}
		k[index] = tk;
		mData[index] = o;
	}

	public void insert(int key, Object obj) {

		mSize++;
		mKeys[mSize] = key;
		mData[mSize] = obj;
		upHeap(mSize);
	}

	public boolean isEmpty() {

		return mSize <= 0;
	}

	public Object peek() {

		return mData[1];
	}

	public int peekKey() {

		return mKeys[1];
	}

	public Object remove() {

		Object ret = mData[1];

		mKeys[1] = mKeys[mSize];
		mData[1] = mData[mSize];

		mSize--;
		downHeap(1);
		return ret;
	}

	public void removeAll() {

		for(int i=0; i < mSize; i++) {
			mData[i] = null;
			mKeys[i] = 0;
		}

		mSize = 0;
	}

	public void serialize(DataOutputStream output) throws IOException {

		output.writeInt(mKeys.length);
		output.writeInt(mSort);
		output.writeInt(mSize);

		for(int i=1;i <= mSize; i++) {
			output.writeInt(mKeys[i]);
			RM.serializeObject(output, mData[i]);
		}
	}
}
