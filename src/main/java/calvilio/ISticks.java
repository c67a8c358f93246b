/*
 * Column offsets into one stick row. The render extension reads P0 and P1 as part indices for
 * green debug lines.
 */
package calvilio;

public interface ISticks
{
    public static final int P0       = 0;
    public static final int P1       = 1;
    public static final int RL       = 2;
    public static final int STRENGTH = 3;

    public static final int ISTICKS_STRIDE = 4; //(must match +1 last counter int)
    public static final int ISTICKS_COUNT  = 0;
}
