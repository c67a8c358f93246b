/*
 * Plays London missions through Host and inspects the running Game3d by reflection: bike positions
 * come from mActiveBike, mission state from private fields and medals from mMissionsInfo. The
 * helpers build on one another: ride and startMission enter a race, finish waits for its stats,
 * and results clicks through the awards to the finished menu. After that, tests pause, restart the
 * activity or reset progress to check what was kept. Position checks compare the camera target's x
 * and the wheel height difference before and after a timed hold or run.
 */
package game3d;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_SOFT_LEFT;
import static android.view.KeyEvent.KEYCODE_SOFT_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.Point3D;
import core.RM;
import core.Rect;

import game.Cheats;
import game.GameConditions;
import game.Menus;
import game.Stages;
import game.States;
import game.Statistics;

import game3d.levels.Missions;

import host.GameRunner;
import host.Host;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import menu.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import resources.Res;

/**
 * Playing a mission, from the main menu through a race to its result, driven with keys and taps as
 * a user drives them.
 */
@RunWith(GameRunner.class)
public class RaceTest
{
	private Host host;

	@After
	public void stop()
	{
		Host.stop();
	}

	private Object field(String name)
	{
		try
		{
			// Looks the class up through the game's own class loader, without initialising it, so
			// the field belongs to the same class the instance was loaded from.
			Field f = Class.forName("game3d.Game3d", false, host.game().getClass().getClassLoader()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(host.game());
		} catch (ReflectiveOperationException e)
		{
			// Turns a missing or hidden field into an unchecked error, so the helpers need no
			// throws clause.
			throw new IllegalStateException(e);
		}
	}

	private Bike bike()
	{
		return (Bike) field("mActiveBike");
	}

	private int x()
	{
		Point3D p = new Point3D();
		bike().getCameraTarget(p);
		// The camera target's x grows as the bike rides on; tests compare it across timed runs.
		return p.x;
	}

	/** How far the front wheel is above the rear one. */
	private int pitch()
	{
		Point3D rear = new Point3D(), front = new Point3D();
		bike().getBikePartPosition(5, rear);
		bike().getBikePartPosition(4, front);
		return front.y - rear.y;
	}

	private int medal(int mission)
	{
		// Seven ints per mission with the medal second, so mission 3 reads index 22.
		return ((int[]) field("mMissionsInfo"))[mission * 7 + 1];
	}

	/** Holds the in-game touch button of that row of DATA_TOUCHSCREEN_UI at its centre, as Game3d lays it out. */
	private void pressButton(int button, long ms)
	{
		Rect view;
		try
		{
			Field f = Menu.class.getDeclaredField("mViewPort");
			f.setAccessible(true);
			// The game's viewport supplies the right and bottom edges that buttons are mirrored
			// against.
			view = (Rect) f.get(host.game());
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		// The cell size is the button image's width plus an 8-pixel gap. Column 4 of the row holds
		// alignment flags, and columns 6 and 7 hold the cell's column and row.
		int grid = RM.getWidth(Res.IMG_BUTTON_LEFT) + 8, align = RM.getValue(Res.DATA_TOUCHSCREEN_UI, button, 4);
		int x = RM.getValue(Res.DATA_TOUCHSCREEN_UI, button, 6) * grid + 8, y = RM.getValue(Res.DATA_TOUCHSCREEN_UI, button, 7) * grid + 8;
		// With flag 8 the column counts from the right edge, and with flag 32 the row counts from
		// the bottom. Example: an image 40 wide gives a grid of 48, and column 1 gives x = 56;
		// with flag 8 on a 320-wide view, x becomes 320 - 56 - 48 + 8 = 224.
		x = (align & 8) != 0 ? view.right - x - grid + 8 : x;
		y = (align & 32) != 0 ? view.bottom - y - grid + 8 : y;
		// Presses the middle of the button, grid / 2 - 4 in from its corner: 224 + 24 - 4 = 244 in
		// the example.
		host.press(x + grid / 2 - 4, y + grid / 2 - 4, ms);
	}

	/** Rides on without input until the result comes. */
	private void finish()
	{
		// Sixty seconds lets a whole ride run to its end with no input.
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_EVENT_STATS, 60000));
	}

