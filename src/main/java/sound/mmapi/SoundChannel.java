/*
 * One playback channel around a media Player, with per-tick volume fades in 1024-based fixed
 * point. init loads a sound's flags, priority and player from the sound data table. play, pause,
 * stop and fadeOut set the fade direction, and tick moves mFade each call until it reaches 0 or
 * 1024. On reaching 0, tick either pauses or stops the player depending on mPaused. The level sent
 * to the player is the base volume scaled by mFade, resent only when it changes. Non-looping
 * sounds register this object as listener so that the end of media clears the playing state.
 */
package sound.mmapi;

import core.RM;
import core.math.FM;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import sound.ISoundData;

public class SoundChannel implements PlayerListener {
    private boolean mIsPlaying;
    private int mDataID;
    /**
     * Fade level from 0 (silent) to 1024 (full).
     */
    private int mFade;
    /**
     * Amount added to mFade each tick: positive while fading in, negative while fading out, 0 when
     * idle.
     */
    private int mFadeStep;
    private int mFlags;
    private boolean mIsLooped;
    private boolean mMuted;
    private boolean mPaused;
    private Player mPlayer;
    private int mPriority;
    private int mSetVolume;
    private int mSoundID;
    private int mVolume;
    
    /**
     * -1 never matches a real level, so the first updateVolume always sends one.
     */
    SoundChannel() {
    	mSetVolume = -1;
    }
    
    private void fadeIn() {
        // A new fade-in is set up only from silence or during a fade-out. A running or finished
        // fade-in is left alone.
        if(mFade == 0 || mFadeStep < 0) {
            // fade-in duration in ticks
            int fadeVal = RM.getValue(mDataID, mSoundID, ISoundData.SOUND_DATA_FADE_IN);
            
            if (fadeVal > 1) {
                // The step is sized so the ramp from 0 reaches 1024 in fadeVal ticks. For example,
                // fadeVal 32 gives a step of 32, and 32 ticks of 32 make 1024. mFade is not reset
                // here, so a fade-out in progress turns around from its current level.
                mFadeStep = (1024 / fadeVal);
            } else {
                // A fade time of 0 or 1 means start at full volume at once.
                mFade = 1024;
                mFadeStep = 0;
            }
        }
    }
    
    private int getVolume() {
        // Scales the base volume by the fade. For example, mVolume 80 and mFade 512 give (80*512)
        // >> 10 = 40.
        return (mVolume * mFade) >> 10;
    }
    
