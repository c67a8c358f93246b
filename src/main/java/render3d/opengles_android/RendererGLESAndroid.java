/*
 * Drives OpenGL ES through the EGL10/GL10 interfaces for a renderer that splits work between
 * Java-side GL state handling and native methods for scenes, objects, frustum tests and batched 2D
 * drawing. begin creates the EGL display, context and window surface on first use, then sets fog
 * and clears buffers. Scenes and objects are drawn by native calls, 2D work sits between begin2D
 * and end2D, and end swaps buffers. Materials, GL capabilities, texture units and bound textures
 * are tracked in cache arrays so redundant GL calls are skipped, so changes to those states must
 * go through the helper methods. Camera, fog and viewport values are kept as fixed-point ints and
 * scaled to floats with UNFIX when GL matrices are built.
 */
package render3d.opengles_android;

import core.GCanvas;
import core.Matrix33;
import core.Point3D;
import core.RM;
import core.graphics.ITBGraphics;
import core.proxies.midp20.MIDP20Proxy;
import core.util.HashtableFast;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.br_khronos.egl.EGL10;
import javax.microedition.br_khronos.egl.EGLConfig;
import javax.microedition.br_khronos.egl.EGLContext;
import javax.microedition.br_khronos.egl.EGLDisplay;
import javax.microedition.br_khronos.egl.EGLSurface;
import javax.microedition.br_khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;

import render3d.IBackgrounds3D;
import render3d.IParticleSystem3D;
import render3d.IRenderer;
import render3d.opengles.GLS;
import render3d.opengles.ILightsGLES;
import render3d.opengles.IMaterial;
import render3d.opengles.IObjects3DOpenGL;
import render3d.opengles.PVRTextureHeader;
import resources.Res;

public class RendererGLESAndroid implements IRenderer {

	protected static final int MODE_2D = 1;

	protected static final int MODE_3D = 2;

	private static final int LIGHTS_COUNT = 5;

	/**
	 * Float count of a 4x4 matrix; the MTX_ indices below follow the column-major layout that
	 * glMultMatrixf reads, so 12 to 14 hold the translation.
	 */
	private static final int MTX_SIZE = 16;

	private static final int MTX_AXX = 0;

	private static final int MTX_AXY = 1;

	private static final int MTX_AXZ = 2;

	private static final int MTX_AYX = 4;

	private static final int MTX_AYY = 5;

	private static final int MTX_AYZ = 6;

	private static final int MTX_AZX = 8;

	private static final int MTX_AZY = 9;

	private static final int MTX_AZZ = 10;

	private static final int MTX_TX = 12;

	private static final int MTX_TY = 13;

	private static final int MTX_TZ = 14;

	private static final int MTX_W = 15;

	/**
	 * Layout of one light slot in mActiveLights: resource id, then the index within that resource,
	 * two ints per slot.
	 */
	private static final int RES_INFO_ID = 0;

	private static final int RES_INFO_IDX = 1;

	private static final int RES_INFO_STRIDE = 2;

	/**
	 * Bit in TextureInfo.mFlags set when more than one mip level was uploaded; filterTextureFilter
	 * uses it.
	 */
	private static final int TEXTURE_FLAG_MIPMAPS = 1;

	/**
	 * Two ints per texture unit in mTextureStateCache, indexed by TEXTURE_ENABLED and
	 * TEXTURE_UVS_ENABLED.
	 */
	private static final int TEXTURE_STATE_STRIDE = 2;

	// Constants for compressed textures:
	// PowerVR texture compression (PVRTC)
	protected static final int JGL_COMPRESSED_RGB_PVRTC_4BPPV1_IMG = 0x8C00;

	protected static final int JGL_COMPRESSED_RGB_PVRTC_2BPPV1_IMG = 0x8C01;

	protected static final int JGL_COMPRESSED_RGBA_PVRTC_4BPPV1_IMG = 0x8C02;

	protected static final int JGL_COMPRESSED_RGBA_PVRTC_2BPPV1_IMG = 0x8C03;

	// AMD texture compression (ATC)
	protected static final int JGL_COMPRESSED_ATC_RGB_AMD = 35986;

	protected static final int JGL_COMPRESSED_ATC_RGBA_INTERPOLATED_ALPHA_AMD = 34798;

	protected static final int JGL_COMPRESSED_ATC_RGBA_EXPLICIT_ALPHA_AMD = 35987;

	// "Ericsson Texture Compression 1" (= ETC1)
	protected static final int JGL_COMPRESSED_ETC1_RGB8_OES = 0x8D64;

	// EXT_texture_compression_s3tc
	protected static final int JGL_COMPRESSED_RGB_S3TC_DXT1_EXT = 0x83F0;

	protected static final int JGL_COMPRESSED_RGBA_S3TC_DXT1_EXT = 0x83F1;

	protected static final int JGL_COMPRESSED_RGBA_S3TC_DXT3_EXT = 0x83F2;

	protected static final int JGL_COMPRESSED_RGBA_S3TC_DXT5_EXT = 0x83F3;

	/**
	 * Geometry bits naming the vertex arrays a draw can supply; bindMaterial builds a set of them
	 * and updateClientStates turns each into an enabled or disabled client array.
	 */
	protected static final int GF_VERTICES = 1 << 1;

	protected static final int GF_NORMALS = 1 << 2;

	protected static final int GF_COLORS = 1 << 5;

	protected static final int GF_UVS0 = 1 << 3;

	protected static final int GF_UVS1 = 1 << 4;

	// Upload modes of loadOGLTexture
	private static final int OGL_COMPRESSED_NONE = 0;

	private static final int OGL_COMPRESSED_COMPLETE = 1;

	private static final int OGL_COMPRESSED_MIPMAPPED = 2;

	/**
	 * Offsets within a unit's pair in mTextureStateCache: texturing on the unit, and its
	 * texture-coordinate array.
	 */
	static final int TEXTURE_ENABLED = 0;

	static final int TEXTURE_UVS_ENABLED = 1;

	/**
	 * Result of sphereInFrustum when no plane clips the tested sphere.
	 */
	protected static final int FRUSTUM_INSIDE = -1;

	/**
	 * EGL attribute list ending in EGL_NONE: 8-bit red, green and blue, no alpha, a 16-bit depth
	 * buffer and a window surface.
	 */
	private static final int[] CONFIG = new int[] { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
		EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE };

	/**
	 * Static, so the 2D or 3D mode is shared by all instances; begin sets it to MODE_3D, begin2D
	 * to MODE_2D.
	 */
	private static int mMode;

	/**
	 * One over 1024: fixed-point ints are multiplied by it to become GL floats, so 1024 maps to
	 * 1.0 and 32767 to about 32.0.
	 */
	private static final float UNFIX = 1f / 0x400;

	static {
		// Loads the native library before any native method of the class can be called.
		System.loadLibrary("oglesnative");
	}

	/**
	 * Scratch matrix shared by all instances; onCameraChanged fills it and hands it to
	 * glMultMatrixf straight away.
	 */
	private static final float[] sMatrixBuffer = new float[MTX_SIZE];

	protected int mBackground;

	protected int mBackgroundColor;

	protected int mFogColor;

	EGLDisplay mEGLDisplay;

	EGLConfig mEGLConfig;

	EGLContext mEGLContext;

	EGLSurface mEGLSurface;

	private EGL10 mEGL;

	private GL10 mGL;

	private ParticleSystem3DAndroid mParticleSystem;

	private boolean mCurrentDepthWrite;

	private int mCurrentFrame;

	private int mFov;

	private int mNear;

	private int mFar;

	private int mLeft;

	private int mTop;

	private int mWidth;

	private int mHeight;

	private Point3D mCameraPosition = new Point3D();

	private Matrix33 mCameraOrientation = new Matrix33();

	/**
	 * Five light slots, one per GL light; a negative id marks a slot as free.
	 */
	private int mActiveLights[] = new int[LIGHTS_COUNT * RES_INFO_STRIDE];

	private int[] mMaterials;

	private HashtableFast mTextureCache;

	private int mCurrentMaterial = -1;

	/**
	 * Table of GL states loaded from a resource, GLS_STRIDE ints per state, whose enabled flag
	 * mirrors what was last sent to GL.
	 */
	private int[] mStateCache;

