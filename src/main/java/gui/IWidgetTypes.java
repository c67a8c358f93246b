/*
 * Numbers the integer fields of a widget record, from TYPE at 0 to CONTENT_TYPE at 26, with
 * IWIDGETTYPES_STRIDE (27) as one past the last. It also defines values that some of those fields
 * take. Size and content-type values are single bits, so several can be ORed into one int, while
 * the TYPE, SCROLLABLE and ABS_POS values are plain enumerations. Every field index except TYPE
 * adds IWIDGETTYPES_COUNT, so changing that base moves them together.
 */
package gui;

public interface IWidgetTypes {

    // Size flags (bits)
    public static final int SIZE_FLAG_EXPAND_LEFT = 1;
    /**
     * With EXPAND_LEFT at bit 0, the flags are the seven bits 1 through 64. For example,
     * EXPAND_LEFT | EXPAND_RIGHT is 5, and each flag can be tested by masking.
     */
    public static final int SIZE_FLAG_EXPAND_TOP  = 1 << 1;
    public static final int SIZE_FLAG_EXPAND_RIGHT = 1 << 2;
    public static final int SIZE_FLAG_EXPAND_BOTTOM = 1 << 3;
    public static final int SIZE_FLAG_EXPAND_POST = 1 << 4;
    public static final int SIZE_FLAG_EXPAND_CONTENT = 1 << 5;
    public static final int SIZE_FLAG_FIXEDSIZE_REPOSITION = 1 << 6;

    // SCROLLABLE values
    public static final int SCROLLABLE_TYPE_NONE = 0;
    public static final int SCROLLABLE_TYPE_NORMAL = 1;
    public static final int SCROLLABLE_TYPE_CENTER = 2;

    /**
     * At 0 the base adds nothing, so FONT is 1 and FILL is 21.
     */
    public static final int IWIDGETTYPES_COUNT = 0;


    // int fields

    /** IMWidget */
    public static final int TYPE = 0; // 0 - image, 1 - text, 2 - scrollText, 3 - imageText, 4 - container, >=5 - userdefined

    // Text fields
    public static final int FONT = IWIDGETTYPES_COUNT + 1;
    public static final int TEXT = IWIDGETTYPES_COUNT + 2;

    // Image fields
    public static final int IMAGE = IWIDGETTYPES_COUNT + 3;

    // Container fields
    public static final int LAYOUT = 4 + IWIDGETTYPES_COUNT;
    public static final int ANCHOR = 5 + IWIDGETTYPES_COUNT;
    public static final int ALIGN  = 6 + IWIDGETTYPES_COUNT;

    // Selectable fields
    public static final int SELECTABLE = 7 + IWIDGETTYPES_COUNT;

    // Controller fields - always on
    public static final int REMEMBERABLE = 8 + IWidgetTypes.IWIDGETTYPES_COUNT;

    // Widget fields - always on
    public static final int ENABLED = 9 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int VISIBLE = 10 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int ACTIVATE = 11 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int DEACTIVATE = 12 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int CLICK = 13 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int SCROLLABLE = 14 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int SPACING_X = 15 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int SPACING_Y = 16 + IWidgetTypes.IWIDGETTYPES_COUNT;

    public static final int IS_LIST_ITEM = 17 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int FIXED_WIDTH = 18 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int FIXED_HEIGHT = 19 + IWidgetTypes.IWIDGETTYPES_COUNT;

    /** Instead of local colors */
    public static final int COLOR = 20 + IWidgetTypes.IWIDGETTYPES_COUNT;

    /** FILL ColorType: ColorType BackColor, Type, Gradient2, ColorTop1, ColorTop2, 'ColorBottom1', Gradient1, Corners, ..*/
    public static final int FILL = 21 + IWidgetTypes.IWIDGETTYPES_COUNT;

    /**
     * Written without IWIDGETTYPES_COUNT, so they stay 1 and 2 if the base changes. They equal
     * FONT and TEXT only while the base is 0.
     */
    public static final int LIST_ITEM_FILL = 1;
    public static final int LIST_ITEM_LINES = 2;


    /** Absolute positions as pixel or percentage in parent view */
    public static final int ABS_X = 22 + IWidgetTypes.IWIDGETTYPES_COUNT;
    /**
     * Slot 24, between ABS_Y (23) and SIZE_FLAGS (25), is taken by ABS_POS_TYPE, which is declared
     * further down.
     */
    public static final int ABS_Y = 23 + IWidgetTypes.IWIDGETTYPES_COUNT;

    /** IWingitBaseText*/
    public static final int SIZE_FLAGS = 25 + IWidgetTypes.IWIDGETTYPES_COUNT;
    public static final int CONTENT_TYPE = 26 + IWidgetTypes.IWIDGETTYPES_COUNT;

    /**
     * One past CONTENT_TYPE (26). Indices 0 to 26 are each used exactly once, counting
     * ABS_POS_TYPE.
     */
    public static final int IWIDGETTYPES_STRIDE = 27 + IWidgetTypes.IWIDGETTYPES_COUNT;


    // TYPE values:

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_SCROLL_TEXT = 2;
    public static final int TYPE_IMAGE_TEXT = 3; // image with pos-aligned text
    public static final int TYPE_CONTAINER = 4;

    /**
     * Values from 5 upward are left for user-defined types, matching the note on TYPE.
     */
    public static final int TYPE_USER_START = 5;


    // IMWidget
    /** Content type flags: text, image (for CONTENT_TYPE) */
    public static final int CONTENT_TYPE_NONE = 0x00;
    /**
     * Bit flags, so a widget with both text and an image gives 0x03.
     */
    public static final int CONTENT_TYPE_TEXT = 0x01;
    public static final int CONTENT_TYPE_IMAGE = 0x02;

    // IWingitBaseText
    /** Absolute positioning */
    public static final int ABS_POS_TYPE = 24 + IWidgetTypes.IWIDGETTYPES_COUNT;

    /**
     * Values for the ABS_POS_TYPE field: none, absolute pixels, or a percentage of the parent
     * view, as the ABS_X note describes.
     */
    public static final int ABS_POS_NONE = 0;
    public static final int ABS_POS_ABSOLUTE = 1;
    public static final int ABS_POS_PERCENTAGE = 2;

}
