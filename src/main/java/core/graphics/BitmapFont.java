package core.graphics;

import core.RM;

import debug.Debug;

import javax.microedition.lcdui.Graphics;

import localization.Text;

public class BitmapFont {
	// header
	private static final int HEADER_ASCENT = 4;
	private static final int HEADER_CHARS_START = 12;
	private static final int HEADER_CSPACE = 7;
	private static final int HEADER_DESCENT = 5;
	private static final int HEADER_LEADING = 3;
	private static final int HEADER_NUMCHARS = 8;

	private static final int HEADER_SPACE = 6;

	// glyph fields - core
	private static final int GLYPH_RY = 3;

	// glyph fields - ext
	private static final int GLYPH_EXT_STRIDE = 8;
	private static final int GLYPH_EXT_X = 0;
	private static final int GLYPH_EXT_Y = 2;
	private static final int GLYPH_EXT_RX = 4;

	// character definition
	private static final int CHAR_ADVANCE = 0;
	private static final int CHAR_NUM_GLYPHS = 1;
	private static final int GLYPH_X = 0;
	private static final int GLYPH_Y = 1;
	private static final int GLYPH_RX = 2;
	private static final int GLYPH_W = 4;
	private static final int GLYPH_H = 5;
	private static final int GLYPH_STRIDE = 6;

	private static final int GLYPH_EXT_RY = 5;

	private static final int GLYPH_EXT_W = 6;
	private static final int GLYPH_EXT_H = 7;

	/** BitMapBooster MAX Instances */
	static final int MBOOSTER_MAX_INSTANCES = 0;

	/** Special character value for an invalid character */
	static final int SPECIAL_INVALID = -1;

	/** Special character value for a line break */
	public static final int SPECIAL_LINE_BREAK = 0x0A;

	/** Special character value to be skipped */
	static final int SPECIAL_SKIP = -3;

	/** Special character value for a space */
	static final int SPECIAL_SPACE = -2;

	/** Constant for space character with no break attribute */
	public static final int SPECIAL_SPACE_NO_BREAK = 147;

	/** Length of the string ID cache */
	private static final int STRING_ID_CACHE_LENGTH = 32;

	/** Stores all the font data, images, etc. */
	private static byte[][] mFontData;
	private static int[] mImages;
	private static boolean[] mFontIsExtended;
	private static int[] mFontDefinitions;
	private static short[] mNumCharacterPerFont;
	private static short[][] mCharOffsets;

	/** String IDs cache */
	private static final short[] sStringIDCache;

	static {
		sStringIDCache = new short[STRING_ID_CACHE_LENGTH];
	}

	/**
	 * Caches the characters IDs of a given string and returns the cache array.
	 * 
	 * @param numChars
	 *            the number of characters
	 * @param fontData
	 *            the font data
	 * @param str
	 *            the string to cache
	 * @param start
	 *            the start index
	 * @param end
	 *            the end index + 1
	 * @return the cache array if the substring is short enough or <code>null</code> if not
	 */
	private static final short[] cacheStringIds(final int numChars, final byte[] fontData, final String str, int start, final int end) {
		short[] array = null;
		// Only substrings shorter than the cache length are cached; longer ones return null, and
		// callers then look up each character again. The cache is one shared static array, so the
		// result is only valid until the next call.
		if (end - start < STRING_ID_CACHE_LENGTH) {
			array = sStringIDCache;
			for (int i = 0; start < end; start++, i++) {
				array[i] = (short) charID(numChars, fontData, str.charAt(start));
			}
		}
		return array;
	}

