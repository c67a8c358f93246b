/*
 * Integer math helpers built on 10-bit fixed point, where ONE (1024) stands for 1.0 and a full
 * turn of angle is 1024 units. Products, quotients, roots, lengths and easing curves shift by FIX
 * so results stay on that scale. sin, cos and atan2 read short tables that RM supplies on first
 * use and cache in static fields. Two separate random generators keep their state in static
 * fields, and globalStaticReset restores both seeds and drops the cached tables so the next call
 * reloads them.
 */
package core.math;

import core.Point;
import core.RM;

public class FM {
	/**
	 * Fixed-point scale: FIX is the shift, so ONE is 1.0, HALF 0.5 and DOUBLE is 1024 squared.
	 * Angle constants measure a full turn as 1024, so PI is 512.
	 */
	public static final int CEIL = 1023;
	public static final int DOUBLE = 1048576;
	public static final int EPS = 10;
	public static final int FIX = 10;
	public static final int FRACTIONMASK = 1023;
	public static final int HALF = 512;
	public static final int INTERPOLATION_TYPE_EASE_IN = 1;
	public static final int INTERPOLATION_TYPE_EASE_IN_OUT = 3;
	public static final int INTERPOLATION_TYPE_EASE_OUT = 2;
	public static final int INTERPOLATION_TYPE_LINEAR = 0;
	public static final int ONE = 1024;
	public static final int ONE_THIRD = 341;
	public static final int PI = 512;
	public static final int PI_HALF = 256;
	public static final int PI_QUART = 128;
	public static final int QUART = 256;
	public static final int TWO = 2048;
	public static final int TWO_PI = 1024;
	private static final int CONST_APMC = 16807;
	private static final int MAX_BIT = 15;
	private static final int MAX_BIT64 = 31;
	private static final int RANDOM_MOD = 100000000;
	private static final long RANDOM_MUL = 314158211L;
	/**
	 * State of the getRandomOld generator; it is independent of sRandomValue.
	 */
	private static long randomSeed = 815L;
	/**
	 * Both tables load from RM on their first use and stay cached until globalStaticReset clears
	 * them.
	 */
	private static short[] sSineTable;
	private static short[] sAtanTable;
	private static long sRandomValue = 6077L;
	private static final int HALF_PRECISION = 5;

	/**
	 * Adds each ARGB channel separately and saturates at 255, so a carry never spills into the
	 * next channel.
	 */
	public static final int addColors(int a, int b) {
		int alpha = clamp(((a >> 24) & 255) + ((b >> 24) & 255), 0, 255);
		int red = clamp(((a >> 16) & 255) + ((b >> 16) & 255), 0, 255);
		int green = clamp(((a >> 8) & 255) + ((b >> 8) & 255), 0, 255);
		int blue = clamp((a & 255) + (b & 255), 0, 255);

		return alpha << 24 | red << 16 | green << 8 | blue;
	}

	/**
	 * The tangent |y/x| is scaled by 1024. Below 16 it is looked up in steps of 64 with linear
	 * interpolation between neighbouring entries, so the table needs at least 257 entries. Above
	 * 16 the result moves from entry 256 toward a quarter turn (256) in proportion to the ratio,
	 * capped at 1024. The quadrant comes from the signs afterwards. The result uses the same
	 * 1024-per-turn angle units as sin.
	 */
	public static final int atan2(int x, int y) {
		if (x == 0) {
			// Avoids dividing by zero; x = 0 is treated as 1.
			x++;
		}

		int value = Math.abs((y << 10) / x);
		int count;
		int low;
		short[] atanTable;
		if (sAtanTable == null) {
			sAtanTable = RM.getShorts(284);
		}

		if (value < ONE << 4) {
			atanTable = sAtanTable;

			low = value >> 6;
			count = atanTable[low] + ((value & 63) * (atanTable[low + 1] - atanTable[low]) >> 6);
		} else {
			atanTable = sAtanTable;

			low = ONE >> 2;
			count = value / 64;
			count = atanTable[low] + ((count > ONE ? ONE : count) * (low - atanTable[low]) >> 10);
		}

		if (x < 0) {
			// Mirrors into the left half-plane around half a turn.
			count = HALF - count;
		}

		if (y < 0) {
			count = -count;
		}

		return count;
	}

