/*
 * Constants for a key-mapping table of three-int entries (key, virtual key, flags), plus mode bits
 * 29 and 30.
 */
package core.input;

public interface IKeyMapping
{
	public static final int KEYMODE_GAME = 0x20000000;
	public static final int KEYMODE_MENU = 0x40000000;
	
	/**
	 * Every orientation value sets both mode bits (0x60000000) plus one distinct low bit.
	 */
	public static final int KEYFLAGS_PORTRAIT = 0x60000001;
	public static final int KEYFLAGS_LANDSCAPE_90 = 0x60000004;
	public static final int KEYFLAGS_LANDSCAPE_180 = 0x60000008;
	public static final int KEYFLAGS_LANDSCAPE_270 = 0x60000010;
	
	public static final int IKEYMAPPING_COUNT = 0;
	public static final int IKEYMAPPING_STRIDE = 3;

	public static final int KEYMAPPINGS_KEY = 0;
	public static final int KEYMAPPINGS_VKEY = 1;
	public static final int KEYMAPPINGS_FLAGS = 2;
}
