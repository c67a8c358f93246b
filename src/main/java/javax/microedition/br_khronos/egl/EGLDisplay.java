/*
 * Abstract display handle that EGLDisplayImpl subclasses around the library display.
 */
package javax.microedition.br_khronos.egl;

public abstract class EGLDisplay {
}
