/*
 * Declares the part of OpenGL ES 1.0 that the renderer calls. Each constant takes its value from
 * Android's GL10, so GLImpl passes it through unchanged with no translation. GL calls only work on
 * a thread whose EGL context is current.
 */
package javax.microedition.br_khronos.opengles;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 1.0 calls of the renderer; every constant mirrors its Android khronos counterpart.
 */
public interface GL10 extends GL
{
	/**
	 * Lighting parameter names, passed to glLightfv together with a light such as GL_LIGHT0.
	 */
	int GL_AMBIENT = javax.microedition.khronos.opengles.GL10.GL_AMBIENT;
	/**
	 * The buffer bits are ORed together for glClear, for example GL_COLOR_BUFFER_BIT |
	 * GL_DEPTH_BUFFER_BIT clears both buffers in one call.
	 */
	int GL_COLOR_BUFFER_BIT = javax.microedition.khronos.opengles.GL10.GL_COLOR_BUFFER_BIT;
	int GL_DEPTH_BUFFER_BIT = javax.microedition.khronos.opengles.GL10.GL_DEPTH_BUFFER_BIT;
	int GL_DIFFUSE = javax.microedition.khronos.opengles.GL10.GL_DIFFUSE;
	int GL_DITHER = javax.microedition.khronos.opengles.GL10.GL_DITHER;
	/**
	 * A hint mode; glHint pairs it with a target such as GL_FOG_HINT or
	 * GL_PERSPECTIVE_CORRECTION_HINT.
	 */
	int GL_FASTEST = javax.microedition.khronos.opengles.GL10.GL_FASTEST;
	/**
	 * Fog parameter names, used with glFogf for scalar values and with glFogfv for the colour.
	 */
	int GL_FOG_COLOR = javax.microedition.khronos.opengles.GL10.GL_FOG_COLOR;
	int GL_FOG_END = javax.microedition.khronos.opengles.GL10.GL_FOG_END;
	int GL_FOG_HINT = javax.microedition.khronos.opengles.GL10.GL_FOG_HINT;
	int GL_FOG_MODE = javax.microedition.khronos.opengles.GL10.GL_FOG_MODE;
	int GL_FOG_START = javax.microedition.khronos.opengles.GL10.GL_FOG_START;
	int GL_LIGHT0 = javax.microedition.khronos.opengles.GL10.GL_LIGHT0;
	/**
	 * Filter values for GL_TEXTURE_MIN_FILTER and GL_TEXTURE_MAG_FILTER. The mipmap variants apply
	 * to the minifying filter only.
	 */
	int GL_LINEAR = javax.microedition.khronos.opengles.GL10.GL_LINEAR;
	int GL_LINEAR_MIPMAP_LINEAR = javax.microedition.khronos.opengles.GL10.GL_LINEAR_MIPMAP_LINEAR;
	int GL_LINEAR_MIPMAP_NEAREST = javax.microedition.khronos.opengles.GL10.GL_LINEAR_MIPMAP_NEAREST;
	int GL_MODELVIEW = javax.microedition.khronos.opengles.GL10.GL_MODELVIEW;
	int GL_MODULATE = javax.microedition.khronos.opengles.GL10.GL_MODULATE;
	int GL_NEAREST = javax.microedition.khronos.opengles.GL10.GL_NEAREST;
	int GL_NEAREST_MIPMAP_LINEAR = javax.microedition.khronos.opengles.GL10.GL_NEAREST_MIPMAP_LINEAR;
	int GL_NEAREST_MIPMAP_NEAREST = javax.microedition.khronos.opengles.GL10.GL_NEAREST_MIPMAP_NEAREST;
	int GL_NORMALIZE = javax.microedition.khronos.opengles.GL10.GL_NORMALIZE;
	int GL_PERSPECTIVE_CORRECTION_HINT = javax.microedition.khronos.opengles.GL10.GL_PERSPECTIVE_CORRECTION_HINT;
	int GL_POSITION = javax.microedition.khronos.opengles.GL10.GL_POSITION;
	int GL_PROJECTION = javax.microedition.khronos.opengles.GL10.GL_PROJECTION;
	int GL_RESCALE_NORMAL = javax.microedition.khronos.opengles.GL10.GL_RESCALE_NORMAL;
	/**
	 * Texture unit names. Unit 1 follows unit 0.
	 */
	int GL_TEXTURE0 = javax.microedition.khronos.opengles.GL10.GL_TEXTURE0;
	int GL_TEXTURE1 = javax.microedition.khronos.opengles.GL10.GL_TEXTURE1;
	int GL_TEXTURE_2D = javax.microedition.khronos.opengles.GL10.GL_TEXTURE_2D;
	int GL_TEXTURE_COORD_ARRAY = javax.microedition.khronos.opengles.GL10.GL_TEXTURE_COORD_ARRAY;
	int GL_TEXTURE_ENV = javax.microedition.khronos.opengles.GL10.GL_TEXTURE_ENV;
	int GL_TEXTURE_ENV_MODE = javax.microedition.khronos.opengles.GL10.GL_TEXTURE_ENV_MODE;
	int GL_TEXTURE_MAG_FILTER = javax.microedition.khronos.opengles.GL10.GL_TEXTURE_MAG_FILTER;
	int GL_TEXTURE_MIN_FILTER = javax.microedition.khronos.opengles.GL10.GL_TEXTURE_MIN_FILTER;
	int GL_TEXTURE_WRAP_S = javax.microedition.khronos.opengles.GL10.GL_TEXTURE_WRAP_S;
	int GL_TEXTURE_WRAP_T = javax.microedition.khronos.opengles.GL10.GL_TEXTURE_WRAP_T;

