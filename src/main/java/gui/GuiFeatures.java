package gui;

public interface GuiFeatures {

    public static final boolean DEBUG_ENABLED = false;

    /** Change rendering of borders when debugging */
    public static final boolean DEBUG_BORDERS = DEBUG_ENABLED && false;

//
// Scrolling and repositioning
//

    /** Consider up arrow up-spacing in a container when drawing */
    public static final boolean ADD_CONTAINER_SPACINGY_TO_ARROWS = true;

    /** Ensure that scrolled content widgets remain in proper place */
    public static final boolean ENABLE_FIXED_SIZE_REPOSITIONING = false;

    /** Only allow scrolling if arrows are drawn, update mouse position also manually. */
    public static final boolean WIDGET_SCROLLING_ONLY_WHEN_NEEDED = false;

    /**
     * When scrolling with arrow-markers, the item is not scrolled with the
     * mouse cursor but smoothed slightly.
     */
    public static final boolean WIDGET_SCROLLING_SMOOTH = true;

    /** Inflate widget bounding volumes by that amount when picking */
    public static final int WIDGET_PICK_INFLATE = 1500;

    /** Consider vertical scroll indicators in layouted widgets */
    public static final boolean CONSIDER_SCROLL_INDICATOR_IN_VIEW = true;

    /** DISABLE VALUES if not intended */
    public static final int SCROLL_INDICATOR_UP_SPACING = 0;
    public static final int SCROLL_INDICATOR_DOWN_SPACING = 0;

//
// MenuListWidget item colors
//
    public static final int MENU_LIST_ITEM_COLOR_0 = 64 << 24 | 192 << 16 | 192 << 8 | 192;
    /**
     * Same alpha of 64, over dark grey 16.
     */
    public static final int MENU_LIST_ITEM_COLOR_1 = 64 << 24  | 16 << 16 | 16 << 8 | 16;

}
