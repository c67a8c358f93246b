/*
 * Holds a 3x3 fixed-point matrix whose three Point3D columns ax, ay and az are where the x, y and
 * z axes land, with 1024 standing for 1.0. It uses that matrix to rotate, scale and inverse-rotate
 * single points and packed vertex arrays. Every transform sums column times coordinate and shifts
 * right by 10 to return to the 1024 scale. Scratch matrices come from a static pool of 16 that
 * works as a stack: getLocal pushes, while freeLocal or freeLocalsUntil pops, so releases must
 * come in reverse order of acquisition, and several methods here borrow pool entries internally.
 * Orientation builders such as lookAt and the orthoNormalize methods lift values to a 65536 scale
 * in 64-bit math, normalize them, and shift back.
 */
package core;

import core.math.FM;

public class Matrix33 {
	/**
	 * Stack of scratch matrices, where localStackPtr is the index of the next free entry; holding
	 * more than 16 at once makes getLocal throw ArrayIndexOutOfBoundsException.
	 */
	private static Matrix33[] locals = new Matrix33[16];
	private static int localStackPtr = 0;

	// fills the pool of temporary matrices
	static {
		for (int i = 0; i < 16; i++)
			locals[i] = new Matrix33();
	}

	public static final void checkConstants() {}
	
	/**
	 * Pops the top of the pool stack without looking at m, so it releases the right matrix only
	 * when m was the last one taken; one call too many makes the pointer negative, and the next
	 * getLocal then throws.
	 */
	public static final void freeLocal(Matrix33 m) {
		localStackPtr--;
	}

	/**
	 * Restores a pointer saved by getLocalMarker, releasing at once every matrix taken since then.
	 */
	public static final void freeLocalsUntil(int mark) {
		localStackPtr = mark;
	}

	public static final Matrix33 getLocal() {
		// grabs a matrix from the pool
		return locals[localStackPtr++];
	}

	public static final Matrix33 getLocal(Matrix33 M) {
		// grabs a Matrix from the pool, and sets to the form and function of M
		Matrix33 m = getLocal();
		m.set(M);
		return m;
	}

	public static final int getLocalMarker() {
		return localStackPtr;
	}

	/**
	 * Builds a fresh pool and rewinds the pointer; matrices handed out earlier are no longer part
	 * of the pool.
	 */
	public static void globalStaticReset(){
		locals = null;
		localStackPtr = 0;
		locals = new Matrix33[16];
		for (int i = 0; i < 16; i++)
			locals[i] = new Matrix33();
	}

	// static constants
	public static final Matrix33 IDENTITY = new Matrix33();

	/**
	 * Columns of the matrix: transform maps (x, y, z) to ax*x + ay*y + az*z.
	 */
	public Point3D ax = new Point3D(Point3D.X);
	public Point3D ay = new Point3D(Point3D.Y);
	public Point3D az = new Point3D(Point3D.Z);

	// rotates about a given axis
	public void addAxisRotation(Point3D axis, int r) {
		// The axis scaled by r goes into a pooled point, and temp becomes its cross-product
		// matrix, so temp applied to v gives v x a.
		Point3D a = Point3D.getLocal();
		a.set(axis);
		a.scale(r);
		Matrix33 temp = getLocal();
		temp.ax.set(0, -a.z, a.y);
		temp.ay.set(a.z, 0, -a.x);
		temp.az.set(-a.y, a.x, 0);
		// temp becomes temp times this, so adding its columns adds a first-order rotation step to
		// each axis; that step also stretches the axes, which orthoNormalizeXZ then removes while
		// keeping the direction of ax.
		temp.prepend(this);
		ax.add(temp.ax);
		ay.add(temp.ay);
		az.add(temp.az);
		orthoNormalizeXZ();
	    freeLocal(temp);
	    Point3D.freeLocal(a);
	}

	/**
	 * Each addRotation method fills a pooled matrix with the rotation and appends it, so the
	 * rotation is applied after this matrix (this = R * this).
	 */
	public void addRotationX(int r) {
		Matrix33 temp = Matrix33.getLocal();
		temp.setRotationX(r);
		append(temp);
	    freeLocal(temp);
	}

	public void addRotationY(int r) {
		Matrix33 temp = Matrix33.getLocal();
		temp.setRotationY(r);
		append(temp);
	    freeLocal(temp);
	}

	public void addRotationY(int c, int s) {
		Matrix33 temp = Matrix33.getLocal();
		temp.setRotationY(c, s);
		append(temp);
	    freeLocal(temp);
	}

	public void addRotationZ(int r) {
		Matrix33 temp = Matrix33.getLocal();
		temp.setRotationZ(r);
		append(temp);
	    freeLocal(temp);
	}

