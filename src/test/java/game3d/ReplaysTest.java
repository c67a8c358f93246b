/*
 * Rides London's first mission, then uses its finished menu to watch the last run, the best run
 * and the demo. It checks the replay count and the ghost, both stored in rs_his and raced beside
 * the player; a second test chooses bike and rider by swiping. mainMenu leaves the options menu
 * open with the sound off, which is why london and the cheat test start with Back. Private state
 * of Game3d and Bike is read by reflection through field.
 */
package game3d;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_SOFT_LEFT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import core.Point3D;
import core.RM;

import game.Menus;
import game.States;
import game.Statistics;

import host.GameRunner;
import host.Host;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import menu.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import resources.Res;

/**
 * Replays, the ghost, the attract demo and the choice of bike and rider, driven from the program's
 * start with keys, taps and swipes. The sound is switched off first in the options, as a user may.
 */
@RunWith(GameRunner.class)
public class ReplaysTest
{
	private Host host;
	private Menu game;

	@After
	public void stop()
	{
		Host.stop();
	}

	/** Launches the game, answers the input-method question with buttons and switches the sound off. */
	private void mainMenu()
	{
		host = Host.mainMenu();
		game = host.game();
		choose(0, States.STATE_MENU, Menus.MNU_OPTIONS);
		host.key(KEYCODE_DPAD_CENTER);
		// The first options item toggles option 5 to 0.
		assertEquals(0, game.getOption(5));
	}

	private void choose(int downs, int state, int menu)
	{
		for (int i = 0; i < downs; i++)
			host.key(KEYCODE_DPAD_DOWN);
		host.key(KEYCODE_DPAD_CENTER);
		// On failure, the message names the state and menu actually reached.
		assertTrue("state " + host.state() + " menu " + host.menu(), host.reach(state, menu, 8000));
	}

	private void softLeft(int state, int menu)
	{
		host.key(KEYCODE_SOFT_LEFT);
		assertTrue("state " + host.state() + " menu " + host.menu(), host.reach(state, menu, 8000));
	}

	/** Back from the options to the main menu, then Play and London. */
	private void london()
	{
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		// Item 6 of the main menu, then item 1, London.
		choose(6, States.STATE_MENU, Menus.MNU_LOCATION_SELECTION);
		choose(1, States.STATE_MENU, Menus.MNU_MISSION_SELECTION_LONDON);
	}

	private Object field(Object o, String owner, String name) throws ReflectiveOperationException
	{
		// Resolves owner through o's class loader, so the field is read from the class that o was
		// loaded by.
		Field f = Class.forName(owner, false, o.getClass().getClassLoader()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private Bike bike(String name) throws ReflectiveOperationException
	{
		return (Bike) field(game, "game3d.Game3d", name);
	}

	private int bikeX() throws ReflectiveOperationException
	{
		Point3D p = new Point3D();
		bike("mActiveBike").getCameraTarget(p);
		return p.x;
	}

	private int replaysWatched()
	{
		// Column 4 holds the count of replays watched.
		return RM.getValue(Res.DATA_STATISTICS, Statistics.STAT_NUMBER_REPLAYS_WATCHED, 4);
	}

	/** Waits for the end of a replay (its bike finishes), then for the result menu it returns to. */
	private void replayEnds()
	{
		// A replay ends when the state leaves STATE_REPLAY; sixty seconds covers a full ride.
		assertTrue(host.runUntil(() -> host.state() != States.STATE_REPLAY, 60000));
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_EVENT_FINISHED, 5000));
	}

