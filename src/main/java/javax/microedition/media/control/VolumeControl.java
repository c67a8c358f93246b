/*
 * Volume control, from 0 to 100.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Sets a player's volume, from 0 to 100.
 */
public interface VolumeControl extends Control
{
	int setLevel(int level);
}
