/*
 * Drives the game through Host by pressing keys, tapping and pausing the activity. Each test then
 * checks the outcome through the game's options, its text tables, Robolectric's media player and
 * intent shadows, and the rms stores read straight from the activity's files. Each test builds its
 * own Host, most of them through mainMenu, and stop runs after each one. Waits are bounded: reach
 * and runUntil take a limit in milliseconds, and the tests assert their boolean results.
 */
package game3d;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_SOFT_LEFT;
import static android.view.KeyEvent.KEYCODE_SOFT_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import core.RM;

import game.Menus;
import game.States;

import host.GameRunner;
import host.Host;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.AndroidOpenGLCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import localization.Strings;
import localization.Text;

import menu.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The main menu's jobs, driven from the program's start with keys and taps as a user drives them.
 */
@RunWith(GameRunner.class)
public class MenuJobsTest
{
	private Host host;
	/**
	 * Set by mainMenu; tests that build their own Host read host.game() instead.
	 */
	private Menu game;

	@After
	public void stop()
	{
		// Runs after every test, including one that failed.
		Host.stop();
	}

	/** Launches the game and answers the input-method question of the first run with buttons. */
	private void mainMenu()
	{
		host = Host.mainMenu();
		game = host.game();
	}

	/** Moves the selection down that many items, selects it and waits for the menu it opens. */
	private void choose(int downs, int menu)
	{
		// Fails the test at once when the menu is not reached, so later steps never run on the
		// wrong screen.
		assertTrue(host.choose(downs, States.STATE_MENU, menu));
	}

