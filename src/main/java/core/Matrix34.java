/*
 * Holds an affine transform in fixed-point integers, where a value of 1024 stands for 1.0 and
 * every product is shifted right by 10. The three axis columns ax, ay and az hold the images of
 * the x, y and z axes, and trn holds the translation added after rotation. Builders (setRotation*,
 * rotate*, lookAt, set*) fill the matrix, and multiply, append and prepend combine matrices. The
 * transform methods then map single points or packed x,y,z int arrays. A static pool of 16 scratch
 * matrices is handed out and returned in stack order, and multiply, prepend and the rotate helpers
 * borrow from it.
 */
package core;

import core.math.FM;

public class Matrix34
{
	/**
	 * Index of the next free slot in locals, which is also the number of scratch matrices
	 * currently handed out.
	 */
	private static int localStackPtr;
	/**
	 * Built by the constructor, so it starts as the axis-aligned basis with zero translation; its
	 * fields are public and mutable.
	 */
	public static final Matrix34 IDENTITY;
	// Pool of scratch matrices handed out as a stack by getLocal/freeLocal.
	private static Matrix34[] locals;
	static
	{
		IDENTITY = new Matrix34();
		Matrix34.locals = new Matrix34[16];
		for (int i = 0; i < 16; i++)
		{
			Matrix34.locals[i] = new Matrix34();
		}
	}
	public Point3D ax;
	public Point3D ay;
	public Point3D az;

	public Point3D trn;

	public static final void checkConstants()
	{
	}

	/**
	 * Pops one slot without checking which matrix is passed, so locals must be freed in the
	 * reverse order they were taken.
	 */
	public static final void freeLocal(final Matrix34 local)
	{
		Matrix34.localStackPtr--;
	}

	/**
	 * Releases everything taken since getLocalMarker returned localMarker, in one step.
	 */
	public static final void freeLocalsUntil(final int localMarker)
	{
		Matrix34.localStackPtr = localMarker;
	}

	/**
	 * No bounds check: more than 16 outstanding locals throws ArrayIndexOutOfBoundsException, and
	 * the pool is shared static state.
	 */
	public static final Matrix34 getLocal()
	{
		return Matrix34.locals[Matrix34.localStackPtr++];
	}

	public static final Matrix34 getLocal(final Matrix34 copy)
	{
		final Matrix34 local = getLocal();
		local.set(copy);
		return local;
	}

	public static final int getLocalMarker()
	{
		return Matrix34.localStackPtr;
	}

	/**
	 * Replaces the whole pool and resets the pointer to zero, so any local still held by a caller
	 * is no longer part of the pool.
	 */
	public static void globalStaticReset()
	{
		Matrix34.locals = null;
		Matrix34.localStackPtr = 0;
		Matrix34.locals = new Matrix34[16];
		for (int i = 0; i < 16; i++)
		{
			Matrix34.locals[i] = new Matrix34();
		}
	}

	public Matrix34()
	{
		this.ax = new Point3D(Point3D.X);
		this.ay = new Point3D(Point3D.Y);
		this.az = new Point3D(Point3D.Z);
		this.trn = new Point3D(Point3D.ZERO);
	}

	/**
	 * Applies other to this matrix's axes (rotation only) and to its translation (full transform),
	 * so the result is other × this, meaning this transform runs first.
	 */
	public void append(final Matrix34 other)
	{
		other.rotate(this.ax);
		other.rotate(this.ay);
		other.rotate(this.az);
		other.transform(this.trn);
	}

	/**
	 * Only the 3x3 part changes, and trn is left as it was.
	 */
	public void appendInverse(final Matrix33 other)
	{
		other.invTransform(this.ax);
		other.invTransform(this.ay);
		other.invTransform(this.az);
	}

	public void blend(final Matrix34 other, final int blend)
	{
		this.ax.blend(other.ax, blend);
		this.ay.blend(other.ay, blend);
		this.az.blend(other.az, blend);
		this.trn.blend(other.trn, blend);
	}

