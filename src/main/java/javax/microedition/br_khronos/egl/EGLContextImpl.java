/*
 * Wraps a library EGLContext in realContext. On its first call, getGL builds a GLImpl around the
 * library context's GL, then returns that cached wrapper on later calls.
 */
package javax.microedition.br_khronos.egl;

import javax.microedition.br_khronos.opengles.GL;
import javax.microedition.br_khronos.opengles.GLImpl;

public class EGLContextImpl extends EGLContext {

    public javax.microedition.khronos.egl.EGLContext realContext;
    
    private GL gl= null;

    public EGLContextImpl(javax.microedition.khronos.egl.EGLContext context) {
        this.realContext= context;
    }

    @Override
    public GL getGL() {
        if (gl != null) {
            return gl;
        }
        gl = new GLImpl(realContext.getGL());
        return gl;
    }

}
