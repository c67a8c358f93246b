/*
 * Simulates a fixed pool of 256 particles, each kept as a 19-int record in one flat array and
 * driven by effect rows that set spawn count, life, size, colour, damping, speed and follow-up
 * effects. addParticle claims slots through getNext, which reuses a free slot or else evicts the
 * particle with the least life left. tick ages each live particle, moves it by the damped
 * difference between its current and previous positions plus gravity, and then spawns death and
 * trail effects. Callers run resetEnumeration and then call brptr_enumerate until it returns null;
 * each call fills one shared output array for the next live particle. mBulletFactor, in 1024ths,
 * is both the life taken per tick and the weight the current position gets when enumerating.
 */
package render3d;

import core.Point3D;
import core.RM;
import core.math.FM;

public class ParticleSystem3D implements IParticleSystem3D {

	int mParticles[];

	public int mActiveParticles;

	/**
	 * Slot where getNext starts scanning; when it returns a free slot the cursor stays there, and
	 * the next scan moves past it once that slot holds positive life.
	 */
	private int mNext;
	int mEnumPart;

	public static final int MAX_PARTICLES = 256;
	private static final int PI_STRIDE = 19;

	private static final int PI_X = 0;
	private static final int PI_Y = 1;
	private static final int PI_Z = 2;
	private static final int PI_OX = 3;
	private static final int PI_OY = 4;
	private static final int PI_OZ = 5;
	private static final int PI_COLOR_BIRTH = 6;
	private static final int PI_COLOR_DEATH = 7;
	private static final int PI_TYPE = 8;
	private static final int PI_DAMP = 9;
	/**
	 * Negative marks a free slot, as set by reset; zero or less after a tick means dead, and both
	 * tick and enumeration skip it.
	 */
	private static final int PI_LIFE = 10;
	private static final int PI_SIZE_BIRTH = 11;
	private static final int PI_SIZE_DEATH = 12;
	private static final int PI_GRAVITY = 13;
	private static final int PI_TRAIL = 14;
	private static final int PI_TRAIL_CUTOFF = 15;
	private static final int PI_PALETTE_INDEX = 16;
	private static final int PI_PALETTE_OFFSET_X = 17;
	private static final int PI_PALETTE_OFFSET_Y = 18;

	int[] mEffects;
	int[][] mPalettes;
	int[] mPaletteWidths;
	int[] mPaletteHeights;
	/**
	 * At 1024 tick removes a full 1024 of life per call and enumeration reports the current
	 * position with no blending toward the previous one.
	 */
	private int mBulletFactor = 1024;

	/**
	 * Shared output buffer: brptr_enumerate overwrites and returns this same array on every call.
	 */
	int mParticleInfo[] = new int[PARTICLEINFO_STRIDE];
	int mPInfos[] = new int[PI_STRIDE * MAX_PARTICLES];

	public ParticleSystem3D(int particles, int effects) {
		mEffects = RM.getInts(effects);
		mParticles = RM.getInts(particles);

		int count = RM.getHeight(effects);
		mPalettes = new int[count][];
		mPaletteWidths = new int[count];
		mPaletteHeights = new int[count];

		for (int i = 0; i < count; i++) {
			int res = RM.getValue(effects, i, IParticleEffects3D.EFFECTS_PALETTE);

			if (res < 0)
				continue;

			mPaletteWidths[i] = RM.getWidth(res);
			mPaletteHeights[i] = RM.getHeight(res);
			mPalettes[i] = RM.getInts(res);
		}

		reset();
	}

	/**
	 * Makes one full wrapping pass from mNext and returns the first slot with negative life; if
	 * there is none, it returns the smallest life, first in scan order on ties, so the particle
	 * nearest death is replaced.
	 */
	private int getNext() {
		int pInfos[] = mPInfos;
		int i = PI_STRIDE * mNext;
		int lowest = Integer.MAX_VALUE;
		int lowestIdx = -1;

		for (int j = 0; j < MAX_PARTICLES; j++) {
			int life = pInfos[i + PI_LIFE];

			if (life < 0) {
				lowestIdx = mNext;
				break;
			}

			if (life < lowest) {
				lowest = life;
				lowestIdx = mNext;
			}

			mNext++;
			i += PI_STRIDE;

			if (mNext >= MAX_PARTICLES) {
				mNext = 0;
				i = 0;
			}
		}

		return lowestIdx;
	}