	/**
	 * Undoes the translation and then multiplies by the transpose of the axes. This is the true
	 * inverse only while the axes stay orthonormal.
	 */
	public void invTransform(final Point3D point)
	{
		point.x -= this.trn.x;
		point.y -= this.trn.y;
		point.z -= this.trn.z;
		final int tx = point.x;
		final int ty = point.y;
		final int tz = point.z;
		point.x = this.ax.x * tx + this.ax.y * ty + this.ax.z * tz >> 10;
		point.y = this.ay.x * tx + this.ay.y * ty + this.ay.z * tz >> 10;
		point.z = tx * this.az.x + ty * this.az.y + this.az.z * tz >> 10;
	}

	/**
	 * Builds a camera-style frame at from whose z axis points toward at and whose y axis starts
	 * from up. It then rebuilds x = y × z and y = z × x and unit-scales all three axes.
	 */
	public void lookAt(final Point3D from, final Point3D up, final Point3D at)
	{
		this.ay.set(up);
		this.az.setDiff(at, from);
		// at must differ from from, or len is 0 and the divisions below throw ArithmeticException.
		int len = this.az.length();
		// For long distances the divisor is cut by 16, which leaves az up to 16 times longer than
		// unit; the cross products and unit() calls below work from that larger vector.
		if (len > 2048)
		{
			len >>= 4;
		}
		this.az.x <<= 10;
		this.az.x /= len;
		this.az.y <<= 10;
		this.az.y /= len;
		this.az.z <<= 10;
		this.az.z /= len;
		this.ax.cross(this.ay, this.az);
		this.ay.cross(this.az, this.ax);
		this.ax.unit();
		this.ay.unit();
		this.az.unit();
		this.trn.set(from);
	}

	/**
	 * Computes this = this × A. This is done through a pooled copy because the two-argument form
	 * reads its inputs while it writes this.
	 */
	public void multiply(final Matrix34 A)
	{
		final Matrix34 T = getLocal();
		T.set(this);
		multiply(T, A);
		freeLocal(T);
	}

	/**
	 * Sets this = A × B in fixed point, with the translation equal to A's rotation of B.trn plus
	 * A.trn. Neither A nor B may be this, because later rows read entries that earlier rows
	 * overwrite. With identity entries of 1024, 1024*1024 >> 10 gives 1024 again.
	 */
	public void multiply(final Matrix34 A, final Matrix34 B)
	{
		this.ax.x = A.ax.x * B.ax.x + A.ay.x * B.ax.y + A.az.x * B.ax.z >> 10;
		this.ay.x = A.ax.x * B.ay.x + A.ay.x * B.ay.y + A.az.x * B.ay.z >> 10;
		this.az.x = A.ax.x * B.az.x + A.ay.x * B.az.y + A.az.x * B.az.z >> 10;
		this.trn.x = (A.ax.x * B.trn.x + A.ay.x * B.trn.y + A.az.x * B.trn.z >> 10) + A.trn.x;
		this.ax.y = A.ax.y * B.ax.x + A.ay.y * B.ax.y + A.az.y * B.ax.z >> 10;
		this.ay.y = A.ax.y * B.ay.x + A.ay.y * B.ay.y + A.az.y * B.ay.z >> 10;
		this.az.y = A.ax.y * B.az.x + A.ay.y * B.az.y + A.az.y * B.az.z >> 10;
		this.trn.y = (A.ax.y * B.trn.x + A.ay.y * B.trn.y + A.az.y * B.trn.z >> 10) + A.trn.y;
		this.ax.z = A.ax.z * B.ax.x + A.ay.z * B.ax.y + A.az.z * B.ax.z >> 10;
		this.ay.z = A.ax.z * B.ay.x + A.ay.z * B.ay.y + A.az.z * B.ay.z >> 10;
		this.az.z = A.ax.z * B.az.x + A.ay.z * B.az.y + A.az.z * B.az.z >> 10;
		this.trn.z = (A.ax.z * B.trn.x + A.ay.z * B.trn.y + A.az.z * B.trn.z >> 10) + A.trn.z;
	}

