/*
 * Offsets into a 24-slot particle effect record, and seven effect ids 0 to 6 with their count. The
 * record holds spawn and appearance settings in 0 to 15 and motion settings, damping and velocity
 * ranges and a spawn direction, in 16 to 23.
 */
package game3d.render;

/*************************************************************************************
**** PARTICLE EFFECT DEFINITIONS ************************************************
*************************************************************************************/
public interface ParticleEffects3D
{
    public static final int EFFECTS_PARTICLE        = 0;
    public static final int EFFECTS_GRAVITY         = 1;
    public static final int EFFECTS_LIFE            = 2;
    public static final int EFFECTS_SPAWN_COUNT     = 3;
    public static final int EFFECTS_SIZE_BIRTH      = 4;
    public static final int EFFECTS_SIZE_DEATH      = 5;
    /**
     * Birth colour uses three consecutive slots, 6 to 8, before the single death colour at 9.
     */
    public static final int EFFECTS_COLOR_BIRTH     = 6;

    public static final int EFFECTS_COLOR_BIRTH01   = 7;
    public static final int EFFECTS_COLOR_BIRTH02   = 8;
    public static final int EFFECTS_COLOR_DEATH     = 9;
    public static final int EFFECTS_PALETTE         = 10;
    public static final int EFFECTS_PALETTE_VAR     = 11;
    public static final int EFFECTS_PREMULTIPLY     = 12;
    public static final int EFFECTS_DEATH_EFFECT    = 13;
    public static final int EFFECTS_TRAIL           = 14;
    public static final int EFFECTS_TRAIL_CUTOFF    = 15;

    /**
     * Each min/max pair sits in adjacent slots, min first, so max is the min offset plus one, e.g.
     * 18 and 19 for velocity.
     */
    public static final int EFFECTS_DAMP_MIN        = 16;
    public static final int EFFECTS_DAMP_MAX        = 17;
    public static final int EFFECTS_VELOCITY_MIN    = 18;
    public static final int EFFECTS_VELOCITY_MAX    = 19;
    /**
     * Spawn direction takes four slots, X, Y, Z then R at 20 to 23, and 23 is the last offset, so
     * the stride is 24.
     */
    public static final int EFFECTS_SPAWN_DIR_X     = 20;
    public static final int EFFECTS_SPAWN_DIR_Y     = 21;
    public static final int EFFECTS_SPAWN_DIR_Z     = 22;
    public static final int EFFECTS_SPAWN_DIR_R     = 23;

    public static final int PARTICLEEFFECTS3D_STRIDE = 24;

    // PARTICLE EFFECT IDS
    public static final int EFFECT_DUSTTRAIL_SLOW       = 0;
    public static final int EFFECT_DUST_ON_IMPACT       = 1;
    public static final int EFFECT_FLASH                = 2;
    public static final int EFFECT_FIREWORKS_SMOKETRAIL = 3;
    public static final int EFFECT_FIREWORKS            = 4;
    public static final int EFFECT_FIREWORKS_FINISH     = 5;
    public static final int EFFECT_GESTURE              = 6;

    public static final int PARTICLEEFFECTS3D_COUNT     = 7;
}
