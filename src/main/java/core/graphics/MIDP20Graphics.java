/*
 * Draws images on MIDP 2.0 graphics and supports two kinds of image: platform images and raw ARGB
 * int[] arrays. Int arrays are drawn straight from the array. Rotated images go through an
 * off-screen square ARGB buffer instead. drawImageAlignedRotated creates the buffer on first use
 * and works out the rotated bounding square. prepareBlit then moves the buffer over that square,
 * or flushes pending content first when the square doesn't fit. blitRotated and blitTransformed
 * sample the source through an inverse rotation and alpha-blend the result into the buffer.
 * Buffered content reaches the screen only when flushTransformBuffer runs, either on overflow or
 * through flushInternals.
 */
package core.graphics;

import core.GCanvas;
import core.Point;
import core.RM;
import core.Rect;
import core.math.FM;
import core.proxies.midp20.MIDP20Proxy;

import debug.Debug;

public class MIDP20Graphics extends MIDP10Graphics
{
	/**
	 * mTrnBufDirty is the screen-space area of the buffer not yet drawn to the screen. mTrnBufClip
	 * is the screen area the buffer currently covers. The other two are scratch rects reused by
	 * each blit.
	 */
	private Rect mTrnBufDirty, mTrnBufClip, mTrnSrcRect, mTrnDstRect;
	/**
	 * mTrnBuffer holds mTrnBufferSize*mTrnBufferSize ARGB pixels in row-major order, with row
	 * stride mTrnBufferSize.
	 */
	private int[] mTrnBuffer, mFillRectBuf;
	/**
	 * Stays 0 until the first rotated draw, so it also acts as the flag for lazy setup.
	 */
	private int mTrnBufferSize;
	/**
	 * Reused affine matrix: rows 0 and 1 hold the linear part and row 2 the translation, all
	 * scaled by 1024.
	 */
	private int[][] transform = new int[3][2];
	
	/**
	 * Maps each buffer pixel back to a source pixel with the inverse rotation about the image
	 * centre, so every destination pixel is written at most once.
	 */
	private void blitRotated(int[] aSrc, int aSrcW, int aSrcH, int aDstSize, int aCos, int aSin, int aDstX, int aDstY)
	{
		// update matrix
	    int lDstX = aDstX - mTrnBufClip.left;
	    int lDstY = aDstY - mTrnBufClip.top;
	    // Top-left corner of the destination square, in buffer coordinates.
	    int lRotCX = lDstX - (aDstSize >> 1);
	    int lRotCY = lDstY - (aDstSize >> 1);
	    
		mTrnDstRect.set(lRotCX, lRotCY, aDstSize, aDstSize);
		
		transform[0][0] = aCos;
		transform[0][1] = -aSin;
		transform[1][0] = aSin;
		transform[1][1] = aCos;
		// These translations map the buffer pixel (lDstX, lDstY) to the source centre (w/2, h/2);
		// aSrcW << 9 is w/2 in 1/1024 units.
		transform[2][0] = (-aCos * lDstX) - (aSin * lDstY) + (aSrcW << 9);
		transform[2][1] = (aSin * lDstX) - (aCos * lDstY) + (aSrcH << 9);

        blitTransformed(aSrc, transform, mTrnDstRect, aSrcW, aSrcH);
	}
	
