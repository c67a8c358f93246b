/*
 * Column offsets into one animation-info row, with the row width in IANIMATIONINFOS_STRIDE. It
 * also holds the codes that the ANIM_TYPE column may contain.
 */
package calvilio;

public interface IAnimationInfos
{
	public static final int ANIM_NUM_KEYFRAMES = 0;
	public static final int ANIM_TYPE = 1;
	public static final int ANIM_LOOP = 2;
	public static final int ANIM_TICKS = 3;
	public static final int ANIM_DATA = 4;
	public static final int ANIM_FLAGS = 5;
	public static final int IANIMATIONINFOS_STRIDE = 6; //(must match +1 last counter int)
	public static final int IANIMATIONINFOS_COUNT  = 0;
	
	/**
	 * Possible values of the ANIM_TYPE column: play once, or play back and forth.
	 */
	public static final int ANIM_TYPE_ONESHOT = 0;
	public static final int ANIM_TYPE_PINGPONG = 1;
}
