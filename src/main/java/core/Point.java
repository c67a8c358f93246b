/*
 * Provides in-place arithmetic on a mutable fixed-point vector: products and quotients are widened
 * to long and shifted right by 10, so multiplying two values of 1024 gives 1024 again. A point of
 * unit length also serves as a (cos, sin) rotation: setRotation builds one, transform applies it
 * as a complex multiply and invTransform applies its conjugate. A shared pool of 16 preallocated
 * instances works as a stack of scratch points. getLocal hands out the next slot, and callers
 * release it with freeLocal, or save getLocalMarker and later pass it to freeLocalsUntil, so
 * releases must mirror gets in last-in-first-out order.
 */
package core;

import core.math.FM;

import debug.Debug;

/**
 * 2D vector in fixed point with 10 fractional bits (1024 == 1.0).
 */
public class Point
{

	static final int MBOOSTER_MAX_INSTANCES = -2;
	public static final int SIZE = 2;
	/**
	 * Threshold below which unit() first scales the vector up so the squared length keeps enough
	 * significant bits; 512 is 0.5 in this format.
	 */
	private static final int UNIT_EPS = 512;
	public static final int X = 0;
	public static final int Y = 1;
	/**
	 * Index of the next free slot in locals; getLocal advances it without a bounds check, so more
	 * than 16 outstanding locals throws ArrayIndexOutOfBoundsException.
	 */
	private static int localStackPtr;
	public static final core.Point ZERO = new core.Point( 0, 0 );
	/**
	 * (1.0, 0) is (cos 0, sin 0), so transforming by it leaves a vector unchanged.
	 */
	public static final core.Point IDENTITY = new core.Point( 1024, 0 );
	private static core.Point[] locals = new core.Point[16];
	public int x;
	public int y;

	static
	{
		for (int i = 0; i < 16; i++)
		{
			locals[i] = new core.Point();
		}
	}

	/**
	 * Moves the pair at f[fIndex], f[fIndex+1] toward target by blend/1024, in place: each
	 * component becomes (old*(1024-blend) + target*blend) >> 10. Example: old 0, target 2048 and
	 * blend 256 give 524288 >> 10 = 512. Blend 0 leaves the array untouched and 1024 copies the
	 * target exactly, skipping the general path.
	 */
	public static void blend(int[] f, int fIndex, core.Point target, int blend)
	{
		if (blend == 0)
		{
			return;
		}
		if (blend == 1024)
		{
			f[fIndex++] = target.x;
			f[fIndex++] = target.y;
			return;
		}
		long _blend = blend;
		long ibl = 1024 - blend;
		long p0 = f[fIndex];
		long p1 = f[fIndex + 1];
		long p2 = target.x;
		long p3 = target.y;
		f[fIndex++] = ((int) (p0 * ibl + p2 * _blend >> 10));
		f[fIndex++] = ((int) (p1 * ibl + p3 * _blend >> 10));
	}

	/**
	 * Same weighting as the Point overload, with the target pair read from target[targetIndex] and
	 * target[targetIndex+1].
	 */
	public static void blend(int[] f, int fIndex, int[] target, int targetIndex, int blend)
	{
		if (blend == 0)
		{
			return;
		}
		if (blend == 1024)
		{
			f[fIndex++] = target[targetIndex++];
			f[fIndex++] = target[targetIndex++];
			return;
		}
		long _blend = blend;
		long ibl = 1024 - blend;
		long p0 = f[fIndex];
		long p1 = f[fIndex + 1];
		long p2 = target[targetIndex++];
		long p3 = target[targetIndex++];
		f[fIndex++] = ((int) (p0 * ibl + p2 * _blend >> 10));
		f[fIndex++] = ((int) (p1 * ibl + p3 * _blend >> 10));
	}

