/*
 * Column offsets into one virtual-part row, plus the codes allowed in its TYPE column.
 */
package calvilio;

public interface IVirtualParts
{
    public static final int PART        = 0;
    public static final int TYPE        = 1;
    public static final int ANCHOR_0    = 2;
    public static final int ANCHOR_1    = 3;
    public static final int ANCHOR_2    = 4;

    public static final int IVIRTUALPARTS_STRIDE = 5; //(must match +1 last counter int)
    public static final int IVIRTUALPARTS_COUNT  = 0;


    /**
     * Values of the TYPE column: tied to anchor parts, or placed at a position.
     */
    public static final int VPART_TYPE_ANCHORED = 0;
    public static final int VPART_TYPE_POSITION = 1;
}
