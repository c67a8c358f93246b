/*
 * Keeps every resource in four parallel static arrays indexed by resource id: a type word with
 * flag bits, a width, a height and the loaded object. It fills them from resource files in three
 * ways: a step-by-step pack loader, on-demand subpacks, or one file per id. Typed tables are read
 * back through getValue and the lookup helpers, and get() first resolves the deferred-load flags.
 * A second part mirrors named record stores as in-memory byte arrays, with two bitmasks tracking
 * which stores are loaded and which are dirty, so saves write only what changed. The rest are
 * stateless helpers for byte packing, bitfields, fills, endianness, LZ-style decompression and a
 * small typed serializer that shares the resource header format. All state is static, so
 * initialize or load must run before the resource accessors, and initRMS must run before any store
 * call.
 */
package core;

import core.math.FM;
import core.util.HashtableFast;

import debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RM {
    /**
     * Closes the stream when it is not null and swallows any exception, so finally blocks can call
     * it without a nested try.
     */
    public static final void closeInputStream(InputStream is) {
        try {
            if (null != is) {
                is.close();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Output counterpart of closeInputStream: a null stream is skipped and close errors are
     * ignored.
     */
    public static final void closeOutputStream(OutputStream os) {
        try {
            if (null != os) {
                os.close();
            }
        } catch (Exception e) {
        }

    }

    /**
     * A store counts as dirty only if its bit is set in both rmsDirty and rmsLoaded; for store 3
     * the mask is 8. A store marked dirty but never loaded or set is therefore not written. Int
     * shifts use only the low five bits, so store 35 shares the bit of store 3.
     */
    public static final boolean isDirty(int store) {
        return (rmsDirty & rmsLoaded & (1 << store)) != 0;
    }

    /**
     * Sets only the dirty bit; saveStore still needs the loaded bit from setRMS or getRMS before
     * it writes anything.
     */
    public static final void setStoreDirty(int store) {
        rmsDirty |= 1 << store;
    }

    /**
     * A negative id or a purged table gives false instead of throwing; otherwise true whenever the
     * slot holds any object.
     */
    public static final boolean isLoaded(int img) {
        return (img >= 0) && (resourceData != null) && (resourceData[img] != null) ? true : false;
    }

    /**
     * Tests bit 15 of the type word, the flag that makes get() read the data from its own file on
     * first use.
     */
    public static final boolean isExternal(int img) {
        return (img >= 0) && (resTypes != null)
                && ((resTypes[img] & RES_FLAG_EXTERNAL) != 0 ? true : false);
    }

    /**
     * Ids from 1121 upward are the ones addResource hands out.
     */
    public static final boolean isDynamicResource(int img) {
        return img >= 1121 ? true : false;
    }

    /**
     * Unlike isLoaded, it also requires the type word to carry neither the external nor the
     * subpacked flag. It has no guard for a negative id or for arrays cleared by purgeAll.
     */
    public static final boolean isAvailable(int img) {
        return (resourceData[img] != null)
                && ((resTypes[img] & RES_FLAG_EXTERNAL) == 0)
                && ((resTypes[img] & RES_FLAG_SUBPACKED) == 0);
    }

    protected static final void checkResID(int img, int type) {
    }

    /**
     * Records which resource holds the sprite records and caches its shorts at once, so the
     * getSprite accessors index sSpriteCache directly.
     */
    public static final void initSprites(int resid) {
        sDataSprites = resid;
        updateSpriteCache();
    }

    /**
     * A negative id, the default after globalStaticReset, leaves the current cache untouched.
     */
    private static final void updateSpriteCache() {
        if (sDataSprites >= 0) {
            sSpriteCache = getShorts(sDataSprites);
        }
    }

    /**
     * Scans table src for the first row whose column a equals key and returns column b of that
     * row. With rows {5,20} and {7,30}, a=0, key=7 and b=1, it returns 30. A negative table id or
     * no match gives -1, which cannot be told apart from a stored -1.
     */
    public static final int getLinkedValue(int src, int a, int key, int b) {
        if (src >= 0) {
            final int len = getHeight(src);

            for (int i = 0; i < len; ++i) {
                if (key == getValue(src, i, a)) {
                    return getValue(src, i, b);
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first row whose column a equals key, or -1. Short and int tables
     * are scanned straight in their arrays to avoid getValue's per-call dispatch. Byte and
     * unsigned types go through getValue, so unsigned shorts compare as 0..65535.
     */
    public static final int getLink(int tab, int a, int key) {
        int i, ret, len;
        len = getHeight(tab);

        switch (getType(tab)) {
            case RES_TYPE_SHORTS: {
                final short[] data = getShorts(tab);
                final int width = getWidth(tab);

                for (ret = -1, i = 0; i < len; ++i) {
                    // Column a of row i sits at a + i*width; with width 3 and a=1, row 2 is
                    // element 7.
                    if (key == data[a + (i * width)]) {
                        ret = i;
                        break;
                    }
                }
            }
            break;

            case RES_TYPE_INTS: {
                final int[] data = getInts(tab);
                final int width = getWidth(tab);

                for (ret = -1, i = 0; i < len; ++i) {
                    if (key == data[a + (i * width)]) {
                        ret = i;
                        break;
                    }
                }
            }
            break;

            default:
                for (ret = -1, i = 0; i < len; ++i) {
                    if (key == getValue(tab, i, a)) {
                        ret = i;
                        break;
                    }
                }
        }

        return ret;
    }

    /**
     * Like getLink, but a row matches only if column a equals key and column b equals key2; every
     * read goes through getValue.
     */
    public static final int getLink2(int tab, int a, int key, int b, int key2) {
        int i, ret, len;
        len = getHeight(tab);
        ret = -1;

        for (i = 0; i < len; ++i) {
            if (key == getValue(tab, i, a) && key2 == getValue(tab, i, b)) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    /**
     * Treats the table as a tree where column 1 of a row holds its first child row and column 2 of
     * each child holds the next sibling; a negative value ends the chain. For first child 4, row 4
     * sibling 9 and row 9 sibling -1, it counts 2.
     */
    public static final int getNumChildren(int tab, int root) {
        int last;
        last = getValue(tab, root, 1);

        if (last >= 0) {
            int n = 1;

            while ((last = getValue(tab, last, 2)) >= 0) {
                ++n;
            }
            return n;
        }
        return 0;
    }

    public static final String getResfileName(int resID) {
        return getResfileName(resID, DEFAULT_RESFILE_EXTENSION);
    }

    /**
     * Joins RESPATH, RESPREFIX, the id and the extension; id 42 with the default extension gives
     * /r42.bin.
     */
    public static final String getResfileName(int resID, String extension) {
        return RM.RESPATH
                + RM.RESPREFIX
                + resID
                + extension;
    }

    public static final String getResfileURL(int resID, String extension) {
        return (resTypes[resID] & RES_FLAG_EXTERNAL) != 0
                ? "file://" + RESPREFIX + resID + extension
                : null;
    }

    /**
     * Subpack files use prefix g, so subpack 12 maps to /g12.bin.
     */
    private static final String getSubPackfileName(int id) {
        return RM.RESPATH
                + RM.SUBPACKPREFIX
                + id
                + DEFAULT_RESFILE_EXTENSION;
    }

    /**
     * Chunk files are read in order by the step-by-step load(); chunk 0 maps to /c0.bin.
     */
    private static final String getChunkfileName(int id) {
        return RM.RESPATH
                + RM.CHUNKPREFIX
                + id
                + DEFAULT_RESFILE_EXTENSION;
    }

    /**
     * Takes the next id from 1121 upward and fills all four slot entries. dynResources only grows
     * here and is reset by purgeAll and globalStaticReset, so ids are not reused before then.
     */
    public static final int addResource(Object data, int type, int width, int height) {
        // dynamic resource ids start at 1121
        final int id = dynResources++ + 1121;

        resourceData[id] = data;
        resTypes[id] = (short) type;
        resWidths[id] = (short) width;
        resHeights[id] = (short) height;

        return id;
    }

    /**
     * Overwrites all four slot entries for an existing id. Type, width and height are cast to
     * short, so out-of-range values are silently truncated to 16 bits.
     */
    public static final void setResource(Object data, int img, int type, int width, int height) {
        resourceData[img] = data;
        resTypes[img] = (short) type;
        resWidths[img] = (short) width;
        resHeights[img] = (short) height;
    }

    /**
     * Stores the array as a plain RES_TYPE_BYTES table, dropping any flags the old type word
     * carried; the short and int overloads below do the same with their own types.
     */
    public static final void setData(byte[] data, int img, int width, int height) {
        resWidths[img] = (short) width;
        resHeights[img] = (short) height;

        resourceData[img] = data;
        resTypes[img] = RES_TYPE_BYTES;
    }

    public static final void setData(short[] data, int img, int width, int height) {
        resWidths[img] = (short) width;
        resHeights[img] = (short) height;

        resourceData[img] = data;
        resTypes[img] = RES_TYPE_SHORTS;
    }

    public static final void setData(int[] data, int img, int width, int height) {
        resWidths[img] = (short) width;
        resHeights[img] = (short) height;

        resourceData[img] = data;
        resTypes[img] = RES_TYPE_INTS;
    }

    /**
     * Encoded sprite handles keep the sprite index in the low 16 bits.
     */
    public static final int decodeSprite(int sprite) {
        return sprite & 0xFFFF;
    }

    /**
     * The frame sits in bits 16 to 30; bit 31 is the marker that encodeSprite sets.
     */
    public static final int decodeSpriteFrame(int sprite) {
        return (sprite >> 16) & 0x7FFF;
    }

    /**
     * Bit 31 makes every encoded handle negative, and getImgSprWidth uses that to tell sprites (id
     * < -1) from resource ids. Sprite 5, frame 2 gives 0x80020005. Sprite 0xFFFF with frame 0x7FFF
     * encodes to -1 and is not treated as a sprite.
     */
    public static final int encodeSprite(int sprite, int frame) {
        return 0x80000000 | (frame & 0x7FFF) << 16 | (sprite & 0xffff);
    }

    /**
     * The two header shorts hold a length in one of two forms. If the top bit of sw is set, its
     * other 15 bits are the high half and sh the low half of a 31-bit count, as writeHeader(type,
     * len) emits; otherwise the count is sw*sh unsigned. sw=0x8001, sh=0x0010 gives 65552, while
     * sw=3, sh=4 gives 12.
     */
    public static final int decodeHeaderLength(short sw, short sh) {
        return (sw & 0x8000) != 0 ? (sw & 0x7FFF) << 16 | (0xFFFF & sh) : (sw & 0xFFFF)
                * (sh & 0xFFFF);
    }

    /**
     * Resolves an id to its object. handlePackedID may first load the whole subpack that holds it.
     * An empty slot with the external flag is then filled from its own file. Any other empty slot
     * returns null, and a loaded object stays until unload, unloadPack or purgeAll clears it.
     */
    protected static final Object get(int img) {
        handlePackedID(img);
        Object o = resourceData[img];

        if (o == null) {
            if ((resTypes[img] & RES_FLAG_EXTERNAL) != 0) {
                load(getResfileName(img), img);
                o = resourceData[img];
            }
        }

        return o;
    }

    /**
     * Each typed getter runs handlePackedID before get(), which runs it again. The cast throws
     * ClassCastException if the slot holds another kind of object.
     */
    public static final byte[] getBytes(int img) {
        handlePackedID(img);
        return (byte[]) get(img);
    }

    /**
     * Returns the same byte array as getBytes; the unsigned reading happens in getValue or
     * getUnsigned, not here.
     */
    public static final byte[] getUBytes(int img) {
        handlePackedID(img);
        return (byte[]) get(img);
    }

    public static final byte[] getBytes(int img, int atType) {
        handlePackedID(img);
        return (byte[]) get(img);
    }

    /**
     * The texture array starts with the header laid out by the OGL_TEXTURE_HEADER offsets. Its
     * width and height shorts at bytes 0 and 2 were copied into the slot at load time.
     */
    public static final byte[] getOGLTexture(int img) {
        handlePackedID(img);
        return (byte[]) get(img);
    }

    public static final Image getImage(int img) {
        handlePackedID(img);
        return (Image) get(img);
    }

    /**
     * Paletted images are stored as a two-element Object array, with the palette at index 0 and
     * the pixel bytes at index 1.
     */
    public static final int[] getPaletteInt(int img) {
        handlePackedID(img);
        return (int[]) ((Object[]) get(img))[0];
    }

    public static final short[] getPaletteShort(int img) {
        handlePackedID(img);
        return (short[]) ((Object[]) get(img))[0];
    }

    /**
     * Index 1 of the paletted pair holds the pixel bytes.
     */
    public static final byte[] getPixels(int img) {
        handlePackedID(img);
        return (byte[]) ((Object[]) get(img))[1];
    }

    public static final Image getTileset(int id) {
        return null;
    }

    /**
     * Creates a blank mutable image of the given size through the platform.
     */
    public static final Image createImage(int width, int height) {
        return Image.createImage(width, height);
    }

    private static final Image createImage(byte[] data, int img) {
        return Image.createImage(data, 0, data.length);
    }

    public static final short[] getShorts(int img) {
        handlePackedID(img);
        return (short[]) get(img);
    }

    public static final short[] getUShorts(int img) {
        handlePackedID(img);
        return (short[]) get(img);
    }

    public static final int[] getInts(int img) {
        handlePackedID(img);
        return (int[]) get(img);
    }

    /**
     * Returns the stored int[] itself when the type is ints or plain, so writes to it change the
     * resource. Otherwise each element goes through getValue, with sign-extension or unsigned
     * masking, into buffer if it is long enough, or else into a new array. A 6-element short table
     * with a 4-int buffer allocates a new int[6]. The result may be longer than the data, so use
     * getLength for the count.
     */
    public static final int[] getIntsForced(int img, int[] buffer) {
        handlePackedID(img);
        final int type = getType(img);

        if ((type == RES_TYPE_INTS || type == RES_TYPE_PLAIN)) {
            return (int[]) get(img);
        } else {
            final int l = getLength(img);
            final int[] ints = ((buffer == null) || (buffer.length < l)) ? new int[l] : buffer;

            for (int i = 0; i < l; ++i) {
                ints[i] = getValue(img, i);
            }

            return ints;
        }
    }

    /**
     * Widths and heights are stored as shorts and read unsigned, so values up to 65535 come back
     * intact. For a long-length header this returns the raw high half, with bit 15 set, rather
     * than a column count.
     */
    public static final int getWidth(int img) {
        handlePackedID(img);
        return resWidths[img] & 0xFFFF;
    }

    public static final int getHeight(int img) {
        handlePackedID(img);
        return resHeights[img] & 0xFFFF;
    }

    /**
     * Element count decoded from the stored width and height, by the same rule as
     * decodeHeaderLength.
     */
    public static final int getLength(int img) {
        handlePackedID(img);
        return decodeHeaderLength(resWidths[img], resHeights[img]);
    }

    /**
     * Masks to the low 8 bits, so the compressed, subpacked and external flags never appear in the
     * result.
     */
    public static final int getType(int img) {
        handlePackedID(img);
        return resTypes[img] & 0xFF;
    }

    /**
     * Bytes come back as 0..255 and shorts as 0..65535; every other type, ints included, gives 0.
     */
    public static final int getUnsigned(int img, int offset) {
        handlePackedID(img);

        switch (getType(img)) {
            case RES_TYPE_BYTES:
            case RES_TYPE_UBYTES:
                return getBytes(img)[offset] & 0xFF;

            case RES_TYPE_SHORTS:
            case RES_TYPE_USHORTS:
                return getShorts(img)[offset] & 0xFFFF;

            default:
                return 0;
        }
    }

    public static final int getUnsigned(short[] data, int offset) {
        return data[offset] & 0xFFFF;
    }

    public static final int getUnsigned(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    /**
     * Reads by flat index without the row cache of the three-argument overload, so it always sees
     * the current contents of the slot.
     */
    public static final int getValue(int img, int offset) {
        handlePackedID(img);
        return getValue(getType(img), get(img), offset);
    }

    /**
     * row indexes the row of a table and column indexes the cell within it: offset = width*row
     * + column. With width 5, row 2 and column 3 the offset is 13. The last table's type, width and
     * array are cached, and the cache is keyed only by id. After setResource, setData or a reload
     * replaces that id's data or width, stale values are returned until another id is accessed.
     */
    public static final int getValue(int img, int row, int column) {
        handlePackedID(img);

        if (lastAccessedId != img) {
            final int type = getType(img);
            lastAccessedWidth = getWidth(img);
            lastAccessedId = img;
            lastAccessedType = type;

            // Types other than the five table types cache no array and read as 0 through the
            // default branch below.
            switch (type) {
                case RES_TYPE_BYTES:
                case RES_TYPE_UBYTES:
                    cachedBytes = (byte[]) get(img);
                    break;

                case RES_TYPE_SHORTS:
                    cachedShorts = (short[]) get(img);
                    break;

                case RES_TYPE_USHORTS:
                    cachedShorts = (short[]) get(img);
                    break;

                case RES_TYPE_INTS:
                    cachedInts = (int[]) get(img);
                    break;
            }
        }

        final int offset = lastAccessedWidth * row + column;

        switch (lastAccessedType) {
            case RES_TYPE_BYTES:
                return cachedBytes[offset];

            case RES_TYPE_UBYTES:
                return cachedBytes[offset] & 0xFF;

            case RES_TYPE_SHORTS:
                return cachedShorts[offset];

            case RES_TYPE_USHORTS:
                return cachedShorts[offset] & 0xFFFF;

            case RES_TYPE_INTS:
                return cachedInts[offset];

            default:
                return 0;
        }
    }

    /**
     * Uses the same offset rule as getValue: width*row + column.
     */
    public static final void setValue(int img, int row, int column, int value) {
        setValue(img, getWidth(img) * row + column, value);
    }

    /**
     * Narrows value to the element type with a plain cast, so 300 written to a byte table reads
     * back as 44. Types other than the five table types are ignored.
     */
    public static final void setValue(int img, int offset, int value) {
        switch (getType(img)) {
            case RES_TYPE_BYTES:
                getBytes(img)[offset] = (byte) value;
                break;

            case RES_TYPE_SHORTS:
                getShorts(img)[offset] = (short) value;
                break;

            case RES_TYPE_INTS:
                getInts(img)[offset] = value;
                break;

            case RES_TYPE_UBYTES:
                getUBytes(img)[offset] = (byte) value;
                break;

            case RES_TYPE_USHORTS:
                getUShorts(img)[offset] = (short) value;
                break;
        }
    }

    /**
     * Decode shared by the flat-index getValue: signed types widen with their sign, unsigned types
     * are masked, and unknown types give 0.
     */
    private static final int getValue(int type, Object data, int offset) {
        if (offset < 0) {
            throwUnfeaturedAccessException();
        }

        switch (type) {
            case RES_TYPE_BYTES:
                return ((byte[]) data)[offset];

            case RES_TYPE_SHORTS:
                return ((short[]) data)[offset];

            case RES_TYPE_INTS:
                return ((int[]) data)[offset];

            case RES_TYPE_UBYTES:
                return ((byte[]) data)[offset] & 0xFF;

            case RES_TYPE_USHORTS:
                return ((short[]) data)[offset] & 0xFFFF;

            default:
                return 0;
        }
    }

    private static final void throwUnfeaturedAccessException() {
    }

    /**
     * While set, writeRMSBytes does nothing and leaves lastRMSError as it was; reads still go to
     * the platform.
     */
    public static final void disableRMS(boolean b) {
        rmsDisabled = b;
    }

    /**
     * Keeps one name per store index and allocates empty in-memory slots. rmsLoaded and rmsDirty
     * are not touched here.
     */
    public static final void initRMS(String[] names) {
        int len = names.length;
        storeNames = names;
        stores = new byte[len][];
    }

    /**
     * Saves every dirty store in index order. A failed write leaves that store dirty, but a later
     * successful write resets lastRMSError to NONE.
     */
    public static final void flushRMS() {
        int i, len;
        len = storeNames.length;

        for (i = 0; i < len; ++i) {
            saveStore(i);
        }
    }

    /**
     * The dirty bit is cleared only after a write that reported no error, so a failed save is
     * tried again on the next flush. While RMS is disabled the error is not reset, so the bit
     * clears only if the error was already NONE.
     */
    public static final void saveStore(int store) {
        if (isDirty(store)) {
            RM.writeRMSBytes(storeNames[store], stores[store]);

            if (lastRMSError == RMS_ERROR_NONE) {
                rmsDirty &= ~(1 << store);
            }
        }
    }

    /**
     * Read and clear: a second call right after an error returns RMS_ERROR_NONE.
     */
    public static final int getRMSError() {
        final int e = lastRMSError;
        lastRMSError = RMS_ERROR_NONE;
        return e;
    }

    /**
     * Replaces the in-memory copy and marks the store loaded. The store becomes dirty only when
     * the content differs: null against non-null, a different length, or any differing byte.
     * Setting identical bytes adds no dirty bit but keeps an existing one. The array is kept by
     * reference, so later edits the caller makes to it are not detected.
     */
    public static final void setRMS(int store, byte[] value) {
        final int flag = 1 << store;
        boolean dirty;
        int i, l;

        dirty = stores[store] == null && value != null;
        dirty |= stores[store] != null && value == null;
        dirty |= stores[store] != null && value != null && stores[store].length != value.length;

        // The null and length tests above settle every other case, so the byte-by-byte compare
        // runs only for two equal-length arrays.
        if (!dirty && stores[store] != null && value != null
                && stores[store].length == value.length) {
            for (i = 0, l = value.length; i < l; ++i) {
                if (stores[store][i] != value[i]) {
                    dirty = true;
                    break;
                }
            }
        }

        stores[store] = value;

        if (dirty) {
            rmsDirty |= flag;
        }

        rmsLoaded |= flag;
    }

    /**
     * Packs each int as four big-endian bytes, so three ints make a 12-byte store.
     */
    public static final void setRMS(int store, int[] values) {
        setRMS(store, intsToBytes(values));
    }

    /**
     * Reads the platform store only while the loaded bit is clear; after that the cached copy is
     * returned even with forceReload. On a failed read the slot holds null and the bit stays
     * clear, so the next call tries again. forceReload only sets the dirty bit, which makes the
     * next save rewrite a loaded store.
     */
    public static final byte[] getRMS(int store, boolean forceReload) {
        final int flag = 1 << store;

        if ((rmsLoaded & flag) == 0) {
            stores[store] = getRMSBytes(storeNames[store]);

            if (lastRMSError == RMS_ERROR_NONE) {
                rmsLoaded |= flag;
            }
        }

        if (forceReload) {
            setStoreDirty(store);
        }

        return stores[store];
    }

    /**
     * Returns null when the store is empty or could not be read; otherwise a stream over the
     * cached bytes.
     */
    public static final DataInputStream getRMS(int store) {
        byte[] data = getRMS(store, false);
        return data != null ? getDataInput(data) : null;
    }

    /**
     * Decodes the cached bytes as big-endian ints and drops any tail shorter than four bytes, so
     * 10 bytes give 2 ints. Returns null if the read failed.
     */
    public static final int[] getRMSInts(int store) {
        int[] values = null;
        byte[] data = getRMS(store, false);

        if (data != null && lastRMSError == RMS_ERROR_NONE) {
            final DataInputStream in = getDataInput(data);
            values = new int[data.length >> 2];

            try {
                getInts(in, values);
            } catch (Exception e) {
            } finally {
                closeInputStream(in);
            }
        }

        return values;
    }

    /**
     * Opens the named store, creating it if needed, and keeps the data in a single record. The
     * first write adds that record; later writes overwrite the record the enumeration yields
     * first. A null value writes nothing but still resets lastRMSError to NONE. A full store sets
     * NOSPACE, any other failure sets UNKNOWN, and the store is closed in every case.
     */
    public static final void writeRMSBytes(String name, byte[] value) {
        if (!rmsDisabled) {
            lastRMSError = RMS_ERROR_NONE;

            if (value != null) {
                RecordStore rs = null;

                try {
                    rs = RecordStore.openRecordStore(name, true);

                    if (rs == null) {
                        lastRMSError = RMS_ERROR_UNKNOWN;
                    } else {
                        if (rs.getNumRecords() == 0) {
                            rs.addRecord(value, 0, value.length);
                        } else {
                            // An unfiltered, unordered enumeration; in a store written only
                            // through this method it holds a single record.
                            final RecordEnumeration re = rs.enumerateRecords(null, null, false);
                            rs.setRecord(re.nextRecordId(), value, 0, value.length);
                            re.destroy();
                        }
                    }
                } catch (RecordStoreFullException e) {
                    lastRMSError = RMS_ERROR_NOSPACE;
                } catch (Exception e) {
                    lastRMSError = RMS_ERROR_UNKNOWN;
                } finally {
                    if (rs != null) {
                        try {
                            rs.closeRecordStore();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads record id 1, the id MIDP gives the first record added to a new store. A missing or
     * empty store sets NOSTORE and returns null; other failures set NOSPACE or UNKNOWN.
     */
    public static final byte[] getRMSBytes(String name) {
        RecordStore rs = null;

        try {
            lastRMSError = RMS_ERROR_NONE;

            rs = RecordStore.openRecordStore(name, false);

            if (rs != null && rs.getNumRecords() != 0) {
                return rs.getRecord(1); // indice do registro
            } else {
                lastRMSError = RMS_ERROR_NOSTORE;
            }
        } catch (RecordStoreNotFoundException e) {
            lastRMSError = RMS_ERROR_NOSTORE;
        } catch (RecordStoreFullException e) {
            lastRMSError = RMS_ERROR_NOSPACE;
        } catch (Exception e) {
            lastRMSError = RMS_ERROR_UNKNOWN;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    /**
     * Skips a null name and ignores any exception, including one for a store that does not exist.
     */
    private static final void deleteStore(String name) {
        if (name != null) {
            try {
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs deleteRecordStore on every index, clearing the platform store, the in-memory copy and
     * both bits of each.
     */
    public static final void deleteAllRecordStores() {
        int i, l;
        l = storeNames.length;

        for (i = 0; i < l; ++i) {
            deleteRecordStore(i);
        }
    }

    /**
     * Clearing the loaded bit makes the next getRMS read the platform again, which finds no store,
     * instead of returning the dropped copy.
     */
    public static final void deleteRecordStore(int store) {
        deleteStore(storeNames[store]);
        stores[store] = null;

        final int flag = 1 << store;
        rmsDirty &= ~flag;
        rmsLoaded &= ~flag;
    }

    /**
     * Points a store index at another platform name and forgets the cached copy, so the next
     * getRMS reads the new name. Nothing is written under the old name, so unsaved changes to it
     * are lost.
     */
    public static final void switchRMS(int store, String name) {
        storeNames[store] = name;
        stores[store] = null;

        final int flag = 1 << store;
        rmsLoaded &= ~flag;
        rmsDirty &= ~flag;
    }

    /**
     * Writes nothing; only rmsDirty changes, so flushRMS will not rewrite these stores.
     */
    public static final void markSavedExternal() {
        rmsDirty &= ~FM.makeOnes(stores.length);
    }

    /**
     * Probes storage by writing one temporary store per limit, named check_0, check_1 and so on,
     * each filled with bytes 0, 1, 2 and onward up to the limit. Writing stops at the first error.
     * It then reads each store back, compares it byte by byte and deletes every probe store,
     * whatever the outcome. For limits {100, 2000} to pass, stores of 100 and 2000 bytes must both
     * round-trip.
     */
    public static final boolean checkRMS(int[] limits) {
        final int l = limits.length;
        final String[] names = new String[l];
        boolean pass = true;
        int i, j;

        i = 0;

        while (pass && i < l) {
            names[i] = "check_" + i;
            j = limits[i];
            final byte[] b = new byte[j];

            // Each byte is j truncated to a byte, so the pattern repeats every 256 bytes.
            while (--j >= 0) {
                b[j] = (byte) j;
            }

            RM.writeRMSBytes(names[i], b);

            if (getRMSError() != RMS_ERROR_NONE) {
                pass = false;
            }

            ++i;
        }

        // Deletion runs even after a failure; names left null because writing stopped early are
        // ignored by deleteStore.
        for (i = 0; i < l; ++i) {
            if (pass) {
                j = limits[i];
                final byte[] b = getRMSBytes(names[i]);

                if (b == null) {
                    pass = false;
                } else if (getRMSError() != RMS_ERROR_NONE) {
                    pass = false;
                } else {
                    while (--j >= 0) {
                        if (b[j] != (byte) j) {
                            pass = false;
                        }
                    }
                }
            }
            deleteStore(names[i]);
        }

        // Clears lastRMSError so callers see only the boolean result.
        getRMSError(); // reset rms flags
        return pass;
    }

    /**
     * Decodes four big-endian bytes per int and drops a shorter tail. A read error leaves the
     * remaining ints at 0.
     */
    public static final int[] bytesToInts(byte[] data) {
        final DataInputStream in = getDataInput(data);
        final int[] ints = new int[data.length >> 2];

        try {
            getInts(in, ints);
        } catch (Exception e) {
        } finally {
            closeInputStream(in);
        }

        return ints;
    }

    /**
     * Inverse of bytesToInts: each int becomes four big-endian bytes.
     */
    public static final byte[] intsToBytes(int[] ints) {
        final int n = ints.length;
        final ByteArrayOutputStream ba = new ByteArrayOutputStream(n << 2);
        final DataOutputStream out = new DataOutputStream(ba);
        int i = 0;

        try {
            while (i < n) {
                out.writeInt(ints[i]);
                ++i;
            }
        } catch (Exception e) {
        } finally {
            closeOutputStream(out);
        }

        return ba.toByteArray();
    }

    /**
     * Copies forward one element at a time. Within one array, with destOffset past srcOffset, this
     * repeats earlier elements: copying {1,2,3,4} from 0 to 1 with count 3 gives {1,1,1,1}.
     */
    public static final void arraycopy(byte[] src, int srcOffset, byte[] dest, int destOffset, int count) {
        while (count-- != 0) {
            dest[destOffset++] = src[srcOffset++];
        }
    }

    public static final void arraycopy(short[] src, int srcOffset, short[] dest, int destOffset, int count) {
        while (count-- != 0) {
            dest[destOffset++] = src[srcOffset++];
        }
    }

    public static final void arraycopy(int[] src, int srcOffset, int[] dest, int destOffset, int count) {
        while (count-- != 0) {
            dest[destOffset++] = src[srcOffset++];
        }
    }

    public static final void fill(boolean[] a, boolean v) {
        fill(a, 0, a.length, v);
    }

    /**
     * Fills from startIndex inclusive to endIndex exclusive, walking backward; an empty or
     * reversed range writes nothing. The other typed fill overloads below follow the same rule.
     */
    public static final void fill(boolean[] a, int startIndex, int endIndex, boolean v) {
        while (--endIndex >= startIndex) {
            a[endIndex] = v;
        }
    }

    public static final void fill(byte[] a, byte v) {
        fill(a, 0, a.length, v);
    }

    public static final void fill(byte[] a, int startIndex, int endIndex, byte v) {
        while (--endIndex >= startIndex) {
            a[endIndex] = v;
        }
    }

    public static final void fill(short[] a, short v) {
        fill(a, 0, a.length, v);
    }

    public static final void fill(short[] a, int startIndex, int endIndex, short v) {
        while (--endIndex >= startIndex) {
            a[endIndex] = v;
        }
    }

    public static final void fill(int[] a, int v) {
        fill(a, 0, a.length, v);
    }

    public static final void fill(int[] a, int startIndex, int endIndex, int v) {
        while (--endIndex >= startIndex) {
            a[endIndex] = v;
        }
    }

    public static final void fill(long[] a, long v) {
        fill(a, 0, a.length, v);
    }

    public static final void fill(long[] a, int startIndex, int endIndex, long v) {
        while (--endIndex >= startIndex) {
            a[endIndex] = v;
        }
    }

    /**
     * Shifts each element in place. Java uses only the low five bits of the shift count, so 33
     * acts as 1.
     */
    public static final void shiftLeft(int[] a, int bits) {
        final int len = a.length;
        int i;

        for (i = 0; i < len; ++i) {
            a[i] = a[i] << bits;
        }
    }

    /**
     * Arithmetic shift, so negative values stay negative: -8 shifted by 1 gives -4.
     */
    public static final void shiftRight(int[] a, int bits) {
        final int len = a.length;
        int i;

        for (i = 0; i < len; ++i) {
            a[i] = a[i] >> bits;
        }
    }

    /**
     * For an id whose type word has the subpacked flag, the low byte of that word names the pack
     * resource. If the pack is an on-demand subpack, the subpack currently held is unloaded first,
     * so only one stays in memory. Then the pack file is loaded, which rewrites the type words of
     * all its members. Packs of other types are loaded without unloading anything.
     */
    protected static final void handlePackedID(int imgID) {
        if ((resTypes[imgID] & RES_FLAG_SUBPACKED) != 0) {
            final int pack = resTypes[imgID] & 0x00FF;

            if (resTypes[pack] == RES_TYPE_SUBPACK) {
                if (currentSubPack >= 0) {
                    unloadPack(currentSubPack);
                }

                currentSubPack = pack;
            }

            loadPack(pack);
        }
    }

    /**
     * Collects garbage first so the logged free-memory figure leaves out unreachable objects.
     */
    public static final void dumpMemory(String s) {
        System.gc();
        Debug.log(s + ": " + (int) Runtime.getRuntime().freeMemory());
    }

    public static final void dbgDump(int img) {
    }

    /**
     * Prints every remaining byte of the stream as a decimal number; it reads to the end and does
     * not close the stream.
     */
    public static final void dbgDump(InputStream is) {
        try {
            int b;

            while ((b = is.read()) != -1) {
                System.out.print(b + " ");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops every loaded object and the slot arrays and resets the step-by-step loader, so a later
     * load() starts over. RMS state, the sprite cache and the getValue row cache are kept.
     */
    public static final void purgeAll() {
        if (resourceData != null) {
            for (int i = 0; i < maxResources; ++i) {
                resourceData[i] = null;
            }
        }

        dynResources = numResources = currentLoading = 0;
        resTypes = resWidths = resHeights = null;
        resourceData = null;
        dinPackage = null;
        currentChunk = currentChunkNumRes = currentChunkOffset = 0;
        System.gc();
    }

    /**
     * Same as loadPack: it neither unloads the current subpack nor changes currentSubPack.
     */
    public static final void preloadPack(int subPackID) {
        RM.loadPack(subPackID);
    }

    /**
     * Reads /g<id>.bin in two parts. First comes the member id list, stored in the pack's own slot
     * as a one-column table. Then, for each member, a type word and its body, in the same format
     * as the main pack. Each member's type word is zeroed before loading, so the loader's
     * fill-if-zero step writes the new type over the subpacked marker.
     */
    public static final void loadPack(int subPackID) {
        if (resTypes == null) {
            initialize();
        }

        final DataInputStream dis = getNamedResource(getSubPackfileName(subPackID));
        RM.loadPackIndex(dis, subPackID);

        final short[] subResIDs = (short[]) resourceData[subPackID];
        final short numSubResIDs = resHeights[subPackID];

        try {
            for (int i = 0; i < numSubResIDs; ++i) {
                final int imgID = subResIDs[i];
                resTypes[imgID] = 0;
                load(dis, imgID, dis.readUnsignedShort());
            }
        } catch (IOException e) {
        } finally {
            closeInputStream(dis);
        }
    }

    /**
     * Frees each member and writes back a type word made of the subpacked flag and the pack id,
     * which handlePackedID reads on the next access. The pack id must fit in the low byte, because
     * that byte is all handlePackedID reads back.
     */
    public static final void unloadPack(int subPackID) {
        final short[] subResIDs = (short[]) resourceData[subPackID];
        final short numSubResIDs = resHeights[subPackID];

        for (int i = 0; i < numSubResIDs; ++i) {
            final int imgID = subResIDs[i];
            resourceData[imgID] = null;
            resWidths[imgID] = resHeights[imgID] = 0;
            // mark as packed so the next access reloads the pack
            resTypes[imgID] = (short) (RES_FLAG_SUBPACKED | subPackID);
        }

        System.gc();
    }

    /**
     * Clears only the data slot and keeps type, width and height, so an external resource is read
     * again on its next get().
     */
    public static final void unload(int img) {
        if (img >= 0 && resourceData != null && resourceData[img] != null) {
            resourceData[img] = null;
        }
    }

    /**
     * Creates the slot arrays if needed and reads /r<id>.bin when the slot is empty. It then calls
     * get() so a subpacked or external id is resolved as well.
     */
    public static final void load(int img) {
        if (resTypes == null) {
            initialize();
        }

        if (resourceData[img] == null) {
            load(getResfileName(img), img);
        }

        get(img);
    }

    /**
     * A missing file leaves the slot untouched. A read error is swallowed and can leave the width
     * and height set by readHeader while the data stays null.
     */
    private static final void load(String path, int img) {
        final DataInputStream dis = getNamedResource(path);

        if (dis != null) {
            try {
                final int type = dis.readUnsignedShort();
                load(dis, img, type);
            } catch (Exception e) {
            } finally {
                closeInputStream(dis);
            }
        }
    }

    /**
     * Decodes one resource body. A subpacked type word only records where the data lives, and only
     * if the slot is still empty. An external one reads no body. Otherwise the compressed flag is
     * stripped and the body is read by type: bytes, shorts, ints, textures, a subpack index or a
     * screen-size mapping; other types read nothing after the type word. At the end, type, width
     * and height are filled only where the slot still holds 0, so values written earlier take
     * precedence.
     */
    private static final void load(DataInputStream dis, int img, int type) throws IOException {
        int width, height;
        width = height = 0;

        if ((type & RES_FLAG_SUBPACKED) != 0) {
            if (resourceData[img] == null) {
                resTypes[img] = (short) type;
            }
        } else {
            if ((type & RES_FLAG_EXTERNAL) == 0) {
                final boolean compressed = (type & RES_FLAG_COMPRESSED) != 0;

                // The length header stays uncompressed; only the payload after it is passed to the
                // decompressor.
                type &= ~RES_FLAG_COMPRESSED;

                if (type == RES_TYPE_BYTES || type == RES_TYPE_UBYTES) {
                    final byte[] data = new byte[readHeader(dis, img)];

                    if (compressed) {
                        decompressBytes(dis, data);
                    } else {
                        getBytes(dis, data);
                    }

                    resourceData[img] = data;
                }

                if (type == RES_TYPE_SHORTS || type == RES_TYPE_USHORTS) {
                    final int len = readHeader(dis, img);
                    final short[] data = new short[len];

                    if (compressed) {
                        decompressShorts(dis, data);
                    } else {
                        getShorts(dis, data, len);
                    }

                    resourceData[img] = data;
                }

                if (type == RES_TYPE_INTS) {
                    final int[] data = new int[readHeader(dis, img)];

                    if (compressed) {
                        decompressInts(dis, data);
                    } else {
                        getInts(dis, data);
                    }

                    resourceData[img] = data;
                }

                // TEXTURE
                if (type == RES_TYPE_TEXTURE_OGL_INT || type == RES_TYPE_TEXTURE_OGL_SHORT
                        || type == RES_TYPE_TEXTURE_OGL_INDEXED || type == RES_TYPE_TEXTURE_OGL_ETC1) {
                    // Texture payloads carry their own header, and the image width and height are
                    // the first two big-endian shorts of the data. readHeader(dis) is used here so
                    // the slot's size is taken from the payload.
                    final byte[] data = new byte[readHeader(dis)];

                    if (compressed) {
                        decompressBytes(dis, data);
                    } else {
                        getBytes(dis, data);
                    }

                    width = getShortFromBytes(data, 0);
                    height = getShortFromBytes(data, 2);
                    resWidths[img] = (short) width;
                    resHeights[img] = (short) height;
                    resourceData[img] = data;
                }

                // These formats put width and height as two shorts right after the length header,
                // so the payload is the header length minus those 4 bytes. A length of 1028 reads
                // 1024 data bytes.
                if (type == RES_TYPE_TEXTURE_OGL_PVRTC || type == RES_TYPE_TEXTURE_OGL_DDS
                        || type == RES_TYPE_TEXTURE_OGL_RESERVED2) {

                    final int len = readHeader(dis, img);

                    width = resWidths[img] = dis.readShort();
                    height = resHeights[img] = dis.readShort();

                    final byte[] data = new byte[len - (2 * 2)];

                    if (compressed) {
                        decompressBytes(dis, data);
                    } else {
                        getBytes(dis, data);
                    }

                    resourceData[img] = data;
                }

                // A nested subpack stores only its member id list here; its members are read later
                // by loadPack.
                if (type == RES_TYPE_SUBPACK) {
                    loadPackIndex(dis, img);
                    width = resWidths[img];
                    height = resHeights[img];
                }

                // A mapping table maps screen sizes to resource ids. A width of 4 means rows of
                // (width, height, constraint, id). Any other width is read as 3-value rows of
                // (width, height, id).
                if (type == RES_TYPE_SCREEN_SIZE_MAPPING) {
                    final int n = readHeader(dis, img);
                    // For the 3-value form, readHeader gives 3*rows shorts, but the array is sized
                    // for 4 per row so the rows can be widened in place.
                    final short[] data = resWidths[img] == 4 ? new short[n] : new short[resHeights[img] << 2];

                    if (resWidths[img] == 4) {
                        getShorts(dis, data, n);
                    } else {
                        getShorts(dis, data, n);

                        // widen 3-value rows to 4-value rows, constraint set to 0
                        for (int k = resHeights[img] - 1; k >= 0; --k) {
                            // Rows are widened from last to first, so row k's target slots
                            // 4k..4k+3 never overlap the source slots of lower rows that are still
                            // unread. With 2 rows, row 1 moves from 3..5 to 4..7 before row 0 is
                            // touched.
                            data[(k << 2) + 3] = data[k * 3 + 2];
                            data[(k << 2) + 1] = data[k * 3 + 1];
                            data[(k << 2) + 0] = data[k * 3 + 0];
                            data[(k << 2) + 2] = 0;
                        }
                    }

                    // Mappings are kept by id so screenSizeChanged can pick a resource for the new
                    // size.
                    if (sResDepMappings == null) {
                        sResDepMappings = new HashtableFast(11);
                    }

                    sResDepMappings.put(img, data);
                    // The chosen resource is copied into the mapping id's own slot right away.
                    loadResDepMatch(img, data);
                }
            }

            if (resTypes[img] == 0) {
                resTypes[img] = (short) type;
            }

            if (resWidths[img] == 0) {
                resWidths[img] = (short) width;
            }

            if (resHeights[img] == 0) {
                resHeights[img] = (short) height;
            }
        }
    }

    /**
     * Loads the best-matching resource and copies its slot into imgID, so callers keep using the
     * mapping id. The source slot's data is then cleared, leaving its type and size, so only imgID
     * holds the loaded object.
     */
    private static final void loadResDepMatch(int imgID, short[] mappings) {
        // find resource:

        final int resID = getScreenSizeMatch(mappings);

        // assign params to the screen-related id
        load(resID);
        resTypes[imgID] = resTypes[resID];
        resourceData[imgID] = resourceData[resID];
        resWidths[imgID] = resWidths[resID];
        resHeights[imgID] = resHeights[resID];
        resourceData[resID] = null;
    }

    /**
     * Only rows whose constraint equals sScreenConstraint take part, and an exact width and height
     * match returns at once. Otherwise it prefers the nearest row no larger than the screen in
     * both dimensions, by squared distance, then the nearest row of any size, then row 0 if no row
     * matched. On a 240x320 screen with rows 176x208 and 240x360, it picks 176x208: the second row
     * is closer but taller than the screen.
     */
    private static final int getScreenSizeMatch(short[] data) {
        int i, nValues;
        int m, a, b;
        m = Integer.MAX_VALUE;

        nValues = data.length / 4;

        int dist;
        int nextClosest = Integer.MAX_VALUE;
        int minNextClosest = -1;
        int minIdx = -1;

        for (i = 0; i < nValues; ++i) {
            if (data[i * 4 + 2] == sScreenConstraint) {
                a = sScreenWidth - data[i * 4 + 0];
                b = sScreenHeight - data[i * 4 + 1];

                if ((a == 0) && (b == 0)) {
                    return data[i * 4 + 3];
                } else {
                    dist = a * a + b * b;

                    if (a >= 0 && b >= 0 && dist < nextClosest) {
                        nextClosest = dist;
                        minNextClosest = i;
                    }

                    if (dist < m) {
                        m = dist;
                        minIdx = i;
                    }
                }
            }
        }

        if (minNextClosest < 0) {
            minNextClosest = minIdx >= 0 ? minIdx : 0;
        }

        return data[(minNextClosest << 2) + 3];
    }

    /**
     * Nothing happens unless both width and height differ from the stored ones. Then every mapping
     * loaded so far is resolved again against the new size.
     */
    public static final void screenSizeChanged(int newWidth, int newHeight) {
        if (newWidth != sScreenWidth && newHeight != sScreenHeight) {
            sScreenWidth = newWidth;
            sScreenHeight = newHeight;

            if (sResDepMappings != null) {
                sResDepMappings.resetKeyEnumeration();

                while (sResDepMappings.advanceKeyEnumeration()) {
                    int img = sResDepMappings.getKeyEnumeration();
                    loadResDepMatch(img, (short[]) sResDepMappings.get(img));
                }
            }
        }
    }

    /**
     * Reads a count and then that many shorts of member ids into the slot, as a table of width 1
     * and height count. An IO error returns before the slot is filled.
     */
    private static final void loadPackIndex(DataInputStream dis, int img) {
        try {
            final int l = dis.readUnsignedShort();
            final short[] subResIDs = new short[l];
            getShorts(dis, subResIDs, l);
            resourceData[img] = subResIDs;
            resWidths[img] = 1;
            resHeights[img] = (short) l;
        } catch (IOException e) {
        }
    }

    /**
     * Reads an int count from /res.bin, then twice that many ints, two per entry, into
     * sSingleFileIndex.
     */
    private static final void loadSingleFileIndex() {
        final DataInputStream dis = getNamedResource(RESPACK);

        try {
            final int[] indexTable = new int[dis.readInt() << 1];
            sSingleFileIndex = indexTable;
            getInts(dis, indexTable);
            dis.close();
        } catch (Exception e) {
        }
    }

    /**
     * Allocates slot arrays for 1121 ids (0 to 1120) and resets the loading position; any data
     * held before is discarded.
     */
    protected static final void initialize() {
        maxResources = 1121 + 0;
        resTypes = new short[maxResources];
        resWidths = new short[maxResources];
        resHeights = new short[maxResources];
        resourceData = new Object[maxResources];
        currentLoading = 0;
    }

    /**
     * Step-by-step loader: call it repeatedly; it returns true while work remains and false once
     * numResources ids are filled. The first call reads the count and the first resource from
     * /res.bin, then opens chunk /c0.bin and reads its resource count. Each later call loads the
     * next resource from the open chunk or, when that chunk is used up, closes it and opens the
     * next one. Exceptions and OutOfMemoryError are swallowed and reported as true.
     */
    public static final boolean load() {
        if (!isLoaded() && dinPackage == null) {
            final DataInputStream dis = getNamedResource(RESPACK);

            try {
                if (resTypes == null) {
                    initialize();
                }
                numResources = dis.readShort();

                // Only one resource comes from /res.bin itself; the rest are read from the chunk
                // files.
                for (int i = 0; i < 1; ++i) {
                    load(dis, currentLoading, dis.readUnsignedShort());
                    ++currentLoading;
                }

                closeInputStream(dis);
                currentChunk = 0;
                dinPackage = getNamedResource(getChunkfileName(currentChunk));
                currentChunkNumRes = dinPackage.readUnsignedShort();
                return true;
            } catch (Exception e) {
            }
        } else {
            // Ids follow stream order, so each chunk continues numbering where the previous file
            // stopped.
            if (currentLoading >= numResources) {
                closeInputStream(dinPackage);
                System.gc();
                return false;
            }

            try {
                if (currentChunkOffset < currentChunkNumRes) {
                    final int imgID = currentLoading;
                    final int imgType = dinPackage.readUnsignedShort();
                    load(dinPackage, imgID, imgType);
                    ++currentLoading;
                    ++currentChunkOffset;
                } else {
                    ++currentChunk;
                    closeInputStream(dinPackage);

                    // Only chunks 0, 1 and 2 are ever opened.
                    if (currentChunk < 3) {
                        dinPackage = getNamedResource(getChunkfileName(currentChunk));
                        currentChunkNumRes = dinPackage.readUnsignedShort();
                        currentChunkOffset = 0;
                    }
                }

                return true;
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }

        return true;
    }

    /**
     * Reads every resource listed in /res.bin in one pass, from id 0 upward, into the existing
     * slots. It opens no chunk files and does not create the slot arrays, so initialize must have
     * run first.
     */
    public static final void reload() {
        final DataInputStream dis = getNamedResource(RESPACK);

        try {
            numResources = dis.readShort();
            currentLoading = 0;

            for (int i = 0; i < numResources; ++i) {
                final int imgType = dis.readUnsignedShort();
                load(dis, currentLoading, imgType);
                ++currentLoading;
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        } finally {
            closeInputStream(dis);
        }

        System.gc();
    }

    /**
     * Reads /r<id>.bin again and replaces the slot. The external flag is stripped from the type
     * word so the body is actually read. The old data is dropped only after the file has opened,
     * so a missing file keeps the current data.
     */
    public static final void reload(int img) {
        if (resTypes == null) {
            initialize();
        }

        final DataInputStream dis = getNamedResource(getResfileName(img));

        if (dis != null) {
            unload(img);

            try {
                load(dis, img, dis.readUnsignedShort() & ~RES_FLAG_EXTERNAL);
            } catch (Exception e) {
            } finally {
                closeInputStream(dis);
            }
        }
    }

    /**
     * Resets every static field to its initial value, RMS names and masks included. It does not
     * close an open chunk stream or write dirty stores, so call flushRMS first to keep unsaved
     * data.
     */
    public static void globalStaticReset() {
        currentSubPack = -1;

        tileset = null;
        currentTileset = dbgTilesetWidth = dbgTilesetHeight = 0;

        resourceData = null;
        resTypes = resWidths = resHeights = null;
        maxResources = numResources = dynResources = 0;
        sResDepMappings = null;

        currentLoading = 0;

        dinPackage = null;
        currentChunk = currentChunkNumRes = currentChunkOffset = 0;

        lastRMSError = RMS_ERROR_NONE;
        storeNames = null;
        stores = null;
        rmsLoaded = rmsDirty = 0;
        rmsDisabled = false;

        lastAccessedId = -1;
        lastAccessedType = lastAccessedWidth = 0;
        cachedInts = null;
        cachedShorts = null;
        cachedBytes = null;

        sScreenConstraint = sScreenWidth = sScreenHeight = 0;
        sSingleFileIndex = null;
        sSpriteCache = null;
        sDataSprites = -1;
    }

    /**
     * Row layout of a widened screen-size mapping: width, height, constraint, resource id, four
     * shorts per row.
     */
    private static final int RESDEP_SW = 0;
    private static final int RESDEP_SH = 1;
    private static final int RESDEP_SC = 2;
    private static final int RESDEP_ID = 3;
    private static final int RESDEP_STRIDE = 4;
    static final int MBOOSTER_MAX_INSTANCES = 0;
    /**
     * Byte offsets inside a texture payload header; load reads the width at offset 0 and the
     * height at offset 2.
     */
    public static final int OGL_TEXTURE_HEADER_IMAGE_WIDTH = 0;
    public static final int OGL_TEXTURE_HEADER_IMAGE_HEIGHT = 2;
    public static final int OGL_TEXTURE_HEADER_DATA_WIDTH = 4;
    public static final int OGL_TEXTURE_HEADER_DATA_HEIGHT = 6;
    public static final int OGL_TEXTURE_HEADER_MIPMAP_COUNT = 8;
    public static final int OGL_TEXTURE_HEADER_INT_FORMAT = 10;
    public static final int OGL_TEXTURE_HEADER_DATA_TYPE = 12;
    public static final int OGL_TEXTURE_HEADER_BPP = 14;
    public static final int OGL_TEXTURE_HEADER_MINBYTES = 15;
    public static final int OGL_TEXTURE_HEADER_LENGTH = 16;
    /**
     * A type short plus two size shorts; getDataInput skips this many bytes to reach a resource
     * body.
     */
    public static final int RES_HEADER_LENGTH = 6;
    /**
     * Base type codes live in the low byte of a type word, the part getType returns.
     */
    public static final short RES_TYPE_IMAGE = 1;
    public static final short RES_TYPE_BYTES = 2;
    public static final short RES_TYPE_SHORTS = 3;
    public static final short RES_TYPE_INTS = 4;
    public static final short RES_TYPE_IMAGE_PALETTED_INT = 5;
    public static final short RES_TYPE_IMAGE_PALETTED_SHORT = 6;
    public static final short RES_TYPE_TILESET = 7;
    public static final short RES_TYPE_UBYTES = 8;
    public static final short RES_TYPE_PLAIN = 10;
    public static final short RES_TYPE_IMAGE_FROM_INT = 11;
    public static final short RES_TYPE_SUBPACK = 12;
    public static final short RES_TYPE_USHORTS = 13;
    public static final short RES_TYPE_PLACEHOLDER = 14;
    public static final short RES_TYPE_EXTPACK = 15;
    public static final short RES_TYPE_FLOATS = 16;
    public static final short RES_TYPE_TEXTURE_OGL_INT = 18;
    public static final short RES_TYPE_TEXTURE_OGL_SHORT = 19;
    public static final short RES_TYPE_TEXTURE_OGL_INDEXED = 20;
    public static final short RES_TYPE_TEXTURE_OGL_PVRTC = 21;
    public static final short RES_TYPE_TEXTURE_OGL_DDS = 22;
    public static final short RES_TYPE_TEXTURE_OGL_ETC1 = 23;
    public static final short RES_TYPE_TEXTURE_OGL_RESERVED2 = 24;
    public static final short RES_TYPE_ALIAS = 25;
    public static final int RES_TYPE_SCREEN_SIZE_MAPPING = 27;
    private static final int RES_FLAG_MASK = 255;
    /**
     * Flag bits above the type byte: bit 13 means compressed, bit 14 subpacked (the low byte then
     * names the pack) and bit 15 external.
     */
    private static final int RES_FLAG_COMPRESSED = 8192;
    private static final int RES_FLAG_SUBPACKED = 16384;
    private static final int RES_FLAG_EXTERNAL = 32768;
    /**
     * Number of ids handed out by addResource.
     */
    private static int dynResources;
    private static final String DEFAULT_RESFILE_EXTENSION = ".bin";
    public static final String RESPATH = "/";
    private static final String RESPREFIX = "r";
    private static final String SUBPACKPREFIX = "g";
    private static final String RESPACK = "/res.bin";
    private static final String CHUNKPREFIX = "c";
    /**
     * Parallel arrays indexed by resource id: the type word with flags, the width, the height (or
     * the two halves of a long length) and the loaded object.
     */
    protected static short[] resTypes;
    protected static short[] resWidths;
    protected static short[] resHeights;
    protected static Object[] resourceData;
    private static int maxResources;
    private static int numResources;
    /**
     * Next id the loader fills, which is also the count of resources loaded so far.
     */
    private static int currentLoading;
    /**
     * Chunk stream kept open between load() calls, along with its chunk number, its resource count
     * and how many of those have been read.
     */
    private static DataInputStream dinPackage;
    private static int currentChunk;
    private static int currentChunkNumRes;
    private static int currentChunkOffset;
    /**
     * The on-demand subpack currently held, or -1 when none is.
     */
    private static int currentSubPack = -1;
    private static Image tileset;
    private static int currentTileset;
    private static int dbgTilesetWidth;
    private static int dbgTilesetHeight;
    public static final int RMS_ERROR_NONE = 0;
    public static final int RMS_ERROR_NOSTORE = 1;
    public static final int RMS_ERROR_NOSPACE = 2;
    public static final int RMS_ERROR_UNKNOWN = 3;
    private static final int RESPACK_INDEX_TYPE_SINGLE_FILE = 1;
    /**
     * Result of the last RMS read or write; getRMSError clears it.
     */
    private static int lastRMSError;
    private static String[] storeNames;
    /**
     * In-memory copy of each store, indexed like storeNames.
     */
    private static byte[][] stores;
    /**
     * Bit n of rmsLoaded means store n's copy is valid; bit n of rmsDirty means it differs from
     * what was last written.
     */
    private static int rmsLoaded;
    private static int rmsDirty;
    private static boolean rmsDisabled;
    /**
     * Row cache for getValue(img, row, column); -1 means no table is cached.
     */
    private static int lastAccessedId = -1;
    private static int lastAccessedType;
    private static int lastAccessedWidth;
    private static int[] cachedInts;
    private static short[] cachedShorts;
    private static byte[] cachedBytes;
    private static int[] sSingleFileIndex;
    /**
     * Sprite records of seven shorts each; the getters read image, frames, reference x and y,
     * width and height from the first six.
     */
    private static short[] sSpriteCache;
    private static int sDataSprites = -1;
    /**
     * Screen size and constraint used to pick rows from screen-size mappings.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sScreenConstraint;
    /**
     * One-slot out parameter through which _LZ_ReadVarSize returns its value; all decompress calls
     * share it.
     */
    protected static final int[] LZ_RET = new int[1];
    /**
     * Screen-size mapping tables by resource id, kept so screenSizeChanged can pick again.
     */
    private static HashtableFast sResDepMappings;

    /**
     * Packs one flag per bit and rounds up to whole ints, so 33 bits need 2 ints. With
     * initialState true, every int is all ones, including the unused bits of the last int.
     */
    public static final int[] createBitfield(int numBits, boolean initialState) {
        final int numInts = ((numBits + 31) / 32);
        final int[] values = new int[numInts];

        if (initialState) {
            fill(values, 0xFFFFFFFF);
        }

        return values;
    }

    /**
     * Bit offset lives in int offset>>5 at position offset&31; offset 37 is bit 5 of int 1.
     */
    public static final void setBit(int[] bt, int offset, boolean state) {
        if (state) {
            bt[offset >> 5] |= (1 << (offset & 31));
        } else {
            bt[offset >> 5] &= ~(1 << (offset & 31));
        }
    }

    public static final boolean isBitSet(int[] bt, int offset) {
        return ((bt[offset >> 5] & (1 << (offset & 31))) != 0);
    }

    /**
     * Long-length header: the type short, then len with its top bit set, so that
     * decodeHeaderLength splits it back into two halves.
     */
    public static final void writeHeader(DataOutputStream dout, int type, int len) throws IOException // len <= 0x7fffffff
    {
        dout.writeShort(type);
        dout.writeInt(len | 0x80000000);
    }

    /**
     * Width and height header. A width with bit 15 set would be read back as a long length.
     */
    public static final void writeHeader(DataOutputStream dout, int type, int width, int height)
            throws IOException {
        dout.writeShort(type);
        dout.writeShort(width);
        dout.writeShort(height);
    }

    /**
     * Reads the two size shorts that follow a type and returns the element count without touching
     * any slot.
     */
    protected static final int readHeader(DataInputStream dis) throws IOException {
        return decodeHeaderLength(dis.readShort(), dis.readShort());
    }

    /**
     * Also stores the raw shorts as the slot's width and height, which the later fill-if-zero step
     * then keeps.
     */
    protected static final int readHeader(DataInputStream dis, int img) throws IOException {
        final short sw = dis.readShort();
        final short sh = dis.readShort();
        resWidths[img] = sw;
        resHeights[img] = sh;
        return decodeHeaderLength(sw, sh);
    }

    /**
     * Counts rows whose column col equals value, reading through getValue's row cache.
     */
    public static final int countValues(int res, int col, int value) {
        final int n = RM.getHeight(res);
        int i, total;
        total = 0;

        for (i = 0; i < n; ++i) {
            total += getValue(res, i, col) == value ? 1 : 0;
        }

        return total;
    }

    /**
     * Sorts remap ascending by remap[k]*nrSlots and swaps slots along with it, so the two arrays
     * stay paired. A positive nrSlots gives ascending order, a negative one reverses it, and zero
     * leaves the order unchanged. slots must be at least as long as remap.
     */
    public static final void selectionSort(int[] remap, int[] slots, int nrSlots) {
        final int l = remap.length;
        final int ml = l - 1;
        int i, k, m, t;

        for (i = 0; i < ml; ++i) {
            m = i;

            for (k = i + 1; k < l; ++k) {
                if (remap[k] * nrSlots < remap[m] * nrSlots) {
                    m = k;
                }
            }

            t = remap[m];
            remap[m] = remap[i];
            remap[i] = t;

            t = slots[m];
            slots[m] = slots[i];
            slots[i] = t;
        }
    }

    /**
     * Calls skipBytes until n bytes are gone, since a single call may skip fewer.
     */
    public static final void skipBytes(DataInputStream dis, int n) throws IOException {
        int got = 0;

        while (n - got > 0) {
            got += dis.skipBytes(n - got);
        }
    }

    /**
     * Big-endian: the first byte keeps its sign and the other three are masked. Bytes 0xFF, 0, 0,
     * 1 give -16777215.
     */
    public static final int getIntFromBytes(byte[] data, int offset) {
        return (data[offset] << 24)
                | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8)
                | (data[offset + 3] & 0xFF);
    }

    /**
     * Writes value as four big-endian bytes starting at offset, the inverse of getIntFromBytes.
     */
    public static final void writeIntToBytes(byte[] data, int offset, int value) {
        data[offset++] = (byte) ((value >> 24) & 0xFF);
        data[offset++] = (byte) ((value >> 16) & 0xFF);
        data[offset++] = (byte) ((value >> 8) & 0xFF);
        data[offset++] = (byte) (value & 0xFF);
    }

    /**
     * Big-endian with the first byte signed, so 0x80, 0x00 gives -32768.
     */
    public static final int getShortFromBytes(byte[] data, int offset) {
        return (data[offset] << 8) | (data[offset + 1] & 0xFF);
    }

    public static final void writeShortToBytes(byte[] data, int offset, short value) {
        data[offset++] = (byte) ((value >> 8) & 0xFF);
        data[offset++] = (byte) (value & 0xFF);
    }

    /**
     * Fills the whole array with big-endian ints; a stream that runs short throws EOFException
     * partway through.
     */
    public static final void getInts(DataInputStream dis, final int[] array) throws IOException {
        int i = 0;
        final int l = array.length;

        while (i < l) {
            array[i] = dis.readInt();
            ++i;
        }
    }

    public static final int getBytes(DataInputStream dis, byte[] array) throws IOException {
        return getBytes(dis, array, 0, array.length);
    }

    /**
     * len is an end index into array, not a count. It reads until that index or the end of the
     * stream and returns the index reached, so offset 4 with len 10 reads 6 bytes and returns 10.
     */
    public static final int getBytes(DataInputStream dis, byte[] array, int offset, final int len)
            throws IOException {
        int i = offset;

        int n;

        do {
            if ((n = dis.read(array, i, len - i)) == -1) {
                return i;
            }

            i += n;
        } while (len > i);

        return i;
    }

    /**
     * Reads exactly n big-endian shorts into the start of array.
     */
    public static final void getShorts(DataInputStream dis, short[] array, int n) throws IOException {
        for (int i = 0; i < n; ++i) {
            array[i] = dis.readShort();
        }
    }

    /**
     * Views a short array as big-endian bytes: even offsets hit the high byte and odd offsets the
     * low byte, so offset 3 is the low byte of element 1.
     */
    public static final byte readByteFromShorts(short[] data, int offset) {
        final int index = offset >> 1;
        return (offset & 0x01) == 0 ? (byte) ((data[index] >> 8) & 0xFF) : (byte) (data[index] & 0xFF);
    }

    /**
     * Replaces one byte and keeps the other half of the short; the decompressors use this to build
     * short tables byte by byte.
     */
    public static final void writeByteToShorts(short[] data, int offset, byte value) {
        final int index = offset >> 1;
        final int oldValue = data[index];
        final int aux = value & 0xFF;
        data[index] = ((offset & 0x01) == 0) ? (short) ((oldValue & 0xFF) | (aux << 8))
                : (short) ((oldValue & 0xFF00) | aux);
    }

    /**
     * Byte 0 of each int is its top byte; offset 6 is bits 8 to 15 of element 1.
     */
    public static final byte readByteFromInts(int[] data, int offset) {
        final int index = offset >> 2;
        final int ival = data[index];

        switch (offset & 3) {
            case 0:
                return (byte) ((ival >> 24) & 0xFF);

            case 1:
                return (byte) ((ival >> 16) & 0xFF);

            case 2:
                return (byte) ((ival >> 8) & 0xFF);

            default:
                return (byte) (ival & 0xFF);
        }
    }

    /**
     * Masks out the target byte and ORs the new one in, keeping the other three bytes of the int.
     */
    public static final void writeByteToInts(int[] data, int offset, byte _value) {
        final int index = offset >> 2;
        final int value = _value & 0xFF;
        final int oldValue = data[index];
        final int result;

        switch (offset & 3) {
            case 0:
                result = (oldValue & 0x00FFFFFF) | (value << 24);
                break;

            case 1:
                result = (oldValue & 0xFF00FFFF) | (value << 16);
                break;

            case 2:
                result = (oldValue & 0xFFFF00FF) | (value << 8);
                break;

            case 3:
                result = (oldValue & 0xFFFFFF00) | value;
                break;

            default:
                result = 0;
                break;
        }

        data[index] = result;
    }

    /**
     * Returns the cached array itself, so edits to it change what the sprite getters return.
     */
    public static final short[] getSpriteCache() {
        return sSpriteCache;
    }

    /**
     * Records are seven shorts wide, so sprite 2's fields start at index 14.
     */
    public static final int getSpriteImage(int i) {
        return sSpriteCache[i * 7 + 0];
    }

    public static final int getSpriteFrames(int i) {
        return sSpriteCache[i * 7 + 1];
    }

    public static final int getSpriteRefX(int i) {
        return sSpriteCache[i * 7 + 2];
    }

    public static final int getSpriteRefY(int i) {
        return sSpriteCache[i * 7 + 3];
    }

    public static final int getSpriteWidth(int i) {
        return sSpriteCache[i * 7 + 4];
    }

    public static final int getSpriteHeight(int i) {
        return sSpriteCache[i * 7 + 5];
    }

    /**
     * Ids below -1 are sprite handles with bit 31 set by encodeSprite, so the width comes from the
     * sprite record; other ids are resource ids.
     */
    public static final int getImgSprWidth(int id) {
        return id < -1 ? getSpriteWidth(decodeSprite(id)) : getWidth(id);
    }

    public static final int getImgSprHeight(int id) {
        return id < -1 ? getSpriteHeight(decodeSprite(id)) : getHeight(id);
    }

    /**
     * Same base-31 hash as String.hashCode, wrapping on overflow; "ab" gives 97*31+98 = 3105.
     */
    public static final int getStringHash(String str) {
        int h, i, l;
        h = 0;
        l = str.length();

        for (i = 0; i < l; ++i) {
            h = h * 31 + str.charAt(i);
        }

        return h;
    }

    /**
     * Writes a long-length header of type RES_TYPE_BYTES, then count bytes starting at offset, in
     * the format deserialize reads.
     */
    public static final void serializeBytes(DataOutputStream out, byte[] value, int offset, int count)
            throws IOException {
        writeHeader(out, RES_TYPE_BYTES, count);

        for (int j = count + offset, i = offset; i < j; ++i) {
            out.writeByte(value[i]);
        }
    }

    public static final void serializeShorts(DataOutputStream out, short[] value, int offset, int count)
            throws IOException {
        writeHeader(out, RES_TYPE_SHORTS, count);

        for (int j = count + offset, i = offset; i < j; ++i) {
            out.writeShort(value[i]);
        }
    }

    public static final void serializeInts(DataOutputStream out, int[] value, int offset, int count)
            throws IOException {
        writeHeader(out, RES_TYPE_INTS, count);

        for (int j = count + offset, i = offset; i < j; ++i) {
            out.writeInt(value[i]);
        }
    }

    private static final String SERIALIZATION_TYPE_VECTOR = "java.lang.Vector";
    private static final String SERIALIZATION_TYPE_POINTS = "core.Point[]";

    /**
     * Writes a plain header with the element count, then the class tag, then each element as its
     * own typed record. Only int, short and byte array elements produce a record.
     */
    public static final void serializeVector(DataOutputStream out, Vector value) throws IOException {
        final int n = value.size();
        Object data;

        writeHeader(out, RM.RES_TYPE_PLAIN, n);
        out.writeUTF(SERIALIZATION_TYPE_VECTOR);

        for (int i = 0; i < n; ++i) {
            data = value.elementAt(i);

            if (data instanceof int[]) {
                serializeInts(out, (int[]) data, 0, ((int[]) data).length);
            } else if (data instanceof short[]) {
                serializeShorts(out, (short[]) data, 0, ((short[]) data).length);
            } else if (data instanceof byte[]) {
                serializeBytes(out, (byte[]) data, 0, ((byte[]) data).length);
            }
        }
    }

    /**
     * Each point is written as a presence flag followed by x and y ints; a null entry writes only
     * the false flag.
     */
    public static final void serializePoints(DataOutputStream out, Point[] value) throws IOException {
        final int n = value.length;
        Point pt;

        writeHeader(out, RM.RES_TYPE_PLAIN, n);
        out.writeUTF(SERIALIZATION_TYPE_POINTS);

        for (int i = 0; i < n; ++i) {
            pt = value[i];

            if (pt != null) {
                out.writeBoolean(true);
                out.writeInt(pt.x);
                out.writeInt(pt.y);
            } else {
                out.writeBoolean(false);
            }
        }
    }

    /**
     * A type of 0 with a zero-length header is the null marker that deserialize checks for.
     */
    public static final void serializeNULL(DataOutputStream out) throws IOException {
        writeHeader(out, 0, 0);
    }

    /**
     * Objects other than null and int, short or byte arrays write nothing.
     */
    public static void serializeObject(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            serializeNULL(out);
        } else if (value instanceof int[]) {
            serializeInts(out, (int[]) value, 0, ((int[]) value).length);
        } else if (value instanceof short[]) {
            serializeShorts(out, (short[]) value, 0, ((short[]) value).length);
        } else if (value instanceof byte[]) {
            serializeBytes(out, (byte[]) value, 0, ((byte[]) value).length);
        }
    }

    /**
     * Reads one record written by the serialize methods: a type short, two size shorts decoded as
     * in decodeHeaderLength, then the body. Plain records carry a class tag for a vector or a
     * point array, and vectors recurse element by element. Unknown types and tags return null
     * without reading their body.
     */
    public static final Object deserialize(DataInputStream in) throws IOException {
        final int type = in.readShort();
        final int n = readHeader(in);
        Object data;

        if (type == 0 && n == 0) {
            data = null;
        } else {
            switch (type) {
                case RES_TYPE_BYTES:
                    data = new byte[n];
                    getBytes(in, (byte[]) data);
                    break;

                case RES_TYPE_SHORTS:
                    data = new short[n];
                    getShorts(in, (short[]) data, n);
                    break;

                case RES_TYPE_INTS:
                    data = new int[n];
                    getInts(in, (int[]) data);
                    break;

                case RES_TYPE_PLAIN: {
                    final String clsName = in.readUTF();

                    if (SERIALIZATION_TYPE_VECTOR.equals(clsName)) {
                        data = new Vector(n);
                        deserializeVector(in, (Vector) data, n);
                    } else if (SERIALIZATION_TYPE_POINTS.equals(clsName)) {
                        data = new Point[n];
                        deserializePoints(in, (Point[]) data, n);
                    } else {
                        data = null; // ignore
                    }
                }
                break;

                default:
                    data = null;
                    break;
            }
        }

        return data;
    }

    /**
     * Appends destLen records, each decoded by deserialize, so nested vectors and arrays come back
     * as they were written.
     */
    public static final void deserializeVector(DataInputStream in, Vector dest, int destLen)
            throws IOException {
        for (int i = 0; i < destLen; ++i) {
            dest.addElement(deserialize(in));
        }
    }

    /**
     * Entries flagged absent stay as they are in dest, null in a fresh array.
     */
    public static final void deserializePoints(DataInputStream in, Point[] dest, int destLen)
            throws IOException {
        Point pt;

        for (int i = 0; i < destLen; ++i) {
            if (in.readBoolean()) {
                pt = new Point();
                pt.x = in.readInt();
                pt.y = in.readInt();
                dest[i] = pt;
            }
        }
    }

    /**
     * Reverses the four bytes of the float's raw bit pattern.
     */
    public static final float swapFloatEndianness(float value) {
        return Float.intBitsToFloat(swapIntEndianess(Float.floatToRawIntBits(value)));
    }

    /**
     * Turns 0x11223344 into 0x44332211; the masks drop the sign bits that >> would otherwise
     * spread.
     */
    public static final int swapIntEndianess(int value) {
        int aux = 0;
        aux |= (value >> 24) & 0x000000ff;
        aux |= (value >> 8) & 0x0000ff00;
        aux |= (value << 8) & 0x00ff0000;
        aux |= (value << 24) & 0xff000000;
        return aux;
    }

    /**
     * value << 8 moves the low byte up, and the short cast drops the rest. The masked >> 8 brings
     * the high byte down, so 0x1234 becomes 0x3412.
     */
    public static final short swapShortEndianess(short value) {
        short aux = 0;
        aux |= (value << 8);
        aux |= ((value >> 8) & 0xff);
        return aux;
    }

    /**
     * Affects only later matching: mappings already resolved are not picked again until
     * screenSizeChanged runs.
     */
    public static final void setScreenConstraint(int windowConstraint) {
        sScreenConstraint = windowConstraint;
    }

    /**
     * Decodes a variable-length number whose first byte was already read. Each byte holds seven
     * bits, most significant group first, and bit 7 means more bytes follow. The value goes to
     * bytes[0] and the return is the count of extra bytes read: first byte 0x81 followed by 0x05
     * gives 133 and returns 1.
     */
    protected static int _LZ_ReadVarSize(int[] bytes, int currByte, DataInputStream in)
            throws IOException {
        int r = 0;
        int result = (currByte & 0x7F);
        int counter = 0;

        while ((currByte & 0x80) != 0) {
            currByte = in.readUnsignedByte();
            result = (result << 7) | (currByte & 0x7F);
            ++counter;
        }

        bytes[r] = result;
        return counter;
    }

    /**
     * Same encoding, but it reads every byte itself, so the return counts all of them: 0x05 alone
     * gives 5 and returns 1.
     */
    protected static int _LZ_ReadVarSize(int[] bytes, DataInputStream in) throws IOException {
        int currByte;
        int r = 0;
        int result = 0;
        int counter = 0;

        do {
            currByte = in.readUnsignedByte();
            result = (result << 7) | (currByte & 0x7F);
            ++counter;
        } while ((currByte & 0x80) != 0);

        bytes[r] = result;
        return counter;
    }

    /**
     * Both size fields are stored little-endian and swapped. Any byte other than the marker is a
     * literal. The marker followed by 0 is a literal marker byte, and the marker followed by a
     * nonzero byte starts a match: a length, then a back-offset, both variable-length numbers. The
     * loop ends once compressedSize input bytes have been counted, the marker byte included. A
     * non-null dest is used as it is and decompSize is ignored.
     */
    private static final byte[] decompressBytes(DataInputStream in, byte[] dest)
            throws IOException {
        final int decompSize = swapIntEndianess(in.readInt());
        final int compressedSize = swapIntEndianess(in.readInt());
        final byte[] output = dest == null ? new byte[decompSize] : dest;
        final byte MARKER = in.readByte();

        int bytesRead = 1;
        int outOffset = 0;

        do {
            int symbol;

            if (MARKER == (symbol = in.readByte())) {
                symbol = in.readByte();
                ++bytesRead;

                if (0 == symbol) {
                    // read escaped marker
                    output[outOffset++] = MARKER;
                } else {
                    // read len and offset
                    bytesRead += _LZ_ReadVarSize(LZ_RET, symbol, in);
                    final int len = LZ_RET[0];
                    bytesRead += _LZ_ReadVarSize(LZ_RET, in);
                    final int offset = LZ_RET[0];

                    // The match is copied one byte at a time, so an offset smaller than the length
                    // repeats a pattern: "ab" followed by length 4 and offset 2 gives "ababab".
                    for (int i = 0; i < len; ++i) {
                        output[outOffset] = output[outOffset - offset];
                        ++outOffset;
                    }
                }
            } else {
                // read symbol
                output[outOffset++] = (byte) symbol;
            }
        } while (++bytesRead < compressedSize);

        return output;
    }

    /**
     * Same stream format as decompressBytes, but the output bytes are placed big-endian into the
     * short array, two bytes per short. The decompressed size is read and ignored because the
     * array is already sized.
     */
    private static final void decompressShorts(DataInputStream in, short[] output)
            throws IOException {
        in.readInt(); // decompressed size
        final int compressedSize = swapIntEndianess(in.readInt());
        final byte MARKER = in.readByte();

        int bytesRead = 1;
        int outOffset = 0;

        do {
            int symbol;

            if (MARKER == (symbol = in.readByte())) {
                symbol = in.readByte();
                ++bytesRead;

                if (0 == symbol) {
                    // read escaped marker
                    writeByteToShorts(output, outOffset++, MARKER);
                } else {
                    // read len and offset
                    bytesRead += _LZ_ReadVarSize(LZ_RET, symbol, in);
                    final int len = LZ_RET[0];
                    bytesRead += _LZ_ReadVarSize(LZ_RET, in);
                    final int offset = LZ_RET[0];

                    for (int i = 0; i < len; ++i) {
                        writeByteToShorts(output, outOffset, readByteFromShorts(output, outOffset
                                - offset));
                        ++outOffset;
                    }
                }
            } else {
                // read symbol
                writeByteToShorts(output, outOffset++, (byte) symbol);
            }
        } while (++bytesRead < compressedSize);
    }

    /**
     * Same stream format again, with four output bytes per int placed big-endian through
     * writeByteToInts.
     */
    private static final void decompressInts(DataInputStream in, int[] output) throws IOException {
        in.readInt(); // decompressed size
        final int compressedSize = swapIntEndianess(in.readInt());
        final byte MARKER = in.readByte();

        int bytesRead = 1;
        int outOffset = 0;

        do {
            int symbol;

            if (MARKER == (symbol = in.readByte())) {
                symbol = in.readByte();
                ++bytesRead;

                if (0 == symbol) {
                    // read escaped marker
                    writeByteToInts(output, outOffset++, MARKER);
                } else {
                    // read len and offset
                    bytesRead += _LZ_ReadVarSize(LZ_RET, symbol, in);
                    final int len = LZ_RET[0];
                    bytesRead += _LZ_ReadVarSize(LZ_RET, in);
                    final int offset = LZ_RET[0];

                    for (int i = 0; i < len; ++i) {
                        writeByteToInts(output, outOffset, readByteFromInts(output, outOffset
                                - offset));
                        ++outOffset;
                    }
                }
            } else {
                // read symbol
                writeByteToInts(output, outOffset++, (byte) symbol);
            }
        } while (++bytesRead < compressedSize);
    }

    /**
     * Wraps the stream MainThread returns for the path, or gives null when that stream is null.
     * The caller must close the result.
     */
    public static final DataInputStream getNamedResource(String path) {
        return getNamedResourceRaw(path);
    }

    private static DataInputStream getNamedResourceRaw(String path) {
        final InputStream in = MainThread.getInstance().getResourceStream(path);

        return in == null ? null : new DataInputStream(in);
    }

    /**
     * Stream over an in-memory array; closing it frees nothing.
     */
    public static final DataInputStream getDataInput(byte[] data) {
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * For a loaded resource, it returns a stream over its bytes, which requires the slot to hold a
     * byte array. Otherwise it opens the resource file and skips its 6-byte type and size header,
     * so both paths start at the body. A missing file gives null.
     */
    public static final DataInputStream getDataInput(int img) {
        if (isLoaded(img)) {
            return getDataInput(getBytes(img));
        } else {
            final DataInputStream din = getNamedResource(getResfileName(img));

            try {
                if (din != null) {
                    din.skip(RES_HEADER_LENGTH);
                }
            } catch (IOException e) {
            }

            return din;
        }
    }

    public static int getCurrentLoading() {
        return currentLoading;
    }

    /**
     * True once the loader has filled 1121 ids, whatever numResources says.
     */
    public static boolean isLoaded() {
        return currentLoading > 0 && currentLoading >= 1121 ? true : false;
    }

    public static int getNumResources() {
        return numResources;
    }

    /**
     * Returns the live array, so assigning an element renames that store for every later call.
     */
    public static String[] getStoreNames() {
        return storeNames;
    }

}
