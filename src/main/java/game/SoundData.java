package game;

/**
 * Java interface class 'SoundData'
 *
 **/
public interface SoundData
{
	/** The number of element types in the structure */
	int SOUNDDATA_COUNT = 13;

	/** The stride of the structure */
	int SOUNDDATA_STRIDE = 7;

	/** The type of an entry in the structure */
	int SOUND_DATA_RESOURCE = 0;

	/** The type of an entry in the structure */
	int SOUND_DATA_FADE_IN = 1;

	/** The type of an entry in the structure */
	int SOUND_DATA_FADE_OUT = 2;

	/** The type of an entry in the structure */
	int SOUND_DATA_FORMAT = 3;

	/** The type of an entry in the structure */
	int SOUND_DATA_VOLUME = 4;

	/** The type of an entry in the structure */
	int SOUND_DATA_PRIORITY = 5;

	/** The type of an entry in the structure */
	int SOUND_DATA_FLAGS = 6;

	/** The offset in the structure for Silence */
	int SOUND_SILENCE = 0;

	/** The offset in the structure for Title Music */
	int SOUND_MUSIC_TITLE_01 = 1;

	/** The offset in the structure for a crowd sound */
	int SOUND_CROWD_BIAS = 2;

	/** The offset in the structure for a crowd sound */
	int SOUND_CROWD_OHH = 3;

	/** The offset in the structure for a crowd sound */
	int SOUND_CROWD_CHEER = 4;

	/** The offset in the structure for an engine sound */
	int SOUND_ENGINE_SMALL_IDLE = 5;

	/** The offset in the structure for an engine sound */
	int SOUND_ENGINE_SMALL_FULL = 6;

	/** The offset in the structure for the heartbeat sound */
	int SOUND_INGAME_HEARTBEAT = 7;

	/** The offset in the structure for a drum sound */
	int SOUND_DRUM_01 = 8;

	/** The offset in the structure for a drum sound */
	int SOUND_DRUM_02 = 9;

	/** The offset in the structure for a drum sound */
	int SOUND_DRUM_03 = 10;

	/** The offset in the structure for a drum sound */
	int SOUND_DRUM_04 = 11;

	/** The offset in the structure for a drum sound */
	int SOUND_DRUM_05 = 12;
}