	@Test
	public void aRunIsReplayedItsGhostRidesAgainAndTheDemoPlays() throws Exception
	{
		mainMenu();
		// the location's mission menu starts the demo behind it: a recorded ride without input
		london();
		// Entering London starts a demo, and its bike moves without input.
		assertTrue((Boolean) field(game, "game3d.Game3d", "mIsDemo"));
		int x = bikeX();
		host.run(1500);
		assertTrue(bikeX() > x);

		// its first mission, a time attack: a new game has one bike and one rider, so no choice comes
		choose(0, States.STATE_MENU, Menus.MNU_TUTORIAL);
		softLeft(States.STATE_MENU, Menus.MNU_START_MISSION);
		softLeft(States.STATE_GAME, Menus.MNU_GAME);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_EVENT_STATS, 60000));

		// the first time is a new best time: its ghost is stored in rs_his
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("rs_his", false).getRecord(1)));
		// Skips 2 + 65 * 7 * 4 = 1822 bytes to reach the fields checked next.
		in.skipBytes(2 + 65 * 7 * 4);
		assertEquals(1, in.readShort());
		assertEquals(1313822035, in.readInt()); // the tag saveHighscore writes before each ghost
		assertEquals(5, in.readByte());

		// Up to six presses of the left softkey get past the award screens to the finished menu.
		for (int i = 0; i < 6 && host.menu() != Menus.MNU_EVENT_FINISHED; i++)
			host.key(KEYCODE_SOFT_LEFT);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_EVENT_FINISHED, 5000));

		// replay the last run, then stop it from the pause menu
		choose(2, States.STATE_REPLAY, Menus.MNU_GAME);
		assertTrue((Boolean) field(game, "game3d.Game3d", "mIsReplay"));
		assertEquals(1, replaysWatched());
		host.run(1000);
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_PAUSED, Menus.MNU_PAUSE_GAME, 5000));
		// Pause item 2 ends the replay and returns to the finished menu.
		choose(2, States.STATE_MENU, Menus.MNU_EVENT_FINISHED);

		// watch the best run to its end
		choose(3, States.STATE_REPLAY, Menus.MNU_GAME);
		replayEnds();

		// the mission's demo
		choose(4, States.STATE_REPLAY, Menus.MNU_GAME);
		assertTrue((Boolean) field(game, "game3d.Game3d", "mIsDemo"));
		replayEnds();
		// Three replays were started in all: the last run, the best run and the demo.
		assertEquals(3, replaysWatched());

		// ridden again, the ghost races beside the player, shown as the ghost option says
		choose(0, States.STATE_MENU, Menus.MNU_START_MISSION);
		softLeft(States.STATE_GAME, Menus.MNU_GAME);
		host.run(1000);
		Bike ghost = bike("mActiveGhost");
		assertNotNull(ghost);
		// The ghost exists either way; option 2 only decides whether it is drawn.
		assertEquals(game.getOption(2) != 0, ghost.isVisible());
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_EVENT_STATS, 60000));
	}

	/** A finger drawn across the screen from (x0, y) to (x1, y). */
	private void swipe(int x0, int x1, int y)
	{
		long t = SystemClock.uptimeMillis();
		host.activity().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		host.run(100);
		for (int i = 1; i <= 4; i++)
		{
			// Four moves, 50 ms apart, at quarter steps: swipe(220, 80, y) moves to 185, 150, 115
			// and 80.
			host.activity().onTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
			host.run(60);
		}
		host.activity().onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x1, y, 0));
		// Runs the game for 1.5 seconds after the finger lifts, before the caller asserts.
		host.run(1500);
	}

	private int objectTexture(int skin)
	{
		// Row 0, column 0 of a skin table names a 3D object, column 3 of that object gives a
		// material row, and column 12 of that row is returned.
		int object = RM.getValue(skin, 0, 0);
		return RM.getValue(Res.DATA_MATERIALS, RM.getValue(Res.DATA_OBJECTS_3D, object, 3), 12);
	}

	@Test
	public void withEverythingUnlockedBikeAndRiderAreChosenBySwipes() throws Exception
	{
		mainMenu();
		// the game's cheat (21 quick taps on the About caption, then all missions in the options)
		// unlocks every bike and rider
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		assertTrue(host.enterCheats());
		host.key(KEYCODE_BACK);
		assertTrue(host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000));
		choose(0, States.STATE_MENU, Menus.MNU_OPTIONS);
		// Item 9 of the options is the all-missions cheat, and london then backs out of the
		// options.
		choose(9, States.STATE_MENU, Menus.MNU_OPTIONS);

		london();
		choose(0, States.STATE_MENU, Menus.MNU_CHARACTER_BIKE_SELECTION);
		// lower half: the bike; upper half: the rider
		swipe(220, 80, 350);
		assertEquals(1, game.getOption(0));
		swipe(220, 80, 120);
		assertEquals(1, game.getOption(1));

		// After the choice come the intro and the start screen, each passed with the left softkey.
		softLeft(States.STATE_MENU, Menus.MNU_TUTORIAL);
		softLeft(States.STATE_MENU, Menus.MNU_START_MISSION);
		softLeft(States.STATE_GAME, Menus.MNU_GAME);
		Bike bike = bike("mActiveBike");
		assertEquals(1, field(bike, "game3d.Bike", "mBikeParams"));
		assertEquals(1, field(bike, "game3d.Bike", "mRiderParams"));
		// they differ from the first bike and rider at least in colour
		assertNotEquals(objectTexture(RM.getValue(Res.DATA_BIKE_PARAMS, 0, 1)), objectTexture((Integer) field(bike, "game3d.Bike", "mBikeSkin")));
		assertNotEquals(objectTexture(RM.getValue(Res.DATA_CHARACTER_PARAMS, 0, 0)), objectTexture((Integer) field(bike, "game3d.Bike", "mRiderSkin")));
	}
}
