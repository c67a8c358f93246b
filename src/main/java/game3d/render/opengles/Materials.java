/*
 * Gives each material a fixed integer index and names the per-material render-state properties by
 * offset. The material indices run 0 to 50, and MATERIALS_COUNT is one past the last, so the
 * indices fit an array of 51 entries. Each property offset is defined as the one before plus one,
 * and the chain ends in MATERIALS_STRIDE. As interface fields, every constant is implicitly
 * public, static and final, and a class that implements Materials can use the names unqualified.
 */
package game3d.render.opengles;

/**
 * Declares material indices.
 */

public interface Materials {

    /**
     * Indices are written as literals, not chained, so inserting a material means renumbering
     * every later entry and raising MATERIALS_COUNT by hand. Two equal values would make two names
     * address the same slot.
     */
    static final int	MATERIAL_OVERLAY_IMAGE		=	0;
    static final int	MATERIAL_OVERLAY_PRIM		=	1;
    static final int	MATERIAL_SHADOW			=	2;
    static final int	MATERIAL_FINISH_FLAG		=	3;
    static final int	MATERIAL_BIKE_SHADOW		=	4;
    static final int	MATERIAL_BIKE_01		=	5;
    static final int	MATERIAL_BIKE_02		=	6;
    static final int	MATERIAL_BIKE_03		=	7;
    static final int	MATERIAL_BIKE_04		=	8;
    static final int	MATERIAL_BIKE_GHOST_01		=	9;
    static final int	MATERIAL_BIKE_GHOST_02		=	10;
    static final int	MATERIAL_BIKE_GHOST_03		=	11;
    static final int	MATERIAL_BIKE_GHOST_04		=	12;
    static final int	MATERIAL_RIDER_01		=	13;
    static final int	MATERIAL_RIDER_02		=	14;
    static final int	MATERIAL_RIDER_03		=	15;
    static final int	MATERIAL_RIDER_04		=	16;
    static final int	MATERIAL_RIDER_GHOST_01		=	17;
    static final int	MATERIAL_RIDER_GHOST_02		=	18;
    static final int	MATERIAL_RIDER_GHOST_03		=	19;
    static final int	MATERIAL_RIDER_GHOST_04		=	20;
    static final int	MATERIAL_BACKGROUND_TUTORIAL		=	21;
    static final int	MATERIAL_BACKGROUND_LONDON		=	22;
    static final int	MATERIAL_BACKGROUND_GERMANY		=	23;
    static final int	MATERIAL_BACKGROUND_TEXAS		=	24;
    static final int	MATERIAL_BACKGROUND_MEXICO		=	25;
    static final int	MATERIAL_BACKGROUND_SPAIN		=	26;
    static final int	MATERIAL_BACKGROUND_WARSAW		=	27;
    static final int	MATERIAL_BACKGROUND_FOOTBALL		=	28;
    static final int	MATERIAL_BACKGROUND_VEGAS		=	29;
    static final int	MATERIAL_BACKGROUND_NIGHT		=	30;
    static final int	MATERIAL_TRACK_TUTORIAL		=	31;
    static final int	MATERIAL_TRACK_LONDON		=	32;
    static final int	MATERIAL_TRACK_GERMANY		=	33;
    static final int	MATERIAL_TRACK_TEXAS		=	34;
    static final int	MATERIAL_TRACK_MEXICO		=	35;
    static final int	MATERIAL_TRACK_SPAIN		=	36;
    static final int	MATERIAL_TRACK_WARSAW		=	37;
    static final int	MATERIAL_TRACK_FOOTBALL		=	38;
    static final int	MATERIAL_TRACK_VEGAS		=	39;
    static final int	MATERIAL_ACHIEVEMENT_01		=	40;
    static final int	MATERIAL_ACHIEVEMENT_02		=	41;
    static final int	MATERIAL_ACHIEVEMENT_03		=	42;
    static final int	MATERIAL_ACHIEVEMENT_04		=	43;
    static final int	MATERIAL_LIGHT_EFFECTS_01		=	44;
    static final int	MATERIAL_LIGHT_EFFECTS_02		=	45;
    static final int	MATERIAL_LIGHT_EFFECTS_03		=	46;
    static final int	MATERIAL_FLARES		=	47;
    static final int	MATERIAL_PARTICLE_EFFECTS_ADDITIVE		=	48;
    static final int	MATERIAL_PARTICLE_EFFECTS_ADDITIVE_NO_DEPTH_TEST		=	49;
    static final int	MATERIAL_PARTICLE_EFFECTS_TRN		=	50;
    /**
     * Equals the number of indices 0 through 50 above, and must stay one greater than the highest
     * material index.
     */
    static final int	MATERIALS_COUNT			=	51;

