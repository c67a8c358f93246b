package core;

import core.math.FM;

import debug.Debug;

/**
 * Encapsulates a quaternion that describes a rotation.<br>
 * The components of a <code>Quaternion</code> are treated as real numbers,
 * represented in fixed-point (1024 stands for 1.0).<br>
 * Note that these methods only support quaternions that represent
 * rotations (that is, quaternions that have magnitude 1.0).
 */
public class Quaternion {
    /** Index representing the scalar component of the quaternion. */
    public static final int W = 0;
    /** Index in the vector representing the i component */
    public static final int X = 1;
    /** Index in the vector representing the j component */
    public static final int Y = 2;
    /** Index in the vector representing the k component */
    public static final int Z = 3;

    final static int MBOOSTER_MAX_INSTANCES = -2;
    /**
     * Size of one quaternion
     * (in elements in an array of quaternions).
     */
    public static final int STRIDE   = 4;

    /**
     * Components are fixed-point with 1024 meaning 1.0; the no-argument constructor starts at
     * identity (w = 1024, x = y = z = 0).
     */
    public int x, y, z, w;

    /** Pool of cached quaternions. */
    private static Quaternion locals[] = new Quaternion[16];

    static {
        final int cnt = locals.length;
        for (int i = 0; i < cnt; i++) {
            locals[i] = new Quaternion();
        }
    }

    private static int localStackPtr;

    /** Initializes a new instance of the <code>Quaternion</code> class.  */
    public Quaternion() {
        w = 1024;
    }


    /**
     * Initializes a new instance of the <code>Quaternion</code> class from the components.
     *
     * @param w the w component
     * @param x the x component
     * @param y the y component
     * @param z the z component
     */
    public Quaternion(int w, int x, int y, int z) {
        set(w, x, y, z);
    }

    /**
     * Returns the most recently obtained local quaternion to the pool.
     *
     * @param q the quaternion being freed
     */
    public static final void freeLocal(Quaternion q) {
        // Only the stack pointer moves back, so q is never checked; freeing out of order hands
        // back a different slot than the one passed in.
        localStackPtr--;
    }

    /**
     * Frees all quaternions allocated after the given marker.
     *
     * @param lsp marker obtained from {@link #getLocalMarker()}
     */
    public static final void freeLocalsUntil(int lsp) {
        // Rolls the pool back to a marker in one step, releasing every local taken after it. This
        // suits code paths with several exits.
        localStackPtr = lsp;
    }

    /**
     * Gets quaternion from the list of locals.
     *
     * @return quaternion object
     */
    public static final Quaternion getLocal() {
        // The returned object keeps whatever values its last user left, so callers must set every
        // component before reading it.
        return locals[localStackPtr++];
    }

    /**
     * Gets quaternion from the list of locals and clones passed one into it.
     *
     * @param q the quaternion to copy
     *
     * @return quaternion from the list of locals, holding a copy of <code>q</code>
     */
    public static final Quaternion getLocal(Quaternion q) {
        Quaternion aux = getLocal();
        aux.set(q);
        return aux;
    }

    /**
     * Marks current entry in a list-of-locals.
     *
     * @return current entry in a list-of-locals
     */
    public static final int getLocalMarker() {
        return localStackPtr;
    }

    /**
     * Resets all static data of the class.
     */
    public static void globalStaticReset() {
        // Builds a fresh pool of 16 and sets the stack pointer back to 0. Locals that callers
        // still hold are no longer part of the pool.
        locals = null;
        localStackPtr = 0;
        locals = new Quaternion[16];
        for (int i = 0; i < 16; i++) {
            locals[i] = new Quaternion();
        }
    }

    /**
     * Initializes array of quaternions to identity (1,0,0,0)
     * by setting the w component of each to 1024.
     *
     * @param array int array
     * @param offs offset in array, in elements
     * @param nquats number of quaternions
     */
    public static final void initArray(int[] array, int offs, int nquats) {

        // Only the w slots are written. The x, y and z slots must already be zero for the result
        // to be identity.
        int i = offs,
            imax = offs + STRIDE * nquats;

        for (; i < imax; i += STRIDE) {
            array[i + W] = 1024;
        }
    }
    /**
     * Adds two quaternions.
     *
     * @param q the quaternion to add
     */
    public void add(Quaternion q) {
        w += q.w;
        x += q.x;
        y += q.y;
        z += q.z;
    }

