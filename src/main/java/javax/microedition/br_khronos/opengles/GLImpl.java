/*
 * Forwards each GL call unchanged to the platform GL10 it wraps. Besides the GL10 calls it has
 * client-array and draw calls that GL10 does not declare. Those are reachable only through a
 * GLImpl reference.
 */
package javax.microedition.br_khronos.opengles;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Passes every call to the platform GL10 of a context.
 */
public class GLImpl implements GL10
{
	/**
	 * The platform GL that receives every call.
	 */
	private final javax.microedition.khronos.opengles.GL10 gl;

	public GLImpl(javax.microedition.khronos.opengles.GL gl)
	{
		// The cast happens here, so a GL that is not a GL10 fails at construction.
		this.gl = (javax.microedition.khronos.opengles.GL10) gl;
	}

	public void glBindTexture(int target, int texture)
	{
		gl.glBindTexture(target, texture);
	}

	public void glBlendFunc(int sfactor, int dfactor)
	{
		gl.glBlendFunc(sfactor, dfactor);
	}

	public void glClear(int mask)
	{
		gl.glClear(mask);
	}

	/**
	 * Takes float components from 0 to 1, whereas glClearColorx takes 16.16 fixed point.
	 */
	public void glClearColor(float red, float green, float blue, float alpha)
	{
		gl.glClearColor(red, green, blue, alpha);
	}

	public void glClearColorx(int red, int green, int blue, int alpha)
	{
		gl.glClearColorx(red, green, blue, alpha);
	}

	/**
	 * The buffer is read when glDrawArrays draws, not now, so its contents must stay unchanged
	 * until then.
	 */
	public void glColorPointer(int size, int type, int stride, Buffer pointer)
	{
		gl.glColorPointer(size, type, stride, pointer);
	}

	public void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data)
	{
		gl.glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
	}

	public void glDeleteTextures(int n, int[] textures, int offset)
	{
		gl.glDeleteTextures(n, textures, offset);
	}

	public void glDepthFunc(int func)
	{
		gl.glDepthFunc(func);
	}

	public void glDepthMask(boolean flag)
	{
		gl.glDepthMask(flag);
	}

	public void glDisable(int cap)
	{
		gl.glDisable(cap);
	}

	public void glDisableClientState(int array)
	{
		gl.glDisableClientState(array);
	}

	/**
	 * Draws count vertices starting at index first, taken from the client arrays enabled with
	 * glEnableClientState and set by the pointer calls.
	 */
	public void glDrawArrays(int mode, int first, int count)
	{
		gl.glDrawArrays(mode, first, count);
	}

	public void glEnable(int cap)
	{
		gl.glEnable(cap);
	}

	public void glEnableClientState(int array)
	{
		gl.glEnableClientState(array);
	}

	public void glFlush()
	{
		gl.glFlush();
	}

	public void glFogf(int pname, float param)
	{
		gl.glFogf(pname, param);
	}

	public void glFogfv(int pname, FloatBuffer params)
	{
		gl.glFogfv(pname, params);
	}

	public void glFrustumf(float left, float right, float bottom, float top, float zNear, float zFar)
	{
		gl.glFrustumf(left, right, bottom, top, zNear, zFar);
	}

	public void glGenTextures(int n, int[] textures, int offset)
	{
		gl.glGenTextures(n, textures, offset);
	}

	public void glHint(int target, int mode)
	{
		gl.glHint(target, mode);
	}

	public void glLightfv(int light, int pname, float[] params, int offset)
	{
		gl.glLightfv(light, pname, params, offset);
	}

	public void glLoadIdentity()
	{
		gl.glLoadIdentity();
	}

	public void glMatrixMode(int mode)
	{
		gl.glMatrixMode(mode);
	}

	public void glMultMatrixf(float[] m, int offset)
	{
		gl.glMultMatrixf(m, offset);
	}

	public void glOrthof(float left, float right, float bottom, float top, float zNear, float zFar)
	{
		gl.glOrthof(left, right, bottom, top, zNear, zFar);
	}

	public void glPolygonOffset(float factor, float units)
	{
		gl.glPolygonOffset(factor, units);
	}

	public void glPopMatrix()
	{
		gl.glPopMatrix();
	}

	public void glPushMatrix()
	{
		gl.glPushMatrix();
	}

	public void glShadeModel(int mode)
	{
		gl.glShadeModel(mode);
	}

	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer)
	{
		gl.glTexCoordPointer(size, type, stride, pointer);
	}

	public void glTexEnvf(int target, int pname, float param)
	{
		gl.glTexEnvf(target, pname, param);
	}

	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels)
	{
		gl.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
	}

	public void glTexParameterx(int target, int pname, int param)
	{
		gl.glTexParameterx(target, pname, param);
	}

	public void glTranslatef(float x, float y, float z)
	{
		gl.glTranslatef(x, y, z);
	}

	public void glVertexPointer(int size, int type, int stride, Buffer pointer)
	{
		gl.glVertexPointer(size, type, stride, pointer);
	}

	public void glViewport(int x, int y, int width, int height)
	{
		gl.glViewport(x, y, width, height);
	}
}
