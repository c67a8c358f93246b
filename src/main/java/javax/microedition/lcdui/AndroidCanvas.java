/*
 * A View that keeps an offscreen RGB_565 bitmap, wrapped in a Graphics, and has the Displayable
 * paint into it. On each onDraw it creates the buffer if needed, or rebuilds it when the width
 * changes, then calls paintCaller unless a flush is flagged, and finally copies the bitmap onto
 * the view's canvas. midPaint marks a paint in progress. processingFlushGraphics, set through
 * setProcessingFlushGraphics, suppresses one repaint and is cleared after every draw.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import javax.microedition.midlet.xyzApplicationImpl;

public class AndroidCanvas extends View implements IAndroidAnyCanvas {
  public boolean midPaint;
  public boolean processingFlushGraphics;
  public Graphics masterGraphics;
  public Displayable myDisplayable;
  /**
   * Static, so every AndroidCanvas shares one size; each createBuffer call overwrites it.
   */
  public static int myWidth = xyzApplicationImpl.androidActivity.getScreenWidth();
  public static int myHeight = xyzApplicationImpl.androidActivity.getScreenHeight();
  /**
   * A null canvas falls back to the screen size, which already follows the current orientation.
   */
  private synchronized void createBuffer(android.graphics.Canvas parameterCanvas) {
    if (parameterCanvas!=null) {
      myWidth = parameterCanvas.getWidth();
      myHeight = parameterCanvas.getHeight();
    } else {
      myWidth = xyzApplicationImpl.androidActivity.getScreenWidth();
      myHeight = xyzApplicationImpl.androidActivity.getScreenHeight();
    }
    // Every rebuild discards the previous bitmap, its contents and any Graphics installed through
    // setGraphics.
    masterGraphics = new Graphics(myWidth, myHeight);
    masterGraphics.androidGraphics = Bitmap.createBitmap(myWidth, myHeight, Bitmap.Config.RGB_565);
    masterGraphics.androidCanvas = new android.graphics.Canvas(masterGraphics.androidGraphics);
  }
  public Graphics getGraphics() {
    return masterGraphics;
  }
  public boolean getMidPaint() {
    return midPaint;
  }
  public boolean getProcessingFlushGraphics() {
    return processingFlushGraphics;
  }

  public AndroidCanvas(Context parameterContext, Displayable parameterDisplayable) {
    super(parameterContext);
    setKeepScreenOn(true);
    myDisplayable = parameterDisplayable;
    midPaint=false;
    // The landscape orientation constant sets the flag; this static flag is shared with every other
    // canvas.
    xyzApplicationImpl.LANDSCAPE=(xyzApplicationImpl.androidActivity.getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE);
  }
  @Override protected void onDraw(android.graphics.Canvas parameterCanvas) {    
    if (masterGraphics==null) {
      createBuffer(parameterCanvas);
    } else {
      if (parameterCanvas!=null) {
        // Only the width is compared. A rotation from 480x800 to 800x480 changes the width and
        // rebuilds the buffer, but a change in height alone keeps the old buffer.
        if (myWidth!=parameterCanvas.getWidth()) {
          createBuffer(parameterCanvas);
        }
      }
    }
    midPaint = true;
    // With a flush flagged, the bitmap's current contents are shown as they are, without
    // repainting the displayable.
    if (!processingFlushGraphics) {
      myDisplayable.paintCaller(masterGraphics);
    }
    parameterCanvas.drawBitmap(masterGraphics.androidGraphics, 0, 0, null);
    midPaint = false;
    // The flag is cleared here, so it covers exactly one onDraw.
    processingFlushGraphics = false;
  }
  public void setGraphics(Graphics parameterGraphics) {
    masterGraphics = parameterGraphics;
  }
  public void setProcessingFlushGraphics(boolean parameterProcessingFlushGraphics) {
    processingFlushGraphics = parameterProcessingFlushGraphics;
  }
}
