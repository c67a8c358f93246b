/*
 * Column offsets into one part-link row: master part, slave part and link strength.
 */
package calvilio;

public interface IPartLinkInfo
{
	public static final int PART_MASTER = 0;
	public static final int PART_SLAVE  = 1;
	public static final int STRENGTH    = 2;
	
	public static final int IPARTLINKINFO_STRIDE = 3; //(must match +1 last counter int)
	public static final int IPARTLINKINFO_COUNT  = 0;
}