	/**
	 * scale256 runs from 0 to 256: 0 gives a, 256 gives b, 128 gives the channel midpoint.
	 */
	public static final int blendColors(int a, int b, int scale256) {
		int alpha1 = (a >> 24) & 255;
		int red1 = (a >> 16) & 255;
		int green1 = (a >> 8) & 255;
		int blue1 = a & 255;

		int alpha2 = (b >> 24) & 255;
		int red2 = (b >> 16) & 255;
		int green2 = (b >> 8) & 255;
		int blue2 = b & 255;

		int factor = scale256;

		int alpha = alpha1 + ((alpha2 - alpha1) * factor >> 8);
		int red = red1 + ((red2 - red1) * factor >> 8);
		int green = green1 + ((green2 - green1) * factor >> 8);
		int blue = blue1 + ((blue2 - blue1) * factor >> 8);

		return alpha << 24 | red << 16 | green << 8 | blue;
	}

	/**
	 * The cheap per-axis test rejects far points before the squares are compared. The squares are
	 * computed in long so they cannot overflow.
	 */
	public static final boolean checkDistance2D(int x, int y, int radius) {
		return Math.abs(y) <= radius && Math.abs(x) <= radius && (long) x * (long) x + (long) y * (long) y >> 10 <= (long) radius * (long) radius >> 10;
	}

	public static final boolean checkDistance2D(int x1, int y1, int x2, int y2, int radius) {
		int dx = x2 - x1;
		int dy = y2 - y1;

		return Math.abs(dy) <= radius && Math.abs(dx) <= radius && (long) dy * (long) dy + (long) dx * (long) dx >> 10 <= (long) radius * (long) radius >> 10;
	}

	public static final int clamp(int a, int min, int max) {
		return a < min ? min : a > max ? max : a;
	}

	public static final int cos(int angle) {
		return sin(angle + PI_HALF);
	}

	/**
	 * Counts set bits by summing bits in 3-bit groups and folding the groups with modulo 63.
	 * Example: 11 (binary 1011) gives 3.
	 */
	public static final int countOnes(int a) {
		a = a - (a >> 1 & 0xdb6db6db) - (a >> 2 & 0x49249249);
		return (a + (a >> 3) & 0xc71c71c7) % 63;
	}

	/**
	 * Fixed-point quotient. The dividend is widened before the shift so large values keep their
	 * high bits; b = 0 throws ArithmeticException.
	 */
	public static final int div(int a, int b) {
		return (int) (((long) a << 10) / b);
	}

	public static final int fastInvLength2D(int x, int y) {
		// DOUBLE divided by a fixed-point length gives 1/length on the same scale; a zero vector
		// throws ArithmeticException.
		return DOUBLE / fastLength2D(x, y);
	}

	/**
	 * Approximates the vector length without a square root as 1007/1024 of the larger component
	 * plus 441/1024 of the smaller, trimmed by 40/1024 of the larger unless it is 16 or more times
	 * the smaller, then rounded. Example: (3, 4) gives 4*1007 + 3*441 - 160 + 512 = 5703, and 5703
	 * >> 10 = 5.
	 */
	public static final int fastLength2D(int x, int y) {
		if (x < 0) {
			x = -x;
		}

		if (y < 0) {
			y = -y;
		}

		if (x < y) {
			int temporary = x;
			x = y;
			y = temporary;
		}

		int length = x * 1007 + y * 441;
		if (x < y << 4) {
			length -= x * 40;
		}

		length += 512;
		return length >> 10;
	}

	/**
	 * Index of the lowest set bit, or -1 when value is 0.
	 */
	public static final int getFirstOne(int value) {
		for (int i = 0; i < 32; ++i) {
			if ((1 << i & value) != 0) {
				return i;
			}
		}

		return -1;
	}

