/*
 * Runs a game loop on its own thread. start stores the Tinlet, doStart calls the subclass init and
 * launches run, and run repeats runOnce until stop clears mIsRunning, then calls onExitGame. Each
 * runOnce advances two tick timers and two millisecond deadline timers, calls internalTick and
 * flashBacklight, pads the frame to 48 ms and refreshes the frame-time and FPS averages. suspend
 * or externalPause makes run notify the Tinlet and wait on this object until resume calls
 * notifyAll, and getUpTimeMillis leaves out the time spent paused.
 */
package core;

import com.sellaza.FmxIVPro.xyzApplication;

import core.timer.TimerActions;

import java.io.InputStream;
import java.util.Timer;

public abstract class MainThread implements Runnable
{
  static final int MBOOSTER_MAX_INSTANCES = 0;
  /**
   * Set by every constructor call and cleared by onExitGame and globalStaticReset, so getInstance
   * returns null before construction and after exit.
   */
  private static MainThread mInstance = null;
  private int mAvgFrameTime = 0;
  private int mAvgNetFrameTime = 0;
  private int mFps = 0;
  private int mFpsTheoretical = 0;
  private int mFrameTime = 0;
  private int mFrameTimeAccu = 0;
  private int mFrameTimeNetAccu = 0;
  private volatile boolean mHasExited = false;
  private volatile boolean mIsRunning = false;
  private long mLastTickTime = 0;
  private Thread mMainThread = null;
  private Timer mMainThreadTimer = null;
  private int mNetTime = 0;
  private volatile boolean mSuspended = false;
  private volatile boolean mSuspendedNotifyCalled = false;
  /**
   * Total milliseconds spent paused in run; getUpTimeMillis subtracts it, so a wall clock of 10000
   * with 3000 paused gives 7000.
   */
  private long mSuspendedTime = 0;
  private int mTicks = 0;
  private Tinlet mTinlet = null;
  private WatchDog mWatchDog = null;
  /**
   * Remaining ticks per tick timer: -1 means idle and 0 means DONE fires on the next tick.
   */
  private int[] mTickTimers = new int[ 2 ];
  /**
   * Uptime deadline per timer in ms: 0 means not running, and -1 means elapsed and not yet reset.
   */
  private long[] mTimers = new long[ 2 ];
  
  public static Object createClass( java.lang.String classname )
  {
    Object instance = null;

    try
    {
      // Any failure, such as a missing class or no public no-argument constructor, is swallowed
      // and null is returned.
      Class theClass = Class.forName( classname );
      instance = theClass.newInstance();
    }
    catch( Exception e )
    {
    }
    return instance;
  }
  
  public static final MainThread getInstance()
  {
    return mInstance;
  }
  
  public static void globalStaticReset()
  {
    mInstance = null;
  }

  public static void sleep( long msecs )
  {
    if( msecs <= 0 )
    {
      Thread.yield();
    }
    else
    {
      try
      {
        Thread.sleep( msecs );
      }
      catch( java.lang.InterruptedException e )
      {
      }
    }
  }
  
  // Tick timer phases passed to onTickTimer: 0 = start, 1 = tick, 2 = elapsed, 3 = reset
  private void timerTick()
  {
    int[] timers = mTickTimers;
    int i;
    
    // Trace after tickTimerStart(i, 2): the next three ticks report TICK with 1, TICK with 0, then
    // DONE; the value then sits at -1 and is skipped.
    for( i = 2; --i >= 0; )
    {
      int m = timers[ i ];
      
      if( m > 0 )
      {
        timers[ i ]--;
        onTickTimer( i, TimerActions.TIMER_ACTION_TICK, m - 1 );
      }
      else if( m == 0 )
      {
        timers[ i ]--;
        onTickTimer( i, TimerActions.TIMER_ACTION_DONE, 0 );
      }
    }

    long ms = getUpTimeMillis();
    long[] timerMillis = mTimers; 

    for( i = 2; --i >= 0; )
    {
      long m = timerMillis[ i ];
      
      // Only positive deadlines are checked, so a reset timer (0) and a fired one (-1) stay quiet;
      // writing -1 makes each deadline fire once.
      if( m > 0 && ms >= m )
      {
        timerMillis[ i ] = -1;
        onTimerElapsed( i );
      }
    }
  }
  
  public MainThread()
  {
    mInstance = this;
  }

  public long currentTimeMillis()
  {
    return System.currentTimeMillis();
  }
  
  public void doStart()
  {
    init();
    mMainThread = new Thread( this );
    mMainThread.start();
  }
  
  public synchronized void externalPause()
  {
    mSuspended = true;
    mSuspendedNotifyCalled = false;
  }
 
  protected void externalPauseNotify()
  {
  }
  
  public void externalPauseResume()
  {
    resume();
  }

  protected abstract void flashBacklight();
  
  public final int getAverageFrameTime()
  {
    return mAvgFrameTime;
  }
  
  public final int getAverageNetFrameTime()
  {
    return mAvgNetFrameTime;
  }
  
  public final int getFPS()
  {
    return mFps;
  }
  
  public final int getFrameTime()
  {
    return mFrameTime;
  }
  
  public final long getFreeMemory()
  {
    return Runtime.getRuntime().freeMemory();
  }
  
  public InputStream getResourceStream( java.lang.String fname )
  {
    return xyzApplication.getResourceAsStreamWrapper( fname );
  } 
  
  public final int getTheoreticalFPS()
  {
    return mFpsTheoretical;
  }
  
  public int getTicks()
  { 
    return mTicks;
  }
  
  public Tinlet getTinlet()
  {
    return mTinlet;
  }
  
