/*
 * Implements the 2D drawing interface on the GL ES renderer. It keeps the current color, alpha,
 * font, translation and clip rectangle, clips each primitive in Java, adds the translation, and
 * passes the result to the renderer's 2D calls. Clip and translation share state: translate moves
 * the clip by the opposite amount, so the clip stays in local coordinates and drawing adds the
 * translation only after clipping. The image and sprite variants all lead into drawImageInternal,
 * which trims the source and destination rectangles together. Text goes through BitmapFont, and
 * native fonts are not drawn.
 */
package render3d.opengles_android;

import core.Point;
import core.Point3D;
import core.RM;
import core.Rect;
import core.graphics.BitmapFont;
import core.graphics.ISprites;
import core.graphics.ITBGraphics;
import core.math.FM;

import debug.Debug;

import javax.microedition.lcdui.Graphics;

import localization.Text;

import render3d.IRenderer;

public class OGLGraphics implements ITBGraphics {
    protected int mColor;
    protected int mAlpha;
    protected Point mTranslation;
    protected Rect mClip;
    protected int mFont;
    private Graphics mG;
    /**
     * Saved clips, four ints per entry (left, top, right, bottom), so the 32-int array holds 8
     * levels; the pointer counts entries, not ints.
     */
    private int mClipStackPtr;
    private int[] mClipStack;
    /**
     * Saved translations, two ints per entry (x, y), so the 16-int array holds 8 levels.
     */
    private int mTranslationStackPtr;
    private int[] mTranslationStack;
    private RendererGLESAndroid mRenderer;
    /**
     * Sprite table loaded by updateSpriteCache and read by the getSprite* helpers, with
     * ISPRITES_STRIDE shorts per sprite.
     */
    private short[] mSpriteCache;
    /**
     * Resource id of the sprite table; -1 means initSprites has not been called, so
     * updateSpriteCache leaves the cache untouched.
     */
    private int mDataSprites = -1;

    // --- line vertices reused by drawLine ---
    Point3D mLineVert0 = new Point3D();
    Point3D mLineVert1 = new Point3D();

    public OGLGraphics(IRenderer pRenderer, Graphics pGraphics) {
        mG = pGraphics;
        mClip = new Rect();
        // The clip starts as the renderer's whole area; setClip does not read mTranslation, so it
        // can run before that field is created.
        setClip(pRenderer.getLeft(), pRenderer.getTop(), pRenderer.getWidth(), pRenderer.getHeight());
        mTranslation = new Point();
        mColor = 0xFF000000;
        mAlpha = 255;

        mClipStack = new int[32];
        mTranslationStack = new int[16];

        // The cast means only a RendererGLESAndroid is accepted; any other IRenderer throws
        // ClassCastException here.
        mRenderer = (RendererGLESAndroid) pRenderer;

        setColor(mColor);
        // setAlpha always forwards to the renderer, so the initial alpha reaches it even though it
        // equals the field's value.
        setAlpha(mAlpha);
    }

    @Override
    public void flushInternals() {
    }

    @Override
    public int getFont() {
        return mFont;
    }

