/*
 * Flashes the backlight by passing the duration straight to the given MIDP Display.
 */
package core.proxies.midp20;

import core.Backlight;

import javax.microedition.lcdui.Display;

public class MIDP20Backlight extends Backlight {

	@Override
	public void flashBacklight(Display pDisplay, int pDuration) {
		pDisplay.flashBacklight(pDuration);
	}
}
