/*
 * Builds each font as an anti-aliased Paint and takes its metrics from that Paint. Widths are
 * rounded up so that text measured to fit is never clipped.
 */
package javax.microedition.lcdui;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * MIDP font over an Android Paint; the sizes are 12, 15 and 18 sp.
 */
public class Font
{
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	/**
	 * Shared instance. getFont builds a new Font on every call and keeps no cache.
	 */
	private static final Font DEFAULT = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);

	public final Paint myFontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int height;

	private Font(int face, int style, int size)
	{
		// FACE_SYSTEM and any unknown face use the default typeface.
		final Typeface family = face == FACE_MONOSPACE ? Typeface.MONOSPACE : face == FACE_PROPORTIONAL ? Typeface.SANS_SERIF : Typeface.DEFAULT;
		// STYLE_BOLD and STYLE_ITALIC have the values of Typeface.BOLD and Typeface.ITALIC.
		myFontPaint.setTypeface(Typeface.create(family, style & (STYLE_BOLD | STYLE_ITALIC)));
		myFontPaint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		// SIZE_MEDIUM and any unknown size give 15 sp. The conversion uses the scaled density, so
		// at a density of 2, 15 sp is 30 pixels.
		myFontPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 18 : 15,
				Resources.getSystem().getDisplayMetrics()));
		// Paint's ascent is negative, so this adds the two extents. For example, an ascent of
		// -22.3 and a descent of 5.8 give 28.1, which rounds up to 29.
		height = (int) Math.ceil(myFontPaint.descent() - myFontPaint.ascent());
	}

	public static Font getDefaultFont()
	{
		return DEFAULT;
	}

	public static Font getFont(int face, int style, int size)
	{
		return new Font(face, style, size);
	}

	/**
	 * Ascent plus descent, so Graphics puts the baseline of TOP-anchored text one descent above
	 * the bottom of the line.
	 */
	public int getHeight()
	{
		return height;
	}

	public int getBaselinePosition()
	{
		// With the same numbers, 29 - 5.8 = 23.2, which truncates to 23.
		return (int) (height - myFontPaint.descent());
	}

	public int charWidth(char c)
	{
		return (int) Math.ceil(myFontPaint.measureText(String.valueOf(c)));
	}

	public int charsWidth(char[] ch, int offset, int length)
	{
		return (int) Math.ceil(myFontPaint.measureText(ch, offset, length));
	}

	public int stringWidth(String str)
	{
		return (int) Math.ceil(myFontPaint.measureText(str));
	}

	public int substringWidth(String str, int offset, int len)
	{
		// Paint takes an end index, so end is offset + len.
		return (int) Math.ceil(myFontPaint.measureText(str, offset, offset + len));
	}
}
