/*
 * Android Activity base that hosts a MIDlet. onCreate makes the window fullscreen without a title,
 * publishes itself in the static androidActivity and records the requested orientation. onStart
 * then calls midletCreate. Subclasses supply graphics choices, app properties, lifecycle hooks,
 * screen size and key mapping. Static helpers serve properties, resources and resizing to the MIDP
 * side.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;

import javax.microedition.lcdui.Display;

public abstract class xyzApplicationImpl
	extends Activity {
	
	/**
	 * True when the activity asked for landscape; onConfigurationChanged keeps it current.
	 */
	public static boolean LANDSCAPE = false;
	
	public static xyzApplicationImpl androidActivity;
	
	public static int forcedOrientation = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Window features must be requested before any content is set, so this runs in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		androidActivity = this;
		forcedOrientation = this.getRequestedOrientation();
		LANDSCAPE = forcedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}
	@Override
	protected void onStart() {
	    super.onStart();
	    midletCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		forcedOrientation = this.getRequestedOrientation();
		
		// With a fixed orientation, the canvas view is checked: a width and height that already
		// match need nothing, otherwise that orientation is requested again.
		if(forcedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || forcedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) {
			LANDSCAPE = forcedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			
			View canvasView = Display.myDisplayable.getAndroidCanvas();
			
			if((LANDSCAPE && canvasView.getWidth() > canvasView.getHeight()) || (!LANDSCAPE && canvasView.getWidth() < canvasView.getHeight())) {}
			else {
				if(LANDSCAPE) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			
		} else {
			// With no fixed orientation, the new configuration decides LANDSCAPE and the canvas is
			// resized.
			LANDSCAPE = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
			resetGraphics();
		}
	    
		super.onConfigurationChanged(newConfig);
	}
	
	public static void resetGraphics() {
		
		// Spins until the canvas is not mid-paint, so its graphics are not swapped during a paint.
		while(Display.myDisplayable.getAndroidCanvasMidPaint())
			Thread.yield();
		
		// A fixed orientation keeps the current size, so nothing is rebuilt.
		if(forcedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || forcedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )
			return;

		Display.myDisplayable.setAndroidCanvasGraphics(null);
		
		@SuppressWarnings("deprecation")
		android.view.Display disp = androidActivity.getWindow().getWindowManager().getDefaultDisplay();
		// The deprecated Display width and height give the new canvas size.
		Display.myDisplayable.sizeChangedCaller(disp.getWidth(), disp.getHeight());
	}
	
	public static String getPropertyWrapper(String property) {
		// The FileConnection version is reported as 1.0; other keys go to System.getProperty.
		if("microedition.io.file.FileConnection.version".equals(property))
			return "1.0";
		return System.getProperty(property);
	}

	public static InputStream getResourceAsStreamWrapper(String string) {
		int id = MIDlet.getResourceID(string);
		// Android never assigns resource id 0, so it marks a missing name and gives null.
		if(id == 0)
			return null;
		return androidActivity.getResources().openRawResource(id);
	}

	public abstract boolean attempts2DOver3D();
	public abstract boolean usesSurfaceView();
	public abstract boolean uses2DGraphics();
	public abstract boolean uses3DGraphics();
	public abstract String midletGetAppProperty(String key);
	
	public abstract void resetStatics();
	
	public abstract void midletCreate();
	public abstract void midletStartApp();
	public abstract void midletPauseApp();
	public abstract void midletDestroyApp();
	
	public abstract int getScreenWidth();
	public abstract int getScreenHeight();
	
	public abstract int keyMapping(int keyCode);
    
}
