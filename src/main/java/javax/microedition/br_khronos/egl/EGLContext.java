/*
 * Abstract context exposing getGL. getEGL wraps the library's EGL in one EGLImpl and returns that
 * same instance on later calls.
 */
package javax.microedition.br_khronos.egl;

import javax.microedition.br_khronos.opengles.GL;

public abstract class EGLContext {

    public static EGL getEGL() {
        if (sharedEgl != null) {
            return sharedEgl;
        }
        sharedEgl = new EGLImpl(javax.microedition.khronos.egl.EGLContext.getEGL());
        return sharedEgl;
    }

    public abstract GL getGL();

    private static EGL sharedEgl= null;
}