    private void pausePlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch(Exception _e) {}
        }
    }
    
    private void updateVolume() {
        if (isPlaying()) {
            int volume = (getVolume() * 100) / 100;
            
            // Sends a level to the player only when it differs from the last one sent.
            if (volume != mSetVolume) {
                try {
                    VolumeControl vc = (VolumeControl)mPlayer.getControl("VolumeControl");
                    
                    if (vc != null) {
                        vc.setLevel(volume);
                    }
                } catch(Exception e) {}
                
                mSetVolume = volume;
            }
        }
    }
    
    /**
     * Fully releases the player and resets all playback state. It blocks, checking every 50 ms,
     * until the player leaves the STARTED state, so that deallocate and close act on a stopped
     * player.
     */
    void deallocate() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch(Exception _e) {}
            
            while(mPlayer.getState() == Player.STARTED) {
                try {
                    Thread.sleep(50);
                } catch(Exception _e) {}
            }
            
            try {
                mPlayer.deallocate();
            } catch(Exception e) {}
            
            // The listener was added in init only for non-looped sounds, so it is removed only in
            // that case.
            if (!mIsLooped) {
                try {
                    mPlayer.removePlayerListener(this);
                } catch(Exception _e) {}
            }
            
            try {
                mPlayer.close();
            } catch(Exception e) {}
            
            mPlayer = null;
        }
        
        mVolume = 0;
        mSetVolume = -1;
        mFade = mFadeStep = 0;
        mIsPlaying = false;
        mPaused = false;
    }
    
    /**
     * Restarts the sound from the beginning. It stops first, prepares the fade-in, rewinds to time
     * 0, and starts with loop count -1 (endless) or 1.
     */
    void doPlay() {
        try {
            if (mPlayer != null) {
                stop();
                fadeIn();
                
                try {
                    mPlayer.setMediaTime(0);
                } catch(Exception _e) {}
                
                if (mIsLooped)
                    mPlayer.setLoopCount(-1);
                else
                    mPlayer.setLoopCount(1);
                mPlayer.start();
                // mIsPlaying must be true before updateVolume, which does nothing otherwise.
                mIsPlaying = true;
                updateVolume();
            }
        } catch(Exception _e) {}
    }
    
    /**
     * Starts a fade-out over fadeOutTime ticks; a negative value takes the sound's default
     * fade-out time. The mFadeStep >= 0 check keeps a fade-out already under way from restarting.
     * A fade time of 0 pauses or stops the player at once.
     */
    void fadeOut(int fadeOutTime) {
        if (mFadeStep >= 0) {
            if (fadeOutTime < 0) {
                // default fade-out duration in ticks
                fadeOutTime = RM.getValue(mDataID, mSoundID, ISoundData.SOUND_DATA_FADE_OUT);
            }
            
            if (fadeOutTime > 0) {
                // For example, 64 ticks gives a step of -16, taking mFade from 1024 to 0 in 64
                // ticks.
                mFadeStep = -1024 / fadeOutTime;
            } else if (mPaused) {
                pausePlayer();
            } else {
                stop();
            }
        }
    }
    
    /**
     * Drops this channel's reference to the player without stopping, deallocating or closing it.
     */
    protected void free() {
        if (mPlayer != null) {
            if (!mIsLooped) {
                mPlayer.removePlayerListener(this);
            }
            
            mPlayer = null;
        }
    }
    
    /**
     * Returns -1 while the channel is not playing, so an idle channel reports no tune.
     */
    int getActiveTune() {
        return (isPlaying()) ? mSoundID : -1;
    }
    
    Player getPlayer() {
        return mPlayer;
    }
    
    int getPriority() {
        // An idle channel reports -1, below any stored priority of 0 or more.
        return (isPlaying()) ? mPriority : -1;
    }
    
    /**
     * Binds the channel to one row of the sound data table and creates its player through the
     * Sound object. Only non-looped sounds get the end-of-media listener, because looped ones
     * never end.
     */
    void init(Sound sound, int dataID,int soundID) {
        mDataID = dataID;
        mSoundID = soundID;
        mFlags = RM.getValue(mDataID, mSoundID, ISoundData.SOUND_DATA_FLAGS);
        mPlayer = sound.createPlayer(mSoundID);
        mPriority = RM.getValue(mDataID, mSoundID, ISoundData.SOUND_DATA_PRIORITY);
        mIsLooped = (mFlags & ISoundData.SOUND_FLAG_LOOP) != 0;
        
        if (!mIsLooped) {
            mPlayer.addPlayerListener(this);
        }
    }
    
    boolean isPaused() {
        return mPaused; 
    }
    
    boolean isPlaying() {
        return mIsPlaying; 
    }
    
    void mute(boolean mute) {
        // Stops only on the change into muted. While muted, play does nothing.
        if (mute && !mMuted) {
            stop();
        }
        
        mMuted = mute;
    }
    
    /**
     * Marks the channel as paused and fades out with the default time. When the fade reaches 0,
     * tick calls pausePlayer and keeps mPaused set, so play can resume instead of restarting.
     */
    void pause() {
        if (isPlaying()) {
            mPaused = true;
            fadeOut(-1);
        }
    }
    
    /**
     * Three cases: a paused channel resumes from its current media time; an idle one restarts
     * through doPlay; a playing one turns any fade-out back into a fade-in.
     */
    void play() {
        if(!mMuted) {
            if (mPaused) {
                try {
                    // A fade-in already under way keeps its step.
                    if(mFadeStep <= 0) {
                        fadeIn();
                    }
                    
                    mPaused = false;
                    mIsPlaying = true;
                
                    if (mIsLooped) {
                        mPlayer.setLoopCount(-1);
                    } else {
                        mPlayer.setLoopCount(1);
                    }
                
                    mPlayer.start();
                    updateVolume();
                } catch(Exception e) {}
            } else if (!isPlaying()) {
                doPlay();
            } else {
                fadeIn();
                updateVolume();
            }
        }
    }
    
    
    public void playerUpdate(Player player,String message,Object _o) {
        // Only the end of media from this channel's own player, for a non-looped sound, clears the
        // playing state. The fade is set to 0 with a negative step so that the next fadeIn
        // recomputes.
        if (!mIsLooped && (player == mPlayer) && message.equals(END_OF_MEDIA)) {
            mFade = 0;
            mFadeStep = -1;
            mIsPlaying = false;
        }
    }
    
    void setVolume(int volume) {
        // base volume of the sound
        mVolume = FM.clamp((RM.getValue(mDataID, mSoundID, ISoundData.SOUND_DATA_VOLUME) * volume)/100, 0, 99);
        updateVolume();
    }
    
    void stop() {
        pausePlayer();
        mIsPlaying = false;
        mPaused = false;
    }
    
    /**
     * Advances the fade by one step per call, and only while playing; the caller decides the tick
     * rate.
     */
    void tick() {
        if (isPlaying()) {
            //do fade
            if (mFadeStep != 0) {
                // Clamping stops overshoot. For example, 1000 + 32 gives 1024, which ends the
                // fade-in.
                mFade = FM.clamp(mFade + mFadeStep, 0, 1024);
                if (mFade <= 0 || mFade >= 1024) {
                    mFadeStep = 0;

                    // A fade-out that reaches silence keeps the player paused if a pause was
                    // requested, and otherwise stops the channel.
                    if (mFade <= 0) {
                        if (mPaused) {
                            pausePlayer();
                        } else {
                            stop();
                        }
                    }
                }

                updateVolume();
            }
        }
    }
    
    /**
     * Only clears the flag; it does not restart the player.
     */
    void unPause() {
        mPaused = false;
    }
}
