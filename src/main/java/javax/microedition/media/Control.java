package javax.microedition.media;

/**
 * Marker of the controls a player hands out through getControl.
 */
public interface Control
{
}
