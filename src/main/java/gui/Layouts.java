/*
 * Layout mode codes 0 to 7 fit in the low byte selected by LAYOUT_FLAG_MASK. The size-by-image
 * flags sit above that byte, starting at bit LAYOUT_FLAG_SHIFT (8).
 */
package gui;

/**
 *  Constants for layout resolving
 */

public interface Layouts {

    public static final int LAYOUT_MINIMIZE = 0;
    public static final int LAYOUT_MAXIMIZE = 1;
    public static final int LAYOUT_HFLOW = 2;
    public static final int LAYOUT_BULLETPOINTS = 3;
    public static final int LAYOUT_VFLOW = 4;
    public static final int LAYOUT_INPLACE = 5;
    public static final int LAYOUT_INPLACE_MAXIMIZE = 6;
    public static final int LAYOUT_INPLACE_MINIMIZE = 7;

    public static final int LAYOUT_FLAG_MASK = 0xff;
    public static final int LAYOUT_FLAG_SHIFT= 8;
    public static final int LAYOUT_FLAG_MINWIDTH_BY_IMAGE  = 1 << (8+1);
    public static final int LAYOUT_FLAG_MINHEIGHT_BY_IMAGE = 1 << (8+0);
    public static final int LAYOUT_FLAG_MAXWIDTH_BY_IMAGE  = 1 << (8+3);
    public static final int LAYOUT_FLAG_MAXHEIGHT_BY_IMAGE = 1 << (8+2);

    /**
     * 3 << 8 is 0x300, joining MINHEIGHT (bit 8) and MINWIDTH (bit 9). MAXSIZE likewise joins bits
     * 10 and 11.
     */
    public static final int LAYOUT_FLAG_MINSIZE_BY_IMAGE   = 3 << (8+0);
    public static final int LAYOUT_FLAG_MAXSIZE_BY_IMAGE   = 3 << (8+2);
}
