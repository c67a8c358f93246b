package core;

import java.util.Vector;

public abstract class ActionHandler extends MainThread {
	private Vector mAsyncActionQueue;

	private Vector mAsyncDataActionQueue;

	private Vector mAsyncDataQueue;

	public static int createAction(int action, int param) {
		// param is not masked, so only its low 22 bits survive the shift into bits 10 to 31.
		return (param << Actions.ACTION_PARAM_SHIFT) | action;
	}

	public static int createAction2(int action, int param0, int param1) {
		// Example: createAction2(1, 5, 3) is (5 << 10) | (3 << 21) | 1 = 6296577, and
		// getActionParam0 and getActionParam1 read back 5 and 3. Values above 2047 keep only their
		// low 11 bits.
		int finalParam = ((param0 & 0x000007FF) << Actions.ACTION_PARAM_SHIFT) | ((param1 & 0x000007FF) << (Actions.ACTION_PARAM_SHIFT + 11));

		return finalParam | action;
	}

	public static int createCondition(int condition, int param) {
		return (param << Conditions.CONDITION_PARAM_SHIFT) | condition;
	}

	public static int getAction(int action) {
		return action & Actions.ACTION_MASK;
	}

	public static int getActionParam(int action) {
		// >> keeps the sign, so a parameter reaching bit 31 reads back negative here; the 0x7FF
		// mask in getActionParam1 removes that.
		return action >> Actions.ACTION_PARAM_SHIFT;
	}

	public static int getCondition(int condition) {
		return condition & Conditions.CONDITION_MASK;
	}

	public static int getConditionParam(int condition) {
		return condition >> Conditions.CONDITION_PARAM_SHIFT;
	}

	public boolean evaluateCondition(int condition) {
		// CONDITION_CHEAT_ENABLED and any unknown id fall to default and evaluate false.
		switch (getCondition(condition)) {
			case Conditions.CONDITION_NONE:
			case Conditions.CONDITION_NEVER:
			default: {
				return false;
			}

			case Conditions.CONDITION_ALWAYS: {
				return true;
			}

			case Conditions.CONDITION_TIMER_ELAPSED: {
				return isTimerElapsed(getConditionParam(condition));
			}
		}
	}

	public void executeAction(int action) {
		switch (getAction(action)) {
			case Actions.ACTION_HANDLE_EXTERNAL_INTERRUPT: {
				break;
			}
		}
	}

	public void executeAction(int action, byte[] data) {
	}

	public synchronized void executeAsyncAction(int action, byte[] data) {
	}

	protected int getActionParam0(int action) {
		return getActionParam(action) & 0x000007FF;
	}

	protected int getActionParam1(int action) {
		return (getActionParam(action) >> 11) & 0x000007FF;
	}

	protected int getConditionParam0(int condition) {
		return getConditionParam(condition) & 0x000007FF;
	}

	protected int getConditionParam1(int condition) {
		return (getConditionParam(condition) >> 11) & 0x000007FF;
	}

	@Override
	protected void onGameloopEnd() {
		super.onGameloopEnd();

		Vector pending;
		// The queue is detached under the lock and run outside it. Actions posted while these run
		// go into a fresh queue and wait for the next loop end.
		synchronized (this) {
			pending = mAsyncActionQueue;
			mAsyncActionQueue = null;
		}

		if (pending != null) {
			for (int i = 0; i < pending.size(); i++) {
				executeAction(((Integer) pending.elementAt(i)).intValue());
			}
		}
	}

	public synchronized void postAction(int action) {
		if (mAsyncActionQueue == null) {
			mAsyncActionQueue = new Vector();
		}

		mAsyncActionQueue.addElement(new Integer(action));
	}
}