	/**
	 * Runs each column through m, which makes this equal to m times this; m must be a different
	 * object from this, because ax is rewritten before ay and az go through m.
	 */
	public void append(Matrix33 m) {
		m.transform(ax);
		m.transform(ay);
		m.transform(az);
	}

	/**
	 * Same as append but uses invTransform, which multiplies by the transpose of m; for an
	 * orthonormal m the transpose is its inverse.
	 */
	public void appendInverse(Matrix33 m) {
		m.invTransform(ax);
		m.invTransform(ay);
		m.invTransform(az);
	}

	/**
	 * Interpolates each column on its own through Point3D.blend; nothing here renormalizes the
	 * result.
	 */
	public void blend(Matrix33 m, int t) {
		ax.blend(m.ax, t);
		ay.blend(m.ay, t);
		az.blend(m.az, t);
	}
	
	/**
	 * Builds a rotation about z from a 2D direction: ax is (p.x, p.y, 0) and ay is p turned a
	 * quarter turn to (-p.y, p.x, 0). p is used unscaled, so the result is a pure rotation only
	 * when p has length 1024; for example, p = (1024, 0) gives ax = (1024, 0, 0) and ay = (0,
	 * 1024, 0).
	 */
	public void deriveOrientationZ(Point p) {
		Point temp = Point.getLocal(p);
		int n = temp.y;
		temp.y = temp.x;
		temp.x = -n;
		ax.set(p.x, p.y, 0);
		ay.set(temp.x, temp.y, 0);
		az.set(Point3D.Z);
		Point.freeLocal(temp);
	}

	/**
	 * Returns the live column object rather than a copy, so writes through it change this matrix;
	 * any id other than 0, 1 or 2 yields null.
	 */
	public Point3D getAxis(int id) {
		Point3D p = null;
		switch (id) {
		case 0:
			p = ax;
			break;
		case 1:
			p = ay;
			break;
		case 2:
			p = az;
			break;
		}
		return p;
	}

	/**
	 * An out-of-range a makes getAxis return null, and the field read then throws
	 * NullPointerException; an out-of-range c returns 0.
	 */
	public int getAxisComponent(int a, int c) {
		Point3D b = getAxis(a);
		int d = 0;
		switch (c) {
		case 0:
			d = b.x;
			break;
		case 1:
			d = b.y;
			break;
		case 2:
			d = b.z;
			break;
		}
		return d;
	}

	/**
	 * Multiplies by the transpose: each output is the dot product of the input with one column,
	 * which undoes transform when the columns are orthonormal. With entries up to 1024, the int
	 * sums stay in range only while coordinates stay below about 2^31/3072.
	 */
	public void invTransform(int x, int y, int z, int[] buffer, int pos) {
		buffer[pos++] = (x * ax.x + y * ax.y + z * ax.z) >> 10;
		buffer[pos++] = (x * ay.x + y * ay.y + z * ay.z) >> 10;
		buffer[pos++] = (x * az.x + y * az.y + z * az.z) >> 10;
	}

	/**
	 * x, y and z are copied first because p.x is overwritten before p.y and p.z are computed from
	 * the original values.
	 */
	public void invTransform(Point3D p) {
		int x = p.x;
		int y = p.y;
		int z = p.z;
		p.x = (x * ax.x + y * ax.y + z * ax.z) >> 10;
		p.y = (x * ay.x + y * ay.y + z * ay.z) >> 10;
		p.z = (x * az.x + y * az.y + z * az.z) >> 10;
	}
	
	public boolean isEqual(Matrix33 a) {
		return (a != null)
				&& ax.isEqual(a.ax)
				&& ay.isEqual(a.ay)
				&& az.isEqual(a.az);
	}

	/**
	 * Compares exactly against the 1024 scale, so a matrix that picked up rounding from rotations
	 * or renormalization reports false.
	 */
	public boolean isIdentity() {
		return (ax.x == 1024) && (ax.y == 0) && (ax.z == 0)
				&& (ay.x == 0) && (ay.y == 1024) && (ay.z == 0)
				&& (az.x == 0) && (az.y == 0) && (az.z == 1024);
	}

