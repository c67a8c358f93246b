/*
 * Wraps an Android bitmap. Every factory goes through create, which sets the cached width and
 * height.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image held in an Android bitmap; images made by createImage(width, height) are mutable and
 * drawn on through getGraphics.
 */
public class Image
{
	/**
	 * Cached from the bitmap when the image is created.
	 */
	public int myWidth, myHeight;
	public Bitmap androidImage;
	public Graphics imageGraphics;

	Image()
	{
	}

	private static Image create(Bitmap bitmap)
	{
		final Image img = new Image();
		img.androidImage = bitmap;
		img.myWidth = bitmap.getWidth();
		img.myHeight = bitmap.getHeight();
		return img;
	}

	/**
	 * A mutable image starts white, as MIDP requires.
	 */
	public static Image createImage(int width, int height)
	{
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Fills the new bitmap with opaque white.
		bitmap.eraseColor(0xFFFFFFFF);
		return create(bitmap);
	}

	public static Image createImage(byte[] data, int offset, int length)
	{
		final Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
		// BitmapFactory answers null for bytes it cannot decode.
		if (bitmap == null)
			throw new IllegalArgumentException("invalid image data");
		return create(bitmap);
	}

	/**
	 * Without processAlpha every pixel is made opaque.
	 */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
	{
		if (!processAlpha)
		{
			// Writes into a new array, so the caller's rgb stays unchanged. rgb must hold at least
			// width * height entries. For example, 0x00FF0000 becomes 0xFFFF0000.
			final int[] opaque = new int[width * height];
			for (int i = 0; i < opaque.length; i++)
				opaque[i] = rgb[i] | 0xFF000000;
			rgb = opaque;
		}
		return create(Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888));
	}

	public int getWidth()
	{
		return myWidth;
	}

	public int getHeight()
	{
		return myHeight;
	}

	/**
	 * Each call gives a new Graphics over the bitmap; an immutable bitmap makes the Android
	 * canvas throw IllegalStateException.
	 */
	public Graphics getGraphics()
	{
		// The Graphics draws straight into this image's bitmap, so its drawing changes the image.
		final Graphics g = new Graphics(myWidth, myHeight);
		g.androidGraphics = androidImage;
		g.androidCanvas = new android.graphics.Canvas(androidImage);
		return g;
	}

	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height)
	{
		// Copies ARGB pixels; scanlength is the stride between rows in rgb.
		androidImage.getPixels(rgb, offset, scanlength, x, y, width, height);
	}
}
