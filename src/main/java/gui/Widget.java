/*
 * Builds a tree of GUI widgets from resource tables and lays out, draws, scrolls and hit-tests it.
 * Each Widget keeps its bounds, a bit set of flags, its content (an image, sprite or text id) and
 * an array of children that record their parent's unique ID and their own index in that array.
 * validate starts a top-down pass: calculateSize asks calculateBounds for the content size, and a
 * container dispatches to layout, which runs one placement strategy chosen by mLayout and then
 * gives the scrollable child its visible area. draw recurses through drawContent and
 * drawContainer, clipping to the visible area and translating by the scroll position, and it also
 * advances the drag momentum and easing each frame. Static state holds the ID counter, the shared
 * scroll indicator images and heights, and the best candidate found by pick; globalStaticReset
 * restores all of it.
 */
package gui;

import core.ActionHandler;
import core.Point;
import core.RM;
import core.Rect;
import core.graphics.ITBGraphics;

import localization.Text;

import menu.Menu;

public class Widget {
    /**
     * Added to mFramesDrawn on each draw of a ticker string; the shift is that counter past the
     * wait, shifted right by 10, so the text moves about 4200/1024, roughly 4 pixels, per draw
     * call.
     */
    private static final int SCROLL_TEXT_SPEED = 4200;
    /**
     * A ticker string waits until mFramesDrawn passes this value before it moves; at 4200 per draw
     * that takes 43 draw calls (43 * 4200 = 180600).
     */
    private static final int SCROLL_TEXT_WAIT = 180000;

    /**
     * Pre-incremented as each widget is built, so the first widget gets ID 1 and 0 is never a
     * widget ID; mParentUniqueID relies on this by using 0 for no parent.
     */
    private static int sNextUniqueID = 0;
    /**
     * Image ids of the scroll arrows shared by every widget; a negative id means that arrow is
     * never drawn.
     */
    private static int sScrollIndicatorUpImage = -1;
    private static int sScrollIndicatorDownImage = -1;
    /**
     * Heights of the arrow images, set by setScrollIndicators; layout, clamping, clipping and pick
     * all reserve this much space above and below scrollable content.
     */
    private static int sScrollIndicatorUpHeight = 0;
    private static int sScrollIndicatorDownHeight = 0;
    /**
     * Result of the recursive pick, shared across the recursion and cleared by resetPick after
     * each public pick call.
     */
    private static Widget sBestPick = null;
    private static int sBestPickDistance = 0;
    /**
     * Bits of mFlags; setVisible keeps VISIBLE and HIDDEN opposite, while isVisible tests only
     * HIDDEN and CULLED.
     */
    public static final int FLAG_VISIBLE = 1;
    public static final int FLAG_HIDDEN = 2;
    public static final int FLAG_CULLED = 4;
    public static final int FLAG_SELECTABLE = 8;
    public static final int FLAG_CLICKABLE = 16;
    public static final int FLAG_ENABLED = 32;
    public static final int FLAG_SCROLLABLE = 64;
    public static final int FLAG_FILL = 128;
    public static final int FLAG_CENTER_SELECTION = 256;
    public static final int FLAG_REMEMBERABLE = 512;
    /**
     * Wildcard for findFirst; any other value must have all of its bits set in a widget's flags to
     * match.
     */
    public static final int FLAG_ANY = 0xFFFFFFFF;
    private static final int TYPEID_ANY = 0xFFFFFFFF;
    /**
     * Momentum decay per update in 1/1024 units: mDragged is multiplied by 900 and shifted right
     * by 10, about 0.88 each frame.
     */
    private static final int DRAG_DECAY = 900;
    /**
     * Taken from the static counter when the object is built; find searches for it and setChild
     * copies it into each child's mParentUniqueID.
     */
    private int mUniqueID = ++sNextUniqueID;
    /**
     * Unique ID of the widget holding this one in its child array; 0 when detached, which
     * getNextSiblingOf and getPrevSiblingOf treat as having no parent.
     */
    protected int mParentUniqueID;
    /**
     * Content kind as used by calculateBounds and drawContent: 0 image or sprite, 1 wrapped text,
     * 2 single-line string, 3 image if one is set and text otherwise, 4 container that lays out
     * children.
     */
    protected int mType;
    /**
     * Row of the gui resource that initFromType read; findByWidgetType and findFirst match on it.
     */
    protected int mWidgetType;
    /**
     * Row of the menu resource this widget came from, set by initWidget and matched by findByID.
     */
    protected int mWidgetID;
    protected int mFlags;
    protected int mFont;
    protected int mImage;
    protected int mAlign;
    /**
     * Bits 1, 2, 4 and 8 copy the target's left, top, right and bottom in applySizeFlags; 16
     * defers that to postLayout; 32 scales a plain image to the bounds when drawn.
     */
    protected int mSizeFlags;
    /**
     * Line break data from Text.breakLine, computed in calculateBounds and passed back to
     * drawText, so text must be sized before it is drawn.
     */
    protected short[] mTextInfo;
    /**
     * Screen area children are clipped to and scrolled within; set by the parent's layout through
     * setVisibleArea and moved along with the widget.
     */
    protected Rect mVisibleArea;
    /**
     * Optional limit that setVisibleArea intersects the visible area with.
     */
    protected Rect mMaxVisibleArea;
    protected Rect mBounds = new Rect();
    protected int mColor;
    /**
     * Low bits, masked with LAYOUT_FLAG_MASK, choose the layout strategy; other bits size the
     * container from its image before and after that strategy runs.
     */
    protected int mLayout;
    protected Widget[] mChildren;
    protected int mClickAction;
    protected int mActivateAction;
    protected int mDeactivateAction;
    /**
     * 0 means not a list item; 1 gets alternating background fills and 2 gets separator lines in
     * drawContainer.
     */
    protected int mListItemStyle;
    /**
     * Bit 1 marks the widget that setTextRecursive updates and bit 2 the one setImageRecursive
     * updates; bullet layout narrows the width for values 0 and 1.
     */
    protected int mContentType;
    protected int mMenuItemID = -1;
    /**
     * Position in the parent's child array; addChild, setChild and removeChild keep it in step,
     * and sibling navigation, ensureVisible and removeChild rely on it.
     */
    protected int mChildIndex;
    private boolean mUserIsDragging;
    /**
     * Momentum weight in 1/1024 units: stopScrolling sets 1024, each update multiplies it by
     * DRAG_DECAY, and startScrolling sets -1 while the user drags.
     */
    private int mDragged = -1;
    /**
     * Set when the scroll position moves or a page call is made; hasBeenScrolled reads and clears
     * it.
     */
    private boolean mHasBeenScrolled;
    /**
     * These four points exist only after setScrollable(true), so scroll code must check
     * isScrollable before touching them.
     */
    protected Point mScrollPosition;
    protected Point mScrollSpeed;
    protected Point mScrollPositionTarget;
    /**
     * Distance between the pointer and the scroll position when a drag starts, so the content does
     * not jump to the pointer.
     */
    protected Point mScrollOffset;
    /**
     * Copied from isScrollable whenever setVisibleArea runs; startScrolling and setScrollPosition
     * do nothing until then.
     */
    private boolean mNeedsScrolling;
    /**
     * Placement bits as read by applyAbsolutePosition and subtractChildArea: 4 and 8 pick the left
     * or right edge, 16 and 32 the top or bottom, and neither means centred.
     */
    protected int mAnchor;
    /**
     * Condition ids evaluated by handleConditions through the ActionHandler; 0 leaves the flag
     * untouched, and initFromType replaces these defaults.
     */
    protected int mVisibleCondition = 2;
    protected int mEnabledCondition = 2;
    /**
     * Text resource id; calculateBounds and drawContent treat a negative value as no text.
     */
    protected int mText;
    protected int mSpacingX;
    protected int mSpacingY;
    /**
     * A value above 0 overrides the computed width or height in calculateSize; 0 or less keeps the
     * computed size.
     */
    protected int mFixedWidth;
    protected int mFixedHeight;
    /**
     * Ticker counter for single-line strings too wide to fit; setText and setImage reset it so new
     * content waits again before moving.
     */
    private int mFramesDrawn;
    /**
     * Screen position applied by applyAbsolutePosition; with the percentage type each coordinate
     * is in 1/1024 of the screen size.
     */
    protected Point mAbsPos;
    protected int mAbsPosType;

    /**
     * Gives children in [index, max) a common width: the child's left and top, newWidth and its
     * own height go to Rect.set, and placeChild aligns the child in that rect by its anchor, so a
     * vertical flow can line children up across the widest child.
     */
    private void anchorChildrenHorizontal(int newWidth, int index, int max) {
        for (int i = index; i < max; i++) {
            Widget child = getChild(i);
            Rect r = child.getBounds();
            Rect r1 = Rect.getLocal();
            r1.set(r.left, r.top, newWidth, r.getHeight());
            placeChild(child, r1);
            Rect.freeLocal(r1);
        }
    }

    /**
     * Aligns one row of a flow layout: each child in [index, max) is placed by its anchor inside a
     * rect starting mSpacingY above its top and newHeight tall, so shorter children in a row can
     * sit at its top, centre or bottom.
     */
    private void anchorChildrenVertical(int newHeight, int index, int max) {
        for (int i = index; i < max; i++) {
            Widget child = getChild(i);
            Rect r = child.getBounds();
            Rect r1 = Rect.getLocal();
            r1.set(r.left, r.top - mSpacingY, r.getWidth(), newHeight);
            placeChild(child, r1);
            Rect.freeLocal(r1);
        }
    }

    /**
     * Stretches chosen edges of the bounds to the matching edges of target; bits not set keep the
     * computed edge.
     */
    private void applySizeFlags(Rect target) {
        if ((mSizeFlags & 1) != 0) {
            mBounds.left = target.left;
        }
        if ((mSizeFlags & 2) != 0) {
            mBounds.top = target.top;
        }
        if ((mSizeFlags & 4) != 0) {
            mBounds.right = target.right;
        }
        if ((mSizeFlags & 8) != 0) {
            mBounds.bottom = target.bottom;
        }
    }

