package core.graphics;

/**
 * Constants describing font definition rows and font style flags.
 */
public interface IFonts {
	public static final int FACE_MONOSPACE = 32;

	/** Proportional style */
	static final int FACE_PROPORTIONAL = 64;

	/** System's default font face */
	public static final int FACE_SYSTEM = 0;

	/** Index to the foreground color in the font definition array */
	public static final int FONTS_COLOR = 5;

	/** Index to the face attribute in the font definition array */
	public static final int FONTS_FACE = 2;

	/**
	 * Index to the identifier of the font bitmap
	 */
	public static final int FONTS_IMAGE = 1;

	public static final int FONTS_METRICS = 0;
	/** Index to the size attribute in the font definition array */
	public static final int FONTS_SIZE = 3;

	/** Index to the style attribute in the font definition array */
	public static final int FONTS_STYLE = 4;

	/**
	 * Identifier for the default font
	 */
	public static final int FONT_DEFAULT = -1;

	public static final int IFONTS_COUNT = 0;

	/** Number of properties per font */
	public static final int IFONTS_STRIDE = 6;

	/** Font size: large */
	public static final int SIZE_LARGE = 16;

	/** Font size: medium */
	public static final int SIZE_MEDIUM = 0;

	/** Font size: small */
	public static final int SIZE_SMALL = 8;

	/** Font style: bold */
	public static final int STYLE_BOLD = 1;

	/** Font style: italic */
	public static final int STYLE_ITALIC = 2;

	/** Font style: plain */
	public static final int STYLE_PLAIN = 0;

	/** Font style: underlined */
	public static final int STYLE_UNDERLINED = 4;
}
