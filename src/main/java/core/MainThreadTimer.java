/*
 * A TimerTask that runs one frame through the current MainThread instance's runOnce each time it
 * fires.
 */
package core;

import java.util.TimerTask;

public class MainThreadTimer extends TimerTask
{
  public void run()
  {
    MainThread.getInstance().runOnce();
  }
}
