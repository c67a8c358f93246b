/*
 * Sets the volume of a PlayerImpl's MediaPlayer from a level of 0 to 100 and a mute flag.
 */
package javax.microedition.media.control;

import javax.microedition.media.PlayerImpl;
import javax.microedition.media.PlayerListener;

public class VolumeControlImpl implements VolumeControl {
	
	private PlayerImpl player = null;
	private int level = 100;
	private boolean muted = false;
	
	public VolumeControlImpl(PlayerImpl player) {
		this.player = player;
	}
	
	private void applyVolume() {
		float volume;
		if(muted) {
			volume = 0;
		} else {
			// A log curve maps level 100 to 1.0, level 50 to about 0.62 and level 0 to 0; muting
			// keeps the stored level.
			volume = (float)(Math.log(1 + (Math.E - 1) * (level * 0.01f)));
		}
		this.player._sound.setVolume(volume, volume);
		this.player.notifyPlayerListeners(PlayerListener.VOLUME_CHANGED);
	}
	
	public int getLevel() {
		return level;
	}

	public boolean isMuted() {
		return muted;
	}

	public int setLevel(int level) {
		// Clamps to 0 to 100: -5 becomes 0. Volume is applied only on a change, and the clamped
		// level is returned.
		if(level < 0) level = 0;
		if(level > 100) level = 100;
		
		if(this.level != level) {
			this.level = level;
			this.applyVolume();
		}
		
		return level;
	}

	public void setMute(boolean muted) {
		if(this.muted != muted) {
			this.muted = muted;
			this.applyVolume();
		}
	}

}