	/**
	 * Destination positions are kept in 1/64 pixel, so multiplying them by the 1/1024 matrix gives
	 * source positions in 1/65536 units.
	 */
	private void blitTransformed(int[] aSrc, int[][] aPosition, Rect aDstRect, int aSrcW, int aSrcH)
	{
		// Pixels falling outside the buffer are dropped here rather than wrapped into other rows.
		aDstRect.intersect(0, 0, mTrnBufferSize, mTrnBufferSize);
		// Scales the translation by 64 so it shares the 1/65536 units of the products below; this
		// edits the caller's matrix in place.
		aPosition[2][0] = aPosition[2][0] << 6;
		aPosition[2][1] = aPosition[2][1] << 6;
		// sample at pixel centers (half of a 64 step)
		int lHalf = 32;
		int lY1 = (aDstRect.top << 6) + lHalf;
		int lY2 = (aDstRect.bottom << 6) + lHalf;
		int lX1 = (aDstRect.left << 6) + lHalf;
		int lX2 = (aDstRect.right << 6) + lHalf;
		int lY = lY1;
		
		int lTrnXY = aPosition[0][0] * lX1 + aPosition[1][0] * lY1 + aPosition[2][0];
		int lTrnXY2 = aPosition[0][1] * lX1 + aPosition[1][1] * lY1 + aPosition[2][1];
		
		// One destination pixel is 64 units, so each step advances the source position by one
		// pixel's worth of the matrix.
		int lTrnStepX = aPosition[0][0] << 6;
		int lTrnStepX2 = aPosition[0][1] << 6;
		int lTrnStepY = aPosition[1][0] << 6;
		int lTrnStepY2 = aPosition[1][1] << 6;
		
		int lBufSize = mTrnBufferSize, lSrcX, lSrcY, lSrc, lSA, lDst, lDA, lCan, lAlpha, lX, lCurPos;
	
		int[] lBuf = mTrnBuffer;

	    while (lY != lY2)
	    {
	        // The +32 half-pixel offset is below 64, so the shift still gives the whole row and
	        // column.
	        lCurPos = (lY >> 6) * lBufSize + (lX1 >> 6);
	        int lTrnX = lTrnXY;
	        int lTrnX2 = lTrnXY2;
	        lX = lX1;

	        while (lX != lX2)
	        {
	            // The unsigned shift turns negative positions into huge values, so the bounds
	            // check below also rejects samples left of or above the image.
	            lSrcX = lTrnX >>> 16;
	            lSrcY = lTrnX2 >>> 16;

	            if (lSrcX < aSrcW && lSrcY < aSrcH) // do alpha-combination
	            {
	                lSrc = aSrc[lSrcX + lSrcY * aSrcW];
	                lSA = ~0x00ffffff & lSrc;

	                // A fully opaque source overwrites the pixel, and a source with zero alpha
	                // leaves it untouched.
	                if (lSA == ~0x00ffffff) lBuf[lCurPos] = lSrc;
	                else if (lSA != 0x00000000)
	                {
	                    lDst = lBuf[lCurPos];
	                    lDA = ~0x00ffffff & lDst;

	                    // An empty destination takes the source unchanged, partial alpha included,
	                    // so later flushes blend it onto the screen.
	                    if (lDA == 0x00000000) lBuf[lCurPos] = lSrc;
	                    else
	                    {
	                        lAlpha = lSA >>> 24;
	                        // Red and blue are blended in one multiply through the 0x00ff00ff
	                        // mask. For example, red 255 at alpha 128 over red 0 gives
	                        // (255*128)>>8 = 127.
	                        lCan = (lSrc & 0x00ff00ff) * lAlpha + (lDst & 0x00ff00ff) * (255 - lAlpha);
	                        lCan = (lCan >> 8) & 0x00ff00ff;
	                        lCan = lCan | (((((lDst & 0xff00) * (255 - lAlpha) + (lSrc & 0xff00) * lAlpha) >> 8) & 0x0000ff00));
	                        // Result alpha is dstA*(255-a)/256 + a.
	                        lCan = lCan | (((((lDA >>> 24) * (255 - lAlpha)) >> 8) + lAlpha) << 24);
	                        lBuf[lCurPos] = lCan;
	                    }
	                }
	            }

	            lTrnX += lTrnStepX;
	            lTrnX2 += lTrnStepX2;
	            lX += 64;
	            lCurPos++;
	        }

	        lTrnXY += lTrnStepY;
	        lTrnXY2 += lTrnStepY2;
	        lY += 64;
	    }
	}
	
	private void checkImage(int aType)
	{
		if (aType != RM.RES_TYPE_IMAGE && aType != RM.RES_TYPE_INTS)
			Debug.log("Only images and int[] are supported by this graphics!", 1);
	}
	
	/**
	 * Zeroes a rectangle given in buffer coordinates; the caller must keep it inside the buffer.
	 */
	private void clearTransformBuffer(int aX, int aY, int aWidth, int aHeight)
	{
		int lWidth = mTrnBufferSize;
		int lCurPos;
		
		int[] lBuffer = mTrnBuffer;
		int lWidth2 = aX + aWidth;
		int lHeight2 = aY + aHeight;
		
		for (int j=aY; j<lHeight2; j++)
		{
			lCurPos = j * lWidth + aX;
			
			for (int i=aX; i<lWidth2; i++)
			{
				lBuffer[lCurPos] = 0;
				lCurPos++;
			}
		}
	}
	
