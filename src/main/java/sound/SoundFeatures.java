package sound;

/**
 * Sound feature flags.
 */
public interface SoundFeatures
{
    //////////////////////////// SOUND PACKAGE FEATURES
    
    /**
     * Print debugging information
     */
    boolean DEBUG_ENABLED = false;
    
    /**
     * Compile-time switch for external sound handling.
     */
    boolean SOUND_EXTERNAL = true;

    /**
     * Sound loading strategies
     */
    int SOUND_LOAD_FROM_RESOURCE = 0;
    /**
     * Values for SOUND_LOAD_STRATEGY, which selects the branch in Sound.createPlayer.
     */
    int SOUND_LOAD_FROM_FILE = 1;
    int SOUND_LOAD_FROM_FILE_NO_EXTENSION = 2;
    int SOUND_LOAD_FROM_URL = 3;
    int SOUND_LOAD_FROM_STREAM = 4;

    // Loading strategy
    int SOUND_LOAD_STRATEGY = 2;
    
    /**
     * Compile-time switch for starting up with sound on.
     */
    boolean SOUND_INIT_WITH_SOUND = true;

    /**
     * Whether the player is deallocated when a sound is interrupted.
     */
    boolean SOUND_DEALLOCATE_ON_INTERRUPT = false;


    /**
     * Sound formats
     */
    int SOUND_FORMAT_SFX = 3;
    /**
     * Format identifiers for sound effects and music, set per sound.
     */
    int SOUND_FORMAT_MUSIC = 9;

    /**
     * MIDI files 
     */
    int SOUND_MID_FILE = 0;
    
    /**
     * MIDI file variants, selected by SOUND_MID_FILE.
     */
    int SOUND_MID_FILE_GENERIC = 0;
    int SOUND_MID_FILE_ALCATEL = 1;
    int SOUND_MID_FILE_LG = 2;
    int SOUND_MID_FILE_SAGEM = 3;
    int SOUND_MID_FILE_SIEMENS = 4;
    int SOUND_MID_FILE_SONYERICSSON = 5;
    

    //////////////////////////// MULTIMEDIA API FEATURES

    
    boolean SOUND_KEEP_EXTENSION = true;
    

    ////////////////////////// PLAYER HANDLING
    
    boolean SOUND_RECREATE_PLAYER_AT_STOP = false;

    /**
     * Player handling switches. All are off, so existing players are reused.
     */
    boolean SOUND_VOLUME_CHANGE_BEFORE_PLAY = false;
    
    boolean SOUND_RECREATE_PLAYER_BEFORE_PLAY = false;

    
    ///////////////////////// EXTERNALS

    /**
     * External player volume control supported
     */
    boolean SOUND_VOLUME_CHANGE_SUPPORTED = true;
    
    // Default volume
    int SOUND_VOLUME_DEFAULT = 100;  
    
    // Minimum volume
    int SOUND_VOLUME_MIN = 0;  
    
    // Maximum volume
    int SOUND_VOLUME_MAX = 99;  
    
    /**
     * When true, muting acts as a pause.
     */
    boolean SOUND_MUTE_AS_PAUSE = false;

    // Define how many sounds we can play concurrently
    int SOUND_CHANNELS_CONCURRENT = 8;
    
    // Maximum number of prefetched players
    int SOUND_PLAYER_MAX_PREFETCHED = 8;

    // Ticks to wait before a scheduled sound is played
    int SOUND_SCHEDULE_DELAY = 10;
    
    /**
     * Define the sound volume here
     */
    int SOUND_VOLUME_FILE = 0;
    
    /**
     * Volume file variants, selected by SOUND_VOLUME_FILE.
     */
    int SOUND_VOLUME_FILE_HALF = 1;
    int SOUND_VOLUME_FILE_ONE_AND_HALF = 2;
    int SOUND_VOLUME_FILE_DEFAULT = 0;

}
