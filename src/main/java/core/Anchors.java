/*
 * Holds the same MIDP Graphics anchor combinations as Alignments under ANCHOR_ names, without the
 * baseline variants. The values are identical, so either set can be passed where Graphics expects
 * an anchor.
 */
package core;

import javax.microedition.lcdui.Graphics;

public interface Anchors
{
	/**
	 * Each single-axis constant carries one bit, so an OR with the other axis yields the paired
	 * values below.
	 */
	public static final int ANCHOR_HCENTER     = Graphics.HCENTER;
	public static final int ANCHOR_VCENTER     = Graphics.VCENTER;
	public static final int ANCHOR_HCENTER_VCENTER = Graphics.HCENTER | Graphics.VCENTER;

	public static final int ANCHOR_LEFT = Graphics.LEFT;
	public static final int ANCHOR_LEFT_TOP = Graphics.LEFT | Graphics.TOP;
	public static final int ANCHOR_LEFT_VCENTER = Graphics.LEFT | Graphics.VCENTER;

	public static final int ANCHOR_LEFT_BOTTOM = Graphics.LEFT | Graphics.BOTTOM;

	public static final int ANCHOR_RIGHT    = Graphics.RIGHT;
	
	public static final int ANCHOR_RIGHT_TOP = Graphics.RIGHT | Graphics.TOP;
	public static final int ANCHOR_RIGHT_VCENTER = Graphics.RIGHT | Graphics.VCENTER;

	public static final int ANCHOR_RIGHT_BOTTOM = Graphics.RIGHT | Graphics.BOTTOM;

	public static final int ANCHOR_TOP	      = Graphics.TOP;
	public static final int ANCHOR_HCENTER_TOP = Graphics.HCENTER | Graphics.TOP;

	public static final int ANCHOR_BOTTOM = Graphics.BOTTOM;
	public static final int ANCHOR_HCENTER_BOTTOM = Graphics.HCENTER | Graphics.BOTTOM;
}
