/*
 * Serves the active language's strings by numeric id, measures them and wraps them into lines for
 * drawing. setLocale loads the string table from the resource paired with the chosen locale and
 * copies ids 0-15 aside as templates. prepareVarText fills those templates with %1-style arguments
 * and writes the result back, so t returns the formatted text. Ids at or past the table length
 * live in a runtime hashtable fed by createRuntimeString or createShortenedString. Widths come
 * from platform fonts or BitmapFont as set by setFontDefinition, and breakLine keeps its line
 * tables in an eight-slot ring cache. All state is static, and t returns null until a table is
 * loaded.
 */
package localization;

import core.RM;
import core.graphics.BitmapFont;
import core.math.FM;
import core.util.HashtableFast;

import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class Text implements LocalizationFeatures, Strings {
    /**
     * Column meaning of each three-int sCachedStringInfosData row: text id, font, max width; the
     * cache code uses the literals 0, 1 and 2 for these columns.
     */
    private static final int CACHED_STRING_INFO_FONT = 1;
    private static final int CACHED_STRING_INFO_ID = 0;
    private static final int CACHED_STRING_INFO_STRIDE = 3;
    private static final int CACHED_STRING_INFO_WIDTH = 2;
    /**
     * Chars 0x7c and 0x5f count as word characters in nextBreak, so no break opens at them.
     * breakLine trims them, together with spaces and newlines, off each line's end.
     */
    private static final char SPECIAL_BREAK_POSITION = 0x7c;
    private static final char SPECIAL_SPACE_NO_BREAK = 0x5f;
    private static int[] fontColors;
    private static Font[] nativeFonts = null;
    /**
     * Next slot the string-info ring cache will overwrite, cycling from 0 to 7.
     */
    private static int sCachedStringInfoIndex;
    private static short[][] sCachedStringInfos;
    private static int[][] sCachedStringInfosData;
    private static String[] sCachedStringInfosStrings;
    /**
     * Index into sLocales of the loaded table, -1 until setLocale runs; setLocale reloads only
     * when this changes.
     */
    public static int sLanguageIndex;
    private static String[] sLocales;
    private static int[] sLocaleDataIds;
    /**
     * Counter added to the table length to form runtime ids; only globalStaticReset sets it back,
     * so freed ids are not handed out again before that.
     */
    private static int sRTStringHandle;
    private static HashtableFast sRTStrings;
    /**
     * Scratch list of {start, length} pairs that breakLine fills and then empties on each uncached
     * call.
     */
    private static final Vector sBrokenLines;
    private static String[] sStrings;
    /**
     * Unformatted copies of strings 0-15; prepareVarText always formats from here, so repeated
     * calls never see earlier substitutions.
     */
    private static String[] varStrings;

    static {
        // Each sLocales entry is paired by position with the resource id in sLocaleDataIds that
        // setLocale loads; globalStaticReset repeats this setup.
        Text.sLanguageIndex = -1;
        Text.sLocales = new String[5];
        Text.sLocaleDataIds = new int[5];
        Text.sLocales[0] = Text.getStringFromInt(17742).toLowerCase();
        Text.sLocaleDataIds[0] = 867;
        Text.sLocales[1] = Text.getStringFromInt(18002).toLowerCase();
        Text.sLocaleDataIds[1] = 866;
        Text.sLocales[2] = Text.getStringFromInt(18772).toLowerCase();
        Text.sLocaleDataIds[2] = 870;
        Text.sLocales[3] = Text.getStringFromInt(17477).toLowerCase();
        Text.sLocaleDataIds[3] = 869;
        Text.sLocales[4] = Text.getStringFromInt(17747).toLowerCase();
        Text.sLocaleDataIds[4] = 868;
        Text.sRTStrings = new HashtableFast(37);
        sBrokenLines = new Vector(20);
    }

    public Text() {
        super();
    }

    /**
     * Returns null when the text fits maxWidth on one line and holds no newline. Otherwise it
     * returns a table of the line count followed by {start, length} for each line, built from
     * repeated nextBreak calls and cached by id, font, width and string.
     */
    public static short[] breakLine(int textId, int font, int maxWidth) {
        String text = Text.t(textId);
        short[] info = null;
        if(Text.getStringWidth(textId, font) <= maxWidth && text.indexOf(10) < 0) {
            return info;
        }

        Text.stringInfoCacheInit();
        info = Text.stringInfoCacheLookup(textId, font, maxWidth);
        if(info == null) {
            int start = 0;
            while(start >= 0) {
                int next = Text.nextBreak(start, text, font, maxWidth);
                // -1 means the end of the text was reached or not even one char fits maxWidth;
                // either way no further lines are added.
                if(next < 0) {
                    break;
                }

                if(next - start > 0) {
                    // trailing separators do not belong to the line
                    int end = next;
                    while(end > 0) {
                        --end;
                        char c = text.charAt(end);
                        if(c != 32 && c != 10 && c != 0x7c && c != 0x5f) {
                            break;
                        }
                    }

                    // Example: for ab cd where only ab fits, nextBreak returns 3, the scan back
                    // skips the space to end 1 and stores {0, 2}; the next call returns 5 and
                    // stores {3, 2}, giving {2, 0, 2, 3, 2}.
                    int lineLength = end - start + 1;
                    Text.sBrokenLines.addElement(new int[]{start, lineLength});
                    start = next;
                }
                else {
                    // A break no later than start adds no line; scanning resumes one char after
                    // it.
                    start = next + 1;
                    continue;
                }
            }

            info = Text.createStringInfo(textId, font, Text.sBrokenLines.size(), 2);
            Enumeration lines = Text.sBrokenLines.elements();
            int index = 0 + 1;
            while(lines.hasMoreElements()) {
                int[] line = (int[])lines.nextElement();
                info[index + 0] = ((short)line[0]);
                info[index + 1] = ((short)line[1]);
                index += 2;
            }

            Text.sBrokenLines.removeAllElements();
            Text.stringInfoCacheStore(textId, font, maxWidth, info);
        }

        return info;
    }

    /**
     * Ids continue after the static table: with 500 table strings the first call returns 500 and
     * the next returns 501. t, setString and the free methods reach these ids through sRTStrings.
     */
    public static final int createRuntimeString(String text) {
        int id = Text.sStrings.length + Text.sRTStringHandle++;
        Text.sRTStrings.put(id, text);
        return id;
    }

    /**
     * When the text is too wide, returns a new runtime id holding the longest prefix that leaves
     * room for string 17, followed by string 17 itself. Otherwise it returns the same id, which
     * freeShortenedString then ignores.
     */
    public static final int createShortenedString(int textId, int maxWidth, int font) {
        if(Text.getStringWidth(textId, font) > maxWidth) {
            int available = maxWidth - Text.getStringWidth(17, font);
            String text = Text.t(textId);
            int length = text.length();
            // Steps back one char at a time, measuring each prefix, until it fits the width left
            // after string 17.
            while(--length >= 0 && Text.getSubstringWidthRaw(textId, 0, length, font) > available) {
            }

            textId = Text.createRuntimeString(text.substring(0, length) + Text.t(17));
        }

        return textId;
    }

    private static final short[] createStringInfo(int textId, int font, int count, int stride) {
        short[] info = new short[count * stride + 1];
        info[0] = ((short)count);
        return info;
    }

    /**
     * Packs chars eight bits apiece with the first char highest, so ab gives 97 << 8 | 98 = 24930.
     * getStringFromInt reverses this for up to four chars below 256, and null or empty text gives
     * 0.
     */
    public static final int encodeStringToInt(String text) {
        int result;
        if(text == null) {
            result = 0;
        }
        else {
            int length = text.length();
            result = 0;
            int i = 0;
            while(i < length) {
                result = (result << 8 | text.charAt(i));
                ++i;
            }
        }

        return result;
    }

    public static final String formatAsDistance(int distance) {
        int whole = distance / 1024;
        // distance has 10 fraction bits: 2560 gives whole 2 and tenths (512 * 1000 >> 10) / 100 =
        // 5, which fill %1 and %2 of template id 10.
        int tenths = ((distance & 1023) * 1000 >> 10) / 100;
        Text.prepareVarText(10, String.valueOf(whole), String.valueOf(tenths));
        return Text.t(10);
    }

    public static final String formatAsPercentage(int percentage) {
        Text.prepareVarText(11, String.valueOf(percentage));
        return Text.t(11);
    }

    public static final String formatAsTime(int time) {
        int minute = FM.getMinute(time);
        int second = FM.getSecond(time);
        int hundrets = FM.getHundrets(time);
        String[] parts = new String[3];
        // Each field is padded to two digits, so 5 becomes 05; the fields fill %1 to %3 of
        // template id 13.
        String part = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        parts[0] = part;
        part = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
        parts[1] = part;
        part = hundrets < 10 ? "0" + String.valueOf(hundrets) : String.valueOf(hundrets);
        parts[2] = part;
        Text.prepareVarText(13, parts);
        return Text.t(13);
    }

    public static final String formatAsXoutofY(int x, int y) {
        Text.prepareVarText(12, String.valueOf(x), String.valueOf(y));
        return Text.t(12);
    }

    /**
     * Replaces each %N, where N is a digit 1-9, with args[N-1] in place and returns how many were
     * replaced. %0, indices past args and a trailing % stay as they are, and a null arg just
     * removes its placeholder. Example: %1 of %2 with 3, 5 becomes 3 of 5 and returns 2.
     */
    public static final int formatString(StringBuffer buffer, String[] args) {
        int replaced = 0;
        int argCount = args.length;
        int i = 0;
        while(i < buffer.length() - 1) {
            if(buffer.charAt(i) == 37) {
                if(Character.isDigit(buffer.charAt(i + 1))) {
                    int argIndex = buffer.charAt(i + 1) - 48 - 1;
                    if(argIndex >= 0 && argIndex < argCount) {
                        buffer.deleteCharAt(i);
                        buffer.deleteCharAt(i);
                        if(args[argIndex] != null) {
                            buffer.insert(i, args[argIndex]);
                        }

                        ++replaced;
                    }
                }
            }

            ++i;
        }

        return replaced;
    }

    /**
     * Ids below the table length belong to the static table and are left alone; other ids are
     * dropped from sRTStrings.
     */
    public static final void freeRuntimeString(int id) {
        if(id >= Text.sStrings.length) {
            Text.sRTStrings.remove(id);
        }

        return;
    }

    public static final void freeShortenedString(int id) {
        if(id >= Text.sStrings.length) {
            Text.sRTStrings.remove(id);
        }

        return;
    }

    public static final int getCharWidth(char c, int font) {
        // getNativeFont decides the route: a non-null platform font does the measuring, and only a
        // null one falls back to BitmapFont with the same font index.
        int width = Text.getNativeFont(font) == null ? BitmapFont.getCharWidth(font, c) : Text.getNativeFont(font).charWidth(c);
        return width;
    }

    public static final int getCharsWidth(char[] chars, int offset, int length, int font) {
        return Text.getNativeFont(font) == null ? BitmapFont.getCharsWidth(font, chars, offset, length) : Text.getNativeFont(font).charsWidth(chars, offset, length);
    }

    public static final int getFontBaseLine(int font) {
        return Text.getNativeFont(font) == null ? BitmapFont.getBaseLinePosition(font) : Text.getNativeFont(font).getBaselinePosition();
    }

    /**
     * -1 means the default font and has no stored color; other indices read column 5 of their font
     * definition row.
     */
    public static final int getFontColor(int font) {
        return font != -1 ? Text.fontColors[font] : -1;
    }

    public static final int getFontHeight(int font) {
        return Text.getNativeFont(font) == null ? BitmapFont.getHeight(font) : Text.getNativeFont(font).getHeight();
    }

    public static final String[] getLocales() {
        return Text.sLocales;
    }

    public static final Font getNativeFont(int font) {
        // Font -1, or no loaded definitions, yields the platform default font. Otherwise the entry
        // is null for rows that had a bitmap resource, which sends measuring to BitmapFont and
        // makes isNativeFont false.
        return font == -1 || Text.nativeFonts == null ? Font.getDefaultFont() : Text.nativeFonts[font];
    }

    public static final int getNumStrings() {
        return Text.sStrings == null ? 0 : Text.sStrings.length;
    }

    public static final String getRawString(int textId) {
        // Negative ids keep only their low 8 bits, as in t and isVarText, so -254 maps to 2.
        if(textId < 0) {
            textId &= 0xFF;
        }

        // Ids below 16 give the unformatted template rather than the filled-in text that t
        // returns; runtime ids are not looked up here.
        return textId < 16 ? Text.varStrings[textId] : Text.sStrings[textId];
    }

    public static final String getStringFromInt(int value) {
        String result;
        if(value == 0) {
            result = null;
        }
        else {
            // Splits value into four big-endian bytes and drops leading zero bytes: 24930 gives
            // bytes 0, 0, 97, 98 and the text ab. The zero check above guarantees a non-zero byte,
            // so the skip loop stays inside the array.
            byte[] bytes = new byte[4];
            bytes[0] = ((byte)((value & 0xFF000000) >> 24));
            bytes[1] = ((byte)((value & 0xFF0000) >> 16));
            bytes[2] = ((byte)((value & 0xFF00) >> 8));
            bytes[3] = ((byte)(value & 0xFF));
            int start;
            for(start = 0; bytes[start] == 0; ++start) {
            }

            result = new String(bytes, start, 4 - start);
        }

        return result;
    }

    public static int getStringWidth(int textId, int font) {
        String text = Text.t(textId);
        return Text.getNativeFont(font) == null ? BitmapFont.getStringWidth(font, text) : Text.getNativeFont(font).stringWidth(text);
    }

    public static final int getSubstringWidth(int textId, int offset, int font) {
        return Text.getSubstringWidth(Text.t(textId), offset, font);
    }

    public static final int getSubstringWidth(int textId, int offset, int length, int font) {
        return Text.getSubstringWidth(Text.t(textId), offset, length, font);
    }

    private static final int getSubstringWidth(String text, int offset, int font) {
        return Text.getNativeFont(font) == null ? BitmapFont.getSubstringWidth(font, text, offset, text.length() - offset) : Text.getNativeFont(font).substringWidth(text, offset, text.length() - offset);
    }

    private static final int getSubstringWidth(String text, int offset, int length, int font) {
        return Text.getNativeFont(font) == null ? BitmapFont.getSubstringWidth(font, text, offset, length) : Text.getNativeFont(font).substringWidth(text, offset, length);
    }

    private static final int getSubstringWidthRaw(int textId, int offset, int length, int font) {
        return Text.getSubstringWidth(Text.t(textId), offset, length, font);
    }

    /**
     * Single-line text, passed as null info, is one font height; otherwise the height is
     * multiplied by the info[0] lines.
     */
    public static final int getTextHeight(int textId, short[] info, int font) {
        int height = Text.getFontHeight(font);
        if(info != null) {
            height *= info[0];
        }

        return height;
    }

    public static final int getTextWidth(int textId, short[] info, int font) {
        int maxWidth;
        if(info != null) {
            int lineCount = info[0];
            // Starts at Integer.MIN_VALUE, so a table with no line of positive length returns that
            // value; zero-length lines are skipped.
            maxWidth = -2147483648;
            int index = 1;
            int line = 0;
            while(line < lineCount) {
                int offset = info[index + 0];
                int length = info[index + 1];
                if(length > 0) {
                    int width = Text.getSubstringWidth(textId, offset, length, font);
                    if(width > maxWidth) {
                        maxWidth = width;
                    }
                }

                index += 2;
                ++line;
            }
        }
        else {
            maxWidth = Text.getStringWidth(textId, font);
        }

        return maxWidth;
    }

    /**
     * Returns all state to its static-initializer values and also drops fonts, colors and the
     * string-info cache. Runtime ids restart after the table length, and sBrokenLines is left as
     * it is.
     */
    public static void globalStaticReset() {
        Text.sLocales = null;
        Text.sLocaleDataIds = null;
        Text.sLanguageIndex = -1;
        Text.sStrings = null;
        Text.varStrings = null;
        Text.nativeFonts = null;
        Text.fontColors = null;
        Text.sRTStringHandle = 0;
        Text.sRTStrings = null;
        Text.sLocales = new String[5];
        Text.sLocaleDataIds = new int[5];
        Text.sLocales[0] = Text.getStringFromInt(17742).toLowerCase();
        Text.sLocaleDataIds[0] = 867;
        Text.sLocales[1] = Text.getStringFromInt(18002).toLowerCase();
        Text.sLocaleDataIds[1] = 866;
        Text.sLocales[2] = Text.getStringFromInt(18772).toLowerCase();
        Text.sLocaleDataIds[2] = 870;
        Text.sLocales[3] = Text.getStringFromInt(17477).toLowerCase();
        Text.sLocaleDataIds[3] = 869;
        Text.sLocales[4] = Text.getStringFromInt(17747).toLowerCase();
        Text.sLocaleDataIds[4] = 868;
        Text.sRTStrings = new HashtableFast(37);
        Text.sCachedStringInfos = null;
        Text.sCachedStringInfosData = null;
        Text.sCachedStringInfosStrings = null;
        Text.sCachedStringInfoIndex = 0;
    }

    public static final boolean isNativeFont(int font) {
        return Text.getNativeFont(font) != null;
    }

    public static final boolean isVarText(int textId) {
        // -1 returns false; other negative ids are masked to 8 bits as in t, and only 0-15 count
        // as template ids.
        if(textId == -1) {
            return false;
        }

        if(textId < 0) {
            textId &= 0xFF;
        }

        return textId < 16;
    }

    /**
     * Scans every row of resource mappingId in the column order ITextMapping defines. Each row
     * whose event and param both match copies the current text of its source id into its target id
     * through setString, with rows applied in table order.
     */
    public static final void mapText(int event, int param, int mappingId) {
        int rowCount = RM.getHeight(mappingId);
        int row = 0;
        while(true) {
            if(row >= rowCount) {
                break;
            }

            if(RM.getValue(mappingId, row, 0) == event) {
                if(RM.getValue(mappingId, row, 1) == param) {
                    int source = RM.getValue(mappingId, row, 2);
                    Text.setString(RM.getValue(mappingId, row, 3), Text.t(source));
                }
            }

            ++row;
        }

        return;
    }

    private static final int nextBreak(int start, String text, int font, int maxWidth) {
        int length = text.length();
        // Returns where the line beginning at start ends: one past a separator when whole words
        // fit, the exact cut index when a word had to be split, or the text length at the end. It
        // returns -1 when start is past the text or no char fits.
        if(start < length) {
            int forcedBreak = 0;
            int pos = start;
            int lastFit = start;
            while(true) {
                // advance to the end of the next word
                if(pos < length) {
                    char c = text.charAt(pos);
                    // Any char above 32 is part of the word; the scan stops at spaces, newlines
                    // and other control chars.
                    if(c > 32 || c == 0x5f) {
                        ++pos;
                        continue;
                    }

                    if(pos < length - 1) {
                        char following = text.charAt(pos + 1);
                        // A separator followed by !, ?, :, . or char 0xBB is stepped over together
                        // with that char, so the space before such a mark never becomes a break.
                        if(following == 33 || following == 63 || following == 58 || following == 0xBB || following == 46) {
                            pos += 2;
                            continue;
                        }

                        // A separator right after char 0xAB is also skipped, keeping that char
                        // attached to the following word.
                        if(pos > 0 && text.charAt(pos - 1) == 0xAB) {
                            ++pos;
                            continue;
                        }
                    }
                }

                int width = Text.getSubstringWidth(text, start, pos - start, font);
                // Only when nothing has fit yet on this line does an over-wide word get cut inside
                // itself.
                if(lastFit == start && width > maxWidth) {
                    // a single word is too wide, break it inside
                    while(Text.getSubstringWidth(text, start, pos - start, font) > maxWidth) {
                        --pos;
                        char c = text.charAt(pos);
                        // If the char now first on the next line is ., , or char 12290, the cut
                        // moves one more char back so that char does not start the next line
                        // alone.
                        if(c == 46 || c == 44 || c == 12290) {
                            --pos;
                        }

                        // Cutting back to start means not one char fits maxWidth, which is
                        // reported as -1.
                        if(pos <= start) {
                            return -1;
                        }

                        forcedBreak = 1;
                    }
                }
                else {
                    // lastFit records the end of the longest prefix that fit; while the text fits
                    // and no newline is hit, the scan moves past the separator to the next word.
                    if(width <= maxWidth) {
                        lastFit = pos;
                    }

                    if(width <= maxWidth && pos < length) {
                        if(text.charAt(pos) != 10) {
                            ++pos;
                            continue;
                        }

                        // A newline ends the line here even when more would fit, which is why
                        // breakLine also wraps short text that contains one.
                        pos = lastFit;
                    }
                    else {
                        pos = lastFit;
                    }
                }

                // Unforced breaks return one past the separator at lastFit, skipping it, unless
                // that is the text end; a forced cut returns the cut index itself because no
                // separator lies there.
                return forcedBreak != 0 ? pos : pos >= length ? pos : pos + 1;
            }
        }

        return -1;
    }

    public static final void prepareVarText(int varId, int textId) {
        Text.prepareVarText(varId, Text.t(textId));
    }

    public static final void prepareVarText(int varId, int textId1, int textId2) {
        String[] args = new String[2];
        args[0] = Text.t(textId1);
        args[1] = Text.t(textId2);
        Text.prepareVarText(varId, args);
    }

    public static final void prepareVarText(int varId, String arg) {
        Text.prepareVarText(varId, new String[]{arg});
    }

    public static final void prepareVarText(int varId, String arg1, String arg2) {
        Text.prepareVarText(varId, new String[]{arg1, arg2});
    }

    public static final void prepareVarText(int varId, String[] args) {
        // varId indexes the templates, so it must be 0-15; the formatted result goes into sStrings
        // through setString and leaves varStrings untouched.
        StringBuffer buffer = new StringBuffer(Text.varStrings[varId]);
        Text.formatString(buffer, args);
        Text.setString(varId, buffer.toString());
    }

    public static final void setFontDefinition(int fontDefinitionId) {
        int offset = 0;
        // Each font takes six ints in the definition resource, so font 2 starts at offset 12; a
        // column 0 below zero selects a platform font, and column 5 is the color.
        int[] definitions = RM.getInts(fontDefinitionId);
        int fontCount = RM.getHeight(fontDefinitionId);
        Text.nativeFonts = new Font[fontCount];
        Text.fontColors = new int[fontCount];
        int i = 0;
        while(i < fontCount) {
            // Rows without a bitmap resource are drawn with the platform font of their face, style
            // and size.
            if(definitions[offset] < 0) {
                Text.nativeFonts[i] = Font.getFont(definitions[offset + 2], definitions[offset + 4], definitions[offset + 3]);
            }
            Text.fontColors[i] = definitions[offset + 5];
            offset += 6;
            ++i;
        }

        BitmapFont.init(fontDefinitionId);
        return;
    }

    public static void setLocale(int languageIndex) {
        // The same index as the one already loaded means nothing is reread. Otherwise both tables
        // are dropped and the resource paired with languageIndex in sLocaleDataIds is parsed.
        if(languageIndex != Text.sLanguageIndex) {
            Text.sStrings = null;
            Text.varStrings = null;
            Text.sLanguageIndex = languageIndex;
            int dataId = Text.sLocaleDataIds[Text.sLanguageIndex];
            DataInputStream stream = null;
            try {
                RM.load(dataId);
                stream = RM.getDataInput(RM.getBytes(dataId));
                RM.unload(dataId);
                // Resource format: a short count, then that many strings in the modified UTF-8
                // form that readUTF reads.
                int count = stream.readShort();
                Text.sStrings = new String[count];
                int i = 0;
                while(i < count) {
                    Text.sStrings[i] = stream.readUTF();
                    ++i;
                }
            }
            catch(Exception e) {
            }
            finally {
                RM.closeInputStream(stream);
            }

            Text.varStrings = new String[16];
            // The table must hold at least 16 strings; ids 0-15 are copied as templates for
            // prepareVarText.
            System.arraycopy(Text.sStrings, 0, Text.varStrings, 0, 16);
        }

        return;
    }

    public static final void setString(int id, int textId) {
        Text.setString(id, Text.t(textId));
    }

    public static final void setString(int id, String text) {
        // Ids past the static table replace their runtime entry; lower ids, templates included,
        // overwrite their table slot, which t reads from then on.
        if(id >= Text.sStrings.length) {
            Text.sRTStrings.remove(id);
            Text.sRTStrings.put(id, text);
        }
        else {
            Text.sStrings[id] = text;
        }

        return;
    }

    private static void stringInfoCacheInit() {
        if(Text.sCachedStringInfos == null) {
            Text.sCachedStringInfos = new short[8][];
            // Eight slots, each with a three-int row of text id, font and max width;
            // Array.newInstance builds the same int[8][3] that a new expression would.
            Text.sCachedStringInfosData = (((int[][])(Array.newInstance(Integer.TYPE, new int[]{8, 3}))));
            Text.sCachedStringInfosStrings = new String[8];
        }

        return;
    }

    private static short[] stringInfoCacheLookup(int textId, int font, int maxWidth) {
        short[] info;
        for(int i = 0; i < 8; ++i) {
            info = Text.sCachedStringInfos[i];
            // A hit also needs the stored String to be the same object that t returns now, so
            // after setString or setLocale replaces a text, its old line table is no longer found.
            if(info != null && textId == Text.sCachedStringInfosData[i][0] && font == Text.sCachedStringInfosData[i][1]
                    && maxWidth == Text.sCachedStringInfosData[i][2] && Text.t(textId) == Text.sCachedStringInfosStrings[i]) {
                return info;
            }
        }

        info = null;
        return info;
    }

    private static void stringInfoCacheStore(int textId, int font, int maxWidth, short[] info) {
        Text.sCachedStringInfosData[Text.sCachedStringInfoIndex][0] = textId;
        Text.sCachedStringInfosData[Text.sCachedStringInfoIndex][1] = font;
        Text.sCachedStringInfosData[Text.sCachedStringInfoIndex][2] = maxWidth;
        Text.sCachedStringInfos[Text.sCachedStringInfoIndex] = info;
        Text.sCachedStringInfosStrings[Text.sCachedStringInfoIndex] = Text.t(textId);
        ++Text.sCachedStringInfoIndex;
        // Slots fill round-robin: the ninth store goes back to slot 0, replacing the oldest entry.
        if(Text.sCachedStringInfoIndex >= 8) {
            Text.sCachedStringInfoIndex = 0;
        }

        return;
    }

    public static final String t(int textId) {
        String text;
        if(Text.sStrings == null) {
            text = null;
        }
        else if(textId == -1) {
            text = null;
        }
        else {
            // Negative ids keep their low 8 bits; ids at or past the table length are looked up in
            // sRTStrings instead of the table.
            if(textId < 0) {
                textId &= 0xFF;
            }

            text = textId >= Text.sStrings.length ? (String) Text.sRTStrings.get(textId) : Text.sStrings[textId];
        }

        return text;
    }
}
