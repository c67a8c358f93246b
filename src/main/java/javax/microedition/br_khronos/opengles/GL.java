package javax.microedition.br_khronos.opengles;

/**
 * Marker root type of the GL interfaces that a context hands out.
 */
public interface GL
{
}
