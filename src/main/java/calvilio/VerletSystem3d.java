/*
 * Simulates a body as a Verlet particle system in 10-bit fixed point, where 1024 stands for 1.0
 * and each particle occupies seven ints of one flat array. On each active tick the system either
 * plays a keyframe animation that writes particle positions directly, or it integrates positions
 * from their previous positions plus gravity and queued forces. In the second case it then relaxes
 * sticks, plane separations, planes, reach cones and axis constraints over several passes. Both
 * paths then rebuild virtual parts in two stages around a freshly derived orientation and
 * recompute the center, bounding box and squared radius. Static time and bullet-time factors scale
 * pushes and gravity and interpolate render positions between the previous and current state. An
 * optional static listener receives integration, satisfaction and deactivation events, and all
 * configuration is read through RM from one resource row when the system is constructed.
 */
package calvilio;

import core.Matrix33;
import core.Point3D;
import core.Quaternion;
import core.RM;
import core.math.FM;

import java.lang.reflect.Array;

/**
 * Particle and constraint state lives in flat int arrays indexed by particle number times a
 * stride, so methods pass indices rather than objects. Screen-space accessors shift world values
 * right by 5.
 */
public class VerletSystem3d
{
    /* Resource access. */
    int resid;
    /**
     * Together with resid, selects the resource row that get() reads configuration from; initParts
     * and poseToRest also read column 0 of that row as a table of per-particle rest coordinates.
     */
    int residx;
    /**
     * Stored by init and only returned by getHandle.
     */
    int handle;

    /* System flags. */
    int systemFlags;

    /* Kinematics data. */
    Point3D center;
    /**
     * Center as of the previous tick. center minus lastCenter is the system velocity used by
     * getSpeed, getVelocity, inheritTranslation and the resting test, and getScreenCenter blends
     * between the two.
     */
    Point3D lastCenter;
    /**
     * Index of the particle that stands for the system's position in getPosition,
     * getPhysicsPosition, moveTo and poseToRest, and that tickAnimation pins to the animation
     * origin.
     */
    int origin;
    /**
     * Set by setKinematics so the next tick only subtracts gravity instead of integrating
     * velocity, and keeps the lastCenter and prevOrientation that setKinematics wrote; tick clears
     * it at the end of every active tick.
     */
    boolean kinematicsSet;
    /**
     * Scratch points reused by every non-animated deriveOrientation call for particle-to-particle
     * axes, so their contents only mean something inside that call.
     */
    private Point3D mOriginDO;
    private Point3D mAxisDO;

    /* Bounding box. */
    Point3D min;
    /**
     * Bounding box corners, rewritten by updateRadius from current positions; getMin and getMax
     * hand out these same objects.
     */
    Point3D max;
    /**
     * Largest squared distance from center to any particle, shifted right by 10. resolveCollision
     * adds two of these to test overlap, and getScreenRadiusSquared shifts by another 10, matching
     * a 5-bit position shift squared.
     */
    int radiusSquared;

    /* Rigid body. */
    Matrix33 orientation;
    /**
     * Orientation at the previous tick; tick copies orientation here before integrating unless
     * setKinematics already supplied it.
     */
    Matrix33 prevOrientation;
    /**
     * Eleven ints per part: origin and end particle of the x axis (0, 1), of y (2, 3) and of z (4,
     * 5), a bone length (6), a parent part (7) and a local origin offset (8 to 10). An end of -1
     * disables that axis, 0 or more is a particle index, and other negative codes pick a world
     * axis.
     */
    int[] orientationData;
    /**
     * Scratch quaternion shared by tickAnimation and the animated branch of deriveOrientation;
     * each use overwrites it fully before reading it.
     */
    private Quaternion mQDO;

    /* Particle data. */
    int numParticles;
    /**
     * Seven ints per particle: current position at PX..PZ, previous position at OX..OZ and inverse
     * mass at IM. Velocity is implied as current minus previous.
     */
    int[] particles;
    /**
     * Three ints per particle of pending force. applyForce adds to it, and integrate consumes and
     * zeroes it for particles with positive inverse mass.
     */
    int[] forces;
    /**
     * One flag word per particle from column 3 of the particle table, returned by getPartFlags and
     * handed to listener.onSatisfy on every pass.
     */
    int[] flags;
    /**
     * Offsets inside one particle's stride: OX..OZ hold the previous position and PX..PZ the
     * current one.
     */
    public static final int OX = 3;
    public static final int OY = 4;
    public static final int OZ = 5;
    public static final int PX = 0;
    public static final int PY = 1;
    public static final int PZ = 2;
    /**
     * Inverse mass slot. integrate treats 0 or less as pinned, and the constraint solvers weight
     * each end's correction by this value.
     */
    public static final int IM = 6;
    /**
     * Ints per particle; every particle index is multiplied by this before it indexes particles.
     */
    public static final int PSTRIDE = 7;

    /**
     * Bits for axes found while deriving an orientation. The combined values equal the masks 3, 5
     * and 6 that choose which pair of axes gets orthonormalized.
     */
    private static final int AX = 1;
    private static final int AY = 2;
    private static final int AXAY = 3;
    private static final int AZ = 4;
    private static final int AXAZ = 5;
    private static final int AYAZ = 6;

    /* Per-particle data. */
    byte[][] partData;

    /* User data. */
    int[] userData;

    /* Constraint data. */
    int gravity;
    /**
     * Copied from the resource in init, but satisfy reads the iteration count from the resource
     * again on each call.
     */
    int numIterations;

    int numSticks;
    /**
     * Four ints per stick: particle A, particle B, a rest value in the unit of squared length
     * shifted right by 10, and a stiffness where 1024 applies the full correction.
     */
    int[] sticks;

    private int numReachCones;
    /**
     * Four ints per cone: the part whose orientation rotates the normals, the center particle, the
     * free particle, and the resource holding the cone's normals.
     */
    private int[] reachCones;
    /**
     * Normals per cone, read in init. Consecutive normals start coneStride ints apart, and the
     * first three ints of each are x, y, z.
     */
    private int[][] coneData;
    /**
     * Number of normal rows in each cone.
     */
    private int[] coneDataLength;
    /**
     * Row width taken from the last cone loaded in init and applied to every cone.
     */
    private int coneStride;
    /**
     * Three-int scratch vector; each cone normal is copied into it and rotated in place.
     */
    private int[] currentConeNormal;

    int numPlaneSeparations;
    /**
     * Four ints per separation: particle A, an axis selector passed to Matrix33.getAxis, the
     * minimum distance along that axis, and a bit mask of the particles kept at that distance.
     */
    int[] planeSeparations;

    int numPlaneConstraints;
    /**
     * Six ints per plane: normal a, b, c, plane offset d, pull weight w and a particle bit mask.
     */
    int[] planeConstraints;

    int numAxisConstraints;
    /**
     * Ten ints per constraint: particles A and B, a linear axis (2 to 4), a deviation axis (5 to
     * 7), and a minimum (8) and maximum (9) along the linear axis, where a negative limit is
     * ignored. Both axes are given in system space.
     */
    int[] axisConstraints;

    int numVirtualParts;
    /**
     * Five ints per virtual part: the target particle, the stage (0 or 1), and three values that
     * are either two source particles and a blend ratio or a local offset.
     */
    int[] virtualParts;
    /**
     * One bit per particle written by this tick's animation. updateVirtualParts skips targets
     * whose bit is set, and tick clears the mask at the start of each active tick.
     */
    int animatedPartFlags;

    /* Animation data. */
    Point3D animationPosition;
    /**
     * Root position and orientation of the animation, set by setAnimationOrigin. Both stay null
     * until the first startAnimation allocates them.
     */
    Matrix33 animationOrientation;
    /**
     * Resource table of animations. In each row, column 0 is the keyframe count, 1 the ping-pong
     * mode, 2 a multiplier on the total ticks, 3 the ticks per pass and 4 the keyframe data
     * resource.
     */
    int animations;
    /**
     * Row of the running animation, or -1 when none plays.
     */
    int animation;
    /**
     * Ticks since the animation started; each tickAnimation call advances it by one.
     */
    int animationTick;
    /**
     * Four ints (w, x, y, z) per oriented part for the current frame, with slot 0 holding the root
     * orientation. tickAnimation swaps it with lastAnimationData each frame so the previous frame
     * stays available for bullet-time blending.
     */
    int[] animationData;
    int[] lastAnimationData;
    /**
     * Fixed-point scale applied to root translations, 1024 by default.
     */
    int animationScale;

    /* Friction. */
    int friction;
    /**
     * Added to friction in applyFriction and set by setAdditiveFriction.
     */
    int additiveFriction;

    /* Deactivation. */
    boolean allowResting;
    /**
     * Count of still ticks. It is lowered by one on a moving tick and reset by setActive(true).
     */
    int resting;
    /**
     * Squared center movement below which a tick counts as still; 0 or less disables resting.
     */
    int restingThreshold;
    /**
     * The resting count must exceed this value before the system is made inactive.
     */
    int restingFrameThreshold;
    /**
     * Countdown set by scheduleDeactivation. checkActivity decrements a positive value, and a
     * negative value deactivates the system at the next check.
     */
    int deactivationScheduled;
    /**
     * Only deactivate sets this, nothing in this class clears it, and while it is true setActive
     * cannot make the system active.
     */
    boolean deactivated;

    /* State. */
    boolean active;
    /**
     * Only stored and reported; the constructor starts it as true.
     */
    boolean visible;
    /**
     * Set at the start of each active tick and not cleared in this class.
     */
    protected boolean systemDirty;

    /* Link data. */
    int linkInfo;
    /**
     * Pose that satisfyLink applies when 0 or more; -1 by default.
     */
    int linkPose;
    int linkPoseStrength;
    /**
     * Set to -1 after every active tick; satisfyReachCones only runs while it is negative.
     */
    int currentPose;
    /**
     * Bits read by satisfyLink: 1 selects repulsion over blending, 2 places the link at a master
     * particle with an offset, and 4 adds a local rotation.
     */
    int linkFlags;
    /**
     * satisfyLink treats 1 as particle pairing and 2 as inherited kinematics.
     */
    int linkType;
    VerletSystem3d linkMaster;
    VerletSystem3d linkSlave;

    /* Listener hooks. */
    static VerletSystemListener3d listener;

    /* Time and bullet-time factors. */
    static int timeFactor = 1024;
    /**
     * timeFactor scales pushes and forces linearly and gravity by its square. bulletFactor at 1024
     * draws the current state, and smaller values interpolate toward the previous state in
     * getPosition, getScreenCenter and animated deriveOrientation.
     */
    static int bulletFactor = 1024;

    /* Collision activation policies. */
    public static final int COLLISION_FLAG_ACTIVATE_NEVER = 0;
    /**
     * Policies for resolveCollision: NEVER leaves the other system's activity alone, TOUCHED
     * activates it on any overlap, and ABOVE does so only when its center has a larger y than this
     * one's.
     */
    public static final int COLLISION_FLAG_ACTIVATE_TOUCHED = 1;
    public static final int COLLISION_FLAG_ACTIVATE_ABOVE = 2;

    /**
     * Sets the target particle's current position to a fixed-point mix of two source particles,
     * with ratio 0 copying A and 1024 copying B. For example, ratio 256 with A.x 1000 and B.x 2000
     * gives (1000*768 + 2000*256) >> 10 = 1250. The long products keep large coordinates from
     * overflowing before the shift, and the target's previous position is left as it was.
     */
    private void blendParts(int dataIndex, int dataIndexA, int dataIndexB, int ratio)
    {
        dataIndex *= PSTRIDE;
        dataIndex += PX;
        dataIndexA *= PSTRIDE;
        dataIndexA += PX;
        dataIndexB *= PSTRIDE;
        dataIndexB += PX;

        int[] particles = this.particles;

        /* Handle special cases. */
        if(ratio == 0)
        {
            // The exact ends skip the multiply, so they reproduce the source coordinates bit for
            // bit.
            particles[dataIndex++] = particles[dataIndexA++];
            particles[dataIndex++] = particles[dataIndexA++];
            particles[dataIndex++] = particles[dataIndexA++];
        }
        else
        {
            if(ratio == 1024)
            {
                particles[dataIndex++] = particles[dataIndexB++];
                particles[dataIndex++] = particles[dataIndexB++];
                particles[dataIndex++] = particles[dataIndexB++];
            }
            else
            {
                int ratioInv = 1024 - ratio;
                particles[dataIndex++] = (int) (((((long) particles[dataIndexA++]) * ratioInv) + (((long) particles[dataIndexB++]) * ratio)) >> 10);
                particles[dataIndex++] = (int) (((((long) particles[dataIndexA++]) * ratioInv) + (((long) particles[dataIndexB++]) * ratio)) >> 10);
                particles[dataIndex++] = (int) (((((long) particles[dataIndexA++]) * ratioInv) + (((long) particles[dataIndexB++]) * ratio)) >> 10);
            }
        }
    }