	/**
	 * Fills the columns from cross products: ax = target x (up - eye), ay = (up - eye) x ax, and
	 * az = up - eye, each normalized separately. Only the direction of target matters for the
	 * result.
	 */
	public void lookAt(Point3D eye, Point3D target, Point3D up) {
		// Shifting left by 6 lifts the 1024 scale to 65536, and the long type keeps the cross
		// products below from overflowing.
		long t = target.x << 6;
		long u = target.y << 6;
		long v = target.z << 6;

		// Subtraction binds tighter than the shift, so this is (up - eye) << 6.
		long e = up.x - eye.x << 6;
		long f = up.y - eye.y << 6;
		long k = up.z - eye.z << 6;
		
		// s = target x (up - eye)
		long s0 = u * k - v * f >> 16; 
		long s1 = v * e - t * k >> 16;
		long s2 = t * f - u * e >> 16;
		
		// u = (up - eye) x s
		long u0 = f * s2 - k * s1 >> 16; 
		long u1 = k * s0 - e * s2 >> 16;
		long u2 = e * s1 - f * s0 >> 16;

		long len = s0 * s0 + s1 * s1 + s2 * s2 >> 16;
		len = FM.sqrt64_16(len);
		
		// Dividing a long by zero throws ArithmeticException, so a zero length is forced to 1; a
		// degenerate vector then stays unnormalized.
		if (len == 0)
			len = 1;
		
		// (s << 16) / len scales s to unit length at the 65536 scale, and the >> 6 below returns
		// it to 1024. Example: s = (131072, 0, 0) has len 131072, becomes (65536, 0, 0), and is
		// stored as ax = (1024, 0, 0).
		s0 = (s0 << 16) / len;
		s1 = (s1 << 16) / len;
		s2 = (s2 << 16) / len;

		ax.x = (int) s0 >> 6;
		ax.y = (int) s1 >> 6;
		ax.z = (int) s2 >> 6;
		
		len = u0 * u0 + u1 * u1 + u2 * u2 >> 16;
		len = FM.sqrt64_16(len);
		
		if (len == 0)
			len = 1;
		
		u0 = (u0 << 16) / len;
		u1 = (u1 << 16) / len;
		u2 = (u2 << 16) / len;

		ay.x = (int) u0 >> 6;
		ay.y = (int) u1 >> 6;
		ay.z = (int) u2 >> 6;
		
		// normalize (up - eye)
		len = e * e + f * f + k * k >> 16;
		len = FM.sqrt64_16(len);
		
		if (len == 0)
			len = 1;
		
		e = (e << 16) / len;
		f = (f << 16) / len;
		k = (k << 16) / len;
		
		az.x = (int) e >> 6;
		az.y = (int) f >> 6;
		az.z = (int) k >> 6;
	}

	/**
	 * Same scheme with the roles moved: ax is eye - up, az = (eye - up) x target, and ay = az x
	 * (eye - up), each normalized as in lookAt.
	 */
	public void lookAtX(Point3D eye, Point3D target, Point3D up) {
		long t = target.x << 6;
		long u = target.y << 6;
		long v = target.z << 6;

		// Negating gives eye - up instead of up - eye.
		long e = -(up.x - eye.x) << 6;
		long f = -(up.y - eye.y) << 6;
		long k = -(up.z - eye.z) << 6;

		// s = (eye - up) x target
		long s0 = f * v - k * u >> 16; 
		long s1 = k * t - e * v >> 16;
		long s2 = e * u - f * t >> 16;
		
		// u = s x (eye - up)
		long u0 = s1 * k - s2 * f >> 16; 
		long u1 = s2 * e - s0 * k >> 16;
		long u2 = s0 * f - s1 * e >> 16;

		long len = e * e + f * f + k * k >> 16;
		len = FM.sqrt64_16(len);

		if (len == 0)
			len = 1;

		e = (e << 16) / len;
		f = (f << 16) / len;
		k = (k << 16) / len;

		ax.x = (int) e >> 6;
		ax.y = (int) f >> 6;
		ax.z = (int) k >> 6;

		len = u0 * u0 + u1 * u1 + u2 * u2 >> 16;
		len = FM.sqrt64_16(len);

		if (len == 0)
			len = 1;

		u0 = (u0 << 16) / len;
		u1 = (u1 << 16) / len;
		u2 = (u2 << 16) / len;

		ay.x = (int) u0 >> 6;
		ay.y = (int) u1 >> 6;
		ay.z = (int) u2 >> 6;

		len = s0 * s0 + s1 * s1 + s2 * s2 >> 16;
		len = FM.sqrt64_16(len);

		if (len == 0)
			len = 1;

		s0 = (s0 << 16) / len;
		s1 = (s1 << 16) / len;
		s2 = (s2 << 16) / len;

		az.x = (int) s0 >> 6;
		az.y = (int) s1 >> 6;
		az.z = (int) s2 >> 6;
	}

	/**
	 * Copies this into a pooled matrix first, because multiply(a, b) writes into this while still
	 * reading a; the result is this times mat.
	 */
	public void multiply(Matrix33 mat) {
		Matrix33 mat0 = getLocal();
		mat0.set(this);
		multiply(mat0, mat);
		freeLocal(mat0);
	}

