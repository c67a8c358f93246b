/*
 * Replaces Robolectric's MediaPlayer shadow with one whose doStart removes every pending
 * MEDIA_EVENT message from the shadow's handler before starting as usual, so a restart never
 * leaves the player's earlier events in the queue.
 */
package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer shadow schedules a looping sound's next event twice at each loop (in
 * the restart and again after the event that ended the loop), so the pending events double at every
 * loop until the main looper runs nothing else. Here a start first drops what is pending, so each
 * player keeps one chain of events.
 */
@Implements(MediaPlayer.class)
public class ShadowLoopingMediaPlayer extends ShadowMediaPlayer
{
	@Override
	public void doStart()
	{
		getHandler().removeMessages(MEDIA_EVENT);
		super.doStart();
	}
}