    /**
     * Runs once per simulated tick after the center is refreshed. It handles a scheduled
     * deactivation first, then the resting test that puts a still system to sleep and reports it
     * to the listener.
     */
    private void checkActivity()
    {
        /* Handle scheduled deactivations. */
        if(deactivationScheduled > 0)
        {
            // A positive schedule only counts down here and reaches zero without deactivating
            // anything.
            deactivationScheduled--;
        }
        else
        {
            if(deactivationScheduled < 0)
            {
                // Negative schedule: the value is cleared so the event fires once, then the system
                // is marked deactivated and the listener is told.
                deactivationScheduled = 0;
                deactivate();
                if(listener != null)
                {
                    listener.onDeactivate(this);
                }
            }
        }

        /* A system can go to sleep when not constrained. */
        if((allowResting) & (isActive()))
        {
            /* Check if the system is allowed to rest. */
            if(restingThreshold > 0)
            {
                /* Calculate intra-frame distance. */
                int moveDist = Point3D.distSquared(center, lastCenter);

                /* Is below resting threshold, or zero movement? */
                if((center.isEqual(lastCenter)) || ((moveDist >= 0) && (moveDist < restingThreshold)))
                {
                    // Still tick. The system sleeps once the count exceeds restingFrameThreshold;
                    // with a threshold of 30 and a count of 0, that takes 31 consecutive still
                    // ticks.
                    resting++;
                    if(resting > restingFrameThreshold)
                    {
                        // This uses setActive(false) rather than deactivate, so setActive(true) or
                        // a collision can wake the system again.
                        setActive(false);
                        if(listener != null)
                        {
                            listener.onDeactivate(this);
                        }
                    }
                }
                else
                {
                    if(resting > 0)
                    {
                        // A moving tick lowers the count by only one, so brief jitter does not
                        // wipe out a long still run at once.
                        resting--;
                    }
                }
            }
        }
    }

    /**
     * Total ticks of one play of the current animation: the column 3 ticks, doubled in ping-pong
     * mode 1 to cover the return, times the column 2 multiplier. For example, 40 ticks in
     * ping-pong mode with multiplier 1 gives 80. It needs animation to be a valid row.
     */
    private int getAnimationTicks()
    {
        int ticks = RM.getValue(animations, animation, 3);
        if(RM.getValue(animations, animation, 1) == 1)
        {
            ticks *= 2;
        }
        return ticks * RM.getValue(animations, animation, 2);
    }

    /**
     * Maps the negative axis codes -2 to -7 onto the shared world unit vectors and returns null
     * for any other code. Orientation data should therefore only use -1, -4 or these codes for
     * world axes.
     */
    private Point3D getWorldAxis(int axisCode)
    {
        switch (axisCode)
        {
            case -2: return Point3D.X;
            case -3: return Point3D.Y;
            case -4: return Point3D.Z;
            case -5: return Point3D.NEGX;
            case -6: return Point3D.NEGY;
            case -7: return Point3D.NEGZ;
        }
        return null;
    }

    /**
     * Restores the static listener and both time factors to their defaults; these statics are
     * shared by every system.
     */
    public static void globalStaticReset()
    {
        listener = null;
        timeFactor = 1024;
        bulletFactor = 1024;
    }

    /**
     * Allocates the animation root transform and two quaternion buffers of four ints per oriented
     * part. The part count comes from the height of the ORIENTATIONS table, and both buffers are
     * initialized before the first frame writes to them.
     */
    private void initAnimationData()
    {
        animationPosition = new Point3D();
        animationOrientation = new Matrix33();
        int numOrientations = RM.getHeight(get(IVerletSystems.ORIENTATIONS));
        animationData = new int[numOrientations * 4];
        lastAnimationData = new int[numOrientations * 4];
        Quaternion.initArray(animationData, 0, numOrientations);
        Quaternion.initArray(lastAnimationData, 0, numOrientations);
    }

    /**
     * Advances every particle by one Verlet step: new = current + (current - previous) + queued
     * force, with the gravity step subtracted from y, and the old current position becomes the
     * previous one. When kinematics were set this tick, the positions already hold the new pose
     * and motion, so only gravity is subtracted.
     */
    private void integrate()
    {

        /* EVENT - Pre integrate. */
        if(listener != null)
        {
            listener.preIntegrate(this);
        }

        int[] particles = this.particles;
        int[] forces = this.forces;

        /* Integrate each particle using its velocity, gravity and resulting forces. */
        int numParticles = this.numParticles;
        // Gravity is scaled by timeFactor squared because it acts as an acceleration. For example,
        // gravity 40 at timeFactor 512 gives ((40*512 >> 10) * 512) >> 10 = 10 per tick, a quarter
        // of the full-speed value.
        int gStep = ((((gravity * timeFactor) >> 10) * timeFactor) >> 10);
        if(kinematicsSet)
        {
            // Only y changes here; the previous positions stay as setKinematics wrote them.
            int dataIndex = PY;
            for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
            {
                particles[dataIndex] -= gStep;
                dataIndex += PSTRIDE;
            }
        }
        else
        {
            int dataIndex = 0;
            int forceIndex = 0;
            for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
            {
                /* If the particle has mass, simulate it. */
                if(particles[dataIndex + IM] > 0)
                {
                    /* Fetch position and the previous position. */
                    int posx = particles[dataIndex + PX];
                    int posy = particles[dataIndex + PY];
                    int posz = particles[dataIndex + PZ];
                    int prevposx = particles[dataIndex + OX];
                    int prevposy = particles[dataIndex + OY];
                    int prevposz = particles[dataIndex + OZ];

                    /* Fetch any extra force applied to this particle. */
                    int forcex = forces[forceIndex + 0];
                    // Each force is read and cleared in the same pass, so one applyForce call
                    // affects exactly one integration step.
                    forces[forceIndex + 0] = 0;
                    int forcey = forces[forceIndex + 1];
                    forces[forceIndex + 1] = 0;
                    int forcez = forces[forceIndex + 2];
                    forces[forceIndex + 2] = 0;

                    /* Set the previous position to be the new current position. */
                    particles[dataIndex + OX] = posx;
                    particles[dataIndex + OY] = posy;
                    particles[dataIndex + OZ] = posz;

                    /* Add the velocity to the particle's position. */
                    particles[dataIndex + PX] += ((posx - prevposx) + forcex);
                    // Example: y 1000, previous y 990, no force and gStep 10 give 1000 + 10 - 10 =
                    // 1000, so gravity cancels this tick's upward motion.
                    particles[dataIndex + PY] += (((posy - prevposy) + forcey) - gStep);
                    particles[dataIndex + PZ] += ((posz - prevposz) + forcez);
                }
                else
                {
                    /* Pin the old position to the world position. */
                    particles[dataIndex + OX] = particles[dataIndex + PX];
                    // A particle with inverse mass 0 or less keeps its position and loses any
                    // velocity; its queued force is not cleared on this path.
                    particles[dataIndex + OY] = particles[dataIndex + PY];
                    particles[dataIndex + OZ] = particles[dataIndex + PZ];
                }
                dataIndex += PSTRIDE;
                forceIndex += 3;
            }
        }
    }

    /**
     * Sets center to the plain average of all current positions, then refreshes the bounds. The
     * sums are kept in longs so many large coordinates cannot overflow before the division. It
     * needs at least one particle, and the division truncates toward zero, so x values 1, 2 and 2
     * give 5 / 3 = 1.
     */
    private void refreshCenter()
    {
        /* Calculate the new center of mass and store in cx, cy and cz, using longs to avoid overflow. */
        int[] particles = this.particles;
        int numParticles = this.numParticles;
        int dataIndex = 0;
        long cx = 0;
        long cy = 0;
        long cz = 0;
        for(int currentParticle = numParticles; --currentParticle >= 0;)
        {
            cx += particles[dataIndex + PX];
            cy += particles[dataIndex + PY];
            cz += particles[dataIndex + PZ];
            dataIndex += PSTRIDE;
        }
        cx /= numParticles;
        cy /= numParticles;
        cz /= numParticles;

        /* Assign new center position. */
        center.x = (int) cx;
        center.y = (int) cy;
        center.z = (int) cz;

        /* Update the max radius. */
        updateRadius();
    }

    /**
     * Optionally rebuilds the virtual parts in stage order before recomputing the center. push and
     * init pass true, while tick passes false because it has just rebuilt them itself.
     */
    private void refreshPosition(boolean virtualParts)
    {
        if(virtualParts)
        {
            updateVirtualParts(0);
            updateVirtualParts(1);
        }
        refreshCenter();
    }

    /**
     * Relaxes the constraints over repeated passes. Each pass applies sticks, plane separations,
     * planes, reach cones and axis constraints in that fixed order, so later groups have the last
     * word within a pass. The listener gets a pre call, one onSatisfy per pass with direct access
     * to particles and flags, and a post call.
     */
    private void satisfy()
    {
        /* EVENT - Pre satisfy. */
        if(listener != null)
        {
            listener.preSatisfy(this);
        }

        /* Loop through each iteration step. */
        for(int i = get(IVerletSystems.ITERATIONS); --i >= 0;)
        {
            /* If we have any sticks, satisfy each one. */
            if(numSticks > 0)
            {
                satisfySticks();
            }

            /* If we have planar separations, satisfy each one. */
            if(numPlaneSeparations > 0)
            {
                satisfyPlaneSeparations();
            }

            /* If we have any planes, satisfy each one. */
            if(numPlaneConstraints > 0)
            {
                satisfyPlaneConstraints();
            }

            /* If we have reach cones, satisfy each one. */
            if(numReachCones > 0)
            {
                satisfyReachCones();
            }

            /* If we have axis constraints, satisfy each one. */
            if(numAxisConstraints > 0)
            {
                satisfyAxisConstraints();
            }

            /* EVENT - On satisfy. */
            if(listener != null)
            {
                listener.onSatisfy(this, particles, flags);
            }
        }

        /* EVENT - Post satisfy. */
        if(listener != null)
        {
            listener.postSatisfy(this);
        }
    }

    /**
     * For each pair, this first removes half of B-minus-A's component along the deviation axis
     * from each end, lining the pair up with the linear axis. It then pushes the ends apart or
     * together so their separation along the linear axis stays within min and max. Both axes are
     * rotated from system space with the freshly derived system orientation.
     */
    private void satisfyAxisConstraints()
    {
        /* Fetch constraint data. */
        int[] axisConstraints = this.axisConstraints;

        /* Update the system's orientation matrix, to be used for transformations. */
        updateSystemOrientation();
        Matrix33 orientation = getOrientation();
        int xax = orientation.ax.x;
        int xay = orientation.ax.y;
        int xaz = orientation.ax.z;
        int yax = orientation.ay.x;
        int yay = orientation.ay.y;
        int yaz = orientation.ay.z;
        int zax = orientation.az.x;
        int zay = orientation.az.y;
        int zaz = orientation.az.z;

        /* Satisfy each constraint. */
        int[] particles = this.particles;

        int dataIndex = 0;
        for(int i = 0; i < numAxisConstraints; i++)
        {
            /* Fetch particle data. */
            int pindexa = axisConstraints[dataIndex + 0] * PSTRIDE;
            int pindexb = axisConstraints[dataIndex + 1] * PSTRIDE;
            int pax = particles[pindexa + 0];
            int pay = particles[pindexa + 1];
            int paz = particles[pindexa + 2];
            int pbx = particles[pindexb + 0];
            int pby = particles[pindexb + 1];
            int pbz = particles[pindexb + 2];

            /* Fetch and transform the deviation axis. */
            int ux = axisConstraints[dataIndex + 5];
            int uy = axisConstraints[dataIndex + 6];
            int uz = axisConstraints[dataIndex + 7];
            // The rotated axis is ux*ax + uy*ay + uz*az of the orientation's basis vectors,
            // shifted back to 10-bit scale.
            long cx = ((ux * xax) + (uy * yax) + (uz * zax)) >> 10;
            long cy = ((ux * xay) + (uy * yay) + (uz * zay)) >> 10;
            long cz = ((ux * xaz) + (uy * yaz) + (uz * zaz)) >> 10;

            /* Satisfy axis constraint. */
            long hca = ((((pbx - pax) * cx) + ((pby - pay) * cy) + ((pbz - paz) * cz)) >> 10) / 2;
            // hca is half of B-minus-A projected on the deviation axis. Moving A forward and B
            // back by hca cancels that projection, so an offset of 100 along the axis becomes a
            // move of 50 each way.
            long errorx = (hca * cx) >> 10;
            long errory = (hca * cy) >> 10;
            long errorz = (hca * cz) >> 10;
            pax += errorx;
            pay += errory;
            paz += errorz;
            pbx -= errorx;
            pby -= errory;
            pbz -= errorz;

            /* Fetch and transform the linear constraint axis. */
            ux = axisConstraints[dataIndex + 2];
            // From here on the positions include the deviation correction, so the limits are
            // measured on the straightened pair.
            uy = axisConstraints[dataIndex + 3];
            uz = axisConstraints[dataIndex + 4];
            cx = ((ux * xax) + (uy * yax) + (uz * zax)) >> 10;
            cy = ((ux * xay) + (uy * yay) + (uz * zay)) >> 10;
            cz = ((ux * xaz) + (uy * yaz) + (uz * zaz)) >> 10;

            /* Fetch and satisfy any min constraint. */
            int axmin = axisConstraints[dataIndex + 8];
            // Minimum limit: a separation 30 below the minimum gives errord -15, which moves A
            // back and B forward by 15 each along the axis.
            if(axmin >= 0)
            {
                int axdist = (int) ((((pbx - pax) * cx) + ((pby - pay) * cy) + ((pbz - paz) * cz)) >> 10) - axmin;
                if(axdist < 0)
                {
                    long errord = axdist / 2;
                    errorx = (errord * cx) >> 10;
                    errory = (errord * cy) >> 10;
                    errorz = (errord * cz) >> 10;
                    pax += errorx;
                    pay += errory;
                    paz += errorz;
                    pbx -= errorx;
                    pby -= errory;
                    pbz -= errorz;
                }
            }

            /* Fetch and satisfy any max constraint. */
            int axmax = axisConstraints[dataIndex + 9];
            // The maximum limit mirrors the minimum with the signs swapped: 20 over the maximum
            // gives errord -10, so A moves forward and B back by 10 each.
            if(axmax >= 0)
            {
                int axdist = axmax - (int) ((((pbx - pax) * cx) + ((pby - pay) * cy) + ((pbz - paz) * cz)) >> 10);
                if(axdist < 0)
                {
                    long errord = axdist / 2;
                    errorx = (errord * cx) >> 10;
                    errory = (errord * cy) >> 10;
                    errorz = (errord * cz) >> 10;
                    pax -= errorx;
                    pay -= errory;
                    paz -= errorz;
                    pbx += errorx;
                    pby += errory;
                    pbz += errorz;
                }
            }

            /* Assign new particle data. */
            particles[pindexa + 0] = pax;
            particles[pindexa + 1] = pay;
            particles[pindexa + 2] = paz;
            particles[pindexb + 0] = pbx;
            particles[pindexb + 1] = pby;
            particles[pindexb + 2] = pbz;

            dataIndex += 10;
        }
    }