	/**
	 * Writes a times b into this: each result column is a applied to the matching column of b.
	 * this must not be a or b, since early entries are overwritten while later sums still read
	 * them.
	 */
	public void multiply(Matrix33 a, Matrix33 b) {
		ax.x = (a.ax.x * b.ax.x + a.ay.x * b.ax.y + a.az.x
				* b.ax.z)
				>> 10;
		ay.x = (a.ax.x * b.ay.x + a.ay.x * b.ay.y + a.az.x
				* b.ay.z)
				>> 10;
		az.x = (a.ax.x * b.az.x + a.ay.x * b.az.y + a.az.x
				* b.az.z)
				>> 10;

		ax.y = (a.ax.y * b.ax.x + a.ay.y * b.ax.y + a.az.y
				* b.ax.z)
				>> 10;
		ay.y = (a.ax.y * b.ay.x + a.ay.y * b.ay.y + a.az.y
				* b.ay.z)
				>> 10;
		az.y = (a.ax.y * b.az.x + a.ay.y * b.az.y + a.az.y
				* b.az.z)
				>> 10;

		ax.z = (a.ax.z * b.ax.x + a.ay.z * b.ax.y + a.az.z
				* b.ax.z)
				>> 10;
		ay.z = (a.ax.z * b.ay.x + a.ay.z * b.ay.y + a.az.z
				* b.ay.z)
				>> 10;
		az.z = (a.ax.z * b.az.x + a.ay.z * b.az.y + a.az.z
				* b.az.z)
				>> 10;
	}

	/**
	 * Sets a y rotation facing from p0 toward p1 in the x-z plane, using dz/length as cosine and
	 * dx/length as sine; y differences are ignored. When p0 and p1 share x and z, the matrix is
	 * left unchanged.
	 */
	public void orientAtY(Point3D p0, Point3D p1) {
		// Halving both deltas keeps the squared sum further from int overflow without changing
		// their ratio.
		int deltaX = p1.x - p0.x >> 1;
		int deltaZ = p1.z - p0.z >> 1;
		int squareDelta = deltaX * deltaX + deltaZ * deltaZ;

		if (squareDelta > 0) {
			int delta = FM.sqrt(squareDelta >> 10);
			setRotationY((deltaZ << 10) / delta, (deltaX << 10)
					/ delta);
		}
	}

	/**
	 * Keeps the direction of ay: it normalizes ax and ay, sets az to their normalized cross
	 * product, then rebuilds ax as ay x az so all three columns are perpendicular. The rebuilt ax
	 * needs no second normalization, since the cross product of two perpendicular unit vectors
	 * already has unit length.
	 */
	public void orthoNormalizeXY() {
		long Ux = ax.x << 6; 
		long Uy = ax.y << 6; 
		long Uz = ax.z << 6;
		
		long Vx = ay.x << 6; 
		long Vy = ay.y << 6; 
		long Vz = ay.z << 6;

		long l = Ux * Ux + Uy * Uy + Uz * Uz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;

		Ux = (Ux << 16) / l;
		Uy = (Uy << 16) / l;
		Uz = (Uz << 16) / l;

		l = Vx * Vx + Vy * Vy + Vz * Vz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;

		Vx = (Vx << 16) / l;
		Vy = (Vy << 16) / l;
		Vz = (Vz << 16) / l;

		// W = U X V
		long Wx = (Uy * Vz - Uz * Vy) >> 16; 
		long Wy = (Uz * Vx - Ux * Vz) >> 16; 
		long Wz = (Ux * Vy - Uy * Vx) >> 16;

		// normalize W
		l = Wx * Wx + Wy * Wy + Wz * Wz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;

		Wx = (Wx << 16) / l;
		Wy = (Wy << 16) / l;
		Wz = (Wz << 16) / l;

		// re-calculate Vector U (U = V X W)
		Ux = (Vy * Wz - Vz * Wy) >> 16; 
		Uy = (Vz * Wx - Vx * Wz) >> 16; 
		Uz = (Vx * Wy - Vy * Wx) >> 16;

		ax.x = (int) (Ux >> 6);
		ax.y = (int) (Uy >> 6);
		ax.z = (int) (Uz >> 6);

		ay.x = (int) (Vx >> 6);
		ay.y = (int) (Vy >> 6);
		ay.z = (int) (Vz >> 6);

		az.x = (int) (Wx >> 6);
		az.y = (int) (Wy >> 6);
		az.z = (int) (Wz >> 6);
	}

