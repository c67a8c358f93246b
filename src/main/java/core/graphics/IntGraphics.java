/*
 * Software renderer that draws into an int pixel array of width times height entries, one int per
 * pixel with the buffer width as row stride, rather than through the MIDP Graphics it stores.
 * Callers work in translated coordinates: each drawing method adds mTranslation and clips against
 * mClip, which translate shifts opposite to the translation so the clip stays fixed in buffer
 * space. Images and sprites go through drawImageInternal, which clips source and destination
 * together and copies pixels whose alpha byte is nonzero. Diagonal lines go through
 * Cohen-Sutherland clipping and a two-ended Bresenham loop, and text is handed to BitmapFont with
 * this object as target.
 */
package core.graphics;

import core.Point;
import core.RM;
import core.Rect;

import javax.microedition.lcdui.Graphics;

import localization.Text;

public class IntGraphics implements ITBGraphics
{
	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------

	private static final int									TRN_MASK									= 0xFF000000;

	// -------------------------------------------------------------------------

	private Graphics							mG;
	/**
	 * Row stride for every buffer index computed here; pixel (x, y) lives at y * mBufferWidth + x.
	 */
	private int									mBufferWidth;
	private int									mBufferHeight;
	protected int								mColor;
	protected int								mFont;
	/**
	 * Current clip in caller coordinates, right and bottom exclusive; add mTranslation to get
	 * buffer coordinates.
	 */
	protected Rect							mClip;
	/**
	 * Full-buffer rectangle that the constructor copies into mClip.
	 */
	protected Rect							mClipDst;
	/**
	 * Output of clipLine: left/top hold the clipped start point and right/bottom the clipped end
	 * point, not a rectangle.
	 */
	protected Rect							mLineClip;
	private int[]								mBuffer;
	/**
	 * Saved clips; pushClip pre-increments the pointer, so slot 0 is never written by a push and
	 * at most seven nested pushes fit before the index runs past the array.
	 */
	private Rect[]							mClipStack;
	private Point[]							mTranslationStack;
	/**
	 * Index of the most recently pushed slot; starts at 0.
	 */
	private int									mClipStackPtr;
	private int									mTranslationStackPtr;

	/**
	 * Scratch rects reused by drawImageInternal and fillRect so drawing allocates nothing; their
	 * contents mean nothing between calls.
	 */
	private Rect								mSrcClip;
	private Rect								mDstClip;

	// -------------------------------------------------------------------------
	// Properties
	// -------------------------------------------------------------------------

	protected Point							mTranslation;

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	public IntGraphics( int width, int height, int[] tempBuffer )
	{
		// The clip starts as the whole buffer and the translation at (0, 0); the color starts with
		// all bits set.
		mBufferWidth = width;
		mBufferHeight = height;

		mClip = new Rect();
		mClipDst = new Rect();
		mLineClip = new Rect();
		mClipDst.set( 0, 0, width, height );
		mClip.set( mClipDst );
		mTranslation = new Point();
		mColor = 0xffffffff;

		// initialize clip stack
		mClipStack = new Rect[8];
		for ( int i = 0; i < 8; i++ )
		{
			mClipStack[i] = new Rect();
		}

		// initialize translation stack
		mTranslationStack = new Point[8];
		for ( int i = 0; i < 8; i++ )
		{
			mTranslationStack[i] = new Point();
		}

		// initialize RGB buffer int array
		if ( tempBuffer != null )
		{
			// A supplied buffer is used directly as pixel storage and is not resized, so it must
			// hold at least width * height ints.
			mBuffer = tempBuffer;
		}
		else
		{
			mBuffer = new int[width * height];
		}

		// temporary clips for calculations, just to avoid instantiation all the time
		mSrcClip = new Rect();
		mDstClip = new Rect();
	}

	// -------------------------------------------------------------------------
	// Private Methods
	// -------------------------------------------------------------------------

