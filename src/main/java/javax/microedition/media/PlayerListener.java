/*
 * Player events; listeners receive these string constants.
 */
package javax.microedition.media;

/**
 * Receives a player's events, named by the MIDP event strings.
 */
public interface PlayerListener
{
	String STARTED = "started";
	String STOPPED = "stopped";
	String END_OF_MEDIA = "endOfMedia";
	String CLOSED = "closed";
	String VOLUME_CHANGED = "volumeChanged";

	void playerUpdate(Player player, String event, Object eventData);
}
