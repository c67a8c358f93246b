/*
 * Mutable three-component integer vector using fixed-point arithmetic, where 1024 stands for 1.0:
 * products are formed in long and shifted right by 10. Static helpers blend triples packed in flat
 * int arrays at an offset. A pool of 16 scratch instances works as a stack. getLocal hands out the
 * next slot, and callers give slots back in reverse order with freeLocal, or by passing a
 * getLocalMarker value to freeLocalsUntil.
 */
package core;

import core.math.FM;

import debug.Debug;

public class Point3D {
    /**
     * Component offsets within one packed triple; PSTRIDE is the step between consecutive triples.
     */
    public static final int PX = 0;
    public static final int PY = 1;
    public static final int PZ = 2;
    public static final int PSTRIDE = 3;

    public static final Point3D ZERO = new Point3D(0, 0, 0);
    /**
     * Axis vectors have length 1024, the fixed-point 1.0. These are shared mutable instances, so
     * callers must not modify them.
     */
    public static final Point3D X = new Point3D(1024, 0, 0);
    public static final Point3D Y = new Point3D(0, 1024, 0);
    public static final Point3D Z = new Point3D(0, 0, 1024);
    public static final Point3D NEGX = new Point3D(-1024, 0, 0);
    public static final Point3D NEGY = new Point3D(0, -1024, 0);
    public static final Point3D NEGZ = new Point3D(0, 0, -1024);

