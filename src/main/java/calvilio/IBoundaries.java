/*
 * Column offsets into one boundary row, with the row width held in IBOUNDARIES_STRIDE.
 */
package calvilio;

public interface IBoundaries
{
    public static final int AXIS     = 0;
    public static final int DIST     = 1;
    public static final int FRICTION = 2;
    public static final int STRENGTH = 3;

    public static final int IBOUNDARIES_STRIDE = 4; //(must match +1 last counter int)
    public static final int IBOUNDARIES_COUNT  = 0;
}