    @Override
    public void setFont(int pFont) {
        mFont = pFont;
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setAlpha(int pAlpha) {
        // Out-of-range values are clamped rather than rejected: 300 becomes 255 and -5 becomes 0.
        mAlpha = FM.clamp(pAlpha, 0, 255);
        mRenderer.setAlpha2D(mAlpha);
    }

    @Override
    public int setColor(int pColor) {
        int oldColor = mColor;
        // The renderer is only called when the color actually changes. The old color is returned
        // so a caller can restore it.
        if (mColor != pColor) {
            mColor = pColor;
            mRenderer.setColor2D(mColor);
        }
        return oldColor;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public Rect getClip() {
        // Returns the live clip object, so changing it changes what later draws are clipped to.
        return mClip;
    }

    @Override
    public void setClip(int pX, int pY, int pWidth, int pHeight) {
        mClip.set(pX, pY, pWidth, pHeight);
    }

    @Override
    public boolean clipRect(int x, int y, int width, int height) {
        // Starts from the most recently pushed clip, not the current one, so pushClip must come
        // first; with an empty stack the offset is -4. The rectangle is then intersected with it.
        // Example: saved clip 0,0,100,100 and clipRect(50,20,80,30) give left 50, top 20, right
        // 100 (130 is not smaller), bottom 50, and the method returns true.
        int clipOffset = (mClipStackPtr - 1) * 4;

        mClip.left = mClipStack[clipOffset++];
        mClip.top = mClipStack[clipOffset++];
        mClip.right = mClipStack[clipOffset++];
        mClip.bottom = mClipStack[clipOffset++];

        int x2 = x + width;
        int y2 = y + height;

        if (mClip.left < x) {
            mClip.left = x;
        }

        if (mClip.top < y) {
            mClip.top = y;
        }

        if (mClip.right > x2) {
            mClip.right = x2;
        }

        if (mClip.bottom > y2) {
            mClip.bottom = y2;
        }

        // False means the intersection is empty, so nothing drawn afterwards can be visible.
        return ((mClip.bottom > mClip.top) && (mClip.right > mClip.left));
    }

    @Override
    public void pushClip() {
        int clipOffset = mClipStackPtr * 4;

        mClipStack[clipOffset++] = mClip.left;
        mClipStack[clipOffset++] = mClip.top;
        mClipStack[clipOffset++] = mClip.right;
        mClipStack[clipOffset++] = mClip.bottom;

        mClipStackPtr++;
    }

    @Override
    public void popClip() {
        // Pre-decrements, so it reads back the entry that the last pushClip wrote.
        int clipOffset = (--mClipStackPtr) * 4;

        mClip.left = mClipStack[clipOffset++];
        mClip.top = mClipStack[clipOffset++];
        mClip.right = mClipStack[clipOffset++];
        mClip.bottom = mClipStack[clipOffset++];
    }

    @Override
    public Point getTranslation() {
        return mTranslation;
    }

    @Override
    public void setTranslation(int pX, int pY) {
        // Goes through translate with the difference so the clip is shifted as well. Example:
        // current (10,5) and target (30,5) give translate(20,0).
        translate(pX - mTranslation.x, pY - mTranslation.y);
    }


    @Override
    public void pushTranslation() {
        int translationOffset = mTranslationStackPtr * 2;

        mTranslationStack[translationOffset++] = mTranslation.x;
        mTranslationStack[translationOffset++] = mTranslation.y;

        mTranslationStackPtr++;
    }

    @Override
    public void popTranslation() {
        if (mTranslationStackPtr <= 0) {
            Debug.log("popTranslation() without stored translation (needs pushTranslation() before)!", 0);
        }
        // An underflow is only logged; the pop still goes ahead.
        mTranslationStackPtr--;
        int translationOffset = mTranslationStackPtr * 2;

        // Restores through setTranslation, so the clip is shifted back by the same delta. Java
        // evaluates arguments left to right, so the first read is x and the second is y.
        setTranslation(mTranslationStack[translationOffset++], mTranslationStack[translationOffset++]);
    }

    @Override
    public void translate(int pX, int pY) {
        mTranslation.add(pX, pY);
        // The clip moves opposite to the translation so it stays fixed on screen. Example:
        // translate(10,0) moves clip left from 0 to -10, and a draw at local x -10 lands at screen
        // x 0.
        mClip.move(-pX, -pY);
    }

    @Override
    public void fillRect(int pX, int pY, int pWidth, int pHeight) {
        // The pooled Rect from getLocal must go back through freeLocal on every path. Intersection
        // happens in local coordinates and the translation is added afterwards.
        Rect r = Rect.getLocal();
        r.set(pX, pY, pWidth, pHeight);
        r.intersect(mClip);
        if (!r.isEmpty()) {
            r.move(mTranslation);
            mRenderer.fillRect2D(r.left, r.top, r.getWidth(), r.getHeight(), mColor);
        }
        Rect.freeLocal(r);
    }

    @Override
    public void drawRect(int pX, int pY, int pWidth, int pHeight) {
        Rect r = Rect.getLocal();
        r.set(pX, pY, pWidth, pHeight);
        r.intersect(mClip);//TODO clip afterwards???
        if (!r.isEmpty()) {
            int left, top, width, height;
            {
                r.move(mTranslation);
                left = r.left;
                top = r.top;
                width = r.getWidth();
                height = r.getHeight();
            }
            Point3D p0 = Point3D.getLocal();
            Point3D p1 = Point3D.getLocal();
            p0.set(left, top, 0);
            // The four edges are drawn as lines, and the horizontal ones run one pixel past the
            // corner. Example: left 10, top 20, width 5, height 3 gives top x 10 to 16, left side
            // y 20 to 23 at x 10, right side y 23 to 20 at x 15, and bottom x 15 to 9 at y 23.
            p1.set(left + width + 1, top, 0);
            mRenderer.drawLine(p0, p1, mColor);
            p1.set(left, top + height, 0);
            mRenderer.drawLine(p0, p1, mColor);
            p0.set(left + width, top + height, 0);
            p1.set(left + width, top, 0);
            mRenderer.drawLine(p0, p1, mColor);
            p1.set(left - 1, top + height, 0);
            mRenderer.drawLine(p0, p1, mColor);

            Point3D.freeLocal(p1);
            Point3D.freeLocal(p0);
        }

        Rect.freeLocal(r);
    }

    @Override
    public void drawChar(char pCharacter, int pX, int pY, int pAnchor) {
        // TODO impl, if needed
    }


    @Override
    public final void drawString(int pString, int pX, int pY, int pAnchor) {
        // Platform fonts are not drawn in GL, like drawChar.
        if (!Text.isNativeFont(mFont))
            BitmapFont.drawString(this, mFont, pString, pX, pY, pAnchor);
    }

    @Override
    public final void drawSubString(int pString, int pOffset, int pLength, int pX, int pY, int pAnchor) {
        if (!Text.isNativeFont(mFont))
            BitmapFont.drawSubString(this, mFont, pString, pOffset, pLength, pX, pY, pAnchor);
    }

    @Override
    public final void drawText(int pString, short[] pOffsets, int pX, int pY, int pAnchor) {
        // Without an offset table the whole string is drawn as one line.
        if (pOffsets == null) {
            drawString(pString, pX, pY, pAnchor);
            return;
        }

        // The table holds the line count first, then one (offset, length) pair per line.
        int lines = pOffsets[0];
        int h = Text.getFontHeight(mFont);
        // Bottom or baseline anchoring moves the first line up so the last line sits at pY, and
        // vertical centering moves it up half as far. Example: 3 lines of height 10 with BOTTOM
        // give pY - 20.
        if ((pAnchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            pY -= h * (lines - 1);
        } else if ((pAnchor & Graphics.VCENTER) != 0) {
            pY -= h * (lines - 1) / 2;
        }

        for (int i = 0, j = 1; i < lines; ++i, j += 2, pY += h) {
            int offset = pOffsets[j + 0];
            int length = pOffsets[j + 1];
            // Empty lines are skipped, but the loop still advances pY, so they leave a gap.
            if (length > 0) {
                drawSubString(pString, offset, length, pX, pY, pAnchor);
            }
        }
    }

    // render main calls. other calls link here:

    @Override
    public void drawImage(int pImage, int pX, int pY) {
        // defineTexture gives the full texture size, so the whole image is drawn unscaled.
        TextureInfo ti = mRenderer.defineTexture(pImage);
        int w = ti.width;
        int h = ti.height;
        drawImageInternal(pImage, pX, pY, w, h, 0, 0, w, h, 0);
    }

    @Override
    public void drawImageRegion(int pImage, int pX, int pY, int pSX, int pSY, int pSWidth, int pSHeight) {
        // Destination size equals source size, so this takes the unscaled path in
        // drawImageInternal.
        drawImageInternal(pImage, pX, pY, pSWidth, pSHeight, pSX, pSY, pSWidth, pSHeight, 0);
    }

    @Override
    public void drawImageRegionScaled(int pImage, int pX, int pY, int pDWidth, int pDHeight, int pSX, int pSY, int pSWidth, int pSHeight) {
        drawImageInternal(pImage, pX, pY, pDWidth, pDHeight, pSX, pSY, pSWidth, pSHeight, 0);
    }

    @Override
    public void drawImageAligned(int pImage, int pX, int pY, int pAnchor) {
        TextureInfo ti = mRenderer.defineTexture(pImage);
        int w = ti.width;
        int h = ti.height;
        // Centering halves with a shift, so an odd size drops the remainder: w 33 moves x left by
        // 16.
        if ((pAnchor & Graphics.HCENTER) != 0) {
            pX -= w >> 1;
        } else if ((pAnchor & Graphics.RIGHT) != 0) {
            pX -= w;
        }
        if ((pAnchor & Graphics.VCENTER) != 0) {
            pY -= h >> 1;
        } else if ((pAnchor & Graphics.BOTTOM) != 0) {
            pY -= h;
        }
        drawImageInternal(pImage, pX, pY, w, h, 0, 0, w, h, 0);
    }

    @Override
    public void drawImageAlignedRotated(int pImage, int pX, int pY, int pAnchor, int pTransform) {
        TextureInfo ti = mRenderer.defineTexture(pImage);
        int w = ti.width;
        int h = ti.height;
        if ((pAnchor & Graphics.HCENTER) != 0) {
            pX -= w >> 1;
        } else if ((pAnchor & Graphics.RIGHT) != 0) {
            pX -= w;
        }
        if ((pAnchor & Graphics.VCENTER) != 0) {
            pY -= h >> 1;
        } else if ((pAnchor & Graphics.BOTTOM) != 0) {
            pY -= h;
        }
        // A nonzero transform skips clip-rect clipping in drawImageInternal.
        drawImageInternal(pImage, pX, pY, w, h, 0, 0, w, h, pTransform);
    }

    private void drawImageInternal(int pImage, int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY, int srcWidth, int srcHeight, int pTransform) {
        // An empty destination draws nothing; this also keeps the divisions by dstWidth and
        // dstHeight in the scaled path from dividing by zero.
        if (dstWidth <= 0 || dstHeight <= 0) {
            return;
        }
        int x, y, w, h;
        // cX, cY, cRight and cBottom are the destination rectangle after clipping, in local
        // coordinates.
        int cX = dstX;
        int cY = dstY;
        int cRight = dstX + dstWidth;
        int cBottom = dstY + dstHeight;
        // only untransformed images are clipped against the clip rect
        if (pTransform == 0) {
            if (dstX < mClip.left) {
                cX = mClip.left;
            }
            if (dstY < mClip.top) {
                cY = mClip.top;
            }
            if (dstX + dstWidth > mClip.right) {
                cRight = mClip.right;
            }
            if (dstY + dstHeight > mClip.bottom) {
                cBottom = mClip.bottom;
            }
        }

        // sX and sY are the right and bottom edges of the source rectangle.
        int sX = srcX + srcWidth;
        int sY = srcY + srcHeight;
        // offX and offY map source coordinates onto destination coordinates in the unscaled case.
        int offX = dstX - srcX;
        int offY = dstY - srcY;
        if (srcWidth == dstWidth && srcHeight == dstHeight) {
            // source rect moved into destination space
            int nSX = srcX + offX;
            int nSY = srcY + offY;
            int nSW = sX + offX;
            int nSH = sY + offY;
            if (cX < nSX) {
                cX = nSX;
            }
            if (cY < nSY) {
                cY = nSY;
            }
            if (cRight > nSW) {
                cRight = nSW;
            }
            if (cBottom > nSH) {
                cBottom = nSH;
            }
            if (nSY < cY) {
                nSY = cY;
            }
            if (nSX < cX) {
                nSX = cX;
            }
            if (nSW > cRight) {
                nSW = cRight;
            }
            if (nSH > cBottom) {
                nSH = cBottom;
            }
            // Source edges move by the same amount the destination was trimmed. Example: dstX 5,
            // srcX 40, width 20, clip left 10 give offX -35, nSX clamped to 10, and srcX 45.
            srcX = nSX - offX;
            srcY = nSY - offY;
            sX = nSW - offX;
            sY = nSH - offY;
        } else {
            // scale!
            int scX = (srcWidth << 10) / dstWidth;
            int scY = (srcHeight << 10) / dstHeight;
            srcY += ((cY - dstY) * scY) >> 10;
            srcX += ((cX - dstX) * scX) >> 10;
            // cBottom minus the original bottom is zero or negative, so these lines pull the
            // source's bottom and right edges in proportionally.
            sY += ((cBottom - (dstY + dstHeight)) * scY) >> 10;
            sX += ((cRight - (dstX + dstWidth)) * scX) >> 10;
        }
        w = cRight - cX;
        h = cBottom - cY;
        srcWidth = sX - srcX;
        srcHeight = sY - srcY;

        // Skips the renderer call when the image is clipped away entirely or the source shrank to
        // nothing.
        if ((w > 0) && (h > 0) && (srcWidth > 0) && (srcHeight > 0)) {
            x = cX + mTranslation.x;
            y = cY + mTranslation.y;
            // The size is recomputed from the translated edges. The result equals cRight-cX and
            // cBottom-cY.
            int right = cRight + mTranslation.x;
            int bottom = cBottom + mTranslation.y;
            w = right - x;
            h = bottom - y;

            // The renderer receives screen coordinates; the source rectangle stays in texture
            // pixels.
            mRenderer.renderImage(pImage, x, y, w, h, srcX, srcY, srcWidth, srcHeight, pTransform);
        }
    }

    @Override
    public void drawSprite(int pSprite, int pX, int pY, int pFrame) {
        // Reads the shared sprite table from RM, with ISPRITES_STRIDE shorts per sprite.
        short[] sprites = RM.getSpriteCache();
        int offset = pSprite * ISprites.ISPRITES_STRIDE;
        int img = sprites[offset + ISprites.IMAGE];
        int rX = sprites[offset + ISprites.REFX];
        int rY = sprites[offset + ISprites.REFY];
        int h = sprites[offset + ISprites.FRAMEHEIGHT];
        int w = sprites[offset + ISprites.FRAMEWIDTH];
        int cols = sprites[offset + ISprites.COLS];
        // A single-column sheet stacks frames vertically; otherwise frames are laid out row by
        // row. Example: 4 columns of 16x16 frames and frame 6 give sx 32, sy 16.
        int sx = (cols == 1 ? 0 : (pFrame % cols) * w);
        int sy = (cols == 1 ? (pFrame * h) : (pFrame / cols) * h);
        // Subtracting the reference point makes pX, pY the position of the sprite's own origin.
        pX -= rX;
        pY -= rY;
        drawImageInternal(img, pX, pY, w, h, sx, sy, w, h, 0);
    }

    @Override
    public void drawSpriteAligned(int pSprite, int pX, int pY, int pFrame, int pAnchor) {
        short[] sprites = RM.getSpriteCache();
        int offset = pSprite * ISprites.ISPRITES_STRIDE;
        int w = sprites[offset + ISprites.FRAMEWIDTH];
        int h = sprites[offset + ISprites.FRAMEHEIGHT];
        // Alignment uses the frame size; drawSprite then also subtracts the reference point, so
        // both offsets apply.
        if ((pAnchor & Graphics.HCENTER) != 0) {
            pX -= w >> 1;
        } else if ((pAnchor & Graphics.RIGHT) != 0) {
            pX -= w;
        }
        if ((pAnchor & Graphics.VCENTER) != 0) {
            pY -= h >> 1;
        } else if ((pAnchor & Graphics.BOTTOM) != 0) {
            pY -= h;
        }
        drawSprite(pSprite, pX, pY, pFrame);
    }

    @Override
    public void drawSpriteScaled(int pSprite, int pX, int pY, int pFrame, int pAnchor, int pScale) {
        short[] sprites = RM.getSpriteCache();
        int offset = pSprite * ISprites.ISPRITES_STRIDE;
        int img = sprites[offset + ISprites.IMAGE];
        int rX = sprites[offset + ISprites.REFX];
        int rY = sprites[offset + ISprites.REFY];
        int h = sprites[offset + ISprites.FRAMEHEIGHT];
        int w = sprites[offset + ISprites.FRAMEWIDTH];
        int cols = sprites[offset + ISprites.COLS];
        int sx = (cols == 1 ? 0 : (pFrame % cols) * w);
        int sy = (cols == 1 ? (pFrame * h) : (pFrame / cols) * h);
        int dX = pX - rX;
        int dY = pY - rY;
        // pScale is 10-bit fixed point: 1024 is 1x, so width 20 at scale 1536 gives 30.
        // Multiplication binds before the shift.
        int dW = w * pScale >> 10;
        int dH = h * pScale >> 10;
        // Alignment uses the scaled size, while the reference point above was subtracted unscaled.
        if ((pAnchor & Graphics.HCENTER) != 0) {
            dX -= dW >> 1;
        } else if ((pAnchor & Graphics.RIGHT) != 0) {
            dX -= dW;
        }
        if ((pAnchor & Graphics.VCENTER) != 0) {
            dY -= dH >> 1;
        } else if ((pAnchor & Graphics.BOTTOM) != 0) {
            dY -= dH;
        }
        drawImageInternal(img, dX, dY, dW, dH, sx, sy, w, h, 0);
    }


    // unsupported stuff
    @Override
    public int createImage(int pWidth, int pHeight, int pMode) {
        // Image creation is not supported here; -1 stands for no image.
        return -1;
    }

    @Override
    public int createImage(int pWidth, int pHeight, int pMode, int pFormat) {
        return -1;
    }

    @Override
    public ITBGraphics getImageGraphics(int pImage) {
        return null;
    }

    // spritecache helpers:
    public void initSprites(int pSprites) {
        // Stores the resource id and loads the table immediately.
        mDataSprites = pSprites;
        updateSpriteCache();
    }

    public void updateSpriteCache() {
        if (mDataSprites >= 0) {
            mSpriteCache = RM.getShorts(mDataSprites);
        }
    }

    public int getSpriteRefX(int pI) {
        // The getSprite* helpers require initSprites to have loaded mSpriteCache first.
        return mSpriteCache[pI * ISprites.ISPRITES_STRIDE + ISprites.REFX];
    }

    public int getSpriteRefY(int pI) {
        return mSpriteCache[pI * ISprites.ISPRITES_STRIDE + ISprites.REFY];
    }

    public int getSpriteFrames(int pI) {
        return mSpriteCache[pI * ISprites.ISPRITES_STRIDE + ISprites.FRAMES];
    }

    public int getSpriteHeight(int pSprite) {
        return mSpriteCache[pSprite * ISprites.ISPRITES_STRIDE + ISprites.FRAMEHEIGHT];
    }

    public int getSpriteWidth(int pSprite) {
        return mSpriteCache[pSprite * ISprites.ISPRITES_STRIDE + ISprites.FRAMEWIDTH];
    }

    @Override
    public Graphics getGraphics() {
        return mG;
    }

    @Override
    public void setGraphics(Graphics pG) {
        mG = pG;
    }

    @Override
    public void setHint(int key, Object pHint) {
    }

    @Override
    public void setHint(int pKey, int pValue) {
    }

    @Override
    public void drawLine(int pX0, int pY0, int pX1, int pY1) {
        int trX = mTranslation.x;
        int trY = mTranslation.y;
        pX0 += trX;
        pX1 += trX;
        pY0 += trY;
        pY1 += trY;
        // Clip bounds are moved into screen coordinates to match the translated endpoints; the
        // bottom bound gets one extra pixel.
        int lf = trX + mClip.left;
        int rt = trX + mClip.right;
        int tp = trY + mClip.top;
        int bt = trY + mClip.bottom + 1;

        if (pX0 == pX1) {
            // vertical line: pY1 becomes the top end, pY0 the bottom end
            if (pY0 <= pY1) {
                int tmp = pY1;
                pY1 = pY0;
                pY0 = tmp;
            }
            // Extends the lower end by one so the last pixel of the line is included, then rejects
            // lines entirely outside the clip.
            ++pY0;
            if (pX1 < lf || pX0 > rt || pY1 > bt || pY0 < tp) {
                return;
            }
            if (pY1 < tp) {
                pY1 = tp;
            }
            if (pY0 > bt) {
                pY0 = bt;
            }
        } else {
            // For non-vertical lines the swap undoes the crossed use of pY0 and pY1 below, so the
            // vertices end up as the original (x0,y0) and (x1,y1).
            int tmp = pY1;
            pY1 = pY0;
            pY0 = tmp;
        }
        // Horizontal lines are ordered left to right, extended by one pixel, rejected or clamped;
        // lines that are neither horizontal nor vertical reach the renderer unclipped.
        if (pY1 == pY0) {
            if (pX0 > pX1) {
                int tmp = pX1;
                pX1 = pX0;
                pX0 = tmp;
            }
            ++pX1;
            if (pY0 < tp || pY1 > bt || pX0 > rt || pX1 < lf) {
                return;
            }
            if (pX1 > rt) {
                pX1 = rt;
            }
            if (pX0 < lf) {
                pX0 = lf;
            }
        }
        Point3D v1 = mLineVert0;
        Point3D v2 = mLineVert1;
        v1.set(pX0, pY1, 0);
        v2.set(pX1, pY0, 0);
        mRenderer.drawLine(v1, v2, mColor);
    }
}