	/**
	 * Compares p with the expected (x, y); on a mismatch it logs the current value and overwrites
	 * p with the expected values.
	 */
	static final void checkConstant(core.Point p, String msg, int x, int y)
	{
		if (p.x != x || p.y != y)
		{
			Debug.log(msg + " was altered (" + p.toString() + ")!");
			p.set(x, y);
		}
	}

	public static final void checkConstants()
	{
	}

	public static final int dist(core.Point v1, core.Point v2)
	{
		return FM.sqrt(distSquared(v1, v2));
	}

	/**
	 * Squared deltas carry 20 fractional bits, so the shift brings the result back to 10. Example:
	 * points 1024 apart on x give 1024*1024 >> 10 = 1024, which is 1.0.
	 */
	public static final int distSquared(core.Point v1, core.Point v2)
	{
		long dx = v2.x - v1.x;
		long dy = v2.y - v1.y;
		return (int) (dx * dx + dy * dy >> 10);
	}

	/**
	 * Releases the most recently obtained local by decrementing the stack pointer; the argument is
	 * not checked, so frees must come in reverse order of gets.
	 */
	public static final void freeLocal(core.Point p)
	{
		localStackPtr--;
	}

	/**
	 * Takes a value saved from getLocalMarker and releases every local obtained since then in one
	 * step.
	 */
	public static final void freeLocalsUntil(int marker_)
	{
		localStackPtr = marker_;
	}

	/**
	 * The returned point keeps whatever values its last user left; the overloads below set defined
	 * contents.
	 */
	public static final core.Point getLocal()
	{
		return locals[localStackPtr++];
	}

	public static final core.Point getLocal(int x, int y)
	{
		core.Point $p = getLocal();
		$p.set(x, y);
		return $p;
	}

	public static final core.Point getLocal(core.Point p)
	{
		core.Point $p = getLocal();
		$p.set(p);
		return $p;
	}

	public static final int getLocalMarker()
	{
		return localStackPtr;
	}

	/**
	 * Replaces the pool with 16 fresh points and empties the stack, so locals held across the
	 * reset are no longer pool slots.
	 */
	public static void globalStaticReset()
	{
		locals = null;
		localStackPtr = 0;
		locals = new core.Point[16];
		for (int i = 0; i < locals.length; i++)
		{
			locals[i] = new core.Point();
		}
	}

	public Point()
	{
	}

	public Point(int x, int y)
	{
		set(x, y);
	}

	public Point(core.Point p)
	{
		set(p);
	}

	public final void add(int px, int py)
	{
		x += px;
		y += py;
	}

	public final void add(core.Point p)
	{
		x += p.x;
		y += p.y;
	}

	/**
	 * Adds p times scl/1024; for example, scl 512 adds half of p.
	 */
	public final void addScaled(core.Point p, int scl)
	{
		long _scl = scl;
		x += (int) (_scl * p.x >> 10);
		y += (int) (_scl * p.y >> 10);
	}

	/**
	 * Replaces this with the complex product of p and this, which rotates this by p, via
	 * p.transform(this).
	 */
	public void append(core.Point p)
	{
		p.transform(this);
	}

	/**
	 * Moves this toward src by blend/1024 as x += blend*(src.x - x) >> 10. The 512 case divides by
	 * 2, which rounds odd negative differences toward zero where the shift would floor them. Blend
	 * 1024 copies src exactly.
	 */
	public void blend(core.Point src, int blend)
	{
		if (blend == 512)
		{
			x += (int) (((long) src.x - x) / 2L);
			y += (int) (((long) src.y - y) / 2L);
			return;
		}
		if (blend == 1024)
		{
			x = src.x;
			y = src.y;
			return;
		}
		if (blend == 0)
		{
			return;
		}
		long _blend = blend;
		long dx = src.x - x;
		long dy = src.y - y;
		x += (int) (_blend * dx >> 10);
		y += (int) (_blend * dy >> 10);
	}