    /**
     * Appends a transformation to this transformation.
     * The transformation represented by parameter <code>q</code>
     * is appended after the current transformation of <code>this</code>.<br>
     *
     * @param q the quaternion
     *
     * @see #prepend(Quaternion)
     */
    public void append(Quaternion q) {
        int
                nw = this.w, nx = this.x, ny = this.y, nz = this.z,
                tw = q.w, tx = q.x, ty = q.y, tz = q.z;
        // Hamilton product this * q with each term rescaled by >> 10. For example, identity
        // (1024,0,0,0) times q gives (1024*q.w) >> 10 = q.w. Products of two values near 1024 fit
        // in an int only while components stay within roughly ±32768.
        w = (-nx * tx - ny * ty - nz * tz + nw * tw) >> 10;
        x = (+nx * tw + ny * tz - nz * ty + nw * tx) >> 10;
        y = (-nx * tz + ny * tw + nz * tx + nw * ty) >> 10;
        z = (+nx * ty - ny * tx + nz * tw + nw * tz) >> 10;
    }

    /**
     * Conjugates this quaternion.
     * The conjugate of a quaternion is its 4-dimensional inverse, and is
     * useful when composing rotations.
     *
     */
    public void conjugate() {
        this.x = -this.x;
        this.y = -this.y;
        this.z = -this.z;
    }

    /**
     * Converts a rotation from a rotation matrix.
     *
     * @param m the matrix from which the rotation data is extracted
     */
    public void convertFrom(Matrix33 m) {
        Point3D xA = m.ax;
        Point3D yA = m.ay;
        Point3D zA = m.az;

        int Xx = xA.x;
        int Yx = yA.x;
        int Zx = zA.x;
        int Xy = xA.y;
        int Yy = yA.y;
        int Zy = zA.y;
        int Xz = xA.z;
        int Yz = yA.z;
        int Zz = zA.z;

        // t is four times w squared in fixed point (trace + 1). The branch on t > 10 avoids
        // dividing by a near-zero s when the rotation is close to 180 degrees.
        int t = Xx + Yy + Zz + 1024;

        if (t > 10) {
            w = FM.sqrt(t) / 2;
            // s = 4w, so each vector component is the matrix difference divided by 4w.
            int s = w << 2;
            this.x = ((Yz - Zy) << 10) / s;
            this.y = ((Zx - Xz) << 10) / s;
            this.z = ((Xy - Yx) << 10) / s;
        } else if ((Xx > Yy)&&(Xx > Zz)) {
            int s = FM.sqrt(1024 + Xx - Yy - Zz) << 1;
            w = ((Yz - Zy) << 10) / s;
            this.x = s / 4;
            this.y = ((Yx + Xy) << 10) / s;
            this.z = ((Xz + Zx) << 10) / s;
        } else if (Yy > Zz) {
            int s = FM.sqrt(1024 + Yy - Xx - Zz) << 1;
            w = ((Zx - Xz) << 10) / s;
            this.x = ((Yx + Xy) << 10) / s;
            this.y = s / 4;
            this.z = ((Zy + Yz) << 10) / s;
        } else {
            int s = FM.sqrt(1024 + Zz - Xx - Yy) << 1;
            w = ((Xy - Yx) << 10) / s;
            this.x = ((Xz + Zx) << 10) / s;
            this.y = ((Zy + Yz) << 10) / s;
            this.z = s / 4;
        }

        // Rounding in sqrt and in the shifts can drift the magnitude. The result is renormalised
        // only when it is off by more than 10 units (about 1%).
        int len = length();

        if (!FM.isAlmost(len, 1024, 10)){
            try {
                // A zero length would make div throw ArithmeticException; that is logged together
                // with the matrix and t, and the quaternion is left un-normalised.
                div(len);
            } catch (Exception e) {
                Debug.log(e);
                Debug.log(m.toString());
                Debug.log("" + t);
            }
        }
    }

    /**
     * Converts a quaternion to a <code>Matrix33</code>.
     */
    public void convertTo(Matrix33 m) {
        convertTo(m.ax, m.ay, m.az);
    }

    /**
     * Converts a quaternion to a <code>Matrix34</code>.
     *
     * @param m the matrix to convert the quaternion to
     */
    public void convertTo(Matrix34 m) {
        convertTo(m.ax, m.ay, m.az);
    }