	/**
	 * Turns the matrix about Y so it faces dest in the XZ plane. The differences are halved before
	 * squaring to keep the sum of squares smaller, and the normalized (zz, xx) are passed as
	 * cosine and sine. If dest is straight above or below source, len is 0 and nothing changes.
	 * trn is never touched.
	 */
	public void orientAtY(final Point3D source, final Point3D dest)
	{
		int xx = dest.x - source.x >> 1;
		int zz = dest.z - source.z >> 1;
		int len = xx * xx + zz * zz;
		if (len > 0)
		{
			len = FM.sqrt(len >> 10);
			xx <<= 10;
			xx /= len;
			zz <<= 10;
			zz /= len;
			setRotationY(zz, xx);
		}
	}

	/**
	 * Make sure all the axes are perpendicular and unit length.
	 */
	public void orthoNormalize()
	{
		// The components are widened to long because products of two fixed-point values summed in
		// threes can exceed the int range.
		final long zax = this.az.x;
		final long zby = this.az.y;
		final long zcz = this.az.z;
		final long xax = this.ax.x;
		final long xby = this.ax.y;
		final long xcz = this.ax.z;
		// y = z × x and then z = x × y. Only the direction of x is kept, so the x axis sets the
		// frame that the other two are rebuilt around.
		long yax = zby * xcz - zcz * xby >> 10;
		long yby = zcz * xax - zax * xcz >> 10;
		long ycz = zax * xby - zby * xax >> 10;
		long zx = xby * ycz - xcz * yby >> 10;
		long zy = xcz * yax - xax * ycz >> 10;
		long zz = xax * yby - xby * yax >> 10;
		this.ax.unit();
		// Zero length, reached when x and z are parallel, makes the division throw.
		long len = yax * yax + yby * yby + ycz * ycz >> 10;
		len = FM.sqrt64(len);
		yax <<= 10;
		yax /= len;
		yby <<= 10;
		yby /= len;
		ycz <<= 10;
		ycz /= len;
		len = zx * zx + zy * zy + zz * zz >> 10;
		len = FM.sqrt64(len);
		zx <<= 10;
		zx /= len;
		zy <<= 10;
		zy /= len;
		zz <<= 10;
		zz /= len;
		this.ay.x = (int) yax;
		this.ay.y = (int) yby;
		this.ay.z = (int) ycz;
		this.az.x = (int) zx;
		this.az.y = (int) zy;
		this.az.z = (int) zz;
	}

	/**
	 * Computes other × this per append's ordering, then puts the result into this. Like
	 * multiply(other), this yields this × other.
	 */
	public void prepend(final Matrix34 other)
	{
		final Matrix34 local = getLocal();
		local.set(other);
		local.append(this);
		set(local);
		freeLocal(local);
	}

	/**
	 * Applies only the 3x3 part. This suits direction vectors, which must not be translated.
	 */
	public void rotate(final Point3D point)
	{
		final int tx = point.x;
		final int ty = point.y;
		final int tz = point.z;
		point.x = this.ax.x * tx + this.ay.x * ty + this.az.x * tz >> 10;
		point.y = this.ax.y * tx + this.ay.y * ty + this.az.y * tz >> 10;
		point.z = tx * this.ax.z + ty * this.ay.z + this.az.z * tz >> 10;
	}

	/**
	 * Builds Rx × Ry × Rz, skipping any zero angle. If all three angles are zero, the matrix is
	 * left entirely unchanged rather than being reset to identity.
	 */
	public void rotateXYZ(final int x, final int y, final int z)
	{
		boolean set = false;
		if (x != 0)
		{
			setRotationX(x);
			set = true;
		}
		final Matrix34 next = getLocal();
		// next gets zero translation so that multiplying by it keeps this matrix's trn.
		// setRotationY and setRotationZ overwrite all nine of its axis entries, so stale pool
		// contents do not matter.
		next.setTrans(0, 0, 0);
		if (y != 0)
		{
			if (set)
			{
				next.setRotationY(y);
				multiply(next);
			}
			else
			{
				setRotationY(y);
				set = true;
			}
		}
		if (z != 0)
		{
			if (set)
			{
				next.setRotationZ(z);
				multiply(next);
			}
			else
			{
				setRotationZ(z);
			}
		}
		freeLocal(next);
	}

