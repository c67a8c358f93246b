/*
 * Raw key codes reported by various devices; several devices share values, so a code alone does
 * not always identify the device.
 */
package core.input;

/**
 * Key codes for various devices.
 */
public interface KeyCodes
{
	/**
	 * ASCII space.
	 */
	public static final int KEY_CODE_BLANK = 32;
	/**
	 * BlackBerry directions use small positive codes that sit below the printable ASCII range used
	 * by the letters and digits.
	 */
	public static final int KEY_CODE_BLACKBERRY_UP = 1;
	public static final int KEY_CODE_BLACKBERRY_LEFT = 2;
	public static final int KEY_CODE_BLACKBERRY_RIGHT = 5;
	public static final int KEY_CODE_BLACKBERRY_DOWN = 6;
	/**
	 * Same value as KEY_CODE_PSP_CIRCLE, so these two keys cannot be told apart by code.
	 */
	public static final int KEY_CODE_BLACKBERRY_FIRE = -8;
	/**
	 * ASCII '*' and '#', the same values as KEY_CODE_PSP_SQUARE and KEY_CODE_PSP_TRIANGLE.
	 */
	public static final int KEY_CODE_STAR = 42;
	public static final int KEY_CODE_POUND = 35;
	
	/**
	 * Digit codes are ASCII '0' to '9'; NUM0 (48) is the lowest even though it is listed last.
	 */
	public static final int KEY_CODE_NUM1 = 49;
	public static final int KEY_CODE_NUM2 = 50;
	public static final int KEY_CODE_NUM3 = 51;
	public static final int KEY_CODE_NUM4 = 52;
	public static final int KEY_CODE_NUM5 = 53;
	public static final int KEY_CODE_NUM6 = 54;
	public static final int KEY_CODE_NUM7 = 55;
	public static final int KEY_CODE_NUM8 = 56;
	public static final int KEY_CODE_NUM9 = 57;
	public static final int KEY_CODE_NUM0 = 48;

	/**
	 * Uppercase letters are ASCII 65 to 90.
	 */
	public static final int KEY_CODE_A = 65;
	public static final int KEY_CODE_B = 66;
	public static final int KEY_CODE_C = 67;
	public static final int KEY_CODE_D = 68;
	public static final int KEY_CODE_E = 69;
	public static final int KEY_CODE_F = 70;
	public static final int KEY_CODE_G = 71;
	public static final int KEY_CODE_H = 72;
	public static final int KEY_CODE_I = 73;
	public static final int KEY_CODE_J = 74;
	public static final int KEY_CODE_K = 75;
	public static final int KEY_CODE_L = 76;
	public static final int KEY_CODE_M = 77;
	public static final int KEY_CODE_N = 78;
	public static final int KEY_CODE_O = 79;
	public static final int KEY_CODE_P = 80;
	public static final int KEY_CODE_Q = 81;
	public static final int KEY_CODE_R = 82;
	public static final int KEY_CODE_S = 83;
	public static final int KEY_CODE_T = 84;
	public static final int KEY_CODE_U = 85;
	public static final int KEY_CODE_V = 86;
	public static final int KEY_CODE_W = 87;
	public static final int KEY_CODE_X = 88;
	public static final int KEY_CODE_Y = 89;
	public static final int KEY_CODE_Z = 90;
	
	/**
	 * Lowercase letters are ASCII 97 to 122, each 32 above its uppercase form.
	 */
	public static final int KEY_CODE_a = 97;
	public static final int KEY_CODE_b = 98;
	public static final int KEY_CODE_c = 99;
	public static final int KEY_CODE_d = 100;
	public static final int KEY_CODE_e = 101;
	public static final int KEY_CODE_f = 102;
	public static final int KEY_CODE_g = 103;
	public static final int KEY_CODE_h = 104;
	public static final int KEY_CODE_i = 105;
	public static final int KEY_CODE_j = 106;
	public static final int KEY_CODE_k = 107;
	public static final int KEY_CODE_l = 108;
	public static final int KEY_CODE_m = 109;
	public static final int KEY_CODE_n = 110;
	public static final int KEY_CODE_o = 111;
	public static final int KEY_CODE_p = 112;
	public static final int KEY_CODE_q = 113;
	public static final int KEY_CODE_r = 114;
	public static final int KEY_CODE_s = 115;
	public static final int KEY_CODE_t = 116;
	public static final int KEY_CODE_u = 117;
	public static final int KEY_CODE_v = 118;
	public static final int KEY_CODE_w = 119;
	public static final int KEY_CODE_x = 120;
	public static final int KEY_CODE_y = 121;
	public static final int KEY_CODE_z = 122;
	
	/**
	 * PSP keys use negative codes: -1 to -4 for directions and -5 to -8 for the other buttons.
	 */
	public static final int KEY_CODE_PSP_LEFT = -3;
	public static final int KEY_CODE_PSP_RIGHT = -4;
	public static final int KEY_CODE_PSP_UP = -1;
	public static final int KEY_CODE_PSP_DOWN = -2;
	public static final int KEY_CODE_PSP_SQUARE = 42;
	public static final int KEY_CODE_PSP_TRIANGLE = 35;

	public static final int KEY_CODE_PSP_R = -7;
	public static final int KEY_CODE_PSP_L = -6;
	public static final int KEY_CODE_PSP_X = -5;
	public static final int KEY_CODE_PSP_CIRCLE = -8;
	
	
	/**
	 * Start, select and the right mouse button sit at -236 to -238, clear of the smaller negative
	 * codes.
	 */
	public static final int KEY_CODE_PSP_START = -237;
	public static final int KEY_CODE_PSP_SELECT = -236;
	
	public static final int KEY_CODE_RIGHT_MOUSE = -238;
	
	/**
	 * The generic direction and fire codes are large positive values, outside both the ASCII range
	 * and the negative device codes.
	 */
	public static final int KEY_CODE_UP = 232644061;
	public static final int KEY_CODE_DOWN = 196852667;
	public static final int KEY_CODE_LEFT = 178956970;
	public static final int KEY_CODE_RIGHT = 214748364;
	public static final int KEY_CODE_FIRE = 250539758;

}