    /**
     * When isLinked reports a link, couples this system to linkMaster. A fixed pose is applied if
     * one is set. Link type 2 rebuilds this system's kinematics from a master part's current and
     * previous orientation and position, and link type 1 works through listed particle pairs.
     */
    private void satisfyLink()
    {
        if(isLinked())
        {
            // The pooled temporaries from getLocal are returned with freeLocal after the
            // kinematics branch, on every path through this block.
            Point3D position = Point3D.getLocal();
            Point3D oldPosition = Point3D.getLocal();
            Matrix33 orientation = Matrix33.getLocal();
            Matrix33 oldOrientation = Matrix33.getLocal();
            getPhysicsPosition(position);
            getPrevPosition(oldPosition);
            orientation.set(Matrix33.IDENTITY);
            oldOrientation.set(Matrix33.IDENTITY);

            /* If the link is in a fixed pose, pose it. */
            if(linkPose >= 0)
            {
                pose(linkPose, linkPoseStrength);
            }

            /* If this is a kinematics link, inherit the kinematics. */
            if(linkType == 2)
            {
                /* Calculate the new inherited orientation. */
                int masterParticle = RM.getValue(linkInfo, 4);
                // The current orientation comes from deriveOrientation, which is
                // bullet-interpolated or animation-based, while the previous one is derived
                // straight from the master's OX slots.
                linkMaster.deriveOrientation(masterParticle, orientation);
                linkMaster.deriveOrientationInternal(linkMaster.particles, OX, masterParticle, oldOrientation);

                /* Casted at a given particle? */
                if((linkFlags & 2) != 0)
                {
                    /* Fetch the given particle's position. */
                    int particle = RM.getValue(linkInfo, 0);
                    // Both the current and the previous position come from the master particle, so
                    // the link inherits its motion.
                    linkMaster.getPosition(particle, position);
                    linkMaster.getPrevPosition(particle, oldPosition);

                    /* Apply the local offset to the position. */
                    Point3D offset = Point3D.getLocal();
                    Point3D oldOffset = Point3D.getLocal();
                    // The offset read from linkInfo starting at column 1 is rotated separately by
                    // the current and the previous orientation, so a turning master also swings
                    // the offset point.
                    offset.setFromResource(linkInfo, 1);
                    oldOffset.set(offset);
                    orientation.transform(offset);
                    oldOrientation.transform(oldOffset);
                    position.add(offset);
                    oldPosition.add(oldOffset);
                    Point3D.freeLocal(oldOffset);
                    Point3D.freeLocal(offset);
                }

                /* Add local rotation? */
                if((linkFlags & 4) != 0)
                {
                    Matrix33 matrix = Matrix33.getLocal();
                    matrix.setIdentity();
                    // Angles from link columns 5, 6 and 7 are appended to both orientations,
                    // adding a fixed local rotation on top of the master's.
                    matrix.rotateZYXFast(RM.getValue(linkInfo, 5), RM.getValue(linkInfo, 6), RM.getValue(linkInfo, 7));
                    orientation.append(matrix);
                    oldOrientation.append(matrix);
                    Matrix33.freeLocal(matrix);
                }

                /* Set the new kinematics. */
                setKinematics(position, orientation, oldPosition, oldOrientation);
            }

            Matrix33.freeLocal(oldOrientation);
            Matrix33.freeLocal(orientation);
            Point3D.freeLocal(oldPosition);
            Point3D.freeLocal(position);

            /* Loop all particles in the link info table. */
            if(linkType == 1)
            {
                // Each row of the link table gives two particle indices and a strength, which the
                // two branches below apply against this system and linkMaster.
                for(int i = 0, maxi = RM.getHeight(linkInfo); i < maxi; i++)
                {
                    /* Fetch data (p1, p2, str). */
                    int p1 = RM.getValue(linkInfo, i, 0);
                    int p2 = RM.getValue(linkInfo, i, 1);
                    int str = RM.getValue(linkInfo, i, 2);

                    /* Do smart repulsion or dumb merge? */
                    if((linkFlags & 1) != 0)
                    {
                        /* Calculate solution (distance from the point). */
                        int[] tparticles = this.particles;
                        int[] cparticles = linkMaster.particles;
                        // Repulsion branch: half the gap between this particle and the master
                        // particle, scaled by str, moves each toward the other. A gap of 200 on x
                        // with str 1024 moves each by 100, so they meet in the middle.
                        p1 *= PSTRIDE;
                        p2 *= PSTRIDE;
                        int p1x = tparticles[p1 + 0];
                        int p1y = tparticles[p1 + 1];
                        int p1z = tparticles[p1 + 2];
                        int p2x = cparticles[p2 + 0];
                        int p2y = cparticles[p2 + 1];
                        int p2z = cparticles[p2 + 2];
                        long p3x = ((p1x - p2x) >> 1);
                        long p3y = ((p1y - p2y) >> 1);
                        long p3z = ((p1z - p2z) >> 1);
                        p3x = (p3x * str) >> 10;
                        p3y = (p3y * str) >> 10;
                        p3z = (p3z * str) >> 10;
                        tparticles[p1 + 0] -= p3x;
                        tparticles[p1 + 1] -= p3y;
                        tparticles[p1 + 2] -= p3z;
                        cparticles[p2 + 0] += p3x;
                        cparticles[p2 + 1] += p3y;
                        cparticles[p2 + 2] += p3z;
                    }
                    else
                    {
                        /* Blend position. */
                        Point3D.blend(particles, p2 * PSTRIDE + PX, linkMaster.particles, p1 * PSTRIDE + PX, str);
                    }
                }
            }
        }
    }

    /**
     * Moves each masked particle toward the plane a*x + b*y + c*z = d by a w-weighted share of the
     * signed gap, from either side of the plane. For example, normal (0, 1024, 0), d 500, w 512
     * and y 300 give dot 300 and repulse (200*512) >> 10 = 100, so y becomes 400.
     */
    private void satisfyPlaneConstraints()
    {
        /* Satisfy each plane. */
        int numParticles = this.numParticles;
        int[] planeConstraints = this.planeConstraints;
        int[] particles = this.particles;
        int dataIndex = 0;
        for(int i = 0; i < numPlaneConstraints; i++)
        {
            int a = planeConstraints[dataIndex + 0];
            int b = planeConstraints[dataIndex + 1];
            int c = planeConstraints[dataIndex + 2];
            int d = planeConstraints[dataIndex + 3];
            int w = planeConstraints[dataIndex + 4];
            // Bit p of the mask enables particle p, one bit per particle index of an int.
            int mask = planeConstraints[dataIndex + 5];

            /* Satisfy each particle in the plane. */
            for(int p = 0; p < numParticles; p++)
            {
                /* Only if the particle is within the mask (enabled). */
                if((mask & (1 << p)) != 0)
                {
                    /* Fetch the particle's distance along the plane normal. */
                    int pindex = p * PSTRIDE;
                    int px = particles[pindex + PX];
                    int py = particles[pindex + PY];
                    int pz = particles[pindex + PZ];
                    int dot = (int) ((((long) px * a) + ((long) py * b) + ((long) pz * c)) >> 10);

                    /* Move the point towards the plane, weighted by w. */
                    int repulse = ((d - dot) * w) >> 10;
                    particles[pindex + PX] = px + ((a * repulse) >> 10);
                    particles[pindex + PY] = py + ((b * repulse) >> 10);
                    particles[pindex + PZ] = pz + ((c * repulse) >> 10);
                }
            }
            dataIndex += 6;
        }
    }

    /**
     * Keeps each masked particle at least maxRadius behind particle A along one axis of the
     * current system orientation. When (A - C) along the axis falls short of maxRadius, C is moved
     * against the axis by its inverse-mass share and written back.
     */
    private void satisfyPlaneSeparations()
    {
        /* Fetch the system's current orientation. */
        updateSystemOrientation();
        Matrix33 orientation = getOrientation();

        /* Fetch particle and plane constraint data. */
        int[] particles = this.particles;
        int numParticles = this.numParticles;
        int[] planeSeparations = this.planeSeparations;

        /* Loop through each plane to satisfy. */
        int dataIndex = 0;
        for(int i = 0; i < numPlaneSeparations; i++)
        {
            /* Fetch axis (XYZ), source particle index A, maximum radius and
               particle mask. */
            Point3D axis = orientation.getAxis(planeSeparations[dataIndex + 1]);
            int pindexA = planeSeparations[dataIndex + 0];
            long maxRadius = planeSeparations[dataIndex + 2];
            int mask = planeSeparations[dataIndex + 3];

            /* Loop through every particle to satisfy. */
            int axi = pindexA * PSTRIDE;
            int ax = particles[axi + PX];
            int ay = particles[axi + PY];
            int az = particles[axi + PZ];
            int aimass = particles[axi + IM];
            for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
            {
                /* Only particles within the mask. */
                if(((1 << currentParticle) & mask) != 0)
                {
                    /* Fetch particle data. */
                    int ci = currentParticle * PSTRIDE;
                    int cx = particles[ci + PX];
                    int cy = particles[ci + PY];
                    int cz = particles[ci + PZ];
                    int cimass = particles[ci + IM];
                    
                    /* Calculate the separation along the axis. */
                    long difference = (((long) (ax - cx) * axis.x) + ((long) (ay - cy) * axis.y) + ((long) axis.z * (az - cz))) >> 10;
                    // Example: maxRadius 100, difference 40 and inverse masses 1 and 1 give
                    // distance 30, so C moves 30 units along the negative axis for a 1024-length
                    // axis.
                    if(difference < maxRadius)
                    {
                        /* Apply collision. */
                        int distance = (int) ((maxRadius - difference) / (aimass + cimass));
                        int px = (distance * axis.x) >> 10;
                        int py = (distance * axis.y) >> 10;
                        int pz = (distance * axis.z) >> 10;
                        ax += (aimass * px);
                        ay += (aimass * py);
                        az += (aimass * pz);
                        cx -= (cimass * px);
                        cy -= (cimass * py);
                        cz -= (cimass * pz);

                        particles[ci + PX] = cx;
                        particles[ci + PY] = cy;
                        particles[ci + PZ] = cz;
                    }
                }
            }

            dataIndex += 4;
        }
    }

    /**
     * Keeps the free particle on the positive side of every normal in its cone, with the normals
     * rotated by the orientation of the cone's part. The whole method only runs while currentPose
     * is negative.
     */
    private void satisfyReachCones()
    {
        if(currentPose < 0)
        {
            int[] currentConeNormal = this.currentConeNormal;
            int[] reachCones = this.reachCones;
            int[] coneDataLength = this.coneDataLength;
            int[] particles = this.particles;
            Matrix33 orientation = Matrix33.getLocal();

            int dataIndex = 0;
            for(int coneIndex = 0; coneIndex < numReachCones; coneIndex++)
            {
                int oIndex = reachCones[dataIndex + 0];
                // Offset 0 reads current positions, so a cone follows its part as the earlier
                // constraints move it within this pass.
                deriveOrientationInternal(particles, 0, oIndex, orientation);

                int ci = reachCones[dataIndex + 1] * PSTRIDE;
                int fi = reachCones[dataIndex + 2] * PSTRIDE;
                int cimass = particles[ci + IM];
                int fimass = particles[fi + IM];
                int[] cones = coneData[coneIndex];
                int numNormals = coneDataLength[coneIndex];
                int stride = coneStride;

                /* For each defined normal in this cone, satisfy a normal. */
                int coneDataIndex = 0;
                for(int i = 0; i < numNormals; i++)
                {
                    // Positions are read again for every normal, so each plane test sees the
                    // corrections made for the previous normal.
                    int cx = particles[ci + PX];
                    int cy = particles[ci + PY];
                    int cz = particles[ci + PZ];
                    int fx = particles[fi + PX];
                    int fy = particles[fi + PY];
                    int fz = particles[fi + PZ];
                    currentConeNormal[0] = cones[coneDataIndex + 0];
                    currentConeNormal[1] = cones[coneDataIndex + 1];
                    currentConeNormal[2] = cones[coneDataIndex + 2];
                    orientation.transform(currentConeNormal, 0);
                    int nx = currentConeNormal[0];
                    int ny = currentConeNormal[1];
                    int nz = currentConeNormal[2];
                    // Example: normal (0, 1024, 0) with the free particle 40 below the center
                    // gives d -40. With inverse masses 1 and 1 the depth is -20, so the free
                    // particle moves up 20 and the center particle down 20, leaving them level.
                    int d = (int) ((((long) nx * (fx - cx)) + ((long) ny * (fy - cy)) + ((long) nz * (fz - cz))) >> 10);
                    if(d < 0)
                    {
                        /* Push both particles back along the normal, relative to their mass. */
                        int penetrationDepth = d / (cimass + fimass);
                        int px = (int) (((long) nx * penetrationDepth) >> 10);
                        int py = (int) (((long) ny * penetrationDepth) >> 10);
                        int pz = (int) (((long) nz * penetrationDepth) >> 10);
                        particles[fi + PX] -= px * fimass;
                        particles[fi + PY] -= py * fimass;
                        particles[fi + PZ] -= pz * fimass;
                        particles[ci + PX] += px * cimass;
                        particles[ci + PY] += py * cimass;
                        particles[ci + PZ] += pz * cimass;
                    }
                    coneDataIndex += stride;
                }

                dataIndex += 4;
            }
            Matrix33.freeLocal(orientation);
        }
    }