    /* The next function converts a Quaternion into a 3x3 rotation matrix.
     */
    public void convertTo(Point3D xa, Point3D ya, Point3D za) {
        // Standard unit-quaternion-to-matrix formula. The products are in 1024*1024 scale (1048576
        // = 1.0), and each sum is shifted back by 10.
        int x2 = x + x;
        int y2 = y + y;
        int z2 = z + z;
        int xx = x * x2;
        int xy = x * y2;
        int xz = x * z2;
        int yy = y * y2;
        int yz = y * z2;
        int zz = z * z2;
        int wx = w * x2;
        int wy = w * y2;
        int wz = w * z2;

        // Subtraction and addition bind tighter than >>, so the whole difference is shifted. For
        // identity, xa.x = (1048576 - 0) >> 10 = 1024.
        xa.x = 1048576 - (yy + zz) >> 10;
        xa.y = xy + wz >> 10;
        xa.z = xz - wy >> 10;

        ya.x = xy - wz >> 10;
        ya.y = 1048576 - (xx + zz) >> 10;
        ya.z = yz + wx >> 10;
        za.x = xz + wy >> 10;
        za.y = yz - wx >> 10;
        za.z = 1048576 - (xx + yy) >> 10;
    }

    /**
     * Divides quaternion by a scalar (provided in fixed-point).
     *
     */
    public void div(int f) {
        // Pre-shifting keeps the fixed-point scale: (512 << 10) / 2048 = 256, which is 0.5 / 2.0 =
        // 0.25. An f of 0 throws ArithmeticException.
        this.w <<= 10;
        this.w /= f;
        this.x <<= 10;
        this.x /= f;
        this.y <<= 10;
        this.y /= f;
        this.z <<= 10;
        this.z /= f;
    }


    /**
     * Returns the dot product, in fixed-point, with the specified quaternion.
     */
    public int dot(Quaternion q) {
        return (this.w * q.w + this.x * q.x + this.y * q.y + this.z * q.z) >> 10;
    }

    /**
     * Checks if compared quaternion is similar up to desired precision.
     *
     * @param q Quaternion to read from
     * @param epsilon Precision to operate on
     *
     * @return are they similar
     */
    public boolean isAlmost(Quaternion q, int epsilon) {
        // Each component is compared directly against epsilon.
        return Math.abs(w - q.w) < epsilon
               && Math.abs(x - q.x) < epsilon && Math.abs(y - q.y) < epsilon
               && Math.abs(z - q.z) < epsilon;
    }

    /**
     * Checks if quaternions are really identical.
     *
     * @param q Quaternion to be compared
     *
     * @return Are they identical
     */
    public boolean isEqual(Quaternion q) {
        boolean r = true;

        if (this == q) {
        } else if (w != q.w) {
            r = false;
        } else if (x != q.x) {
            r = false;
        } else if (y != q.y) {
            r = false;
        } else if (z != q.z) {
            r = false;
        }
        return r;
    }

    /** Get the length of the quaternion. */
    public int length() {
        // The sum of squares is in 1024*1024 scale; shifting by 10 brings it back to fixed point
        // before sqrt. A unit quaternion gives 1024.
        int l = (w * w + x * x + y * y + z * z) >> 10;
        return FM.sqrt(l);
    }

    /**
     * Sets rotation from Euler angles
     *
     * @param headingAngle heading angle about the Y-axis
     * @param bankAngle bank angle about the X-axis
     * @param attitudeAngle attitude angle about the Z-axis
     */
    public void makeRotation(int headingAngle, int bankAngle, int attitudeAngle) {
        // Halve the angles.

        headingAngle >>= 1;
        // Halving is needed because a quaternion encodes half the rotation angle. The shift rounds
        // odd angles down.
        bankAngle >>= 1;
        attitudeAngle >>= 1;

        // Draw out temporary quaternions.

        Quaternion h  = Quaternion.getLocal(), b = Quaternion.getLocal();

        h.set(FM.cos(headingAngle), 0, FM.sin(headingAngle), 0);
        b.set(FM.cos(bankAngle), FM.sin(bankAngle), 0, 0);
        this.set(FM.cos(attitudeAngle), 0, 0, FM.sin(attitudeAngle));

        // And append, in reverse.

        h.append(b);
        // The result is attitude * (heading * bank).
        this.append(h);

        Quaternion.freeLocal(b);
        Quaternion.freeLocal(h);
    }