	/**
	 * Two units times two per-unit states; each entry is 1 when enabled, letting setTextureState
	 * skip unchanged calls.
	 */
	private int[] mTextureStateCache;

	private float[] mTmpColorData;

	/**
	 * Wraps mTmpColorData, so writing the array and passing this buffer sends the new values to
	 * glFogfv.
	 */
	private FloatBuffer mTmpColorBuffer;

	/**
	 * Resource id bound on texture units 0 and 1, or -1 when bindTexture has nothing recorded for
	 * that unit.
	 */
	private int[] mCurrentTextures;

	/**
	 * Texture environment mode last set for each unit; starts at GL_MODULATE, the GL default.
	 */
	private int[] mCurrentTexCombines;

	private TextureInfo[] mCurrentTextureInfos;

	private int mNumMaterials;

	/**
	 * Array bits chosen by the last bindMaterial call, already masked by the flags the caller
	 * passed.
	 */
	private int mGeometryFlags;

	/**
	 * Background table resource; stays -1 until setBackground, and begin only runs the background
	 * clear when it is non-negative.
	 */
	protected int mBackgroundData = -1;

	protected int mBackgroundImage = -1;

	/**
	 * Resource of the texture in use for batched 2D images; renderImage flushes the batch when it
	 * changes.
	 */
	private int mCurrentImageTexture = -1;

	private float mCurrentImagePixelWidth;

	private float mCurrentImagePixelHeight;
	
	protected boolean mShowCinemaScope = false;

	/**
	 * Marks all light slots free, loads the state table resource and sets both texture units to
	 * nothing bound with the modulate environment.
	 */
	public RendererGLESAndroid() {
		RM.fill(mActiveLights, -1);
		mTextureCache = new HashtableFast(140);
		RM.load(Res.DATA_STATE_CACHE);
		mStateCache = RM.getInts(Res.DATA_STATE_CACHE);
		mCurrentTextures = new int[2];
		RM.fill(mCurrentTextures, -1);
		mCurrentTexCombines = new int[2];
		RM.fill(mCurrentTexCombines, GL10.GL_MODULATE);
		mCurrentTextureInfos = new TextureInfo[2];
		mTextureStateCache = new int[4];

		mTmpColorData = new float[4];
		mTmpColorBuffer = FloatBuffer.wrap(mTmpColorData);
	}