	/**
	 * Returns the ID of a given character as an index into the bitmap font character arrays.
	 * 
	 * @param numChars
	 *            the number of characters
	 * @param fontData
	 *            the font data
	 * @param character
	 *            the character
	 *
	 * @return the unique ID of the character as an index into the bitmap font character arrays or a negative number, if it is a special character (like space, break, etc.)
	 */
	private static final int charID(final int numChars, final byte[] fontData, final char character) {
		final int NOT_FOUND = -1; // special character ID for an invalid character code
		int id = NOT_FOUND;

		// Newline maps to SPECIAL_SKIP, not SPECIAL_LINE_BREAK, so drawing and measuring treat it
		// as zero width rather than breaking the line.
		switch (character) {
		case '\n':
			// special character ID signalling that this character is to be skipped
			id = SPECIAL_SKIP;
			break;
		case ' ':
		// The no-break space is drawn and measured exactly like a normal space.
		case SPECIAL_SPACE_NO_BREAK:
			// special character ID for space
			id = SPECIAL_SPACE;
			break;

		default:
			int lower = 0;
			int upper = numChars;

			// binary search in the sorted character code table
			while (lower < upper) {
				// Midpoint of the half-open range [lower, upper); the result is the character
				// index used with mCharOffsets.
				id = (upper + lower) >> 1;
				// Character codes are stored as big-endian 16-bit values, two bytes per entry,
				// starting at HEADER_CHARS_START; entry 3 is at byte 12 + 6 = 18. The binary
				// search only works if this table is sorted in ascending code order.
				final int offset = HEADER_CHARS_START + (id << 1);
				final int code = ((fontData[offset] & 0xff) << 8) | fontData[offset + 1] & 0xff;

				if (code == character) {
					return id;
				}

				if (character < code) {
					upper = id;
				} else {
					lower = id + 1;
				}
			}
			// If the search runs out, the last probed midpoint must not leak out as an ID, so it
			// is reset to the invalid marker.
			id = NOT_FOUND;
			break;
		}
		return id;
	}

	/**
	 * Checks if the specified font is valid or not. Illegal font IDs or accessing a bitmap font before it has been initialized are logged.
	 * 
	 * @param fontIndex
	 *            the ID of the font
	 */
	private static final void checkFont(final int fontIndex) {
		// This check only logs; execution carries on even after a bad index.
		if (FontFeatures.DEBUG_FONTS) {
			if (fontIndex < 0) {
				Debug.log("Illegal font indest " + fontIndex, 0);
			}

			if (mFontData == null) {
				Debug.log("Accessing bitmap font before initializing!", 0);
			} else if (mFontData[fontIndex] == null) {
				Debug.log("Font is not a bitmap font: " + fontIndex, 0);
			}
		}
	}

