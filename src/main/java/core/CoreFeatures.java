/*
 * Holds compile-time build switches and tuning numbers for the core package: debug flags, input,
 * graphics stack depths, image and sprite format codes, fixed-point math, record-store options,
 * pooled temporaries and the timer count. Each field is a static final primitive set to a
 * constant, so Java inlines its value into every class that reads it, and changing one means
 * recompiling those classes. An if-block guarded by a false flag can be left out by the compiler.
 */
package core;

public interface CoreFeatures
{
  public static final boolean ASYNCHRONOUS_ACTIONS_ENABLED = false;
  public static final boolean BACKBUFFER_ENABLED = false;
  public static final boolean CANVAS_DISABLE_FLUSHING = false;
  public static final boolean DEBUG_DISABLE_RMS_WRITE = false;
  public static final boolean DEBUG_ENABLED = false;
  public static final boolean DEBUG_EVENTS = false;
  public static final boolean DEBUG_FONT = false;
  public static final boolean DEBUG_KEYS = false;
  public static final boolean DEBUG_LAYOUT = false;
  public static final boolean DEBUG_LOADING = false;
  public static final boolean DEBUG_RMS = false;
  public static final boolean DEBUG_SCREEN_ORIENTATIONS = false;
  public static final boolean DEBUG_TEMPORARIES = false;
  public static final boolean DEBUG_TOUCHSCREEN = false;
  public static final boolean DEFAULT_INPUT = true;
  /**
   * EFFECTS_FORMAT, IMAGE_FORMAT, SPLASH_FORMAT and SPRITE_FORMAT all hold 5; in the code tables
   * below, 5 is IMAGE_FORMAT_OGL_SHORT and SPRITE_FORMAT_OGL_SHORT.
   */
  public static final int EFFECTS_FORMAT = 5;
  public static final int FLASH_BACKLIGHT_FREQUENCY = 0;
  public static final boolean GAMELOOP_PER_TIMER = false;
  /**
   * Clip and translation stacks both allow 8 nested entries.
   */
  public static final int GRAPHICS_CLIPSTACK_DEPTH = 8;
  public static final boolean GRAPHICS_INT_GRAPHICS_SUPPORTED = true;
  public static final boolean GRAPHICS_SIMULATE_TRANSPARENT_FILLRECT = false;
  public static final int GRAPHICS_TRANSLATIONSTACK_DEPTH = 8;
  /**
   * IMAGE_FORMAT selects the OGL short code, which agrees with IMAGE_FORMAT_OGL_SHORT_USED being
   * true and IMAGE_FORMAT_OGL_INT_USED being false.
   */
  public static final int IMAGE_FORMAT = 5;
  /**
   * Image format codes run 0 through 12 with no gaps, and sprite codes run 0 through 8; the two
   * tables give the same platform different numbers, for example BREW is 12 here and 8 for
   * sprites.
   */
  public static final int IMAGE_FORMAT_BREW = 12;
  public static final int IMAGE_FORMAT_INT = 1;
  public static final int IMAGE_FORMAT_NDS = 11;
  public static final int IMAGE_FORMAT_OGL_ATITC = 8;
  public static final int IMAGE_FORMAT_OGL_DDS = 9;
  public static final int IMAGE_FORMAT_OGL_ETC1 = 10;
  public static final int IMAGE_FORMAT_OGL_INDEXED = 6;
  public static final int IMAGE_FORMAT_OGL_INT = 4;
  public static final boolean IMAGE_FORMAT_OGL_INT_USED = false;
  public static final int IMAGE_FORMAT_OGL_PVRTC = 7;
  public static final int IMAGE_FORMAT_OGL_SHORT = 5;
  public static final boolean IMAGE_FORMAT_OGL_SHORT_USED = true;
  public static final int IMAGE_FORMAT_PALINT = 3;
  public static final int IMAGE_FORMAT_PNG = 0;
  public static final int IMAGE_FORMAT_SHORT = 2;
  /**
   * Fixed-point one equals 1 << MATH_FIXEDPOINT_PRECISION, so with 10 fraction bits 1.5 is stored
   * as 1536 and 0.25 as 256.
   */
  public static final int MATH_FIXEDPOINT_ONE = 1024;
  public static final int MATH_FIXEDPOINT_PRECISION = 10;
  public static final boolean MATH_MATRIX33_ORTHONORMALIZE_PRECISE = false;
  public static final boolean MATH_POINT3D_UNIT_PRECISE = false;
  public static final boolean MATH_PRIMITIVES_3D_ENABLED = true;
  public static final boolean MATH_TRIGONOMETRY_ATAN2_SUPPORTED = true;
  public static final boolean MATH_TRIGONOMETRY_SUPPORTED = true;
  public static final boolean RMS_DISABLED = false;
  public static final boolean RMS_SAVE_DELAYED = false;
  public static final int RM_MAX_DYNAMIC_RESOURCES = 0;
  public static final boolean RM_SLOW_DATA_INPUT = false;
  public static final int SPLASH_FORMAT = 5;
  public static final int SPRITE_FORMAT = 5;
  public static final int SPRITE_FORMAT_BREW = 8;
  public static final int SPRITE_FORMAT_INT = 1;
  public static final int SPRITE_FORMAT_NDS = 7;
  public static final int SPRITE_FORMAT_OGL_INDEXED = 6;
  public static final int SPRITE_FORMAT_OGL_INT = 4;
  public static final int SPRITE_FORMAT_OGL_SHORT = 5;
  public static final int SPRITE_FORMAT_PALINT = 3;
  public static final int SPRITE_FORMAT_PNG = 0;
  public static final int SPRITE_FORMAT_SHORT = 2;
  /**
   * Each pooled temporary type is enabled with a cap of 16 instances.
   */
  public static final boolean TEMPORARIES_MATRIX33_ENABLED = true;
  public static final int TEMPORARIES_MATRIX33_MAX = 16;
  public static final boolean TEMPORARIES_MATRIX34_ENABLED = true;
  public static final int TEMPORARIES_MATRIX34_MAX = 16;
  public static final boolean TEMPORARIES_POINT3D_ENABLED = true;
  public static final int TEMPORARIES_POINT3D_MAX = 16;
  public static final boolean TEMPORARIES_POINT_ENABLED = true;
  public static final int TEMPORARIES_POINT_MAX = 16;
  public static final boolean TEMPORARIES_QUATERNION_ENABLED = true;
  public static final int TEMPORARIES_QUATERNION_MAX = 16;
  public static final boolean TEMPORARIES_RECT_ENABLED = true;
  public static final int TEMPORARIES_RECT_MAX = 16;
  public static final int TIMER_NUM_SUPPORTED = 5;
  public static final boolean USE_DRAWREGION_FOR_FONTS = false;
  public static final boolean USE_DRAWREGION_FOR_SPRITES = false;
}