	/**
	 * Keeps the direction of ax: W = az x ax becomes ay, then az is rebuilt as ax x ay and
	 * normalized.
	 */
	public void orthoNormalizeXZ() {
		long Ux = ax.x << 6; 
		long Uy = ax.y << 6; 
		long Uz = ax.z << 6;
		
		long Vx = az.x << 6; 
		long Vy = az.y << 6; 
		long Vz = az.z << 6;
		
		long l = Ux * Ux + Uy * Uy + Uz * Uz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;
		
		// the division is skipped when U already has unit length
		if (l != 65536) {
			Ux = (Ux << 16) / l;
			Uy = (Uy << 16) / l;
			Uz = (Uz << 16) / l;
		}

		// W = V x U
		long Wx = (Vy * Uz - Vz * Uy) >> 16; 
		long Wy = (Vz * Ux - Vx * Uz) >> 16; 
		long Wz = (Vx * Uy - Vy * Ux) >> 16;

		// normalize W
		l = Wx * Wx + Wy * Wy + Wz * Wz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;

		if (l != 65536) {
			Wx = (Wx << 16) / l;
			Wy = (Wy << 16) / l;
			Wz = (Wz << 16) / l;
		}

		// re-calculate Vector V (V = U X W)
		Vx = (Uy * Wz - Uz * Wy) >> 16; 
		Vy = (Uz * Wx - Ux * Wz) >> 16; 
		Vz = (Ux * Wy - Uy * Wx) >> 16;
		
		ax.x = (int) (Ux >> 6);
		ax.y = (int) (Uy >> 6);
		ax.z = (int) (Uz >> 6);

		ay.x = (int) (Wx >> 6);
		ay.y = (int) (Wy >> 6);
		ay.z = (int) (Wz >> 6);

		// normalize V
		l = Vx * Vx + Vy * Vy + Vz * Vz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;
		if (l != 65536) {
			Vx = (Vx << 16) / l;
			Vy = (Vy << 16) / l;
			Vz = (Vz << 16) / l;
			az.x = (int) Vx >> 6;
			az.y = (int) Vy >> 6;
			az.z = (int) Vz >> 6;
		} else {
			az.x = (int) (Vx >> 6);
			az.y = (int) (Vy >> 6);
			az.z = (int) (Vz >> 6);
		}

	}

	/**
	 * Keeps the direction of ay: ax becomes the normalized ay x az, and az is rebuilt as ax x ay
	 * and normalized.
	 */
	public void orthoNormalizeYZ() {
		long Ux = ay.x << 6; 
		long Uy = ay.y << 6; 
		long Uz = ay.z << 6;
		
		long Vx = az.x << 6; 
		long Vy = az.y << 6; 
		long Vz = az.z << 6;

		long l = Ux * Ux + Uy * Uy + Uz * Uz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;
		
		Ux = (Ux << 16) / l;
		Uy = (Uy << 16) / l;
		Uz = (Uz << 16) / l;

		// W = U x V
		long Wx = (Uy * Vz - Uz * Vy) >> 16; 
		long Wy = (Uz * Vx - Ux * Vz) >> 16; 
		long Wz = (Ux * Vy - Uy * Vx) >> 16;

		// normalize W
		l = Wx * Wx + Wy * Wy + Wz * Wz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;

		Wx = (Wx << 16) / l;
		Wy = (Wy << 16) / l;
		Wz = (Wz << 16) / l;

		// re-calculate Vector V (V = W X U)
		Vx = (Wy * Uz - Wz * Uy) >> 16; 
		Vy = (Wz * Ux - Wx * Uz) >> 16; 
		Vz = (Wx * Uy - Wy * Ux) >> 16;

		ax.x = (int) (Wx >> 6);
		ax.y = (int) (Wy >> 6);
		ax.z = (int) (Wz >> 6);

		ay.x = (int) (Ux >> 6);
		ay.y = (int) (Uy >> 6);
		ay.z = (int) (Uz >> 6);

		// normalize V
		l = Vx * Vx + Vy * Vy + Vz * Vz >> 16;
		l = FM.sqrt64_16(l);
		if (l == 0)
			l = 1;
		Vx = (Vx << 16) / l;
		Vy = (Vy << 16) / l;
		Vz = (Vz << 16) / l;
		az.x = (int) Vx >> 6;
		az.y = (int) Vy >> 6;
		az.z = (int) Vz >> 6;
	}

	/**
	 * Copies m, appends this to the copy, and stores the result, so this becomes this times m,
	 * meaning m is applied before this matrix.
	 */
	public void prepend(Matrix33 m) {
		Matrix33 mat0 = getLocal();
		mat0.set(m);
		mat0.append(this);
		set(mat0);
		freeLocal(mat0);
	}

