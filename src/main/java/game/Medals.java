/*
 * Medal levels 0 to 3 and field offsets in a 3-int medal record; MEDALS_COUNT is 4 because
 * MEDAL_NONE counts too.
 */
package game;

public interface Medals {

	public static final int MEDAL_NONE = 0;
	public static final int MEDAL_BRONZE = 1;
	public static final int MEDAL_SILVER = 2;
	public static final int MEDAL_GOLD = 3;

	public static final int MEDALS_NAME = 0;
	public static final int MEDALS_IMAGE = 1;
	public static final int MEDALS_KUDOS = 2;
	public static final int MEDALS_STRIDE = 3;
	public static final int MEDALS_COUNT = MEDAL_GOLD + 1;
}
