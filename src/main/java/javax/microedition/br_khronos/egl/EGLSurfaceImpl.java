/*
 * Wraps one platform surface so that EGLImpl can hand it out and unwrap it again on later calls.
 */
package javax.microedition.br_khronos.egl;

/**
 * Holds the platform surface, which is passed on to platform calls.
 */
public class EGLSurfaceImpl extends EGLSurface
{
	/**
	 * Public so that EGLImpl can read it when unwrapping.
	 */
	public javax.microedition.khronos.egl.EGLSurface realSurface;

	public EGLSurfaceImpl(javax.microedition.khronos.egl.EGLSurface surface)
	{
		this.realSurface = surface;
	}
}