	public static final int getFirstOne(long value) {
		for (int i = 0; i < 64; ++i) {
			if ((1L << i & value) != 0L) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Example: 12345 gives 345 / 10 = 34.
	 */
	public static final int getHundrets(int value) {
		return value % 1000 / 10;
	}

	/**
	 * value is progress from 0 to 1024. Shifting it right by 2 maps it onto a quarter turn of cos
	 * for the ease curves, and by 1 onto half a turn for ease-in-out. An unknown type stays
	 * linear. Results are clamped to 0..1024.
	 */
	public static final int getInterpolation(int value, int type) {
		int interpolation = value;
		switch (type) {
		case INTERPOLATION_TYPE_LINEAR:
			interpolation = value;
			break;
		case INTERPOLATION_TYPE_EASE_IN:
			interpolation = 1024 - cos(value >> 2);
			break;
		case INTERPOLATION_TYPE_EASE_OUT:
			interpolation = cos(256 - (value >> 2));
			break;
		case INTERPOLATION_TYPE_EASE_IN_OUT:
			interpolation = 512 + (cos((value >> 1) + 512) >> 1);
		}

		return clamp(interpolation, 0, 1024);
	}

	/**
	 * Same curves as the two-argument version, then raised to power a with powFixed so a larger a
	 * bends the curve more; a negative a throws.
	 */
	public static final int getInterpolation(int value, int type, int a) {
		int interpolation = value;
		switch (type) {
		case INTERPOLATION_TYPE_LINEAR:
			interpolation = value;
			break;
		case INTERPOLATION_TYPE_EASE_IN:
			interpolation = (int) (1024L - powFixed(cos(value >> 2), a));
			break;
		case INTERPOLATION_TYPE_EASE_OUT:
			interpolation = (int) powFixed(cos(256 - (value >> 2)), a);
			break;
		case INTERPOLATION_TYPE_EASE_IN_OUT:
			interpolation = 512 + (cos((value >> 1) + 512) >> 1);
			interpolation = (int) powFixed(interpolation, a);
		}

		return clamp(interpolation, 0, 1024);
	}

	/**
	 * time is in milliseconds: 125500 gives minute 2, and getSecond gives 5500 / 1000 = 5.
	 */
	public static final int getMinute(int time) {
		return time / 60000;
	}

	/**
	 * Zero and negative values report 0 digits.
	 */
	public static final int getNumDigits(int value) {
		int numDigits;
		for (numDigits = 0; value > 0; ++numDigits) {
			value /= 10;
		}

		return numDigits;
	}

	public static final int getRandom() {
		sRandomValue = rand31pmcNext(sRandomValue);
		return (int) sRandomValue;
	}

	/**
	 * range must not be 0. With a positive seed the generator yields 1..2^31-2, so the result lies
	 * in 0..range-1.
	 */
	public static final int getRandom(int range) {
		return getRandom() % range;
	}

	public static final int getRandom(int min, int max) {
		// An empty or inverted range is widened to one value, so min is returned.
		if (max <= min) {
			max = min + 1;
		}

		return getRandom(max - min) + min;
	}

	/**
	 * Old randomized function
	 * 
	 * @return seed value (in base on RANDOM_MOD)
	 */
	public static final int getRandomOld() {
		// Linear congruential step that keeps the seed below RANDOM_MOD.
		randomSeed = (randomSeed * RANDOM_MUL + 1L) % RANDOM_MOD;

		return (int) randomSeed;
	}

	public static final int getRandomOld(int min, int max) {
		// Draws from the getRandom stream and takes its absolute value before reducing it into
		// [min, max).
		if (max != min) {
			int random = getRandom();
			if (random < 0) {
				random = -random;
			}

			min = random % (max - min) + min;
		}

		return min;
	}

	public static final int getSecond(int time) {
		return time % 60000 / 1000;
	}

	/**
	 * Reset static members of FM class
	 */
	public static void globalStaticReset() {
		randomSeed = 815L;
		sSineTable = null;
		sAtanTable = null;
		sRandomValue = 6077L;
	}

	/**
	 * Angles use 1024 per turn. When they differ by more than half a turn, the smaller one is
	 * shifted up a full turn so the blend takes the short way. The result is not wrapped back into
	 * 0..1023. Example: 1000 to 24 with t 512 moves the end to 1048 and gives 1024.
	 */
	public static final int interpolateAngle(int startAngle, int endAngle, int t) {
		if (endAngle - startAngle > HALF) {
			startAngle += ONE;
		} else if (endAngle - startAngle < -HALF) {
			endAngle += ONE;
		}

		return startAngle + (((endAngle - startAngle) * t) >> FIX);
	}

	public static final boolean isAlmost(int a, int b, int maxDistance) {
		return Math.abs(a - b) <= maxDistance;
	}

	/**
	 * Smears the highest set bit into every lower position, then counts the ones, giving
	 * floor(log2). Example: 10 becomes 15, which has 4 ones, so 3. For 0 the result is -1.
	 */
	public static final int log2(int value) {
		int countBits = value;
		countBits |= countBits >> 1;
		countBits |= countBits >> 2;
		countBits |= countBits >> 4;
		countBits |= countBits >> 8;
		countBits |= countBits >> 16;
		countBits = countOnes(countBits);

		return countBits - 1;
	}

	public static final int makeOnes(int count) {
		// Produces the lowest count bits set. A count of 32 shifts by 0 and gives all ones.
		return count > 0 ? -1 >>> 32 - count : 0;
	}

	public static final int mul(int a, int b) {
		return (int) ((long) a * (long) b >> 10);
	}

	/**
	 * Rounds up to a power of two by filling every bit below the highest one. The initial
	 * decrement keeps exact powers unchanged: 5 gives 8 and 8 gives 8, while 0 gives 0.
	 */
	public static final int nextPowerOfTwo(int value) {
		value--;

		value |= value >> 16;
		value |= value >> 8;
		value |= value >> 4;
		value |= value >> 2;
		value |= value >> 1;

		value++;

		return value;
	}

	/**
	 * Plain integer power by repeated multiplication; any power of 0 or less gives 1.
	 */
	public static final int pow(int a, int power) {
		int result = 1;

		if (power > 0) {
			result = a;

			int i;
			for (i = 1; i < power; ++i) {
				result *= a;
			}
		}

		return result;
	}

	public static final long powFixed(int a, int power) {
		if (power < 0) {
			throw new IllegalArgumentException("negative values as second paramter not permitted");
		}

		long result;
		if (power == 0) {
			result = ONE;
		} else if (power == 1) {
			result = a;
		} else {
			power--;

			result = a;
			for (int i = 0; i < power; ++i) {
				// Each product is shifted back so the result stays in fixed point; the long only
				// delays overflow.
				result = (result * (long) a) >> FIX;
			}
		}

		return result;
	}

	/**
	 * Minimal standard generator step, seed * 16807 mod 2^31-1. The seed is split into 16-bit
	 * halves so no product exceeds a long. Partial results are recombined, and a single
	 * subtraction brings the sum back into range.
	 */
	private static final long rand31pmcNext(long seed) {
		long hi = (seed >> 16) * CONST_APMC;
		long lo = (seed & 65535L) * CONST_APMC;
		seed = lo + ((hi & 32767L) << 16) + (hi >> 15);
		if (seed > 2147483647L) {
			seed -= 2147483647L;
		}

		return seed;
	}

	public static final void setRandomSeed(long seed) {
		// A zero seed would keep the multiplicative generator at 0 forever.
		if (seed == 0L) {
			seed = 1L;
		}

		sRandomValue = seed;
	}

	/**
	 * Update old randomized function's seed
	 * 
	 * @param seedValue number in base on RANDOM_MOD
	 */
	public static final void setRandomSeedOld(int seedValue) {
		randomSeed = (long) seedValue;
	}

	/**
	 * Returns sign of given value
	 * 
	 * @param sign value
	 * @return -1 if sign of value < 0; 0 if sign of value == 0 or 1 if sign of
	 *         value > 0
	 */
	public static final int sign(int sign) {
		return sign < 0 ? -1 : sign > 0 ? 1 : 0;
	}

	public static final int sin(int angle) {
		// Masking with 1023 wraps any angle, negative ones included, into one turn. Only a quarter
		// wave is stored: the second quarter mirrors it, and the last two negate it. Example: -256
		// masks to 768, so the result is -table[256].
		int abs = angle & ONE - 1;
		int sine;
		if (sSineTable == null) {
			sSineTable = RM.getShorts(318);
		}

		if (abs <= PI / 2) {
			sine = sSineTable[abs];
		} else if (abs <= HALF) {
			sine = sSineTable[HALF - abs];
		} else if (abs <= PI + PI / 2) {
			sine = -sSineTable[abs - HALF];
		} else {
			sine = -sSineTable[ONE - abs];
		}

		return sine;
	}

	public static final void sincos(int a, Point buffer) {
		buffer.x = cos(a);
		buffer.y = sin(a);
	}

	/**
	 * Squared distance from point p to segment a-b. When the projection of p falls before a, the
	 * distance to a is used; when it falls past b, the distance to b. Otherwise |ap|^2 minus the
	 * squared projection, (ap·ab)^2 / |ab|^2. Each term is shifted by FIX to stay in fixed point.
	 */
	public static long sqd(long x1, long y1, long x2, long y2, long px, long py) {
		long abx = x2 - x1;
		long aby = y2 - y1;

		long apx = px - x1;
		long apy = py - y1;

		long apb = (apx * abx + apy * aby);
		if (apb <= 0L) {
			return (apx * apx + apy * apy) >> FIX;
		} else {
			long abab = (abx * abx + aby * aby);
			if (abab <= apb) {
				long bpx = px - x2;
				long bpy = py - y2;
				return ((bpx * bpx + bpy * bpy) >> FIX);
			} else {
				long aa = (apb >> FIX);
				aa *= aa;
				aa /= abab >> FIX;
				return (apx * apx + apy * apy >> FIX) - aa;
			}
		}

	}

	public static final int sqr(int a) {
		return (int) ((long) a * (long) a >> 10);
	}

	/**
	 * Takes the integer square root digit by digit from bit 30 downward and rounds up when the
	 * remainder exceeds the root. Shifting left by 5 turns sqrt(a) into sqrt(a * 1024), the
	 * fixed-point root. Example: 4096 (4.0) gives 64 << 5 = 2048 (2.0).
	 */
	public static final int sqrt(int a) {
		// values close to ONE map straight to ONE
		if (a >= 993 && a < 1057) {
			return 1024;
		}

		int result = 0;
		int rad = 1073741824;

		while (true) {
			int rad2 = result + rad;
			result >>= 1;

			if (rad2 <= a) {
				a -= rad2;
				result += rad;
			}

			rad >>= 2;
			if (rad == 0) {
				if (result < a) {
					++result;
				}

				return result << 5;
			}
		}
	}

	public static final long sqrt64(long a) {
		// Values that fit in an int use the 32-bit routine. Larger ones repeat the same
		// digit-by-digit method starting from bit 62.
		if (a < 2147483647L) {
			return sqrt((int) a);
		} else {
			long result = 0L;
			long rad = 4611686018427387904L;

			while (true) {
				long rad2 = result + rad;
				result >>= 1;

				if (rad2 <= a) {
					a -= rad2;
					result += rad;
				}

				rad >>= 2;

				if (rad == 0L) {
					if (result < a) {
						++result;
					}

					return result << 5;
				}
			}
		}
	}

	public static final long sqrt64_16(long a) {
		// Root for 16 fractional bits, where 65536 is 1.0: the extra shift by 3 turns the 10-bit
		// root scale into 16 bits. Example: 262144 (4.0) gives 512 * 32 * 8 = 131072 (2.0). Inputs
		// near 1.0 return exactly 65536.
		return a >= 65281L && a < 65792L ? 65536L : sqrt64(a) << 3;
	}

	/**
	 * Maps value into [min, max) by modular wrap-around; values already inside are returned
	 * unchanged. Example with 0..10: 13 gives 3, -1 gives (0 % 10) + 9 = 9, and -10 gives -9 + 9 =
	 * 0.
	 */
	public static final int wrap(int value, int min, int max) {
		if (value < min || value >= max) {
			int size = max - min;

			// A value equal to max wraps around to min.
			if (value >= max) {
				value = (value - min) % size + min;
			} else if (value < min) {
				value = (value - min + 1) % size + max - 1;
			} else {
				value = 0;
			}
		}

		return value;
	}
}