	// rotate by PITCH, YAW and ROLL
	public void rotateXYZ(int pitch, int yaw, int roll) {
		// Builds Rx * Ry * Rz by starting from the rotation of the first nonzero angle and
		// multiplying later ones on the right. If all three angles are 0, no branch runs and the
		// matrix keeps its previous contents instead of becoming the identity.
		boolean hasTransform = false;

		if (pitch != 0) {
			setRotationX(pitch);
			hasTransform = true;
		}
		
		// Borrowed before the branches and freed at the end; multiply takes a second pool entry,
		// so this method needs two free slots.
		Matrix33 mat = getLocal();
		if (yaw != 0) {
			if (hasTransform) {
				mat.setRotationY(yaw);
				multiply(mat);
			} else {
				setRotationY(yaw);
				hasTransform = true;
			}
		}
		if (roll != 0) {
			if (hasTransform) {
				mat.setRotationZ(roll);
				multiply(mat);
			} else {
				setRotationZ(roll);
			}
		}
		freeLocal(mat);
	}

	// rotate by ROLL, YAW and PITCH
	public void rotateZYX(int pitch, int yaw, int roll) {
		// Same scheme in the opposite order, giving Rz * Ry * Rx; all-zero angles again leave the
		// matrix untouched.
		boolean hasTransform = false;

		if (roll != 0) {
			setRotationZ(roll);
			hasTransform = true;
		}

		Matrix33 mat = getLocal();
		if (yaw != 0) {
			if (hasTransform) {
				mat.setRotationY(yaw);
				multiply(mat);
			} else {
				setRotationY(yaw);
				hasTransform = true;
			}
		}
		if (pitch != 0) {
			if (hasTransform) {
				mat.setRotationX(pitch);
				multiply(mat);
			} else {
				setRotationX(pitch);
			}
		}
		freeLocal(mat);
	}

	// rotate by pitch, yaw, roll around local axis X,Y,Z
	public void rotateZYXFast(int pitch, int yaw, int roll) {		
		// Writes all nine entries directly from sines and cosines, overwriting the matrix even for
		// zero angles. Each product of two 1024-scale values is shifted right by 10 to stay at
		// that scale, and uv and vu are shared two-factor terms, so three-factor products are
		// formed in two steps.
		int u1 = FM.sin(pitch);
		int v1 = FM.sin(yaw);
		int w1 = FM.sin(roll);
		
		int u0 = FM.cos(pitch);
		int v0 = FM.cos(yaw);
		int w0 = FM.cos(roll);

		int uv = (u1 * v1) >> 10;
		int vu = (v1 * u0) >> 10;
		
		ax.x = (v0 * w0) >> 10;
		ax.y = (v0 * w1) >> 10;
		ax.z = -v1;
		
		ay.x = -((u0 * w1) >> 10) + ((uv * w0) >> 10);
		ay.y = (uv * w1 + u0 * w0) >> 10;
		ay.z = (u1 * v0) >> 10;
		
		az.x = ((u1 * w1) >> 10) + ((vu * w0) >> 10);
		az.y = (-u1 * w0 + vu * w1) >> 10;
		az.z = (u0 * v0) >> 10;
	}
	public void set(Matrix33 m) {
		ax.set(m.ax);
		ay.set(m.ay);
		az.set(m.az);
	}

	public void set(Point3D x, Point3D y, Point3D z) {
		ax.set(x);
		ay.set(y);
		az.set(z);
	}
	
	/**
	 * Sets each column to a point minus a, turning the three edges leaving a into the axes.
	 */
	public void set(Point3D a, Point3D b0, Point3D b1, Point3D c) {
		// B - A, C - A, D - A
		ax.setDiff(b0, a);
		ay.setDiff(b1, a);
		az.setDiff(c, a);
	}
	
	public void set(int[] buffer, int pos) {
		ax.x = buffer[pos++];
		ax.y = buffer[pos++];
		ax.z = buffer[pos++];
		ay.x = buffer[pos++];
		ay.y = buffer[pos++];
		ay.z = buffer[pos++];
		az.x = buffer[pos++];
		az.y = buffer[pos++];
		az.z = buffer[pos++];
	}

	public void setFromResource(int address, int offset) {
		ax.setFromResource(address, offset);
		ay.setFromResource(address, offset + 3);
		az.setFromResource(address, offset + 6);
	}

	public void setFromResource(int ResourceID, int ObjectId, int offset) {
		ax.setFromResource(ResourceID, ObjectId, offset);
		ay.setFromResource(ResourceID, ObjectId, offset + 3);
		az.setFromResource(ResourceID, ObjectId, offset + 6);
	}

	public void setIdentity() {
		ax.set(Point3D.X);
		ay.set(Point3D.Y);
		az.set(Point3D.Z);
	}

	public void setRotationX(int t) {
		setRotationX(FM.cos(t), FM.sin(t));
	}

