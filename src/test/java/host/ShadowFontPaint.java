/*
 * Shadows Paint under Robolectric and changes only ascent and descent, so text gets a height that
 * scales with its size: at size 20 the ascent is -18.6 and the descent 4.8, so a line is 23.4 px
 * high.
 */
package host;

import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

/**
 * Stand-in for the device's font metrics: Robolectric's legacy Paint measures no ascent or
 * descent, so a font would be 0 pixels high. Here they are the usual proportions of the text size.
 */
@Implements(Paint.class)
public class ShadowFontPaint extends ShadowPaint
{
	@RealObject
	private Paint paint;

	@Implementation
	protected float ascent()
	{
		return -0.93f * paint.getTextSize();
	}

	@Implementation
	protected float descent()
	{
		return 0.24f * paint.getTextSize();
	}
}
