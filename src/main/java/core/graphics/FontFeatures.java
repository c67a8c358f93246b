package core.graphics;

/**
 * Compile-time switches; since they are constants, disabled branches can be dropped by the
 * compiler.
 */
public interface FontFeatures {
	/** Enables debugging code for font handling */
	boolean DEBUG_FONTS = true;

	/** Enables bitmap font support (mBooster) */
	boolean FONTS_BITMAPFONTS_SUPPORTED = true;

	/** Ignore small letters and only use capital letters when drawing strings if true */

	boolean FONTS_UPPERCASE_ONLY = true;
}