	/**
	 * The columns are ay = (0, c, s) and az = (0, -s, c). Example: with c = 0 and s = 1024,
	 * transform sends (0, 1024, 0) to (0, 0, 1024), a quarter turn from y to z.
	 */
	public void setRotationX(int c, int s) {
		ax.set(1024, 0, 0);
		ay.x = 0;
		ay.y = c;
		ay.z = s;
		az.x = 0;
		az.y = -s;
		az.z = c;
	}

	public void setRotationY(int t) {
		setRotationY(FM.cos(t), FM.sin(t));
	}

	/**
	 * Here ax = (c, 0, -s) and az = (s, 0, c); with c = 0 and s = 1024, z maps to x and x maps to
	 * -z.
	 */
	public void setRotationY(int c, int s) {
		ax.x = c;
		ax.y = 0;
		ax.z = -s;
		ay.set(0, 1024, 0);
		az.x = s;
		az.y = 0;
		az.z = c;
	}

	public void setRotationZ(int t) {
		setRotationZ(FM.cos(t), FM.sin(t));
	}

	public void setRotationZ(int c, int s) {
		ax.x = c;
		ax.y = s;
		ax.z = 0;
		ay.x = -s;
		ay.y = c;
		ay.z = 0;
		az.set(0, 0, 1024);
	}

	public void setScale(int scale) {
		setScale(scale, scale, scale);
	}

	/**
	 * Diagonal values are at the 1024 scale, so 1024 leaves a coordinate unchanged and 2048
	 * doubles it.
	 */
	public void setScale(int x, int y, int z) {
		ax.set(x, 0, 0);
		ay.set(0, y, 0);
		az.set(0, 0, z);
	}

	/**
	 * Row i of buffer receives column i, so the stored layout is the transpose of how transform
	 * applies the matrix.
	 */
	public void store(int[][] buffer) {
		buffer[0][0] = ax.x;
		buffer[0][1] = ax.y;
		buffer[0][2] = ax.z;
		buffer[1][0] = ay.x;
		buffer[1][1] = ay.y;
		buffer[1][2] = ay.z;
		buffer[2][0] = az.x;
		buffer[2][1] = az.y;
		buffer[2][2] = az.z;
	}
	
	@Override
	public String toString() {
		return null;
	}

	public void transform(int x, int y, int z, int[] out, int pos) {
		out[pos++] = (ax.x * x + ay.x * y + az.x * z) >> 10;
		out[pos++] = (ax.y * x + ay.y * y + az.y * z) >> 10;
		out[pos++] = (ax.z * x + ay.z * y + az.z * z) >> 10;
	}

	public void transform(Point3D p) {
		int x = p.x;
		int y = p.y;
		int z = p.z;
		p.x = (ax.x * x + ay.x * y + az.x * z) >> 10;
		p.y = (ax.y * x + ay.y * y + az.y * z) >> 10;
		p.z = (ax.z * x + ay.z * y + az.z * z) >> 10;
	}

	public void transform(Point3D p, Point3D t) {
		// rotates p by this matrix and translates it by t
		int x = p.x;
		int y = p.y;
		int z = p.z;
		// The translation is added after the shift, so t is in plain coordinates and is not scaled
		// by the matrix.
		p.x = ((ax.x * x + ay.x * y + az.x * z) >> 10) + t.x;
		p.y = ((ax.y * x + ay.y * y + az.y * z) >> 10) + t.y;
		p.z = ((ax.z * x + ay.z * y + az.z * z) >> 10) + t.z;
	}

	public void transform(int[] buffer, int pos) {
		// All three inputs are read before any write, which lets the result replace the vertex in
		// place.
		int x = buffer[pos];
		int y = buffer[pos + 1];
		int z = buffer[pos + 2];
		buffer[pos++] = (ax.x * x + ay.x * y + az.x * z) >> 10;
		buffer[pos++] = (ax.y * x + ay.y * y + az.y * z) >> 10;
		buffer[pos++] = (ax.z * x + ay.z * y + az.z * z) >> 10;
	}

	public void transform(int[] buffer, int pos, int dx, int dy, int dz) {
		int x = buffer[pos];
		int y = buffer[pos + 1];
		int z = buffer[pos + 2];
		buffer[pos++] = ((ax.x * x + ay.x * y + az.x * z) >> 10) + dx;
		buffer[pos++] = ((ax.y * x + ay.y * y + az.y * z) >> 10) + dy;
		buffer[pos++] = ((ax.z * x + ay.z * y + az.z * z) >> 10) + dz;
	}

