/*
 * A SurfaceView version of the same buffered canvas, which can also draw straight into the
 * supplied canvas. While the static drawDirectToCanvas is true, paintBuffer points the Graphics at
 * the canvas it is given, so paintCaller draws there directly and no bitmap copy is made. When it
 * is false, drawing goes through the offscreen bitmap as in AndroidCanvas. The buffer is created
 * in the constructor, and paintBuffer and createBuffer share the instance lock with the surface
 * callbacks, which only track whether the surface exists.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.midlet.xyzApplicationImpl;

public class AndroidOpenGLCanvas extends SurfaceView implements SurfaceHolder.Callback, IAndroidAnyCanvas {
  public boolean midPaint;
  public boolean processingFlushGraphics;
  public Graphics masterGraphics;
  public Displayable myDisplayable;
  /**
   * Static, shared by all instances of this class, and separate from AndroidCanvas's fields of the
   * same name.
   */
  public static int myWidth = xyzApplicationImpl.androidActivity.getScreenWidth();
  public static int myHeight = xyzApplicationImpl.androidActivity.getScreenHeight();
  /**
   * True between surfaceCreated and surfaceDestroyed; written under the instance lock.
   */
  public boolean createdAndroid = false;
  /**
   * Static, so switching it changes every instance. It is read both when the buffer is built and
   * on every paint.
   */
  public static boolean drawDirectToCanvas = true;
  public boolean uses3D = false;
  private synchronized void createBuffer(android.graphics.Canvas parameterCanvas) {
    if (parameterCanvas!=null) {
      myWidth = parameterCanvas.getWidth();
      myHeight = parameterCanvas.getHeight();
    } else {
      myWidth = xyzApplicationImpl.androidActivity.getScreenWidth();
      myHeight = xyzApplicationImpl.androidActivity.getScreenHeight();
    }
    masterGraphics = new Graphics(myWidth, myHeight);
    masterGraphics.androidGraphics = Bitmap.createBitmap(myWidth, myHeight, Bitmap.Config.RGB_565);
    // In direct mode no canvas wraps the bitmap; paintBuffer supplies the target canvas on each
    // call.
    if (!drawDirectToCanvas) {
      masterGraphics.androidCanvas = new android.graphics.Canvas(masterGraphics.androidGraphics);
    }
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
  /**
   * Rebuilds the buffer from the screen size, for example after an orientation change.
   */
  public void invalidateGraphics() {
    createBuffer(null);
  }
  public  AndroidOpenGLCanvas(Context parameterContext, Displayable parameterDisplayable) {
    super(parameterContext);
    setKeepScreenOn(true);
    myDisplayable = parameterDisplayable;
    midPaint=false;
    xyzApplicationImpl.LANDSCAPE=(xyzApplicationImpl.androidActivity.getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE);
    getHolder().addCallback(this);
    // GPU surface type when the activity draws 3D or 2D over 3D, otherwise hardware.
    if (xyzApplicationImpl.androidActivity.uses3DGraphics()||xyzApplicationImpl.androidActivity.attempts2DOver3D()) {
      getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
    } else {
      getHolder().setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
    }
    // Built at screen size here, so masterGraphics exists before the first paint; a first canvas
    // of a different width still triggers a rebuild.
    createBuffer(null);
  }
  @Override protected void onDraw(android.graphics.Canvas parameterCanvas) {
    paintBuffer(parameterCanvas);
  }
  /**
   * Public so that callers other than onDraw can pass a canvas. A null canvas is accepted: the
   * buffer falls back to screen size, the direct target becomes null, and the bitmap copy is
   * skipped.
   */
  public synchronized void paintBuffer(android.graphics.Canvas parameterCanvas) {
    if (masterGraphics==null) {
      createBuffer(parameterCanvas);
    } else {
      if (parameterCanvas!=null) {
        if (myWidth!=parameterCanvas.getWidth()) {
          createBuffer(parameterCanvas);
        }
      }
    }
    if (drawDirectToCanvas) {
      // The canvas is valid only for this call, so it is reassigned on every paint rather than
      // kept from createBuffer.
      masterGraphics.androidCanvas = parameterCanvas;
    }
    midPaint = true;
    if (!processingFlushGraphics) {
      myDisplayable.paintCaller(masterGraphics);
    }
    if (!drawDirectToCanvas) {
      if (parameterCanvas!=null) {
        parameterCanvas.drawBitmap(masterGraphics.androidGraphics, 0, 0, null);
      }
    }
    midPaint = false;
    processingFlushGraphics = false;
  }
  public void setGraphics(Graphics parameterGraphics) {
    masterGraphics = parameterGraphics;
  }
  public void setProcessingFlushGraphics(boolean parameterProcessingFlushGraphics) {
    processingFlushGraphics = parameterProcessingFlushGraphics;
  }
  /**
   * The size given here is ignored. Resizing happens through the width check in paintBuffer or
   * through invalidateGraphics.
   */
  public void surfaceChanged(SurfaceHolder parameterSurfaceHolder, int parameterFormat, int parameterWidth, int parameterHeight) {
  }
  public void surfaceCreated(SurfaceHolder parameterSurfaceHolder) {
    // Same monitor as the synchronized paintBuffer, so this flag never changes partway through a
    // paint.
    synchronized (this) {
      createdAndroid = true;
    }
  }
  public void surfaceDestroyed(SurfaceHolder parameterSurfaceHolder) {
    synchronized (this) {
      createdAndroid = false;
    }
  }
}