	private final boolean clipLine( final Rect clip, int x0, int y0, int x1, int y1 )
	{
		// Right and bottom are exclusive in the clip, so the last usable column and row are one
		// less.
		final int xmin = clip.left;
		final int ymin = clip.top;
		final int xmax = clip.right - 1;
		final int ymax = clip.bottom - 1;

		int out0 = getOutCode( clip, x0, y0 );
		int out1 = getOutCode( clip, x1, y1 );

		int outCode;
		int x = 0, y = 0;

		// Each pass moves one outside endpoint onto the edge named by its outcode and recomputes
		// that outcode, until both are inside or both share an outside bit. Example with clip
		// 0..10 both ways and line (-5,0)-(5,10): the start moves to (0,5), then the end, below
		// the clip, moves to y = 9, x = 0 + (9-5)*(5-0)/(10-5) = 4, giving (0,5)-(4,9).
		while ( out0 != 0 || out1 != 0 )
		{
			if ( ( out0 & out1 ) != 0 )
			{
				return false;
			}
			else
			{
				if ( out0 != 0 )
				{
					outCode = out0;
				}
				else
				{
					outCode = out1;
				}

				// Edges are tested left, right, top, bottom, so a corner point is fixed one edge
				// per pass. A left or right bit cannot be set here when x0 equals x1, since both
				// ends would share it and the line was already rejected, so the divisor is
				// nonzero; the same holds for y.
				if ( ( outCode & 0x1 ) != 0 )
				{
					// Line crosses left edge
					x = xmin;
					y = y0 + ( xmin - x0 ) * ( y1 - y0 ) / ( x1 - x0 );

				}
				else if ( ( outCode & 0x2 ) != 0 )
				{
					// Line crosses right edge
					x = xmax;
					y = y0 + ( xmax - x0 ) * ( y1 - y0 ) / ( x1 - x0 );
				}
				else if ( ( outCode & 0x4 ) != 0 )
				{
					// Line crosses top edge
					y = ymin;
					x = x0 + ( ymin - y0 ) * ( x1 - x0 ) / ( y1 - y0 );
				}
				else if ( ( outCode & 0x8 ) != 0 )
				{
					// Line crosses bottom edge
					y = ymax;
					x = x0 + ( ymax - y0 ) * ( x1 - x0 ) / ( y1 - y0 );
				}

				if ( outCode == out0 )
				{
					x0 = x;
					y0 = y;
					out0 = getOutCode( clip, x0, y0 );
				}
				else
				{
					x1 = x;
					y1 = y;
					out1 = getOutCode( clip, x1, y1 );
				}
			}
		}

		// Reached only when both endpoints are inside; on rejection mLineClip keeps its previous
		// values.
		mLineClip.left = x0;
		mLineClip.top = y0;
		mLineClip.right = x1;
		mLineClip.bottom = y1;

		return true;
	}

	private final void drawClippedHLine( int x, int y, int size, int color )
	{
		// Writes size pixels rightwards from index y * width + x with no bounds checks, so callers
		// must have clipped; a size of zero or less writes nothing.
		int p = y * mBufferWidth + x;
		int[] buffer = mBuffer;

		for ( int i = --size; i >= 0; buffer[p++] = color, i-- )
		{
			;
		}
	}