	/**
	 * Shrinks the vector to length max with the factor (max << 10) / length. Example: length 2048
	 * and max 1024 give factor 512, which halves both components. A zero-length vector is left
	 * alone, so there is no division by zero.
	 */
	public final void capLength(int max)
	{
		long l = length();
		if (l == 0 || l <= max)
		{
			return;
		}
		long $s = ((long) max << 10) / l;
		scale((int) $s);
	}

	/**
	 * Box test rather than a radius test: it is true when both absolute components are at most
	 * maxDist.
	 */
	public final boolean checkDistance(int maxDist)
	{
		int px = x < 0 ? -x : x;
		int py = y < 0 ? -y : y;
		if (px > maxDist || py > maxDist)
		{
			return false;
		}
		return true;
	}

	public final int dist(core.Point v)
	{
		int distSq = (int) distSquared(v);
		return FM.sqrt(distSq);
	}

	public final long distSquared(core.Point v)
	{
		long dx = v.x - x;
		long dy = v.y - y;
		return (dx * dx + dy * dy >> 10);
	}

	/**
	 * Divides by a fixed-point scalar as (x << 10) / scl, so scl 2048 (2.0) halves each component;
	 * scl 0 throws ArithmeticException.
	 */
	public final void div(int scl)
	{
		long fx = x;
		long fy = y;
		long _scl = scl;
		x = (int) ((fx << 10) / _scl);
		y = (int) ((fy << 10) / _scl);
	}

	public final int dot(int dx, int dy)
	{
		return (int) ((x * (long) dx + y * (long) dy) >> 10);
	}

	public final int dot(core.Point p)
	{
		long _x = x;
		long _y = y;
		return (int) ((_x * p.x + _y * p.y) >> 10);
	}

	/**
	 * Axis 0 copies this into extAxis, and axis 1 copies its perpendicular from perpCCW; any other
	 * value leaves extAxis unchanged.
	 */
	public void getAxis(int axis, core.Point extAxis)
	{
		switch (axis)
		{
			case 0:
				extAxis.set(this);
				break;
			case 1:
				extAxis.set(this);
				extAxis.perpCCW();
				break;
			default:
				break;
		}
	}

	/**
	 * Inverse rotation for a (c, s) pair. The second output is dy*c - dx*s, as in
	 * invTransform(Point).
	 */
	public void invTransform(int c, int s, int[] dPoint, int dOffset)
	{
		long dx0 = x;
		long dy0 = y;
		dPoint[dOffset++] = (int) (dx0 * c + dy0 * s >> 10);
		dPoint[dOffset++] = (int) (dy0 * c - dx0 * s >> 10);
	}

	/**
	 * Rotates c in place by the conjugate of this, so with this = (cos, sin) it undoes
	 * transform(c). Both old components of c are read before either field is written.
	 */
	public void invTransform(core.Point c)
	{
		long dx0 = c.x;
		long dy0 = c.y;
		long dx1 = x;
		long dy1 = y;
		c.x = (int) (dx0 * dx1 + dy0 * dy1 >> 10);
		c.y = (int) (dy0 * dx1 - dx0 * dy1 >> 10);
	}

	/**
	 * delta is compared with the fixed-point squared distance, so it is a squared tolerance; delta
	 * 1024 accepts points within 1.0.
	 */
	public boolean isAlmost(core.Point p, int delta)
	{
		return distSquared(p) <= delta;
	}

	public boolean isEqual(core.Point p)
	{
		if (p == null)
		{
			return false;
		}
		if (x != p.x)
		{
			return false;
		}
		if (y != p.y)
		{
			return false;
		}
		return true;
	}

	public final int length()
	{
		long fx = x;
		long fy = y;
		long lenSq = fx * fx + fy * fy >> 10;
		return FM.sqrt((int) lenSq);
	}

	public final void max(int px, int py)
	{
		if (px > x)
		{
			x = px;
		}
		if (py > y)
		{
			y = py;
		}
	}

