/*
 * Format identifiers numbered 0 to 12, used as indexes into arrays sized by SOUND_FORMATS_COUNT,
 * such as the MIME and extension tables in Sound.
 */
package sound;

/**
 * Sound format identifiers.
 */
public interface SoundFormats
{
	int SOUND_FORMATS_COUNT = 13;
	
	int SOUND_FORMAT_MIDI = 0;
	int SOUND_FORMAT_XMIDI = 1;
	int SOUND_FORMAT_SPMIDI = 2;
	int SOUND_FORMAT_WAV = 3;
	int SOUND_FORMAT_AMR = 4;
	int SOUND_FORMAT_TONE = 5;
	int SOUND_FORMAT_MMF = 6;
	int SOUND_FORMAT_SMAF_L1 = 7;
	int SOUND_FORMAT_SMAF_MA2 = 8;
	int SOUND_FORMAT_MP3 = 9;
	int SOUND_FORMAT_CAF = 10;
	int SOUND_FORMAT_VAG = 11;
	int SOUND_FORMAT_OGG = 12;

}