	/**
	 * Draws a single character with a specified alignment.
	 * 
	 * @param g
	 *            the graphics
	 * @param fontIndex
	 *            the resource ID of the font to draw
	 * @param character
	 *            the character to draw
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param alignment
	 *            the alignment of the string
	 */
	public static final void drawChar(final ITBGraphics g, final int fontIndex, final char character, int x, int y, final int alignment) {
		byte[] fontData = mFontData[fontIndex];
		short[] charOffsets = mCharOffsets[fontIndex];
		int space = fontData[HEADER_CSPACE];
		int ascent = fontData[HEADER_ASCENT];
		short numCharacters = mNumCharacterPerFont[fontIndex];

		int image = mImages[fontIndex];
		g.pushClip();

		int w = 0;
		int charID = charID(numCharacters, fontData, character);

		// A single character's width includes the inter-character spacing, matching
		// getStringWidthInternal, so alignment agrees with string drawing.
		if (alignment != 0) { // if any additional alignment
			if ((charID == SPECIAL_INVALID) || (charID == SPECIAL_SPACE)) {
				w += fontData[HEADER_SPACE] + space;
			} else if (charID != SPECIAL_SKIP) {
				w += fontData[charOffsets[charID] + CHAR_ADVANCE] + space;
			}

			if ((alignment & Graphics.HCENTER) != 0) {
				x -= w >> 1;
			} else if ((alignment & Graphics.RIGHT) != 0) {
				// fix x!
				x -= w;
			} // else we align to the left, so we don't need to alter x here

			// make alignment below the center position
			if ((alignment & Graphics.BOTTOM) != 0) {
				// fix y
				y -= getHeight(fontIndex);
			} else if ((alignment & Graphics.VCENTER) != 0) {
				y -= getHeight(fontIndex) >> 1;
			} else if ((alignment & Graphics.BASELINE) != 0) {
				y -= getHeight(fontIndex) - getDecent(fontIndex);
			} // else we align at the top, so we don't need to alter y here
		}

		// From here on, y is the baseline.
		y += ascent;

		if (charID == SPECIAL_SPACE) {
			x += fontData[HEADER_SPACE] + space;
		} else if (charID == SPECIAL_INVALID) {
			// draw an invalid character representation (like
			// red/yellow rectangle) instead of a character
			g.pushClip();
			// The invalid-character box is one space wide and one ascent tall, drawn above the
			// baseline.
			if (g.clipRect(x, y - ascent, fontData[HEADER_SPACE], ascent)) {
				int color = g.getColor();
				g.setColor(0xFFFF0000);
				g.fillRect(x, y - ascent, fontData[HEADER_SPACE], ascent);
				g.setColor(0xFFFFFF00);
				g.drawRect(x, y - ascent, fontData[HEADER_SPACE] - 1, ascent - 1);
				g.setColor(color);
			}
			g.popClip();

			x += (fontData[HEADER_SPACE] + space);
		} else if (charID == SPECIAL_SKIP) {
			// Do nothing for this character
		} else {

			short characterOffset = charOffsets[charID];

			int numGlyphs = fontData[characterOffset + CHAR_NUM_GLYPHS];

			// glyph data follows the advance and glyph count bytes
			int readOffs = characterOffset + 2;

			boolean isExtended = mFontIsExtended[fontIndex];
			int glyphStride = isExtended ? GLYPH_EXT_STRIDE : GLYPH_STRIDE;

			// for each image of the character
			int drawX, drawY, gw, gh, dx, dy;
			for (int i = 0; i < numGlyphs; ++i) {
				if (isExtended) {
					// The high byte is not masked, so the 16-bit source coordinate keeps its sign.
					drawX = (fontData[readOffs + GLYPH_EXT_X] << 8) | (fontData[readOffs + GLYPH_EXT_X + 1] & 0xff); // short
					drawY = (fontData[readOffs + GLYPH_EXT_Y] << 8) | (fontData[readOffs + GLYPH_EXT_Y + 1] & 0xff); // short
					dx = fontData[readOffs + GLYPH_EXT_RX];
					dy = fontData[readOffs + GLYPH_EXT_RY];
					gw = fontData[readOffs + GLYPH_EXT_W] & 0xff;
					gh = fontData[readOffs + GLYPH_EXT_H] & 0xff;
				} else {
					drawX = (fontData[readOffs + GLYPH_X] & 0xff);
					drawY = (fontData[readOffs + GLYPH_Y] & 0xff);
					dx = fontData[readOffs + GLYPH_RX];
					dy = fontData[readOffs + GLYPH_RY];
					gw = fontData[readOffs + GLYPH_W] & 0xff;
					gh = fontData[readOffs + GLYPH_H] & 0xff;
				}

				dx += x;
				// dy from the glyph record is measured upward from the baseline, so the top edge
				// is the baseline minus the glyph height minus the offset. Example: baseline 20,
				// gh 8, dy 2 gives a top at 10.
				dy = y - gh - dy;
				// The clip limits drawing to this glyph's cell of the shared font image, and
				// drawImage is shifted so that the source point (drawX, drawY) lands at (dx, dy).
				if (g.clipRect(dx, dy, gw, gh)) {
					g.drawImage(image, dx - drawX, dy - drawY);
				}

				readOffs += glyphStride;
			}
		}

		g.popClip();

	}

	/**
	 * Draws a whole string with a specified alignment.
	 * 
	 * @param g
	 *            the graphics
	 * @param fontIndex
	 *            the resource ID of the font to draw
	 * @param index
	 *            the text of the string to draw
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param alignment
	 *            the alignment of the string
	 *
	 */
	public static final void drawString(final ITBGraphics g, final int fontIndex, final int index, int x, int y, final int alignment) {
		drawSubString(g, fontIndex, index, 0, -1, x, y, alignment);
	}

