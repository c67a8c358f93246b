/*
 * Re-declares the khronos EGL10 interface over this package's own EGLDisplay, EGLSurface,
 * EGLContext and EGLConfig types. Most int constants are read straight from
 * javax.microedition.khronos.egl.EGL10, so their values match that library. The no-object
 * sentinels wrap the library's sentinels in the Impl classes, each of which keeps the library
 * object in a public field. The methods follow the standard EGL calls: the boolean ones report
 * success, the failure reason is read afterwards through eglGetError, and array parameters serve
 * as out-values.
 */
package javax.microedition.br_khronos.egl;

public interface EGL10 extends EGL {

    /**
     * Kept as the library's own object rather than wrapped, which suits eglGetDisplay because it
     * takes an Object.
     */
    public static final Object EGL_DEFAULT_DISPLAY= javax.microedition.khronos.egl.EGL10.EGL_DEFAULT_DISPLAY;
    /**
     * Each sentinel is a single wrapper, built when the interface is initialised, around the
     * matching library sentinel.
     */
    public static final EGLContext EGL_NO_CONTEXT = new EGLContextImpl(javax.microedition.khronos.egl.EGL10.EGL_NO_CONTEXT);
    public static final EGLDisplay EGL_NO_DISPLAY = new EGLDisplayImpl(javax.microedition.khronos.egl.EGL10.EGL_NO_DISPLAY);
    public static final EGLSurface EGL_NO_SURFACE = new EGLSurfaceImpl(javax.microedition.khronos.egl.EGL10.EGL_NO_SURFACE);

