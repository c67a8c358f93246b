/*
 * Implements the drawing interface on top of a MIDP Graphics, keeping its own copy of the clip and
 * translation so both can be pushed and popped on fixed eight-deep stacks. Text calls take either
 * the platform font path, which briefly switches to the font's color, or BitmapFont. Sprites are
 * cut from sheet images using per-sprite metrics in RM's sprite cache. setGraphics must run before
 * drawing, since it supplies mG and seeds mClip and mTranslation from it.
 */
package core.graphics;

import core.Point;
import core.RM;
import core.Rect;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import localization.Text;

public abstract class AbstractGraphics
implements ITBGraphics {
    protected Graphics mG;
    protected Rect mClip = new Rect();
    protected Point mTranslation = new Point();
    /**
     * Holds the saved clips for pushClip and popClip. The Rects are preallocated so a push copies
     * values, and depth is capped at 8 with no bounds check.
     */
    private Rect[] mClipStack = new Rect[8];
    private int mClipStackPtr;
    private Point[] mTranslationStack;
    private int mTranslationStackPtr;
    protected int mColor = -1;
    protected int mFont;
    /**
     * Shared by all instances, indexed by image id minus 1121 and filled lazily by
     * getImageGraphics.
     */
    protected static ITBGraphics[] sImageGraphics;

    public static void globalStaticReset() {
        sImageGraphics = null;
    }

    protected abstract ITBGraphics allocateImageGraphics(int imageId);

    public AbstractGraphics() {
        Rect rect;
        // Fills both stacks with objects up front so push and pop only copy values.
        for (int i = 0; i < this.mClipStack.length; this.mClipStack[i++] = rect) {
            rect = new Rect();
        }
        this.mTranslationStack = new Point[8];
        int index = 0;
        while (index < this.mTranslationStack.length) {
            this.mTranslationStack[index++] = new Point();
        }
    }

    @Override
    public boolean clipRect(int x, int y, int width, int height) {
        // Intersects with the top of the clip stack, not the current clip, so a pushClip must come
        // first; with an empty stack this reads index -1.
        this.mClip.set(this.mClipStack[this.mClipStackPtr - 1]);
        this.mClip.intersect(x, y, width, height);
        this.mG.setClip(this.mClip.left, this.mClip.top, this.mClip.getWidth(), this.mClip.getHeight());
        return !this.mClip.isEmpty();
    }

    @Override
    public final void drawChar(char c, int x, int y, int anchor) {
        if (Text.isNativeFont(this.mFont)) {
            this.drawPlatformChar(c, x, y, anchor);
        } else {
            BitmapFont.drawChar(this, this.mFont, c, x, y, anchor);
        }
    }

    @Override
    public void drawImage(int imageId, int x, int y) {
        this.drawImageAligned(imageId, x, y, 20);
    }
    protected void drawPlatformChar( char c, int x, int y, int anchor) {
        // Bit 2 is VCENTER, which MIDP text drawing rejects, so the point moves up by half the
        // font height and the anchor becomes TOP. For example, with height 14, y 50 becomes 43.
        if ((anchor & 2) != 0) {
            y -= this.mG.getFont().getHeight() >> 1;
            anchor &= -3;
            anchor |= 16;
        }
        int fontColor = Text.getFontColor(this.mFont);
        // Draws in the font's own color, then restores mColor so later shape drawing is
        // unaffected.
        if (this.mColor != fontColor) {
            this.mG.setColor(fontColor);
            this.mG.drawChar(c, x, y, anchor);
            this.mG.setColor(this.mColor);
        } else {
            this.mG.drawChar(c, x, y, anchor);
        }

    }
    protected void drawPlatformString( int textId, int x, int y, int anchor ) {
        if ((anchor & 2) != 0) {
            y -= this.mG.getFont().getHeight() >> 1;
            anchor &= -3;
            anchor |= 16;
        }
        String string = Text.t(textId);
        int fontColor = Text.getFontColor(this.mFont);
        if (this.mColor != fontColor) {
            this.mG.setColor(fontColor);
            this.mG.drawString(string, x, y, anchor);
            this.mG.setColor(this.mColor);
        } else {
            this.mG.drawString(string, x, y, anchor);
        }
    }
    protected void drawPlatformSubString( int textId, int offset, int length,  int x, int y, int anchor ) {
        if ((anchor & 2) != 0) {
            y -= this.mG.getFont().getHeight() >> 1;
            anchor &= -3;
            anchor |= 16;
        }
        String string = Text.t(textId);
        int fontColor = Text.getFontColor(this.mFont);
        if (this.mColor != fontColor) {
            this.mG.setColor(fontColor);
            this.mG.drawSubstring(string, offset, length, x, y, anchor);
            this.mG.setColor(this.mColor);
        } else {
            this.mG.drawSubstring(string, offset, length, x, y, anchor);
        }
    }
    @Override
    public void drawSprite(int spriteId, int x, int y, int frame) {
        short[] spriteCache = RM.getSpriteCache();
        // Each sprite takes seven shorts in the cache. Slots 2 to 6 hold the anchor offset x and
        // y, the frame width and height, and the frames per row.
        short offsetX = spriteCache[spriteId * 7 + 2];
        short offsetY = spriteCache[spriteId * 7 + 3];
        short frameWidth = spriteCache[spriteId * 7 + 4];
        short frameHeight = spriteCache[spriteId * 7 + 5];
        short columns = spriteCache[spriteId * 7 + 6];
        // Finds the frame origin in the sheet. With 4 columns, 16x16 frames and frame 6, frameX is
        // 6%4*16 = 32 and frameY is 6/4*16 = 16; with one column, frames stack vertically.
        int frameX = columns == 1 ? 0 : frame % columns * frameWidth;
        int frameY = columns == 1 ? frame * frameHeight : frame / columns * frameHeight;
        int left = x - offsetX;
        int top = y - offsetY;
        // Narrows the native clip to the frame cell and draws the whole sheet shifted so the
        // chosen frame lands in it. The clip is then restored from mClip, which this clipRect
        // leaves unchanged.
        this.mG.clipRect(left, top, frameWidth, frameHeight);
        this.mG.drawImage(RM.getImage(spriteId), left - frameX, top - frameY, 20);
        this.mG.setClip(this.mClip.left, this.mClip.top, this.mClip.getWidth(), this.mClip.getHeight());
    }

    @Override
    public void drawSpriteAligned( int spriteId, int x, int y, int frame, int anchor ) {
        short[] spriteCache = RM.getSpriteCache();
        short width = spriteCache[spriteId * 7 + 4];
        short height = spriteCache[spriteId * 7 + 5];
        // Turns the anchor into a top-left point: HCENTER (1) subtracts half the width, RIGHT (8)
        // the full width, VCENTER (2) half the height, and BOTTOM (0x20) the full height.
        this.drawSprite(spriteId, (anchor & 1) != 0 ? x - (width >> 1) : ((anchor & 8) != 0 ? x - width : x), (anchor & 2) != 0 ? y - (height >> 1) : ((anchor & 0x20) != 0 ? y - height : y), frame);
    }
    @Override
    public final void drawString( int textId, int x, int y, int anchor ) {
        if (Text.isNativeFont(this.mFont)) {
            this.drawPlatformString(textId, x, y, anchor);
        } else {
            BitmapFont.drawString(this, this.mFont, textId, x, y, anchor);
        }
    }
    @Override
    public final void drawSubString( int textId, int offset, int length, int x, int y, int anchor ) {
        if (Text.isNativeFont(this.mFont)) {
            this.drawPlatformSubString(textId, offset, length, x, y, anchor);
        } else {
            BitmapFont.drawSubString(this, this.mFont, textId, offset, length, x, y, anchor);
        }
    }
    @Override
    public final void drawText( int textId, short[] lines, int x, int y, int anchor ) {
        if (lines == null) {
            this.drawString(textId, x, y, anchor);
        } else {
            // lines[0] holds the line count, followed by (offset, length) pairs
            short lineCount = lines[0];
            int fontHeight = Text.getFontHeight(this.mFont);
            // 0x60 is BOTTOM or BASELINE, so the block is lifted until its last line sits at y.
            // For example, 3 lines of height 10 at y 100 start at 80, while VCENTER lifts half as
            // far, to 90.
            if ((anchor & 0x60) != 0) {
                y -= (lineCount - 1) * fontHeight;
            } else if ((anchor & 2) != 0) {
                y -= (lineCount - 1) * fontHeight / 2;
            }
            int lineY = y;
            int pos = 1;
            int line = 0;
            while (line < lineCount) {
                int offset = lines[pos + 0];
                int length = lines[pos + 1];
                // Empty lines are not drawn but still advance lineY, so they keep their place in
                // the layout.
                if (length > 0) {
                    this.drawSubString(textId, offset, length, x, lineY, anchor);
                }
                ++line;
                pos += 2;
                lineY += fontHeight;
            }
        }
    }
    @Override
    public void flushInternals() {

    }
    @Override
    public int getAlpha() {
        return 255;
    }
    @Override
    public Rect getClip() {
        return this.mClip;
    }

    @Override
    public int getColor() {
        return this.mColor;
    }

    @Override
    public int getFont() {
        return this.mFont;
    }
    @Override
    public Graphics getGraphics() {
        return this.mG;
    }
    @Override
    public ITBGraphics getImageGraphics(int imageId) {
        // Rebases the id by 1121 to index the shared array, then creates each image's graphics
        // once for reuse by every instance.
        imageId -= 1121;
        ITBGraphics graphics = AbstractGraphics.sImageGraphics[imageId];
        if (graphics == null) {
            graphics = this.allocateImageGraphics(imageId + 1121);
            AbstractGraphics.sImageGraphics[imageId] = graphics;
        }
        return graphics;

    }
    @Override
    public Point getTranslation() {
        return this.mTranslation;
    }
    @Override
    public void popClip() {
        // Restores the saved clip into both mClip and the native Graphics. Each pop must pair with
        // an earlier push.
        this.mClip.set(this.mClipStack[--this.mClipStackPtr]);
        this.mG.setClip(this.mClip.left, this.mClip.top, this.mClip.getWidth(), this.mClip.getHeight());
    }
    @Override
    public void popTranslation() {
        // Goes through setTranslation so the clip shifts by the same delta as the origin.
        Point point = this.mTranslationStack[--this.mTranslationStackPtr];
        this.setTranslation(point.x, point.y);
    }
    @Override
    public void pushClip() {
        // Copies mClip into the preallocated slot; a ninth nested push overflows the array.
        this.mClipStack[this.mClipStackPtr++].set(this.mClip);
    }
    @Override
    public void pushTranslation() {
        this.mTranslationStack[this.mTranslationStackPtr++].set(this.mTranslation);
    }
    @Override
    public void setAlpha(int alpha) {
    }
    @Override
    public final void setClip( int x, int y, int width, int height ) {
        this.mClip.set(x, y, width, height);
        this.mG.setClip(x, y, width, height);
    }

    @Override
    public int setColor(int color) {
        int previousColor = this.mColor;
        this.mColor = color;
        this.mG.setColor(color);
        return previousColor;
    }

    @Override
    public void setFont(int font) {
        this.mFont = font;
        Font nativeFont = Text.getNativeFont(font);
        // If Text has no native Font for this id, mG keeps its previous font.
        if (nativeFont != null) {
            this.mG.setFont(nativeFont);
        }
    }

    @Override
    public void setGraphics(Graphics graphics) {
        this.mG = graphics;
        // Seeds the tracked clip and translation from the new Graphics, so later pushes and
        // clipRect start from its real state.
        this.mClip.set(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
        this.mTranslation.set(graphics.getTranslateX(), graphics.getTranslateY());
    }
    @Override
    public void setHint(int hint, int value) {
    }
    @Override
    public void setHint(int hint, Object value) {
    }
    @Override
    public void setTranslation(int x, int y) {
        // Turns an absolute origin into a delta from the current one. For example, going from
        // (10,5) to (4,5) translates by (-6,0).
        this.translate(x - this.mTranslation.x, y - this.mTranslation.y);
    }
    @Override
    public void translate(int dx, int dy) {
        this.mTranslation.add(dx, dy);
        // Moves the clip opposite to the origin so mClip stays in the same coordinates the native
        // Graphics reports after translating.
        this.mClip.move(-dx, -dy);
        this.mG.translate(dx, dy);
    }

}
