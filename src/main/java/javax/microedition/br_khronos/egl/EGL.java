/*
 * Base type that EGL10 extends; it declares no members of its own.
 */
package javax.microedition.br_khronos.egl;

public interface EGL {

}
