/*
 * Gathers static debugging helpers: an assertion that throws Error on a false condition, rendering
 * of a Throwable's stack trace to a String, a hex dump of a stream to the Android log under one
 * tag, and a list of console messages that skips a repeat of the latest one.
 */
package debug;

import android.util.Log;

import core.graphics.ITBGraphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * Debugging methods and strings.
 */
public class Debug implements DebugFeatures {

	private static final String TAG = "gamelog";

	private final static int TEXT_SPACING = 2;

	private static Vector sConsoleMessages = new Vector();


	public static final void assertMessage(boolean condition, String strMessage) {

		if (!condition)
		{
			log("Assertion failed:");
			logStack(strMessage);
			throw new Error();
		}
	}

	public static final void draw(ITBGraphics g, int x, int y) {

	}

	public static String getStackTrace(Throwable tr) {

	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    tr.printStackTrace(pw);
	    return sw.toString();
	}

	public static void globalStaticReset() {

	}

	public static final void log(DataInputStream is)
	{
		StringBuffer sb = new StringBuffer();
		int c;
		int len = 0;

		try{
			// Each byte is logged as hex, with a newline entry after every eight bytes, and the
			// same bytes are collected as chars to be logged as text at the end; an IOException
			// just stops the loop, and what was read is still logged.
			while((c = is.read()) != -1) {
				Log.v(TAG, Integer.toHexString(c) +" ");
				sb.append((char)c);
				if (++len > 7 ) {Log.v(TAG, "\n"); len = 0;}
			}
		} catch(IOException e) {}

		Log.v(TAG, "\n");
		Log.v(TAG, sb.toString() );
	}

	public static final void log(String string)
	{
	}

	public static final void log(String str, int level)
	{
	}

	public static final void log(String str, Throwable t)
	{
	}

	public static final void log(Throwable t)
	{
	}

	public static final void log(byte[] data, int offset, int size)
	{
	}

	public static final void log(int[] data, int offset, int size)
	{
	}

	public static final void logStack(String str)
	{
		try {
			throw new IllegalArgumentException(str);
		} catch (IllegalArgumentException ime) {
			log(ime);	//requires a catch block
		}
	}

	private static final void queueMessage(String s) {

		if(s != null && s.length() > 0) {
			String lastMsg = null;
			if(sConsoleMessages.size() > 0)
				lastMsg = (String) sConsoleMessages.lastElement();
			// Comparing with the last element drops only consecutive duplicates; an earlier
			// identical message can still be added.
			if(!s.equals(lastMsg))
				sConsoleMessages.addElement(s);
		}
	}
}