	/**
	 * Draws part of a string with a specified alignment.
	 * 
	 * @param g
	 *            The graphics object to use
	 * @param fontIndex
	 *            the resource ID of the font to draw
	 * @param text
	 *            the resource containing the strings
	 * @param start
	 *            the first character of the substring
	 * @param count
	 *            the number of characters in the substring
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param alignment
	 *            the alignment of the string
	 */
	public static final void drawSubString(final ITBGraphics g, final int fontIndex, final int text, int start, int count, int x, int y, final int alignment) {
		// The font's foreground color comes from its row in the definitions array.
		int color = g.setColor(mFontDefinitions[fontIndex * IFonts.IFONTS_STRIDE + IFonts.FONTS_COLOR]);

		byte[] fontData = mFontData[fontIndex];

		short numCharacters = mNumCharacterPerFont[fontIndex];

		int ascent = fontData[HEADER_ASCENT];

		String str = Text.t(text);

		int len = str.length();
		// A negative count means "to the end of the string." The variable then becomes the
		// exclusive end index and is clamped to the string length.
		count = count < 0 ? len - start : count;
		count += start;
		if (count > len) {
			count = len;
		}

		// This is passed as the end index; it is reused by both the width calculation and the draw
		// loop below.
		short[] stringIDCache = cacheStringIds(numCharacters, fontData, str, start, count);

		if (alignment != 0) {
			// sub string has to be handled special!

			if ((alignment & Graphics.HCENTER) != 0) {
				// fix x!
				x -= getStringWidthInternal(fontIndex, str, start, count, stringIDCache) >> 1;
			} else if ((alignment & Graphics.RIGHT) != 0) {
				// fix x!
				x -= getStringWidthInternal(fontIndex, str, start, count, stringIDCache);
			}

			// make alignment below the center position
			if ((alignment & Graphics.BOTTOM) != 0) {
				// fix y
				y -= getHeight(fontIndex);
			} else if ((alignment & Graphics.VCENTER) != 0) {
				y -= getHeight(fontIndex) >> 1;
			} else if ((alignment & Graphics.BASELINE) != 0) {
				y -= getHeight(fontIndex) - getDecent(fontIndex);
			} // else we align at the top, so we don't need to alter y here
		}

		y += ascent;
		final int space = fontData[HEADER_CSPACE];
		int charID;

		int image = mImages[fontIndex];

		g.pushClip();
		for (int index = start; index < count; ++index) {
			if (stringIDCache == null) {
				charID = charID(numCharacters, fontData, str.charAt(index));
			} else {
				// Cache slots are relative to start.
				charID = stringIDCache[index - start];
			}

			if ((charID == SPECIAL_SPACE)) {
				x += fontData[HEADER_SPACE] + space;
			} else if (charID == SPECIAL_INVALID) {
				// draw an invalid character representation (like
				// red/yellow rectangle) instead of a character
				g.pushClip();
				if (g.clipRect(x, y - ascent, fontData[HEADER_SPACE], ascent)) {
					int previousColor = g.getColor();
					g.setColor(0xFFFF0000);
					g.fillRect(x, y - ascent, fontData[HEADER_SPACE], ascent);
					g.setColor(0xFFFFFF00);
					g.drawRect(x, y - ascent, fontData[HEADER_SPACE] - 1, ascent - 1);
					g.setColor(previousColor);
				}
				g.popClip();

				// still advance the cursor
				x += (fontData[HEADER_SPACE] + space);
			} else if (charID == SPECIAL_SKIP) {
				// Do nothing for this character
			} else {
				short characterOffset = mCharOffsets[fontIndex][charID];
				int chaw = fontData[characterOffset + CHAR_ADVANCE];
				int numGlyphs = fontData[characterOffset + CHAR_NUM_GLYPHS];

				// glyph data follows the advance and glyph count bytes
				int readOffs = characterOffset + 2;

				// for each image of the character
				boolean isExtended = mFontIsExtended[fontIndex];
				int glyphStride = isExtended ? GLYPH_EXT_STRIDE : GLYPH_STRIDE;
				int drawX, drawY, dx, dy, gw, gh;
				for (int i = 0; i < numGlyphs; ++i) {
					if (isExtended) {
						drawX = (fontData[readOffs + GLYPH_EXT_X] << 8) | (fontData[readOffs + GLYPH_EXT_X + 1] & 0xff); // short
						drawY = (fontData[readOffs + GLYPH_EXT_Y] << 8) | (fontData[readOffs + GLYPH_EXT_Y + 1] & 0xff); // short
						dx = fontData[readOffs + GLYPH_EXT_RX];
						dy = fontData[readOffs + GLYPH_EXT_RY];
						gw = fontData[readOffs + GLYPH_EXT_W] & 0xff;
						gh = fontData[readOffs + GLYPH_EXT_H] & 0xff;
					} else {
						drawX = (fontData[readOffs + GLYPH_X] & 0xff);
						drawY = (fontData[readOffs + GLYPH_Y] & 0xff);
						dx = fontData[readOffs + GLYPH_RX];
						dy = fontData[readOffs + GLYPH_RY];
						gw = fontData[readOffs + GLYPH_W] & 0xff;
						gh = fontData[readOffs + GLYPH_H] & 0xff;
					}

					dx += x;
					dy = y - gh - dy;

					if (g.clipRect(dx, dy, gw, gh)) {

						g.drawImage(image, dx - drawX, dy - drawY);
					}

					// next glyph
					readOffs += glyphStride;
				}
				// Advance width plus the font-wide spacing from HEADER_CSPACE.
				x += chaw + space;
			}
		}

		g.popClip();
		// Restores the caller's color, which was saved by the setColor call at the start.
		g.setColor(color);
	}