    /**
     * These three share -1, which lies outside 0 to MATERIALS_COUNT-1. Indexing a Java array with
     * them would throw ArrayIndexOutOfBoundsException.
     */
    static final int MATERIAL_TRACK_DECALS = -1;
    static final int MATERIAL_TRACK_DETAIL = -1;
    static final int MATERIAL_TRACK_DETAIL_GRASS = -1;



    /**
     * Each offset is derived from the one before, so inserting a property shifts everything after
     * it. For example, adding one between BUMP (9) and POLY_OFFSET_FACTOR (10) makes
     * POLY_OFFSET_FACTOR 11 and MATERIALS_STRIDE 27. Texture settings come in pairs suffixed 0 and
     * 1, with one offset each.
     */
    static final int MATERIALS_SHADING = 0;
    static final int MATERIALS_BACKFACE_CULLING = (MATERIALS_SHADING+1);
    static final int MATERIALS_LIGHTING_ENABLED = (MATERIALS_BACKFACE_CULLING + 1);
    static final int MATERIALS_DEPTH_TEST_ENABLED = (MATERIALS_LIGHTING_ENABLED + 1);
    static final int MATERIALS_DEPTH_WRITE_ENABLED = (MATERIALS_DEPTH_TEST_ENABLED + 1);
    static final int MATERIALS_DEPTH_FUNC = (MATERIALS_DEPTH_WRITE_ENABLED + 1);
    static final int MATERIALS_BLEND_ENABLED = (MATERIALS_DEPTH_FUNC + 1);
    static final int MATERIALS_BLEND_SRC = (MATERIALS_BLEND_ENABLED + 1);
    static final int MATERIALS_BLEND_DST = (MATERIALS_BLEND_SRC + 1);
    static final int MATERIALS_BUMP = (MATERIALS_BLEND_DST + 1);
    static final int MATERIALS_POLY_OFFSET_FACTOR = (MATERIALS_BUMP + 1);
    static final int MATERIALS_POLY_OFFSET_UNITS = (MATERIALS_POLY_OFFSET_FACTOR + 1);
    static final int MATERIALS_TEXTURE_UNIT0 = (MATERIALS_POLY_OFFSET_UNITS + 1);
    static final int MATERIALS_TEXTURE_UNIT1 = (MATERIALS_TEXTURE_UNIT0 + 1);
    static final int MATERIALS_TEXTURE_MAG_FILTER0 = (MATERIALS_TEXTURE_UNIT1 + 1);
    static final int MATERIALS_TEXTURE_MAG_FILTER1 = (MATERIALS_TEXTURE_MAG_FILTER0 + 1);
    static final int MATERIALS_TEXTURE_MIN_FILTER0 = (MATERIALS_TEXTURE_MAG_FILTER1 + 1);
    static final int MATERIALS_TEXTURE_MIN_FILTER1 = (MATERIALS_TEXTURE_MIN_FILTER0 + 1);
    static final int MATERIALS_TEXTURE_WRAP_S0 = (MATERIALS_TEXTURE_MIN_FILTER1 + 1);
    static final int MATERIALS_TEXTURE_WRAP_S1 = (MATERIALS_TEXTURE_WRAP_S0 + 1);
    static final int MATERIALS_TEXTURE_WRAP_T0 = (MATERIALS_TEXTURE_WRAP_S1 + 1);
    static final int MATERIALS_TEXTURE_WRAP_T1 = (MATERIALS_TEXTURE_WRAP_T0 + 1);
    static final int MATERIALS_TEXTURE_COMBINE0 = (MATERIALS_TEXTURE_WRAP_T1 + 1);
    static final int MATERIALS_TEXTURE_COMBINE1 = (MATERIALS_TEXTURE_COMBINE0 + 1);
    static final int MATERIALS_VCOLORS_ENABLED = (MATERIALS_TEXTURE_COMBINE1 + 1);
    static final int MATERIALS_PRIORITY = (MATERIALS_VCOLORS_ENABLED + 1);
    /**
     * Works out to 26, one past PRIORITY (25), which is the number of offsets 0 to 25 defined
     * above.
     */
    static final int MATERIALS_STRIDE = (MATERIALS_PRIORITY + 1);

    /**
     * Set to -1 like the track detail indices, so they fall outside the 0 to 25 offset range and
     * are not counted in MATERIALS_STRIDE.
     */
    static final int MATERIALS_PSP_MIPMAP_MODE = -1;
    static final int MATERIALS_PSP_MIPMAP_OFFSET = -1;
    static final int MATERIALS_PSP_MIPMAP_SLOPE = -1;
}
