/*
 * Launches the game on the Robolectric host and checks it gets through loading and splashes to the
 * menu, once with the default locale and once with a Japanese device locale, where a language
 * splash comes first. Each test builds its own Host, and the @After stop destroys that game and
 * waits for its threads before the next test.
 */
package game3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import game.States;

import host.GameRunner;
import host.Host;

import localization.Strings;
import localization.Text;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The program's start: from launch through loading and the splashes to the main menu.
 */
@RunWith(GameRunner.class)
public class StartTest
{
	private Host host;

	@After
	public void stop()
	{
		Host.stop();
	}

	@Test
	public void launchReachesTheMainMenu()
	{
		host = new Host(false);
		assertTrue(host.runUntil(() -> host.state() == States.STATE_MENU && host.menu() == 5, 60000));
	}

	@Test
	@Config(qualifiers = "ja")
	public void anotherDeviceLanguageAsksForTheLanguageFirst()
	{
		host = new Host(false);
		assertTrue(host.reach(States.STATE_SPLASH_LANGUAGE, 3, 60000));
		// One step down and the left soft key choose a language; the test then expects option 7 to
		// be 1 and texts tagged [FR].
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertTrue(host.runUntil(() -> host.state() == States.STATE_MENU, 60000));
		assertEquals(1, host.game().getOption(7));
		assertEquals("IDS_OPTIONS [FR]", Text.t(Strings.IDS_OPTIONS));
	}
}
