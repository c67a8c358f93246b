package core.graphics;

import core.Point;
import core.Rect;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing context that takes integer image and text resource IDs rather than image objects. Clip
 * and translation changes are saved and restored as a stack.
 */
public interface ITBGraphics {

	/**
	 * Intersects the given rectangle with the graphic context's current clip and sets it as the new clip.
	 *
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param width
	 *            width
	 * @param height
	 *            height
	 * @return True if the clip is not empty
	 */
	boolean clipRect(int x, int y, int width, int height);

	int createImage(int width, int height, int argb);

	int createImage(int width, int height, int argb, int resourceId);

	void drawChar(char c, int x, int y, int anchor);

	/**
	 * Renders the specified image at the specified position.
	 *
	 * @param image
	 *            Resource of the image
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	void drawImage(int image, int x, int y);

	void drawImageAligned(int image, int x, int y, int anchor);

	/**
	 * Draws an aligned, rotated image.
	 *
	 * @param image
	 *            the image ID
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param anchor
	 *            alignment
	 * @param rotation
	 *            rotation
	 */
	void drawImageAlignedRotated(int image, int x, int y, int anchor, int rotation);

	/**
	 * This renders the specified image at the specified position (x,y), with source coordinates (xSrc,ySrc) and size (width, height).
	 *
	 * @param image
	 *            Resource of the image
	 * @param xSrc
	 *            x coordinate source image
	 * @param ySrc
	 *            y coordinate source image
	 * @param width
	 *            width to be rendered
	 * @param height
	 *            height to be rendered
	 * @param x
	 *            x coordinate destination
	 * @param y
	 *            y coordinate destination
	 */
	void drawImageRegion(int image, int xSrc, int ySrc, int width, int height, int x, int y);

	/**
	 * This renders the specified image at the specified position (x,y), with source coordinates (xSrc,ySrc) and size (width, height), the image is scaled by scalex and scaley;
	 *
	 * @param image
	 *            Resource of the image
	 * @param xSrc
	 *            x coordinate
	 * @param ySrc
	 *            y coordinate
	 * @param width
	 *            width
	 * @param height
	 *            height
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param scalex
	 *            x scale
	 * @param scaley
	 *            y scale
	 */
	void drawImageRegionScaled(int image, int xSrc, int ySrc, int width, int height, int x, int y, int scalex, int scaley);

	/**
	 * Draws a line on this graphics context.
	 *
	 * @param x0
	 *            x of the start point
	 * @param y0
	 *            y of the start point
	 * @param x1
	 *            x of the end point
	 * @param y1
	 *            y of the end point
	 */
	void drawLine(int x0, int y0, int x1, int y1);

	/**
	 * Draws the outline of a rectangle with the bounds of the parameters. Use the current color set for this graphics context.
	 *
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param width
	 *            width
	 * @param height
	 *            height
	 */
	void drawRect(int x, int y, int width, int height);

	/**
	 * Draws a specified sprite.
	 *
	 * @param frameId
	 *            The frame sprite to draw
	 * @param frame
	 *            frame sub-sprite
	 * @param x
	 *            x position of sprite
	 * @param y
	 *            y position of sprite
	 */
	void drawSprite(int frameId, int frame, int x, int y);

	/**
	 * Draw an aligned version of the sprite.
	 *
	 * @param frameId
	 *            the sprite ID
	 * @param frame
	 *            sub-sprite ID
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param anchor
	 *            alignment
	 *
	 */
	void drawSpriteAligned(int frameId, int frame, int x, int y, int anchor);

	/**
	 * This renders the specified frame at the specified position (x,y), the frame is scaled by scalex and scaley;
	 *
	 * @param frameId
	 *            Resource of the frame
	 * @param frame
	 *            number of the frame
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param scalex
	 *            x scale
	 * @param scaley
	 *            y scale
	 */
	void drawSpriteScaled(int frameId, int frame, int x, int y, int scalex, int scaley);

	/**
	 * Renders the specified string at the specified position (x,y).
	 *
	 * @param textIndex
	 *            Index of the string
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param anchor
	 *            alignment
	 */
	void drawString(int textIndex, int x, int y, int anchor);

	/**
	 * Renders the specified substring at the specified position (x,y).
	 *
	 * @param textIndex
	 *            Index of the string
	 * @param beginIndex
	 *            start position
	 * @param endIndex
	 *            end position
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param anchor
	 *            alignment
	 */
	void drawSubString(int textIndex, int beginIndex, int endIndex, int x, int y, int anchor);

	/**
	 * This renders the specified char IDs at the specified position (x,y).
	 *
	 * @param textId
	 *            resource ID of the text
	 * @param charIDs
	 *            array which contains the IDs of the chars that are to be rendered
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param anchor
	 *            alignment
	 */
	void drawText(int textId, short[] charIDs, int x, int y, int anchor);

	/**
	 * Fills the specified rectangle with the current setColor() color.
	 *
	 * @param x
	 *            x
	 * @param y
	 *            y
	 * @param width
	 *            width
	 * @param height
	 *            height
	 */
	void fillRect(int x, int y, int width, int height);

	/** flush internally cached objects */
	void flushInternals();

	int getAlpha();

	/**
	 * @return the clip rectangle of the graphics context
	 */
	Rect getClip();

	/**
	 * @return the ARGB 8-bit color value of the current color
	 *
	 * @see #setColor(int)
	 */
	int getColor();

	/**
	 * Returns the current font size/style which is set in the graphics context.
	 *
	 * @return the current font size
	 */
	int getFont();

	/**
	 * returns the current graphics object
	 *
	 * @return current graphics
	 */
	Graphics getGraphics();

	/**
	 * Returns a context that draws into the given image.
	 */
	ITBGraphics getImageGraphics(int image);

	/**
	 * @return the translation values
	 */
	Point getTranslation();

	/** Pops the previous clipping rectangle in the clipping array. */
	void popClip();

	/** Pops the previous translation vector in the array. */
	void popTranslation();

	/** Pushes the current clipping rectangle to an array. */
	void pushClip();

	/** Pushes the current translation vector to an array. */
	void pushTranslation();

	/**
	 * This sets the color alpha value for the complete screen. 0 is fully transparent, 255 fully not transparent.
	 *
	 * @param alpha
	 *            ( 0- 255)
	 */
	void setAlpha(int alpha);

	/**
	 * This sets the clip directly rather than intersecting it with the current one.
	 */
	void setClip(int x, int y, int width, int height);

	/**
	 * Sets the ARGB 8-bit color value which is used for each drawing operation.
	 *
	 * @param color
	 *            ARGB color components
	 * @return the previous color value
	 */
	int setColor(final int color);

	/**
	 * Sets the style/size of the font which is used for text rendering.
	 *
	 * @param font
	 *            size
	 */
	void setFont(int font);

	/**
	 * Sets the graphics object where all the drawing commands will be executed.
	 *
	 * @param g
	 *            graphics object where all the drawing commands will be executed.
	 */
	void setGraphics(Graphics g);

	/**
	 * Sets various hint values for drawings.
	 *
	 * @param key
	 *            the key of the hint
	 * @param value
	 *            the value of the hint
	 */
	void setHint(int key, int value);

	/**
	 * Sets various hint values for drawings.
	 *
	 * @param key
	 *            the key of the hint
	 * @param value
	 *            the value of the hint
	 */
	void setHint(int key, Object value);

	/**
	 * @param x
	 *            x translation
	 * @param y
	 *            y translation
	 */
	void setTranslation(int x, int y);

	/**
	 * @param dx
	 *            x translation
	 * @param dy
	 *            y translation
	 */
	void translate(int dx, int dy);

}