	void glBindTexture(int target, int texture);

	void glBlendFunc(int sfactor, int dfactor);

	void glClear(int mask);

	/**
	 * The x suffix means 16.16 fixed point, so 65536 stands for 1.0 and 32768 for 0.5.
	 */
	void glClearColorx(int red, int green, int blue, int alpha);

	void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data);

	/**
	 * Deletes n names read from textures, starting at offset.
	 */
	void glDeleteTextures(int n, int[] textures, int offset);

	void glDepthFunc(int func);

	void glDepthMask(boolean flag);

	void glDisable(int cap);

	void glDisableClientState(int array);

	void glEnable(int cap);

	void glEnableClientState(int array);

	void glFogf(int pname, float param);

	/**
	 * GL_FOG_COLOR reads four floats from the buffer's position.
	 */
	void glFogfv(int pname, FloatBuffer params);

	void glFrustumf(float left, float right, float bottom, float top, float zNear, float zFar);

	/**
	 * Writes n new texture names into textures, starting at offset.
	 */
	void glGenTextures(int n, int[] textures, int offset);

	void glHint(int target, int mode);

	/**
	 * Reads the vector from params, starting at offset; for example GL_POSITION takes four floats.
	 */
	void glLightfv(int light, int pname, float[] params, int offset);

	void glLoadIdentity();

	void glMatrixMode(int mode);

	/**
	 * Reads 16 floats in column-major order, starting at offset, and multiplies them into the
	 * current matrix.
	 */
	void glMultMatrixf(float[] m, int offset);

	void glOrthof(float left, float right, float bottom, float top, float zNear, float zFar);

	void glPolygonOffset(float factor, float units);

	/**
	 * Pops must balance earlier pushes on the same matrix stack; the stack is chosen by
	 * glMatrixMode.
	 */
	void glPopMatrix();

	void glPushMatrix();

	void glShadeModel(int mode);

	void glTexEnvf(int target, int pname, float param);

	/**
	 * pixels must hold width times height texels in the given format and type.
	 */
	void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels);

	/**
	 * Fixed-point entry point; enum values such as GL_LINEAR are passed as they are.
	 */
	void glTexParameterx(int target, int pname, int param);

	void glTranslatef(float x, float y, float z);

	void glViewport(int x, int y, int width, int height);
}
