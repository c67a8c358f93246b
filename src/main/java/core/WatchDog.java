/*
 * Runs a background thread that every 100 ms compares two timestamps and calls GCanvas
 * externalPause whenever time passed without a pat(). pat() sets both stamps equal, so the next
 * check sees zero elapsed time.
 */
package core;

public class WatchDog
implements Runnable{
    public volatile long mLast;
    public volatile long mCurrent;
    public volatile boolean mWatch;
    public static volatile long mLastTrigger;

    public static void globalStaticReset() {
        mLastTrigger = 0;
    }

    public WatchDog() {
        new Thread(this).start();
    }
    public void pat() {
        mCurrent = mLast = System.currentTimeMillis();
    }
    public void run() {
        mWatch = true;
        mCurrent = mLast = System.currentTimeMillis();
        while (mWatch) {
            mCurrent = System.currentTimeMillis();
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException interruptedException) {
            }
            // This is positive unless pat() ran during the sleep, because mLast otherwise trails
            // mCurrent by the previous loop's interval.
            long elapsed = mCurrent - mLast;
            if (elapsed > 0L) {
                WatchDog.mLastTrigger = elapsed;
                GCanvas.getGCanvasInstance().externalPause();
            }
            mLast = mCurrent;
        }
    }
}
