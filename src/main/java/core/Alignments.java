/*
 * Names for MIDP Graphics anchor bits used to align drawing. Each is one horizontal flag (LEFT,
 * HCENTER, RIGHT), one vertical flag (TOP, VCENTER, BOTTOM, BASELINE), or both joined with bitwise
 * OR.
 */
package core;

import javax.microedition.lcdui.Graphics;

public interface Alignments
{
	public static final int ALIGNMENT_HCENTER     = Graphics.HCENTER;
	/**
	 * MIDP accepts VCENTER as an anchor only for images, not for text.
	 */
	public static final int ALIGNMENT_VCENTER     = Graphics.VCENTER;
	public static final int ALIGNMENT_HCENTER_VCENTER = Graphics.HCENTER | Graphics.VCENTER;

	public static final int ALIGNMENT_LEFT = Graphics.LEFT;
	public static final int ALIGNMENT_LEFT_TOP = Graphics.LEFT | Graphics.TOP;
	public static final int ALIGNMENT_LEFT_VCENTER = Graphics.LEFT | Graphics.VCENTER;

	public static final int ALIGNMENT_LEFT_BOTTOM = Graphics.LEFT | Graphics.BOTTOM;

	public static final int ALIGNMENT_RIGHT    = Graphics.RIGHT;

	public static final int ALIGNMENT_RIGHT_TOP = Graphics.RIGHT | Graphics.TOP;
	public static final int ALIGNMENT_RIGHT_VCENTER = Graphics.RIGHT | Graphics.VCENTER;

	public static final int ALIGNMENT_RIGHT_BOTTOM = Graphics.RIGHT | Graphics.BOTTOM;

	public static final int ALIGNMENT_TOP	      = Graphics.TOP;
	public static final int ALIGNMENT_HCENTER_TOP = Graphics.HCENTER | Graphics.TOP;

	public static final int ALIGNMENT_BOTTOM = Graphics.BOTTOM;
	public static final int ALIGNMENT_HCENTER_BOTTOM = Graphics.HCENTER | Graphics.BOTTOM;

	/**
	 * BASELINE is a text-only vertical anchor in MIDP, so the _BASE constants suit string drawing.
	 */
	public static final int ALIGNMENT_BASE = Graphics.BASELINE;
	public static final int ALIGNMENT_HCENTER_BASE = Graphics.HCENTER | Graphics.BASELINE;
	public static final int ALIGNMENT_LEFT_BASE = Graphics.LEFT | Graphics.BASELINE;
	public static final int ALIGNMENT_RIGHT_BASE = Graphics.RIGHT | Graphics.BASELINE;
}