	@Override public void addParticle(int type, int x, int y, int z) {
		addParticle(type, x, y, z, 0, 0, 0);
	}

	public void addParticle(int type, int x, int y, int z, int ox, int oy, int oz) {
		int ei = type * IParticleEffects3D.IPARTICLEEFFECTS3D_STRIDE;
		int amount = mEffects[ei + IParticleEffects3D.EFFECTS_SPAWN_COUNT];
		int[] pInfos = mPInfos;
		int[] effects = mEffects;

		// A negative spawn count spawns as many particles as the positive count of the same size.
		for (int i = 0, total = Math.abs(amount); i < total; i++) {
			int pI = getNext() * PI_STRIDE;

			pInfos[pI + PI_TYPE] = type;
			pInfos[pI + PI_LIFE] = effects[ei + IParticleEffects3D.EFFECTS_LIFE];
			pInfos[pI + PI_SIZE_BIRTH] = effects[ei + IParticleEffects3D.EFFECTS_SIZE_BIRTH];
			pInfos[pI + PI_SIZE_DEATH] = effects[ei + IParticleEffects3D.EFFECTS_SIZE_DEATH];

			pInfos[pI + PI_COLOR_BIRTH] = effects[ei + IParticleEffects3D.EFFECTS_COLOR_BIRTH + FM.getRandom(0, 3)];
			pInfos[pI + PI_COLOR_DEATH] = effects[ei + IParticleEffects3D.EFFECTS_COLOR_DEATH];

			pInfos[pI + PI_GRAVITY] = effects[ei + IParticleEffects3D.EFFECTS_GRAVITY];
			pInfos[pI + PI_TRAIL] = effects[ei + IParticleEffects3D.EFFECTS_TRAIL];
			pInfos[pI + PI_TRAIL_CUTOFF] = effects[ei + IParticleEffects3D.EFFECTS_TRAIL_CUTOFF];

			int index = effects[ei + IParticleEffects3D.EFFECTS_PALETTE] >= 0 ? type : -1;
			pInfos[pI + PI_PALETTE_INDEX] = index;

			if (index >= 0) {
				pInfos[pI + PI_PALETTE_OFFSET_X] = FM.getRandom(0, effects[ei + IParticleEffects3D.EFFECTS_PALETTE_VAR]);
				pInfos[pI + PI_PALETTE_OFFSET_Y] = FM.getRandom(0, mPaletteHeights[index]);
			}

			int min = effects[ei + IParticleEffects3D.EFFECTS_DAMP_MIN];
			int max = effects[ei + IParticleEffects3D.EFFECTS_DAMP_MAX];
			int minS = effects[ei + IParticleEffects3D.EFFECTS_VELOCITY_MIN];
			int maxS = effects[ei + IParticleEffects3D.EFFECTS_VELOCITY_MAX];

			int r = FM.getRandom(min, max);
			int s = FM.getRandom(minS, maxS);

			pInfos[pI + PI_DAMP] = r;
			pInfos[pI + PI_X] = x;
			pInfos[pI + PI_Y] = y;
			pInfos[pI + PI_Z] = z;
			// Storing the previous position as position minus delta makes delta the first tick's
			// velocity: x=100 with ox=4 stores 96, giving a step of +4 before damping and gravity.
			pInfos[pI + PI_OX] = x - ox;
			pInfos[pI + PI_OY] = y - oy;
			pInfos[pI + PI_OZ] = z - oz;

			int px = effects[ei + IParticleEffects3D.EFFECTS_SPAWN_DIR_X];
			int py = effects[ei + IParticleEffects3D.EFFECTS_SPAWN_DIR_Y];
			int pz = effects[ei + IParticleEffects3D.EFFECTS_SPAWN_DIR_Z];

			if (px != 0 || py != 0 || pz != 0) {
				int prec = effects[ei + IParticleEffects3D.EFFECTS_SPAWN_DIR_R];

				if (prec != 0) {
					px += FM.getRandom(-prec, prec);
					py += FM.getRandom(-prec, prec);
					pz += FM.getRandom(-prec, prec);
				}

				// Direction is in 1024ths, so px=1024 with s=50 adds 50; lowering the previous
				// position raises velocity because tick uses current minus previous.
				pInfos[pI + PI_OX] -= px * s >> 10;
				pInfos[pI + PI_OY] -= py * s >> 10;
				pInfos[pI + PI_OZ] -= pz * s >> 10;
			}
		}
	}

