package javax.microedition.br_khronos.egl;

/**
 * Abstract handle of a drawing surface; concrete instances wrap the platform surface.
 */
public abstract class EGLSurface
{
}