    /**
     * Sizes this widget against target starting from an empty rect at the origin, so the caller
     * must move it into place afterwards. Fixed sizes then override the content size, and widgets
     * other than containers get padding on both sides: a 50 by 10 text with spacing 3 and 2
     * becomes 56 by 14. Containers are skipped because their layout already counts the spacing.
     */
    private void calculateSize(Rect target) {
        mBounds.set(0, 0, 0, 0);
        calculateBounds(target);
        if (mFixedWidth > 0) {
            mBounds.right = mBounds.left + mFixedWidth;
        }
        if (mFixedHeight > 0) {
            mBounds.bottom = mBounds.top + mFixedHeight;
        }
        if (mType != 4) {
            mBounds.right += mSpacingX * 2;
            mBounds.bottom += mSpacingY * 2;
        }
    }

    /**
     * Draws an image or sprite with its anchor point at x, y. Values below -1 encode a sprite and
     * frame that RM decodes; with size flag 32 a plain image is stretched to the bounds, which
     * needs a top-left corner, so the anchor point is turned into one: with alignment bit 1 and a
     * width of 40, x moves left by 20.
     */
    private void drawImgSprContent(ITBGraphics g, int image, int x, int y, int alignment) {
        if (image < -1) {
            g.drawSpriteAligned(RM.decodeSprite(image), x, y,
                    RM.decodeSpriteFrame(image), alignment);
        } else if ((mSizeFlags & 32) != 0) {
            int width = RM.getWidth(image);
            int height = RM.getHeight(image);
            int w = mBounds.getWidth();
            int h = mBounds.getHeight();
            if ((alignment & 1) != 0) {
                x -= (w >> 1);
            } else if ((alignment & 8) != 0) {
                x -= w;
            }
            if ((alignment & 2) != 0) {
                y -= (h >> 1);
            } else if ((alignment & 32) != 0) {
                y -= h;
            }
            g.drawImageRegionScaled(image, x, y, w, h, 0, 0, width, height);
        } else {
            g.drawImageAligned(image, x, y, alignment);
        }
    }

    /**
     * Moves the shown scroll position toward its target with Point.blend at weight 512 and snaps
     * any axis within 1 pixel, so easing ends exactly on the target instead of creeping toward it
     * forever.
     */
    private void easeScrollPosition() {
        if (!mScrollPosition.isEqual(mScrollPositionTarget)) {
            mScrollPosition.blend(mScrollPositionTarget, 512);
            if (Math.abs(mScrollPosition.y - mScrollPositionTarget.y) < 2) {
                mScrollPosition.y = mScrollPositionTarget.y;
            }
            if (Math.abs(mScrollPosition.x - mScrollPositionTarget.x) < 2) {
                mScrollPosition.x = mScrollPositionTarget.x;
            }
            mHasBeenScrolled = true;
        }
    }

    private void ensureIsChild(Widget widget) {
    }

    /**
     * Sets the size from the image when there is one; bounds were reset to the origin by
     * calculateSize, so right and bottom become width and height.
     */
    private void extractImgSprWidthHeight() {
        if (mImage == -1) {
            return;
        }
        if (mImage >= 0) {
            // The image is loaded only if it is neither loaded nor able to report a width, so its
            // size is known before it is read.
            if (!RM.isLoaded(mImage) && RM.getWidth(mImage) == 0) {
                RM.load(mImage);
            }
            mBounds.right = RM.getWidth(mImage);
            mBounds.bottom = RM.getHeight(mImage);
            return;
        }
        // Negative ids other than -1 encode a sprite, whose first frame size is read through the
        // decoded sprite id.
        int spriteImg = RM.decodeSprite(mImage);
        mBounds.right = RM.getSpriteWidth(spriteImg);
        mBounds.bottom = RM.getSpriteHeight(spriteImg);
    }