	/**
	 * Bresenham line drawn from both ends at once: p0 walks from the start and p1 mirrors it from
	 * the end, each pass plotting two pixels, so the major axis takes half the passes. Endpoints
	 * must already lie inside the buffer.
	 */
	private final void drawClippedLine( int x0, int y0, int x1, int y1, int color )
	{
		int w;
		int dx = x1 - x0;
		int ix;

		if ( dx < 0 )
		{
			dx = -dx;
			ix = -1;
		}
		else
		{
			ix = 1;
		}
		int dy = y1 - y0;
		// Vertical steps are whole rows in the flat buffer, so iy is plus or minus the stride and
		// ixy is the diagonal step.
		int iy = mBufferWidth;

		if ( dy < 0 )
		{
			dy = -dy;
			iy = -iy;
		}

		int ixy = ix + iy;

		int p0 = y0 * mBufferWidth + x0;
		int p1 = y1 * mBufferWidth + x1;

		int[] dst = mBuffer;

		// The longer axis steps on every pixel; d starts at minus the major length, gains twice
		// the minor length per pixel and drops by twice the major length whenever it turns
		// positive, taking a diagonal step instead.
		if ( dx < dy )
		{
			w = dx * 2;
			int d = -dy;
			int w2 = dy * -2;

			for ( int n = dy >> 1; n > 0; n-- )
			{
				dst[p0] = color;
				dst[p1] = color;

				d += w;
				if ( d > 0 )
				{
					d += w2;
					p0 += ixy;
					p1 -= ixy;
				}
				else
				{
					p0 += iy;
					p1 -= iy;
				}
			}

			dst[p0] = color;

			if ( ( dy & 0x1 ) != 0 )
			{
				dst[p1] = color;
			}
		}
		else
		{
			w = dy * 2;
			int d = -dx;
			int w2 = dx * -2;

			for ( int n = dx >> 1; n > 0; n-- )
			{
				dst[p0] = color;
				dst[p1] = color;

				d += w;
				if ( d > 0 )
				{
					d += w2;
					p0 += ixy;
					p1 -= ixy;
				}
				else
				{
					p0 += ix;
					p1 -= ix;
				}
			}

			// For dx = 3 the loop runs once plotting 2 pixels, p0 adds a third and the odd length
			// adds p1, giving dx + 1 = 4; for dx = 2 one pass plus p0 gives 3.
			dst[p0] = color;

			if ( ( dx & 0x1 ) != 0 )
			{
				dst[p1] = color;
			}
		}
	}

	private final void drawClippedVLine( int x, int y, int size, int color )
	{
		// Same as drawClippedHLine but stepping one row per pixel.
		int p0 = y * mBufferWidth + x;
		int stride = mBufferWidth;
		int[] buffer = mBuffer;

		for ( int i = --size; i >= 0; buffer[p0] = color, p0 += stride, i-- )
		{
			;
		}
	}

	/**
	 * Copies a width by height region starting at (srcX, srcY) of an image whose pixels RM.getInts
	 * returns with row stride imageWidth, to (x, y) in caller coordinates. The destination is cut
	 * by the clip and the source by the image bounds; each is then cut by the other in a common
	 * space so both keep equal size and matching corners.
	 */
	private void drawImageInternal( final int image, final int x, final int y, final int width, final int height, final int srcX, final int srcY, final int imageWidth, final int imageHeight )
	{
		final Rect dstClip = mDstClip;
		final Rect srcClip = mSrcClip;

		dstClip.set( x, y, width, height );
		dstClip.intersect( mClip );

		srcClip.set( 0, 0, imageWidth, imageHeight );
		srcClip.intersect( srcX, srcY, width, height );

		// Offset from source to destination; moving srcClip by it, intersecting both ways and
		// moving back aligns the two cuts. Example: a 10-pixel-wide region drawn at x = -3 with
		// srcX = 0 and the clip starting at 0 keeps 7 columns, with source column 3 landing on
		// column 0.
		int dx = x - srcX;
		int dy = y - srcY;

		srcClip.move( dx, dy );
		dstClip.intersect( srcClip );
		srcClip.intersect( dstClip );
		srcClip.move( -dx, -dy );

		if ( !dstClip.isEmpty() && !srcClip.isEmpty() )
		{
			// Translation is applied only after clipping, because mClip is in caller coordinates.
			dstClip.move( mTranslation.x, mTranslation.y );

			final int dstX = dstClip.left;
			final int dstY = dstClip.top;
			final int dstWidth = dstClip.getWidth();
			final int dstHeight = dstClip.getHeight();
			final int srcStartX = srcClip.left;
			final int srcStartY = srcClip.top;
			final int[] dstBuffer = mBuffer;
			final int[] srcBuffer = RM.getInts( image );

			int dp = dstX + dstY * mBufferWidth;
			int sp = srcStartX + srcStartY * imageWidth;

			for ( int j = 0; j < dstHeight; j++, dp += mBufferWidth, sp += imageWidth )
			{
				for ( int i = 0, dstP = dp, srcP = sp; i < dstWidth; i++, dstP++, srcP++ )
				{
					// Any nonzero alpha copies the pixel unchanged; there is no blending.
					final int color = srcBuffer[srcP];

					// pixels with zero alpha are skipped
					if ( ( color & TRN_MASK ) != 0 )
					{
						dstBuffer[dstP] = color;
					}
				}
			}
		}
	}

