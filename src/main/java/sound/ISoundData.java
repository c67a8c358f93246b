/*
 * Field offsets for sound records read through RM.getValue, seven values per record, together with
 * flag bits and priority levels.
 */
package sound;

public interface ISoundData
{
	int  ISOUNDDATA_COUNT           = 0; 
	int  ISOUNDDATA_STRIDE          = 7;

	int  SOUND_DATA_RESOURCE        = 0;  
	int  SOUND_DATA_FADE_IN         = 1;
	
	int  SOUND_DATA_FADE_OUT        = 2;  
	int  SOUND_DATA_FORMAT          = 3;  
	
	int  SOUND_DATA_VOLUME          = 4;  
	int  SOUND_DATA_PRIORITY        = 5;

  // Flags
	int  SOUND_DATA_FLAGS           = 6;
	
	/**
	 * Flags are single bits, so KEEP and LOOP can be combined with OR into 0x03.
	 */
	int  SOUND_FLAG_NONE            = 0x00;
	int  SOUND_FLAG_KEEP            = 0x01;
	int  SOUND_FLAG_LOOP            = 0x02;


  // Priority
	
	int  SOUND_PRIORITY_LOW         = 0x00;
	int  SOUND_PRIORITY_MEDIUM      = 0x01;
	int  SOUND_PRIORITY_HIGH        = 0x02;


}
