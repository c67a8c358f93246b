/*
 * Runs the game with logging on for a manual session, then acts on each word of the play property
 * through the Host, with 500 ms of running after each. For example, -Dplay="DPAD_DOWN 1000
 * tap:160,15" presses down, waits 1 s and taps, and each of the three is followed by 500 ms.
 */
package host;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The program's start on its host: launches the game, prints each state and menu it enters, and
 * plays the input given in the system property play, words separated by spaces:
 * a number waits that many milliseconds, a KeyEvent name without KEYCODE_ (DPAD_DOWN, BACK, ...)
 * presses that key, tap:X,Y taps there, and pause, resume and stop drive the activity's lifecycle.
 * The input starts after play.ms milliseconds (20000 unless given).
 */
@RunWith(GameRunner.class)
public class Play
{
	@Test
	public void play()
	{
		Host host = new Host(true);
		host.run(Long.getLong("play.ms", 20000));
		for (String word : System.getProperty("play", "").trim().split("\\s+"))
		{
			// An empty or blank property splits into a single empty word, which is skipped.
			if (word.isEmpty())
				continue;
			System.out.println("> " + word);
			if (word.matches("\\d+"))
				host.run(Long.parseLong(word));
			else if (word.startsWith("tap:"))
			{
				String[] xy = word.substring(4).split(",");
				host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			} else if (word.equals("pause"))
				host.pause();
			else if (word.equals("resume"))
				host.controller.restart().resume();
			else if (word.equals("stop"))
				Host.stop();
			else
				host.key(KeyEvent.keyCodeFromString("KEYCODE_" + word));
			host.run(500);
		}
	}
}