	/**
	 * Returns the y-index of the character's base on a line.
	 * 
	 * @param fontIndex
	 *            the font ID
	 * @return the base line position
	 */
	public static final int getBaseLinePosition(final int fontIndex) {
		return mFontData[fontIndex][HEADER_ASCENT];
	}

	/**
	 * Returns the width of a character for a specified font.
	 * 
	 * @param fontIndex
	 *            the resource ID of the bitmap font
	 * @param character
	 *            the character to get the width of
	 * 
	 * @return the width of the character in pixels
	 */
	public static final int getCharWidth(final int fontIndex, final char character) {
		byte[] fontData = mFontData[fontIndex];
		short[] charOffsets = mCharOffsets[fontIndex];
		int charID = charID(mNumCharacterPerFont[fontIndex], fontData, character);
		if (charID == SPECIAL_SPACE) {
			// A bare width: no inter-character spacing is added, unlike the string width methods.
			return fontData[HEADER_SPACE];
		} else if (charID == SPECIAL_SKIP) {
			return 0;
		} else if (charID == SPECIAL_INVALID) {
			// a character with ID: charID is invalid! Return something like the actual character space
			return fontData[HEADER_SPACE];
		}
		return fontData[charOffsets[charID] + CHAR_ADVANCE];
	}

	/**
	 * Returns the width of a subsequence of characters for a specified font.
	 * 
	 * @param fontIndex
	 *            the resource ID of the bitmap font
	 * @param characters
	 *            the array containing the subsequence
	 * @param offset
	 *            the start index
	 * @param length
	 *            the length of the subsequence
	 * 
	 * @return the width of the character sequence in pixels
	 */
	public static final int getCharsWidth(final int fontIndex, final char[] characters, final int offset, final int length) {
		// If the range overruns the array, it is clamped to the array end. Unlike the string width
		// methods, this sum leaves out HEADER_CSPACE spacing.
		int end = characters.length;
		if (offset + length <= characters.length) {
			end = offset + length;
		}
		byte[] fontData = mFontData[fontIndex];
		short[] charOffsets = mCharOffsets[fontIndex];
		short numCharacters = mNumCharacterPerFont[fontIndex];

		int width = 0;
		for (int i = offset; i < end; ++i) {
			int charID = charID(numCharacters, fontData, characters[i]);
			if (charID == SPECIAL_SPACE) {
				width += fontData[HEADER_SPACE];
			} else if (charID == SPECIAL_SKIP) {
				// do nothing
			} else if (charID == SPECIAL_INVALID) {
				// a character with ID: charID is invalid! Return something like the actual character space
				width += fontData[HEADER_SPACE];
			} else {
				width += fontData[charOffsets[charID] + CHAR_ADVANCE];
			}
		}
		return width;
	}