	public final void max(core.Point p)
	{
		if (p.x > x)
		{
			x = p.x;
		}
		if (p.y > y)
		{
			y = p.y;
		}
	}

	public final void min(int px, int py)
	{
		if (px < x)
		{
			x = px;
		}
		if (py < y)
		{
			y = py;
		}
	}

	public final void min(core.Point p)
	{
		if (p.x < x)
		{
			x = p.x;
		}
		if (p.y < y)
		{
			y = p.y;
		}
	}

	public final void negate()
	{
		x = -x;
		y = -y;
	}

	/**
	 * Maps (x, y) to (y, -x); ty keeps the old y because y is overwritten first. Example: (1024,
	 * 0) becomes (0, -1024).
	 */
	public void perpCCW()
	{
		int ty = y;
		y = -x;
		x = ty;
	}

	public final void scale(int scl)
	{
		long _scl = scl;
		x = (int) (x * _scl >> 10);
		y = (int) (y * _scl >> 10);
	}

	public final void scale(int sx, int sy)
	{
		x = (int) ((long) x * sx >> 10);
		y = (int) ((long) y * sy >> 10);
	}

	public void set(int px, int py)
	{
		x = px;
		y = py;
	}

	public void set(core.Point pos)
	{
		x = pos.x;
		y = pos.y;
	}

	public void set(int[] f, int index)
	{
		x = f[index++];
		y = f[index++];
	}

	public void set(short[] f, int index)
	{
		x = f[index++];
		y = f[index++];
	}

	/**
	 * Interpolates p0 + (p1 - p0)*blend/1024 from explicit endpoints, with the same special cases
	 * as blend(Point, int): 0 yields p0 and 1024 yields p1.
	 */
	public void setBlend(core.Point p0, core.Point p1, int blend)
	{
		if (blend == 512)
		{
			x = (p0.x + (int) (((long) p1.x - p0.x) / 2L));
			y = (p0.y + (int) (((long) p1.y - p0.y) / 2L));
		} else if (blend == 1024)
		{
			x = p1.x;
			y = p1.y;
		} else if (blend == 0)
		{
			x = p0.x;
			y = p0.y;
		} else
		{
			long _blend = blend;
			long dx = p1.x - p0.x;
			long dy = p1.y - p0.y;
			x = p0.x + (int) (_blend * dx >> 10);
			y = p0.y + (int) (_blend * dy >> 10);
		}
	}

	/**
	 * Stores p0 - p1, the vector pointing from p1 to p0.
	 */
	public void setDiff(core.Point p0, core.Point p1)
	{
		x = (p0.x - p1.x);
		y = (p0.y - p1.y);
	}

	public void setFromResource(int resourceID, int byteOffset)
	{
		x = RM.getValue(resourceID, byteOffset++);
		y = RM.getValue(resourceID, byteOffset++);
	}

	/**
	 * Passes index unchanged and uses count, then count + 1, as the third argument for x and y.
	 */
	public void setFromResource(int resourceID, int index, int count)
	{
		x = RM.getValue(resourceID, index, count++);
		y = RM.getValue(resourceID, index, count++);
	}

	/**
	 * Like capLength, but it also grows shorter vectors, scaling by (len << 10) / length; a zero
	 * vector stays zero.
	 */
	public final void setLength(int len)
	{
		long l = length();
		if (l == 0 || l == len)
		{
			return;
		}
		long $s = ((long) len << 10) / l;
		scale((int) $s);
	}

	public void setRotation(int r)
	{
		x = FM.cos(r);
		y = FM.sin(r);
	}

	public final void shiftL(int s)
	{
		x <<= s;
		y <<= s;
	}

	public final void shiftR(int s)
	{
		x >>= s;
		y >>= s;
	}

	public final long sqrLength()
	{
		long fx = x;
		long fy = y;
		return fx * fx + fy * fy >> 10;
	}

	@Override
	public String toString()
	{
		return super.toString();
	}

