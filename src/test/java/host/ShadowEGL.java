/*
 * Replaces EGLImpl's eglCreateWindowSurface under Robolectric, so that creating a window surface
 * returns a new empty EGLSurfaceImpl whatever display, config, window or attributes are given.
 * isInAndroidSdk = false lets Robolectric shadow the class by name, although it is not in the
 * public SDK.
 */
package host;

import com.google.android.gles_jni.EGLSurfaceImpl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's EGL window surface: Robolectric's SurfaceView has no Surface to render
 * into, so a window surface is an empty handle, like every other call of the no-op GL driver.
 */
@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class ShadowEGL
{
	@Implementation
	protected EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes)
	{
		return new EGLSurfaceImpl();
	}
}