    /**
     * Thresholds for unit(). A largest component above UNIT_BIG is divided down, and one at or
     * below UNIT_EPS is multiplied up.
     */
    public static final int UNIT_BIG = 26000;
    public static final int UNIT_EPS = 500;

final static int MBOOSTER_MAX_INSTANCES = -2;


/**
 * Blends v into the triple at buf[o1..o1+2] with weight a out of 1024. For example, a buffer value
 * of 0, v.x of 2048 and a of 256 give (0*768 + 2048*256)>>10 = 512.
 */
static public void blend(int[] buf, int o1, Point3D v, int a)
{
	if (a == 0)
	{
		// do nothing
		return;
	}
	if (a == 1024)
	{
		// source = dest
		buf[o1++] = v.x;
		buf[o1++] = v.y;
		buf[o1++] = v.z;
		return;
	}

	// result = v1 * (1 - factor) + v2 * factor
	long a1 = a;
	// Long operands keep coordinate-times-weight products from overflowing int before the shift.
	long a2 = 1024 - a1;
	long v1x = buf[o1];
	long v1y = buf[o1 + 1];
	long v1z = buf[o1 + 2];
	long v2x = v.x;
	long v2y = v.y;
	long v2z = v.z;

	buf[o1++] = (int) ((v1x * a2 + v2x * a1) >> 10);
	buf[o1++] = (int) ((v1y * a2 + v2y * a1) >> 10);
	buf[o1++] = (int) ((v2z * a1 + v1z * a2) >> 10);
}

/**
 * Reads the source triple from buf2 at o2 and only writes buf.
 */
static public void blend(int[] buf, int o1, int[] buf2, int o2, int a)
{
	if (a == 0)
	{
		// do nothing
		return;
	}
	if (a == 1024)
	{
		// source = dest
		buf[o1++] = buf2[o2++];
		buf[o1++] = buf2[o2++];
		buf[o1++] = buf2[o2++];
		return;
	}

	// result = v1 * (1 - factor) + v2 * factor
	long a1 = a;
	long a2 = 1024 - a1;
	long v1x = buf[o1];
	long v1y = buf[o1 + 1];
	long v1z = buf[o1 + 2];
	long v2x = buf2[o2++];
	long v2y = buf2[o2++];
	long v2z = buf2[o2++];

	buf[o1++] = (int) ((v1x * a2 + v2x * a1) >> 10);
	buf[o1++] = (int) ((v1y * a2 + v2y * a1) >> 10);
	buf[o1++] = (int) ((v2z * a1 + v1z * a2) >> 10);
}

/**
 * When v no longer holds (x,y,z), logs the change and restores those values.
 */
static final void checkConstant(Point3D v, String s, int x, int y, int z)
	{
		if (v.x != x || v.y != y || v.z != z)
		{
			Debug.log(s + " was altered (" + v.toString() + ")!");
			v.set(x, y, z);
		}
	}

static public final void checkConstants()
	{
	}

static public final int dist(Point3D v1, Point3D v2)
{
	return FM.sqrt(Point3D.distSquared(v1, v2));
}

/**
 * Divides the squared distance by 1024 to keep it in fixed-point units. For example, the origin
 * and (1024,0,0) give 1048576>>10 = 1024.
 */
static public final int distSquared(Point3D v1, Point3D v2)
{
	long xx = v2.x - v1.x;
	long yy = v2.y - v1.y;
	long zz = v2.z - v1.z;
	return (int) ((xx * xx + yy * yy + zz * zz) >> 10);
}

// local variable stuff

static private Point3D[] locals = new Point3D[16];
static private int localStackPtr;

static
{
	for (int i = 0; i < 16; i++)
	{
		locals[i] = new Point3D();
	}
}

/**
 * Only decrements the pointer and never reads v, so locals must be freed in reverse order of
 * getLocal.
 */
static public final void freeLocal(Point3D v)
{
	localStackPtr--;
}

/**
 * Releases every local taken since getLocalMarker returned localStackMarker.
 */
static public final void freeLocalsUntil(int localStackMarker)
{
	localStackPtr = localStackMarker;
}

/**
 * The returned instance keeps whatever values its previous user left, so callers set it first.
 */
static public final Point3D getLocal()
{
	return locals[localStackPtr++];
}

static public final Point3D getLocal(int x, int y, int z)
{
	Point3D v = getLocal();
	v.set(x, y, z);
	return v;
}

static public final Point3D getLocal(Point3D v)
{
	Point3D newV = getLocal();
	newV.set(v);
	return newV;
}

static public final int getLocalMarker()
{
	return localStackPtr;
}

/**
 * Builds fresh pool objects, so locals still held by callers are no longer part of the pool.
 */
static public void globalStaticReset()
{
	locals = null;
	localStackPtr = 0;
	locals = new Point3D[16];

	for (int i = 0; i < 16; i++)
	{
		locals[i] = new Point3D();
	}
}

public Point3D()
{
}

public Point3D(int x, int y, int z)
{
	set(x, y, z);
}

public Point3D(Point3D v)
{
	set(v);
}

public Point3D(int[] buf, int o)
{
	set(buf, o);
}

public final void add(int xx, int yy, int zz)
{
	x += xx;
	y += yy;
	z += zz;
}

public final void add(Point3D v)
{
	x += v.x;
	y += v.y;
	z += v.z;
}

/**
 * Products here are int, so each component times a must fit in int.
 */
public final void addScaled(Point3D v1, int a)
{
	x += (v1.x * a) >> 10;
	y += (v1.y * a) >> 10;
	z += (v1.z * a) >> 10;
}

/**
 * Moves this toward v by a/1024 of the difference; with a=512, x=0 and v.x=100, x becomes 50.
 */
public void blend(Point3D v, int a)
{
	if (a == 0)
	{
		// do nothing
		return;
	}
	if (a == 1024)
	{
		// source = dest
		x = v.x;
		y = v.y;
		z = v.z;
		return;
	}

	// this = this * (1 - factor) + v * factor
	long aa = a;
	x += (int) ((v.x - x) * aa >> 10);
	y += (int) ((v.y - y) * aa >> 10);
	z += (int) ((v.z - z) * aa >> 10);
}

/**
 * Shrinks the vector to length aa when it is longer, by factor aa*1024/mag. For example, mag 2048
 * and aa 1024 give factor 512, halving it.
 */
public final void capLength(int aa)
{
	int mag;
	mag = length();
	if (mag != 0)
	{
		if (mag > aa)
		{
			scale((int) (((long) aa << 10) / mag));
		}
	}
}

/**
 * Box test that returns true only when every component's absolute value is at most aa.
 */
public final boolean checkDistance(int aa)
{
	int lengthX, lengthY, lengthZ;

	if (x < 0)
	{
		lengthX = -x;
	}
	else
	{
		lengthX = x;
	}

	if (y < 0)
	{
		lengthY = -y;
	}
	else
	{
		lengthY = y;
	}

	if (z < 0)
	{
		lengthZ = -z;
	}
	else
	{
		lengthZ = z;
	}

	if (lengthX > aa)
	{
		return false;
	}
	if (lengthY > aa)
	{
		return false;
	}
	if (lengthZ > aa)
	{
		return false;
	}

	return true;
}

/**
 * Inputs are copied to locals before any write, so this may also be v1 or v2.
 */
public final void cross(Point3D v1, Point3D v2)
{
	long ax = v1.x, ay = v1.y, az = v1.z;
	long bx = v2.x, by = v2.y, bz = v2.z;

	x = (int) ((ay * bz - az * by) >> 10);
	y = (int) ((az * bx - ax * bz) >> 10);
	z = (int) ((ax * by - ay * bx) >> 10);
}

public final int dist(Point3D v1)
{
	return FM.sqrt(distSquared(v1));
}

public final int distSquared(Point3D v1)
{
	long xx = v1.x - x;
	long yy = v1.y - y;
	long zz = v1.z - z;
	return (int) ((xx * xx + yy * yy + zz * zz) >> 10);
}

/**
 * Shifting left by 10 first makes a a fixed-point divisor, so a=2048 halves the vector. a must be
 * nonzero or the long division throws ArithmeticException.
 */
public final void div(int a)
{
	long x2, y2, z2;
	long aa = a;

	x2 = ((long) x << 10) / aa;
	y2 = ((long) y << 10) / aa;
	z2 = ((long) z << 10) / aa;

	x = (int) x2;
	y = (int) y2;
	z = (int) z2;
}

public final int dot(int xx, int yy, int zz)
{
	long xxx = x;
	long yyy = y;
	long zzz = z;
	long d;
	d = xxx * xx + yyy * yy + zzz * zz;
	return (int) (d >> 10);
}

public final int dot(Point3D v1)
{
	long xx = x;
	long yy = y;
	long zz = z;
	return (int) ((xx * v1.x + yy * v1.y + zz * v1.z) >> 10);
}

/**
 * Crosses with Y, or with X when this lies within squared distance 10 of ±Y, where the cross with
 * Y would be near zero. The result is not normalized.
 */
public void getRandomNormal(Point3D v)
{
	if (!isAlmost(Y, 10) && !isAlmost(NEGY, 10))
	{
		v.cross(this, Y);
	}
	else
	{
		v.cross(this, X);
	}
}

/**
 * tolerance is in the same squared fixed-point units that distSquared returns.
 */
public boolean isAlmost(Point3D v, int tolerance)
{
	return distSquared(v) <= tolerance;
}

public boolean isEqual(Point3D v)
{
	if (v == null)
	{
		return false;
	}
	if (x != v.x)
	{
		return false;
	}
	if (y != v.y)
	{
		return false;
	}
	if (z != v.z)
	{
		return false;
	}

	return true;
}

public final int length()
{
	long xx = x;
	long yy = y;
	long zz = z;
	return FM.sqrt((int) ((xx * xx + yy * yy + zz * zz) >> 10));
}

public final void max(Point3D v)
{
	if (v.x > x)
	{
		x = v.x;
	}
	if (v.y > y)
	{
		y = v.y;
	}
	if (v.z > z)
	{
		z = v.z;
	}
}

public final void min(Point3D v)
{
	if (v.x < x)
	{
		x = v.x;
	}
	if (v.y < y)
	{
		y = v.y;
	}
	if (v.z < z)
	{
		z = v.z;
	}
}

public final void negate()
{
	x = -x;
	y = -y;
	z = -z;
}

/**
 * Subtracts plane scaled by dot(this, plane)/1024. This gives an exact projection when plane has
 * length 1024. Uses one pool slot and frees it.
 */
public void projectToPlane(Point3D plane)
{
	Point3D t = getLocal();
	t.set(plane);
	t.scale(dot(plane));
	sub(t);

	freeLocal(t);
}

/**
 * 1024 leaves the vector unchanged. 512 uses an arithmetic shift, which floors the same way as the
 * general path.
 */
public final void scale(int a)
{
	long aa;
	long xx, yy, zz;

	if (a != 1024)
	{
		if (a == 512)
		{
			// halving shortcut
			x >>= 1;
			y >>= 1;
			z >>= 1;
		}
		else
		{
			aa = a;
			xx = x;
			yy = y;
			zz = z;

			x = (int) ((xx * aa) >> 10);
			y = (int) ((yy * aa) >> 10);
			z = (int) ((zz * aa) >> 10);
		}
	}
}

public final void scale(int xx, int yy, int zz)
{
	long xxx = x;
	long yyy = y;
	long zzz = z;

	x = (int) ((xx * xxx) >> 10);
	y = (int) ((yy * yyy) >> 10);
	z = (int) ((zz * zzz) >> 10);
}

public void set(int xx, int yy, int zz)
{
	x = xx;
	y = yy;
	z = zz;
}

public void set(Point3D v)
{
	x = v.x;
	y = v.y;
	z = v.z;
}

public void set(int[] buf, int o)
{
	x = buf[o++];
	y = buf[o++];
	z = buf[o++];
}

/**
 * a=0 yields v1 and a=1024 yields v2; other weights interpolate component-wise.
 */
public void setBlend(Point3D v1, Point3D v2, int a)
{
	if (a == 0)
	{
		// source = dest
		x = v1.x;
		y = v1.y;
		z = v1.z;
		return;
	}
	else if (a == 1024)
	{
		x = v2.x;
		y = v2.y;
		z = v2.z;
		return;
	}

	// result = v1 * (1 - factor) + v2 * factor
	long aa = a;

	x = v1.x + (int) ((v2.x - v1.x) * aa >> 10);
	y = v1.y + (int) ((v2.y - v1.y) * aa >> 10);
	z = v1.z + (int) ((aa * (v2.z - v1.z)) >> 10);
}

/**
 * Array form uses the weighted sum (v1*(1024-a) + v2*a)>>10.
 */
public void setBlend(int[] buf, int o1, int[] buf2, int o2, int a)
{
	if (a == 0)
	{
		// source = dest
		x = buf[o1++];
		y = buf[o1++];
		z = buf[o1++];
		return;
	}
	else if (a == 1024)
	{
		x = buf2[o2++];
		y = buf2[o2++];
		z = buf2[o2++];
		return;
	}

	// result = v1 * (1 - factor) + v2 * factor
	long a2 = 1024 - a;
	long v1x = buf[o1++];
	long v1y = buf[o1++];
	long v1z = buf[o1++];
	long v2x = buf2[o2++];
	long v2y = buf2[o2++];
	long v2z = buf2[o2++];

	x = (int) ((v1x * a2 + v2x * a) >> 10);
	y = (int) ((v1y * a2 + v2y * a) >> 10);
	z = (int) ((v1z * a2 + v2z * a) >> 10);
}

public void setDiff(Point3D v1, Point3D v2)
{
	x = v1.x - v2.x;
	y = v1.y - v2.y;
	z = v1.z - v2.z;
}

/**
 * Reads three consecutive entries of res, starting at offset.
 */
public void setFromResource(int res, int offset)
{
	x = RM.getValue(res, offset++);
	y = RM.getValue(res, offset++);
	z = RM.getValue(res, offset++);
}

public void setFromResource(int res, int row, int col)
{
	x = RM.getValue(res, row, col++);
	y = RM.getValue(res, row, col++);
	z = RM.getValue(res, row, col++);
}

/**
 * Rescales by length*1024/current, and a zero vector stays zero. For example, current 512 and
 * target 1024 give factor 2048, which doubles it.
 */
public final void setLength(int length)
{
	int currentLength = length();
	if (currentLength != 0)
	{
		if (currentLength != length)
		{
			scale((int) (((long) length << 10) / currentLength));
		}
	}
}

public void setScaled(Point3D v, int s)
{
	x = (v.x * s) >> 10;
	y = (v.y * s) >> 10;
	z = (v.z * s) >> 10;
}

public final void shiftL(int shift)
{
	x <<= shift;
	y <<= shift;
	z <<= shift;
}

public final void shiftR(int shift)
{
	x >>= shift;
	y >>= shift;
	z >>= shift;
}

/**
 * Returns the full long instead of narrowing to int as length() does.
 */
public final long sqrLength()
{
	long xx = x;
	long yy = y;
	long zz = z;
	return ((xx * xx + yy * yy + zz * zz) >> 10);
}

/**
 * Returns the offset just past the triple, so calls can pack vectors back to back.
 */
public int store(int[] buf, int o)
{
	buf[o++] = x;
	buf[o++] = y;
	buf[o++] = z;

	return o;
}

public void storeToResource(int res, int row, int col)
{
	RM.setValue(res, row, col++, x);
	RM.setValue(res, row, col++, y);
	RM.setValue(res, row, col++, z);
}

public final void sub(int xx, int yy, int zz)
{
	x -= xx;
	y -= yy;
	z -= zz;
}

public final void sub(Point3D v)
{
	x -= v.x;
	y -= v.y;
	z -= v.z;
}

public final void subScaled(Point3D v1, int a)
{
	x -= (v1.x * a) >> 10;
	y -= (v1.y * a) >> 10;
	z -= (v1.z * a) >> 10;
}

public int x;
public int y;
public int z;

@Override
public String toString()
{
	return null;
}

/**
 * Normalizes to length 1024. First, a largest component of at most UNIT_EPS is multiplied by
 * 1024/max (max 100 gives ×10). A largest component above UNIT_BIG is divided by max/UNIT_BIG+1,
 * which bounds the int sum of squares. Each component then becomes component*1024/length.
 */
public final void unit()
{
	int max = Math.max(Math.max(Math.abs(x), Math.abs(y)), Math.abs(z));

	if (max == 0)
	{
		// do nothing
		return;
	}

	if (max <= UNIT_EPS)
	{
		// scale small vectors up
		int scale = 1024 / max;
		x *= scale;
		y *= scale;
		z *= scale;
	}

	if (max > UNIT_BIG)
	{
		// scale large vectors down
		int scale = max / UNIT_BIG + 1;
		x /= scale;
		y /= scale;
		z /= scale;
	}

	int length = FM.sqrt((x * x + y * y + z * z) >> 10);

	// Rounding can give a length of 0, which would divide by zero below.
	if (length == 0)
	{
		length = 1;
	}

	x <<= 10;
	x /= length;
	y <<= 10;
	y /= length;
	z <<= 10;
	z /= length;
}
}