	/**
	 * Same as rotateXYZ but in the order Rz × Ry × Rx, with the same skipping of zero angles and
	 * the same trn preservation.
	 */
	public void rotateZYX(final int x, final int y, final int z)
	{
		boolean set = false;
		if (z != 0)
		{
			setRotationZ(z);
			set = true;
		}
		final Matrix34 next = getLocal();
		next.setTrans(0, 0, 0);
		if (y != 0)
		{
			if (set)
			{
				next.setRotationY(y);
				multiply(next);
			}
			else
			{
				setRotationY(y);
				set = true;
			}
		}
		if (x != 0)
		{

			if (set)
			{
				next.setRotationX(x);
				multiply(next);
			}
			else
			{
				setRotationX(x);
			}
		}
		freeLocal(next);
	}

	/**
	 * Writes the rotation directly from sines and cosines without pooled matrices, and, unlike
	 * rotateZYX, always writes every entry and zeroes the translation. part1 and part2 are shared
	 * products reused in the y and z columns.
	 */
	public void rotateZYXFast(final int x, final int y, final int z)
	{
		final int sinx = FM.sin(x);
		final int siny = FM.sin(y);
		final int sinz = FM.sin(z);
		final int cosx = FM.cos(x);
		final int cosy = FM.cos(y);
		final int cosz = FM.cos(z);
		final int part1 = sinx * siny >> 10;
		final int part2 = siny * cosx >> 10;
		this.ax.x = cosy * cosz >> 10;
		this.ax.y = sinz * cosy >> 10;
		this.ax.z = -siny;
		this.ay.x = -(sinz * cosx >> 10) + (part1 * cosz >> 10);
		this.ay.y = part1 * sinz + cosx * cosz >> 10;
		this.ay.z = sinx * cosy >> 10;
		this.az.x = (sinx * sinz >> 10) + (part2 * cosz >> 10);
		this.az.y = -sinx * cosz + sinz * part2 >> 10;
		this.az.z = cosx * cosy >> 10;
		this.trn.x = 0;
		this.trn.y = 0;
		this.trn.z = 0;
	}

	public void set(final Matrix33 matrix)
	{
		this.ax.set(matrix.ax);
		this.ay.set(matrix.ay);
		this.az.set(matrix.az);
	}

	public void set(final Matrix33 matrix, final Point3D translation)
	{
		set(matrix);
		this.trn.set(translation);
	}

	public void set(final Matrix34 matrix)
	{
		this.ax.set(matrix.ax);
		this.ay.set(matrix.ay);
		this.az.set(matrix.az);
		this.trn.set(matrix.trn);
	}

	public void set(final Point3D xAxis, final Point3D yAxis, final Point3D zAxis, final Point3D translation)
	{
		this.ax.set(xAxis);
		this.ay.set(yAxis);
		this.az.set(zAxis);
		this.trn.set(translation);
	}

	public void setIdentity()
	{
		this.ax.set(Point3D.X);
		this.ay.set(Point3D.Y);
		this.az.set(Point3D.Z);
		this.trn.set(Point3D.ZERO);
	}

	/**
	 * Reads 12 ints (the three axes, then the translation) and returns the index just after them,
	 * so consecutive records can be chained. Example: start 12 returns 24.
	 */
	public int setRotTrans(final int[] from, final int start)
	{
		int valueIndex = start;
		this.ax.x = from[valueIndex++];
		this.ax.y = from[valueIndex++];
		this.ax.z = from[valueIndex++];
		this.ay.x = from[valueIndex++];
		this.ay.y = from[valueIndex++];
		this.ay.z = from[valueIndex++];
		this.az.x = from[valueIndex++];
		this.az.y = from[valueIndex++];
		this.az.z = from[valueIndex++];
		this.trn.x = from[valueIndex++];
		this.trn.y = from[valueIndex++];
		this.trn.z = from[valueIndex++];
		return valueIndex;
	}