	/**
	 * Returns the offset just past the written pair, so calls can be chained along a vertex array.
	 */
	public int store(int[] vertices, int offset)
	{
		vertices[offset++] = x;
		vertices[offset++] = y;
		return offset;
	}

	public final void sub(int px, int py)
	{
		x -= px;
		y -= py;
	}

	public final void sub(core.Point p)
	{
		x -= p.x;
		y -= p.y;
	}

	public final void subScaled(core.Point p, int scl)
	{
		long _scl = scl;
		x -= (int) (_scl * p.x >> 10);
		y -= (int) (_scl * p.y >> 10);
	}

	/**
	 * Rotates this by the pair (c, s) into dPoint without changing this: ((x*c - y*s), (x*s +
	 * y*c)) >> 10.
	 */
	public void transform(int c, int s, int[] dPoint, int dOffset)
	{
		long dx0 = x;
		long dy0 = y;
		dPoint[dOffset++] = (int) (dx0 * c - dy0 * s >> 10);
		dPoint[dOffset++] = (int) (dx0 * s + dy0 * c >> 10);
	}

	/**
	 * Multiplies c by this as complex numbers and stores the result in c. Example: this = (0,
	 * 1024) and c = (1024, 0) give c = (0, 1024), a quarter turn.
	 */
	public void transform(core.Point c)
	{
		long dx0 = c.x;
		long dy0 = c.y;
		long dx1 = x;
		long dy1 = y;
		c.x = (int) (dx0 * dx1 - dy0 * dy1 >> 10);
		c.y = (int) (dx0 * dy1 + dy0 * dx1 >> 10);
	}

	/**
	 * Rotates and then translates, so c becomes this*c + t.
	 */
	public void transform(core.Point c, core.Point t)
	{
		transform(c);
		c.add(t);
	}

	public void transform(int[] dPoint, int dOffset)
	{
		long dx0 = dPoint[dOffset];
		long dy0 = dPoint[dOffset + 1];
		long dx1 = x;
		long dy1 = y;
		dPoint[dOffset++] = (int) (dx0 * dx1 - dy0 * dy1 >> 10);
		dPoint[dOffset++] = (int) (dx0 * dy1 + dy0 * dx1 >> 10);
	}

	/**
	 * Same product as transform(int[], int), then offset by the x and y arguments; these shadow
	 * the fields, which are read through this.
	 */
	public void transform(int[] dPoint, int dOffset, int x, int y)
	{
		long dx0 = dPoint[dOffset];
		long dy0 = dPoint[dOffset + 1];
		long dx1 = this.x;
		long dy1 = this.y;
		dPoint[dOffset++] = (int) (dx0 * dx1 - dy0 * dy1 >> 10) + x;
		dPoint[dOffset++] = (int) (dx0 * dy1 + dy0 * dx1 >> 10) + y;
	}

	/**
	 * Rescales to length 1024 and uses the larger absolute component both to detect the zero
	 * vector, which is returned unchanged, and to decide on pre-scaling.
	 */
	public final void unit()
	{
		int xx = x < 0 ? -x : x;
		int yy = y < 0 ? -y : y;
		if (xx < yy)
		{
			xx = yy;
		}
		if (xx == 0)
		{
			return;
		}
		// Scale small vectors up first to keep precision
		if (xx < UNIT_EPS)
		{
			// Both components get the same integer factor, so the direction is kept. Example:
			// (100, 0) gets mx = 10 and becomes (1000, 0) before the square root.
			int mx = 1024 / xx;
			x *= mx;
			y *= mx;
		}
		long b = x;
		long a = y;
		b *= b;
		a *= a;
		b += a;
		b >>= 10;
		xx = (int) FM.sqrt64(b);
		// If the root rounds to zero, 1 is used so the divisions below cannot divide by zero.
		if (xx == 0)
		{
			xx = 1;
		}
		x = (x << 10) / xx;
		y = (y << 10) / xx;
	}
}
