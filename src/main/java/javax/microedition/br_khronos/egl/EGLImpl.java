/*
 * Adapts the platform EGL10 to this package's EGL10 interface. Each call turns the display,
 * config, context and surface handles it receives into platform objects through the real helpers,
 * then forwards the call to the platform. Any platform handle that comes back is wrapped in a new
 * Impl object. Handles passed in must be the Impl classes made here, because the helpers cast to
 * them. Wrapping happens on every call, so two handles to the same platform object are different
 * Java objects and must not be compared with ==. As with any EGL, a context is current only on the
 * thread that called eglMakeCurrent.
 */
package javax.microedition.br_khronos.egl;

import android.view.SurfaceView;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Passes every call to the platform EGL10, unwrapping the handles of this package on the way in
 * and wrapping the platform's on the way out.
 */
public class EGLImpl implements EGL10
{
	/**
	 * The platform EGL that receives every forwarded call.
	 */
	private final javax.microedition.khronos.egl.EGL10 egl;

	public EGLImpl(javax.microedition.khronos.egl.EGL egl)
	{
		// The cast happens here, so an EGL that is not an EGL10 fails at construction rather than
		// at the first call.
		this.egl = (javax.microedition.khronos.egl.EGL10) egl;
	}

	/**
	 * Null maps to null so that optional arguments, such as no share context, still reach the
	 * platform. A handle of another class throws ClassCastException.
	 */
	private static javax.microedition.khronos.egl.EGLDisplay real(EGLDisplay d)
	{
		return d == null ? null : ((EGLDisplayImpl) d).realDisplay;
	}

	private static javax.microedition.khronos.egl.EGLConfig real(EGLConfig c)
	{
		return c == null ? null : ((EGLConfigImpl) c).realConfig;
	}

	private static javax.microedition.khronos.egl.EGLContext real(EGLContext c)
	{
		return c == null ? null : ((EGLContextImpl) c).realContext;
	}

	private static javax.microedition.khronos.egl.EGLSurface real(EGLSurface s)
	{
		return s == null ? null : ((EGLSurfaceImpl) s).realSurface;
	}

	/**
	 * Platform configs come back into the caller's array, wrapped; empty slots stay null.
	 */
	private static boolean configs(boolean result, javax.microedition.khronos.egl.EGLConfig[] real, EGLConfig[] configs)
	{
		// When the caller passed no array, only the platform's result is returned. Otherwise real
		// has the same length as configs, so the indices line up.
		if (configs != null)
			for (int i = 0; i < configs.length; i++)
				configs[i] = real[i] == null ? null : new EGLConfigImpl(real[i]);
		return result;
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config)
	{
		// The platform fills a scratch array of the caller's length, and configs then copies
		// wrapped entries back into the caller's array.
		final javax.microedition.khronos.egl.EGLConfig[] r = configs == null ? null : new javax.microedition.khronos.egl.EGLConfig[configs.length];
		return configs(egl.eglChooseConfig(real(display), attrib_list, r, config_size, num_config), r, configs);
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap)
	{
		return egl.eglCopyBuffers(real(display), real(surface), nativePixmap);
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attrib_list)
	{
		// The result is always a new wrapper and never null, even when the platform call fails, so
		// failure has to be detected through eglGetError.
		return new EGLContextImpl(egl.eglCreateContext(real(display), real(config), real(share), attrib_list));
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list)
	{
		return new EGLSurfaceImpl(egl.eglCreatePbufferSurface(real(display), real(config), attrib_list));
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attrib_list)
	{
		return new EGLSurfaceImpl(egl.eglCreatePixmapSurface(real(display), real(config), nativePixmap, attrib_list));
	}

	/**
	 * A null window or an lcdui Graphics stands for the surface of the current displayable's
	 * canvas, which is a SurfaceView.
	 */
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win, int[] attrib_list)
	{
		// This path needs Display.myDisplayable to be set and its Android canvas to be a
		// SurfaceView. Otherwise it throws NullPointerException or ClassCastException.
		if (win == null || win instanceof Graphics)
			win = ((SurfaceView) Display.myDisplayable.getAndroidCanvas()).getHolder();
		return new EGLSurfaceImpl(egl.eglCreateWindowSurface(real(display), real(config), win, attrib_list));
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context)
	{
		return egl.eglDestroyContext(real(display), real(context));
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface)
	{
		return egl.eglDestroySurface(real(display), real(surface));
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
	{
		return egl.eglGetConfigAttrib(real(display), real(config), attribute, value);
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config)
	{
		// Same scratch-array round trip as in eglChooseConfig.
		final javax.microedition.khronos.egl.EGLConfig[] r = configs == null ? null : new javax.microedition.khronos.egl.EGLConfig[configs.length];
		return configs(egl.eglGetConfigs(real(display), r, config_size, num_config), r, configs);
	}

	public EGLContext eglGetCurrentContext()
	{
		// Each call makes a fresh wrapper, as the current display and surface getters below also
		// do.
		return new EGLContextImpl(egl.eglGetCurrentContext());
	}

	public EGLDisplay eglGetCurrentDisplay()
	{
		return new EGLDisplayImpl(egl.eglGetCurrentDisplay());
	}

	public EGLSurface eglGetCurrentSurface(int readdraw)
	{
		return new EGLSurfaceImpl(egl.eglGetCurrentSurface(readdraw));
	}

	/**
	 * EGL_NO_DISPLAY asks, like EGL_DEFAULT_DISPLAY, for the default display.
	 */
	public EGLDisplay eglGetDisplay(Object display)
	{
		// The test uses identity, so only that exact constant object is swapped for the default
		// display.
		return new EGLDisplayImpl(egl.eglGetDisplay(display == EGL_NO_DISPLAY ? EGL_DEFAULT_DISPLAY : display));
	}

	public int eglGetError()
	{
		return egl.eglGetError();
	}

	public boolean eglInitialize(EGLDisplay display, int[] major_minor)
	{
		return egl.eglInitialize(real(display), major_minor);
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context)
	{
		// The draw and read surfaces and the context may be null; each one reaches the platform as
		// null.
		return egl.eglMakeCurrent(real(display), real(draw), real(read), real(context));
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value)
	{
		return egl.eglQueryContext(real(display), real(context), attribute, value);
	}

	public String eglQueryString(EGLDisplay display, int name)
	{
		return egl.eglQueryString(real(display), name);
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value)
	{
		return egl.eglQuerySurface(real(display), real(surface), attribute, value);
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface)
	{
		return egl.eglSwapBuffers(real(display), real(surface));
	}

	public boolean eglTerminate(EGLDisplay display)
	{
		return egl.eglTerminate(real(display));
	}

	public boolean eglWaitGL()
	{
		return egl.eglWaitGL();
	}

	public boolean eglWaitNative(int engine, Object bindTarget)
	{
		return egl.eglWaitNative(engine, bindTarget);
	}
}