	@Override public void addParticle(int type, Point3D position) {
		addParticle(type, position, Point3D.ZERO);
	}

	@Override public void addParticle(int type, Point3D position, Point3D delta) {
		addParticle(type, position.x, position.y, position.z, delta.x, delta.y, delta.z);
	}

	/**
	 * Skips slots with life zero or less, so a pass needs resetEnumeration first, and callers must
	 * read the buffer before the next call replaces it.
	 */
	@Override public int[] brptr_enumerate() {
		int[] pInfos = mPInfos;
		int maxPart = getMaxParticles();
		int i = mEnumPart * PI_STRIDE;
		int life = 0;

		while (mEnumPart < maxPart) {
			life = pInfos[i + PI_LIFE];

			if (life > 0)
				break;

			mEnumPart++;
			i += PI_STRIDE;
		}

		if (mEnumPart >= getMaxParticles())
			return null;

		int pI = mEnumPart * PI_STRIDE;
		int x, y, z;
		int L = life - 1024 + mBulletFactor;
		int[] effects = mEffects;
		int[] pi = mParticleInfo;
		int i3 = pInfos[pI + PI_TYPE] * IParticleEffects3D.IPARTICLEEFFECTS3D_STRIDE;

		int type = effects[i3 + IParticleEffects3D.EFFECTS_PARTICLE];

		int L2 = effects[i3 + IParticleEffects3D.EFFECTS_LIFE];

		int s1 = pInfos[pI + PI_SIZE_BIRTH];
		int s2 = pInfos[pI + PI_SIZE_DEATH];

		int c1 = pInfos[pI + PI_COLOR_BIRTH];
		int c2 = pInfos[pI + PI_COLOR_DEATH];
		int pIndex = pInfos[pI + PI_PALETTE_INDEX];

		// remaining life as a 10-bit fixed point fraction
		int ms = (L << 10) / L2;
		int msInv = 1024 - ms;

		// Size blends from birth size to death size: with L2=1024, L=512, s1=100 and s2=0, ms is
		// 512 and s is 50.
		int s = (s1 * ms + s2 * msInv) >> 10;

		int c;

		if (pIndex >= 0) {
			int w = mPaletteWidths[pIndex];
			int offsetx = pInfos[pI + PI_PALETTE_OFFSET_X];
			// The row is the random Y offset, and the column sweeps across the palette as the
			// particle ages, wrapping every 1024: with w=64, offsetx=0 and msInv=512 the column is
			// 32.
			int pIndex2 = w * pInfos[pI + PI_PALETTE_OFFSET_Y] + (((offsetx + msInv) & 0x3ff) * w >> 10);

			c = mPalettes[pIndex][pIndex2];
		} else {
			c = c1;
		}

		// When birth and death colours differ, each ARGB channel is blended from c1 and c2, which
		// replaces any palette colour chosen above.
		if (c2 != c1) {
			int ca = ((c1 >> 24) & 0xFF) * ms + ((c2 >> 24) & 0xFF) * msInv >> 10;
			int cr = ((c1 >> 16) & 0xFF) * ms + ((c2 >> 16) & 0xFF) * msInv >> 10;
			int cg = ((c1 >> 8) & 0xFF) * ms + ((c2 >> 8) & 0xFF) * msInv >> 10;
			int cb = (c1 & 0xFF) * ms + (c2 & 0xFF) * msInv >> 10;

			if (effects[i3 + IParticleEffects3D.EFFECTS_PREMULTIPLY] != 0) {
				cr = cr * ca >> 8;
				cg = cg * ca >> 8;
				cb = cb * ca >> 8;
			}

			c = (cb & 0xFF) | ((cg & 0xFF) << 8) | ((cr & 0xFF) << 16) | ((ca & 0xFF) << 24);
		}

		x = pInfos[pI + PI_X];
		y = pInfos[pI + PI_Y];
		z = pInfos[pI + PI_Z];

		int ox = pInfos[pI + PI_OX];
		int oy = pInfos[pI + PI_OY];
		int oz = pInfos[pI + PI_OZ];

		// interpolate between previous and current position by the bullet factor
		long fpb = 1024 - mBulletFactor;
		long fp2 = mBulletFactor;

		pi[PARTICLEINFO_PARTICLE] = type;
		pi[PARTICLEINFO_SIZE] = s;
		pi[PARTICLEINFO_PX] = (int) (((x * fp2) + (ox * fpb)) >> 10);
		pi[PARTICLEINFO_PY] = (int) (((oy * fpb) + (y * fp2)) >> 10);
		pi[PARTICLEINFO_PZ] = (int) (((oz * fpb) + (z * fp2)) >> 10);
		pi[PARTICLEINFO_BLEND] = c;
		pi[PARTICLEINFO_SRCTRN] = 1;

		mEnumPart++;

		return mParticleInfo;
	}