	/**
	 * Outcode bits: 0x1 left of the clip, 0x2 at or past the right edge, 0x4 above, 0x8 at or
	 * below the bottom; 0 means inside.
	 */
	private final int getOutCode( final Rect clip, final int x, final int y )
	{
		int outCode;

		if ( x < clip.left )
		{
			outCode = 0x1;
		}
		else if ( x >= clip.right )
		{
			outCode = 0x2;
		}
		else
		{
			outCode = 0;
		}

		if ( y < clip.top )
		{
			outCode |= 0x4;
		}
		else if ( y >= clip.bottom )
		{
			outCode |= 0x8;
		}

		return outCode;
	}

	// -------------------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------------------

	@Override
	public boolean clipRect( int x, int y, int w, int h )
	{
		// Starts from the stack slot at mClipStackPtr, not from the current mClip, so repeated
		// calls do not narrow each other. Returns false when nothing is left to draw.
		mClip.set( mClipStack[mClipStackPtr] );
		mClip.intersect( x, y, w, h );
		return !mClip.isEmpty();
	}

	@Override
	public int createImage( int resourceID, int w, int h )
	{
		return -1;
	}

	@Override
	public int createImage( int resourceID, int format, int w, int h )
	{
		return -1;
	}

	@Override
	public final void drawChar( final char character, int x, int y, int anchor )
	{
		BitmapFont.drawChar( this, mFont, character, x, y, anchor );
	}

	/**
	 * Takes buffer coordinates, already translated, unlike the public shape methods; trims the run
	 * to the translated clip and skips it when the row is outside or the width ends up zero or
	 * negative.
	 */
	public final void drawHLine( int x, int y, int w, int color )
	{
		int temp;
		int y0 = mTranslation.y + mClip.top;
		int y1 = mTranslation.y + mClip.bottom;

		if ( ( y >= y0 ) && ( y < y1 ) )
		{
			int x0 = mTranslation.x + mClip.left;
			if ( x < x0 )
			{
				temp = x0 - x;
				x = x0;
				w = w - temp;
			}

			temp = mTranslation.x + mClip.right;
			if ( ( x + w ) > temp )
			{
				w = temp - x;
			}

			if ( w > 0 )
			{
				drawClippedHLine( x, y, w, color );
			}
		}
	}

	@Override
	public void drawImage( int resourceID, int x, int y )
	{
		final int width = RM.getWidth( resourceID );
		final int height = RM.getHeight( resourceID );

		drawImageInternal( resourceID, x, y, width, height, 0, 0, width, height );
	}

	@Override
	public void drawImageAligned( int resourceID, int x, int y, int alignment )
	{
		final int width = RM.getWidth( resourceID );
		final int height = RM.getHeight( resourceID );
		// HCENTER wins over RIGHT and subtracts half the width rounded down, e.g. width 21 at x =
		// 100 starts at 90; with neither bit x is the left edge. Vertical handling is the same
		// with VCENTER and BOTTOM.
		final int dx = ( alignment & Graphics.HCENTER ) != 0 ? x - ( width >> 1 ) : ( alignment & Graphics.RIGHT ) != 0 ? x - width : x;
		final int dy = ( alignment & Graphics.VCENTER ) != 0 ? y - ( height >> 1 ) : ( alignment & Graphics.BOTTOM ) != 0 ? y - height : y;

		drawImageInternal( resourceID, dx, dy, width, height, 0, 0, width, height );
	}