    /**
     * Aligns every child inside this widget's bounds by the child's own anchor.
     */
    private void fixedSizeRepostion() {
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            placeChild(getChild(i), mBounds);
        }
    }

    /**
     * Returns the tallest visible child, counting a wrapped-text child as one font line. It
     * returns 0 with no children and stays at Integer.MIN_VALUE if every child is hidden.
     */
    private int getMaxChildHeight() {
        int numChildren = getNumChildren();
        int h = numChildren == 0 ? 0 : Integer.MIN_VALUE;
        for (int i = 0; i < numChildren; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                int h2 = child.getBounds().getHeight();
                if (child.getType() == 1) {
                    h2 = Text.getFontHeight(child.getFont());
                }
                if (h2 > h) {
                    h = h2;
                }
            }
        }
        return h;
    }

    /**
     * Smallest visible child height, with text children counted as one font line; 0 with no
     * children, and Integer.MAX_VALUE if every child is hidden. Paging and snap scrolling use it
     * as the row height.
     */
    private int getMinChildHeight() {
        int numChildren = getNumChildren();
        int h = numChildren == 0 ? 0 : Integer.MAX_VALUE;
        for (int i = 0; i < numChildren; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                int h2 = child.getBounds().getHeight();
                if (child.getType() == 1) {
                    h2 = Text.getFontHeight(child.getFont());
                }
                if (h2 < h) {
                    h = h2;
                }
            }
        }
        return h;
    }

    /**
     * Scans backwards from index - 1 and returns null when every earlier child is hidden or index
     * is 0.
     */
    private Widget getPrevVisibleChild(int index) {
        for (int i = index - 1; i >= 0; i--) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                return child;
            }
        }
        return null;
    }

    private int getVisibleChildCount() {
        int numChildren = getNumChildren();
        int count = 0;
        for (int i = 0; i < numChildren; i++) {
            if (!getChild(i).isHidden()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Restores every static to its starting value; the next widget created gets unique ID 1 again
     * and the scroll arrows are switched off until setScrollIndicators runs.
     */
    public static void globalStaticReset() {
        sNextUniqueID = 0;
        sBestPick = null;
        sBestPickDistance = 0;
        sScrollIndicatorUpImage = -1;
        sScrollIndicatorDownImage = -1;
        sScrollIndicatorUpHeight = 0;
        sScrollIndicatorDownHeight = 0;
    }

    /**
     * True when every visible child is within 1 pixel of the first visible child's height: 20, 21
     * and 19 pass, 20 and 22 fail; no visible children also passes. setVisibleArea uses it before
     * snapping to whole rows.
     */
    private boolean hasEvenChildHeights() {
        int numChildren = getNumChildren();
        int h = -1;
        for (int i = 0; i < numChildren; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                int h2 = child.getBounds().getHeight();
                if (child.getType() == 1) {
                    h2 = Text.getFontHeight(child.getFont());
                }
                if (h < 0) {
                    h = h2;
                }
                if (Math.abs(h2 - h) > 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Lays out a container in four phases: optional size from the image, the chosen strategy,
     * growth to the image's minimum size, then a visible area for the scrolling child and
     * postLayout for each child. Each strategy reads mBounds as the image-based starting size, so
     * the reset to an empty rect at the origin must come first.
     */
    private void layout(Rect target) {
        mBounds.set(0, 0, 0, 0);
        if (mImage != -1) {
            // MAXWIDTH and MAXHEIGHT set one edge from the image size minus the padding, capped by
            // the target; MAXSIZE below replaces both with the image size plus padding.
            if ((mLayout & Layouts.LAYOUT_FLAG_MAXWIDTH_BY_IMAGE) != 0) {
                int w1 = Math.min(target.getWidth(),
                        RM.getImgSprWidth(mImage) - (mSpacingX * 2));
                mBounds.right = w1;
            }
            if ((mLayout & Layouts.LAYOUT_FLAG_MAXHEIGHT_BY_IMAGE) != 0) {
                int h1 = Math.min(target.getHeight(),
                        RM.getImgSprHeight(mImage) - (mSpacingY * 2));
                mBounds.bottom = h1;
            }
            if ((mLayout & Layouts.LAYOUT_FLAG_MAXSIZE_BY_IMAGE) != 0) {
                mBounds.set(0, 0,
                        Math.min(target.getWidth(),
                                RM.getImgSprWidth(mImage) + (mSpacingX * 2)),
                        Math.min(target.getHeight(),
                                RM.getImgSprHeight(mImage) + (mSpacingY * 2)));
            }
        }
        int method = mLayout & Layouts.LAYOUT_FLAG_MASK;
        switch (method) {
            case Layouts.LAYOUT_MINIMIZE:
                layoutMinimize(target);
                break;
            case Layouts.LAYOUT_MAXIMIZE:
                layoutMaximize(target);
                break;
            case Layouts.LAYOUT_HFLOW:
                layoutHFlow(target);
                break;
            case Layouts.LAYOUT_BULLETPOINTS:
                layoutBulletPoints(target);
                break;
            case Layouts.LAYOUT_VFLOW:
                layoutVFlow(target);
                break;
            case Layouts.LAYOUT_INPLACE:
                layoutInPlace(target);
                break;
            case Layouts.LAYOUT_INPLACE_MAXIMIZE:
                layoutInplaceMaximize(target);
                break;
            case Layouts.LAYOUT_INPLACE_MINIMIZE:
                layoutInplaceMinimize(target);
                break;
        }
        // Growing the bounds to the image size after layout means the children, already placed,
        // must be placed again by their anchors inside the larger rect.
        if (mImage != -1) {
            if ((mLayout & Layouts.LAYOUT_FLAG_MINHEIGHT_BY_IMAGE) != 0) {
                int h2 = RM.getImgSprHeight(mImage) + (mSpacingY * 2);
                if (mBounds.getHeight() < h2) {
                    mBounds.bottom = Math.max(mBounds.bottom, mBounds.top + h2);
                    replaceChildren();
                }
            }
            if ((mLayout & Layouts.LAYOUT_FLAG_MINWIDTH_BY_IMAGE) != 0) {
                int w2 = RM.getImgSprWidth(mImage) + (mSpacingX * 2);
                if (mBounds.getWidth() < w2) {
                    mBounds.right = Math.max(mBounds.right, mBounds.left + w2);
                    replaceChildren();
                }
            }
        }
        // A scrollable container moves up by the up arrow's height and grows by both arrow
        // heights, leaving room for the arrows above and below the content.
        if (isScrollable()) {
            move(0, -sScrollIndicatorUpHeight);
            mBounds.bottom += sScrollIndicatorUpHeight + sScrollIndicatorDownHeight;
        }
        if (mChildren != null) {
            // findFirst checks this widget first, so a scrollable container finds itself; a
            // scrollable direct child found in the loop replaces that, the last one winning.
            Widget scroller = findFirst(FLAG_SCROLLABLE);
            if (scroller != null) {
                int children = getNumChildren();
                // The scroller's visible area starts as the whole container and loses each
                // non-scrolling sibling's edge strip; with strategy values 6 and 7, where children
                // can overlap, only siblings that touch the scroller count.
                Rect visibleArea = Rect.getLocal(mBounds);
                for (int i = 0; i < children; i++) {
                    Widget child = getChild(i);
                    if (!child.isScrollable()) {
                        if (method == 6 || method == 7) {
                            if (child.getBounds().intersects(scroller.getBounds())) {
                                subtractChildArea(visibleArea, child);
                            }
                        } else {
                            subtractChildArea(visibleArea, child);
                        }
                    } else {
                        scroller = child;
                    }
                }
                scroller.setVisibleArea(visibleArea);
                Rect.freeLocal(visibleArea);
            }
            // Children with size flag 16 stretch to the container's final bounds only here, after
            // all layout is done.
            int children2 = getNumChildren();
            for (int i2 = 0; i2 < children2; i2++) {
                getChild(i2).postLayout(mBounds);
            }
        }
    }

    /**
     * Flows children into rows like layoutHFlow, but a child with content type 0 or 1 is sized
     * against a target that starts past the previous child's right edge and ends one spacing short
     * of the width, so text wraps in the space beside a bullet. lastRight is read before the child
     * is moved, so it holds the right edge calculateSize gave it.
     */
    private void layoutBulletPoints(Rect target) {
        int children = getNumChildren();
        int x = mSpacingX;
        int y = mSpacingY;
        int maxH = mBounds.getHeight() + (mSpacingY * 2);
        int width = target.getWidth();
        int startIndex = 0;
        int lastRight = 0;
        Rect childrenBounds = Rect.getLocal(mBounds);
        for (int i = 0; i < children; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                if (child.getContentType() != 1 && child.getContentType() != 0) {
                    child.calculateSize(target);
                } else {
                    Rect targetClone = Rect.getLocal(target);
                    targetClone.left = lastRight + mSpacingX;
                    targetClone.right = width - mSpacingX;
                    child.calculateSize(targetClone);
                    Rect.freeLocal(targetClone);
                }
                Rect bounds = child.mBounds;
                lastRight = bounds.right;
                // A child that would pass the right edge minus spacing closes the current row:
                // that row is aligned to its tallest height, y moves down by it, and the new row
                // starts at x 0.
                if (bounds.getWidth() + x + mSpacingX > width) {
                    anchorChildrenVertical(maxH, startIndex, i);
                    y += maxH;
                    maxH = 0;
                    startIndex = i;
                    x = 0;
                }
                int h = bounds.getHeight() + (mSpacingY * 2);
                if (h > maxH) {
                    maxH = h;
                }
                child.move(x, y);
                x += bounds.getWidth() + mSpacingX;
                if (i == 0 && childrenBounds.isEmpty()) {
                    childrenBounds.set(bounds);
                } else {
                    childrenBounds.unionRect(bounds);
                }
            }
        }
        // The last row never meets the wrap test, so it is aligned here.
        anchorChildrenVertical(maxH, startIndex, children);
        mBounds.set(childrenBounds);
        Rect.freeLocal(childrenBounds);
    }

    /**
     * Places children left to right and wraps into rows. With width 100 and spacing 4, children
     * 40, 40 and 30 wide go at x 4 and 48, then 30 + 92 + 4 = 126 exceeds 100, so the third starts
     * a new row at x 0 below a row as tall as its tallest child plus twice the spacing. The bounds
     * become the union of all placed children.
     */
    private void layoutHFlow(Rect target) {
        int children = getNumChildren();
        int x = mSpacingX;
        int y = mSpacingY;
        // The first row's height starts from any image-based height set by layout, so a row is
        // never shorter than that.
        int maxH = mBounds.getHeight() + (mSpacingY * 2);
        int width = target.getWidth();
        int startIndex = 0;
        Rect childrenBounds = Rect.getLocal(mBounds);
        for (int i = 0; i < children; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                child.calculateSize(target);
                Rect bounds = child.mBounds;
                if (bounds.getWidth() + x + mSpacingX > width) {
                    anchorChildrenVertical(maxH, startIndex, i);
                    y += maxH;
                    maxH = 0;
                    startIndex = i;
                    x = 0;
                }
                int h = bounds.getHeight() + (mSpacingY * 2);
                if (h > maxH) {
                    maxH = h;
                }
                child.move(x, y);
                x += bounds.getWidth() + mSpacingX;
                // The first placed child replaces the starting rect rather than joining it, so an
                // empty rect at the origin does not stretch the union.
                if (i == 0 && childrenBounds.isEmpty()) {
                    childrenBounds.set(bounds);
                } else {
                    childrenBounds.unionRect(bounds);
                }
            }
        }
        anchorChildrenVertical(maxH, startIndex, children);
        mBounds.set(childrenBounds);
        Rect.freeLocal(childrenBounds);
    }

    /**
     * Stacks children on top of each other inside the padded area. When layout gave no image-based
     * size the children are sized against the target but left where calculateSize put them;
     * otherwise each is aligned by its anchor in the padded bounds, and the bounds become their
     * union.
     */
    private void layoutInPlace(Rect target) {
        Rect targetClone = mBounds.isEmpty()
                ? Rect.getLocal(target)
                : Rect.getLocal(mBounds);
        targetClone.inflate(-mSpacingX, -mSpacingY, -mSpacingX, -mSpacingY);
        Rect childrenBounds = Rect.getLocal(mBounds);
        int children = getNumChildren();
        for (int i = 0; i < children; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                child.calculateSize(targetClone);
                if (!mBounds.isEmpty()) {
                    placeChild(child, targetClone);
                }
                if (childrenBounds.isEmpty()) {
                    childrenBounds.set(child.mBounds);
                } else {
                    childrenBounds.unionRect(child.mBounds);
                }
            }
        }
        mBounds.set(childrenBounds);
        Rect.freeLocal(childrenBounds);
        Rect.freeLocal(targetClone);
    }

    /**
     * Fills the target and places each visible child by its anchor in it, then pushes the child
     * off earlier visible children it overlaps. nrect is the child's own bounds, so each move
     * changes it and later tests use the new position. The vertical push follows the earlier
     * child's alignment bits 16 and 32 and then its top-versus-top order; the horizontal push, for
     * children that do not scroll, follows bits 4 and 8.
     */
    private void layoutInplaceMaximize(Rect target) {
        mBounds.set(target);
        Rect targetClone = Rect.getLocal(mBounds);
        Rect childrenBounds = Rect.getLocal();
        int children = getNumChildren();
        for (int i = 0; i < children; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                child.calculateSize(targetClone);
                placeChild(child, targetClone);
                // The free area is reset to the full target for each child, and only earlier
                // centred children overlapping it are cut out before the child is placed again.
                childrenBounds.set(targetClone);
                for (int j = 0; j < i; j++) {
                    Widget prevChild = getChild(j);
                    if (!prevChild.isHidden()) {
                        int anchor = prevChild.getAlignment();
                        Rect nrect = child.getBounds();
                        Rect orect = prevChild.getBounds();
                        if (nrect.intersects(orect)) {
                            if ((anchor & 16) != 0) {
                                child.move(0, orect.bottom - nrect.top + 1);
                            } else if ((anchor & 32) != 0) {
                                child.move(0, orect.top - nrect.bottom - 1);
                            }
                            if (nrect.top < orect.top) {
                                child.move(0,
                                        Math.max(-nrect.top, orect.top - nrect.bottom - 1));
                            } else {
                                child.move(0, orect.bottom - nrect.top + 1);
                            }
                        }
                        if (!child.isScrollable()) {
                            if (nrect.intersects(orect)) {
                                if ((anchor & 4) != 0) {
                                    child.move(orect.right - nrect.left, 0);
                                } else if ((anchor & 8) != 0) {
                                    child.move(orect.left - nrect.right, 0);
                                }
                            }
                            if (nrect.intersects(orect) && (anchor & 3) != 0) {
                                subtractChildArea(childrenBounds, prevChild);
                                placeChild(child, childrenBounds);
                            }
                        }
                    }
                }
            }
        }
        Rect.freeLocal(childrenBounds);
        Rect.freeLocal(targetClone);
    }

    /**
     * Runs the maximizing in-place layout, then shrinks the bounds to the union of every child's
     * final bounds.
     */
    private void layoutInplaceMinimize(Rect target) {
        layoutInplaceMaximize(target);
        int NumChildren = getNumChildren();
        mBounds.setEmpty();
        for (int i = 0; i < NumChildren; i++) {
            mBounds.unionRect(getChild(i).mBounds);
        }
    }

    /**
     * Docks children into the target in order: each is sized and aligned in the area still free,
     * and its edge anchor then cuts that strip off. A top-anchored child whose bottom is 20, with
     * spacing 4, leaves the free area starting at y 24; centred children leave it whole.
     */
    private void layoutMaximize(Rect target) {
        mBounds.set(target);
        Rect targetClone = Rect.getLocal(target);
        int children = getNumChildren();
        for (int i = 0; i < children; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                child.calculateSize(targetClone);
                placeChild(child, targetClone);
                subtractChildArea(targetClone, child);
            }
        }
        Rect.freeLocal(targetClone);
    }

    /**
     * Places each visible child by its anchor in the padded target and keeps the union of their
     * bounds. A child that overlaps the previous visible child is sized and placed again after the
     * previous child's strip is cut from the target; the cuts add up across children.
     */
    private void layoutMinimize(Rect target) {
        Rect childrenBounds = Rect.getLocal(mBounds);
        Rect targetClone = Rect.getLocal(target);
        targetClone.inflate(-mSpacingX, -mSpacingY, -mSpacingX, -mSpacingY);
        int children = getNumChildren();
        for (int i = 0; i < children; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                child.calculateSize(targetClone);
                placeChild(child, targetClone);
                if (i == 0) {
                    childrenBounds.set(child.mBounds);
                } else {
                    Widget prevChild = getPrevVisibleChild(i);
                    if (prevChild != null && child.mBounds.intersects(prevChild.mBounds)) {
                        subtractChildArea(targetClone, prevChild);
                        child.calculateSize(targetClone);
                        placeChild(child, targetClone);
                    }
                    childrenBounds.unionRect(child.mBounds);
                }
            }
        }
        mBounds.set(childrenBounds);
        Rect.freeLocal(targetClone);
        Rect.freeLocal(childrenBounds);
    }

    /**
     * Stacks children top to bottom with spacing between them: spacing 5 and heights 10 and 20 put
     * them at y 5 and y 20, leaving posY at 45. The target is shifted to the origin so only its
     * width constrains children, and each child is then aligned across the widest child's width.
     */
    private void layoutVFlow(Rect target) {
        int NumChildren = getNumChildren();
        int posY = mSpacingY;
        Rect childrenBounds = Rect.getLocal(mBounds);
        Rect targetClone = Rect.getLocal(target);
        targetClone.move(-targetClone.left, -targetClone.top);
        for (int i = 0; i < NumChildren; i++) {
            Widget child = getChild(i);
            if (!child.isHidden()) {
                child.calculateSize(targetClone);
                Rect b = child.mBounds;
                child.move(0, posY);
                posY = posY + mSpacingY + b.getHeight();
                if (i == 0 && childrenBounds.isEmpty()) {
                    childrenBounds.set(b);
                } else {
                    childrenBounds.unionRect(b);
                }
            }
        }
        Rect.freeLocal(targetClone);
        mBounds.set(childrenBounds);
        anchorChildrenHorizontal(childrenBounds.getWidth(), 0, NumChildren);
        Rect.freeLocal(childrenBounds);
    }

    private void moveChildren(int x, int y) {
        int children = getNumChildren();
        for (int i = 0; i < children; i++) {
            getChild(i).move(x, y);
        }
    }

    /**
     * Copies the child's size to the origin, lets target position it by the child's anchor, clamps
     * it inside target, then moves the child by the difference, which also moves its descendants
     * and visible area.
     */
    private void placeChild(Widget widget, Rect target) {
        Rect bounds = Rect.getLocal(widget.mBounds);
        bounds.move(-bounds.left, -bounds.top);
        target.placeRect(bounds, widget.mAnchor);
        bounds.restrictRect(target);
        widget.move(bounds.left - widget.mBounds.left, bounds.top - widget.mBounds.top);
        Rect.freeLocal(bounds);
    }

    /**
     * Stretches the bounds to the parent's final bounds only for widgets that deferred their size
     * flags with bit 16.
     */
    private void postLayout(Rect target) {
        if ((mSizeFlags & 16) != 0) {
            applySizeFlags(target);
        }
    }

    private void replaceChildren() {
        int children = getNumChildren();
        for (int i = 0; i < children; i++) {
            placeChild(getChild(i), mBounds);
        }
    }

    /**
     * The maximum distance makes the next near-miss in pick win over nothing.
     */
    private void resetPick() {
        sBestPick = null;
        sBestPickDistance = Integer.MAX_VALUE;
    }

    private void setEnabled(boolean value) {
        setFlag(FLAG_ENABLED, value);
    }

    private void setFlag(int flag, boolean value) {
        if (value) {
            mFlags |= flag;
        } else {
            mFlags &= ~flag;
        }
    }

    /**
     * Stores the arrow images for all scrollable widgets and reads their heights; a negative id
     * leaves the stored height as it was. Calling this before layout lets layout reserve the
     * space.
     */
    public static void setScrollIndicators(int scrollIndicatorUp, int scrollIndicatorDown) {
        sScrollIndicatorUpImage = scrollIndicatorUp;
        sScrollIndicatorDownImage = scrollIndicatorDown;
        if (sScrollIndicatorUpImage >= 0) {
            sScrollIndicatorUpHeight =
                    0 + RM.getHeight(sScrollIndicatorUpImage);
        }
        if (sScrollIndicatorDownImage >= 0) {
            sScrollIndicatorDownHeight =
                    0 + RM.getHeight(sScrollIndicatorDownImage);
        }
    }

    /**
     * Stores a new scroll target and clamps y to [minY, 0]. With a visible height of 100, content
     * 300 high and arrows 10 each, minY is -180: -250 becomes -180 and 5 becomes 0. No clamp
     * applies while the user drags, in centre-selection mode, or before a visible area exists.
     */
    private void setScrollPositionTarget(int x, int y) {
        mScrollPositionTarget.set(x, y);
        if (mVisibleArea != null && !mUserIsDragging && !isCenterSelection()) {
            int minY = mVisibleArea.getHeight() - mBounds.getHeight()
                    + sScrollIndicatorUpHeight + sScrollIndicatorDownHeight;
            if (mScrollPositionTarget.y < minY) {
                mScrollPositionTarget.y = minY;
            }
            if (mScrollPositionTarget.y > 0) {
                mScrollPositionTarget.y = 0;
            }
        }
    }

    /**
     * Takes the area the parent left free for this widget; only a widget with children stores it,
     * others keep an empty rect. A scrollable widget is also cut to its bounds and to the space
     * between the arrows, and with even child heights is trimmed to whole rows.
     */
    private void setVisibleArea(Rect target) {
        if (mVisibleArea == null) {
            mVisibleArea = new Rect();
        }
        if (mChildren != null) {
            mVisibleArea.set(target);
            if (mMaxVisibleArea != null) {
                mVisibleArea.intersect(mMaxVisibleArea);
            }
            mNeedsScrolling = isScrollable();
            if (isScrollable()) {
                mVisibleArea.intersect(mBounds);
                mVisibleArea.top += sScrollIndicatorUpHeight;
                mVisibleArea.bottom -= sScrollIndicatorDownHeight;
                // Shrink the visible area to a whole number of equally high rows
                if (hasEvenChildHeights()) {
                    // Adding one spacing lets each row count as height plus spacing. Visible
                    // height 100, spacing 4, rows 20: 104 / 24 gives 4 rows, 4 * 24 - 4 = 92, so
                    // the area loses 8 pixels.
                    int visibleHeight = mVisibleArea.getHeight() + mSpacingY;
                    int childHeight = getMinChildHeight() + mSpacingY;
                    if (childHeight < visibleHeight) {
                        int totalHeight = (visibleHeight / childHeight) * childHeight - mSpacingY;
                        if (totalHeight <= mBounds.getHeight()) {
                            int yOffset = mVisibleArea.getHeight() - totalHeight;
                            mVisibleArea.bottom = mVisibleArea.top + totalHeight;
                            // Unless anchored to the top, the widget moves down by the lost
                            // height, or by half of it when vertically centred, so the trimmed
                            // area keeps its place.
                            if ((mAnchor & 16) == 0) {
                                move(0, (mAnchor & 2) != 0 ? yOffset >> 1 : yOffset);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cuts the strip a docked child occupies, plus this widget's spacing, from parentArea; only
     * the first of the top, bottom, left and right anchor bits counts, in that order, and a
     * centred child cuts nothing.
     */
    private void subtractChildArea(Rect parentArea, Widget child) {
        Rect childBounds = child.mBounds;
        int anchor = child.mAnchor;
        if ((anchor & 16) != 0) {
            parentArea.top = childBounds.bottom + mSpacingY;
        } else if ((anchor & 32) != 0) {
            parentArea.bottom = childBounds.top - mSpacingY;
        } else if ((anchor & 4) != 0) {
            parentArea.left = childBounds.right + mSpacingX;
        } else if ((anchor & 8) != 0) {
            parentArea.right = childBounds.left - mSpacingX;
        }
    }

    /**
     * Applies momentum after a drag. The last drag speed is scaled by mDragged / 1024 with the
     * sign kept apart, so the shift rounds toward zero for both directions: speed -30 gives -30 at
     * weight 1024, then -(30 * 900 >> 10) = -26 at the next weight of 900.
     */
    private void updateScrollPosition() {
        if (mDragged > 0) {
            easeScrollPosition();
            int x = mScrollSpeed.x;
            int y = mScrollSpeed.y;
            if (x < 0) {
                x = -((-x * mDragged) >> 10);
            } else {
                x = (x * mDragged) >> 10;
            }
            if (y < 0) {
                y = -((-y * mDragged) >> 10);
            } else {
                y = (y * mDragged) >> 10;
            }
            // When momentum has faded to nothing but the target is not on a row boundary, it keeps
            // moving 1 pixel in the last direction and mDragged grows by one so the weight does
            // not drop to 0 first, landing the list on whole rows.
            if (y == 0) {
                int h = getMinChildHeight() + mSpacingY;
                if (h > 0 && mScrollPositionTarget.y % h != 0) {
                    if (mScrollSpeed.y < 0) {
                        y = -1;
                    } else {
                        y = 1;
                    }
                    mDragged++;
                }
            }
            int x2 = x + mScrollPositionTarget.x;
            int y2 = y + mScrollPositionTarget.y;
            setScrollPositionTarget(x2, y2);
            mDragged = (mDragged * DRAG_DECAY) >> 10;
        }
    }

    /**
     * Inserts at index, shifting later children up by one, and renumbers every child's index.
     * index must lie between 0 and the child count; with no array yet only 0 works.
     */
    public void addChild(int index, Widget newChild) {
        if (newChild != null) {
            int children = getNumChildren();
            if (mChildren == null) {
                mChildren = new Widget[1];
            } else {
                Widget[] tmpChildren = new Widget[mChildren.length + 1];
                if (index > 0) {
                    System.arraycopy(mChildren, 0, tmpChildren, 0, index);
                }
                System.arraycopy(mChildren, index, tmpChildren, index + 1,
                        children - index);
                mChildren = tmpChildren;
            }
            setChild(index, newChild);
            int children2 = getNumChildren();
            for (int i = 0; i < children2; i++) {
                getChild(i).mChildIndex = i;
            }
        }
    }

    /**
     * Appends without renumbering, since existing indexes do not change.
     */
    public void addChild(Widget newChild) {
        if (newChild != null) {
            int index = getNumChildren();
            if (mChildren == null) {
                mChildren = new Widget[1];
            } else {
                Widget[] tmpChildren = new Widget[mChildren.length + 1];
                System.arraycopy(mChildren, 0, tmpChildren, 0, mChildren.length);
                mChildren = tmpChildren;
            }
            setChild(index, newChild);
        }
    }

    /**
     * Factory used by initWidget for each child; subclasses can return their own widget type for a
     * given row.
     */
    protected Widget allocateWidget(int guiRes, int menuRes, int typeID) {
        return new Widget();
    }

    /**
     * Moves the widget so its anchor point lands on the absolute screen position. Percentages are
     * in 1/1024 of the screen, and negative values count back from the right or bottom edge. On a
     * 480-wide screen, x 512 is 240; a centred widget spanning 0 to 100 moves by 190. Called on
     * every draw, it moves nothing once placed, since the difference is then 0.
     */
    protected void applyAbsolutePosition() {
        if (mAbsPos != null) {
            int posX = mAbsPos.x;
            int posY = mAbsPos.y;
            int w = Menu.getGCanvasInstance().getScreenWidth();
            int h = Menu.getGCanvasInstance().getScreenHeight();
            if (mAbsPosType == IWidgetTypes.ABS_POS_PERCENTAGE) {
                posX = (posX * w) >> 10;
                posY = (posY * h) >> 10;
            }
            if (posX < 0) {
                posX += w;
            }
            if (posY < 0) {
                posY += h;
            }
            int align = getAnchor();
            if ((align & 4) != 0) {
                posX -= mBounds.left;
            } else if ((align & 8) != 0) {
                posX -= mBounds.right;
            } else {
                posX -= (mBounds.right + mBounds.left) >> 1;
            }
            if ((align & 16) != 0) {
                posY -= mBounds.top;
            } else if ((align & 32) != 0) {
                posY -= mBounds.bottom;
            } else {
                posY -= (mBounds.top + mBounds.bottom) >> 1;
            }
            if (posX != 0 || posY != 0) {
                move(posX, posY);
            }
        }
    }

    /**
     * Computes the content size at the origin for the widget's type and then applies size flags
     * unless bit 16 defers them. Wrapped text breaks at the fixed width, or the target width,
     * minus padding, and its width is capped by that limit. A single-line string starts at
     * target.left, is cut to the target width and is one font line high.
     */
    protected void calculateBounds(Rect target) {
        int width = target.getWidth();
        switch (mType) {
            case 0:
                extractImgSprWidthHeight();
                break;
            case 1:
                if (mText >= 0) {
                    int maxWidth = mFixedWidth > 0 ? mFixedWidth : width;
                    int maxWidth2 = maxWidth - (mSpacingX * 2);
                    mTextInfo = Text.breakLine(mText, mFont, maxWidth2);
                    mBounds.right = Math.min(
                            Text.getTextWidth(mText, mTextInfo, mFont),
                            maxWidth2);
                    mBounds.bottom = Text.getTextHeight(mText, mTextInfo, mFont);
                    break;
                }
                break;
            case 2:
                if (mText >= 0) {
                    mBounds.left = target.left;
                    mBounds.right = target.left
                            + Math.min(width, Text.getStringWidth(mText, mFont));
                    mBounds.bottom = Text.getFontHeight(mFont);
                    break;
                }
                break;
            case 3:
                if (mImage != -1) {
                    extractImgSprWidthHeight();
                    break;
                } else if (mText >= 0) {
                    int maxWidth3 = mFixedWidth > 0 ? mFixedWidth : width;
                    int maxWidth4 = maxWidth3 - (mSpacingX * 2);
                    mTextInfo = Text.breakLine(mText, mFont, maxWidth4);
                    mBounds.right = Math.min(
                            Text.getTextWidth(mText, mTextInfo, mFont),
                            maxWidth4);
                    mBounds.bottom = Text.getTextHeight(mText, mTextInfo, mFont);
                    break;
                }
                break;
            case 4:
                layout(target);
                break;
        }
        if ((mSizeFlags & 16) == 0) {
            applySizeFlags(target);
        }
    }

    /**
     * Draws the widget and its content, then moves its scroll position one frame. The arrows are
     * shown only for a scrollable widget with a visible area, not centring its selection, when at
     * least one arrow image exists.
     */
    public void draw(ITBGraphics g) {
        int oldColor = g.setColor(mColor);

        boolean canScrollUp;
        boolean canScrollDown;
        if (!isScrollable() || mVisibleArea == null || isCenterSelection() || 
                (sScrollIndicatorUpImage < 0 && sScrollIndicatorDownImage < 0)) {
            canScrollDown = false;
            canScrollUp = false;
        }
        else {
            // The same lowest target that setScrollPositionTarget clamps to: above it more content
            // lies below, and below 0 more lies above.
            int maxY = mVisibleArea.getHeight() - mBounds.getHeight()
                    + sScrollIndicatorUpHeight + sScrollIndicatorDownHeight;
            canScrollDown = mScrollPositionTarget.y > maxY;
            canScrollUp = mScrollPositionTarget.y < 0;
            canScrollDown = canScrollDown ? sScrollIndicatorDownImage >= 0 : canScrollDown;
            canScrollUp = canScrollUp ? sScrollIndicatorUpImage >= 0 : canScrollUp;
        }
        if (isVisible()) {
            // The content is drawn from the bounds' anchor point, moved inward by the spacing from
            // an anchored edge.
            int align = getAnchor();
            Rect bounds = getBounds();
            Point position = Point.getLocal();
            position.set(bounds.left, bounds.top);
            bounds.placePoint(position, align);
            int x = position.x;
            int y = position.y;
            Point.freeLocal(position);
            if ((align & 4) != 0) {
                x += mSpacingX;
            } else if ((align & 8) != 0) {
                x -= mSpacingX;
            }
            if ((align & 16) != 0) {
                y += mSpacingY;
            } else if ((align & 32) != 0) {
                y -= mSpacingY;
            }
            // A filled widget one pixel high or less is drawn as a line; taller ones are filled.
            if ((mFlags & FLAG_FILL) != 0) {
                if (mBounds.getHeight() <= 1) {
                    g.drawLine(mBounds.left, mBounds.top, mBounds.right, mBounds.top);
                } else {
                    g.fillRect(mBounds.left, mBounds.top, mBounds.getWidth(),
                            mBounds.getHeight() + 1);
                }
            }
            drawContent(g, x, y, canScrollUp, canScrollDown);
        }
        g.setColor(oldColor);
        // Runs on every draw, even when hidden: momentum while mDragged is above 0, otherwise
        // easing toward the target.
        if (isScrollable() && mVisibleArea != null) {
            updateScrollPosition();
            if (mDragged <= 0) {
                easeScrollPosition();
            }
        }
    }

    /**
     * Draws the children in scrolled space and restores the caller's translation afterwards. The
     * clip reaches one spacing above the visible area, and the content moves by the scroll
     * position plus the up arrow's height, the same shift pick removes from the pointer.
     */
    protected void drawContainer(ITBGraphics g) {
        Point p = Point.getLocal(g.getTranslation());
        Rect vis = getVisibleArea();
        if (vis != null) {
            g.pushClip();
            g.clipRect(vis.left, vis.top - mSpacingY, vis.getWidth(),
                    vis.getHeight() + mSpacingY + 1);
            g.translate(getScrollPositionX(),
                    getScrollPositionY() + sScrollIndicatorUpHeight);
        }
        int numChildren = getNumChildren();
        boolean hasListItem = false;
        int listItemIndex = 0;
        int lastItemIndex = 0;
        // List item backgrounds: alternating colours for style 1, separator lines for style 2
        for (int i = 0; i < numChildren; i++) {
            Widget child = getChild(i);
            if (child != null && child.isVisible()) {
                if (child.mListItemStyle == 1) {
                    Rect bounds = child.getBounds();
                    // Colours alternate by how many list items have been drawn, not by child
                    // index, so hidden children do not break the pattern.
                    int color = (listItemIndex & 1) == 1 ? 1074794512 : 1086374080;
                    int oldColor = g.setColor(color);
                    g.fillRect(bounds.left, bounds.top - (mSpacingY / 2),
                            bounds.getWidth(), bounds.getHeight() + mSpacingY);
                    g.setColor(oldColor);
                    listItemIndex++;
                    lastItemIndex = i;
                } else if (child.mListItemStyle == 2) {
                    hasListItem = true;
                    Rect bounds2 = child.getBounds();
                    int oldColor2 = g.setColor(1074794512);
                    int y = bounds2.top - (mSpacingY >> 1);
                    g.drawLine(mBounds.left, y, mBounds.right, y);
                    g.setColor(oldColor2);
                    listItemIndex++;
                    lastItemIndex = i;
                }
            }
        }
        // Separator lists also get a line above the first child and one below the last visible
        // list item.
        if (hasListItem) {
            int oldColor3 = g.setColor(1086374080);
            int topY = getChild(0).getBounds().top - (mSpacingY >> 1);
            g.drawLine(mBounds.left, topY, mBounds.right, topY);
            int bottomY = getChild(lastItemIndex).getBounds().bottom + (mSpacingY >> 1);
            g.drawLine(mBounds.left, bottomY, mBounds.right, bottomY);
            g.setColor(oldColor3);
        }
        for (int i2 = 0; i2 < numChildren; i2++) {
            Widget child2 = getChild(i2);
            if (child2 != null) {
                child2.draw(g);
            }
        }
        g.setTranslation(p.x, p.y);
        Point.freeLocal(p);
        if (vis != null) {
            g.popClip();
        }
    }

    /**
     * Draws this widget's own content with x, y as the anchor point; the absolute position is
     * applied first, so it is always up to date.
     */
    protected void drawContent(ITBGraphics g, int x, int y,
            boolean drawArrowUp, boolean drawArrowDown) {
        applyAbsolutePosition();
        int alignment = getAlignment();
        int text;
        int image;
        switch (getType()) {
            case 0:
                image = getImage();
                if (image != -1) {
                    drawImgSprContent(g, image, x, y, alignment);
                    break;
                }
                break;
            case 1:
                text = getText();
                if (text >= 0) {
                    int font = getFont();
                    int oldFont = g.getFont();
                    g.setFont(font);
                    g.drawText(text, mTextInfo, x, y, alignment);
                    g.setFont(oldFont);
                    break;
                }
                break;
            case 2:
                text = getText();
                if (text >= 0) {
                    int font2 = getFont();
                    int oldFont2 = g.getFont();
                    g.setFont(font2);
                    int w = Text.getStringWidth(text, font2);
                    // Text wider than the widget scrolls as a repeating ticker after a wait
                    if (w > mBounds.getWidth() - (mSpacingX * 2)) {
                        if (mFramesDrawn > SCROLL_TEXT_WAIT) {
                            x -= (mFramesDrawn - SCROLL_TEXT_WAIT) >> 10;
                        }
                        g.drawString(text, x, y, alignment);
                        int off = mBounds.getWidth() / 3;
                        if (x + w <= mBounds.right - off) {
                            x += w + off;
                            g.drawString(text, x, y, alignment);
                            // When the second copy reaches the left inner edge, the counter
                            // returns to exactly the wait value rather than 0, so the first copy
                            // takes its place and the loop goes on without waiting again.
                            if (x <= mBounds.left + mSpacingX) {
                                mFramesDrawn = SCROLL_TEXT_WAIT;
                            }
                        }
                        mFramesDrawn += SCROLL_TEXT_SPEED;
                    } else {
                        g.drawString(text, x, y, alignment);
                    }
                    g.setFont(oldFont2);
                    break;
                }
                break;
            case 3:
                image = getImage();
                if (image != -1) {
                    drawImgSprContent(g, image, x, y, alignment);
                    break;
                } else {
                    text = getText();
                    int font3 = getFont();
                    int oldFont3 = g.getFont();
                    g.setFont(font3);
                    g.drawText(text, mTextInfo, x, y, alignment);
                    g.setFont(oldFont3);
                    break;
                }
            case 4:
                int image2 = getImage();
                if (image2 != -1) {
                    int oldColor = g.setColor(-1);
                    drawImgSprContent(g, image2, x, y, alignment);
                    g.setColor(oldColor);
                }
                // The arrows are drawn after drawContainer has restored the translation, so they
                // stay still while the content scrolls.
                drawContainer(g);
                if (drawArrowUp || drawArrowDown) {
                    drawScrollIndicators(g, drawArrowUp, drawArrowDown);
                    break;
                }
                break;
        }
    }

    /**
     * Draws the up arrow bottom-aligned one spacing above the visible area and the down arrow
     * top-aligned one spacing below it. Horizontally both follow the widget's anchor: right edge
     * for bit 8, centre for bit 1, otherwise the left edge moved in by the spacing. draw calls
     * this only when a visible area exists.
     */
    protected void drawScrollIndicators(ITBGraphics g, boolean drawArrowUp,
            boolean drawArrowDown) {
        Rect vis = getVisibleArea();
        int anchor = getAnchor();
        if (drawArrowUp) {
            int x = vis.left + mSpacingX;
            int y = vis.top - mSpacingY - 0;
            int align = 32;
            if ((anchor & 8) != 0) {
                x = vis.right - mSpacingX;
                align |= 8;
            } else if ((anchor & 1) != 0) {
                x = vis.getCenterX();
                align |= 1;
            }
            g.drawImageAligned(sScrollIndicatorUpImage, x, y, align);
        }
        if (drawArrowDown) {
            int x2 = vis.left + mSpacingX;
            int y2 = vis.bottom + mSpacingY + 0;
            int align2 = 16;
            if ((anchor & 8) != 0) {
                x2 = vis.right - mSpacingX;
                align2 |= 8;
            } else if ((anchor & 1) != 0) {
                x2 = vis.getCenterX();
                align2 |= 1;
            }
            g.drawImageAligned(sScrollIndicatorDownImage, x2, y2, align2);
        }
    }

    /**
     * Gives every child the tallest visible child's height as its fixed height, with width left
     * free, which takes effect at the next calculateSize and lets hasEvenChildHeights pass for row
     * snapping.
     */
    public void ensureEvenChildHeight() {
        int h = getMaxChildHeight();
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            getChild(i).setFixedSize(0, h);
        }
    }

    /**
     * Scrolls the target so a direct child is fully shown, or centred in centre-selection mode,
     * which is not clamped. With the visible area from 50 to 150, the child from 200 to 220 and
     * target -20, the child would show at 180 to 200, so the target becomes 150 - 220 = -70. The
     * index check ignores widgets that are not at their recorded index here.
     */
    public void ensureVisible(Widget widget) {
        if (isScrollable() && !mUserIsDragging) {
            int index = widget.mChildIndex;
            if (index < getNumChildren() && getChild(index) == widget) {
                Rect bounds = Rect.getLocal(widget.mBounds);
                if (!isCenterSelection()) {
                    bounds.move(mScrollPositionTarget);
                    if (mVisibleArea != null) {
                        if (bounds.top < mVisibleArea.top) {
                            setScrollPositionTarget(0,
                                    mVisibleArea.top - widget.mBounds.top);
                        } else if (bounds.bottom > mVisibleArea.bottom) {
                            setScrollPositionTarget(0,
                                    mVisibleArea.bottom - widget.mBounds.bottom);
                        }
                    }
                } else {
                    setScrollPositionTarget(0,
                            getVisibleArea().getCenterY() - bounds.getCenterY());
                }
                Rect.freeLocal(bounds);
                // The visible area is moved back by the current scroll y, giving the visible
                // region in unscrolled content space for updateVisibility.
                Rect visibleArea = Rect.getLocal(getVisibleArea());
                visibleArea.move(0, -mScrollPosition.y);
                updateVisibility(visibleArea);
                Rect.freeLocal(visibleArea);
            }
        }
    }

    /**
     * Depth-first search, this widget before its children, returning the first match on unique ID
     * or null.
     */
    public Widget find(int hash) {
        if (getUniqueID() == hash) {
            return this;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            Widget widget = getChild(i).find(hash);
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Same preorder search on the click action; a widget whose action is 0 matches a request for
     * 0.
     */
    public Widget findByClickAction(int clickAction) {
        if (getClickAction() == clickAction) {
            return this;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            Widget widget = getChild(i).findByClickAction(clickAction);
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Preorder search on the menu row set by initWidget.
     */
    public Widget findByID(int id) {
        if (id == mWidgetID) {
            return this;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            Widget widget = getChild(i).findByID(id);
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Preorder search on the menu item ID; widgets never given one hold -1.
     */
    public Widget findByMenuItemID(int menuItemID) {
        if (getMenuItemID() == menuItemID) {
            return this;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            Widget widget = getChild(i).findByMenuItemID(menuItemID);
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Preorder search on the content type, so findByType(4) on a container returns the container
     * itself.
     */
    public Widget findByType(int type) {
        if (type == mType) {
            return this;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            Widget widget = getChild(i).findByType(type);
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Preorder search on the gui type row, skipping null child slots.
     */
    public Widget findByWidgetType(int typeID) {
        if (typeID == mWidgetType) {
            return this;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            Widget child = getChild(i);
            if (child != null) {
                Widget widget = child.findByWidgetType(typeID);
                if (widget != null) {
                    return widget;
                }
            }
        }
        return null;
    }

    public Widget findFirst(int flag) {
        return findFirst(TYPEID_ANY, flag);
    }

    /**
     * Returns the first widget in preorder, this one included, whose type matches (or typeID is
     * the wildcard) and whose flags hold every bit of flag.
     */
    public Widget findFirst(int typeID, int flag) {
        if ((typeID == TYPEID_ANY || mWidgetType == typeID)
                && (flag == FLAG_ANY || (mFlags & flag) == flag)) {
            return this;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            Widget child = getChild(i);
            Widget widget = child != null ? child.findFirst(typeID, flag) : null;
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Collects matching widgets in preorder into foundWidgets from foundWidgetIndex and returns
     * the next free index. Once the array is full the rest are skipped: length 2 with three
     * matches returns 2.
     */
    public int findWidgetsByWidgetType(int widgetType, Widget[] foundWidgets, int foundWidgetIndex) {
        if (foundWidgetIndex < foundWidgets.length) {
            if (widgetType == mWidgetType) {
                int i = foundWidgetIndex + 1;
                foundWidgets[foundWidgetIndex] = this;
                foundWidgetIndex = i;
            }
            int numChildren = getNumChildren();
            for (int i2 = 0; i2 < numChildren; i2++) {
                Widget child = getChild(i2);
                if (child != null) {
                    foundWidgetIndex = child.findWidgetsByWidgetType(
                            widgetType, foundWidgets, foundWidgetIndex);
                }
            }
        }
        return foundWidgetIndex;
    }

    public int getActivateAction() {
        return mActivateAction;
    }

    public int getAlignment() {
        return mAlign;
    }

    public int getAnchor() {
        return mAnchor;
    }

    public Rect getBounds() {
        return mBounds;
    }

    public Widget getChild(int index) {
        return mChildren[index];
    }

    public int getChildIndex() {
        return mChildIndex;
    }

    public int getClickAction() {
        return mClickAction;
    }

    public int getContentType() {
        return mContentType;
    }

    public int getDeactivateAction() {
        return mDeactivateAction;
    }

    public int getFont() {
        return mFont;
    }

    public int getImage() {
        return mImage;
    }

    /**
     * Picks the visible child with the largest area inside the visible area at the scroll target,
     * where the list is heading; returns null if the widget does not scroll or no child is
     * visible.
     */
    public Widget getMaxVisibleChild() {
        if (isScrollable()) {
            int maxArea = Integer.MIN_VALUE;
            Widget result = null;
            int numChildren = getNumChildren();
            Rect r0 = Rect.getLocal();
            for (int i = 0; i < numChildren; i++) {
                Widget child = getChild(i);
                if (!child.isHidden()) {
                    r0.set(child.mBounds);
                    r0.move(mScrollPositionTarget);
                    r0.intersect(mVisibleArea);
                    int area = r0.getWidth() * r0.getHeight();
                    if (area > maxArea) {
                        result = child;
                        maxArea = area;
                    }
                }
            }
            Rect.freeLocal(r0);
            return result;
        }
        return null;
    }

    public int getMenuItemID() {
        return mMenuItemID;
    }

    /**
     * Called on the parent: searches forward from child's index for the first sibling whose flags
     * hold every bit of flag, wrapping to index 0 when loop is set. Returns null at the end
     * without loop, child itself after a full wrap finds nothing, and null if this widget has no
     * parent.
     */
    public Widget getNextSiblingOf(Widget child, int flag, boolean loop) {
        if (mParentUniqueID != 0) {
            int child_id = child.mChildIndex;
            int max = getNumChildren();
            for (int i = child_id + 1; i != child_id; i++) {
                if (i >= max) {
                    if (loop) {
                        i = 0;
                    } else {
                        return null;
                    }
                }
                Widget kid = getChild(i);
                if ((kid.mFlags & flag) == flag) {
                    return kid;
                }
            }
            return child;
        }
        return null;
    }

    public int getNumChildren() {
        return mChildren == null ? 0 : mChildren.length;
    }

    public int getParentHash() {
        return getParentUniqueID();
    }

    public int getParentUniqueID() {
        return mParentUniqueID;
    }

    /**
     * Mirror of getNextSiblingOf going backwards, wrapping to the last child when loop is set.
     */
    public Widget getPrevSiblingOf(Widget child, int flag, boolean loop) {
        if (mParentUniqueID != 0) {
            int child_id = child.mChildIndex;
            for (int i = child_id - 1; i != child_id; i--) {
                if (i < 0) {
                    if (loop) {
                        i = getNumChildren() - 1;
                    } else {
                        return null;
                    }
                }
                Widget kid = getChild(i);
                if ((kid.mFlags & flag) == flag) {
                    return kid;
                }
            }
            return child;
        }
        return null;
    }

    /**
     * Returns 0 for a widget that does not scroll, whose scroll points may not exist.
     */
    public int getScrollPositionX() {
        if (!isScrollable()) {
            return 0;
        }
        return mScrollPosition.x;
    }

    public int getScrollPositionY() {
        if (!isScrollable()) {
            return 0;
        }
        return mScrollPosition.y;
    }

    public int getSizeFlags() {
        return mSizeFlags;
    }

    public int getSpacingX() {
        return mSpacingX;
    }

    public int getSpacingY() {
        return mSpacingY;
    }

    public int getText() {
        return mText;
    }

    public int getType() {
        return mType;
    }

    public int getUniqueID() {
        return mUniqueID;
    }

    public Rect getVisibleArea() {
        return mVisibleArea;
    }

    public int getWidgetID() {
        return mWidgetID;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    /**
     * Re-evaluates visibility and enabled conditions over the whole subtree; a widget is enabled
     * only if its condition holds and it is visible. Returns true when the visibility of any
     * widget in the subtree changed, a signal that layout may need to run again.
     */
    public boolean handleConditions(ActionHandler actionHandler) {
        boolean changed = false;
        boolean isVisible = isVisible();
        if (mVisibleCondition != 0) {
            boolean oldVisible = isVisible();
            isVisible = actionHandler.evaluateCondition(mVisibleCondition);
            setVisible(isVisible);
            changed |= oldVisible != isVisible();
        }
        if (mEnabledCondition != 0) {
            setEnabled(actionHandler.evaluateCondition(mEnabledCondition) && isVisible);
        }
        int children = getNumChildren();
        for (int i = 0; i < children; i++) {
            changed |= getChild(i).handleConditions(actionHandler);
        }
        return changed;
    }

    /**
     * Read-and-clear, so each scroll is reported once.
     */
    public boolean hasBeenScrolled() {
        boolean temp = mHasBeenScrolled;
        mHasBeenScrolled = false;
        return temp;
    }

    /**
     * Loads this widget's properties from row typeID of the gui resource, one column per property.
     * Column 14 above 0 makes it scrollable and exactly 2 also centres the selection; the absolute
     * position columns are read only when a position type is set, and the widget counts as
     * clickable when its click action is not 0.
     */
    public void initFromType(int guiRes, int typeID) {
        mWidgetType = typeID;
        mType = RM.getValue(guiRes, typeID, 0);
        mFont = RM.getValue(guiRes, typeID, 1);
        mText = RM.getValue(guiRes, typeID, 2);
        mImage = RM.getValue(guiRes, typeID, 3);
        mLayout = RM.getValue(guiRes, typeID, 4);
        mAnchor = RM.getValue(guiRes, typeID, 5);
        mAlign = RM.getValue(guiRes, typeID, 6);
        mSpacingX = RM.getValue(guiRes, typeID, 15);
        mSpacingY = RM.getValue(guiRes, typeID, 16);
        mClickAction = RM.getValue(guiRes, typeID, 13);
        mActivateAction = RM.getValue(guiRes, typeID, 11);
        mDeactivateAction = RM.getValue(guiRes, typeID, 12);
        mVisibleCondition = RM.getValue(guiRes, typeID, 10);
        mEnabledCondition = RM.getValue(guiRes, typeID, 9);
        mFixedWidth = RM.getValue(guiRes, typeID, 18);
        mFixedHeight = RM.getValue(guiRes, typeID, 19);
        mColor = RM.getValue(guiRes, typeID, 20);
        mContentType = RM.getValue(guiRes, typeID, 26);
        mSizeFlags = RM.getValue(guiRes, typeID, 25);
        mListItemStyle = RM.getValue(guiRes, typeID, 17);
        mAbsPosType = RM.getValue(guiRes, typeID, 24);
        if (mAbsPosType != 0) {
            int absPosX = RM.getValue(guiRes, typeID, 22);
            int absPosY = RM.getValue(guiRes, typeID, 23);
            mAbsPos = new Point(absPosX, absPosY);
        }
        setSelectable(RM.getValue(guiRes, typeID, 7) == 1);
        setRememberable(RM.getValue(guiRes, typeID, 8) == 1);
        setScrollable(RM.getValue(guiRes, typeID, 14) > 0);
        setCenterSelection(RM.getValue(guiRes, typeID, 14) == 2);
        setFlag(FLAG_FILL, RM.getValue(guiRes, typeID, 21) == 1);
        setClickable(mClickAction != 0);
    }

    /**
     * Builds this widget and its subtree from the menu resource: column 4 names the gui row,
     * column 1 of this row gives the first child, and column 2 of each child gives the next.
     * typeID is reused as the walking cursor, so with children a, b and c it goes from this row to
     * a through column 1, then a to b and b to c through column 2.
     */
    public void initWidget(int guiRes, int menuRes, int typeID) {
        mWidgetID = typeID;
        initFromType(guiRes, RM.getValue(menuRes, typeID, 4));
        int numChildren = RM.getNumChildren(menuRes, typeID);
        if (numChildren > 0) {
            mChildren = new Widget[numChildren];
            for (int i = 0; i < numChildren; i++) {
                typeID = RM.getValue(menuRes, typeID,
                        i == 0 ? 1 : 2);
                Widget child = allocateWidget(guiRes, menuRes, typeID);
                child.initWidget(guiRes, menuRes, typeID);
                setChild(i, child);
            }
        }
    }

    public boolean isCenterSelection() {
        return (mFlags & FLAG_CENTER_SELECTION) != 0;
    }

    public boolean isClickable() {
        return (mFlags & FLAG_CLICKABLE) != 0;
    }

    public boolean isEnabled() {
        return (mFlags & FLAG_ENABLED) != 0;
    }

    public boolean isHidden() {
        return (mFlags & FLAG_HIDDEN) != 0;
    }

    public boolean isListItem() {
        return mListItemStyle != 0;
    }

    public boolean isRememberable() {
        return (mFlags & FLAG_REMEMBERABLE) != 0;
    }

    public boolean isScrollable() {
        return (mFlags & FLAG_SCROLLABLE) != 0;
    }

    /**
     * True during a drag and while momentum remains; -1 is the value set when a drag begins.
     */
    public boolean isScrolling() {
        return mDragged >= 0 || mUserIsDragging;
    }

    public boolean isSelectable() {
        return (mFlags & FLAG_SELECTABLE) != 0;
    }

    /**
     * A widget counts as shown only if neither hidden nor culled; FLAG_VISIBLE is not tested.
     */
    public boolean isVisible() {
        return (mFlags & (FLAG_HIDDEN | FLAG_CULLED)) == 0;
    }

    /**
     * Moves the widget, every descendant and the visible area by the same amount, so positions
     * stay consistent; a zero move is skipped.
     */
    public void move(int x, int y) {
        if (x != 0 || y != 0) {
            moveChildren(x, y);
            mBounds.move(x, y);
            if (mVisibleArea != null) {
                mVisibleArea.move(x, y);
            }
        }
    }

    public void moveTo(int x, int y) {
        move(x - mBounds.left, y - mBounds.top);
    }

    /**
     * True when the content is taller than the visible area plus both arrow heights.
     */
    public boolean needsScrolling() {
        if (!isScrollable() || mVisibleArea == null || mBounds == null) {
            return false;
        }
        return (mVisibleArea.getHeight() - mBounds.getHeight()) + sScrollIndicatorUpHeight
                + sScrollIndicatorDownHeight < 0;
    }

    /**
     * Pages by the visible height minus one row, so one row stays on screen: 100 visible with
     * 20-high rows moves 80. The target moves up, and setScrollPositionTarget clamps it.
     */
    public void pageDown() {
        if (isScrollable() && !mVisibleArea.contains(mBounds)) {
            setScrollPositionTarget(mScrollPosition.x, mScrollPositionTarget.y
                    - (mVisibleArea.getHeight() - getMinChildHeight()));
        }
        mHasBeenScrolled = true;
    }

    public void pageUp() {
        if (isScrollable() && !mVisibleArea.contains(mBounds)) {
            setScrollPositionTarget(mScrollPosition.x, mScrollPositionTarget.y
                    + (mVisibleArea.getHeight() - getMinChildHeight()));
        }
        mHasBeenScrolled = true;
    }

    /**
     * Returns the widget under x, y, or the nearest one near it, whose flags hold every bit of
     * flag, then clears the shared result.
     */
    public Widget pick(int x, int y, int flag) {
        pick(x, y, flag, 0, 0);
        Widget temp = sBestPick;
        resetPick();
        return temp;
    }

    /**
     * Turns the point into this widget's content space by taking off the up arrow's height and the
     * scroll position, and a point outside the visible area ends the search in this subtree. A
     * direct hit wins at distance 0 and skips the children. Otherwise the bounds, scaled with
     * scaleCentered(1500, 1500) and grown by the parent's spacing, catch near misses ranked by
     * distance to the border; with <= a later widget wins a tie.
     */
    protected void pick(int x, int y, int flag, int gap_x, int gap_y) {
        if (mVisibleArea != null) {
            if (!mVisibleArea.contains(x, y)) {
                return;
            }
            y -= sScrollIndicatorUpHeight;
        }
        if (isScrollable()) {
            x -= mScrollPosition.x;
            y -= mScrollPosition.y;
        }
        if ((mFlags & flag) == flag) {
            if (mBounds.contains(x, y)) {
                sBestPick = this;
                sBestPickDistance = 0;
                return;
            }
            Rect r0 = Rect.getLocal(mBounds);
            r0.scaleCentered(1500, 1500);
            r0.inflate(gap_x, gap_y, gap_x, gap_y);
            if (r0.contains(x, y)) {
                int distance = mBounds.distanceToBorder(x, y);
                if (distance <= sBestPickDistance) {
                    sBestPick = this;
                    sBestPickDistance = distance;
                }
            }
            Rect.freeLocal(r0);
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            getChild(i).pick(x, y, flag, mSpacingX, mSpacingY);
        }
    }

    /**
     * Rebuilds the array without the widget at its recorded index and renumbers the others; with
     * one child left the array becomes null. The widget's index must point at itself in this
     * parent. Afterwards the removed widget has index -1 and no parent.
     */
    public void removeChild(Widget widget) {
        if (widget != null) {
            int index = getNumChildren();
            if (index > 1) {
                Widget[] tmpChildren = new Widget[mChildren.length - 1];
                int child_id = widget.getChildIndex();
                int i = 0;
                int j = 0;
                while (i < index - 1) {
                    if (j == child_id) {
                        j++;
                    } else {
                        tmpChildren[i] = mChildren[j];
                        tmpChildren[i].mChildIndex = i;
                        i++;
                        j++;
                    }
                }
                mChildren = tmpChildren;
            } else {
                mChildren = null;
            }
            widget.mChildIndex = -1;
            widget.mParentUniqueID = 0;
        }
    }

    public void setActivateAction(int activateAction) {
        mActivateAction = activateAction;
    }

    public void setAlignment(int alignment) {
        mAlign = alignment;
    }

    public void setAnchor(int anchor) {
        mAnchor = anchor;
    }

    public void setCenterSelection(boolean value) {
        setFlag(FLAG_CENTER_SELECTION, value);
    }

    /**
     * Links the child to this parent by unique ID and records its index; the array slot must
     * already exist.
     */
    public void setChild(int index, Widget child) {
        mChildren[index] = child;
        mChildren[index].mParentUniqueID = getUniqueID();
        mChildren[index].mChildIndex = index;
    }

    /**
     * Keeps FLAG_CLICKABLE in step with whether an action is set.
     */
    public void setClickAction(int clickAction) {
        mClickAction = clickAction;
        setClickable(clickAction != 0);
    }

    public void setClickable(boolean value) {
        setFlag(FLAG_CLICKABLE, value);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setDeactivateAction(int deactivateAction) {
        mDeactivateAction = deactivateAction;
    }

    public void setEnabledCondition(int condition) {
        mEnabledCondition = condition;
    }

    public void setFill(boolean value) {
        setFlag(FLAG_FILL, value);
    }

    /**
     * A value of 0 or less leaves that dimension to the content at the next calculateSize.
     */
    public void setFixedSize(int width, int height) {
        mFixedWidth = width;
        mFixedHeight = height;
    }

    public void setFont(int font) {
        mFont = font;
    }

    public void setImage(int image) {
        mImage = image;
        mFramesDrawn = 0;
    }

    /**
     * Sets the image on the first widget down each branch whose content type has bit 2 and stops
     * descending there.
     */
    public void setImageRecursive(int image) {
        if ((mContentType & 2) != 0) {
            setImage(image);
            return;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            getChild(i).setImageRecursive(image);
        }
    }

    public void setLayout(int layout) {
        mLayout = layout;
    }

    public void setListItem(int style) {
        mListItemStyle = style;
    }

    /**
     * Copies area into a rect this widget owns, so later changes to the caller's rect have no
     * effect.
     */
    public void setMaxVisibleArea(Rect area) {
        if (mMaxVisibleArea == null) {
            mMaxVisibleArea = new Rect();
        }
        mMaxVisibleArea.set(area);
    }

    public void setMenuItemID(int menuItemID) {
        mMenuItemID = menuItemID;
    }

    public void setRememberable(boolean value) {
        setFlag(FLAG_REMEMBERABLE, value);
    }

    /**
     * Follows the pointer during a drag: the grab offset is taken off, target and position move at
     * once, and the step becomes the speed that stopScrolling's momentum uses. The target is not
     * clamped because mUserIsDragging is set.
     */
    public void setScrollPosition(int x, int y) {
        if (mNeedsScrolling) {
            int x2 = x - mScrollOffset.x;
            int y2 = y - mScrollOffset.y;
            setScrollPositionTarget(x2, y2);
            mScrollSpeed.set(x2 - mScrollPosition.x, y2 - mScrollPosition.y);
            mScrollPosition.set(x2, y2);
        }
    }

    /**
     * The scroll points are created only on the first switch to scrollable and kept if it is
     * switched off.
     */
    public void setScrollable(boolean value) {
        if (!isScrollable() && value) {
            mScrollPosition = new Point();
            mScrollPositionTarget = new Point();
            mScrollOffset = new Point();
            mScrollSpeed = new Point();
        }
        setFlag(FLAG_SCROLLABLE, value);
    }

    public void setSelectable(boolean value) {
        setFlag(FLAG_SELECTABLE, value);
    }

    public void setSizeFlags(int sizeFlags) {
        mSizeFlags = sizeFlags;
    }

    public void setSpacing(int spacingX, int spacingY) {
        mSpacingX = spacingX;
        mSpacingY = spacingY;
    }

    public void setText(int text) {
        mText = text;
        mFramesDrawn = 0;
    }

    /**
     * Sets the text on the first widget down each branch whose content type has bit 1 and stops
     * descending there.
     */
    public void setTextRecursive(int text) {
        if ((mContentType & 1) != 0) {
            setText(text);
            return;
        }
        int numChildren = getNumChildren();
        for (int i = 0; i < numChildren; i++) {
            getChild(i).setTextRecursive(text);
        }
    }

    public void setVisible(boolean value) {
        setFlag(FLAG_VISIBLE, value);
        setFlag(FLAG_HIDDEN, !value);
    }

    public void setVisibleCondition(int condition) {
        mVisibleCondition = condition;
    }

    /**
     * Records the pointer minus the current scroll position so later setScrollPosition calls keep
     * the content under the pointer, and cancels any momentum. It does nothing until
     * setVisibleArea has marked the widget as needing scroll.
     */
    public void startScrolling(int relX, int relY) {
        if (mNeedsScrolling) {
            mScrollOffset.set(relX, relY);
            mScrollOffset.sub(mScrollPosition);
            mDragged = -1;
            mUserIsDragging = true;
        }
    }

    /**
     * Starts momentum at full weight, 1024, using the speed from the last setScrollPosition.
     */
    public void stopScrolling() {
        mDragged = 1024;
        mUserIsDragging = false;
    }

    public void updateVisibility(Rect parentVisibleArea) {
    }

    /**
     * Entry point for a layout pass: conditions run first so hidden widgets are skipped, then the
     * widget is sized against the target minus its spacing. A widget that is not a container is
     * then placed by its anchor in target and its children shifted by its new top-left; a
     * container's layout does its own placing.
     */
    public void validate(Rect target, ActionHandler actionHandler) {
        handleConditions(actionHandler);
        Rect targetClone = Rect.getLocal(target);
        targetClone.inflate(-mSpacingX, -mSpacingY, -mSpacingX, -mSpacingY);
        calculateSize(targetClone);
        Rect.freeLocal(targetClone);
        if (getType() != 4) {
            target.placeRect(mBounds, mAnchor);
            moveChildren(mBounds.left, mBounds.top);
        }
    }
}