	/**
	 * Draws the dirty area at its screen position, reading from the buffer at dirty minus clip
	 * origin. It then zeroes that area and empties the dirty rect, which lets the next blit move
	 * the buffer.
	 */
	private void flushTransformBuffer()
	{
		if (mTrnBufferSize > 0 && !mTrnBufDirty.isEmpty())
		{
			int lSrcX = mTrnBufDirty.left;
			int lSrcY = mTrnBufDirty.top;
				
			int lDstX = lSrcX - mTrnBufClip.left;
			int lDstY = lSrcY - mTrnBufClip.top;
			
			int lWidth = mTrnBufDirty.getWidth();
			int lHeight = mTrnBufDirty.getHeight();
			int lScanlength = mTrnBufferSize;
			
			MIDP20Proxy.drawImage(getGraphics(), mTrnBuffer, lSrcX, lSrcY, lDstX, lDstY, lWidth, lHeight, lScanlength, true);
			clearTransformBuffer(lDstX, lDstY, lWidth, lHeight);
			mTrnBufDirty.setEmpty();
		}
	}
	
	private void initTransformBuffer()
	{
		mTrnBufDirty = new Rect();
		mTrnBufClip = new Rect();
		mTrnSrcRect = new Rect();
		mTrnDstRect = new Rect();

		GCanvas lCanvas = GCanvas.getGCanvasInstance();
		// Half the larger screen side; a 240x320 screen gives a 160x160 buffer.
		mTrnBufferSize = Math.max(lCanvas.getScreenWidth(), lCanvas.getScreenHeight());
		mTrnBufferSize = mTrnBufferSize >> 1;
		
		mTrnBufClip.set(0, 0, mTrnBufferSize, mTrnBufferSize);
		mTrnBuffer = new int[mTrnBufferSize * mTrnBufferSize];
	}
	
	/**
	 * Moves the buffer only while nothing is pending, centring it on aRect. A rect at left 100 and
	 * width 51 in a 160 buffer puts the clip left at 100 - 54 = 46.
	 */
	private void matchBufferPos(Rect aRect)
	{
		if (mTrnBufDirty.isEmpty())
		{
			int lW = mTrnBufClip.getWidth();
			int lH = mTrnBufClip.getHeight();
			int lDX = aRect.left - (lW - aRect.getWidth() >> 1);
			int lDY = aRect.top - (lH - aRect.getHeight() >> 1);
			
			mTrnBufClip.set(lDX, lDY, lW, lH);
		}
	}
	
	/**
	 * Turns a centre point and square side into a top-left rectangle.
	 */
	private boolean prepareBlit(int aX, int aY, int aSize)
	{
		return prepareBlit(aX - (aSize >> 1), aY - (aSize >> 1), aSize, aSize);
	}
	
	/**
	 * Returns false when the rect misses mClip. Otherwise the rect ends up inside the buffer area
	 * and is added to the dirty region.
	 */
	private boolean prepareBlit(int aX, int aY, int aW, int aH)
	{
		// are we even on the canvas?
		mTrnSrcRect.left = aX;
		mTrnSrcRect.top = aY;
		mTrnSrcRect.right = aX + aW;
		mTrnSrcRect.bottom = aY + aH;
		
		// not on screen
		if (!mClip.intersects(mTrnSrcRect)) return false;
		
		// center clip
		matchBufferPos(mTrnSrcRect);
			
		// clip rect exceeded
		if (!mTrnBufClip.contains(mTrnSrcRect))
		{
			// Pending content must reach the screen before the buffer can be moved to the new
			// rect.
			flushTransformBuffer();
			matchBufferPos(mTrnSrcRect);
		}
		
		// add src rect to dirty
		mTrnBufDirty.unionRect(mTrnSrcRect);
		// Any part of a blit larger than the buffer is not tracked as dirty.
		mTrnBufDirty.intersect(mTrnBufClip);
		
		return true;
	}

	@Override
	protected ITBGraphics allocateImageGraphics(int aImg)
	{
		// Images get a new graphics wrapping the image's own Graphics, int arrays get an
		// IntGraphics over the array, and other types get null.
		switch (RM.getType(aImg))
		{
			case RM.RES_TYPE_IMAGE: MIDP20Graphics lG = new MIDP20Graphics();  lG.setGraphics(RM.getImage(aImg).getGraphics()); return lG;
			case RM.RES_TYPE_INTS: return new IntGraphics(RM.getWidth(aImg), RM.getHeight(aImg), RM.getInts(aImg));
		}
		
		return null;
	}
	
	@Override
	public int createImage(int aID, int aType, int aWidth, int aHeight)
	{
		// Types other than int arrays and images return -1.
		int lID = -1;
		
		if (aType == RM.RES_TYPE_INTS)
		{
			int[] lInts = new int[aWidth * aHeight];

			if (aID == -1)
				lID = RM.addResource(lInts, aType, aWidth, aHeight);
			else
			{
				lID = aID;
				RM.setResource(lInts, aID, aType, aWidth, aHeight);
				// Drops the cached graphics for this ID, which was built over the replaced array.
				this.sImageGraphics[aID - 1121] = null;
			}
		}
		else if (aType == RM.RES_TYPE_IMAGE)
			lID = super.createImage(aID, aType, aWidth, aHeight);
		
		return lID;
	}