    /**
     * Sets this quaternion from an axis-angle rotation.
     *
     * @param axis the axis of rotation
     * @param angle the angle of rotation
     */
    public void makeRotation(Point3D axis, int angle) {
        // Integer division by 2 truncates toward zero, unlike the >> 1 used in the Euler overload.
        angle /= 2;                // halve the angle
        int Cx = axis.x,
            Cy = axis.y,
            Cz = axis.z,
            s  = FM.sin(angle);

        w = FM.cos(angle);
        // The axis should be unit length (1024); otherwise the quaternion will not have magnitude
        // 1024.
        this.x = Cx * s >> 10;
        this.y = Cy * s >> 10;
        this.z = Cz * s >> 10;
    }

    /**
     * Sets rotation from first to second vectors (normalized).
     *
     * @param xv first vector
     * @param yv second vector
     */
    public void makeRotation(Point3D xv, Point3D yv) {
        // negated second vector
        Point3D yn  = Point3D.getLocal(yv);
        yn.negate();
        // rotation axis
        Point3D zv  = Point3D.getLocal();

        // Nearly equal vectors (within 10 units) give identity, which avoids a zero-length cross
        // product.
        if (xv.isAlmost(yv, 10)) {
            this.set(1024, 0, 0, 0);
        } else if ((xv.isAlmost(yn, 10))) {
            // opposite vectors: rotate about any perpendicular axis
            xv.getRandomNormal(zv);
            zv.setLength(1024);
            // Opposite vectors have no defined cross product, so the code falls back to a
            // perpendicular axis from getRandomNormal.
            makeRotation(zv, 512);
        } else {
            zv.cross(xv, yv);
            // (1 + cos, sin * axis) normalized gives the half-angle rotation quaternion.
            int angle = xv.dot(yv);
            this.set(1024 + angle, zv.x, zv.y, zv.z);
            normalize();
        }

        // The two Point3D locals are freed in reverse order of acquisition, as the pool requires.
        Point3D.freeLocal(zv);
        Point3D.freeLocal(yn);
    }


    /**
     * Multiplies by a scalar (provided in fixed-point).
     *
     */
    public void mul(int f) {
        // Multiply then shift: 2048 * 512 >> 10 = 1024, which is 2.0 * 0.5 = 1.0.
        this.w *= f;
        this.w >>= 10;
        this.x *= f;
        this.x >>= 10;
        this.y *= f;
        this.y >>= 10;
        this.z *= f;
        this.z >>= 10;
    }

    /**
     * The two quaternions representing the two rotations, and a linear interpolation factor,
     * which should be a fractional value between 0 and 1024.<br>
     */
    public void nLerp(int aw, int ax, int ay, int az, int bw, int bx, int by, int bz, int t) {
        // A negative dot product means the two quaternions lie on opposite hemispheres. b is
        // negated here so the shorter path is taken.
        if (aw * bw + ax * bx + ay * by + az * bz < 0) {
            bw = -bw; bx = -bx; by = -by; bz = -bz;
        }
        w = aw + ((t * (bw - aw)) >> 10);
        x = ax + ((t * (bx - ax)) >> 10);
        y = ay + ((t * (by - ay)) >> 10);
        z = az + ((t * (bz - az)) >> 10);

        normalize();
    }

    /**
     * Performs a linear interpolation between this and another quaternion.
     *
     * @param q the quaternion for interpolation
     * @param t the linear interpolation factor [0..1024]
     *
     */
    public void nLerp(Quaternion q, int t) {
        // Passing this as a is allowed because its components are copied into locals before
        // anything is written.
        nLerp(this, q, t);
    }

    /**
     * Performs a linear interpolation between two quaternions.<br>
     *
     * @param a the start quaternion for interpolation
     * @param b the end quaternion for interpolation
     * @param t the linear interpolation factor.
     */
    public void nLerp(Quaternion a, Quaternion b, int t) {
        int
                ax = a.x, ay = a.y, az = a.z, aw = a.w,
                bx = b.x, by = b.y, bz = b.z, bw = b.w;

        if (aw * bw + ax * bx + ay * by + az * bz < 0) {
            bw = -bw; bx = -bx; by = -by; bz = -bz;
        }
        w = aw + ((t * (bw - aw)) >> 10);
        x = ax + ((t * (bx - ax)) >> 10);
        y = ay + ((t * (by - ay)) >> 10);
        z = az + ((t * (bz - az)) >> 10);

        normalize();
    }

