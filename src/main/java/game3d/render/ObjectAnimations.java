/*
 * Offsets into a four-slot animation record of base, start frame, frame count and frame time.
 */
package game3d.render;

/*************************************************************************************
**** ANIMATION DEFINITIONS ******************************************************
*************************************************************************************/
public interface ObjectAnimations
{
    public static final int ANIM_BASE       = 0;
    public static final int ANIM_STARTFRAME = 1;
    public static final int ANIM_FRAMES		= 2;
    public static final int ANIM_FRAMETIME	= 3;
    public static final int OBJECTANIMATIONS_STRIDE = 4;
    /**
     * Zero, so a table of OBJECTANIMATIONS_COUNT times the stride holds no entries.
     */
    public static final int OBJECTANIMATIONS_COUNT = 0;
}