	/** Goes on from the result, past the awards it brings, to the menu of what comes next. */
	private void results()
	{
		// Each left softkey passes one screen, such as an award. There are at most eight tries,
		// one second apart, and the loop stops as soon as the finished menu shows.
		for (int i = 0; i < 8 && host.menu() != Menus.MNU_EVENT_FINISHED; i++)
		{
			host.key(KEYCODE_SOFT_LEFT);
			host.run(1000);
		}
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_EVENT_FINISHED, 5000));
	}

	/** Starts the mission of that item of the location's menu, through its intro if it has one. */
	private void ride(int item)
	{
		// selectMission returns the menu it reaches; a mission with an intro shows the tutorial
		// screen, which the left softkey dismisses.
		if (host.selectMission(item) == Menus.MNU_TUTORIAL)
			host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_START_MISSION, 5000));
		host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.reach(States.STATE_GAME, Menus.MNU_GAME, 5000));
	}

	@Test
	public void locationsAndTheirMissionsShowWhatIsOpen()
	{
		host = Host.mainMenu();
		// Item 6 of the main menu leads to the locations, and item 1 of those to London.
		assertTrue(host.choose(6, States.STATE_MENU, Menus.MNU_LOCATION_SELECTION));
		assertTrue(host.choose(1, States.STATE_MENU, Menus.MNU_MISSION_SELECTION_LONDON));
		// entering a location starts its demo behind the menu
		assertTrue(host.runUntil(() -> (int) field("mActiveIntro") >= 0 && x() > 0, 5000));
		assertEquals(States.STATE_MENU, host.state());
		// London's first four missions are open, the fifth opens with a medal on the second, and
		// Mexico with London's qualification
		Menu game = host.game();
		for (int mission = Missions.MISSION_TRACK_LONDON_02; mission <= Missions.MISSION_TRACK_LONDON_05; mission++)
			assertTrue(game.evaluateCondition(mission << 10 | GameConditions.CONDITION_MISSION_AVAILABLE));
		assertFalse(game.evaluateCondition(Missions.MISSION_TRACK_LONDON_06 << 10 | GameConditions.CONDITION_MISSION_AVAILABLE));
		assertFalse(game.evaluateCondition(Stages.STAGE_MEXICO << 10 | GameConditions.CONDITION_STAGE_AVAILABLE));
	}

	@Test
	public void aMissionIsRiddenToItsResultWhichIsKept()
	{
		host = Host.mainMenu();
		// Column 4 of a statistics row holds its count; it is read before the ride, so only the
		// increase is checked.
		int played = RM.getValue(Res.DATA_STATISTICS, Statistics.STAT_NUMBER_MISSIONS_PLAYED, 4);
		// Item 1 of London's menu is LONDON_02, as the next line checks.
		assertTrue(host.startMission(1, Menus.MNU_MISSION_SELECTION_LONDON, 0));
		assertEquals(Missions.MISSION_TRACK_LONDON_02, (int) field("mMission"));
		int start = x();
		host.run(2000);
		// Without input the bike must cover more than 1000 units in two seconds.
		assertTrue("the bike rides on by itself", x() > start + 1000);
		finish();
		int medal = (int) field("mCurrentMedal");
		assertTrue(medal > 0);
		assertEquals(played + 1, RM.getValue(Res.DATA_STATISTICS, Statistics.STAT_NUMBER_MISSIONS_PLAYED, 4));
		// next event: the results lead on to the next mission's intro
		results();
		// One step down in the finished menu goes on to the next mission's intro.
		assertTrue(host.choose(1, States.STATE_MENU, Menus.MNU_TUTORIAL));
		assertEquals(Missions.MISSION_TRACK_LONDON_03, (int) field("mNextMission"));
		// the medal is saved and comes back when the game is started again
		host.pause();
		// After the activity is rebuilt, the medal and the count must match what they were before
		// the pause.
		host.controller.restart().resume();
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 60000));
		assertEquals(medal, medal(Missions.MISSION_TRACK_LONDON_02));
		assertEquals(played + 1, RM.getValue(Res.DATA_STATISTICS, Statistics.STAT_NUMBER_MISSIONS_PLAYED, 4));
	}

	@Test
	public void aResultShowsItsAwardsAndResetClearsWhatTheRideSaved()
	{
		host = Host.mainMenu();
		assertTrue(host.startMission(1, Menus.MNU_MISSION_SELECTION_LONDON, 0));
		finish();
		// the first mission played is an achievement, shown before what comes next
		host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_ACHIEVEMENT_AWARDED, 5000));
		results();
		assertTrue(medal(Missions.MISSION_TRACK_LONDON_02) > 0);
		// From the finished menu, item 6 returns to the main menu; then item 0 opens the options,
		// and item 6 there asks to confirm a reset.
		assertTrue(host.choose(6, States.STATE_MENU, Menus.MNU_MAIN));
		assertTrue(host.choose(0, States.STATE_MENU, Menus.MNU_OPTIONS));
		assertTrue(host.choose(6, States.STATE_MENU, Menus.MNU_CONFIRM_RESET));
		host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_OPTIONS, 5000));
		// The reset clears both the medal and the missions-played count.
		assertEquals(0, medal(Missions.MISSION_TRACK_LONDON_02));
		assertEquals(0, RM.getValue(Res.DATA_STATISTICS, Statistics.STAT_NUMBER_MISSIONS_PLAYED, 4));
	}

	@Test
	public void keysAndTouchButtonsSteerTheBike()
	{
		host = Host.mainMenu();
		assertTrue(host.startMission(1, Menus.MNU_MISSION_SELECTION_LONDON, 0));
		// A head start, so the bike is moving before any key is held.
		host.run(1500);
		// Left is held first, so its pitch is the baseline that holding right must lower by more
		// than 1000.
		host.hold(KEYCODE_DPAD_LEFT, 600);
		int back = pitch();
		host.hold(KEYCODE_DPAD_RIGHT, 1200);
		assertTrue("leaning back lifts the front wheel", back > pitch() + 1000);
		int before = x();
		host.run(500);
		int riding = x() - before;
		// After braking for 1.5 seconds, the next half second must cover less ground than the half
		// second before the brake.
		host.hold(KEYCODE_DPAD_DOWN, 1500);
		before = x();
		host.run(500);
		assertTrue("the brake slows the bike", x() - before < riding);
		// the touch buttons, once the bike has settled from the brake: lean back, then pause
		host.run(1000);
		int level = pitch();
		// Row 0 of the touch layout leans back, and row 4 pauses.
		pressButton(0, 600);
		assertTrue("the lean-back button lifts the front wheel", pitch() > level + 1000);
		pressButton(4, 100);
		assertTrue(host.reach(States.STATE_PAUSED, Menus.MNU_PAUSE_GAME, 5000));
	}

	@Test
	public void pauseResumesRestartsAndQuits()
	{
		host = Host.mainMenu();
		int restarts = RM.getValue(Res.DATA_STATISTICS, Statistics.STAT_NUMBER_RESTARTS, 4);
		assertTrue(host.startMission(1, Menus.MNU_MISSION_SELECTION_LONDON, 0));
		host.run(1000);
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_PAUSED, Menus.MNU_PAUSE_GAME, 5000));
		int paused = x();
		host.run(1000);
		// While the game is paused the bike does not move at all.
		assertEquals(paused, x());
		host.key(KEYCODE_SOFT_RIGHT);
		assertTrue(host.reach(States.STATE_GAME, Menus.MNU_GAME, 5000));
		host.key(KEYCODE_BACK);
		// Pause item 1 restarts the mission, which the restarts statistic counts, and leads to the
		// start screen.
		assertTrue(host.choose(1, States.STATE_PAUSED, Menus.MNU_START_MISSION));
		assertEquals(restarts + 1, RM.getValue(Res.DATA_STATISTICS, Statistics.STAT_NUMBER_RESTARTS, 4));
		host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.reach(States.STATE_GAME, Menus.MNU_GAME, 5000));
		// The restart put the bike back behind the point where it was paused.
		assertTrue(x() < paused);
		host.key(KEYCODE_BACK);
		// Pause item 2 quits to the main menu without finishing the activity.
		assertTrue(host.choose(2, States.STATE_MENU, Menus.MNU_MAIN));
		assertFalse(host.activity().isFinishing());
	}

	@Test
	public void everyMissionTypeIsPlayedToAResultAsQualifyingAndAsFullEvent() throws Exception
	{
		host = Host.mainMenu();
		// the hidden cheat entry (21 quick taps on the About caption) and the cheat that opens
		// every mission, from the options
		assertTrue(host.enterCheats());
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		assertTrue(host.choose(0, States.STATE_MENU, Menus.MNU_OPTIONS));
		// Options item 9 switches on the all-missions cheat, and the options menu stays open.
		assertTrue(host.choose(9, States.STATE_MENU, Menus.MNU_OPTIONS));
		assertTrue(host.game().isCheatActive(Cheats.CHEAT_ALL_MISSIONS));
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		assertTrue(host.choose(6, States.STATE_MENU, Menus.MNU_LOCATION_SELECTION));
		assertTrue(host.choose(1, States.STATE_MENU, Menus.MNU_MISSION_SELECTION_LONDON));
		// London's qualifying time attack, show-off, long and high jump, then its full events
		int[] items = { 0, 1, 2, 3, 5, 6, 7, 8 };
		int[] types = { 1, 2, 3, 4, 3, 4, 2, 1 };
		for (int i = 0; i < items.length; i++)
		{
			ride(items[i]);
			assertEquals(types[i], (int) field("mMissionType"));
			assertEquals(i < 4, (boolean) field("mIsQualifying"));
			finish();
			results();
			// Back from the finished menu returns to London's list for the next item.
			host.key(KEYCODE_BACK);
			assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MISSION_SELECTION_LONDON, 5000));
		}
		// Opening without create fails unless the rides stored rs_his.
		RecordStore.openRecordStore("rs_his", false).closeRecordStore();
	}
}