    /**
     * Read from the library interface, so attribute lists built from these values are the standard
     * EGL enumerants.
     */
    public static final int EGL_ALPHA_SIZE = javax.microedition.khronos.egl.EGL10.EGL_ALPHA_SIZE;
    public static final int EGL_BAD_ACCESS = javax.microedition.khronos.egl.EGL10.EGL_BAD_ACCESS;
    public static final int EGL_BAD_ALLOC = javax.microedition.khronos.egl.EGL10.EGL_BAD_ALLOC;
    public static final int EGL_BAD_ATTRIBUTE = javax.microedition.khronos.egl.EGL10.EGL_BAD_ATTRIBUTE;
    public static final int EGL_BAD_CONFIG = javax.microedition.khronos.egl.EGL10.EGL_BAD_CONFIG;
    public static final int EGL_BAD_CONTEXT = javax.microedition.khronos.egl.EGL10.EGL_BAD_CONTEXT;
    public static final int EGL_BAD_CURRENT_SURFACE = javax.microedition.khronos.egl.EGL10.EGL_BAD_CURRENT_SURFACE;
    public static final int EGL_BAD_DISPLAY = javax.microedition.khronos.egl.EGL10.EGL_BAD_DISPLAY;
    public static final int EGL_BAD_MATCH = javax.microedition.khronos.egl.EGL10.EGL_BAD_MATCH;
    public static final int EGL_BAD_NATIVE_PIXMAP = javax.microedition.khronos.egl.EGL10.EGL_BAD_NATIVE_PIXMAP;
    public static final int EGL_BAD_NATIVE_WINDOW = javax.microedition.khronos.egl.EGL10.EGL_BAD_NATIVE_WINDOW;
    public static final int EGL_BAD_PARAMETER = javax.microedition.khronos.egl.EGL10.EGL_BAD_PARAMETER;
    public static final int EGL_BAD_SURFACE = javax.microedition.khronos.egl.EGL10.EGL_BAD_SURFACE;
    public static final int EGL_BLUE_SIZE = javax.microedition.khronos.egl.EGL10.EGL_BLUE_SIZE;
    public static final int EGL_BUFFER_SIZE = javax.microedition.khronos.egl.EGL10.EGL_BUFFER_SIZE;
    public static final int EGL_CONFIG_CAVEAT = javax.microedition.khronos.egl.EGL10.EGL_CONFIG_CAVEAT;
    public static final int EGL_CONFIG_ID = javax.microedition.khronos.egl.EGL10.EGL_CONFIG_ID;
    public static final int EGL_CORE_NATIVE_ENGINE = javax.microedition.khronos.egl.EGL10.EGL_CORE_NATIVE_ENGINE;
    public static final int EGL_DEPTH_SIZE = javax.microedition.khronos.egl.EGL10.EGL_DEPTH_SIZE;
    public static final int EGL_DONT_CARE = javax.microedition.khronos.egl.EGL10.EGL_DONT_CARE;
    public static final int EGL_DRAW = javax.microedition.khronos.egl.EGL10.EGL_DRAW;
    public static final int EGL_EXTENSIONS = javax.microedition.khronos.egl.EGL10.EGL_EXTENSIONS;
    /**
     * Plain 0 and 1, matching EGL's boolean encoding.
     */
    public static final int EGL_FALSE = 0;
    public static final int EGL_GREEN_SIZE = javax.microedition.khronos.egl.EGL10.EGL_GREEN_SIZE;
    public static final int EGL_HEIGHT = javax.microedition.khronos.egl.EGL10.EGL_HEIGHT;
    public static final int EGL_LARGEST_PBUFFER = javax.microedition.khronos.egl.EGL10.EGL_LARGEST_PBUFFER;
    public static final int EGL_LEVEL = javax.microedition.khronos.egl.EGL10.EGL_LEVEL;
    public static final int EGL_MAX_PBUFFER_HEIGHT = javax.microedition.khronos.egl.EGL10.EGL_MAX_PBUFFER_HEIGHT;
    public static final int EGL_MAX_PBUFFER_PIXELS = javax.microedition.khronos.egl.EGL10.EGL_MAX_PBUFFER_PIXELS;
    public static final int EGL_MAX_PBUFFER_WIDTH = javax.microedition.khronos.egl.EGL10.EGL_MAX_PBUFFER_WIDTH;
    public static final int EGL_NATIVE_RENDERABLE = javax.microedition.khronos.egl.EGL10.EGL_NATIVE_RENDERABLE;
    public static final int EGL_NATIVE_VISUAL_ID = javax.microedition.khronos.egl.EGL10.EGL_NATIVE_VISUAL_ID;
    public static final int EGL_NATIVE_VISUAL_TYPE = javax.microedition.khronos.egl.EGL10.EGL_NATIVE_VISUAL_TYPE;
    public static final int EGL_NONE = javax.microedition.khronos.egl.EGL10.EGL_NONE;
    public static final int EGL_NON_CONFORMANT_CONFIG = javax.microedition.khronos.egl.EGL10.EGL_NON_CONFORMANT_CONFIG;
    public static final int EGL_NOT_INITIALIZED = javax.microedition.khronos.egl.EGL10.EGL_NOT_INITIALIZED;
    public static final int EGL_PBUFFER_BIT = javax.microedition.khronos.egl.EGL10.EGL_PBUFFER_BIT;
    public static final int EGL_PIXMAP_BIT = javax.microedition.khronos.egl.EGL10.EGL_PIXMAP_BIT;
    /**
     * Given as a literal rather than read from the library interface.
     */
    public static final int EGL_PRESERVED_RESOURCES = 0x3030;
    public static final int EGL_READ = javax.microedition.khronos.egl.EGL10.EGL_READ;
    public static final int EGL_RED_SIZE = javax.microedition.khronos.egl.EGL10.EGL_RED_SIZE;
    public static final int EGL_SAMPLES = javax.microedition.khronos.egl.EGL10.EGL_SAMPLES;
    public static final int EGL_SAMPLE_BUFFERS = javax.microedition.khronos.egl.EGL10.EGL_SAMPLE_BUFFERS;
    public static final int EGL_SLOW_CONFIG = javax.microedition.khronos.egl.EGL10.EGL_SLOW_CONFIG;
    public static final int EGL_STENCIL_SIZE = javax.microedition.khronos.egl.EGL10.EGL_STENCIL_SIZE;
    public static final int EGL_SUCCESS = javax.microedition.khronos.egl.EGL10.EGL_SUCCESS;
    public static final int EGL_SURFACE_TYPE = javax.microedition.khronos.egl.EGL10.EGL_SURFACE_TYPE;
    public static final int EGL_TRANSPARENT_BLUE_VALUE = javax.microedition.khronos.egl.EGL10.EGL_TRANSPARENT_BLUE_VALUE;
    public static final int EGL_TRANSPARENT_GREEN_VALUE = javax.microedition.khronos.egl.EGL10.EGL_TRANSPARENT_GREEN_VALUE;
    public static final int EGL_TRANSPARENT_RED_VALUE = javax.microedition.khronos.egl.EGL10.EGL_TRANSPARENT_RED_VALUE;
    public static final int EGL_TRANSPARENT_RGB = javax.microedition.khronos.egl.EGL10.EGL_TRANSPARENT_RGB;
    public static final int EGL_TRANSPARENT_TYPE = javax.microedition.khronos.egl.EGL10.EGL_TRANSPARENT_TYPE;
    public static final int EGL_TRUE = 1;
    public static final int EGL_VENDOR = javax.microedition.khronos.egl.EGL10.EGL_VENDOR;
    public static final int EGL_VERSION = javax.microedition.khronos.egl.EGL10.EGL_VERSION;
    public static final int EGL_WIDTH = javax.microedition.khronos.egl.EGL10.EGL_WIDTH;
    public static final int EGL_WINDOW_BIT = javax.microedition.khronos.egl.EGL10.EGL_WINDOW_BIT;