	/**
	 * Scans the five slots in order and takes the first free one, storing id and index and
	 * returning its slot number; returns -1 when all five are in use. The slot number doubles as
	 * the offset from GL_LIGHT0.
	 */
	private int allocate(int[] array, int id, int idx) {
		for (int i = 0, p = 0; i < LIGHTS_COUNT; ++i, p += RES_INFO_STRIDE) {
			if (array[p + RES_INFO_ID] < 0) {
				array[p + RES_INFO_ID + 0] = id;
				array[p + RES_INFO_IDX + 0] = idx;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Creates a GL texture name, puts the TextureInfo in the cache before uploading, binds it on
	 * the given unit and picks a loader by the resource type. Types with no loader keep an empty
	 * texture with flags 0. The resource bytes are unloaded afterward, so the GL copy is the only
	 * one left.
	 */
	private TextureInfo cacheTexture(int resource, int textureUnit) {
		int[] hglTexture = new int[1];

		mGL.glGenTextures(1, hglTexture, 0);
		final int hGLID = hglTexture[0];

		RM.load(resource);
		TextureInfo tex = new TextureInfo();

		final int type = RM.getType(resource);

		tex.mGLName = hGLID;

		mTextureCache.put(resource, tex);
		setActiveTexture(textureUnit);
		// Plain upload mode for the two uncompressed resource types.
		final int ext = OGL_COMPRESSED_NONE;

		mGL.glBindTexture(GL10.GL_TEXTURE_2D, tex.mGLName);

		// the resource type selects the texture loader
		if (type == RM.RES_TYPE_TEXTURE_OGL_INT) {
			tex.mFlags = loadOGLTexture(resource, tex, ext);
		} else if (type == RM.RES_TYPE_TEXTURE_OGL_SHORT) {
			tex.mFlags = loadOGLTexture(resource, tex, ext);
		} else if (type == RM.RES_TYPE_TEXTURE_OGL_INDEXED) {
			tex.mFlags = loadOGLTexture(resource, tex, OGL_COMPRESSED_COMPLETE);
		} else if (type == RM.RES_TYPE_TEXTURE_OGL_ETC1) {
			tex.mFlags = loadOGLTexture(resource, tex, OGL_COMPRESSED_MIPMAPPED);
		} else if (type == RM.RES_TYPE_TEXTURE_OGL_PVRTC) {
			tex.mFlags = loadPVRTexture(resource, tex);
		} else if (type == RM.RES_TYPE_TEXTURE_OGL_DDS) {
			tex.mFlags = loadDDSTexture(resource, tex);
		} else {
			tex.mFlags = 0;
		}

		RM.unload(resource);
		return tex;
	}

	private void checkEGLErrors() {
	}

	private void checkGLErrors() {
	}

	/**
	 * Clears for a configured background. With the colour flag the colour buffer is cleared, and
	 * depth with it when requested; the bitmap and scene layers are then drawn over it. Without
	 * the colour flag, depth is cleared alone after those layers are drawn.
	 */
	private void clear(boolean depth) {
		final int flags = RM.getValue(mBackgroundData, mBackground, IBackgrounds3D.FLAGS);
		if ((flags & IBackgrounds3D.FLAG_COLOR) != 0) {
			if (depth) {
				clearDepthAndColorBuffer(mBackgroundColor);
			} else {
				clearColorBuffer(mBackgroundColor);
			}
		}
		if ((flags & IBackgrounds3D.FLAG_BITMAP) != 0) {
			fillColorBuffer();
		}
		if ((flags & IBackgrounds3D.FLAG_SCENE) != 0) {
			renderBackground();
		}

		if ((flags & IBackgrounds3D.FLAG_COLOR) == 0) {
			if (depth) {
				clearDepthBuffer();
			}
		}
	}

	/**
	 * GLfixed colour values are 16.16 with 0x10000 meaning 1.0, so each 8-bit channel is shifted
	 * into the top byte of 16 bits: 0xFF8000 gives red 0xFF00, green 0x8000, blue 0, and alpha is
	 * fixed at 0xFFFF.
	 */
	private void clearColorBuffer(int color) {
		mGL.glClearColorx((color & 0x00FF0000) >> 8, (color & 0x0000FF00), (color & 0x000000FF) << 8, 0xFFFF);
		mGL.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Frees a slot by marking its id negative, letting allocate reuse it; idx is a slot number,
	 * not the index stored in the slot.
	 */
	private void deallocate(int[] array, int idx) {
		array[idx * RES_INFO_STRIDE + RES_INFO_ID] = -1;
	}

	private native void drawBackgroundScene();

	private native void drawLine(int x0, int y0, int z0, int x1, int y1, int z1, int color);

	/**
	 * Without mipmaps, a mipmap minification filter would leave the texture incomplete under GL
	 * rules, so such filters drop to their base filter: GL_LINEAR_MIPMAP_NEAREST becomes
	 * GL_LINEAR. Other filters and mipmapped textures pass through unchanged.
	 */
	private int filterTextureFilter(int flags, int filter) {
		if ((flags & TEXTURE_FLAG_MIPMAPS) == 0) {
			switch (filter) {
				case GL10.GL_NEAREST_MIPMAP_NEAREST:
				case GL10.GL_NEAREST_MIPMAP_LINEAR:
					filter = GL10.GL_NEAREST;
					break;

				case GL10.GL_LINEAR_MIPMAP_NEAREST:
				case GL10.GL_LINEAR_MIPMAP_LINEAR:
					filter = GL10.GL_LINEAR;
					break;
			}
		}

		return filter;
	}

	private native void flushImages();

	private native void flushLines();

	private native void flushRects();

	/**
	 * Resets the shared mode and loads the native library again.
	 */
	public static void globalStaticReset() {
		mMode = 0;

		System.loadLibrary("oglesnative");
	}

	/**
	 * Runs the EGL setup steps in the order EGL requires: get and initialize the display, choose
	 * one config from CONFIG, create a context, create a window surface on the given Graphics,
	 * make both current, then fetch the GL object.
	 */
	private void initializeGL(Graphics graphics) {
		mEGL = (EGL10) EGLContext.getEGL();
		mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int[] major_minor = new int[2];
		mEGL.eglInitialize(mEGLDisplay, major_minor);

		EGLConfig[] configs = new EGLConfig[1];
		int[] num_config = new int[1];
		mEGL.eglChooseConfig(mEGLDisplay, CONFIG, configs, 1, num_config);
		mEGLConfig = configs[0];
		mEGLContext = mEGL.eglCreateContext(mEGLDisplay, mEGLConfig, EGL10.EGL_NO_CONTEXT, null);
		mEGLSurface = mEGL.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, graphics, null);
		mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
		mGL = (GL10) mEGLContext.getGL();

		mGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		mGL.glHint(GL10.GL_FOG_HINT, GL10.GL_FASTEST);

		mGL.glEnable(GL10.GL_DITHER);
		mGL.glEnable(GL10.GL_RESCALE_NORMAL);

		initializeNativeGL();

		// Opaque black fog, which begin turns on because it is not -1, plus default field of view
		// and near and far planes in fixed point.
		mFogColor = 0xFF000000;
		mFov = 1900;
		mNear = 0x040;
		mFar = 0x7FFF;

		// Before GL existed setViewport only stored the values, so they are sent to GL here now
		// that onViewportChanged can run.
		setViewport(mLeft, mTop, mWidth, mHeight);
	}

	private native void initializeNativeGL();

	/**
	 * Reads height, width and mip count from the byte-swapped DDS header ints and maps the format
	 * field to a GL compressed format, DXT5 being the fallback. Each level is uploaded from its
	 * own offset after the header has been removed. A mip count of 0 is written back as 1 so one
	 * level is uploaded.
	 */
	private int loadDDSTexture(int res, TextureInfo tex) {
		int height = 0, width = 0, mipmaps = 0, texFormat = 0;
		int blockSize = 0;
		int dataStart = 0;

		byte[] ddsData = RM.getBytes(res, RM.RES_TYPE_TEXTURE_OGL_DDS);
		height = RM.swapIntEndianess(RM.getIntFromBytes(ddsData, 0xc));
		width = RM.swapIntEndianess(RM.getIntFromBytes(ddsData, 0x10));
		mipmaps = RM.swapIntEndianess(RM.getIntFromBytes(ddsData, 0x1c));
		int imageWidth = RM.getWidth(res);
		int imageHeight = RM.getHeight(res);
		// width and height record the resource's image size, while the pixel sizes use the texture
		// size, giving one texel as a texture-coordinate step.
		tex.width = imageWidth;
		tex.height = imageHeight;
		tex.mPixelWidth = 1.0f / width;
		tex.mPixelHeight = 1.0f / height;

		if (mipmaps == 0) {
			RM.writeIntToBytes(ddsData, 0x1c, RM.swapIntEndianess(1));
			mipmaps = 1;
		}
		int format = RM.getIntFromBytes(ddsData, 0x54);
		switch (format) {
			case 0x41544320:
				texFormat = JGL_COMPRESSED_ATC_RGB_AMD;
				blockSize = 8;
				dataStart = 128;
				break;
			case 0x41544341:
				texFormat = JGL_COMPRESSED_ATC_RGBA_EXPLICIT_ALPHA_AMD;
				blockSize = 16;
				dataStart = 128;
				break;
			case 0x41544349:
				texFormat = JGL_COMPRESSED_ATC_RGBA_INTERPOLATED_ALPHA_AMD;
				blockSize = 16;
				dataStart = 128;
				break;
			case 0x44585431:
				texFormat = JGL_COMPRESSED_RGB_S3TC_DXT1_EXT;
				blockSize = 8;
				dataStart = 128;
				break;
			default:
				texFormat = JGL_COMPRESSED_RGBA_S3TC_DXT5_EXT;
				blockSize = 16;
				dataStart = 128;
				break;
		}

		// Compressed data is passed on without the 128-byte DDS header. A blockSize of 0 would
		// give imageSize 0, and only an empty level 0 would be uploaded.
		if (dataStart > 0) {
			byte newDDSData[] = new byte[ddsData.length - dataStart];
			System.arraycopy(ddsData, dataStart, newDDSData, 0, newDDSData.length);
			ddsData = newDDSData;
		}
		// Compressed data is stored in 4x4 blocks: a 64x32 texture with 8-byte blocks takes 16 * 8
		// * 8 = 1024 bytes. Level 0 is the largest, so this buffer also holds every smaller level.
		int imageSize = ((width + 3) / 4) * ((height + 3) / 4) * blockSize;

		ByteBuffer data = ByteBuffer.allocateDirect(imageSize);
		data.rewind();
		int mipOffset = 0;
		if (blockSize != 0) {
			for (int i = 0; i < mipmaps; i++) {
				int mipMapSize = ((width + 3) / 4) * ((height + 3) / 4) * blockSize;

				// put advances the buffer position, so rewind sets it back to 0 before the buffer
				// is passed to GL.
				data.put(ddsData, mipOffset, mipMapSize);
				data.rewind();

				mGL.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, i, texFormat, width, height, 0, mipMapSize, data);
				mipOffset += mipMapSize;
				// Each level halves both sides; the next level's data follows straight after the
				// current one.
				width >>= 1;
				height >>= 1;
			}
		} else {
			data.put(ddsData, 0, imageSize);
			data.rewind();

			mGL.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, 0, texFormat, width, height, 0, imageSize, data);
		}

		int flags = 0x0;

		if (mipmaps > 1) {
			flags |= TEXTURE_FLAG_MIPMAPS;
		}

		return flags;
	}

	/**
	 * Reads the 16-byte header: image width and height, texture width and height, level count,
	 * internal format, pixel type, bits per pixel and the minimum byte size of a level. Then
	 * uploads in one of three ways chosen by ext. The buffer keeps the header, and each upload
	 * positions it at the data offset it needs.
	 */
	private int loadOGLTexture(int res, TextureInfo tex, int ext) {
		int flags = 0x0;

		byte[] oglData = RM.getOGLTexture(res);
		ByteBuffer data = ByteBuffer.allocateDirect(oglData.length);
		data.put(oglData);
		int imageWidth = RM.getShortFromBytes(oglData, 0);
		int imageHeight = RM.getShortFromBytes(oglData, 2);

		int width = RM.getShortFromBytes(oglData, 4);
		int height = RM.getShortFromBytes(oglData, 6);
		int numLevels = RM.getShortFromBytes(oglData, 8);
		int internalFormat = (RM.getShortFromBytes(oglData, 10) & 0x0000FFFF);
		int type = (RM.getShortFromBytes(oglData, 12) & 0x0000FFFF);
		int bitsPerPixel = oglData[14] & 0xFF;
		int minPixelSize = oglData[15] & 0xFF;
		tex.width = imageWidth;
		tex.height = imageHeight;
		tex.mPixelWidth = 1.0f / width;
		tex.mPixelHeight = 1.0f / height;
		int offset = 16;

		if (ext == OGL_COMPRESSED_COMPLETE) {
			data.position(offset);
			// One call uploads everything after the header, with level 1 - numLevels (4 levels
			// give -3), the level form used when a compressed upload carries a whole chain.
			mGL.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, -numLevels + 1, internalFormat, width, height, 0, data.remaining(), data);
		} else if (ext == OGL_COMPRESSED_MIPMAPPED) {
			int offs = offset;
			for (int i = 0; i < numLevels; i++) {
				data.position(offs);

				// Level bytes are width * height * bitsPerPixel / 8, raised to minPixelSize for
				// small levels: 8x8 at 4 bits is 32 bytes, while 2x2 gives 2 and is raised to the
				// minimum.
				int levelSize = (width * height * bitsPerPixel) / 8;
				levelSize = Math.max(minPixelSize, levelSize);

				mGL.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, i, internalFormat, width, height, 0, levelSize, data);
				offs += levelSize;

				width >>= 1;
				height >>= 1;

				// Sides stop at 1 so a non-square texture still gets valid sizes for its last
				// levels.
				if (width <= 0) {
					width = 1;
				}

				if (height <= 0) {
					height = 1;
				}
			}
		} else {
			int offs = offset;
			for (int i = 0; i < numLevels; i++) {
				data.position(offs);
				// Format and internal format are the same value, as uncompressed GL ES uploads
				// require.
				mGL.glTexImage2D(GL10.GL_TEXTURE_2D, i, internalFormat, width, height, 0, internalFormat, type, data);

				int levelSize = (width * height * bitsPerPixel) / 8;
				offs += Math.max(minPixelSize, levelSize);
				width >>= 1;
				height >>= 1;

				if (width <= 0) {
					width = 1;
				}

				if (height <= 0) {
					height = 1;
				}
			}
		}