	@Override
	public void drawImageAlignedRotated( int resourceID, int x, int y, int angle, int alignment )
	{
		// IMPLEMENT!
	}

	@Override
	public void drawImageRegion( int resourceID, int x, int y, int ax, int ay, int rw, int rh )
	{
		final int imageWidth = RM.getWidth( resourceID );
		final int imageHeight = RM.getHeight( resourceID );

		drawImageInternal( resourceID, x, y, rw, rh, ax, ay, imageWidth, imageHeight );
	}

	@Override
	public void drawImageRegionScaled( int resourceID, int rx, int ry, int rw, int rh, int ax, int ay, int aw, int ah )
	{
		// IMPLEMENT!
	}

	@Override
	public void drawLine( int x0, int y0, int x1, int y1 )
	{
		drawLine( x0, y0, x1, y1, mColor );
	}

	public final void drawLine( int tx0, int ty0, int tx1, int ty1, int color )
	{
		int temp;

		tx0 = mTranslation.x + tx0;
		tx1 = mTranslation.x + tx1;
		ty0 = mTranslation.y + ty0;
		ty1 = mTranslation.y + ty1;

		// vertical line
		if ( tx0 == tx1 )
		{
			// Axis-aligned lines skip clipLine; after ordering, ty1 - ty0 pixels are drawn, from
			// ty0 up to but not including ty1.
			if ( ty1 < ty0 )
			{
				temp = ty0;
				ty0 = ty1;
				ty1 = temp;
			}
			drawVLine( tx0, ty0, ty1 - ty0, color );
			return;
		}

		// horizontal line
		if ( ty0 == ty1 )
		{
			if ( tx1 < tx0 )
			{
				temp = tx0;
				tx0 = tx1;
				tx1 = temp;
			}
			drawHLine( tx0, ty0, tx1 - tx0, color );
			return;
		}

		// diagonal line

		// clip line to temporary clipping rect
		final Rect tempClip = Rect.getLocal();
		// The clip is moved into buffer coordinates because the endpoints were translated above;
		// the borrowed rect goes back with freeLocal once clipLine has run, since only mLineClip
		// is read afterwards.
		tempClip.set( mClip );
		tempClip.move( mTranslation );
		boolean clipped = clipLine( tempClip, tx0, ty0, tx1, ty1 );
		Rect.freeLocal( tempClip );
		// These copies mean something only when clipped is true.
		tx0 = mLineClip.left;
		ty0 = mLineClip.top;
		tx1 = mLineClip.right;
		ty1 = mLineClip.bottom;

		if ( clipped )
		{
			drawClippedLine( tx0, ty0, tx1, ty1, color );
		}
	}

	@Override
	public void drawRect( int x, int y, int w, int h )
	{
		// Translated here because drawHLine and drawVLine expect buffer coordinates. The bottom
		// edge is drawn at y + h and the right edge at x + w.
		x += mTranslation.x;
		y += mTranslation.y;

		final int color = mColor;

		drawHLine( x, y, w, color );
		drawHLine( x, y + h, w, color );
		drawVLine( x, y, h, color );
		drawVLine( x + w, y, h, color );
	}

	@Override
	public void drawSprite( int resourceID, int x, int y, int frame )
	{
		final short[] spriteCache = RM.getSpriteCache();

		// Each sprite takes seven shorts in the cache: image id at 0, handle x and y at 2 and 3,
		// frame width and height at 4 and 5, frame columns at 6.
		final int index = resourceID * 7;
		final int image = spriteCache[index + 0];
		final int handleX = spriteCache[index + 2];
		final int handleY = spriteCache[index + 3];
		final int sw = spriteCache[index + 4];
		final int sh = spriteCache[index + 5];
		final int colCount = spriteCache[index + 6];
		// Frames run along rows of colCount columns; with one column they stack vertically.
		// Example: 16 by 16 frames, 3 columns, frame 5 gives sx = 2 * 16 = 32 and sy = 1 * 16 =
		// 16.
		final int sx = colCount == 1 ? 0 : frame % colCount * sw;
		final int sy = colCount == 1 ? frame * sh : frame / colCount * sh;

		// The handle point lands at (x, y).
		drawImageInternal( image, x - handleX, y - handleY, sw, sh, sx, sy, RM.getWidth( image ), RM.getHeight( image ) );
	}