	private int[] storedOptions() throws Exception
	{
		// Opened without create, so this throws RecordStoreNotFoundException if the options were
		// never saved. The nine ints are read big-endian, and index i is checked against
		// getOption(i): the tests compare stored[2] and stored[4] with options 2 and 4.
		RecordStore store = RecordStore.openRecordStore("rs_opt", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		int[] options = new int[9];
		for (int i = 0; i < options.length; i++)
			options[i] = in.readInt();
		return options;
	}

	@Test
	public void inputMethodIsAskedOnTheFirstRunAndChosen()
	{
		// Built directly rather than through mainMenu, so the first-run question is still on
		// screen; the first start gets a long limit.
		host = new Host(false);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_INPUT_METHOD, 60000));
		// One step down and then select picks the second answer, which sets options 3 and 4 to 1.
		host.key(KEYCODE_DPAD_DOWN);
		host.key(KEYCODE_DPAD_CENTER);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		assertEquals(1, host.game().getOption(3));
		assertEquals(1, host.game().getOption(4));
	}

	@Test
	public void aTapOpensTheItemUnderTheFinger()
	{
		mainMenu();
		// the first item's centre on Robolectric's 320x470 screen
		host.tap(160, 83);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_OPTIONS, 5000));
	}

	@Test
	public void aTapOnSelectTakesTheHighlightedItem()
	{
		host = new Host(false);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_INPUT_METHOD, 60000));
		// The highlight moves down first, so the tap must take that item, which shows as option 3
		// becoming 1.
		host.key(KEYCODE_DPAD_DOWN);
		// the Select softkey, in the bottom right corner of Robolectric's 320x470 screen
		host.tap(302, 455);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		assertEquals(1, host.game().getOption(3));
	}

	@Test
	public void languageIsChosenFromTheOptions()
	{
		mainMenu();
		choose(0, Menus.MNU_OPTIONS);
		// The language list is the fifth item of the options menu. One step down and the left
		// softkey choose the second language, which sets option 7 to 1 and switches the strings.
		choose(4, Menus.MNU_LANGUAGE_SELECTION);
		host.key(KEYCODE_DPAD_DOWN);
		host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_OPTIONS, 5000));
		assertEquals(1, game.getOption(7));
		assertEquals("IDS_OPTIONS [FR]", Text.t(Strings.IDS_OPTIONS));
	}

	@Test
	public void soundIsSwitchedOffAndOnWithTheTitleMusic()
	{
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of every player the game creates from here on, the title music's
		// included.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		mainMenu();
		choose(0, Menus.MNU_OPTIONS);
		// The first options item toggles option 5: after the first select no player is started,
		// and after the second select one is.
		host.key(KEYCODE_DPAD_CENTER);
		assertEquals(0, game.getOption(5));
		assertFalse(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
		host.key(KEYCODE_DPAD_CENTER);
		assertEquals(1, game.getOption(5));
		assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
	}

	@Test
	public void theSoundPlayersAreReleasedWhenAPauseEndsTheGame()
	{
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		mainMenu();
		host.pause();
		// Checked first, because allMatch on an empty list would pass with no player at all.
		assertFalse(players.isEmpty());
		// END is the state a player reaches once it is released.
		assertTrue(players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
	}

	@Test
	public void optionsToggleAndTheScreenTurns()
	{
		mainMenu();
		choose(0, Menus.MNU_OPTIONS);
		host.key(KEYCODE_DPAD_DOWN);
		// Each down and select toggles the next item: option 2 goes to 0, option 3 to 1, and
		// option 8 to 2, which sets the logical orientation.
		host.key(KEYCODE_DPAD_CENTER);
		assertEquals(0, game.getOption(2));
		host.key(KEYCODE_DPAD_DOWN);
		host.key(KEYCODE_DPAD_CENTER);
		assertEquals(1, game.getOption(3));
		host.key(KEYCODE_DPAD_DOWN);
		host.key(KEYCODE_DPAD_CENTER);
		assertEquals(2, game.getOption(8));
		assertEquals(2, game.getLogicalScreenOrientation());
		// the device turns too: the canvas takes the screen's new shape, and the game stays turned
		RuntimeEnvironment.setQualifiers("+land");
		host.controller.configurationChange();
		host.run(500);
		// The canvas follows the landscape screen at 470 by 320, while the game keeps its turned
		// logical size of 320 by 470.
		assertEquals(470, AndroidOpenGLCanvas.myWidth);
		assertEquals(320, AndroidOpenGLCanvas.myHeight);
		assertEquals(320, game.getScreenWidth());
		assertEquals(470, game.getScreenHeight());
	}

	@Test
	public void optionsAreSavedAndComeBackAfterPauseAndResume() throws Exception
	{
		mainMenu();
		choose(0, Menus.MNU_OPTIONS);
		host.key(KEYCODE_DPAD_DOWN);
		host.key(KEYCODE_DPAD_CENTER);
		// Back leaves the options, after which the stored record must hold option 2 off and option
		// 4 on.
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		// leaving the options saves them once their menu's transition is over
		host.run(500);
		int[] stored = storedOptions();
		assertEquals(0, stored[2]);
		assertEquals(1, stored[4]);

		host.pause();
		// restart and then resume rebuild the activity; the long wait covers a fresh start, after
		// which option 2 must still be 0.
		host.controller.restart().resume();
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 60000));
		assertEquals(0, host.game().getOption(2));
	}

	@Test
	public void statisticsShowTheirValues()
	{
		mainMenu();
		choose(1, Menus.MNU_STATS);
		// Reads the text the statistics screen shows for that entry and expects 0.
		assertEquals("0", Text.t(RM.getValue(1093, 1, 3)));
		host.key(KEYCODE_SOFT_RIGHT);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
	}

	@Test
	public void anAchievementShowsItsDetail()
	{
		mainMenu();
		choose(2, Menus.MNU_ACHIEVEMENTS);
		host.key(KEYCODE_DPAD_DOWN);
		host.key(KEYCODE_DPAD_CENTER);
		// Text 14 must include the string named by row 1 of table 1094.
		assertTrue(Text.t(14).contains(Text.t(RM.getValue(1094, 1, 0))));
	}

	@Test
	public void helpAndAboutWithTheVersion()
	{
		mainMenu();
		choose(3, Menus.MNU_HELP);
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		choose(4, Menus.MNU_ABOUT);
		assertEquals("IDS_ABOUT_VERSION 1.0.0 [EN]", Text.t(Strings.IDS_ABOUT_VERSION));
	}

	@Test
	public void progressIsReset() throws Exception
	{
		mainMenu();
		// A one-byte record makes sure rs_prg exists, so its removal by the reset can be seen.
		RecordStore.openRecordStore("rs_prg", true).addRecord(new byte[1], 0, 1);
		// A non-zero statistic that the reset must bring back to 0.
		RM.setValue(1093, 1, 4, 300);
		choose(0, Menus.MNU_OPTIONS);
		// The seventh options item asks for confirmation, and the left softkey confirms.
		choose(6, Menus.MNU_CONFIRM_RESET);
		host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_OPTIONS, 5000));
		assertEquals(0, RM.getValue(1093, 1, 4));
		assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.openRecordStore("rs_prg", false));
	}

	@Test
	public void moreGamesOpensTheLink()
	{
		mainMenu();
		// The sixth item of the main menu starts a VIEW intent, which the activity shadow records.
		for (int i = 0; i < 5; i++)
			host.key(KEYCODE_DPAD_DOWN);
		host.key(KEYCODE_DPAD_CENTER);
		Intent intent = shadowOf(host.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.studio.example", intent.getDataString());
	}

	@Test
	public void backAndSoftkeysLeaveEveryMenu()
	{
		mainMenu();
		int[] menus = { Menus.MNU_OPTIONS, Menus.MNU_STATS, Menus.MNU_ACHIEVEMENTS, Menus.MNU_HELP, Menus.MNU_ABOUT };
		for (int i = 0; i < menus.length; i++)
		{
			choose(i, menus[i]);
			// Even indexes leave with Back and odd ones with the right softkey: the options with
			// Back, the statistics with the softkey, and so on.
			host.key(i % 2 == 0 ? KEYCODE_BACK : KEYCODE_SOFT_RIGHT);
			assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		}
		// Back on the main menu asks whether to exit; the right softkey declines and the main menu
		// returns.
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_CONFIRM_EXIT, 5000));
		host.key(KEYCODE_SOFT_RIGHT);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
	}

	@Test
	public void exitSavesAndCloses() throws Exception
	{
		mainMenu();
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_CONFIRM_EXIT, 5000));
		// The left softkey confirms, and the activity must be finishing within five seconds.
		host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.runUntil(() -> host.activity().isFinishing(), 5000));
		// Exit wrote the options, and rs_prg must exist, or opening it without create throws.
		assertEquals(1, storedOptions()[4]);
		RecordStore.openRecordStore("rs_prg", false);
	}

	@Test
	public void tiltReachesTheGame()
	{
		List<SensorManager> sensors = new ArrayList<>();
		// The hook adds an accelerometer to the shadow of the activity's sensor manager, so
		// SensorManager.findSensors can find one.
		host = new Host(false, activity -> {
			SensorManager manager = (SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE);
			shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
			sensors.add(manager);
		});
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_INPUT_METHOD, 60000));
		SensorManager manager = sensors.get(0);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Values 5, 0, 8 give roll atan2(5, 8), about 0.56 rad, and pitch 0; the game's x input
		// must leave 0 within two seconds.
		shadowOf(manager).sendSensorEventToListeners(new SensorEvent(accelerometer, 3, 0, new float[] { 5, 0, 8 }));
		assertTrue(host.runUntil(() -> Host.field(host.game(), "game3d.Game3d", "mAccelerometerInputX") != 0, 2000));
	}
}
