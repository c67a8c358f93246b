/*
 * Virtual keys are distinct single-bit values from bit 0 to bit 26, so any set of them can be
 * OR-ed into one int mask.
 */
package core.input;

/**
 * List of virtual keys.
 */
public interface VirtualKeys
{
	/**
	 * Bits 0 to 5 cover ignore, the four directions and fire; NUM0 then takes bit 6.
	 */
	public static final int VKEY_IGNORE = 1;
	public static final int VKEY_DOWN = 8;
	public static final int VKEY_UP = 2;
	public static final int VKEY_LEFT = 16;
	public static final int VKEY_RIGHT = 4;
	
	public static final int VKEY_FIRE = 32;
	
	/**
	 * Star and pound take bits 16 and 17, just above the digit bits 6 to 15.
	 */
	public static final int VKEY_STAR = 65536;
	public static final int VKEY_POUND = 65536 * 2;
	
	public static final int VKEY_NUM1 = 128;
	public static final int VKEY_NUM2 = 256;
	public static final int VKEY_NUM3 = 512;
	public static final int VKEY_NUM4 = 1024;
	public static final int VKEY_NUM5 = 2048;
	public static final int VKEY_NUM6 = 4096;
	public static final int VKEY_NUM7 = 8192;
	public static final int VKEY_NUM8 = 16384;
	public static final int VKEY_NUM9 = 32768;
	public static final int VKEY_NUM0 = 64;
	/**
	 * Soft keys use bits 18 to 21. The jog dial, volume and right mouse keys use bits 22 to 26,
	 * below the mode bits 29 and 30 in IKeyMapping.
	 */
	public static final int VKEY_SOFTKEY_POSITIVE = 262144;
	public static final int VKEY_SOFTKEY_NEGATIVE = 524288;
	public static final int VKEY_SOFTKEY_ADDITIONAL = 1048576;
	public static final int VKEY_SOFTKEY_CLR = 2097152;
	public static final int VKEY_JOGDIAL_UP = 4194304;
	public static final int VKEY_JOGDIAL_DOWN = 4194304 * 2;
	public static final int VKEY_VOLUME_UP = 4194304 * 4;
	public static final int VKEY_VOLUME_DOWN = 4194304 * 8;
	public static final int VKEY_RIGHT_MOUSE = 4194304 * 16;
}
