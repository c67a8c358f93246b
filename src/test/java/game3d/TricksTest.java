/*
 * Drives the real game through the Host from launch: menus with key presses, the cheat entry with
 * taps, and tricks with touch gestures drawn while the bike is in the air. Results are read by
 * reflection from private fields of game3d.Game3d and menu.Menu, and from RM's resource tables.
 * Most tests begin with mainMenu or cheatOptions, which set host and game; the reflection helpers
 * need game set first. @After stop ends each game, so one test's game cannot touch the next one's
 * statics.
 */
package game3d;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import calvilio.VerletSystem3d;

import core.RM;

import game.Cheats;
import game.GameConditions;
import game.Menus;
import game.States;
import game.Statistics;
import game.Tricks;
import game.WidgetTypes;

import gui.Widget;

import host.GameRunner;
import host.Host;

import java.lang.reflect.Field;

import localization.Strings;
import localization.Text;

import menu.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import resources.Res;

/**
 * Tricks, the trick book, awards, tutorials and cheats, driven from the program's start with keys,
 * taps and touch gestures as a user drives them.
 */
@RunWith(GameRunner.class)
public class TricksTest
{
	private Host host;
	/**
	 * The Menu that the running MainThread reports; the reflection helpers read private fields
	 * from it.
	 */
	private Menu game;

	@After
	public void stop()
	{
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
		assertTrue(host.choose(downs, States.STATE_MENU, menu));
	}

