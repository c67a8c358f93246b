/*
 * Static helpers that map drawing, image, canvas and platform calls onto MIDP 2.0 and Android
 * APIs. The two drawImage variants clip an int RGB buffer against the current clip in untranslated
 * coordinates and draw only the visible part with drawRGB. Each borrows a Rect with Rect.getLocal
 * and returns it with Rect.freeLocal before restoring the translation.
 */
package core.proxies.midp20;

import android.content.Intent;
import android.net.Uri;

import core.Rect;
import core.Tinlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class MIDP20Proxy {
	
	public final static Image createImage(int[] rgb, int w, int h, boolean hasAlpha) {
		return Image.createRGBImage(rgb, w, h, hasAlpha);
	}

	public final static void drawImage(Graphics g, int[] rgb, int x, int y, int srcX, int srcY, int w, int h, int stride, boolean hasAlpha) {

		int dtx = g.getTranslateX();
		int dty = g.getTranslateY();

		// Removing the translation makes clip values and drawRGB use the same absolute
		// coordinates; it is restored at the end whether or not anything was drawn.
		g.translate(-dtx, -dty);
		x += dtx;
		y += dty;

		Rect r = Rect.getLocal();
		r.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		r.intersect(x, y, w, h);

		if (!r.isEmpty()) {
			// offset of the clipped area inside the source
			int sx = srcX + r.left - x;
			int sy = srcY + r.top - y;
			x = r.left;
			y = r.top;
			w = r.right - x;
			h = r.bottom - y;
			try {
				g.drawRGB(rgb, sx + sy * stride, stride, x, y, w, h, hasAlpha);
			} catch (Exception e) { }
		}
		Rect.freeLocal(r);
		g.translate(dtx, dty);
	}

	public final static void drawImage(Graphics g, int[] rgb, int x, int y, int w, int h, int stride, boolean hasAlpha, int anchor) {

		// Anchor 0 is treated as top-left; RIGHT and BOTTOM move by the full size and the centre
		// flags by half of it, so width 10 with HCENTER moves x left by 5.
		if (anchor != 0) {
			if ((anchor & Graphics.RIGHT) != 0)
				x -= w;
			if ((anchor & Graphics.BOTTOM) != 0)
				y -= h;
			if ((anchor & Graphics.HCENTER) != 0)
				x -= w >> 1;
			if ((anchor & Graphics.VCENTER) != 0)
				y -= h >> 1;
		}
		int dtx = g.getTranslateX();
		int dty = g.getTranslateY();

		g.translate(-dtx, -dty);
		x += dtx;
		y += dty;

		Rect r = Rect.getLocal();
		r.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		r.intersect(x, y, w, h);

		if (!r.isEmpty()) {
			// offset of the clipped area inside the source
			int sx = r.left - x;
			int sy = r.top - y;
			x = r.left;
			y = r.top;
			w = r.getWidth();
			h = r.getHeight();
			try {
				g.drawRGB(rgb, sx + sy * stride, stride, x, y, w, h, hasAlpha);
			} catch (Exception e) { }
		}
		Rect.freeLocal(r);
		g.translate(dtx, dty);
	}

	public final static void drawRotated(Graphics g, Image img, int transfo) {
		switch (transfo) {
			// Codes 2, 3 and 4 become MIDP Sprite TRANS_ROT90, TRANS_ROT180 and TRANS_ROT270; any
			// other code draws untransformed at the origin.
			case 2:
				transfo = 5;
				break;
			case 3:
				transfo = 3;
				break;
			case 4: // Sprite.TRANS_ROT270
				transfo = 6;
				break;
			default: // up
				transfo = 0;
		}
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transfo, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The canvas must be a GameCanvas, otherwise the cast throws.
	 */
	public final static void flushCanvas(Canvas c) { ((GameCanvas)c).flushGraphics(); }

	public final static void getRegion(Image img, int scanLength, int offsetX, int offsetY, int x, int y, int width, int height, int[] rgb) {
		// The start offset into rgb is offsetY rows of scanLength plus offsetX.
		img.getRGB(rgb, offsetY * scanLength + offsetX, scanLength, x, y, width, height);
	}

	public final static void getRegion(Image img, int scanLength, int offsetX, int offsetY, Rect region, int[] rgb) {
		getRegion(img, scanLength, offsetX, offsetY, region.left, region.top, region.getWidth() - 1, region.getHeight() - 1, rgb);
	}

	public static final boolean platformRequest(MIDlet pMIDlet, String pURL) {
		try {
			// Opens the URL with an Android view intent; any failure is ignored and the result is
			// always false.
			Tinlet.androidActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pURL)));
		} catch (Throwable t) { }
		return false;
	}
	
	public static final void setFullscreenMode(Canvas pCanvas, boolean pFullscreen) {
		pCanvas.setFullScreenMode(pFullscreen);
	}
	
	public static final void vibrate(Tinlet pTinlet, int pDuration) {
		Display.getDisplay(pTinlet).vibrate(pDuration);
	}
}