	public void setRotationX(final int rotation)
	{
		setRotationX(FM.cos(rotation), FM.sin(rotation));
	}

	/**
	 * Only the axes change, and trn is kept. The x axis becomes the fixed axis, and y and z become
	 * the rotated pair.
	 */
	public void setRotationX(final int cosTheta, final int sinTheta)
	{
		this.ax.set(Point3D.X);
		this.ay.x = 0;
		this.ay.y = cosTheta;
		this.ay.z = sinTheta;
		this.az.x = 0;
		this.az.y = -sinTheta;
		this.az.z = cosTheta;
	}

	public void setRotationY(final int rotation)
	{
		setRotationY(FM.cos(rotation), FM.sin(rotation));
	}

	public void setRotationY(final int cosTheta, final int sinTheta)
	{
		this.ax.x = cosTheta;
		this.ax.y = 0;
		this.ax.z = -sinTheta;
		this.ay.set(Point3D.Y);
		this.az.x = sinTheta;
		this.az.y = 0;
		this.az.z = cosTheta;
	}

	public void setRotationZ(final int rotation)
	{
		setRotationZ(FM.cos(rotation), FM.sin(rotation));
	}

	public void setRotationZ(final int cosTheta, final int sinTheta)
	{
		this.ax.x = cosTheta;
		this.ax.y = sinTheta;
		this.ax.z = 0;
		this.ay.x = -sinTheta;
		this.ay.y = cosTheta;
		this.ay.z = 0;
		this.az.set(Point3D.Z);
	}

	/**
	 * Scales the existing axes, so it composes with the current rotation instead of replacing it.
	 * trn is not scaled.
	 */
	public void setScale(final int scale)
	{
		this.ax.scale(scale);
		this.ay.scale(scale);
		this.az.scale(scale);
	}

	public void setScale(final int sx, final int sy, final int sz)
	{
		this.ax.scale(sx);
		this.ay.scale(sy);
		this.az.scale(sz);
	}

	public void setTrans(final int x, final int y, final int z)
	{
		this.trn.set(x, y, z);
	}

	public void setTrans(final Point3D trans)
	{
		this.trn.set(trans);
	}

	/**
	 * Same as setRotTrans but with the translation first in the array.
	 */
	public int setTransRot(final int[] from, final int start)
	{
		int valueIndex = start;
		this.trn.x = from[valueIndex++];
		this.trn.y = from[valueIndex++];
		this.trn.z = from[valueIndex++];
		this.ax.x = from[valueIndex++];
		this.ax.y = from[valueIndex++];
		this.ax.z = from[valueIndex++];
		this.ay.x = from[valueIndex++];
		this.ay.y = from[valueIndex++];
		this.ay.z = from[valueIndex++];
		this.az.x = from[valueIndex++];
		this.az.y = from[valueIndex++];
		this.az.z = from[valueIndex++];
		return valueIndex;
	}

	@Override
	public String toString()
	{
		return null;
	}

	public void transform(final Point3D point)
	{
		final int tx = point.x;
		final int ty = point.y;
		final int tz = point.z;
		point.x = (this.ax.x * tx + this.ay.x * ty + this.az.x * tz >> 10) +
				this.trn.x;
		point.y = (this.ax.y * tx + this.ay.y * ty + this.az.y * tz >> 10) +
				this.trn.y;
		point.z = (tx * this.ax.z + ty * this.ay.z + this.az.z * tz >> 10) +
				this.trn.z;
	}