    /**
     * Relaxes each stick toward its rest length without a square root, by comparing the rest value
     * with the squared current length shifted right by 10. The factor (1024*L / (L + D)) - 512 is
     * zero at rest, positive when compressed and negative when stretched. Both ends are then moved
     * along their difference by that fraction of it.
     */
    private void satisfySticks()
    {
        /* Fetch particle and stick data. */
        int[] particles = this.particles;
        int[] sticks = this.sticks;

        int dataIndex = 0;
        for(int i = 0; i < numSticks; i++)
        {
            /* Calculate the array offsets (x, y) for each particle. */
            int dataIndexA = sticks[dataIndex + 0];
            int dataIndexB = sticks[dataIndex + 1];
            int strength = sticks[dataIndex + 3];

            /* Squared rest length. */
            long oldLength = sticks[dataIndex + 2];

            /* Fetch the positions and inverse masses of both end points. */
            dataIndexA *= PSTRIDE;
            dataIndexB *= PSTRIDE;
            int ax = particles[dataIndexA + 0];
            int ay = particles[dataIndexA + 1];
            int az = particles[dataIndexA + 2];
            int aimass = particles[dataIndexA + IM];
            int bx = particles[dataIndexB + 0];
            int by = particles[dataIndexB + 1];
            int bz = particles[dataIndexB + 2];
            int bimass = particles[dataIndexB + IM];
            // Example: rest 1024 and a shifted squared length of 3072 give (1024*1024)/4096 - 512
            // = -256, so each end moves a quarter of the difference toward the other. Rest 1024
            // with 1024 gives exactly 0.
            long distx = bx - ax;
            long disty = by - ay;
            long distz = bz - az;
            // deltaLength is the squared length divided by 1024, so sticks[2] must be stored in
            // that unit for diff to vanish at rest.
            long deltaLength = ((distx * distx) + (disty * disty) + (distz * distz)) >> 10;

            /* Correction difference (avoiding floating-point). */
            int diff = (int) (((((oldLength * 1024) / (oldLength + deltaLength)) - 512)));

            /* Alter difference based on stick stiffness. */
            if(strength != 1024)
            {
                // Stiffness 512 halves the correction; the value 1024 skips this step because it
                // would leave diff unchanged.
                diff = (diff * strength) >> 10;
            }

            // With unequal masses each end moves by its own inverse-mass share of the correction.
            if(aimass != bimass)
            {
                /* Calculate stick satisfier, and translate both end points. */
                long newac = (2L * diff) / (aimass + bimass);
                // newac divides twice the correction by the summed inverse mass. With A at 0 and B
                // at 1, newac is 2*diff and B alone takes the whole move that equal masses would
                // split.
                long acx = (newac * distx) >> 10;
                long acy = (newac * disty) >> 10;
                long acz = (newac * distz) >> 10;
                ax -= (int) (acx * aimass);
                ay -= (int) (acy * aimass);
                az -= (int) (acz * aimass);
                bx += (int) (acx * bimass);
                by += (int) (acy * bimass);
                bz += (int) (acz * bimass);
            }
            else
            {
                /* Mass is equally shared. */
                long acx = (diff * distx) >> 10;
                // Equal inverse masses move both ends by the same amount in opposite directions,
                // with no division by the mass sum.
                long acy = (diff * disty) >> 10;
                long acz = (diff * distz) >> 10;
                bx += acx;
                by += acy;
                bz += acz;
                ax -= acx;
                ay -= acy;
                az -= acz;
            }

            /* Store the two particles. */
            particles[dataIndexA + 0] = ax;
            particles[dataIndexA + 1] = ay;
            particles[dataIndexA + 2] = az;
            particles[dataIndexB + 0] = bx;
            particles[dataIndexB + 1] = by;
            particles[dataIndexB + 2] = bz;

            dataIndex += 4;
        }
    }

    /**
     * Sets the static render interpolation for every system: 1024 shows current positions and 0
     * shows previous ones.
     */
    public static void setBulletTime(int factor)
    {
        bulletFactor = factor;
    }

    /**
     * Installs one listener shared by all systems; null disables all events.
     */
    public static void setListener(VerletSystemListener3d listener3D)
    {
        listener = listener3D;
    }
    
    /**
     * Sets the static step scale for all systems. Pushes and forces scale linearly with it and
     * gravity with its square.
     */
    public static void setTimeFactor(int factor)
    {
        timeFactor = factor;
    }

    /**
     * Builds one animation frame by writing particle positions directly instead of simulating
     * them. It swaps the quaternion buffers, freezes implied velocity, and pins the origin
     * particle to the animation origin. It then blends the two keyframes around the current time
     * and, for each animated part, composes the part's rotation with its parent's to place the
     * part's origin and end particles. The summed positions then set the new center.
     */
    private void tickAnimation(int index)
    {
        /* Swap buffers; the new frame is written to the current animation data. */
        int[] animationData = this.lastAnimationData;
        this.lastAnimationData = this.animationData;
        this.animationData = animationData;

        /* Save old particle positions. */
        int[] particles = this.particles;

        int numParticles = this.numParticles;
        int dataIndex = 0;
        for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
        {
            // Current positions are copied into previous ones, so after the new positions are
            // written, current minus previous is this frame's animated motion.
            particles[dataIndex + OX] = particles[dataIndex + PX];
            particles[dataIndex + OY] = particles[dataIndex + PY];
            particles[dataIndex + OZ] = particles[dataIndex + PZ];
            dataIndex += PSTRIDE;
        }

        /* Set the origin particle to the current animation origin position. */
        dataIndex = origin * PSTRIDE;
        // The origin particle is pinned to the animation origin every frame.
        particles[dataIndex + PX] = animationPosition.x;
        particles[dataIndex + PY] = animationPosition.y;
        particles[dataIndex + PZ] = animationPosition.z;

        /* Save the old center and store the root orientation. */
        lastCenter.set(center);
        // Slot 0 receives the root orientation, which parts with parent 0 compose with.
        mQDO.convertFrom(animationOrientation);
        int qindex = 0;
        animationData[qindex++] = mQDO.w;
        animationData[qindex++] = mQDO.x;
        animationData[qindex++] = mQDO.y;
        animationData[qindex++] = mQDO.z;

        /* Orientation data. */
        int[] orientationData = this.orientationData;

        /* Pre-alloc. */
        Quaternion q = Quaternion.getLocal();
        Point3D originPoint = Point3D.getLocal();
        Point3D endPoint = Point3D.getLocal();
        Point3D qPoint = Point3D.getLocal();
        Point3D finalPoint = Point3D.getLocal();
        Point3D finalPoint2 = Point3D.getLocal();
        // The root translation stays zero when the frame has no root entry.
        finalPoint2.set(Point3D.ZERO);

        /* Fetch key frames. */
        int anim = RM.getValue(animations, index, 4);
        short[] keys = RM.getShorts(anim);
        int width = RM.getHeight(anim);

        /* Fetch current cycle keyframes. */
        int numKeyframes = RM.getValue(animations, index, 0);
        // Key data has five shorts per entry: part index (0 marks the root translation), then w,
        // x, y, z. The table holds numKeyframes frames of partsPerKeyframe entries each.
        int partsPerKeyframe = width / numKeyframes;
        // Playback position in keyframes with 10 fractional bits. For example, 4 keyframes, 40
        // ticks per pass and tick 15 give 4 * ((15 << 10) / 40) = 4 * 384 = 1536, which is
        // keyframe 1 with mu 512.
        int currentAnimationTime = (numKeyframes * (((animationTick << 10) / RM.getValue(animations, index, 3))));
        // Only positions strictly beyond numKeyframes << 10 are folded back; exactly that value is
        // left as is and is later clamped to the last keyframe.
        int totalTime = (numKeyframes << 10);
        if(currentAnimationTime > totalTime)
        {
            /* Ping-pong support? */
            int pingPong = RM.getValue(animations, index, 1);
            if(pingPong == 0)
            {
                /* Fetch the subframe cycle. */
                currentAnimationTime %= totalTime;
            }
            else
            {
                if(pingPong == 1)
                {
                    // Ping-pong mode 1 plays even passes forward and odd passes backward. With
                    // total 4096 and time 5000 the pass number is 1, so the time becomes 4096 -
                    // 904 = 3192.
                    if(((currentAnimationTime / totalTime) & 1) == 0)
                    {
                        currentAnimationTime %= totalTime;
                    }
                    else
                    {
                        currentAnimationTime = totalTime - (currentAnimationTime % totalTime);
                    }
                }
            }
        }
        // Any other ping-pong value leaves the time past the end, where the clamp below holds the
        // last keyframe.
        int nextKeyframe = currentAnimationTime >> 10;
        int mu = currentAnimationTime & 1023;
        int followingKeyframe = nextKeyframe + 1;
        // When the following keyframe would be past the end, both keys become the last one with mu
        // 1024. With 4 keyframes, times 3072 to 4096 all show keyframe 3.
        if(followingKeyframe >= numKeyframes)
        {
            /* Clamp to last key frame. */
            followingKeyframe = numKeyframes - 1;
            nextKeyframe = followingKeyframe;
            mu = 1024;
        }
        else
        {
            if(nextKeyframe < 0)
            {
                /* Clamp to first key frame. */
                mu = 0;
            }
        }
        // Start of each keyframe's block of entries; entry i of a block starts at (block + i) * 5
        // shorts.
        int k1Index = nextKeyframe * partsPerKeyframe;
        int k2Index = followingKeyframe * partsPerKeyframe;

        /* Interpolate the two key frames, and add them to the averager. */
        long totalx = 0;
        long totaly = 0;
        long totalz = 0;
        int count = 0;
        for(int currentKeyframePart = 0; currentKeyframePart < partsPerKeyframe; currentKeyframePart++)
        {
            /* Calculate the indices to work with in the key frame data. */
            int k1KeyIndex = (currentKeyframePart + k1Index) * 5;
            int k2KeyIndex = (currentKeyframePart + k2Index) * 5;
            short k1 = keys[k1KeyIndex + 0];
            // Part index 0 marks the root translation, which is blended and scaled but places no
            // particle.
            if(k1 == 0)
            {
                /* First, preload translation vector(s). */
                int k1x = keys[k1KeyIndex + 2];
                int k1y = keys[k1KeyIndex + 3];
                int k1z = keys[k1KeyIndex + 4];
                int k2x = keys[k2KeyIndex + 2];
                int k2y = keys[k2KeyIndex + 3];
                int k2z = keys[k2KeyIndex + 4];
                finalPoint.set(k2x, k2y, k2z);
                finalPoint2.set(k1x, k1y, k1z);
                // finalPoint2 starts at key 1 and is blended toward key 2 by mu.
                finalPoint2.blend(finalPoint, mu);

                finalPoint2.scale(animationScale);

                /* Fetch the current total translation. */
                totalx += finalPoint2.x;
                totaly += finalPoint2.y;
                totalz += finalPoint2.z;
            }
            else
            {
                /* Fetch the part's particles, parent and length. */
                int ridx = k1 * 11;
                int parent = orientationData[ridx + 7];
                int originParticle = orientationData[ridx + 0];
                int axisParticle = orientationData[ridx + 1];
                int length = orientationData[ridx + 6];

                /* Fetch each quaternion (w, x, y, z). */
                int k1w = keys[k1KeyIndex + 1];
                int k1x = keys[k1KeyIndex + 2];
                int k1y = keys[k1KeyIndex + 3];
                int k1z = keys[k1KeyIndex + 4];
                int k2w = keys[k2KeyIndex + 1];
                int k2x = keys[k2KeyIndex + 2];
                int k2y = keys[k2KeyIndex + 3];
                int k2z = keys[k2KeyIndex + 4];

                /* Blend the two quaternions. */
                mQDO.nLerp(k1w, k1x, k1y, k1z, k2w, k2x, k2y, k2z, mu);

                /* Particle offsets of both end points. */
                dataIndex = originParticle * PSTRIDE;
                // qindex is reused here as a particle offset, and later again as a quaternion
                // slot.
                qindex = axisParticle * PSTRIDE;

                /* Fetch the current end point positions. */
                int cPart = dataIndex + PX;
                // Without a local offset, the part keeps its origin particle's current position,
                // and only its end particle is placed from the rotation.
                originPoint.x = particles[cPart++];
                originPoint.y = particles[cPart++];
                originPoint.z = particles[cPart++];
                cPart = qindex + PX;
                endPoint.x = particles[cPart++];
                endPoint.y = particles[cPart++];
                endPoint.z = particles[cPart++];

                /* Current offset. */
                cPart = ridx + 8;
                int cox = orientationData[cPart++];
                int coy = orientationData[cPart++];
                int coz = orientationData[cPart++];

                /* If the part has a parent, attach it to the parent's transformation. */
                if(parent >= 0)
                {
                    // The parent's rotation is from this frame only if the parent's entry came
                    // earlier in the key block or the parent is the root slot 0. Otherwise the
                    // slot still holds the frame before last, so keys should list parents before
                    // their children.
                    cPart = parent * 4;
                    q.w = animationData[cPart++];
                    q.x = animationData[cPart++];
                    q.y = animationData[cPart++];
                    q.z = animationData[cPart++];

                    /* Apply local origin's position? */
                    if((cox != 0) | (coy != 0) | (coz != 0))
                    {
                        /* Transform origin and add world translation. */
                        originPoint.set(cox, coy, coz);
                        q.transform(originPoint);
                        // The local offset, rotated by the parent's rotation, is anchored at the
                        // parent's first available axis origin particle, trying orientationData
                        // columns 0, 2 and 4 in turn.
                        int parentIndex = parent * 11;
                        int anchorParticle = orientationData[parentIndex + 0];
                        if(anchorParticle < 0)
                        {
                            anchorParticle = orientationData[parentIndex + 2];
                        }
                        if(anchorParticle < 0)
                        {
                            anchorParticle = orientationData[parentIndex + 4];
                        }
                        cPart = anchorParticle * PSTRIDE + PX;
                        originPoint.x += particles[cPart++];
                        originPoint.y += particles[cPart++];
                        originPoint.z += particles[cPart++];

                        /* Apply root position? */
                        if(parent == 0)
                        {
                            // For children of the root, the blended root translation rotated by
                            // the animation orientation is added as well.
                            qPoint.set(finalPoint2);
                            animationOrientation.transform(qPoint);
                            originPoint.add(qPoint);
                        }
                    }

                    /* Transform quaternion. */
                    mQDO.prepend(q);
                }

                /* Create translation vector. */
                endPoint.set(length, 0, 0);
                // The end particle sits length units along the part's rotated x axis from the
                // origin point.
                mQDO.transform(endPoint);
                endPoint.add(originPoint);

                /* Update the animation mask (to be used in Verlet integration). */
                animatedPartFlags |= (1 << originParticle);
                // Both particles are marked so that updateVirtualParts leaves them alone this
                // tick.
                animatedPartFlags |= (1 << axisParticle);

                /* Save the rotational quaternion. */
                qindex = (keys[k1KeyIndex + 0] * 4);
                // The rotation is stored under the key's part index, the same slot a later child
                // reads through its parent index.
                animationData[qindex++] = mQDO.w;
                animationData[qindex++] = mQDO.x;
                animationData[qindex++] = mQDO.y;
                animationData[qindex++] = mQDO.z;

                /* Set new transform. */
                cPart = originParticle * PSTRIDE;
                particles[cPart++] = originPoint.x;
                particles[cPart++] = originPoint.y;
                particles[cPart] = originPoint.z;
                cPart = axisParticle * PSTRIDE;
                particles[cPart++] = endPoint.x;
                particles[cPart++] = endPoint.y;
                particles[cPart] = endPoint.z;

                // The end points of all parts are added into the sum that sets the center below.
                totalx += endPoint.x;
                totaly += endPoint.y;
                totalz += endPoint.z;
                count++;
            }
        }

        Point3D.freeLocal(finalPoint2);
        Point3D.freeLocal(finalPoint);
        Point3D.freeLocal(qPoint);
        Point3D.freeLocal(endPoint);
        Point3D.freeLocal(originPoint);
        Quaternion.freeLocal(q);

        /* Summed average for total frame movement, and assign it to the center of mass. */
        center.set((int) (totalx / count), (int) (totaly / count), (int) (totalz / count));

        /* Tick animation. */
        animationTick++;
    }