	@Override
	public void drawSpriteAligned( int spriteID, int x, int y, int frame, int alignment )
	{
		final short[] sprite_data = RM.getSpriteCache();

		final int index = spriteID * 7;
		final int w = sprite_data[index + 4];
		final int h = sprite_data[index + 5];
		// Aligns on the frame size; drawSprite still subtracts the handle on top of this.
		final int dx = ( alignment & Graphics.HCENTER ) != 0 ? x - ( w >> 1 ) : ( alignment & Graphics.RIGHT ) != 0 ? x - w : x;
		final int dy = ( alignment & Graphics.VCENTER ) != 0 ? y - ( h >> 1 ) : ( alignment & Graphics.BOTTOM ) != 0 ? y - h : y;

		drawSprite( spriteID, dx, dy, frame );
	}

	@Override
	public void drawSpriteScaled( int resourceID, int x, int y, int frame, int peWidth, int peHeight )
	{
		// IMPLEMENT!
	}

	@Override
	public final void drawString( int resourceID, int x, int y, int anchor )
	{
		BitmapFont.drawString( this, mFont, resourceID, x, y, anchor );
	}

	@Override
	public final void drawSubString( int resourceID, int offset, int len, int x, int y, int anchor )
	{
		BitmapFont.drawSubString( this, mFont, resourceID, offset, len, x, y, anchor );
	}

	@Override
	public final void drawText( int resourceID, short[] formattedText, int x, int y, int anchor )
	{
		if ( formattedText == null )
		{
			// special case: formatted text omitted, just draw
			BitmapFont.drawString( this, mFont, resourceID, x, y, anchor );
			return;
		}

		// real formatted text

		final int lines = formattedText[0];
		// formattedText holds the line count at index 0, then one start, length pair per line,
		// drawn as substrings of the resource string.
		final int currentFont = mFont;
		final int h = Text.getFontHeight( currentFont );
		final int heightAnchors = ( Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM | Graphics.BASELINE );

		int xAligned = x;
		int yAligned = y;

		if ( ( anchor & heightAnchors ) != 0 )
		{
			if ( ( anchor & Graphics.BOTTOM ) != 0 )
			{
				// The first line moves up so the block's last or middle line sits at y; e.g. 3
				// lines of height 10 with BOTTOM go at y - 20, y - 10 and y. Each line still gets
				// the anchor for its own placement.
				yAligned -= h * ( lines - 1 );
			}
			else if ( ( anchor & Graphics.VCENTER ) != 0 )
			{
				yAligned -= h * ( lines - 1 ) / 2;
			}
		}

		for ( int i = 0, offset = 1; i < lines; i++, offset += 2, yAligned += h )
		{
			final int start = formattedText[offset + 0];
			final int length = formattedText[offset + 1];
			// Empty lines draw nothing but still advance by one line height.
			if ( length > 0 )
			{
				drawSubString( resourceID, start, length, xAligned, yAligned, anchor );
			}
		}
	}

	/**
	 * Vertical counterpart of drawHLine, also in buffer coordinates.
	 */
	public final void drawVLine( int x, int y, int h, int color )
	{
		int temp;
		int x0 = mTranslation.x + mClip.left;
		int x1 = mTranslation.x + mClip.right;

		if ( ( x >= x0 ) && ( x < x1 ) )
		{
			int y0 = mTranslation.y + mClip.top;
			int y1 = mTranslation.y + mClip.bottom;

			if ( y < y0 )
			{
				temp = y0 - y;
				y = y0;
				h = h - temp;
			}

			if ( ( y + h ) > y1 )
			{
				h = y1 - y;
			}

			if ( h > 0 )
			{
				drawClippedVLine( x, y, h, color );
			}
		}
	}