	@Override
	public void drawImageAligned(int aImg, int aX, int aY, int aAlignment)
	{
		if (RM.getType(aImg) == RM.RES_TYPE_INTS)
		{
			int lX = aX;
			int lY = aY;
			int lW = RM.getWidth(aImg);
			int lH = RM.getHeight(aImg);
			// Only centre, right and bottom shift the point. For example, a 30 px wide image drawn
			// HCENTER at x=100 starts at 85.
			if ((aAlignment & mG.HCENTER) != 0) lX = aX - (lW >> 1);
			else if ((aAlignment & mG.RIGHT) != 0) lX = aX - lW;
			if ((aAlignment & mG.VCENTER) != 0) lY = aY - (lH >> 1);
			else if ((aAlignment & mG.BOTTOM) != 0) lY = aY - lH;

			MIDP20Proxy.drawImage(mG, RM.getInts(aImg), lX, lY, 0, 0, lW, lH, lW, true);
		}
		else
			mG.drawImage(RM.getImage(aImg), aX, aY, aAlignment);
	}
	
	@Override
	public void drawImageAlignedRotated(int aImg, int aX, int aY, int aAlignment, int aAngle)
	{
		// The transform buffer is created on the first rotated draw.
		if (mTrnBufferSize == 0)
			initTransformBuffer();

		// The pooled Point is returned right after reading sin and cos.
		Point lPt = Point.getLocal();
		FM.sincos(aAngle, lPt);
		int lCos = lPt.x;
		int lSin = lPt.y;
		Point.freeLocal(lPt);

		// rotated dst size
		int lW = RM.getWidth(aImg);
		int lH = RM.getHeight(aImg);
		// The rounded bounding square side is the diagonal sqrt(w*w + h*h) + 1; a 30x40 image gets
		// a 51 px square.
		int lDstSize = ((FM.sqrt((lW * lW + lH * lH) << 10) + 1024) >> 10);
		
		// alignment
		int lAX = 0;
		int lAY = 0;
		
		// Offset from the anchor to the image centre before rotation: a LEFT anchor puts the
		// centre w/2 to the right.
		if ((aAlignment & mG.LEFT) != 0) lAX += lW >> 1;
		else if ((aAlignment & mG.RIGHT) != 0) lAX -= lW >> 1;
		if ((aAlignment & mG.TOP) != 0) lAY += lH >> 1;
		else if ((aAlignment & mG.BOTTOM) != 0) lAY -= lH >> 1;
		
		// rotate the alignment offset around the anchor point
		int lDstX = (lAX * lCos - lAY * lSin) >> 10;
		int lDstY = (lAX * lSin + lAY * lCos) >> 10;
		lDstX += aX;
		lDstY += aY;
		
		if (prepareBlit(lDstX, lDstY, lDstSize))
		{
			blitRotated(RM.getInts(aImg), lW, lH, lDstSize, lCos, lSin, lDstX, lDstY);
		}
	}
	
	@Override
	public void drawImageRegion(int aImg, int aXDst, int aYDst, int aX, int aY, int aW, int aH)
	{
		int lType = RM.getType(aImg);
		// The image width serves as the array's scanline length.
		if (lType == RM.RES_TYPE_INTS)
			MIDP20Proxy.drawImage(mG, RM.getInts(aImg), aXDst, aYDst, aX, aY, aW, aH, RM.getWidth(aImg), true);
		else if (lType == RM.RES_TYPE_IMAGE)
			mG.drawRegion(RM.getImage(aImg), aX, aY, aW, aH, 0, aXDst, aYDst, mG.TOP | mG.LEFT);
	}
	
	@Override
	public void drawImageRegionScaled(int aImg, int aXSrc, int aYSrc, int aWSrc, int aHSrc, int aXDst, int aYDst, int aWDst, int aHDst)
	{
		// not supported by this graphics
	}
	
	@Override
	public void drawSpriteScaled(int aImg, int aFrame, int aXDst, int aYDst, int aWDst, int aHDst)
	{
		// not supported by this graphics
	}
	
	@Override
	public void fillRect(int aX, int aY, int aW, int aH)
	{
		super.fillRect(aX, aY, aW, aH);
	}
	
	@Override
	public void flushInternals()
	{
		// Rotated draws still held in the buffer reach the screen only here or when a blit
		// overflows the buffer.
		flushTransformBuffer();
	}
}
