/*
 * Defines field offsets for animated FX records: an object slot, an X, Y, Z position and three
 * axis direction vectors, giving a stride of 13 slots per record.
 */
package game;

/**
 * A list of FX that are animated.
 */
public interface AnimatedFX {



    /**
     * Zero, so no animated FX records are declared.
     */
    public static final int ANIMATEDFX_COUNT        = 0;

    public static final int TRANSFORMS_OBJECT       = 0;
    // position
    public static final int TRANSFORMS_X            = 1;
    public static final int TRANSFORMS_Y            = 2;
    public static final int TRANSFORMS_Z            = 3;
    // axes direction
    public static final int TRANSFORMS_AX_X         = 4;
    public static final int TRANSFORMS_AX_Y         = 5;
    public static final int TRANSFORMS_AX_Z         = 6;
    public static final int TRANSFORMS_AY_X         = 7;
    public static final int TRANSFORMS_AY_Y         = 8;
    public static final int TRANSFORMS_AY_Z         = 9;
    public static final int TRANSFORMS_AZ_X         = 10;
    public static final int TRANSFORMS_AZ_Y         = 11;
    public static final int TRANSFORMS_AZ_Z         = 12;
    public static final int ANIMATEDFX_STRIDE       = 13;

}