    /** Negates this quaternion. */
    public void neg() {
        this.w = -this.w;
        this.x = -this.x;
        this.y = -this.y;
        this.z = -this.z;
    }

    /** Normalizes the quaternion (aka divides the quaternion by its magnitude). */
    public void normalize() {
        int l = length();

        if (l != 1024) {
            // A zero length is replaced by 1 so the divisions cannot throw; each component is then
            // simply multiplied by 1024.
            if (l == 0) {
                l = 1;
            }
            w <<= 10;
            w /= l;
            x <<= 10;
            x /= l;
            y <<= 10;
            y /= l;
            z <<= 10;
            z /= l;
        }
    }


    /**
     * Prepends a transformation to this transformation.
     * The transformation represented by parameter <code>q</code>
     * is prepended before the current transformation of <code>this</code>.<br>
     * @param q the quaternion.
     *
     * @see #append(Quaternion)
     */
    public void prepend(Quaternion q) {
        // Same product as append, with the operands swapped: q * this.
        int
                nw = q.w, nx = q.x, ny = q.y, nz = q.z,
                tw = this.w, tx = this.x, ty = this.y, tz = this.z;
        w = (-nx * tx - ny * ty - nz * tz + nw * tw) >> 10;
        x = (+nx * tw + ny * tz - nz * ty + nw * tx) >> 10;
        y = (-nx * tz + ny * tw + nz * tx + nw * ty) >> 10;
        z = (+nx * ty - ny * tx + nz * tw + nw * tz) >> 10;
    }

    /**
     * Sets the components of this quaternion.
     *
     * @param w the w component
     * @param x the x component
     * @param y the y component
     * @param z the z component
     */
    public void set(int w, int x, int y, int z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the passed quaternion into this one.
     *
     * @param q quaternion
     */
    public void set(Quaternion q) {
        w = q.w;
        x = q.x;
        y = q.y;
        z = q.z;
    }

    /**
     * Sets conjugated quaternion.
     *
     * @param q quaternion
     */
    public void setConjugate(Quaternion q) {
        this.set(q);
        this.conjugate();
    }

    /**
     * Reads four consecutive values in w, x, y, z order, starting at off.
     */
    public void setFromResource(int lib_id, int group, int off) {
        {
            w = RM.getValue(lib_id, group, off++);
            x = RM.getValue(lib_id, group, off++);
            y = RM.getValue(lib_id, group, off++);
            z = RM.getValue(lib_id, group, off++);
        }
    }


    /** Initializes this quaternion to identity. */
    public void setIdentity() {
        z = y = x = 0;
        w = 1024;
    }

    /**
     * Subtract two quaternions.
     *
     * @param q the other quaternion to subtract
     */
    public void sub(Quaternion q) {
        w -= q.w;
        x -= q.x;
        y -= q.y;
        z -= q.z;
    }

    @Override
    public String toString() {
        // Always returns null.
        return null;
    }



    /**
     * Transforms a 3D point by this quaternion and stores the answer back in the vector.
     *
     * @param q the point to transform
     */
    public void transform(Point3D q) {
        // Rotates p as Q * p * conj(Q). p is treated as a pure quaternion with w = 0, which is why
        // the "* 0" terms appear. Q should be unit length.
        int
                Qw = w, Qx = x, Qy = y, Qz = z,
                Qw_ = w, Qx_ = -x, Qy_ = -y, Qz_ = -z,
                px = q.x, py = q.y, pz = q.z;

        // Q * p
        int tw = -Qx * px - Qy * py - Qz * pz + Qw * 0 >> 10;
        int tx = (+Qx * 0 + Qy * pz - Qz * py + Qw * px) >> 10;
        int ty = (-Qx * pz + Qy * 0 + Qz * px + Qw * py) >> 10;
        int tz = (Qw * pz + (Qx * py - Qy * px + Qz * 0)) >> 10;

        // (Q * p) * Q'
        q.x = (tx * Qw_ + ty * Qz_ - tz * Qy_ + tw * Qx_) >> 10;
        q.y = (-tx * Qz_ + ty * Qw_ + tz * Qx_ + tw * Qy_) >> 10;
        q.z = (tz * Qw_ + (tx * Qy_ - ty * Qx_) + tw * Qz_) >> 10;
    }

}