	private Bike bike()
	{
		try
		{
			// mActiveBike is read on each call, so this returns the bike of the mission running
			// now; a reflection failure fails the test as an IllegalStateException.
			return (Bike) field("game3d.Game3d", "mActiveBike");
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A touch event; the activity reports a move only more than 10 ms after the one before. */
	private void touch(int action, int x, int y)
	{
		// Down time and event time are both the current uptime; the pause after each event spaces
		// events in real time without running the main looper.
		long t = SystemClock.uptimeMillis();
		host.activity().onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		pause(2);
	}

	private static void pause(long ms)
	{
		try
		{
			// A plain sleep rather than host.run, so the looper does not advance; an interrupt
			// fails the test.
			Thread.sleep(ms);
		} catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A finger pressed at the first point, following the lines through the others and lifted at
	 * the last, as the gesture directive of pack.txt has it: Android reports a move once the finger
	 * is more than 10 px away from the last one reported.
	 */
	private void drawGesture(int... xy)
	{
		// polled without running the main looper, whose sound events can hold it past the short air
		long end = System.currentTimeMillis() + 30000;
		// The gesture starts only once the bike reports big air; after 30 s of wall time without
		// it the test fails.
		while (!bike().hasBigAir())
		{
			assertTrue(System.currentTimeMillis() < end);
			pause(2);
		}
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// xy holds x,y pairs, and lx, ly hold the last point reported; an odd count throws
		// ArrayIndexOutOfBoundsException at xy[i + 1].
		int lx = xy[0], ly = xy[1];
		for (int i = 2; i < xy.length; i += 2)
		{
			// n is the segment's longer axis distance, so k from 1 to n visits one point per
			// pixel; from (90, 230) to (230, 230) n is 140, and a repeated point gives n = 0,
			// which skips the segment without dividing.
			int ax = xy[i - 2], ay = xy[i - 1], n = Math.max(Math.abs(xy[i] - ax), Math.abs(xy[i + 1] - ay));
			for (int k = 1; k <= n; k++)
			{
				// With that segment, moves go out at x = 101, 112, ..., 222, each 11 px past the
				// last; 230 is only 8 px from 222, so the lift below comes at (222, 230), not at
				// the end point.
				int x = ax + (xy[i] - ax) * k / n, y = ay + (xy[i + 1] - ay) * k / n;
				if (Math.abs(x - lx) > 10 || Math.abs(y - ly) > 10)
					touch(MotionEvent.ACTION_MOVE, lx = x, ly = y);
			}
		}
		touch(MotionEvent.ACTION_UP, lx, ly);
		// Gives the game 100 ms with the main looper running to take up the finished gesture.
		host.run(100);
	}

	private int stat(int stat)
	{
		return RM.getValue(Res.DATA_STATISTICS, stat, 4);
	}

	/** Launches the game and enters the hidden cheats. */
	private void enterCheats()
	{
		mainMenu();
		assertTrue(host.enterCheats());
	}

	/** Enters the cheats, then opens the options, which list them. */
	private void cheatOptions()
	{
		enterCheats();
		// Back leaves the About page, and the main menu's transition must end before Options, its
		// top item, is chosen.
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		choose(0, Menus.MNU_OPTIONS);
	}

	private boolean uiHidden() throws ReflectiveOperationException
	{
		return (Boolean) field("game3d.Game3d", "mHideUI");
	}

	private Object field(String owner, String name) throws ReflectiveOperationException
	{
		// The owner class is resolved through the loader of the game's class, so the Field belongs
		// to the same Class as the game object; false leaves its static initializers unrun.
		Field f = Class.forName(owner, false, game.getClass().getClassLoader()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game);
	}

	/** The trick book pages the menu lists. */
	private int tricksListed()
	{
		try
		{
			// Counts the children of the list container that findByWidgetType finds under the
			// menu's GUI root.
			return ((Widget) field("menu.Menu", "mGuiRoot")).findByWidgetType(WidgetTypes.MENU_LIST_CONTAINER_TYPE).getNumChildren();
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The animation the trick book's rider plays. */
	private int previewAnimation()
	{
		try
		{
			// Only the first rider system's animation is checked.
			return ((VerletSystem3d[]) field("game3d.Game3d", "mSystemsRider"))[0].getAnimation();
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void twentyOneQuickTapsOnTheAboutCaptionTurnOnTheFrameRateCheat()
	{
		enterCheats();
		assertTrue(game.isCheatActive(Cheats.CHEAT_SHOW_FPS));
		// Gives the game 200 ms to fill IDS_FPS, which must then read like 12(34).
		host.run(200);
		assertTrue(Text.t(Strings.IDS_FPS).matches("\\d+\\(\\d+\\)"));
	}

	@Test
	public void quickTapsWhoseFingerLiftsWithinAFrameAllCount()
	{
		mainMenu();
		choose(4, Menus.MNU_ABOUT);
		for (int i = 0; i < 21; i++)
			host.press(160, 15, 0);
		assertTrue(game.isCheatActive(Cheats.CHEAT_SHOW_FPS));
	}

	@Test
	public void cheatsAreToggledFromTheOptions() throws Exception
	{
		cheatOptions();
		// This options item must leave exactly 100 kudos in the statistics and keep the options
		// open.
		choose(11, Menus.MNU_OPTIONS);
		assertEquals(100, RM.getValue(Res.DATA_STATISTICS, Statistics.STAT_NUMBER_KUDOS, 4));
		choose(6, Menus.MNU_OPTIONS);
		assertTrue(game.isCheatActive(Cheats.CHEAT_NO_UI));
		// With CHEAT_NO_UI on, a tap near the bottom hides the UI and one near the top shows it
		// again.
		host.tap(160, 466);
		assertTrue(uiHidden());
		host.tap(160, 3);
		assertFalse(uiHidden());
	}

	@Test
	public void theTrickBookListsTheUnlockedTricks() throws Exception
	{
		mainMenu();
		choose(0, Menus.MNU_OPTIONS);
		choose(7, Menus.MNU_TRICK_BOOK);
		// A new game lists one trick page, and the preview plays TRICK_NOFOOTER's animation.
		assertEquals(1, tricksListed());
		assertEquals(RM.getValue(Res.DATA_TRICKS, Tricks.TRICK_NOFOOTER, Tricks.TRICKS_ANIMATION), previewAnimation());
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_OPTIONS, 5000));
	}

	@Test
	public void withAllUnlockedTheTrickBookPreviewsTheSelectedTrick() throws Exception
	{
		cheatOptions();
		choose(9, Menus.MNU_OPTIONS);
		assertTrue(game.isCheatActive(Cheats.CHEAT_ALL_MISSIONS));
		// Two steps up from item 9 lead to item 7, the trick book entry that
		// theTrickBookListsTheUnlockedTricks chooses with 7 downs.
		host.key(KEYCODE_DPAD_UP);
		host.key(KEYCODE_DPAD_UP);
		choose(0, Menus.MNU_TRICK_BOOK);
		assertEquals(Tricks.TRICKS_COUNT, tricksListed());
		host.key(KEYCODE_DPAD_DOWN);
		// the rider finishes the trick it shows, then shows the selected one
		int saranWrap = RM.getValue(Res.DATA_TRICKS, Tricks.TRICK_SARANWRAP, Tricks.TRICKS_ANIMATION);
		assertTrue(host.runUntil(() -> previewAnimation() == saranWrap, 10000));
	}

	@Test
	public void aGestureInTheAirStartsAnUnlockedTrickThatScores()
	{
		// London's show-off; only the first trick is unlocked in a new game
		mainMenu();
		assertTrue(host.startMission(1, Menus.MNU_MISSION_SELECTION_LONDON, 1));
		drawGesture(90, 230, 230, 230); // DATA_GESTURE_01
		assertTrue(host.runUntil(() -> bike().getActiveTrick() == Tricks.TRICK_NOFOOTER, 2000));
		// Waits until statistics count the trick; the ride must then hold some score, and the fan
		// total must be 5.
		assertTrue(host.runUntil(() -> stat(Statistics.STAT_NUMBER_TRICKS) == 1, 10000));
		assertTrue(bike().getScore() + bike().getPendingScore() > 0);
		assertEquals(5, stat(Statistics.STAT_NUMBER_FANS));
	}

	@Test
	public void theTrickTutorialShowsTheGestureUntilTheTrickIsDone() throws Exception
	{
		mainMenu();
		assertTrue(host.startMission(0, Menus.MNU_MISSION_SELECTION_TUTORIAL, 1));
		// A positive mShowGestureFade with IMG_GESTURE_01 set marks the hint on screen; drawing
		// the gesture must turn the fade negative within 2 s.
		assertTrue(host.runUntil(() -> Host.field(game, "game3d.Game3d", "mShowGestureFade") > 0, 10000));
		assertEquals(Res.IMG_GESTURE_01, Host.field(game, "game3d.Game3d", "mShowGestureID"));
		drawGesture(90, 230, 230, 230);
		assertTrue(host.runUntil(() -> Host.field(game, "game3d.Game3d", "mShowGestureFade") < 0, 2000));
		assertTrue(host.runUntil(() -> stat(Statistics.STAT_NUMBER_TRICKS) == 1, 10000));
		// Unlike the London ride, the tutorial trick adds no fans.
		assertEquals(0, stat(Statistics.STAT_NUMBER_FANS));
	}

	@Test
	public void anAchievementReachedInARideShowsItsBanner()
	{
		cheatOptions();
		// three times 100 fans: ACHIEVEMENT_05 asks for 250
		choose(13, Menus.MNU_OPTIONS);
		// Choosing the item added 100 fans once; two center presses add 200 more, giving the 300
		// checked below.
		host.key(KEYCODE_DPAD_CENTER);
		host.key(KEYCODE_DPAD_CENTER);
		assertEquals(300, stat(Statistics.STAT_NUMBER_FANS));
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		assertTrue(host.startMission(1, Menus.MNU_MISSION_SELECTION_LONDON, 0));
		// The first London mission must raise the banner condition within 5 s, and the banner text
		// must name achievement 05.
		assertTrue(host.runUntil(() -> game.evaluateCondition(GameConditions.CONDITION_SHOW_ACHIEVEMENT), 5000));
		assertEquals(Text.t(Strings.IDS_ACHIEVEMENT_NAME_05), Text.t(Strings.IDS_INGAME_ACHIEVEMENT));
	}

	@Test
	public void cheatsShowTheRecordedGestureAndHideTheHud()
	{
		cheatOptions();
		// Two more cheats are toggled before the ride; then the in-game score condition must be
		// off, and after a gesture the message text must read "0".
		choose(15, Menus.MNU_OPTIONS);
		choose(1, Menus.MNU_OPTIONS);
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		assertTrue(host.startMission(1, Menus.MNU_MISSION_SELECTION_LONDON, 0));
		assertFalse(game.evaluateCondition(GameConditions.CONDITION_SHOW_INGAME_SCORE));
		drawGesture(90, 230, 230, 230);
		assertEquals("0", Text.t(Strings.IDS_MESSAGE));
	}
}