		if (numLevels > 1) {
			flags |= TEXTURE_FLAG_MIPMAPS;
		}

		return flags;
	}

	private void loadObject(int sceneID, int objID) {

		final int objResID = RM.getValue(sceneID, objID, IObjects3DOpenGL.OBJECTS3D_DATA);
		final int material = RM.getValue(sceneID, objID, IObjects3DOpenGL.OBJECTS3D_MATERIAL);

		loadObject(objID, RM.getBytes(objResID), material, -1);
	}

	/**
	 * Picks a PVRTC format from the bit count and alpha mask, then uploads the base level plus
	 * dwMipMapCount further levels from after the header. Sizes use minimum block sides of 8 by 8
	 * at 4 bits and 16 by 8 at 2 bits: a 64x64 4-bit level is 2048 bytes, and a 4x4 one is still
	 * counted as 8x8, or 32 bytes.
	 */
	private int loadPVRTexture(int res, TextureInfo tex) {
		byte[] data = RM.getBytes(res, RM.RES_TYPE_TEXTURE_OGL_PVRTC);
		PVRTextureHeader pvr = new PVRTextureHeader(data);

		int format = 0;

		int height = pvr.dwHeight;

		int width = pvr.dwWidth;
		int minWidth = 32 / pvr.dwBitCount;
		int minHeight = 8;

		int imageWidth = RM.getWidth(res);
		int imageHeight = RM.getHeight(res);
		tex.width = imageWidth;
		tex.height = imageHeight;
		tex.mPixelWidth = 1.0f / width;
		tex.mPixelHeight = 1.0f / height;

		if (pvr.dwBitCount == 4) {
			if (pvr.dwAlphaBitMask == 0) {
				format = JGL_COMPRESSED_RGB_PVRTC_4BPPV1_IMG;
			} else {
				format = JGL_COMPRESSED_RGBA_PVRTC_4BPPV1_IMG;
			}
		} else {
			if (pvr.dwAlphaBitMask == 0) {
				format = JGL_COMPRESSED_RGB_PVRTC_2BPPV1_IMG;
			} else {
				format = JGL_COMPRESSED_RGBA_PVRTC_2BPPV1_IMG;
			}
		}

		ByteBuffer imageData = ByteBuffer.allocateDirect((Math.max(width, minWidth) * Math.max(height, minHeight) * pvr.dwBitCount + 7) / 8);
		imageData.rewind();

		// image data starts after the 52 byte header
		int mipOffset = 52;
		// The loop runs to dwMipMapCount inclusive because that count leaves out the base level.
		for (int i = 0; i <= pvr.dwMipMapCount; i++) {
			int mipMapSize = (Math.max(width, minWidth) * Math.max(height, minHeight) * pvr.dwBitCount + 7) / 8;

			imageData.put(data, mipOffset, mipMapSize);
			imageData.rewind();

			mGL.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, i, format, width, height, 0, mipMapSize, imageData);
			mipOffset += mipMapSize;

			height >>= 1;
			width >>= 1;
		}

		int flags = 0x0;

		if (pvr.dwMipMapCount > 0) {
			flags |= TEXTURE_FLAG_MIPMAPS;
		}

		return flags;
	}

	/**
	 * Loads and binds the textures of every material whose priority is at least flags; a negative
	 * flags skips all work. Both texture slots are bound through unit 0, so the call mainly fills
	 * the texture cache.
	 */
	private void loadTextures(int flags) {
		if (flags >= 0) {
			int numMats = mNumMaterials;
			int p = 0;
			for (int m = 0; m < numMats; ++m, p += IMaterial.IMATERIAL_STRIDE) {
				final int priority = mMaterials[p + IMaterial.MATERIALS_PRIORITY];
				if (priority >= flags) {
					int texture = mMaterials[p + IMaterial.MATERIALS_TEXTURE_UNIT0];
					if (texture >= 0) {
						bindTexture(texture, GL10.GL_TEXTURE0);
					}
					texture = mMaterials[p + IMaterial.MATERIALS_TEXTURE_UNIT1];
					if (texture >= 0) {
						bindTexture(texture, GL10.GL_TEXTURE0);
					}
				}
			}
		}
	}

	private native void setActiveTexture(int textureUnit);

	// this version gets an orientation instead of using the current camera
	private void setCameraTransform(Matrix33 cO, float[] out, int off) {
		Matrix33 camO = Matrix33.getLocal(cO);
		camO.ax.negate();
		camO.az.negate();

		Point3D cx = camO.ax;
		Point3D cy = camO.ay;
		Point3D cz = camO.az;

		out[off + MTX_AXX] = cx.x * UNFIX;
		out[off + MTX_AXY] = cy.x * UNFIX;
		out[off + MTX_AXZ] = cz.x * UNFIX;
		out[off + MTX_AYX] = cx.y * UNFIX;
		out[off + MTX_AYY] = cy.y * UNFIX;
		out[off + MTX_AYZ] = cz.y * UNFIX;
		out[off + MTX_AZX] = cx.z * UNFIX;
		out[off + MTX_AZY] = cy.z * UNFIX;
		out[off + MTX_AZZ] = cz.z * UNFIX;

		out[off + MTX_TX] = 0 * UNFIX;
		out[off + MTX_TY] = 0 * UNFIX;
		out[off + MTX_TZ] = 0 * UNFIX;
		out[off + MTX_W] = 1.0f;

		// getLocal and freeLocal must pair, or the local matrix is not returned.
		Matrix33.freeLocal(camO);
	}

	/**
	 * GL viewports count y from the bottom, so the top edge is flipped against the screen height.
	 * With letterboxing a third of the height is removed and the rest centred: on a 320-high
	 * screen with top 0, strip is 106, y becomes 53 and the height 214.
	 */
	private void setInternalViewport(boolean letterBoxed) {
		int strip = 0;

		// strip cinemascope
		if (letterBoxed) {
			strip = mHeight / 3; // the cinemascope bars take a third of the height
		}

		GCanvas.getGCanvasInstance().getScreenWidth();
		int displayH = GCanvas.getGCanvasInstance().getScreenHeight();

		mGL.glViewport(mLeft, displayH - mTop - mHeight + (strip >> 1), mWidth, mHeight - strip);
	}

	/**
	 * Parameters go to the texture bound on the active unit, so the caller must make the intended
	 * unit active first.
	 */
	private void setTextureFilter(int minFilter, int magFilter, int textureFlags) {
		minFilter = filterTextureFilter(textureFlags, minFilter);
		magFilter = filterTextureFilter(textureFlags, magFilter);

		mGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
		mGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
	}

	private native void shutDownNativeGL();

	/**
	 * Turns each geometry bit into its client array state; each call goes through a cache and only
	 * reaches GL when the state changes.
	 */
	private void updateClientStates(int flags) {
		// The texture-coordinate arrays are per unit, so they go through setTextureState.
		setState(GLS.GLS_CLIENT_VERTEX_ARRAY, (flags & GF_VERTICES) != 0);
		setState(GLS.GLS_CLIENT_NORMAL_ARRAY, (flags & GF_NORMALS) != 0);

		setTextureState(GL10.GL_TEXTURE1, TEXTURE_UVS_ENABLED, (flags & GF_UVS1) != 0);
		setTextureState(GL10.GL_TEXTURE0, TEXTURE_UVS_ENABLED, (flags & GF_UVS0) != 0);

		setState(GLS.GLS_CLIENT_COLOR_ARRAY, (flags & GF_COLORS) != 0);
	}

	private native void updateFrustum(int x, int y, int w, int h, int fov, int nearPlane, int farPlane);

	private native void updateFrustum(Point3D cameraPos, Matrix33 cameraOrientation);

	@Override
	public native int addAnimatedScene(int nativeRes, int lodDiff, int initialAnim, int initialFrame);

	@Override
	public native int addDynamicScene(int nativeRes, int lodDiff, int orderID);

	@Override
	public native void addParticleSystem();

	@Override
	public native void addStaticScene(int nativeRes, int lodDiff, int orderID);

	@Override
	public native void annotateObject(int nativeID, Object object);

	/**
	 * Sets up GL on the first call only, waits for native drawing on the graphics to finish, then
	 * sets fog and clears. With a background configured, the colour clear goes through clear;
	 * otherwise the parent's colour is used. Depth alone is cleared when only the depth flag is
	 * set.
	 */
	@Override
	public void begin(ITBGraphics parent, int type) {
		mMode = MODE_3D;
		if (mGL == null) {
			initializeGL(parent.getGraphics());
		}
		mEGL.eglWaitNative(EGL10.EGL_CORE_NATIVE_ENGINE, parent.getGraphics());

		enableState(4);

		enableState(1);

		mGL.glEnable(GL10.GL_RESCALE_NORMAL);
		mGL.glDisable(GL10.GL_NORMALIZE);

		if (mFogColor != -1) {
			enableState(GLS.GLS_FOG);
			mGL.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
			// Linear fog from 90% of the far plane to the far plane: with mFar 0x7FFF that is
			// about 28.8 to 32.0 in GL units.
			float start = mFar * 90 / 100.0f * UNFIX;
			float end = mFar * UNFIX;
			mGL.glFogf(GL10.GL_FOG_START, start);
			mGL.glFogf(GL10.GL_FOG_END, end);

			// The fog colour is ARGB; each byte is scaled to 0..1 and alpha goes last as GL
			// expects, so the default 0xFF000000 gives black with alpha 1.
			mTmpColorData[0] = ((mFogColor >> 16) & 0xFF) * (1f / 255);
			mTmpColorData[1] = ((mFogColor >> 8) & 0xFF) * (1f / 255);
			mTmpColorData[2] = ((mFogColor >> 0) & 0xFF) * (1f / 255);
			mTmpColorData[3] = ((mFogColor >> 24) & 0xFF) * (1f / 255);
			mGL.glFogfv(GL10.GL_FOG_COLOR, mTmpColorBuffer);
		} else {
			disableState(GLS.GLS_FOG);
		}

		mCurrentFrame++;

		if ((type & BEGIN_FLAG_CLEAR_COLOR_BUFFER) != 0) {
			if (mBackgroundData >= 0) {
				clear((type & BEGIN_FLAG_CLEAR_DEPTH_BUFFER) != 0);
			} else {
				if ((type & BEGIN_FLAG_CLEAR_DEPTH_BUFFER) != 0) {
					clearDepthAndColorBuffer(parent.getColor());
				} else {
					clearColorBuffer(parent.getColor());
				}
			}
		} else if ((type & BEGIN_FLAG_CLEAR_DEPTH_BUFFER) != 0) {
			clearDepthBuffer();
		}
	}

	@Override
	public void begin2D(ITBGraphics parent) {
		disableState(GLS.GLS_FOG);
		mMode = MODE_2D;

		mGL.glMatrixMode(GL10.GL_PROJECTION);
		mGL.glPushMatrix();
		mGL.glLoadIdentity();

		int viewX = mLeft;
		int viewY = mTop;

		int viewW = mWidth;
		int viewH = mHeight;

		mGL.glOrthof(viewX, viewX + viewW, viewY + viewH, viewY, -1.0f, 1.0f);
		mGL.glMatrixMode(GL10.GL_MODELVIEW);
		mGL.glPushMatrix();

		mGL.glLoadIdentity();

		restoreColor2D();

		disableState(1);
	}

	/**
	 * Applies a material's shading, depth, blending, polygon offset, lighting, texture units and
	 * vertex colour settings, then enables the arrays it needs that flags says the geometry
	 * supplies. It returns that masked set. Setup is skipped when the material is already current;
	 * flushMaterial forces it again.
	 */
	protected int bindMaterial(int material, int flags) {
		if (material != mCurrentMaterial) {

			int p = material * IMaterial.IMATERIAL_STRIDE;
			final int[] M = mMaterials;
			final int[] s = mCurrentTexCombines;

			// Vertices are always drawn; normals, texture coordinates and colours are added below
			// only when the material needs them.
			mGeometryFlags = GF_VERTICES;
			mGL.glShadeModel(M[p + IMaterial.MATERIALS_SHADING]);

			setState(1, M[p + 3] != 0);

			mGL.glDepthFunc(M[p + IMaterial.MATERIALS_DEPTH_FUNC]);

			setState(4, M[p + 1] != 0);

			boolean dw = M[p + IMaterial.MATERIALS_DEPTH_WRITE_ENABLED] != 0;
			if (dw != mCurrentDepthWrite) {
				mCurrentDepthWrite = dw;
				mGL.glDepthMask(dw);
			}

			final boolean blend = M[p + IMaterial.MATERIALS_BLEND_ENABLED] != 0;
			setState(GLS.GLS_BLEND, blend);
			if (blend) {
				final int sfactor = M[p + IMaterial.MATERIALS_BLEND_SRC];
				final int dfactor = M[p + IMaterial.MATERIALS_BLEND_DST];
				mGL.glBlendFunc(sfactor, dfactor);
			}

			final int polygonOffset = M[p + IMaterial.MATERIALS_POLY_OFFSET_FACTOR];
			setState(GLS.GLS_POLYGON_OFFSET_FILL, polygonOffset != 0);

			if (polygonOffset != 0) {
				final int units = M[p + IMaterial.MATERIALS_POLY_OFFSET_UNITS];
				mGL.glPolygonOffset(polygonOffset, units);
			}

			boolean lightEnable = M[p + IMaterial.MATERIALS_LIGHTING_ENABLED] != 0;

			setState(GLS.GLS_LIGHTING, lightEnable);

			if (lightEnable) {
				mGeometryFlags |= GF_NORMALS;
			}

			// Unit 1 is set up before unit 0. Each unit's texture is used only when the material
			// names one and the caller supplies that unit's coordinates.
			int texture = M[p + IMaterial.MATERIALS_TEXTURE_UNIT1];
			// TEXTURE_KEEP means "use whatever is already bound on this unit". It enables
			// texturing without binding anything.
			boolean textured = (texture >= 0 || texture == IMaterial.TEXTURE_KEEP) && ((flags & GF_UVS1) != 0);
			setTextureState(GL10.GL_TEXTURE1, TEXTURE_ENABLED, textured);
			// A texture of 0 enables texturing on the unit but binds nothing, leaving whatever was
			// bound before.
			if (texture > 0) {
				bindTexture(texture, GL10.GL_TEXTURE1);
			}
			if (textured) {
				mGeometryFlags |= GF_UVS1;
				setTextureFilter(M[p + IMaterial.MATERIALS_TEXTURE_MIN_FILTER1], M[p + IMaterial.MATERIALS_TEXTURE_MAG_FILTER1], mCurrentTextureInfos[1].mFlags);
				mGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, M[p + IMaterial.MATERIALS_TEXTURE_WRAP_S1]);
				mGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, M[p + IMaterial.MATERIALS_TEXTURE_WRAP_T1]);
			}
			int s2 = M[p + IMaterial.MATERIALS_TEXTURE_COMBINE1];
			// The environment mode is cached per unit and only sent when it differs.
			if (s[1] != s2) {
				mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, s2);
				s[1] = s2;
			}
			texture = M[p + IMaterial.MATERIALS_TEXTURE_UNIT0];
			textured = (texture >= 0 || texture == IMaterial.TEXTURE_KEEP) && ((flags & GF_UVS0) != 0);

			setTextureState(GL10.GL_TEXTURE0, TEXTURE_ENABLED, textured);
			if (texture > 0) {
				bindTexture(texture, GL10.GL_TEXTURE0);
			}

			if (textured) {
				mGeometryFlags |= GF_UVS0;
				setTextureFilter(M[p + IMaterial.MATERIALS_TEXTURE_MIN_FILTER0], M[p + IMaterial.MATERIALS_TEXTURE_MAG_FILTER0], mCurrentTextureInfos[0].mFlags);

				mGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, M[p + IMaterial.MATERIALS_TEXTURE_WRAP_S0]);
				mGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, M[p + IMaterial.MATERIALS_TEXTURE_WRAP_T0]);
			}
			int s1 = M[p + IMaterial.MATERIALS_TEXTURE_COMBINE0];
			if (s[0] != s1) {
				mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, s1);
				s[0] = s1;
			}

			if (M[p + IMaterial.MATERIALS_VCOLORS_ENABLED] != 0) {
				mGeometryFlags |= GF_COLORS;
			}

			// Masking by flags drops arrays the geometry cannot supply, even if the material asks
			// for them.
			mGeometryFlags &= flags;
			updateClientStates(mGeometryFlags);
			mCurrentMaterial = material;
		} else if ((mGeometryFlags & flags) != mGeometryFlags) {
			mGeometryFlags &= flags;

			updateClientStates(mGeometryFlags);
		}
		return mGeometryFlags;
	}

	/**
	 * Tracks the resource bound on each unit and returns its TextureInfo. An already bound
	 * resource costs no GL call; a cached one is rebound; a new one is loaded through
	 * cacheTexture, which also binds it. A negative resource different from the current one binds
	 * nothing and returns null. textureUnit is a GL_TEXTUREn enum, so GL_TEXTURE1 maps to slot 1.
	 */
	protected TextureInfo bindTexture(int res, int textureUnit) {
		TextureInfo tex = null;
		if (res != mCurrentTextures[textureUnit - GL10.GL_TEXTURE0]) {
			if (res >= 0) {
				tex = getTextureInfo(res);
				if (tex == null) {
					tex = cacheTexture(res, textureUnit);
					mCurrentTextures[textureUnit - GL10.GL_TEXTURE0] = res;
					mCurrentTextureInfos[textureUnit - GL10.GL_TEXTURE0] = tex;
				} else {
					setActiveTexture(textureUnit);
					mGL.glBindTexture(GL10.GL_TEXTURE_2D, tex.mGLName);
					mCurrentTextures[textureUnit - GL10.GL_TEXTURE0] = res;
					mCurrentTextureInfos[textureUnit - GL10.GL_TEXTURE0] = tex;
				}
			}
		} else {
			tex = mCurrentTextureInfos[textureUnit - GL10.GL_TEXTURE0];
		}
		return tex;
	}

	protected void clearDepthAndColorBuffer(int color) {
		// Depth writes must be on for glClear to reset the depth buffer. The mask is set back to
		// the cached value afterward, so it stays in step with bindMaterial.
		mGL.glClearColorx((color & 0x00FF0000) >> 8, (color & 0x0000FF00), (color & 0x000000FF) << 8, 0xFFFF);
		mGL.glDepthMask(true);
		mGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		mGL.glDepthMask(mCurrentDepthWrite);
	}

	protected void clearDepthBuffer() {
		// Same depth-mask handling as clearDepthAndColorBuffer, for the depth buffer alone.
		mGL.glDepthMask(true);
		mGL.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		mGL.glDepthMask(mCurrentDepthWrite);
	}

	@Override
	public native void clearScenes();

	@Override
	public IParticleSystem3D createParticleSystem(int maxParticles, int opts) {
		if (mParticleSystem == null) {
			mParticleSystem = new ParticleSystem3DAndroid(maxParticles, opts);
		}
		return mParticleSystem;
	}

	@Override
	public native int createScene(int nativeRes, int type, int initialAnim);

	/**
	 * Loads a texture into the cache on unit 0 if it is not there yet, recording it as unit 0's
	 * binding. An already cached texture is returned without being bound, and a negative id
	 * returns null.
	 */
	public TextureInfo defineTexture(int textureID) {
		TextureInfo tex = null;
		if (textureID >= 0) {
			tex = getTextureInfo(textureID);
			if (tex == null) {
				tex = cacheTexture(textureID, GL10.GL_TEXTURE0);
				mCurrentTextures[0] = textureID;
				mCurrentTextureInfos[0] = tex;
			}
		}
		return tex;
	}

	@Override
	public void disableLight(int destination) {
		if (destination >= 0) {

			deallocate(mActiveLights, destination);

			mGL.glDisable((destination + GL10.GL_LIGHT0));
		}
	}

	/**
	 * Only reaches GL when the cache shows the state enabled, then records it as off. A GL call
	 * made outside these helpers leaves the cache out of step and causes later changes to be
	 * skipped.
	 */
	protected void disableState(int state) {
		int p = state * GLS.GLS_STRIDE;
		if (mStateCache[p + GLS.ENABLED] != 0) {
			int gltype = mStateCache[p + GLS.TYPE];
			if (gltype == 0) {
				mGL.glDisable(mStateCache[p + GLS.GLS_STATE]);
			}
			if (gltype == 1) {
				mGL.glDisableClientState(mStateCache[p + GLS.GLS_STATE]);
			}

			mStateCache[p + GLS.ENABLED] = 0;
		}
	}

	@Override
	public void discardTexture(int texture) {
		// Deletes the GL texture, then clears each unit slot and the 2D image texture that
		// referred to it, so the next use loads it again. flushMaterial makes the next
		// bindMaterial bind its textures again instead of trusting the old state.
		TextureInfo tex = (TextureInfo) mTextureCache.remove(texture);
		if (tex != null) {
			int[] textureName = new int[1];
			textureName[0] = tex.mGLName;
			mGL.glDeleteTextures(1, textureName, 0);
			for (int i = 0; i < mCurrentTextures.length; ++i) {
				if (mCurrentTextures[i] == texture) {
					mCurrentTextures[i] = -1;
				}
			}
			if (mCurrentImageTexture == texture) {
				mCurrentImageTexture = -1;
			}
			flushMaterial();
		}
	}

	@Override
	public void drawLine(Point3D v0, Point3D v1, int color) {
		drawLine(v0.x, v0.y, v0.z, v1.x, v1.y, v1.z, color);
	}

	@Override
	public native void drawObject(int nativeID, Matrix33 orientation, Point3D position);

	@Override
	public native void drawObjectScaled(int nativeID, Matrix33 orientation, Point3D position, Point3D scale);

	@Override
	public void drawParticles(IParticleSystem3D sys) {
		((ParticleSystem3DAndroid) sys).particleSystemRender(this);
	}

	@Override
	public void drawSphere(Point3D position, int color, int radius, int mode) {
	}

	@Override
	public void drawTripod(Matrix33 orientation, Point3D position, int axisLength) {
	}

	/**
	 * Reaches GL only when the cache shows the state disabled, then records it as on.
	 */
	protected void enableState(int state) {
		// state table entry: GL enum, kind (0 = capability, 1 = client state), enabled flag
		int p = state * GLS.GLS_STRIDE;
		if (mStateCache[p + GLS.ENABLED] == 0) {
			int gltype = mStateCache[p + GLS.TYPE];
			if (gltype == 0) {
				mGL.glEnable(mStateCache[p + GLS.GLS_STATE]);
			}
			if (gltype == 1) {
				mGL.glEnableClientState(mStateCache[p + GLS.GLS_STATE]);
			}

			mStateCache[p + GLS.ENABLED] = 1;
		}
	}

	@Override
	public void end(int options) {
		// Compared with ==, so only the exact flip value swaps buffers; other option values do
		// nothing.
		if (options == END_FLAG_FLIP) {
			mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
			mEGL.eglWaitGL();
		}
	}

	@Override
	public void end2D() {
		// Batched 2D lines, rectangles and images are drawn before the matrices are popped, while
		// the 2D projection is still set.
		flushLines();
		flushRects();
		flushImages();
		mGL.glMatrixMode(GL10.GL_PROJECTION);
		mGL.glPopMatrix();
		mGL.glMatrixMode(GL10.GL_MODELVIEW);
		mGL.glPopMatrix();
	}

	/**
	 * Draws the background image stretched over the whole viewport, with the full image as the
	 * source rectangle.
	 */
	protected void fillColorBuffer() {
		begin2D(null);

		final int tex = mBackgroundImage;

		final int w = RM.getWidth(tex);
		final int h = RM.getHeight(tex);

		renderImage(mBackgroundImage, mLeft, mTop, mWidth, mHeight, 0, 0, w, h, 0);

		end2D();
	}

	public native void fillRect2D(int x, int y, int w, int h, int color);

	@Override
	public void flush() {
	}

	protected void flushMaterial() {
		mCurrentMaterial = -1;
	}

	@Override
	public void getCameraOrientation(Matrix33 orientation) {
		orientation.set(mCameraOrientation);
	}

	@Override
	public void getCameraPosition(Point3D pos) {
		pos.set(mCameraPosition);
	}

	/**
	 * Wraps a plain graphics object the first time: GL is set up at the buffer's clip size, the
	 * screen is cleared to black and flipped, and the canvas flushed. An OGLGraphics is returned
	 * as it is.
	 */
	@Override
	public ITBGraphics getGraphics(ITBGraphics buffer) {
		ITBGraphics graphics;
		if (!(buffer instanceof OGLGraphics)) {

			graphics = new OGLGraphics(this, buffer.getGraphics());
			setViewport(0, 0, buffer.getClip().getWidth(), buffer.getClip().getHeight());
			begin(graphics, BEGIN_FLAG_NONE);
			clearColorBuffer(0xFF000000);
			setCamera(Point3D.ZERO, Matrix33.IDENTITY);
			end(END_FLAG_FLIP);
			MIDP20Proxy.flushCanvas(GCanvas.getCanvas());
		} else {
			graphics = buffer;
		}
		return graphics;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getLeft() {
		return mLeft;
	}

	protected int getMode() {
		return mMode;
	}

	public ParticleSystem3DAndroid getParticleSystem() {
		return mParticleSystem;
	}

	protected TextureInfo getTextureInfo(int res) {
		return (TextureInfo) mTextureCache.get(res);
	}

	@Override
	public int getTop() {
		return mTop;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	/**
	 * Registers the object table with the native side, loads each object not flagged for on-demand
	 * loading, then unloads the data resource of every object in the table.
	 */
	@Override
	public void init(int objectDefinitions) {
		loadTextures(-1);
		final int objects = RM.getHeight(objectDefinitions);
		initObjects(objectDefinitions, objects);
		for (int i = 0; i < objects; ++i) {
			final int flags = RM.getValue(objectDefinitions, i, IObjects3DOpenGL.OBJECTS3D_FLAGS);
			if ((flags & IObjects3DOpenGL.FLAG_LOAD_ON_DEMAND) == 0) {
				loadObject(objectDefinitions, i);

			}
		}
		for (int i = 0; i < objects; ++i) {
			int rsc = RM.getValue(objectDefinitions, i, IObjects3DOpenGL.OBJECTS3D_DATA);
			RM.unload(rsc);
		}
	}

	public native void initObjects(int rscObject, int objCount);

	@Override
	public boolean isInFrustum(Point3D point, int radius) {
		resetActiveFrustumPlanes();
		// FRUSTUM_INSIDE as the result means no plane clips the sphere.
		final int clipLevel = sphereInFrustum(true, point.x, point.y, point.z, radius, FRUSTUM_INSIDE);
		final boolean isInFrustum = clipLevel == FRUSTUM_INSIDE;
		return isInFrustum;
	}

	protected boolean isStateEnabled(int state) {
		return mStateCache[state * GLS.GLS_STRIDE + GLS.ENABLED] != 0;
	}

	public native void loadObject(int nativeResource, byte[] data, int glFlags, int maxLOD);

	/**
	 * Rebuilds the modelview matrix as the camera rotation followed by a translation by minus the
	 * camera position, both scaled from fixed point, and informs the native frustum and the
	 * particle system. Without GL only the fields change; initializeGL does not call this, so the
	 * matrix is built at the next setCamera.
	 */
	protected void onCameraChanged() {
		if (mGL != null) {
			mGL.glMatrixMode(GL10.GL_MODELVIEW);
			mGL.glLoadIdentity();

			final Point3D cameraPos = mCameraPosition;
			final Matrix33 cameraOrientation = mCameraOrientation;

			updateFrustum(cameraPos, cameraOrientation);

			final Matrix33 localO = Matrix33.getLocal(cameraOrientation);
			setCameraTransform(localO, sMatrixBuffer, 0);
			mGL.glMultMatrixf(sMatrixBuffer, 0);
			float px = cameraPos.x;
			float py = cameraPos.y;
			float pz = cameraPos.z;
			mGL.glTranslatef(-px * UNFIX, -py * UNFIX, -pz * UNFIX);

			if (mParticleSystem != null) {
				mParticleSystem.onCameraChanged(cameraOrientation);
			}

			Matrix33.freeLocal(localO);
		}
	}

	/**
	 * The native frustum gets the fixed-point values, while GL gets them as floats. Does nothing
	 * before GL exists; initializeGL calls it again through setViewport.
	 */
	protected void onViewportChanged() {
		if (mGL != null) {
			float near = mNear;
			float far = mFar;
			near *= UNFIX;
			far *= UNFIX;

			updateFrustum(mLeft, mTop, mWidth, mHeight, mFov, mNear, mFar);

			mGL.glMatrixMode(GL10.GL_PROJECTION);
			mGL.glLoadIdentity();

			final int fov = mFov;

			// The GL viewport is always set without letterboxing here; renderScenes switches to
			// the letterboxed one while scenes are drawn.
			setInternalViewport(false);

			// strip cinemascope
			int strip = 0;
			if (mShowCinemaScope) {
				strip = mHeight / 3; // the cinemascope bars take a third of the height
			}

			float aspect = (float) mWidth / (float) (mHeight - strip);
			// Half the near-plane width is fov * near / 2048. With fov 1900 and near 0x40 (0.0625)
			// edge is about 0.058; a 480x320 viewport gives aspect 1.5 and x from about -0.087 to
			// 0.087. When aspect is below 1 the wider extent goes to y instead.
			float edge = ((fov * near) / 2048.0f);
			if (aspect < 1.0f) {
				mGL.glFrustumf(-edge, edge, -edge / aspect, edge / aspect, near, far);
			} else {
				mGL.glFrustumf(-edge * aspect, edge * aspect, -edge, edge, near, far);
			}

		}
	}

	@Override
	public int pick(int nativeRes, Point3D start, Point3D dest, Point3D result) {
		return 0;
	}

	@Override
	public int projectVertex(Point3D vertex, Point3D screen) {
		return 0;
	}

	/**
	 * Reloads the object table and then the object's data before reading them, then hands the data
	 * to the native loader with the object index as its id.
	 */
	@Override
	public void reloadObject(int sceneID, int objID) {

		RM.reload(sceneID);

		final int objResID = RM.getValue(sceneID, objID, IObjects3DOpenGL.OBJECTS3D_DATA);
		RM.reload(objResID);

		final int material = RM.getValue(sceneID, objID, IObjects3DOpenGL.OBJECTS3D_MATERIAL);

		loadObject(objID, RM.getBytes(objResID), material, -1);
	}

	/**
	 * Draws the background scene from a camera position scaled by the background's translation
	 * scale, then puts the saved position back and rebuilds the matrices. The two Point3D locals
	 * must be freed in any case.
	 */
	protected void renderBackground() {
		final int distance = RM.getValue(mBackgroundData, mBackground, IBackgrounds3D.CAMERA_TRANSLATION_SCALE);

		final Point3D savedCamPos = Point3D.getLocal();
		final Point3D tmpCamPos = Point3D.getLocal();

		savedCamPos.set(mCameraPosition);
		tmpCamPos.set(savedCamPos);
		tmpCamPos.scale(distance);
		mCameraPosition.set(tmpCamPos);
		onCameraChanged();

		drawBackgroundScene();
		flush();

		mCameraPosition.set(savedCamPos);
		onCameraChanged();
		Point3D.freeLocal(tmpCamPos);
		Point3D.freeLocal(savedCamPos);
	}

	public native void renderImage(int res, float pw, float ph, int x, int y, int w, int h, int refX, int refY, int alphaWrite,
		int backgroundColor, int transform);

	/**
	 * Switching image textures flushes the batched images and the material first, so earlier
	 * images keep their own texture. The texture's pixel sizes (1/256 for a 256-wide texture) are
	 * kept for the native call. defineTexture returns null for a negative id, which would fail
	 * here.
	 */
	public void renderImage(int res, int x, int y, int w, int h, int refX, int refY, int alphaWrite, int backgroundColor,
		int transform) {
		if (res != mCurrentImageTexture) {
			flushImages();
			flushMaterial();
			mCurrentImageTexture = res;
			TextureInfo info = defineTexture(res);
			mCurrentImagePixelWidth = info.mPixelWidth;
			mCurrentImagePixelHeight = info.mPixelHeight;
		}

		renderImage(res, mCurrentImagePixelWidth, mCurrentImagePixelHeight, x, y, w, h, refX, refY, alphaWrite, backgroundColor,
			transform);
	}

	@Override
	public void renderScenes() {
		// Letterboxing applies only while scenes are drawn; the full viewport is restored
		// afterward for later 2D drawing.
		if (mShowCinemaScope) {
			setInternalViewport(true);
			renderScenesInternal();
			setInternalViewport(false);
		} else {
			renderScenesInternal();
		}
	}

	public native void renderScenesInternal();

	protected native void resetActiveFrustumPlanes();

	public native void restoreColor2D();

	public native void setAlpha2D(int alpha);

	@Override
	public void setBackground(int backgrounds, int id) {
		if (mBackground != id || mBackgroundData != backgrounds) {
			mBackgroundData = backgrounds;
			mBackground = id;
			setBackgroundScene(-1);
			final int flags = RM.getValue(mBackgroundData, mBackground, IBackgrounds3D.FLAGS);
			if ((flags & IBackgrounds3D.FLAG_SCENE) != 0) {
				setBackgroundScene(RM.getValue(mBackgroundData, mBackground, IBackgrounds3D.SCENE));
			}
			if ((flags & IBackgrounds3D.FLAG_BITMAP) != 0) {
				mBackgroundImage = RM.getValue(mBackgroundData, mBackground, IBackgrounds3D.IMAGE);
			}
			mBackgroundColor = RM.getValue(mBackgroundData, mBackground, IBackgrounds3D.COLOR);
		}
	}

	private native void setBackgroundScene(int nativeResource);

	@Override
	public void setCamera(Point3D pos, Matrix33 orientation) {
		mCameraPosition.set(pos);
		mCameraOrientation.set(orientation);
		onCameraChanged();
	}

	@Override
	public void setCamera(Point3D pos, Point3D lookAt) {
		mCameraPosition.set(pos);
		// Builds the orientation looking from pos toward lookAt with Point3D.Y as up.
		mCameraOrientation.lookAt(pos, Point3D.Y, lookAt);
		onCameraChanged();
	}

	public native void setColor2D(int color);

	@Override
	public void setFOV(int fov) {
		mFov = fov;

		onViewportChanged();
	}

	@Override
	public void setFog(int fogColor) {
	}

	@Override
	public void setLODHint(int objectGlobalLod) {
	}

	@Override
	public void setLODHint(int hardwareLod, int objectGlobalLod) {
	}

	@Override
	public int setLight(int resource, int destination) {
		int slot;

		final int type = RM.getValue(resource, destination, ILightsGLES.LIGHTS_TYPE);

		if (type == ILightsGLES.LIGHT_TYPE_DIR_DIFF_X) {
			slot = allocate(mActiveLights, resource, destination);
			if (slot >= 0) {
				final int which = slot + GL10.GL_LIGHT0;

				mGL.glEnable(which);

				mTmpColorData[0] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_DIRX) * UNFIX;
				mTmpColorData[1] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_DIRY) * UNFIX;
				mTmpColorData[2] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_DIRZ) * UNFIX;
				// A w of 0 makes GL treat the position as a direction, giving a directional light.
				mTmpColorData[3] = 0.0f;
				mGL.glLightfv(which, GL10.GL_POSITION, mTmpColorData, 0);

				mTmpColorData[0] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_AMBIENT_R) * UNFIX;
				mTmpColorData[1] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_AMBIENT_G) * UNFIX;
				mTmpColorData[2] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_AMBIENT_B) * UNFIX;
				mTmpColorData[3] = 1.0f;
				mGL.glLightfv(which, GL10.GL_AMBIENT, mTmpColorData, 0);

				mTmpColorData[0] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_DIFFUSE_R) * UNFIX;
				mTmpColorData[1] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_DIFFUSE_G) * UNFIX;
				mTmpColorData[2] = RM.getValue(resource, destination, ILightsGLES.LIGHTS_DIFFUSE_B) * UNFIX;
				mTmpColorData[3] = 1.0f;
				mGL.glLightfv(which, GL10.GL_DIFFUSE, mTmpColorData, 0);
			}
		} else {
			slot = -1;
		}
		return slot;
	}

	@Override
	public void setLightColor(int resource, int destination, int color) {
		// Stores each 8-bit channel shifted left by 3 in the resource, so 0x80 becomes 1024 and
		// reads as 1.0 after UNFIX. GL sees the change only on the next setLight for this light.
		RM.setValue(resource, destination, ILightsGLES.LIGHTS_DIFFUSE_R, ((color >> 16) & 0xFF) << 3);
		RM.setValue(resource, destination, ILightsGLES.LIGHTS_DIFFUSE_G, ((color >> 8) & 0xFF) << 3);
		RM.setValue(resource, destination, ILightsGLES.LIGHTS_DIFFUSE_B, (color & 0xFF) << 3);
	}

	@Override
	public void setNearFar(int nearClipping, int farClipping) {
		mNear = nearClipping;
		mFar = farClipping;
		onViewportChanged();
	}

	@Override
	public native void setObject(int nativeID, int objectID, int mode);

	@Override
	public native void setObjectColor(int nativeID, int objectID, int color);

	@Override
	public native void setObjectProperty(int nativeID, int objectID, int property);

	@Override
	public native void setObjectProperty(int nativeID, int objectID, int property, int value);

	@Override
	public native void setObjectScale(int nativeID, int objectID, Point3D scale);

	@Override
	public native void setObjectTransform(int nativeID, int objectID, Matrix33 orientation, Point3D position);

	@Override
	public native void setObjectVisibility(int nativeID, int objectID, boolean onOff);

	@Override
	public void setRendererProperty(int property, int lParam) {
		// Loading a materials table resets the current material, so the next bindMaterial applies
		// its settings in full.
		switch (property) {
			case RENDERER_PROPERTY_MATERIALS_ID:
				RM.load(lParam);
				mMaterials = RM.getInts(lParam);
				mNumMaterials = RM.getHeight(lParam);
				mCurrentMaterial = -1;
				// Material 0's vertex-colour column is forced on so the first material always uses
				// vertex colors.
				mMaterials[IMaterial.MATERIALS_VCOLORS_ENABLED] = 1;
				break;
		}
	}

	@Override
	public native void setSceneColor(int nativeID, int color);

	@Override
	public native void setSceneVisibility(int nativeID, boolean onOff);

	@Override
	public void setShowCinemaScope(boolean showCinemaScope) {
		mShowCinemaScope = showCinemaScope;
	}

	protected void setState(int state, boolean enabled) {
		if (enabled) {
			enableState(state);
		} else {
			disableState(state);
		}
	}

	/**
	 * Cache entry is unit * 2 + type, so unit 1's coordinate array is entry 3. The unit is made
	 * active before the change because both states are per unit; with no change, the active unit
	 * is left alone.
	 */
	protected void setTextureState(int glTexture, int type, boolean enabled) {
		int pos = (glTexture - GL10.GL_TEXTURE0) * 2;
		int flags = enabled ? 1 : 0;
		if (mTextureStateCache[type + pos] != flags) {
			setActiveTexture(glTexture);
			if (type == 0) {
				if (enabled) {
					mGL.glEnable(GL10.GL_TEXTURE_2D);
				} else {
					mGL.glDisable(GL10.GL_TEXTURE_2D);
				}
			} else if (type == 1) {
				if (enabled) {
					mGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				} else {
					mGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				}
			}

			mTextureStateCache[type + pos] = flags;

		}
	}

	@Override
	public void setViewport(int left, int top, int width, int height) {
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;

		onViewportChanged();
	}

	@Override
	public void shutDown() {
		if (mEGL != null && mEGLDisplay != null) {
			shutDownNativeGL();
			if (mEGLContext != null) {
				mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
				mEGLContext = null;
			}
			if (mEGLSurface != null) {
				mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
				mEGLSurface = null;
			}
			mEGLDisplay = null;
		}
	}

	protected native int sphereInFrustum(boolean fullTest, final int x, final int y, final int z, final int radius,
		int mask);

	@Override
	public boolean supports(int feature) {
		boolean supports = false;
		switch (feature) {
			case CAPABILITY_2D_OVER_3D:
				supports = true;
				break;
		}
		return supports;
	}
}