	@Override
	public void fillRect( int x, int y, int w, int h )
	{
		final Rect dstClip = mDstClip;

		// Clipped in caller coordinates, then moved by the translation into buffer coordinates for
		// filling.
		dstClip.set( x, y, w, h );
		dstClip.intersect( mClip );
		dstClip.move( mTranslation.x, mTranslation.y );

		if ( !dstClip.isEmpty() )
		{
			final int x0 = dstClip.left;
			final int y0 = dstClip.top;
			final int x1 = dstClip.right;
			final int y1 = dstClip.bottom;
			final int color = mColor;
			final int[] dst = mBuffer;

			// p is the start of row y0; x is added per pixel.
			int p = y0 * mBufferWidth;

			for ( y = y0; y < y1; y++, p += mBufferWidth )
			{
				for ( x = x0; x < x1; x++ )
				{
					dst[p + x] = color;
				}
			}
		}
	}

	@Override
	public void flushInternals()
	{
		// IMPLEMENT
	}

	@Override
	public int getAlpha()
	{
		// IMPLEMENT
		return 255;
	}

	public int[] getBuffer()
	{
		return mBuffer;
	}

	public int getBufferHeight()
	{
		return mBufferHeight;
	}

	public int getBufferWidth()
	{
		return mBufferWidth;
	}

	/**
	 * Returns the live clip object, so changes to it change the clip used for drawing;
	 * getTranslation likewise returns the live point.
	 */
	@Override
	public Rect getClip()
	{
		return mClip;
	}

	@Override
	public int getColor()
	{
		return mColor;
	}

	@Override
	public int getFont()
	{
		return mFont;
	}

	@Override
	public Graphics getGraphics()
	{
		return mG;
	}

	@Override
	public ITBGraphics getImageGraphics( int resourceID )
	{
		// IMPLEMENT
		return null;
	}

	@Override
	public Point getTranslation()
	{
		return mTranslation;
	}

	@Override
	public void popClip()
	{
		// Restores the clip from the top slot and drops it; the translation is not restored here.
		mClip.set( mClipStack[mClipStackPtr--] );
	}

	@Override
	public void popTranslation()
	{
		// Goes through setTranslation and translate, so the clip shifts along with the translation
		// as on any other translate.
		final Point temp = mTranslationStack[mTranslationStackPtr--];
		setTranslation( temp.x, temp.y );
	}

	@Override
	public void pushClip()
	{
		mClipStack[++mClipStackPtr].set( mClip );
	}

	@Override
	public void pushTranslation()
	{
		mTranslationStack[++mTranslationStackPtr].set( mTranslation );
	}

	@Override
	public void setAlpha( int alpha )
	{
		// IMPLEMENT
	}

	@Override
	public void setClip( int x, int y, int w, int h )
	{
		// Replaces the clip outright in caller coordinates, ignoring the stack and the buffer
		// bounds.
		mClip.set( x, y, w, h );
	}

	@Override
	public int setColor( int color )
	{
		int oldColor = mColor;
		mColor = color;
		return oldColor;

	}

	@Override
	public void setFont( int font )
	{
		mFont = font;
	}

	@Override
	public void setGraphics( Graphics g )
	{
		mG = g;
	}

	@Override
	public void setHint( int key, int value )
	{
		// IMPLEMENT
	}

	@Override
	public void setHint( int key, Object value )
	{
		// IMPLEMENT
	}

	@Override
	public void setTranslation( int tx, int ty )
	{
		// Turns an absolute translation into a delta so the clip moves in step.
		translate( tx - mTranslation.x, ty - mTranslation.y );
	}

	@Override
	public void translate( final int tx, final int ty )
	{
		// Moving the clip opposite to the translation keeps it fixed in buffer space: after
		// translate(5, 0) from zero, a clip left of 0 becomes -5 while mTranslation.x becomes 5,
		// still 0 in the buffer.
		mTranslation.add( tx, ty );
		mClip.move( -tx, -ty );
	}
}
