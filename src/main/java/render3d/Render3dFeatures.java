/*
 * Fixed switches and sizes for the 3D renderer; interface fields are implicitly public static
 * final, so each value is a constant shared by every class that reads or implements this
 * interface. The active setup selects OpenGL ES, leaves all culling and debug flags off, turns fog
 * on and uses uncompressed textures.
 */
package render3d;

public interface Render3dFeatures {

	public final boolean ALLOW_EMPTY_MODELS = false;
	public final boolean ALWAYS_CREATE_GRAPHICS_ON_GET_GRAPHICS = false;
	
	/**
	 * 0x7fff is 32767, so together with the near plane of 64 the camera covers distances from 64
	 * to 32767.
	 */
	public final int CAMERA_FAR_PLANE_DISTANCE = 0x7fff;
	public final int CAMERA_FOV = 1900;
	public final int CAMERA_NEAR_PLANE_DISTANCE = 64;
	public final boolean CULLING_AABB_ENABLED = false;
	public final boolean CULLING_ENABLED = false;
	public final boolean CULLING_SPHERE_ENABLED = false;
	public final boolean DEBUG_CULLING = false;
	public final boolean DEBUG_GEOMETRY = false;
	public final boolean DEBUG_M3G_PROFILE_SCENE_LOADING = false;
	public final boolean DEBUG_PROFILE = false;
	public final boolean FOG_ENABLED = true;
	public final int FOG_NEAR_PERCENTAGE = 90;
	public final boolean FREE_ON_DEMAND_ENABLED = false;
	public final boolean INVERT_X = false;
	public final boolean INVERT_Y = false;
	public final boolean INVERT_Z = false;
	public final boolean LOAD_ON_DEMAND_ENABLED = false;
	public final boolean M3G_ALPHAWRITE_ALWAYS_OFF = false;
	public final boolean M3G_ALPHAWRITE_ALWAYS_ON = false;
	public final boolean M3G_ANTIALIASING = false;
	public final boolean M3G_BACKFACE_CULLING = true;
	public final boolean M3G_COLORKEY_NEEDS_ALPHA = false;
	public final boolean M3G_DIRECT_RENDERER = false;
	public final boolean M3G_OVERWRITE = false;
	public final boolean M3G_PERSPECTIVE_CORRECTION = false;
	public final int M3G_RENDERHINT_OVERWRITE_1_1 = 16;
	public final boolean M3G_TEXTURE_FILTERING = false;
	public final boolean MASCOT_EMULATOR_CLIPPING_FIX = true;
	public final boolean MASCOT_REVERSEWINDING = false;
	public final boolean OPENGL_ES_10_SEPARATE_COLOR_BUFFERS = true;
	public final int OPENGL_ES_ALPHA_SIZE = 0;
	public final boolean OPENGL_ES_ANDROID_NATIVE = true;
	public final boolean OPENGL_ES_BIGENDIAN = true;
	public final int OPENGL_ES_BLUE_SIZE = 8;
	public final int OPENGL_ES_DEPTH_SIZE = 16;
	public final boolean OPENGL_ES_DITHER_ENABLED = true;
	public final int OPENGL_ES_GREEN_SIZE = 8;
	public final boolean OPENGL_ES_LANDSCAPE = false;
	public final boolean OPENGL_ES_MULTIPASS = false;
	public final boolean OPENGL_ES_MULTIPASS_MATERIALS = false;
	public final int OPENGL_ES_NUM_TEXTURE_UNITS = 2;
	public final boolean OPENGL_ES_PROJECTED_SPOTS_SUPPORTED = false;
	public final int OPENGL_ES_RED_SIZE = 8;
	public final boolean OPENGL_ES_SHADOW_MAPPING_ENABLED = false;
	public final boolean OPENGL_ES_SUPPRESS_WARNINGS = false;
	public final boolean OPENGL_ES_SWAPBUFFERS = true;
	public final boolean OPENGL_ES_USE_DIRECTBUFFERS = true;
	public final boolean OPENGL_ES_USE_DRAWTEXTURE = false;
	public final boolean OPENGL_ES_USE_FLOAT_DOMAIN = true;
	/**
	 * Holds one of the OPENGL_ES_VERSION_ codes below; 2 equals
	 * OPENGL_ES_VERSION_10_ANDROID_NATIVE, which agrees with OPENGL_ES_ANDROID_NATIVE being true.
	 */
	public final int OPENGL_ES_VERSION = 2;
	public final int OPENGL_ES_VERSION_10 = 0;
	public final int OPENGL_ES_VERSION_10_ANDROID_NATIVE = 2;
	public final int OPENGL_ES_VERSION_11 = 1;
	/**
	 * Same value as ParticleSystem3D.MAX_PARTICLES, but that class declares its own constant, so
	 * changing one does not change the other.
	 */
	public final int PARTICLES_MAX_CONCURRENT = 256; 
	public final boolean PSP_VERTEX_DATA = false;
	/**
	 * Holds one of the RENDER_API_ codes; 3 is RENDER_API_OPENGL_ES, which matches the RENDERER_
	 * flags, where only the OpenGL ES flag is true.
	 */
	public final int RENDERER = 3;
	public final boolean RENDERER_2D = false;
	public final boolean RENDERER_M3G = false;
	public final boolean RENDERER_MASCOT = false;
	public final boolean RENDERER_OPENGL_ES = true;
	public final int RENDER_API_M3G = 2;
	public final int RENDER_API_MASCOT = 1;
	public final int RENDER_API_NONE = 0;
	public final int RENDER_API_OPENGL_ES = 3;
	public final boolean TEXTURE_COMPRESSED_DDS = false;
	public final boolean TEXTURE_COMPRESSED_INDEXED = false;
	public final boolean TEXTURE_COMPRESSED_PVRTC = false;
	public final int TEXTURE_COMPRESSION_DDS = 2;
	public final int TEXTURE_COMPRESSION_INDEXED = 3;
	public final int TEXTURE_COMPRESSION_NONE = 0;
	public final int TEXTURE_COMPRESSION_PVRTC = 1;
	/**
	 * Must hold one of the TEXTURE_COMPRESSION_ codes; the TEXTURE_COMPRESSED_ flags above are
	 * separate literals and are not derived from it.
	 */
	public final int TEXTURE_COMPRESSION = TEXTURE_COMPRESSION_NONE;
	public final int TEXTURE_PRELOAD_PRIORITY = -1;
	/**
	 * True for no compression or PVRTC, so with NONE selected it is true.
	 */
	public final boolean TEXTURE_UNCOMPRESSED_SHORT = TEXTURE_COMPRESSION == TEXTURE_COMPRESSION_NONE || TEXTURE_COMPRESSION == TEXTURE_COMPRESSION_PVRTC;
	public final boolean UNLOAD_TEXTURE_DATA = true;

}
