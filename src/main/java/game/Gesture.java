package game;

import core.RM;

/**
 * Gesture.
 * Dynamic gesture-model with Levenshtein distances as cost input.
 */
public class Gesture
{
    /**
     * Recorded and registered sequences are both capped at this length; the cost table is sized
     * (64+1) x (64+1) for it.
     */
    private static final int MAX_SEQUENCE_LENGTH = 64;
    private static final int NUM_SAMPLES = 5;
    private static final int NUM_SECTORS = 8;
    private static final int GRID_SIZE = 8;
    /**
     * Normalised costs are scaled by 1024, so 800 allows a little under one unit of raw cost per
     * length ratio.
     */
    private static final int MATCH_THRESHOLD = 800;
    private static final int AMBIGUITY_THRESHOLD = 256;

    /**
     * One table shared by every getLevenshteinCost call, so calls on the same instance must not
     * overlap.
     */
    private final byte[] mCosts = new byte[(MAX_SEQUENCE_LENGTH + 1) * (MAX_SEQUENCE_LENGTH + 1)];
    private final byte[] mCurrentGesture = new byte[MAX_SEQUENCE_LENGTH];
    private byte[][] mGestures;

    private int mPtr;
    private int mSample;
    private boolean mIsTracking;

    private int mLastPX;
    private int mLastPY;
    private int mAvgDX;
    private int mAvgDY;
    private int mLastSector;

    private int mGridOffsetX;
    private int mGridOffsetY;


    /**
     * Create a gesture model with room for the given number of gestures.
     */
    public Gesture(int numGestures)
    {
        mGestures = new byte[numGestures][];
    }

    /**
     * Calculate difference between two sector ids.
     *
     * @param aS1 Sector 1
     * @param aS2 Sector 2
     * @return Sector distance
     */
    private int diffSector(int aS1, int aS2)
    {
        // Sectors wrap around, so the distance is at most NUM_SECTORS / 2; e.g. sectors 7 and 0
        // are 1 apart, not 7.
        final int d = aS1 - aS2;
        int res = d < 0 ? -d : d;
        if (res > NUM_SECTORS / 2)
        {
            res = NUM_SECTORS - res;
        }

        return res;
    }

    /**
     * Calculate the sector of the given movement direction.
     *
     * @param aDX Movement along x
     * @param aDY Movement along y
     * @return Sector id
     */
    private int getSector(final int aDX, final int aDY)
    {
        // Rotates the direction by about 22.5 degrees: 946/1024 and 392/1024 approximate its
        // cosine and sine. This centres each of the 8 45-degree sectors on an axis or diagonal
        // instead of putting a boundary on it.
        final int x = aDX * 946 - aDY * 392;
        final int y = aDX * 392 + aDY * 946;

        if (x >= 0)
        {
            if (y >= 0)
            {
                return x > y ? 0 : 1;
            }

            return x > -y ? 7 : 6;
        }

        if (y >= 0)
        {
            return -x > y ? 3 : 2;
        }

        return -x > -y ? 4 : 5;
    }

    public String getLastGestureAsString()
    {
        final int L = mPtr;
        final StringBuffer sb = new StringBuffer();

        for (int i = 0; i < L; i++)
        {
            sb.append((char)('0' + (char)mCurrentGesture[i]));
        }

        return sb.toString();
    }

    /**
     * Building block for dynamic gesture-model. Calculate edit distance between
     * two given sequences.
     *
     * @param aSequenceA First sequence
     * @param aLenSeqA Length of the first sequence
     * @param aSequenceB Second sequence.
     * @return The Levenshtein distance between the two sequences, capped at Byte.MAX_VALUE.
     */
    public int getLevenshteinCost(final byte[] aSequenceA, final int aLenSeqA, final byte[] aSequenceB)
    {
        final int LENA = Math.min(aLenSeqA, MAX_SEQUENCE_LENGTH);
        final int LENB = Math.min(aSequenceB.length, MAX_SEQUENCE_LENGTH);
        final byte[] D = mCosts;
        final int W = LENA + 1;

        for (
            int i = 0;
            i <= LENA;
            i++)
        {
            // The first row holds i, the cost of reaching prefix i of A from an empty B.
            D[i] = (byte)i;
        }

        int ptr = 0;

        for (
            int j = 0; 
            j <= LENB; 
            j++
        ) {
            // The first column, stepped by row width W, holds j for each prefix of B.
            D[ptr] = (byte)j;
            ptr += W;
        }

        for (
            int j = 1;
            j <= LENB;
            j++
        ) {
            for (
                int i = 1;
                i <= LENA;
                i++
            ) {
                // Insertion, deletion and substitution all use the sector distance as their cost,
                // not a fixed cost of 1.
                final int cost = diffSector(aSequenceA[i - 1], aSequenceB[j - 1]);
                final int o = j * (LENA + 1) + i;

                final int c1 = D[o - 1] + cost; // insertion
                final int c2 = D[o - W] + cost; // deletion
                final int c3 = D[o - W - 1] + cost; // substitution

                D[o] = (byte)Math.min(Math.min(Math.min(c1, c2), c3), Byte.MAX_VALUE);
            }
        }

        return D[LENA + LENB * (LENA + 1)];
    }