	/**
	 * srcInc and dPitch are the full per-point strides in ints. Three are consumed by the reads
	 * and writes, so only the remainder is skipped; for example, srcInc 5 skips 2 ints after each
	 * point. Matrix entries are cached in locals for the loop.
	 */
	public void transform(final int[] src, final int srcS, final int srcInc, final int[] destPos, int destStart, final int dPitch, final int len)
	{
		final int sPitch = srcInc - 3;
		int src_i = srcS;
		int dPitchLocal = dPitch - 3;
		final int xax = this.ax.x;
		final int xay = this.ax.y;
		final int xaz = this.ax.z;
		final int yax = this.ay.x;
		final int yay = this.ay.y;
		final int yaz = this.ay.z;
		final int zax = this.az.x;
		final int zay = this.az.y;
		final int zaz = this.az.z;
		final int ox = this.trn.x;
		final int oy = this.trn.y;
		final int oz = this.trn.z;
		for (int i = 0; i < len; i++)
		{
			final int x = src[src_i++];
			final int y = src[src_i++];
			final int z = src[src_i++];
			destPos[destStart++] = (x * xax + y * yax + z * zax >> 10) + ox;
			destPos[destStart++] = (x * xay + y * yay + z * zay >> 10) + oy;
			destPos[destStart++] = (x * xaz + y * yaz + z * zaz >> 10) + oz;
			destStart += dPitchLocal;
			src_i += sPitch;
		}
	}

	/**
	 * Maps the point stored at source[start..start+2] into dest, leaving source unchanged.
	 */
	public void transform(final int[] source, final int start, final Point3D dest)
	{
		int sp = start;
		final int x = source[sp++];
		final int y = source[sp++];
		final int z = source[sp++];
		dest.x = (this.ax.x * x + this.ay.x * y + this.az.x * z >> 10) + this.trn.x;
		dest.y = (this.ax.y * x + this.ay.y * y + this.az.y * z >> 10) + this.trn.y;
		dest.z = (x * this.ax.z + y * this.ay.z + this.az.z * z >> 10) + this.trn.z;
	}

	/**
	 * Both arrays are packed with a stride of 3. If the same array is passed at the same offset,
	 * each point is read fully before it is overwritten, so in-place use works.
	 */
	public void transform(final int[] srcPos, final int sStart, final int[] destPos, final int dStart, final int len)
	{
		int sPos = sStart;
		int dPos = dStart;
		for (int i = 0; i < len; i++)
		{
			final int x = srcPos[sPos++];
			final int y = srcPos[sPos++];
			final int z = srcPos[sPos++];
			destPos[dPos++] = (this.ax.x * x + this.ay.x * y + this.az.x * z >> 10) + this.trn.x;
			destPos[dPos++] = (this.ax.y * x + this.ay.y * y + this.az.y * z >> 10) + this.trn.y;
			destPos[dPos++] = (x * this.ax.z + y * this.ay.z + this.az.z * z >> 10) + this.trn.z;
		}
	}

	public void transform(final int[] srcPos, final int sStart, final int[] destPos, final int dStart, final int len, final int dPitch)
	{
		int sPos = sStart;
		int dPos = dStart;
		// The same pitch is applied to both source and destination.
		final int dPitchLocal = dPitch - 3;
		final int xax = this.ax.x;
		final int xay = this.ax.y;
		final int xaz = this.ax.z;
		final int yax = this.ay.x;
		final int yay = this.ay.y;
		final int yaz = this.ay.z;
		final int zax = this.az.x;
		final int zay = this.az.y;
		final int zaz = this.az.z;
		final int ox = this.trn.x;
		final int oy = this.trn.y;
		final int oz = this.trn.z;
		for (int i = 0; i < len; i++)
		{
			final int x = srcPos[sPos++];
			final int y = srcPos[sPos++];
			final int z = srcPos[sPos++];
			destPos[dPos++] = (x * xax + y * yax + z * zax >> 10) + ox;
			destPos[dPos++] = (x * xay + y * yay + z * zay >> 10) + oy;
			destPos[dPos++] = (x * xaz + y * yaz + z * zaz >> 10) + oz;
			dPos += dPitchLocal;
			sPos += dPitchLocal;
		}
	}

	/**
	 * Swaps the off-diagonal entries of the 3x3 part. For an orthonormal rotation this gives its
	 * inverse rotation; trn is left unchanged.
	 */
	public void transpose3X3()
	{
		int temp;
		temp = this.ax.y;
		this.ax.y = this.ay.x;
		this.ay.x = temp;
		temp = this.ax.z;
		this.ax.z = this.az.x;
		this.az.x = temp;
		temp = this.ay.z;
		this.ay.z = this.az.y;
		this.az.y = temp;
	}
}
