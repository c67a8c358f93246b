/*
 * Holds objects in a circular buffer: get reads at mHead and put writes at mTail, both wrapping to
 * zero at mSize, while mCount tracks how many are queued. Only the no-argument constructor makes a
 * resizable queue, which starts at 32 slots and doubles; a fixed queue ignores put once it is
 * full. With mReuseReferences set, get leaves slots filled, so prefill can seed objects and putRef
 * can hand back the tail object to be refilled in place. That mode serializes every slot,
 * otherwise only the queued objects from the head onward are written.
 */
package core.util;

import core.RM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Queue
{
	private int mCount;

	private int mSize;

	private Object mQueue[];

	private int mHead;

	private int mTail;

	private boolean mResizable;

	/**
	 * When set, a reference will be reappointed instead of disposing
	 */
	private boolean mReuseReferences;



	public static Queue deserialize(DataInputStream input)
		throws IOException {

		final int size = input.readInt();
		final int count = input.readInt();
		int head = input.readInt();
		final int tail = input.readInt();
		boolean reuseReferences = input.readBoolean();

		Queue queue = new Queue(size, reuseReferences);
		queue.mResizable = input.readBoolean();
		queue.mCount = count;
		queue.mHead = head;
		queue.mTail = tail;

		if(reuseReferences) {
			for(int i=0;i < size; i++)
				queue.mQueue[i] = RM.deserialize(input);
		} else {

			// build objects from head to tail
			for(int n = 0; n < count; n++) {
				// Objects are read back starting from the saved head and wrapping at size, so they
				// land in the slots they came from.
				queue.mQueue[head] = RM.deserialize(input);
				if(++head >= size) head = 0;
			}
		}
		return queue;
	}

	public Queue() {

		mSize = 32;
		mQueue = new Object[mSize];
		mResizable = true;
	}

	public Queue(int maxSize) {

		mSize = maxSize;
		mQueue = new Object[mSize];
	}

	public Queue(int maxSize, boolean reuseReferences) {

		this(maxSize);
		mReuseReferences = reuseReferences;
	}

	public Object get() {

		final Object ret = mQueue[mHead];

		if(!mReuseReferences)
			mQueue[mHead] = null;

		mHead++;
		mCount--;

		if(mHead >= mSize) mHead = 0;
		return ret;
	}

	public int getCount() {

		return mCount;
	}

	public boolean isEmpty() {

	 	return mCount == 0;
	}

	public Object peek(int index) {

		// The index counts from the head: with mSize 4 and mHead 3, index 2 reads slot 1.
		return mQueue[(index + mHead)%mSize];
	}

	public Object peekLast() {

		return peek(getCount()-1);
	}

	public void prefill(int index, Object o) {

		mQueue[index] = o;
	}

	public void put(Object o) {

		if (mResizable)
		{
			// Growth happens one put early, so the buffer is never completely full; at 32 slots
			// holding 31, the queue is copied unwrapped into 64 slots with head 0 and tail 31.
			if (mCount + 1 >= mSize)
			{
			    int tmpSize = mSize * 2;
				Object tmpQueue[] = new Object[tmpSize];
				int tmpIndex = 0;
				int index = mHead;
				// copy the queued objects in order, following the wrap-around
				for (int n = 0; n < mCount; n++) {
					tmpQueue[tmpIndex++] = mQueue[index++];
					if (index >= mSize) index = 0;
				}
				mHead = 0;
				mTail = tmpIndex;
				mSize = tmpSize;
				mQueue = tmpQueue;
			}
		}
		if(mCount < mSize) {
			mQueue[mTail++] = o;
			if(mTail >= mSize) mTail = 0;
			mCount++;
		}
	}


	public Object putRef() {

		// return reference to queued object

		Object ref = mQueue[mTail++];

		if(mTail >= mSize) mTail = 0;
		mCount++;

		return ref;
	}

	public void serialize(DataOutputStream output) throws IOException {

		output.writeInt(mSize);
		output.writeInt(mCount);
		output.writeInt(mHead);
		output.writeInt(mTail);
		output.writeBoolean(mReuseReferences);
		output.writeBoolean(mResizable);

		if(mReuseReferences) {
			for(int i=0;i < mSize; i++)
				RM.serializeObject(output, mQueue[i]);
		} else {

			// build objects from head to tail
			for(int i=mHead, n=0;n < mCount;n++) {
				RM.serializeObject(output, mQueue[i]);
				if(++i >= mSize) i = 0;
			}
		}
	}

	public void setEmpty() {

		while(!isEmpty()) get();
	}
}
