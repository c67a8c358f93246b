/*
 * Decides from the device's CPU ABI string, read through reflection, whether the processor is ARM
 * version 7 or newer; the other methods are static hooks around native calls and locking.
 */
package core.lanroro;

import android.os.Build;

import java.lang.reflect.Field;

public class NativeCallHandler {

	public static boolean isArm7() {
		boolean arm7 = false;
		String cpu;
		try {
			Field fld = Build.class.getField("CPU_ABI");
			cpu = (String) fld.get(null);
		} catch (Exception e) {
			// An unreadable field yields true, since the empty string skips parsing.
			arm7 = true;
			cpu = "";
		}

		if (cpu.startsWith("arm")) {
			int dash = cpu.indexOf('-');
			if (dash > 0) {
				int v = cpu.indexOf('v', dash);
				if (v > 0) {
					// E.g. "armeabi-v7a" keeps "7a", the loop cuts it to "7", and the result is
					// true.
					cpu = cpu.substring(v + 1);
					for (int i = 0; i < cpu.length(); i++) {
						char c = cpu.charAt(i);
						if (c < '0' || c > '9') {
							cpu = cpu.substring(0, i);
						}
					}
					int version = 0;
					try {
						version = Integer.parseInt(cpu);
					} catch (NumberFormatException nfe) {
					}
					arm7 = version >= 7;
				}
			}
		}

		return arm7;
	}

    public static void prepareForNativeCalls() {
    }

    public static void doneWithNativeCalls() {
    }

    public static void lockGameThread() {
    }

    public static void unlockGameThread() {
    }

    public static void lockInput() {
    }

    public static void unlockInput() {
    }
}