	public void transform(int[] buffer0, int pos0, int buffer0Len, int[] buffer1, int pos1, int buffer1Len, int noVertices) {
		// input buffer, position, stride
		// output buffer, position, stride
		// number of vertices (not elements)
		buffer0Len -= 3;
		buffer1Len -= 3;
		
		// The entries are copied into locals once; because each vertex is fully read before it is
		// written, buffer0 and buffer1 may be the same array with the same position and stride.
		int m00 = ax.x;
		int m01 = ax.y;
		int m02 = ax.z;
		int m10 = ay.x;
		int m11 = ay.y;
		int m12 = ay.z;
		int m20 = az.x;
		int m21 = az.y;
		int m22 = az.z;
		
		for (int i = 0; i < noVertices; i++) {
			int x = buffer0[pos0++];
			int y = buffer0[pos0++];
			int z = buffer0[pos0++];
			
			buffer1[pos1++] = (m00 * x + m10 * y + m20 * z) >> 10;
			buffer1[pos1++] = (m01 * x + m11 * y + m21 * z) >> 10;
			buffer1[pos1++] = (m02 * x + m12 * y + m22 * z) >> 10;
		
			pos0 += buffer0Len;
			pos1 += buffer1Len;
		}
	}

	/**
	 * Reads one vertex from b0 and writes the rotated, translated result to Out; b0 is not
	 * written.
	 */
	public void transform(int[] b0, int p0, Point3D Out, Point3D t) {
		// rotate b0, and add (out = F(b0) + t)
		int x = b0[p0++];
		int y = b0[p0++];
		int z = b0[p0++];

		Out.x = ((ax.x * x + ay.x * y + az.x * z) >> 10) + t.x;
		Out.y = ((ax.y * x + ay.y * y + az.y * z) >> 10) + t.y;
		Out.z = ((ax.z * x + ay.z * y + az.z * z) >> 10) + t.z;
	}

	public void transform(int[] b0, int p0, int[] b1, int p1, int a, int strip) {
		// rotates a vertices from b0 into b1, both with a stride of strip
		strip -= 3;

		// Unlike the method above, one stride serves both arrays.
		int m00 = ax.x;
		int m01 = ax.y;
		int m02 = ax.z;
		int m10 = ay.x;
		int m11 = ay.y;
		int m12 = ay.z;
		int m20 = az.x;
		int m21 = az.y;
		int m22 = az.z;

		for (int c = 0; c < a; c++) {
			int x = b0[p0++];
			int y = b0[p0++];
			int z = b0[p0++];
			
			b1[p1++] = (m00 * x + m10 * y + m20 * z) >> 10;
			b1[p1++] = (m01 * x + m11 * y + m21 * z) >> 10;
			b1[p1++] = (m02 * x + m12 * y + m22 * z) >> 10;
			
			p0 += strip;
			p1 += strip;
		}
	}

	/**
	 * Strided version that also adds t after the rotation; input and output share the stride.
	 */
	public void transform(int[] b0, int p0, int[] b1, int p1, int a, int strip, Point3D t) {
		strip -= 3;

		int m00 = ax.x;
		int m01 = ax.y;
		int m02 = ax.z;
		int m10 = ay.x;
		int m11 = ay.y;
		int m12 = ay.z;
		int m20 = az.x;
		int m21 = az.y;
		int m22 = az.z;

		for (int c = 0; c < a; c++) {
			int x = b0[p0++];
			int y = b0[p0++];
			int z = b0[p0++];

			b1[p1++] = ((m00 * x + m10 * y + m20 * z) >> 10) + t.x;
			b1[p1++] = ((m01 * x + m11 * y + m21 * z) >> 10) + t.y;
			b1[p1++] = ((m02 * x + m12 * y + m22 * z) >> 10) + t.z;

			p0 += strip;
			p1 += strip;
		}

	}

	public void transform(int[] b0, int p0, int[] b1, int p1, int a, Point3D t) {
		// rotate and translate a tightly packed vertices
		int c;
		for (c = 0; c < a; c++) {
			int x = b0[p0++];
			int y = b0[p0++];
			int z = b0[p0++];

			b1[p1++] = ((ax.x * x + ay.x * y + az.x * z) >> 10) + t.x;
			b1[p1++] = ((ax.y * x + ay.y * y + az.y * z) >> 10) + t.y;
			b1[p1++] = ((ax.z * x + ay.z * y + az.z * z) >> 10) + t.z;
		}
	}

	/**
	 * Swaps the off-diagonal pairs in place; for a rotation this makes transform act as
	 * invTransform did before.
	 */
	public void transpose3X3() {
		int temp = ax.y;
		ax.y = ay.x;
		ay.x = temp;

		temp = ax.z;
		ax.z = az.x;
		az.x = temp;

		temp = ay.z;
		ay.z = az.y;
		az.y = temp;
	}
}