	@Override public int getMaxParticles() {
		return MAX_PARTICLES;
	}

	@Override public int[] getParticleDefinitions() {
		return mParticles;
	}

	@Override public void reset() {
		int i = PI_LIFE;
		int pI[] = mPInfos;

		for (int index = 0; index < MAX_PARTICLES; index++) {
			pI[i] = -1;

			i += PI_STRIDE;
		}
	}

	@Override public void resetEnumeration() {
		mEnumPart = 0;
	}

	@Override public void setBulletFactor(int fp) {
		mBulletFactor = fp;
	}

	@Override public void tick() {
		int pI[] = mPInfos;

		mActiveParticles = 0;

		int i = 0;

		for (int index = 0; index < MAX_PARTICLES; index++, i += PI_STRIDE) {
			int life = pI[i + PI_LIFE];

			if (life > 0) {
				// The test below uses the life left after this decrement. A particle whose life
				// reaches zero or less here does not move; it spawns its follow-up effect instead.
				pI[i + PI_LIFE] -= mBulletFactor;

				if (pI[i + PI_LIFE] > 0) {
					int x = pI[i + PI_X];

					int y = pI[i + PI_Y];
					int z = pI[i + PI_Z];
					int ox = pI[i + PI_OX];
					int oy = pI[i + PI_OY];
					int oz = pI[i + PI_OZ];
					int dx = x - ox;
					int dy = y - oy;
					int dz = z - oz;

					int damp = pI[i + PI_DAMP];

					// Damping is in 1024ths: 1024 leaves velocity unchanged and skips the
					// multiply, while 512 halves it on each tick.
					if (damp != 1024) {
						dx = (dx * damp) >> 10;
						dy = (dy * damp) >> 10;
						dz = (dz * damp) >> 10;
					}

					int gravity = pI[i + PI_GRAVITY];

					dy += gravity;

					pI[i + PI_OX] = x;
					pI[i + PI_OY] = y;
					pI[i + PI_OZ] = z;

					pI[i + PI_X] += dx;
					pI[i + PI_Y] += dy;
					pI[i + PI_Z] += dz;

					mActiveParticles++;
				} else {
					// Expired particle: a non-negative death effect spawns at its position, and
					// because the delta is nx minus the previous position, addParticle stores that
					// same previous position and the children inherit its velocity.
					int subs = mEffects[pI[i + PI_TYPE] * IParticleEffects3D.IPARTICLEEFFECTS3D_STRIDE + IParticleEffects3D.EFFECTS_DEATH_EFFECT];

					if (subs >= 0) {
						int nx = pI[i + PI_X];
						int ny = pI[i + PI_Y];
						int nz = pI[i + PI_Z];

						addParticle(subs, nx, ny, nz, nx - pI[i + PI_OX], ny - pI[i + PI_OY], nz - pI[i + PI_OZ]);
					}
				}
			}
		}

		// With every slot alive, getNext could only make room for trails by evicting live
		// particles, so trail spawning is skipped.
		if (mActiveParticles >= MAX_PARTICLES)
			return;

		i = 0;

		for (int index = 0; index < MAX_PARTICLES; index++, i += PI_STRIDE) {
			int life = pI[i + PI_LIFE];

			if (life <= 0)
				continue;

			int trail = pI[i + PI_TRAIL];

			if (trail < 0)
				continue;

			// Life counts down, so trails appear only while life stays above the cutoff, that is,
			// in the early part of a particle's life.
			if (life <= pI[i + PI_TRAIL_CUTOFF])
				continue;

			int nx = pI[i + PI_X];
			int ny = pI[i + PI_Y];
			int nz = pI[i + PI_Z];

			addParticle(trail, nx, ny, nz, nx - pI[i + PI_OX], ny - pI[i + PI_OY], nz - pI[i + PI_OZ]);
		}
	}

}
