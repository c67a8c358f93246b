/*
 * A node in the profiler's call tree that keeps its children as a singly linked list, newest
 * first, and matches names by reference, so callers must pass the same String instance. start and
 * stop count nested entries, and only the outermost pair adds elapsed milliseconds to mTime.
 */
package debug;

public class ProfileNode
{
	int mCalls;

	ProfileNode mChildren;

	ProfileNode mNext;

	int mNumChildren;

	long mStartTime;

	ProfileNode mParent;

	int mRecursions;

	int mTime;

	String mName;


	ProfileNode(String name) {

		mName = name;
	}

	ProfileNode getChild(String name)
	{
		final ProfileNode oldNode = mChildren;

		for (ProfileNode it = oldNode; it != null; it = it.mNext)
		{
			if (name == it.mName)
			{
				return it;
			}
		}
		ProfileNode it = new ProfileNode(name);
		mNumChildren++;
		it.mParent = this;
		it.mNext = oldNode;
		mChildren = it;
		return it;
	}

	void start()
	{
		if (mRecursions++ == 0)
			mStartTime = System.currentTimeMillis();
		mCalls++;
	}

	boolean stop()
	{
		if (--mRecursions == 0 && mCalls != 0)
			mTime += System.currentTimeMillis() - mStartTime;
		return mRecursions == 0;
	}
}
