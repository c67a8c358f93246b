/*
 * Wraps a javax.microedition.khronos.egl.EGLDisplay and keeps it in the public realDisplay field.
 */
package javax.microedition.br_khronos.egl;

public class EGLDisplayImpl extends EGLDisplay {

    public javax.microedition.khronos.egl.EGLDisplay realDisplay;
    
    public EGLDisplayImpl(javax.microedition.khronos.egl.EGLDisplay display) {
        this.realDisplay= display;
    }
}