	/**
	 * Returns the descent of the specified font.
	 * 
	 * @param fontIndex
	 *            the font ID
	 * @return the descent in pixels
	 */
	public static final int getDecent(final int fontIndex) {
		return mFontData[fontIndex][HEADER_DESCENT];
	}

	/**
	 * Returns the height of the specified font.
	 * 
	 * @param fontIndex
	 *            the resource ID of the bitmap font
	 * 
	 * @return the height in pixels
	 */
	public static final int getHeight(final int fontIndex) {
		byte[] fontData = mFontData[fontIndex];
		// Line height is leading + ascent + descent, each one signed header byte.
		return fontData[HEADER_LEADING] + (fontData[HEADER_ASCENT] + fontData[HEADER_DESCENT]);
	}

	/**
	 * Returns the width of the specified string in pixels.
	 * 
	 * @param fontIndex
	 *            the resource ID of the font
	 * @param text
	 *            the string to measure
	 *
	 * @return the width in pixels
	 */

	public static final int getStringWidth(final int fontIndex, final String text) {
		return getSubstringWidth(fontIndex, text, 0, text.length());
	}

	/**
	 * Returns the width of a string or a part of it.
	 * 
	 * @param fontIndex
	 *            the font ID
	 * @param str
	 *            the string
	 * @param start
	 *            the start index of the first character to include for calculation
	 * @param end
	 *            the end index + 1 of the last character to include for calculation
	 * @param stringIDCache
	 *            the cache containing the IDs of the string characters
	 * @return the width in pixels
	 */
	private static final int getStringWidthInternal(final int fontIndex, final String str, int start, final int end, final short[] stringIDCache) {
		byte[] fontData = mFontData[fontIndex];

		final int space = fontData[HEADER_CSPACE];

		short[] charOffsets = mCharOffsets[fontIndex];
		int width = 0;

		int charID;
		if (stringIDCache == null) {
			short numCharacters = mNumCharacterPerFont[fontIndex];
			while (start < end) {
				charID = charID(numCharacters, fontData, str.charAt(start));
				if (charID == SPECIAL_SPACE) {
					width += fontData[HEADER_SPACE] + space;
				} else if (charID == SPECIAL_SKIP) {
					// do nothing for this character
				} else if (charID == SPECIAL_INVALID) {
					// a character with ID: charID is invalid! Treat as space
					width += fontData[HEADER_SPACE] + space;
				} else {
					width += fontData[charOffsets[charID] + CHAR_ADVANCE] + space;
				}

				start++;
			}
		} else {
			for (int i = start; i < end; ++i) {
				charID = stringIDCache[i - start];
				if (charID == SPECIAL_SPACE) {
					width += fontData[HEADER_SPACE] + space;
				} else if (charID == SPECIAL_SKIP) {
					// do nothing for a skip character
				} else if (charID == SPECIAL_INVALID) {
					// a character with ID: charID is invalid! Return something like the actual character space
					width += fontData[HEADER_SPACE] + space;
				} else {
					width += fontData[charOffsets[charID] + CHAR_ADVANCE] + space;
				}
			}
		}

		return width;
	}

