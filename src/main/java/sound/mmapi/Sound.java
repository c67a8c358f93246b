package sound.mmapi;

import com.sellaza.FmxIVPro.xyzApplication;

import core.RM;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * MMAPI playback of the rows of one data set. It enforces a polyphony limit and a single solo
 * channel, and delays replay through tick().
 */
public class Sound implements sound.ITBSound
{
	private SoundChannel [] mChannels;
	private SoundChannel    mSolo;		// Channel currently dominating
	private int             mDataID = -1; // Sounds owned by this resource
	private boolean         mMuted;		// Sound is off

	private int             mNumPlaying;

	private int             mVolume = sound.SoundFeatures.SOUND_VOLUME_DEFAULT;
	
	/**
	 * -1 means nothing is scheduled. Otherwise mScheduled holds the channel and the delay counts
	 * down in tick().
	 */
	private int				mScheduledDelay = -1;
	private int				mScheduled = -1;

	/**
	 * MIME types by format id. Ids with no entry stay null.
	 */
	private static String [] sFormats = new String[sound.SoundFormats.SOUND_FORMATS_COUNT];
    static
    {
    	sFormats[sound.SoundFormats.SOUND_FORMAT_MIDI]    = "audio/midi";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_XMIDI]   = "audio/x-mid";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_SPMIDI]  = "audio/sp-midi";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_AMR]     = "audio/amr";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_WAV]     = "audio/x-wav";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_MP3]     = "audio/mpeg";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_CAF]     = "audio/x-caf";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_VAG]     = "audio/x-vag";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_OGG]     = "audio/ogg";
    }

	private static String [] sExtensions = new String[sound.SoundFormats.SOUND_FORMATS_COUNT];
    static
    {
        sExtensions[sound.SoundFormats.SOUND_FORMAT_MIDI]    = ".mid";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_XMIDI]   = ".mid";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_SPMIDI]  = ".mid";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_AMR]     = ".amr";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_WAV]     = ".wav";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_MP3]     = ".mp3";
		sExtensions[sound.SoundFormats.SOUND_FORMAT_CAF]     = ".caf";
		sExtensions[sound.SoundFormats.SOUND_FORMAT_VAG]     = ".vag";
		sExtensions[sound.SoundFormats.SOUND_FORMAT_OGG]     = ".ogg";
    }


	public Sound() { }
	
	// Things to do when we stop processing a sound
	private void clearScheduled()
	{
		mScheduled = -1;
		mScheduledDelay = -1;
	}

	/**
	 * Rebuilds both tables so that they match the static initializers after a global reset.
	 */
	public static void globalStaticReset()
	{
		sFormats = null;
		sExtensions = null;
    	
		sFormats = new String[sound.SoundFormats.SOUND_FORMATS_COUNT];
    	
    	sFormats[sound.SoundFormats.SOUND_FORMAT_MIDI]    = "audio/midi";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_XMIDI]   = "audio/x-mid";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_SPMIDI]  = "audio/sp-midi";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_AMR]     = "audio/amr";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_WAV]     = "audio/x-wav";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_MP3]     = "audio/mpeg";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_CAF]     = "audio/x-caf";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_VAG]     = "audio/x-vag";
    	sFormats[sound.SoundFormats.SOUND_FORMAT_OGG]     = "audio/ogg";
    	
    	sExtensions = new String[sound.SoundFormats.SOUND_FORMATS_COUNT];
        sExtensions[sound.SoundFormats.SOUND_FORMAT_MIDI]    = ".mid";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_XMIDI]   = ".mid";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_SPMIDI]  = ".mid";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_AMR]     = ".amr";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_WAV]     = ".wav";
        sExtensions[sound.SoundFormats.SOUND_FORMAT_MP3]     = ".mp3";
		sExtensions[sound.SoundFormats.SOUND_FORMAT_CAF]     = ".caf";
		sExtensions[sound.SoundFormats.SOUND_FORMAT_VAG]     = ".vag";
		sExtensions[sound.SoundFormats.SOUND_FORMAT_OGG]     = ".ogg";
	}

	/*
	 * Prefetch a player sound
	 */
	private void prefetchPlayer(Player player)
	{
		try
		{
			player.prefetch();
		}
		catch (Exception e)
		{
			// Ignore
		}

	} // prefetchPlayer()

	/**
	 * Realize a player sound
	 * @param player
	 * @return true if realized ok
	 */
	private boolean realizePlayer(Player player)
	{
		// Realize failures are reported through the return value. createPlayer ignores that result
		// and still prefetches.
		boolean ready = false;
		try
		{
			player.realize();
			ready = true;
		}
		catch(MediaException me)
		{
			System.gc();	// Free memory after a failed realize
		}

		return ready;
	}

	private void schedulePlay(int channel)
	{
		// The scheduled channel plays after SOUND_SCHEDULE_DELAY calls to tick(), that is 10.
		mScheduledDelay = sound.SoundFeatures.SOUND_SCHEDULE_DELAY;
		mScheduled = channel;
	}

	/**
	 * createPlayer() creates a media player for the sound at the given index,
	 * loaded according to the configured loading strategy.
	 * @return the player, or null if it could not be created
	 */
	protected javax.microedition.media.Player createPlayer(int index)
	{
		Player player = null;

		int format = RM.getValue(mDataID, index,
				sound.ISoundData.SOUND_DATA_FORMAT);
		int resource = RM.getValue(mDataID, index,
				sound.ISoundData.SOUND_DATA_RESOURCE);

		// The strategy is a constant, so only one branch runs. The resource strategy leaves the
		// player null.
		switch(sound.SoundFeatures.SOUND_LOAD_STRATEGY)
		{
		case sound.SoundFeatures.SOUND_LOAD_FROM_FILE:
			try
			{
				// A format with no extension entry passes null here. The exception that may result
				// is swallowed and the method returns null.
				player = Manager.createPlayer(RM.getResfileName(resource, sExtensions[format]));
			}
			catch (Exception e)
			{
				// Nothing
			}
			break;

		case sound.SoundFeatures.SOUND_LOAD_FROM_FILE_NO_EXTENSION:
			try
			{
				player = Manager.createPlayer(RM.getResfileName(resource, ""));
			}
			catch (Exception e)
			{
				// Nothing
			}
			break;

		case sound.SoundFeatures.SOUND_LOAD_FROM_URL:
			try
			{
				player = Manager.createPlayer(RM.getResfileURL(resource, sExtensions[format]));
			}
			catch (Exception e)
			{
				// Nothing
			}
			break;

		case sound.SoundFeatures.SOUND_LOAD_FROM_STREAM:
			try
			{
				// This branch builds the name from index, not resource, and also passes a MIME
				// type.
				player = Manager.createPlayer(xyzApplication.getResourceAsStreamWrapper(RM.getResfileName(index,sExtensions[format])), sFormats[format]);
			}
			catch(Exception e1)
			{
				// Nothing
			}
			break;

		case sound.SoundFeatures.SOUND_LOAD_FROM_RESOURCE: // fall through
		default:
			break;
		}

		if (player != null)
		{
			realizePlayer(player);
			prefetchPlayer(player);

			// Play once
			player.setLoopCount(1);
		}


		return player;

	} // createPlayer
	
	/*
	 * Stop all channels and drop the solo channel
	 */
	@Override
	public void externalPause()
	{
		// Stops every channel at once and also drops solo mode, unlike stop().
		if (mChannels != null)
		{
			// Stop all channels
			int len = mChannels.length;
			for (int i = 0; i < len; i++)
			{
				mChannels[i].stop();
			}
			mSolo = null;
		}

	}

	@Override
	public void forcePlay(int channel)
	{
		// Skips the mute, solo and polyphony checks.
		mChannels[channel].doPlay();
	}

	@Override
	public void initialize(int dataID)
	{
		mDataID = dataID;
		
		int height = RM.getHeight(mDataID);
		// One channel per data row. Calls made before this would fail on null mChannels.
		mChannels = new SoundChannel[height];
		for (int i = 0; i < height; i++)
		{
			mChannels[i] = new SoundChannel();

			mChannels[i].init(this, mDataID, i);
		}
	}

	/**
	 * isMidi() determines whether the given format is one of the MIDI
	 * formats (MIDI, XMIDI or SP-MIDI).
	 * @return true for a MIDI format
	 */
	boolean isMidi(int format)
	{
		return (format == sound.SoundFormats.SOUND_FORMAT_MIDI  ||
				format == sound.SoundFormats.SOUND_FORMAT_XMIDI ||
				format == sound.SoundFormats.SOUND_FORMAT_SPMIDI);
	}

	/*
	 * Set channel mute/unmute
	 */
	@Override
	public void mute(int channel, boolean value)
	{
		mChannels[channel].mute(value);
	}

	@Override
	public void pause()
	{
		int len = mChannels.length;
		for (int i = 0; i < len; i++)
		{
			mChannels[i].pause();
		}
	}

	@Override
	public void pause(int channel)
	{
		mChannels[channel].pause();
	}

	// Play the selected channel
	@Override
	public void play(int channel)
	{
		if (!mMuted)		// Only if not muted
		{
			SoundChannel c = mChannels[channel];
			// While a solo channel is set, only that channel may start.
			if (mSolo == null || c == mSolo)  // Only if not soloing or solo channel
			{
				// Enforce polyphony here
				if (mNumPlaying >= sound.SoundFeatures.SOUND_CHANNELS_CONCURRENT)
				{
					// All sound channels are engaged
					// if the current one is not already playing
					// then buffer it until the player is ready
					if (!(c.isPlaying()))
					{
						// Stop everything and schedule this one
						stop();  // Stop all
						// Fades everything out and retries this channel after the delay, so that
						// it starts once voices have been freed.
						schedulePlay(channel);
					}
					else
					{
						c.setVolume(mVolume);
						c.play();
					}
				}
				else
				{
					c.setVolume(mVolume);
					c.play();
				}
			}
		}
	}


	/**
	 * playSolo() plays the designated channel and fades out all other
	 * channels.
	 * @param channel number solo player
	 */
	@Override
	public void playSolo(int channel)
	{
		// Solo is set before play() so that play's solo check lets this channel through.
		mSolo = mChannels[channel];

		// First play the requested sound
		play(channel);

		// Then fade everything else out
		int len = mChannels.length;
		for (int i = 0; i < len; i++)
		{
			if (i != channel)
			{
				// All other channels fade out with a parameter of 15, while -1 elsewhere stops a
				// channel at once.
				mChannels[i].fadeOut(15);
			}
		}
	}

	/**
	 * reinitialize() recreates all channels for the current sound data.
	 * @param index
	 */
	@Override
	public void reinitialize(int dataID, int index)
	{
		// Uses the stored mDataID and ignores both parameters. Assumes mChannels already holds
		// height entries.
		int height = RM.getHeight(mDataID);
		for (int i = 0; i < height; i++)
		{
			mChannels[i].deallocate();
			mChannels[i] = new SoundChannel();
			mChannels[i].init(this, mDataID, i);
		} // for i

	}

	// Mute or unmute; stops all sounds when muting
	@Override
	public void setMute(boolean value)
	{
		// Stops all sounds only on a change from unmuted to muted.
		if (value && !mMuted)
		{
			stop();
		}
		mMuted = value;
	}

	// Blow out the data array and all resources
	@Override
	public void shutDown()
	{
		if (mChannels != null)
		{
			int len = mChannels.length;
			for (int i = 0; i < len; i++)
			{
				mChannels[i].deallocate();
				mChannels[i] = null;
			}
			mChannels = null;
		}

	}

	@Override
	public void stop()
	{
		// Stop all channels
		if (mChannels != null)
		{
			int len = mChannels.length;
			for (int i = 0; i < len; i++)
			{
				SoundChannel c = mChannels[i];
				if(c.isPlaying())
				{
					// Unpausing first lets paused channels fade out too.
					c.unPause();
					c.fadeOut(-1);  // Immediate turn off
				}
			}
		}
		// Also drops any delayed play request.
		clearScheduled();
	}

	// Stop this sound only
	@Override
	public void stop(int channel)
	{
		if (mChannels == null || channel < 0 || channel >= mChannels.length)
		{
			return;
		}

		SoundChannel c = mChannels[channel];

		if (c.isPlaying())
		{
			c.fadeOut(-1);  // Immediate turn off
		}

		if (c == mSolo)
		{
			mSolo = null;
		}

		if (mScheduled == channel)
		{
			clearScheduled();
		}
	}
	
	
	/*
	 * Handle the sound while the game is executing, 
	 * sound must tick for fadein/fadeout mechanisms
	 */
	@Override
	public void tick()
	{
		// Does nothing until initialize() has given a data set. Calling it after shutDown() would
		// fail on null mChannels.
		if (mDataID < 0)
		{
			return;
		}

		// Tick all channels for fade etc.
		int numChannels = mChannels.length;

		// The playing count is rebuilt here each tick and used by play() for the polyphony limit.
		mNumPlaying = 0;
		for (int i = 0; i < numChannels; i++)
		{
			SoundChannel c = mChannels[i];
			if (c.isPlaying())
			{
				c.tick();
				mNumPlaying++;
			}
			else
			{
				// We're not playing, make sure we're not solo.
				if (c == mSolo)	mSolo=null;
			}
		}

		// Check for buffered play requests
		if (mScheduled >= 0)
		{
			// The request is cleared before replay, so that if play() schedules again, the new
			// request survives.
			if (--mScheduledDelay == 0)
			{
				int channel = mScheduled;

				// Clear scheduled status
				clearScheduled();

				// Now play buffered sound...
				play(channel);
			}
		}

	}
	
	public void updateData(int channel)
	{
		// A negative channel is not checked.
		if (mChannels != null && channel < mChannels.length)
		{
			mChannels[channel].init(this, mDataID, channel);
		}
	}


}
