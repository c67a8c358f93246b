/*
 * Measures the wall-clock time of named blocks as a tree of ProfileNode objects rooted at TOTAL,
 * with mCurrentNode marking the innermost open block. start descends to, or creates, the named
 * child of the current node, and stop climbs back once that node's nesting count reaches zero, so
 * calls must be paired. Names are matched by reference, and start(int) interns its string so
 * repeated ids reach the same node. getList renders the tree as indented text, and showResults
 * prints it and starts over.
 */
package debug;

import java.util.Hashtable;

/**
 * Profiling methods and variables.
 */
public class Profiler {
	/**
	 * Minimum time in ms for a child node to be listed
	 */
	private static final int CUTOFF_LIMIT = 1;

	/**
	 * Set which profile-type used
	 */
	private static final int PROFILE_TYPE = Profiler.PROFILE_TYPE_HIERARCHICAL;

	/**
	 * Allows profiling of an arbitary set of methods.
	 * Blocks can repeat (e.g. called 400 times in a loop),
	 * and methods/blocks arranged in hierarchies will be
	 * meaningfully identified.
	 *
	 */
	private static final int PROFILE_TYPE_HIERARCHICAL = 1;

	/**
	 * Flat profile type
	 */
	private static final int PROFILE_TYPE_FLAT = 0;



	/**
	 * Used for total time of profile.
	 */
	public static final String TOTAL = "[total]";


	private static ProfileNode mCurrentNode;

	private static Hashtable mFlatNodes;

	private static ProfileNode mTree;

	private static boolean mActive = true;


	static {

		// Runs clear at class load so a root node exists before the first start.
		clear();
	}

	public static final void clear() {

		mTree = new ProfileNode(TOTAL);
		mFlatNodes = new Hashtable();
		mCurrentNode = mTree;
	}

	public static final String getList() {

		// get a string dump of the entire profile so far

		final StringBuffer sb = new StringBuffer();

		ProfileNode i = mTree.mChildren;
		while (i != null) {
			mTree.mTime += i.mTime;
			i = i.mNext;
		}

		getList(sb, 0, mTree);
		return sb.toString();
	}

	public static final void getList(StringBuffer sb, int indent,
			ProfileNode node) {

		int timePercent;

		int i = indent;
		// Indent 0 gets no prefix, 1 gets "|-", and each further level adds two spaces before it.
		while (--i > 0) {
			sb.append(' ');
			sb.append(' ');
		}
		if (i == 0) {
			sb.append('|');
			sb.append('-');
		}
		ProfileNode child = node.mChildren;
		if (child == null)
			sb.append('-');
		else
			sb.append('+');

		// name [calls]: time ms (%)

		sb.append(node.mName);
		if (node.mCalls > 0) {
			sb.append('[');
			sb.append(node.mCalls);
			sb.append(']');
		}
		sb.append(':');
		sb.append(' ');
		sb.append(node.mTime);
		sb.append('m');
		sb.append('s');
		if (node.mParent != null) {
			timePercent = getTimeInPercent(node.mTime, node.mParent.mTime);
			sb.append(' ');
			sb.append('(');
			sb.append(timePercent);
			sb.append('%');
			sb.append(')');
		}
		int children = node.mNumChildren;
		int idx = 0;
		int d = 0;
		Object[] dchildren = new Object[children];
		while (child != null) {
			d += child.mTime;
			dchildren[idx] = child;
			++idx;
			child = child.mNext;
		}

		if (children > 0) {
			timePercent = getTimeInPercent(d, node.mTime);
			sb.append(' ');
			sb.append('(');
			sb.append('c');
			sb.append(timePercent);
			sb.append('%');
			sb.append(')');
		}
		sb.append('\n');
		// Children are stored newest first, so walking the array backwards prints them in creation
		// order; nodes at or under CUTOFF_LIMIT ms are left out along with their subtrees.
		for (i = children - 1; i >= 0; --i) {
			ProfileNode dchild = (ProfileNode) dchildren[i];

			if (dchild.mTime > CUTOFF_LIMIT)
				getList(sb, indent + 1, dchild);
		}
	}

	private static final int getTimeInPercent(long value, long base) {

		// Fixed point with 16 fraction bits: value 30 over base 120 gives (30<<16)/120 = 16384,
		// and times 100 shifted back that is 25; a zero base reports 100.
		return base == 0 ? 100 : (int) (((value << 16) / base)
				* 100 >> 16);
	}

	public static void globalStaticReset() {

		mActive = true;
		mTree = null;
		mCurrentNode = null;
		mFlatNodes = null;
		clear();
	}

	public static final void setActive(boolean data) {

		mActive = data;
	}

	public static final void showResults() {

		String results = getList();
		System.out.println(results);
		clear();
	}

	public static final void start(int id) {

		start(String.valueOf(id).intern());
	}

	public static final void start(String id) {

		if (mActive) {
			ProfileNode current = mCurrentNode;
			long s = System.currentTimeMillis();
			if (id != current.mName)
				current = current.getChild(id);
			mCurrentNode = current;
			if (current.mParent != null) {
				// The time spent finding the child is added to the parent's start time, so it is
				// left out of the parent's measured time.
				current.mParent.mStartTime += (System
						.currentTimeMillis() - s);
			}
			current.start();
		}
	}

	public static final void stop(int id) {

		stop(String.valueOf(id));
	}

	public static final void stop(String id) {

		if (mActive) {
			ProfileNode current = mCurrentNode;
			// A node left by its last nesting level hands control back to its parent; the root has
			// no parent and stays current.
			if (current.stop())
				if (current.mParent != null)
					current = current.mParent;
			mCurrentNode = current;
		}
	}
}