    /**
     * Recomputes the axis-aligned bounds and the largest squared distance from center over all
     * current positions. It reads center as already set, so callers refresh center first. Squares
     * are taken in longs and shifted right by 10, so an offset of (64, 0, 0) gives 4096 >> 10 = 4.
     */
    private void updateRadius()
    {
        /* Update bounding box and sphere. */
        int[] particles = this.particles;
        Point3D min = this.min;
        Point3D max = this.max;
        // The extreme start values make the first particle set every bound; with no particles, the
        // box stays at these extremes and the radius at Integer.MIN_VALUE.
        min.set(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        max.set(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        long cx = center.x;
        long cy = center.y;
        long cz = center.z;
        int numParticles = this.numParticles;
        int bbMinX = min.x;
        int bbMinY = min.y;
        int bbMinZ = min.z;
        int bbMaxX = max.x;
        int bbMaxY = max.y;
        int bbMaxZ = max.z;
        long maxradius = Integer.MIN_VALUE;
        int dataIndex = 0;
        for(int currentParticle = numParticles; --currentParticle >= 0;)
        {
            /* Check for extended bounds. */
            int px = particles[dataIndex + 0];
            int py = particles[dataIndex + 1];
            int pz = particles[dataIndex + 2];
            if(px < bbMinX)
            {
                bbMinX = px;
            }
            if(py < bbMinY)
            {
                bbMinY = py;
            }
            if(pz < bbMinZ)
            {
                bbMinZ = pz;
            }
            if(px > bbMaxX)
            {
                bbMaxX = px;
            }
            if(py > bbMaxY)
            {
                bbMaxY = py;
            }
            if(pz > bbMaxZ)
            {
                bbMaxZ = pz;
            }

            /* Update the max radius. */
            long dx = px - cx;
            long dy = py - cy;
            long dz = pz - cz;
            long dist = ((dy * dy) + (dx * dx) + (dz * dz)) >> 10;
            if(dist > maxradius)
            {
                maxradius = dist;
            }
            dataIndex += PSTRIDE;
        }

        /* Assign bounding box and radius. */
        min.set(bbMinX, bbMinY, bbMinZ);
        max.set(bbMaxX, bbMaxY, bbMaxZ);
        radiusSquared = (int) maxradius;
    }

    /**
     * Derives orientation from part 0's orientation record using current positions, since offset 0
     * reads PX..PZ.
     */
    private void updateSystemOrientation()
    {
        deriveOrientationInternal(particles, 0, 0, orientation);
    }

    /**
     * Rebuilds the virtual particles for one stage. Stage 0 blends two source particles, and stage
     * 1 places a particle at a system-space offset, transformed by the current orientation with
     * the origin position. tick and init run stage 0, then derive orientation, then run stage 1,
     * so stage 1 uses an orientation taken after the blends. Targets marked in animatedPartFlags
     * are skipped.
     */
    private void updateVirtualParts(int stage)
    {
        if(numVirtualParts > 0)
        {
            /* Fetch origin position and orientation. */
            Point3D icenter = Point3D.getLocal();
            // Uses the raw current origin position rather than the bullet-interpolated one.
            getPhysicsPosition(icenter);
            int[] particles = this.particles;
            Matrix33 iorientation = getOrientation();

            /* Fetch the virtual part data. */
            int[] vparts = this.virtualParts;
            int animatedPartFlags = this.animatedPartFlags;

            /* Step through each virtual part. */
            int dataIndex = 0;
            for(int i = 0; i < numVirtualParts; i++)
            {
                /* Fetch part data (part, stage, data), skipping animated parts. */
                int dataIndexA = vparts[dataIndex + 0];
                // The same one-bit-per-particle test as the other masks, applied to the target
                // index.
                if(((1 << dataIndexA) & animatedPartFlags) == 0)
                {
                    /* Wait for the requested stage. */
                    int stageType = vparts[dataIndex + 1];
                    if(stageType == stage)
                    {
                        /* Blend two parts. */
                        if(stageType == 0)
                        {
                            blendParts(dataIndexA, vparts[dataIndex + 2], vparts[dataIndex + 3], vparts[dataIndex + 4]);
                        }
                        else
                        {
                            /* Local offset. */
                            if(stageType == 1)
                            {
                                /* Apply local offset. */
                                int offsetX = vparts[dataIndex + 2];
                                int offsetY = vparts[dataIndex + 3];
                                int offsetZ = vparts[dataIndex + 4];
                                dataIndexA *= PSTRIDE;
                                particles[dataIndexA + 0] = offsetX;
                                particles[dataIndexA + 1] = offsetY;
                                particles[dataIndexA + 2] = offsetZ;
                                iorientation.transform(this.particles, dataIndexA + 0, icenter.x, icenter.y, icenter.z);
                            }
                        }
                    }
                }
                dataIndex += 5;
            }

            Point3D.freeLocal(icenter);
        }
    }
    
    /**
     * Shifts current positions and center by offset but leaves previous positions as they are, so
     * the shift also becomes velocity at the next integration. lastCenter and the bounds are not
     * updated here.
     */
    public void alterPosition(Point3D offset)
    {
        /* Alter each particle. */
        int dx = offset.x;
        int dy = offset.y;
        int dz = offset.z;
        int numParticles = this.numParticles;
        int dataIndex = 0;
        int[] particles = this.particles;
        while(--numParticles >= 0)
        {
            particles[dataIndex + 0] += dx;
            particles[dataIndex + 1] += dy;
            particles[dataIndex + 2] += dz;
            dataIndex += PSTRIDE;
        }

        /* Also alter the center point. */
        center.add(offset);
    }

    /**
     * Rotates every current position about the center while leaving previous positions alone, so
     * the turn also appears as motion in the next integration step. Center, bounds and orientation
     * are left for later refreshes.
     */
    public void addRotation(Matrix33 rotation)
    {
        /* Fetch root position. */
        int numParticles = this.numParticles;
        int rootx = this.center.x;
        int rooty = this.center.y;
        int rootz = this.center.z;

        int dataIndex = 0;
        int[] particles = this.particles;
        for(int i = 0; i < numParticles; i++)
        {
            /* Apply rotation to particle. */
            rotation.transform(particles[dataIndex + 0] - rootx, particles[dataIndex + 1] - rooty, particles[dataIndex + 2] - rootz, particles, dataIndex + 0);
            particles[dataIndex + 0] += rootx;
            particles[dataIndex + 1] += rooty;
            particles[dataIndex + 2] += rootz;

            /* Next particle in the list. */
            dataIndex += PSTRIDE;
        }
    }

    /**
     * Queues a force on one particle, scaled by timeFactor, to be added once by the next
     * integrate. For example, x 200 at timeFactor 512 adds 100, and repeated calls before
     * integration add up.
     */
    public void applyForce(int particle, Point3D point)
    {
        int forcex = (point.x * timeFactor) >> 10;
        int forcey = (point.y * timeFactor) >> 10;
        int forcez = (point.z * timeFactor) >> 10;
        int index = particle * 3 + 0;
        int[] forces = this.forces;
        forces[index++] += forcex;
        forces[index++] += forcey;
        forces[index++] += forcez;
    }

    /**
     * Damps a particle's velocity along a contact normal by pulling its current position back
     * toward the previous one. Each velocity component is scaled by the matching normal component,
     * so x velocity 100, normal.x 1024 and total friction 512 remove 50 from x.
     */
    public void applyFriction(int point, Point3D normal)
    {
        int[] particles = this.particles;

        /* Scale the velocity per component by the normal, and subtract it weighted by the friction. */
        int cindex = point * PSTRIDE;
        int cpx = particles[cindex + PX];
        int cpy = particles[cindex + PY];
        int cpz = particles[cindex + PZ];
        int opx = particles[cindex + OX];
        int opy = particles[cindex + OY];
        int opz = particles[cindex + OZ];
        int collisionFriction = friction + additiveFriction;
        int dotvx = ((cpx - opx) * normal.x) >> 10;
        int dotvy = ((cpy - opy) * normal.y) >> 10;
        int dotvz = ((cpz - opz) * normal.z) >> 10;
        particles[cindex + PX] = (int) (cpx - ((dotvx * collisionFriction) >> 10));
        particles[cindex + PY] = (int) (cpy - ((dotvy * collisionFriction) >> 10));
        particles[cindex + PZ] = (int) (cpz - ((dotvz * collisionFriction) >> 10));
    }

    /**
     * Allocates a byte table of size rows with one byte per particle, so partData[row][particle].
     */
    public void createPartData(int size)
    {
        int[] size1 = new int[2];
        size1[0] = size;
        size1[1] = this.numParticles;
        this.partData = (byte[][]) Array.newInstance(Byte.TYPE, size1);
    }

    /**
     * Replaces any earlier user data with a new array of size ints and returns that array.
     */
    public int[] createUserData(int size)
    {
        this.userData = new int[size];
        return this.userData;
    }

    /**
     * Only sets the flag; active keeps its value until changed, but setActive can never set it to
     * true again.
     */
    public void deactivate()
    {
        deactivated = true;
    }

    /**
     * Fills matrix with one part's orientation at the bullet-time point. An animated system reads
     * the part's stored quaternion, nLerped from the previous frame when bulletFactor is not 1024.
     * Otherwise each of the three axes comes from two interpolated particle positions or a world
     * axis. The matrix is then orthonormalized from the first available pair in the order XZ, YZ,
     * XY.
     */
    public void deriveOrientation(int part, Matrix33 matrix)
    {
        if(isAnimated())
        {
            int[] animationData = this.animationData;
            int adp = part * 4;
            if(bulletFactor == 1024)
            {
                mQDO.w = animationData[adp++];
                mQDO.x = animationData[adp++];
                mQDO.y = animationData[adp++];
                mQDO.z = animationData[adp++];
            }
            else
            {
                int[] lastAnimationData = this.lastAnimationData;
                int bw = lastAnimationData[adp];
                int aw = animationData[adp++];
                int bx = lastAnimationData[adp];
                int ax = animationData[adp++];
                int by = lastAnimationData[adp];
                int ay = animationData[adp++];
                int bz = lastAnimationData[adp];
                int az = animationData[adp++];
                mQDO.nLerp(bw, bx, by, bz, aw, ax, ay, az, bulletFactor);
            }
            mQDO.convertTo(matrix);
        }
        else
        {
            int[] orientationData = this.orientationData;
            int offset = part * 11;
            int xzero = orientationData[offset++];
            int xone = orientationData[offset++];
            int yzero = orientationData[offset++];
            int yone = orientationData[offset++];
            int zzero = orientationData[offset++];
            int zone = orientationData[offset++];

            /* Axis field initialization. */
            int validAxes = 0;
            int xMask = AX;
            int yMask = AY;
            int zMask = AZ;

            /* Vector acquisition. */
            if(xone != -1)
            {
                // At 0 or more, the axis runs from the origin particle to the end particle at
                // their bullet-interpolated positions.
                if(xone >= 0)
                {
                    /* Particle to particle. */
                    getPosition(xzero, mOriginDO);
                    getPosition(xone, mAxisDO);
                    matrix.ax.setDiff(mAxisDO, mOriginDO);
                }
                else
                {
                    /* World axis. */
                    if(xone == -4)
                    {
                        /* World aligned Z+. */
                        matrix.ax.set(0, 0, 1024);
                    }
                    else
                    {
                        /* Static world axis. */
                        matrix.ax.set(getWorldAxis(xone));
                    }
                }
                validAxes |= xMask;
            }
            if(yone != -1)
            {
                if(yone >= 0)
                {
                    /* Particle to particle. */
                    getPosition(yzero, mOriginDO);
                    getPosition(yone, mAxisDO);
                    matrix.ay.setDiff(mAxisDO, mOriginDO);
                }
                else
                {
                    /* World axis. */
                    if(yone == -4)
                    {
                        /* World aligned Z+. */
                        matrix.ay.set(0, 0, 1024);
                    }
                    else
                    {
                        /* Static world axis. */
                        matrix.ay.set(getWorldAxis(yone));
                    }
                }
                validAxes |= yMask;
            }
            if(zone != -1)
            {
                if(zone >= 0)
                {
                    /* Particle to particle. */
                    getPosition(zzero, mOriginDO);
                    getPosition(zone, mAxisDO);
                    matrix.az.setDiff(mAxisDO, mOriginDO);
                }
                else
                {
                    /* World axis. */
                    if(zone == -4)
                    {
                        /* World aligned Z+. */
                        matrix.az.set(0, 0, 1024);
                    }
                    else
                    {
                        /* Static world axis. */
                        matrix.az.set(getWorldAxis(zone));
                    }
                }
                validAxes |= zMask;
            }

            /* Orthonormalization. */
            try
            {
                // With fewer than two axes no orthonormalization runs. Axes that were not found
                // keep the caller's values unless the orthonormalization call overwrites them, and
                // an exception from that call is caught and ignored.
                if((validAxes & 5) == 5)
                {
                    matrix.orthoNormalizeXZ();
                }
                else
                {
                    if((validAxes & 6) == 6)
                    {
                        matrix.orthoNormalizeYZ();
                    }
                    else
                    {
                        if((validAxes & 3) == 3)
                        {
                            matrix.orthoNormalizeXY();
                        }
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Uses the same axis rules as the non-animated branch of deriveOrientation, but reads
     * positions straight from particleData at offsetIndex within each stride: 0 gives current
     * positions and OX gives previous ones. There is no bullet-time blending and no animation
     * path. It serves the system orientation, the reach cones and a link master's previous
     * orientation.
     */
    void deriveOrientationInternal(int[] particleData, int offsetIndex, int part, Matrix33 orientation)
    {
        int[] orientationData = this.orientationData;
        int offset = part * 11;
        int xzero = orientationData[offset++];
        int xone = orientationData[offset++];
        int yzero = orientationData[offset++];
        int yone = orientationData[offset++];
        int zzero = orientationData[offset++];
        int zone = orientationData[offset++];

        /* Axis field initialization. */
        int validAxes = 0;
        int xMask = AX;
        int yMask = AY;
        int zMask = AZ;

        /* Vector acquisition. */
        if(xone != -1)
        {
            if(xone >= 0)
            {
                /* Particle to particle. */
                int xoffA = (xone * PSTRIDE) + offsetIndex;
                int xoffB = (xzero * PSTRIDE) + offsetIndex;
                orientation.ax.set(
                    particleData[xoffA + PX] - particleData[xoffB + PX],
                    particleData[xoffA + PY] - particleData[xoffB + PY],
                    particleData[xoffA + PZ] - particleData[xoffB + PZ]);
            }
            else
            {
                /* World axis. */
                if(xone == -4)
                {
                    /* World aligned Z+. */
                    orientation.ax.set(0, 0, 1024);
                }
                else
                {
                    /* Static world axis. */
                    orientation.ax.set(getWorldAxis(xone));
                }
            }
            validAxes |= xMask;
        }
        if(yone != -1)
        {
            if(yone >= 0)
            {
                /* Particle to particle. */
                int yoffA = (yone * PSTRIDE) + offsetIndex;
                int yoffB = (yzero * PSTRIDE) + offsetIndex;
                orientation.ay.set(
                    particleData[yoffA + PX] - particleData[yoffB + PX],
                    particleData[yoffA + PY] - particleData[yoffB + PY],
                    particleData[yoffA + PZ] - particleData[yoffB + PZ]);
            }
            else
            {
                /* World axis. */
                if(yone == -4)
                {
                    /* World aligned Z+. */
                    orientation.ay.set(0, 0, 1024);
                }
                else
                {
                    /* Static world axis. */
                    orientation.ay.set(getWorldAxis(yone));
                }
            }
            validAxes |= yMask;
        }
        if(zone != -1)
        {
            if(zone >= 0)
            {
                /* Particle to particle. */
                int zoffA = (zone * PSTRIDE) + offsetIndex;
                int zoffB = (zzero * PSTRIDE) + offsetIndex;
                orientation.az.set(
                    particleData[zoffA + PX] - particleData[zoffB + PX],
                    particleData[zoffA + PY] - particleData[zoffB + PY],
                    particleData[zoffA + PZ] - particleData[zoffB + PZ]);
            }
            else
            {
                /* World axis. */
                if(zone == -4)
                {
                    /* World aligned Z+. */
                    orientation.az.set(0, 0, 1024);
                }
                else
                {
                    /* Static world axis. */
                    orientation.az.set(getWorldAxis(zone));
                }
            }
            validAxes |= zMask;
        }

        /* Orthonormalization. */
        try
        {
            if((validAxes & 5) == 5)
            {
                orientation.orthoNormalizeXZ();
            }
            else
            {
                if((validAxes & 6) == 6)
                {
                    orientation.orthoNormalizeYZ();
                }
                else
                {
                    if((validAxes & 3) == 3)
                    {
                        orientation.orthoNormalizeXY();
                    }
                }
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Stops all motion by setting previous positions equal to current ones and discarding queued
     * forces; center, lastCenter and the orientations are left as they are.
     */
    public void freezeKinematics()
    {
        /* Remove velocities and pending forces. */
        int numParticles = this.numParticles;
        int[] particles = this.particles;
        int[] forces = this.forces;
        int dataIndex = 0;
        int frIndex = 0;
        for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
        {
            particles[dataIndex + OX] = particles[dataIndex + PX];
            particles[dataIndex + OY] = particles[dataIndex + PY];
            particles[dataIndex + OZ] = particles[dataIndex + PZ];
            forces[frIndex + 0] = 0;
            forces[frIndex + 1] = 0;
            forces[frIndex + 2] = 0;
            dataIndex += PSTRIDE;
            frIndex += 3;
        }
    }

    /**
     * Reads one configuration value from this system's resource row, with offsets taken from
     * IVerletSystems.
     */
    protected final int get(int offset)
    {
        return RM.getValue(resid, residx, offset);
    }

    public int getAnimation()
    {
        return animation;
    }

    public Point3D getAnimationOrigin()
    {
        return animationPosition;
    }

    /**
     * Fraction of the current play that has elapsed, with 1024 meaning the end; tick 20 of 80
     * total gives 256. It returns 0 when nothing plays and can exceed 1024 once the play is over.
     */
    public int getAnimationTime()
    {
        if(isAnimated())
        {
            int animTime = getAnimationTicks();
            return (animationTick << 10) / animTime;
        }
        return 0;
    }

    /**
     * Same computation as getAnimationTime, but it reads the animation row without checking that
     * one is running.
     */
    public int getAnimationTimeNormalized()
    {
        int animTime = getAnimationTicks();
        return (animationTick << 10) / animTime;
    }

    /**
     * Returns the square root of the summed squared particle velocities divided by the particle
     * count, so four particles whose squared speeds sum to 400 give sqrt(400) / 4. An empty system
     * returns 0.
     */
    public final int getAveragePartSpeed()
    {
        int numParticles = this.numParticles;
        if(numParticles == 0)
        {
            return 0;
        }
        long v = 0;
        Point3D point = Point3D.getLocal();
        for(int i = 0; i < numParticles; i++)
        {
            getVelocity(i, point);
            v += point.sqrLength();
        }
        Point3D.freeLocal(point);
        return FM.sqrt((int) v) / numParticles;
    }

    public Point3D getCenter()
    {
        return center;
    }

    public int getFlags()
    {
        return systemFlags;
    }

    public int getHandle()
    {
        return handle;
    }
    
    public int getIdx() { return residx; }

    public VerletSystem3d getLinkMaster()
    {
        return null;
    }

    public VerletSystem3d getLinkSlave()
    {
        return null;
    }

    public Point3D getMax()
    {
        return max;
    }

    public Point3D getMin()
    {
        return min;
    }

    public int getNumParts()
    {
        return numParticles;
    }

    public Matrix33 getOrientation()
    {
        return orientation;
    }

    public void getOrientation(int part, Matrix33 orientation)
    {
        deriveOrientation(part, orientation);
    }

    /**
     * Returns one row of the table built by createPartData; index selects a row, not a particle.
     */
    public byte[] getPartData(int index)
    {
        return partData[index];
    }

    public int[] getPartFlags()
    {
        return flags;
    }

    /**
     * Raw current position of a part, without bullet-time interpolation.
     */
    public void getPhysicsPosition(int part, Point3D position)
    {
        position.set(particles, (part * PSTRIDE) + PX);
    }

    /**
     * Raw current position of the origin particle.
     */
    public void getPhysicsPosition(Point3D position)
    {
        position.set(particles, (origin * PSTRIDE) + PX);
    }

    /**
     * Bullet-time position: previous + ((current - previous) * bulletFactor >> 10). Previous x
     * 100, current 200 and bulletFactor 512 give 150.
     */
    public void getPosition(int part, Point3D position)
    {
        /* Interpolate between the previous and the current position. */
        int bulletFactor = VerletSystem3d.bulletFactor;
        int dataIndex = part * PSTRIDE;
        int dataIndexA = dataIndex + OX;
        int dataIndexB = dataIndex + PX;
        int ax = particles[dataIndexA++];
        int ay = particles[dataIndexA++];
        int az = particles[dataIndexA++];
        int bx = particles[dataIndexB++];
        int by = particles[dataIndexB++];
        int bz = particles[dataIndexB++];
        position.x = (int) ax + (((bx - ax) * bulletFactor) >> 10);
        position.y = (int) ay + (((by - ay) * bulletFactor) >> 10);
        position.z = (int) az + (((bz - az) * bulletFactor) >> 10);
    }

    public void getPosition(Point3D position)
    {
        getPosition(origin, position);
    }

    public Point3D getPrevCenter()
    {
        return lastCenter;
    }

    public Matrix33 getPrevOrientation()
    {
        return prevOrientation;
    }

    /**
     * Previous position, read from the OX..OZ slots.
     */
    public void getPrevPosition(int part, Point3D position)
    {
        position.set(particles, (part * PSTRIDE) + OX);
    }

    public void getPrevPosition(Point3D position)
    {
        getPrevPosition(origin, position);
    }

    public int getRadiusSquared()
    {
        return radiusSquared;
    }

    /**
     * Center blended between lastCenter and center by bulletFactor, then shifted right by 5 into
     * screen units.
     */
    public void getScreenCenter(Point3D position)
    {
        position.setBlend(lastCenter, center, bulletFactor);
        position.shiftR(5);
    }

    public void getScreenPosition(int part, Point3D position)
    {
        getPosition(part, position);
        position.shiftR(5);
    }

    public void getScreenPosition(Point3D position)
    {
        getPosition(position);
        position.shiftR(5);
    }

    /**
     * Squared radius in screen units: positions shrink by 2^5, so squares shrink by 2^10.
     */
    public int getScreenRadiusSquared()
    {
        return radiusSquared >> 10;
    }

    public final void getScreenVelocity(int index, Point3D point)
    {
        getVelocity(index, point);
        point.shiftR(5);
    }

    public final void getScreenVelocity(Point3D point)
    {
        getVelocity(point);
        point.shiftR(5);
    }
    
    /**
     * Length of the last center movement, center minus lastCenter.
     */
    public final int getSpeed()
    {
        Point3D point = Point3D.getLocal();
        point.setDiff(center, lastCenter);
        int result = point.length();
        Point3D.freeLocal(point);
        return result;
    }

    public int[] getUserData()
    {
        return userData;
    }

    /**
     * Implied Verlet velocity of one part, current minus previous, without timeFactor or
     * bullet-time scaling.
     */
    public final void getVelocity(int part, Point3D position)
    {
        int[] particles = this.particles;
        int dataIndex = part * PSTRIDE + PX;
        position.x = particles[dataIndex] - particles[dataIndex + OX];
        position.y = particles[dataIndex + 1] - particles[dataIndex + OY];
        position.z = particles[dataIndex + 2] - particles[dataIndex + OZ];
    }

    public final void getVelocity(Point3D point)
    {
        point.setDiff(center, lastCenter);
    }

    public void getWorldPosition(int part, Point3D position)
    {
        /* Get the interpolated position, scaled down. */
        getPosition(part, position);
        position.shiftR(5);
    }

    /**
     * Meant to be polled each frame. Once the tick count reaches the total from getAnimationTicks,
     * it stops the animation and returns the finished row, which happens only once. Otherwise it
     * returns -1, including when nothing plays.
     */
    public int hasAnimationFinished()
    {
        if(isAnimated())
        {
            int animTime = getAnimationTicks();
            if(animationTick >= animTime)
            {
                int anim = animation;
                stopAnimation();
                return anim;
            }
        }
        return -1;
    }

    /**
     * Takes each particle's offset from the current center and rotates it by m2 about or1 for the
     * current position and by m3 about or2 for the previous one. The pair of states therefore
     * carries the motion between the two poses. Unlike setKinematics, it does not first remove the
     * current orientation, and it leaves center, orientation and bounds for a later refresh.
     */
    public void inheritKinematics(Point3D or1, Matrix33 m2, Point3D or2, Matrix33 m3)
    {
        /* Fetch the current center and the new positions. */
        int lcx = this.center.x;
        int lcy = this.center.y;
        int lcz = this.center.z;
        int cx = or1.x;
        int cy = or1.y;
        int cz = or1.z;
        int cox = or2.x;
        int coy = or2.y;
        int coz = or2.z;

        /* Loop through and apply kinematics to each particle. */
        int numParticles = this.numParticles;
        int dataIndex = 0;
        int[] particles = this.particles;
        for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
        {
            /* Apply each point's relative offset. */
            int cpx = particles[dataIndex + PX] - lcx;
            int cpy = particles[dataIndex + PY] - lcy;
            int cpz = particles[dataIndex + PZ] - lcz;

            m2.transform(cpx, cpy, cpz, particles, dataIndex + PX);
            particles[dataIndex + PX] += cx;
            particles[dataIndex + PY] += cy;
            particles[dataIndex + PZ] += cz;

            /* Relative old orientation matrix. */
            m3.transform(cpx, cpy, cpz, particles, dataIndex + OX);
            particles[dataIndex + OX] += cox;
            particles[dataIndex + OY] += coy;
            particles[dataIndex + OZ] += coz;

            dataIndex += PSTRIDE;
        }
    }

    /**
     * Copies a source system's pose and motion. The current state comes from its center and
     * orientation, the previous one from a weighted blend of its two centers and its previous
     * orientation.
     */
    public void inheritKinematics(VerletSystem3d source, int weight)
    {
        /* Fetch kinematics. */
        Point3D oldCenter = Point3D.getLocal();
        oldCenter.setBlend(source.center, source.lastCenter, weight);

        /* Inherit kinematics. */
        inheritKinematics(source.center, source.getOrientation(), oldCenter, source.getPrevOrientation());
        Point3D.freeLocal(oldCenter);
    }

    /**
     * Adds the other system's last center movement to this system as a push, optionally capped in
     * length. A negative maxTranslation disables the cap, and push then scales the result by
     * timeFactor.
     */
    public void inheritTranslation(VerletSystem3d system, int maxTranslation)
    {
        Point3D translation = Point3D.getLocal();
        translation.setDiff(system.center, system.lastCenter);
        if((maxTranslation >= 0) && (translation.length() > maxTranslation))
        {
            translation.setLength(maxTranslation);
        }
        push(translation, 1024);
        Point3D.freeLocal(translation);
    }

    /**
     * Loads all configuration from the resource row and builds the arrays. Each constraint table
     * is loaded only when its resource index is 0 or more; otherwise its count stays 0 and its
     * solver is skipped. Particles start with previous equal to current, so they begin at rest.
     * The baking order matches tick, and lastCenter is set equal to center so the first velocity
     * is zero.
     */
    public void init(int resid, int residx, int handle)
    {
        /* Defaults. */
        allowResting = true;
        
        /* Initialize resources. */
        this.resid = resid;
        this.residx = residx;
        this.handle = handle;
        // Allocated here because satisfyReachCones rotates every normal in place in this buffer.
        currentConeNormal = new int[3];
        systemFlags = get(IVerletSystems.FLAGS);
        friction = get(IVerletSystems.FRICTION);
        restingThreshold = get(IVerletSystems.RESTINGTHRESHOLD);
        restingFrameThreshold = get(IVerletSystems.RESTINGFRAMETHRESHOLD);
        origin = get(IVerletSystems.ORIGIN);
        gravity = get(IVerletSystems.GRAVITY);
        numIterations = get(IVerletSystems.ITERATIONS);

        /* Structures / vectors / sticks / reach cones. */
        int sticks = get(IVerletSystems.STICKS);
        int vparts = get(IVerletSystems.VPARTS);
        int separations = get(IVerletSystems.PLANE_SEPARATIONS);
        int planes = get(IVerletSystems.PLANE_CONSTRAINTS);
        int reachCones = get(IVerletSystems.REACHCONES);
        int axises = get(IVerletSystems.AXIS_CONSTRAINTS);
        if(sticks >= 0)
        {
            numSticks = RM.getHeight(sticks);
            this.sticks = RM.getInts(sticks);
        }
        if(vparts >= 0)
        {
            numVirtualParts = RM.getHeight(vparts);
            virtualParts = RM.getInts(vparts);
        }
        if(separations >= 0)
        {
            numPlaneSeparations = RM.getHeight(separations);
            planeSeparations = RM.getInts(separations);
        }
        if(planes >= 0)
        {
            numPlaneConstraints = RM.getHeight(planes);
            planeConstraints = RM.getInts(planes);
        }
        if(reachCones >= 0)
        {
            numReachCones = RM.getHeight(reachCones);
            this.reachCones = RM.getInts(reachCones);
            coneData = new int[numReachCones][];
            coneDataLength = new int[numReachCones];
            for(int i = 0; i < numReachCones; i++)
            {
                int normalsResource = RM.getValue(reachCones, i, 3);
                coneData[i] = RM.getInts(normalsResource);
                coneDataLength[i] = RM.getHeight(normalsResource);
                // All cones share one stride, so the last cone loaded sets it for every cone.
                coneStride = RM.getWidth(normalsResource);
            }
        }
        if(axises >= 0)
        {
            numAxisConstraints = RM.getHeight(axises);
            axisConstraints = RM.getInts(axises);
        }

        /* Animation support. */
        animation = -1;
        animations = get(IVerletSystems.ANIMATIONS);

        /* Orientation data. */
        orientationData = RM.getInts(get(IVerletSystems.ORIENTATIONS));

        /* Create the points. */
        center = new Point3D();
        lastCenter = new Point3D();
        min = new Point3D();
        max = new Point3D();
        orientation = new Matrix33();
        prevOrientation = new Matrix33();

        /* Load particles. */
        int particles = get(IVerletSystems.PARTS);
        numParticles = RM.getHeight(particles);
        this.particles = new int[numParticles * PSTRIDE];
        forces = new int[numParticles * 3];
        flags = new int[numParticles];
        int dataIndex = 0;
        for(int i = 0; i < numParticles; i++)
        {
            /* Old and new positions. */
            int x = RM.getValue(particles, i, 0);
            int y = RM.getValue(particles, i, 1);
            int z = RM.getValue(particles, i, 2);
            // The resource holds the flags in column 3 and the inverse mass in column 4.
            int imass = RM.getValue(particles, i, 4);
            int flag = RM.getValue(particles, i, 3);

            this.particles[dataIndex + OX] = x;
            this.particles[dataIndex + OY] = y;
            this.particles[dataIndex + OZ] = z;
            this.particles[dataIndex + PX] = x;
            this.particles[dataIndex + PY] = y;
            this.particles[dataIndex + PZ] = z;
            this.particles[dataIndex + IM] = imass;
            flags[i] = flag;
            dataIndex += PSTRIDE;
        }

        /* Bake the transformations to be in sync. */
        updateVirtualParts(0);
        updateSystemOrientation();
        updateVirtualParts(1);
        // prevOrientation starts equal to orientation, so the first tick sees no rotation.
        prevOrientation.set(getOrientation());
        refreshPosition(true);

        /* Set the last center equal to the new center. */
        lastCenter.set(center);

        /* Reset the system state. */
        active = false;
        // The system starts inactive, so tick does nothing until setActive(true) or a collision
        // activates it; the resting count and the schedule start clear.
        resting = 0;
        deactivationScheduled = 0;
    }

    /**
     * Puts current positions back at the rest coordinates from column 0 of the resource row while
     * leaving previous positions alone, so the jump also appears as velocity at the next
     * integration. Orientation and center are refreshed afterwards.
     */
    public void initParts()
    {
        int[] particles = this.particles;
        int numParticles = this.numParticles;

        /* Reset particle values (old position is never modified). */
        int temp = RM.getValue(resid, residx, 0);
        int dataIndex = 0;
        for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
        {
            particles[dataIndex + 0] = RM.getValue(temp, currentParticle, 0);
            particles[dataIndex + 1] = RM.getValue(temp, currentParticle, 1);
            particles[dataIndex + 2] = RM.getValue(temp, currentParticle, 2);
            dataIndex += PSTRIDE;
        }

        /* Bake transformations. */
        updateSystemOrientation();
        refreshCenter();
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isAnimated()
    {
        return animation >= 0;
    }

    public boolean isDeactivated()
    {
        return deactivated;
    }

    public boolean isLinked()
    {
        return false;
    }

    public boolean isLinkedTo(VerletSystem3d system)
    {
        return false;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void linkTo(VerletSystem3d master, int linkResource, int flags, int offset, int xangle, int yangle)
    {
    }

    /**
     * Translates both current and previous positions and both centers, so the system moves without
     * gaining velocity; the bounds are not refreshed here.
     */
    public void move(int x, int y, int z)
    {
        /* Move each particle. */
        int numParticles = this.numParticles;
        int dataIndex = 0;
        int[] particles = this.particles;
        while(--numParticles >= 0)
        {
            particles[dataIndex + 0] += (int) x;
            particles[dataIndex + 1] += (int) y;
            particles[dataIndex + 2] += (int) z;
            particles[dataIndex + 3] += (int) x;
            particles[dataIndex + 4] += (int) y;
            particles[dataIndex + 5] += (int) z;
            dataIndex += PSTRIDE;
        }

        /* Alter center. */
        lastCenter.add(x, y, z);
        center.add(x, y, z);
    }

    /**
     * The delta is measured from center, not from the origin particle as in moveTo.
     */
    public void moveCenterTo(Point3D position)
    {
        move(position.x - center.x, position.y - center.y, position.z - center.z);
    }

    /**
     * Moves the system so that the origin particle lands on (x, y, z), with the delta taken from
     * that particle's current position.
     */
    public void moveTo(int x, int y, int z)
    {
        /* Move to an absolute position, must recalculate the delta. */
        int dataIndex = origin * PSTRIDE;
        int[] particles = this.particles;
        move((int) x - particles[dataIndex + 0], (int) y - particles[dataIndex + 1], (int) z - particles[dataIndex + 2]);
    }

    public void moveTo(Point3D position)
    {
        moveTo(position.x, position.y, position.z);
    }

    /**
     * Teleports to a pose with zero velocity by using the same pose for the current and previous
     * states, then clears kinematicsSet so the next tick integrates normally.
     */
    public void moveTo(Point3D position, Matrix33 orientation)
    {
        setKinematics(position, orientation, position, orientation);
        kinematicsSet = false;
    }

    public void pose(int pose, int factor)
    {
    }

    public void poseBlended(int pose1, int pose2, int fadeTime, int totalTime)
    {
    }

    /**
     * Pulls each current position toward its rest coordinates, taken relative to the origin
     * particle's current position, by factor through Point3D.blend. Previous positions stay, so
     * the pull also becomes velocity, and orientation and center are refreshed afterwards.
     */
    public void poseToRest(int factor)
    {
        /* Load the origin particle's position. */
        int[] particles = this.particles;
        // The origin position is read before the loop, so it stays fixed even though the origin
        // particle itself is blended inside it.
        int dataIndex = origin * PSTRIDE + PX;
        int cx = particles[dataIndex++];
        int cy = particles[dataIndex++];
        int cz = particles[dataIndex++];

        int numParticles = this.numParticles;

        /* Step through each particle in the system resource, and blend to the global position. */
        int particles2 = RM.getValue(resid, residx, 0);
        Point3D gv = Point3D.getLocal();
        for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
        {
            /* Blend position to the global position. */
            gv.setFromResource(particles2, currentParticle, 0);
            gv.add(cx, cy, cz);
            Point3D.blend(particles, (currentParticle * PSTRIDE) + PX, gv, factor);
        }
        Point3D.freeLocal(gv);

        /* Refresh the system orientation. */
        updateSystemOrientation();
        refreshCenter();
    }
    
    /**
     * Adds a displacement scaled by timeFactor to current positions only, which in Verlet terms
     * changes velocity; x 100 at timeFactor 1024 adds 100 units of x velocity. The center is
     * refreshed after the virtual parts are rebuilt.
     */
    public void push(int x, int y, int z)
    {
        x = (int) ((x * timeFactor) >> 10);
        y = (int) ((y * timeFactor) >> 10);
        z = (int) ((z * timeFactor) >> 10);
        int numParticles = this.numParticles;
        int dataIndex = 0;
        int[] particles = this.particles;
        while(--numParticles >= 0)
        {
            particles[dataIndex + 0] += x;
            particles[dataIndex + 1] += y;
            particles[dataIndex + 2] += z;
            dataIndex += PSTRIDE;
        }

        /* Refresh the center and radius. */
        refreshPosition(true);
    }

    /**
     * Works like push(int, int, int) with the vector first scaled by factor; x 400 with factor 512
     * at timeFactor 1024 gives 200.
     */
    public void push(Point3D forceVector, int factor)
    {
        /* Apply force to every particle on the system. */
        int x = (int) ((((forceVector.x * factor) >> 10) * timeFactor) >> 10);
        int y = (int) ((((forceVector.y * factor) >> 10) * timeFactor) >> 10);
        int z = (int) ((((forceVector.z * factor) >> 10) * timeFactor) >> 10);
        int numParticles = this.numParticles;
        int dataIndex = 0;
        int[] particles = this.particles;
        while(--numParticles >= 0)
        {
            particles[dataIndex + 0] += x;
            particles[dataIndex + 1] += y;
            particles[dataIndex + 2] += z;
            dataIndex += PSTRIDE;
        }

        /* Refresh the center and radius. */
        refreshPosition(true);
    }

    /**
     * Treats both systems as spheres around their centers. They overlap when the squared center
     * distance is positive and below the sum of their radiusSquared values. The overlap factor
     * uses the same square-root-free ratio as the sticks, and the systems are pushed apart along
     * the center difference. Returns whether they overlapped.
     */
    public boolean resolveCollision(VerletSystem3d system, int radiusFactor, int activationPolicy)
    {
        /* Do systems collide? */
        long combinedRadiusSquared = radiusSquared + system.radiusSquared;
        Point3D dv = Point3D.getLocal();
        dv.setDiff(system.center, center);
        // Example: combined 2048 and squared distance 1024 give (2048 << 10) / 3072 - 512 = 170
        // before the radiusFactor scaling. Equal values give 0, and a distance near zero
        // approaches 512.
        long distLengthSquared = dv.sqrLength();

        /* Compare the squared distance against the combined squared radii. */
        if((distLengthSquared > 0) && (distLengthSquared < combinedRadiusSquared))
        {
            /* Calculate penetration depth relative to center. */
            long fpen = ((((combinedRadiusSquared << 10) / ((combinedRadiusSquared + distLengthSquared)) - 512)) * radiusFactor) >> 10;

            /* Activate systems on collision. */
            if(activationPolicy == COLLISION_FLAG_ACTIVATE_TOUCHED)
            {
                system.setActive(true);
            }
            else
            {
                if(activationPolicy == COLLISION_FLAG_ACTIVATE_ABOVE)
                {
                    /* One-way activation. */
                    if(system.center.y > center.y)
                    {
                        system.setActive(true);
                    }
                }
            }
            
            /* Repulse all particles by the amount of penetration. */
            if(system.isActive())
            {
                // When the other system is active, it is pushed along dv and this system by the
                // same vector scaled by -1024.
                dv.scale((int) fpen);
                system.push(dv.x, dv.y, dv.z);
                dv.scale(-1024);
                push(dv.x, dv.y, dv.z);
            }
            else
            {
                // The other system stays put, so this system takes a push scaled by -2 times the
                // overlap factor instead.
                dv.scale((int) fpen * -2);
                push(dv.x, dv.y, dv.z);
            }
            Point3D.freeLocal(dv);
            return true;
        }
        Point3D.freeLocal(dv);
        return false;
    }

    /**
     * Runs one constraint pass in the same order as each pass of satisfy, without listener events
     * or an iteration count.
     */
    public void satisfyNoListener()
    {
        if(numSticks > 0)
        {
            satisfySticks();
        }
        if(numPlaneSeparations > 0)
        {
            satisfyPlaneSeparations();
        }
        if(numPlaneConstraints > 0)
        {
            satisfyPlaneConstraints();
        }
        if(numReachCones > 0)
        {
            satisfyReachCones();
        }
        if(numAxisConstraints > 0)
        {
            satisfyAxisConstraints();
        }
    }

    /**
     * A positive count only counts down in checkActivity, while a negative value deactivates the
     * system at the next simulated tick.
     */
    public void scheduleDeactivation(int ticks)
    {
        deactivationScheduled = ticks;
    }

    /**
     * Activation is refused after deactivate, and any request to activate, even a refused one,
     * clears the resting count.
     */
    public void setActive(boolean active)
    {
        /* Set the active state. */
        this.active = (active) & (!deactivated);
        if(active)
        {
            resting = 0;
        }
    }

    public void setAdditiveFriction(int friction)
    {
        additiveFriction = friction;
    }

    /**
     * Needs startAnimation to have run once, since the origin objects are allocated there.
     */
    public void setAnimationOrigin(Point3D position, Matrix33 orientation)
    {
        animationPosition.set(position);
        animationOrientation.set(orientation);
    }

    public void setAnimationScale(int factor)
    {
        animationScale = factor;
    }

    /**
     * Seeks by a 0 to 1024 fraction of the total play; 512 with 80 total ticks sets tick 40.
     */
    public void setAnimationTime(int time)
    {
        /* Clip time for normalized samples. */
        time = FM.clamp(time, 0, 1024);
        int animTime = getAnimationTicks();
        animationTick = (time * animTime) >> 10;
    }

    /**
     * Places the system in a new pose with an explicit previous pose. Each particle's offset from
     * center is taken back into system space with the inverse of the current orientation. It is
     * then rotated by m1 around p1 for the current position and by m2 around p2 for the previous
     * one. orientation, prevOrientation and lastCenter take the new values, and kinematicsSet
     * makes the next tick keep them and only add gravity.
     */
    public void setKinematics(Point3D p1, Matrix33 m1, Point3D p2, Matrix33 m2)
    {
        /* Fetch the current center and the new positions. */
        int cx = center.x;
        int cy = center.y;
        int cz = center.z;
        int dx = p1.x;
        int dy = p1.y;
        int dz = p1.z;
        int ox = p2.x;
        int oy = p2.y;
        int oz = p2.z;
        int px, py, pz;
        Matrix33 m = getOrientation();

        /* Loop through and apply kinematics to each particle. */
        int numParticles = this.numParticles;
        int dataIndex = 0;
        int[] particles = this.particles;
        for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
        {
            /* Invert the particle's orientation matrix to extract its local offset. */
            m.invTransform(particles[dataIndex + PX] - cx, particles[dataIndex + PY] - cy, particles[dataIndex + PZ] - cz, particles, dataIndex + PX);

            /* Re-apply it in the world space, relative to the new center of mass. */
            px = particles[dataIndex + PX];
            py = particles[dataIndex + PY];
            pz = particles[dataIndex + PZ];
            // px..pz hold the local offset, because m1 transforms the same slots in place.
            m1.transform(particles, dataIndex + PX);
            particles[dataIndex + PX] += dx;
            particles[dataIndex + PY] += dy;
            particles[dataIndex + PZ] += dz;

            /* Relative old orientation matrix. */
            m2.transform(px, py, pz, particles, dataIndex + OX);
            particles[dataIndex + OX] += ox;
            particles[dataIndex + OY] += oy;
            particles[dataIndex + OZ] += oz;

            dataIndex += PSTRIDE;
        }

        /* Update the orientation matrix. */
        orientation.set(m1);
        // lastCenter becomes p2 directly, while center is recomputed below from the moved
        // particles.
        lastCenter.set(p2);
        prevOrientation.set(m2);

        /* Refresh the center and radius. */
        refreshCenter();

        /* Mark the kinematics as set for this tick. */
        kinematicsSet = true;
    }

    /**
     * Re-orients all particles about the center from the current orientation to m and sets
     * previous positions equal to current ones, so the system turns in place with zero velocity.
     * orientation itself is not assigned here; it is derived from the particles at the next
     * updateSystemOrientation.
     */
    public void setOrientation(Matrix33 m)
    {
        /* Fetch the old orientation matrix. */
        Matrix33 om = getOrientation();

        /* Loop through and apply the orientation change to each particle. */
        int numParticles = this.numParticles;
        int cx = center.x;
        int cy = center.y;
        int cz = center.z;
        int dataIndex = 0;
        int[] particles = this.particles;
        for(int currentParticle = 0; currentParticle < numParticles; currentParticle++)
        {
            /* Invert the particle's orientation matrix to extract its local offset. */
            om.invTransform(particles[dataIndex + PX] - cx, particles[dataIndex + PY] - cy, particles[dataIndex + PZ] - cz, particles, dataIndex + PX);
            m.transform(particles, dataIndex + PX);
            particles[dataIndex + PX] += cx;
            particles[dataIndex + PY] += cy;
            particles[dataIndex + PZ] += cz;
            particles[dataIndex + OX] = particles[dataIndex + PX];
            particles[dataIndex + OY] = particles[dataIndex + PY];
            particles[dataIndex + OZ] = particles[dataIndex + PZ];
            dataIndex += PSTRIDE;
        }

        /* Refresh the center and radius. */
        refreshCenter();
    }

    public void setRestingEnabled(boolean state)
    {
        this.allowResting = state;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Starts an animation row from tick 0, allocating the animation buffers on the first call; a
     * running animation is replaced.
     */
    public void startAnimation(int index)
    {
        if(animationPosition == null)
        {
            initAnimationData();
        }
        animation = index;
        animationTick = 0;
    }

    public void stopAnimation()
    {
        animation = -1;
        animationTick = 0;
    }

    /**
     * Advances an active system by one step. An animated system takes its positions from the
     * animation and only refreshes its bounds. Any other system saves the previous center and
     * orientation unless setKinematics supplied them, then integrates, satisfies constraints,
     * rebuilds virtual parts around the new orientation and checks for resting. Both paths end by
     * clearing kinematicsSet and currentPose.
     */
    public void tick()
    {
        /* Only active systems are updated. */
        if(isActive())
        {
            /* Mark system as dirty. */
            systemDirty = true;

            /* Reset animation mask. */
            animatedPartFlags = 0;

            /* Is this system animated, then evolve using the current animation? */
            if(isAnimated())
            {
                /* Interpolate the animation. */
                tickAnimation(animation);

                /* Update virtual parts. */
                updateVirtualParts(0);
                // Orientation is derived between the two virtual-part stages, so stage 1 offsets
                // follow the pose just written.
                updateSystemOrientation();
                updateVirtualParts(1);

                /* Refresh radius. */
                updateRadius();
            }

            /* Run normal simulation physics otherwise. */
            else
            {
                /* Inherit orientation matrices from current system state? */
                if(!kinematicsSet)
                {
                    /* Set the last center to be equal to the current center. */
                    prevOrientation.set(getOrientation());
                    lastCenter.set(center);
                }

                /* Integrate and satisfy particle system. */
                integrate();
                // Constraints run after integration, so they correct the positions predicted in
                // this step.
                satisfy();

                /* Update virtual parts. */
                updateVirtualParts(0);
                updateSystemOrientation();
                updateVirtualParts(1);

                /* Refresh center point, radius and resting status. */
                refreshPosition(false);
                // Resting is judged on the freshly refreshed center against the lastCenter saved
                // before integration.
                checkActivity();
            }

            /* Reset kinematics flag and pose. */
            kinematicsSet = false;
            // Resetting currentPose lets the reach cones run again on the next tick.
            currentPose = -1;
        }
    }

    public void unlink()
    {
    }

    /**
     * Sets link, pose, visibility, animation scale and scratch objects before init, which reads
     * the resource and bakes the initial state; init does not reset these fields.
     */
    public VerletSystem3d(int resid, int residx, int handle)
    {
        linkInfo = -1;
        linkPose = -1;
        currentPose = -1;
        visible = true;
        animationScale = 1024;
        mQDO = new Quaternion();
        mOriginDO = new Point3D();
        mAxisDO = new Point3D();
        init(resid, residx, handle);
    }
}
