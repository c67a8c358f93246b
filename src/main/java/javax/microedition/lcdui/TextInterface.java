/*
 * Declares shared labels for text input constraints and modes, the mode constants and the methods
 * a text editor exposes for cycling characters and cursor position.
 */
package javax.microedition.lcdui;

public interface TextInterface {
	public static final String[] constraintStr = { "any", "em@il", "num", "tel", "url", "dec" };
	/**
	 * Indexes without a label hold null.
	 */
	public static final String[] modeStr = { "abc", "Abc", "alt", "Alt", null, "ABC", null, "ALT", null, null, "*alt*", "*Alt*", null, null, null, "*ALT*" };
	
	public static final int MODE_NORMAL = 0;
	public static final int MODE_SHIFT = 1;
	public static final int MODE_ALT = 2;
	
	public void setCycleChars(char[] chars);
	public int getCPos();
	public String getText();
	public int getConstraints();
	public char[] getCycleChars();
}
