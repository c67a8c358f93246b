/*
 * Plays an Android raw resource through MediaPlayer behind the MIDP Player interface and keeps the
 * lifecycle state itself. start moves the state through PREFETCHED to STARTED and registers this
 * object for completion and error callbacks. onCompletion counts down the loops left and replays
 * until none remain. Registered listeners get every event through notifyPlayerListeners, which
 * VolumeControlImpl also calls.
 */
package javax.microedition.media;

import android.media.MediaPlayer;

import java.util.ArrayList;

import javax.microedition.media.control.VolumeControlImpl;
import javax.microedition.midlet.MIDlet;

public class PlayerImpl implements Player, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
	private VolumeControlImpl volumeControl;
	private ArrayList playerListeners = new ArrayList();
	private long mediaTime = 0;
	/**
	 * After CLOSED, checkState makes most methods throw.
	 */
	private int state = UNREALIZED;
	
	/**
	 * Set to 1 at the end of playback; stop skips pause while it is set.
	 */
	private int completed = 0;
	private int loopCount = 1;
	private int remainingLoops = 0;
	
	private int resourceId;
	   public MediaPlayer _sound;
	   
	   public PlayerImpl(int resourceId) throws MediaException {
	      try {
	    	  this.resourceId = resourceId;
	         // Any exception from create becomes a MediaException.
	         _sound = MediaPlayer.create(MIDlet.androidActivity, resourceId);
	      } catch(Exception ex) {
	    	  throw new MediaException();
	      }
	   }
	   
    private void checkState(String action) throws IllegalStateException {
        if (state == CLOSED)
            throw new IllegalStateException("State error for " + action
                    + " player is CLOSED");
    }

	public void addPlayerListener(PlayerListener listener) {
		this.checkState("setLoopCount");
		this.playerListeners.add(listener);
	}
	
	public void close() {
		if(state != CLOSED) {
			// The state is set first, so a second close does nothing.
			state = CLOSED;
			if(this._sound != null) {
				this._sound.release();
				this._sound = null;
			}
			this.notifyPlayerListeners(PlayerListener.CLOSED);
		}
	}

	public void deallocate() {
		this.checkState("deallocate");
		if(state == STARTED) {
			try{
				stop();
			}catch(MediaException e) {}
		}
		state = REALIZED;
	}

	public String getContentType() {
		return "dummy";
	}

	public Control getControl(String type) {
		VolumeControlImpl control = null;
		if(type != null) {
			// Matched case-insensitively; one VolumeControlImpl is made lazily and reused, and any
			// other name gives null.
			if(type.toLowerCase().equals("volumecontrol")) {
				if(volumeControl == null) {
					volumeControl = new VolumeControlImpl(this);
				}
				control = volumeControl;
			}
		}
		return control;
	}

	public Control[] getControls() {
		// TODO: only one type currently supported
		return new Control[] {getControl("volumecontrol")};
	}

	public long getDuration() {
		this.checkState("getDuration");
		long duration = 0;
		try{ 
			// MediaPlayer reports milliseconds, and multiplying by 1000 gives Player's
			// microseconds: 2500 becomes 2,500,000. Any exception leaves 0.
			duration = this._sound.getDuration()*1000;
		} catch (Exception e) {}
		return duration;
	}

	public int getLoopCount() {
		return this.loopCount;
	}

	public long getMediaTime() {
		return mediaTime;
	}

	public int getState() {
		return this.state;
	}

	public void notifyPlayerListeners(String event_type) {
		for(Object listener : this.playerListeners)
			((PlayerListener)listener).playerUpdate(this, event_type, null);
	}


	public void onCompletion(MediaPlayer player) {
		this.completed = 1;
		this._sound.seekTo(0);
		remainingLoops--;
		// With loopCount 3, the first two completions leave 2 and then 1 and restart playback; the
		// third leaves 0, returns to PREFETCHED and stops.
		if(remainingLoops == 0)
			state = PREFETCHED;
		notifyPlayerListeners(PlayerListener.END_OF_MEDIA);
		
		if(remainingLoops != -1 && remainingLoops > 0) {
			try{
				this.completed = 0;
				this._sound.start();
			} catch(Exception e) {}
		}
	}
	
	public boolean onError(MediaPlayer player, int what, int extra) {
		try {
			this._sound.release();
			this._sound = MediaPlayer.create(MIDlet.androidActivity, this.resourceId);
		} catch(Exception e) {}
		// Rebuilds the player from the same resource for a later start; returning true marks the
		// error handled, so Android does not also call onCompletion.
		return true;
    }

	public void prefetch() throws MediaException {
		this.checkState("prefetch");
		// Only the state changes, since MediaPlayer.create returns a prepared player.
		state = PREFETCHED;
	}

	public void realize() throws MediaException {
		this.checkState("realize");
		if(state == UNREALIZED)
			state = REALIZED;
	}

	public void removePlayerListener(PlayerListener listener) {
		this.playerListeners.remove(listener);
	}

	public void setLoopCount(int count) {
		// 0 and values below -1 are rejected before any state check; -1 means loop forever.
		if(count == 0 || count < -1) 
			throw new IllegalArgumentException("setLoopCount illegal argument, " + count);
		
		this.checkState("setLoopCount");
		
		if(state == STARTED)
		    throw new IllegalStateException("State error for setLoopCount, player is STARTED");
		
		loopCount = count;
	}

	public long setMediaTime(long time) throws MediaException {
		mediaTime = time;
		if(this._sound != null) {
			// seekTo takes milliseconds, so 2,500,000 microseconds becomes 2500.
			this._sound.seekTo((int) (mediaTime/1000));
		}
		return mediaTime;
	}

	public void start() throws MediaException {
		this.checkState("start");
		
		if(state == UNREALIZED || state == REALIZED)
			this.prefetch();
		
		if(state == PREFETCHED) {
			if(loopCount == -1) {
				this._sound.setLooping(true);
			}
			try {
				// Each start resets the count from loopCount.
				this.remainingLoops = this.loopCount;
				this._sound.setOnCompletionListener(this);
				this._sound.setOnErrorListener(this);
				this.completed = 0;
				this._sound.start();
			} catch(Exception e) {
				throw new MediaException(e.getMessage());
			}
			
			state = STARTED;
			
			this.notifyPlayerListeners(PlayerListener.STARTED);
		}
	}

	public void stop() throws MediaException {
		this.checkState("stop");
		if(state == STARTED) {
			try {
				if(this.completed == 0)
					this._sound.pause();
			} catch (Exception e) {
				throw new MediaException();
			}
			state = PREFETCHED;
			
			this.notifyPlayerListeners(PlayerListener.STOPPED);
		}
	}

}
