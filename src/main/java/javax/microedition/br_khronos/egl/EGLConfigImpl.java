/*
 * Wraps a javax.microedition.khronos.egl.EGLConfig and keeps it in the public realConfig field.
 */
package javax.microedition.br_khronos.egl;

public class EGLConfigImpl extends EGLConfig {

    public javax.microedition.khronos.egl.EGLConfig realConfig;
    
    public EGLConfigImpl(javax.microedition.khronos.egl.EGLConfig config) {
        this.realConfig= config;
    }

}