	/**
	 * Returns the width of a substring in pixels.
	 * 
	 * @param fontIndex
	 *            the resource ID of the font
	 * @param text
	 *            the string
	 * @param beginIndex
	 *            the index of the first character
	 * @param length
	 *            the number of characters
	 * 
	 * @return the width in pixels
	 */
	public static final int getSubstringWidth(final int fontIndex, final String text, int beginIndex, int length) {
		int end = text.length();

		// An overrunning length is clamped to the string end.
		if (beginIndex + length <= end) {
			end = beginIndex + length;
		}

		byte[] fontData = mFontData[fontIndex];

		short numCharacters = mNumCharacterPerFont[fontIndex];
		final byte space = fontData[HEADER_CSPACE];

		int width = 0;
		short[] charOffsets = mCharOffsets[fontIndex];
		while (beginIndex < end) {
			int charID = charID(numCharacters, fontData, text.charAt(beginIndex));

			if (charID == SPECIAL_SPACE) {
				width += fontData[HEADER_SPACE] + space;
			} else if (charID == SPECIAL_SKIP) {
				// do nothing again
			} else if (charID == SPECIAL_INVALID) {
				// a character with ID: charID is invalid! Return something like the actual character space
				width += fontData[HEADER_SPACE] + space;
			} else {
				width += fontData[charOffsets[charID] + CHAR_ADVANCE] + space;
			}

			beginIndex++;
		}

		return width;
	}

	/**
	 * After a reset every accessor throws until init is called again. hasFont returns false.
	 */
	public static void globalStaticReset() {
		mFontIsExtended = null;
		mFontDefinitions = null;
		mFontData = null;

		mNumCharacterPerFont = null;
		mCharOffsets = null;
		mImages = null;
	}

	/**
	 * Checks if a font ID is valid.
	 * 
	 * @return <code>true</code> if the font is valid, <code>false</code> otherwise
	 */
	public static final boolean hasFont(final int fontIndex) {
		// fontIndex must be within the range initialised by init, or an index exception results.
		return mFontData != null && mFontData[fontIndex] != null;
	}

	/**
	 * Initializes and loads the bitmap fonts stored in the specified font data file.
	 * 
	 * @param resource
	 *            the resource file containing the fonts
	 */
	public static final void init(final int resource) {
		// The row count of the font resource sets the size of every per-font array. Font indices
		// used elsewhere must stay below this count.
		final int fonts = RM.getHeight(resource);

		mFontData = new byte[fonts][];
		mImages = new int[fonts];
		mFontIsExtended = new boolean[fonts];
		mFontDefinitions = RM.getInts(resource);

		mNumCharacterPerFont = new short[fonts];
		mCharOffsets = new short[fonts][];
		for (int i = 0; i < fonts; ++i) {
			int index = RM.getValue(resource, i, 0);
			// Fonts without a bitmap resource keep null entries, which hasFont and checkFont
			// detect.
			if (index < 0) {// not a bitmap font
				continue;
			}

			RM.load(index);

			byte[] fontData = RM.getBytes(index);
			mFontData[i] = fontData;
			// The first byte selects the glyph record layout: 8-byte extended records with 16-bit
			// source coordinates, or 6-byte records with 8-bit ones.
			mFontIsExtended[i] = fontData[0] == 'A'; // 'A' marks the extended glyph format
			mImages[i] = RM.getValue(resource, i, 1);

			// The character count is read from header byte 8, the same position as
			// HEADER_NUMCHARS.
			int numChars = RM.getShortFromBytes(fontData, 8);

			mNumCharacterPerFont[i] = (short) numChars;

			// now set the offsets for this font
			mCharOffsets[i] = new short[numChars];
			for (int k = 0; k < numChars; k++) {
				// The offset table follows the code table: entry k is at 12 + 2*numChars + 2*k.
				// The stored value is relative to the end of both tables, 12 + 4*numChars. With 10
				// chars and a stored value of 7, the character data starts at byte 12 + 40 + 7 =
				// 59.
				mCharOffsets[i][k] = (short) (RM.getShortFromBytes(fontData, HEADER_CHARS_START + 2 * numChars + 2 * k) + HEADER_CHARS_START + 4 * numChars);
			}

		}

	}
}