  public final long getUpTimeMillis()
  {
    return ( currentTimeMillis() - mSuspendedTime );
  }
  
  public final boolean hasExited()
  {
    return mHasExited;
  }
  
  protected abstract void init();
  protected abstract void internalTick();

  public final boolean isRunning()
  {
    return mIsRunning;
  }
  
  public final boolean isSuspended()
  {
    return mSuspended;
  }
  
  public final boolean isTimerElapsed( int index )
  {
    // True only between a deadline firing and the next timerReset or timerStart; a timer never
    // started holds 0 and returns false.
    return mTimers[ index ] < 0;
  }

  protected void onExitGame()
  {
    mHasExited = true;
    mMainThread = null;
    mMainThreadTimer = null;
    mInstance = null;
    
    if( mTinlet != null )
    {
      mTinlet.notifyDestroyed();
      mTinlet = null;
    }
  }
  
  protected void onGameloopEnd()
  {
  }

  protected void onGameloopEntered()
  {
  }

  protected void onGameloopStart()
  {
  }

  protected void onTickTimer( int index, int phase, int ms )
  {
  }
  
  protected void onTimerElapsed( int index )
  {
  }
  
  public final void resume()
  {
    synchronized( this )
    {
      if( mSuspended )
      {
        mSuspended = false;
        notifyAll();
      }
    }
  }
  
  public final void run()
  {
    mIsRunning = true;

    onGameloopEntered();

    while( mIsRunning )
    {
      if( mSuspended )
      { 
        if( !mSuspendedNotifyCalled )
        {
          mSuspendedNotifyCalled = true;
          externalPauseNotify();
        }
        
        long ms = currentTimeMillis();
        mTinlet.notifyPaused();

        synchronized( this )
        {
          try
          {
            // The loop rechecks the flag after each wake. An interrupt leaves the wait early, and
            // if the thread is still suspended the outer loop enters this branch again and
            // notifies the Tinlet again.
            while( mSuspended )
            {
              wait();
            }
          }
          catch( InterruptedException e )
          {
          }
          
          mTinlet.resumeRequest();
        }

        mSuspendedTime += currentTimeMillis() - ms;            
      }
      else
      {
        runOnce();
      }

      // Catches a suspend raised during runOnce, so externalPauseNotify is called without waiting
      // for the next pass.
      if( mSuspended && !mSuspendedNotifyCalled )
      {
        mSuspendedNotifyCalled = true;
        externalPauseNotify();
      }
    }
    
    onExitGame();
  }
  
  protected final void runOnce()
  {
    long ms = currentTimeMillis();

    onGameloopStart();

    try
    {
      // An exception from any of these three calls skips the ones after it but is swallowed, so
      // onGameloopEnd and the timing below still run.
      timerTick();
      internalTick();
      flashBacklight();
    }
    catch( Exception e )
    {
    }
    
    onGameloopEnd();

    long nowTime = currentTimeMillis();
    
    mTicks++;
    // Net time is work only, before padding; for 30 ms of work the sleep below lasts 18 ms.
    mNetTime = ( int )Math.abs( nowTime - ms );
    mFrameTimeNetAccu += mNetTime;
    
    // Pad the frame to 48 ms
    sleep(Math.max( 0, 48 - mNetTime ));
    
    nowTime = currentTimeMillis();
    mFrameTime = ( int )( nowTime - mLastTickTime );
    mLastTickTime = nowTime;
    
    mFrameTimeAccu += mFrameTime;

    // Every 8 ticks the sums become averages: 400 ms over 8 frames gives 50, and mFps = 1024 / 50
    // = 20. Clamping to 1 prevents division by zero. The sums are divided rather than cleared, so
    // each average is carried into the next window's sum.
    if( ( mTicks & 7 ) == 0 )
    {
      mFrameTimeAccu /= 8;
      mFrameTimeNetAccu /= 8;
    
      if( mFrameTimeAccu <= 0 )
      {
        mFrameTimeAccu = 1;
      }
      
      if( mFrameTimeNetAccu <= 0 )
      {
        mFrameTimeNetAccu = 1;
      }
      
      mFps = 1024 / mFrameTimeAccu;
      mFpsTheoretical = 1024 / mFrameTimeNetAccu;
      mAvgFrameTime = mFrameTimeAccu;
      mAvgNetFrameTime = mFrameTimeNetAccu;
    }
  }

  public void start( Tinlet tinlet )
  {
    mTinlet = tinlet;
    doStart();
  }
  
  public void stop()
  {
    // The loop exits after its current pass; the short sleep gives it a chance to finish but does
    // not wait for it.
    mIsRunning = false;
    sleep( 10 );
  }
  
  public final void suspend()
  {
    synchronized( this )
    {
      mSuspended = true;
      mSuspendedNotifyCalled = false;
    }
  }
  
  public final int tickTimerGetTicks( int index )
  {
    return mTickTimers[ index ];
  }
  
  public final void tickTimerReset( int index )
  {
    mTickTimers[ index ] = -1;
    onTickTimer( index, TimerActions.TIMER_ACTION_RESET, 0 );
  }
  
  public final void tickTimerStart( int index, int ticks )
  {
    mTickTimers[ index ] = ticks;
    onTickTimer( index, TimerActions.TIMER_ACTION_START, ticks );
  }
  
  public final void timerReset( int index )
  {
    mTimers[ index ] = 0;
  }
  
  public final void timerStart( int index, int ms )
  {
    // The deadline is measured on the pause-free uptime clock, so time spent suspended does not
    // count toward it.
    mTimers[ index ] = getUpTimeMillis() + ms;
  }
}