    /**
     * Fills configs with up to config_size matches for attrib_list, which ends with EGL_NONE.
     * num_config[0] receives the number of matching configs.
     */
    boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs,
            int config_size, int[] num_config);
    boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap);
    /**
     * Pass EGL_NO_CONTEXT as share when the new context should share objects with no other
     * context.
     */
    EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attrib_list);
    EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list);
    EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attrib_list);
    EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object win, int[] attrib_list);
    boolean eglDestroyContext(EGLDisplay display, EGLContext context);
    boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);
    /**
     * The attribute's value is written to value[0].
     */
    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);
    boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config);
    EGLContext eglGetCurrentContext();
    EGLDisplay eglGetCurrentDisplay();
    /**
     * readdraw takes EGL_READ or EGL_DRAW.
     */
    EGLSurface eglGetCurrentSurface(int readdraw);
    EGLDisplay eglGetDisplay(Object display);
    /**
     * Returns EGL_SUCCESS, or an EGL_BAD_* or EGL_NOT_INITIALIZED code, for the calling thread's
     * last EGL call.
     */
    int eglGetError();
    /**
     * When given, major_minor receives the major version in [0] and the minor in [1], so it needs
     * at least two elements.
     */
    boolean eglInitialize(EGLDisplay display, int[] major_minor);
    /**
     * Binds the context and surfaces to the calling thread. Passing EGL_NO_SURFACE and
     * EGL_NO_CONTEXT releases the current binding.
     */
    boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw,
            EGLSurface read, EGLContext context);
    boolean eglQueryContext(EGLDisplay display, EGLContext context,
            int attribute, int[] value);
    String eglQueryString(EGLDisplay display, int name);
    boolean eglQuerySurface(EGLDisplay display, EGLSurface surface,
            int attribute, int[] value);
    /**
     * Posts the surface's colour buffer to its native window.
     */
    boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);
    boolean eglTerminate(EGLDisplay display);
    boolean eglWaitGL();
    /**
     * engine takes EGL_CORE_NATIVE_ENGINE for the platform's native renderer.
     */
    boolean eglWaitNative(int engine, Object bindTarget);

}