    public boolean isTracking()
    {
        return mIsTracking;
    }

    /**
     * Match the current list of events against the registred gestures.
     *
     * @return The id of the found gesture. -1 signals no match.
     */
    public int match()
    {
        int cost;
        int bestMatchIdx = -1;
        int secondBestCost = Integer.MAX_VALUE;
        int bestCost = Integer.MAX_VALUE;
        final int L = mPtr;

        if (L < 1)
        {
            return -1;
        }

        final int N = mGestures.length;

        for (
            int i = 0;
            i < N;
            i++
        ) {
            if (mGestures[i] == null)
            {
                continue;
            }

            cost = getLevenshteinCost(mCurrentGesture, L, mGestures[i]);

            // Normalize the score by the longer and the shorter sequence length.
            final int Lmax = Math.max(L, mGestures[i].length);
            // Scales the cost by 1024 and by the length ratio to penalise length mismatch.
            // Example: recorded length 4, gesture length 8, raw cost 2 gives (1024*8/4)*2/8 = 512.
            cost = (1024 * Lmax / Math.min(L, mGestures[i].length)) * cost / Lmax;

            if (cost < bestCost)
            {
                // Store the current best as runner up.
                secondBestCost = bestCost;
                bestCost = cost;
                bestMatchIdx = i;
            }
            else if (cost < secondBestCost)
            {
                secondBestCost = cost;
            }
        }

        // An empty recording returns earlier and leaves tracking on; any other call to match ends
        // tracking.
        mIsTracking = false;

        // If cost is high, no match
        if (bestCost > MATCH_THRESHOLD)
        {
            return -1;
        }

        // We don't accept gestures that are not sufficiently unambiguous.
        if (Math.abs(secondBestCost - bestCost) <= AMBIGUITY_THRESHOLD)
        {
            return -1;
        }

        // Return the best match.
        return bestMatchIdx;
    }

    /**
     * Reset the recorded gesture and start tracking.
     */
    public void reset()
    {
        mPtr = 0;
        mLastSector = -1;
        mSample = 0;
        mIsTracking = true;
        mAvgDX = 0;
        mAvgDY = 0;
    }

    /**
     * Register a gesture
     *
     * @param aGestureId Id of that gesture
     * @param aStringRCID Resource containing event-string.
     */
    public void setGesture(int aGestureId, int aStringRCID)
    {
        // aGestureId must be below the count given to the constructor. Unset slots stay null and
        // match skips them.
        mGestures[aGestureId] = RM.getBytes(aStringRCID);
    }

    /**
     * Start tracking.
     */
    public void start(final int aStartX, final int aStartY)
    {
        reset();
        // The start position's offset within its cell is kept so that later track calls are
        // shifted by the same amount.
        mGridOffsetX = aStartX % GRID_SIZE;
        mGridOffsetY = aStartY % GRID_SIZE;
        mLastPX = aStartX / GRID_SIZE;
        mLastPY = aStartY / GRID_SIZE;
    }

    /**
     * Compute the sector for the draging event and store it.
     *
     * @param aPosX Event x coordinate. Will be mapped to grid cells
     * @param aPosY Event y coordinate.
     */
    public void track(final int aPosX, final int aPosY)
    {
        // Input past 64 stored sectors is dropped silently rather than overwriting earlier
        // sectors.
        if (mPtr >= MAX_SEQUENCE_LENGTH)
        {
            return;
        }

        // Use grid-based sampling strategy.
        final int cx = aPosX + mGridOffsetX;
        final int cy = aPosY + mGridOffsetY;

        // Map to grid cells of GRID_SIZE pixels
        final int px = cx / GRID_SIZE;
        final int py = cy / GRID_SIZE;

        // How much x, y lag from last sample
        final int dx = px - mLastPX;
        final int dy = py - mLastPY;

        mAvgDX += dx;
        mAvgDY += dy;
        mSample++;

        if (mSample > NUM_SAMPLES)
        {
            // The sums are shifted left by 10 to keep precision before dividing. getSector only
            // uses the direction of the result.
            final int avgX = (mAvgDX << 10) / NUM_SAMPLES;
            final int avgY = (mAvgDY << 10) / NUM_SAMPLES;
            final int s = getSector(avgX, avgY);

            // Ignore sectors that are just a continuation of the last one.
            if (s != mLastSector)
            {
                // Consecutive duplicate sectors are never stored, so a sequence is a list of
                // direction changes.
                mCurrentGesture[mPtr++] = (byte)s;
                mLastSector = s;
            }

            // Move the base of the current position to
            // the next square.
            mLastPX = px;
            mLastPY = py;
            mSample = 0;
            mAvgDX = 0;
            mAvgDY = 0;
        }
    }
} // class Gesture
// end-of-file
