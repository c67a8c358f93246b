/*
 * Offers a backlight flash call that takes a display and a duration in milliseconds.
 */
package core;

import javax.microedition.lcdui.Display;

public class Backlight
{
    public void flashBacklight(Display display, int millis)
    {
    }
}
