/*
 * Builds and drives one xyzApplication activity through Robolectric's ActivityController and plays
 * the device while the game's own thread runs. Every wait goes through runUntil, which advances
 * the main looper in 10 ms steps; each step also records the game thread, creates the canvas
 * surface once it appears, and logs state changes. State and menu are read by reflection from
 * private fields of the MainThread instance. Only one game runs at a time: the constructor and
 * each test's stop end the previous host's game and wait for its threads, and the static last
 * links the two.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.sellaza.FmxIVPro.xyzApplication;

import core.MainThread;

import game.Menus;
import game.States;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Display;

import menu.Menu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts xyzApplication on Robolectric and plays the device's part: it runs the main looper beside
 * the game thread, creates the canvas's surface, and hands keys and taps to the activity.
 */
public class Host
{
	/** Length of each placeholder sound, told to Robolectric's MediaPlayer. */
	static final int SOUND_MS = 200;

	/** The host that launched the last game, until stop has seen its game end. */
	private static Host last;

	/**
	 * Public so that callers can drive the lifecycle directly, as Play does with restart and
	 * resume.
	 */
	public final ActivityController<xyzApplication> controller;
	/** The game threads that this host's activity started. */
	private final List<Thread> threads = new ArrayList<>();
	private final boolean verbose;
	/**
	 * -2 is also what field returns when there is no game, so nothing is printed until a game
	 * exists or its values change.
	 */
	private int lastState = -2, lastMenu = -2;
	/**
	 * The SurfaceView whose callbacks have already heard of a created surface, so each canvas
	 * hears it only once.
	 */
	private View surfaceView;

	public Host(boolean verbose)
	{
		this(verbose, activity -> {});
	}

	/** device sets up the created activity's hardware before the game starts. */
	public Host(boolean verbose, Consumer<xyzApplication> device)
	{
		// Ends any previous game first, so its thread cannot clear this game's statics.
		stop();
		this.verbose = verbose;
		// Every media source reports a duration of SOUND_MS and no preparation delay, so sounds
		// end and loop in looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		last = this;
		// Only create runs here, so device can set up the activity before start, postCreate and
		// resume run.
		controller = Robolectric.buildActivity(xyzApplication.class).create();
		device.accept(controller.get());
		controller.start().postCreate(null).resume().visible();
		// The first 100 ms let the game start and its thread be noted.
		run(100);
	}

	/**
	 * Destroys the last game unless it has exited or been destroyed, and waits until its threads
	 * have ended: a destroy only asks the game thread to stop, and a thread that ends after the next
	 * game has started clears that game's statics. Each test's @After calls this, passed or failed.
	 */
	public static void stop()
	{
		Host host = last;
		// Cleared before the teardown, so if awaiting the threads throws, no later stop retries
		// the same host.
		last = null;
		if (host == null)
			return;
		// An activity already finishing or destroyed is not destroyed again, but its threads are
		// awaited either way.
		if (!host.activity().isFinishing() && !host.activity().isDestroyed())
			host.controller.pause().stop().destroy();
		host.awaitThreads();
	}

	/** Pauses the activity, which destroys the game, and waits until its thread has ended. */
	public void pause()
	{
		controller.pause().stop();
		awaitThreads();
	}

	private void awaitThreads()
	{
		// Uses runUntil rather than a join, so the main looper keeps running while the threads
		// end; after 30 s the test fails.
		if (!runUntil(() -> threads.stream().noneMatch(Thread::isAlive), 30000))
			throw new AssertionError("the game thread did not end");
	}

	public xyzApplication activity()
	{
		return controller.get();
	}

	public Menu game()
	{
		// Null before the game starts; state and menu then read -2.
		return (Menu) MainThread.getInstance();
	}

	public int state()
	{
		return field(game(), "game3d.Game3d", "mState");
	}

	public int menu()
	{
		return field(game(), "menu.Menu", "mCurrentMenu");
	}

	public static int field(Object o, String owner, String name)
	{
		// -2 for a null object lets state and menu be polled before the game exists; the owner is
		// resolved through the object's own loader, and any reflection error becomes an
		// IllegalStateException.
		if (o == null)
			return -2;
		try
		{
			Field f = Class.forName(owner, false, o.getClass().getClassLoader()).getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(o);
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper for ms milliseconds while the game thread goes on. */
	public void run(long ms)
	{
		// A condition that never holds makes runUntil wait out the whole time.
		runUntil(() -> false, ms);
	}

	/** Runs until the condition holds or ms milliseconds have passed; tells which came first. */
	public boolean runUntil(BooleanSupplier condition, long ms)
	{
		// Wall time bounds the wait, while the looper clock advances 10 ms per step and each step
		// takes at least 10 ms of real time.
		long end = System.currentTimeMillis() + ms;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			noteThread();
			createSurface();
			report();
			// The condition is checked after each step, so even ms = 0 runs one step, and a
			// condition that holds at the deadline still counts.
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() >= end)
				return false;
			try
			{
				Thread.sleep(10);
			} catch (InterruptedException e)
			{
				// An interrupt ends the wait as if the time had run out.
				return false;
			}
		}
	}

	/** Notes the game thread that runs now, so that stop and pause can wait for it to end. */
	private void noteThread()
	{
		try
		{
			Field f = MainThread.class.getDeclaredField("mMainThread");
			f.setAccessible(true);
			MainThread game = MainThread.getInstance();
			Thread thread = game == null ? null : (Thread) f.get(game);
			// Each game start's thread is added once; threads that have ended stay listed, and
			// awaitThreads passes over them through isAlive.
			if (thread != null && !threads.contains(thread))
				threads.add(thread);
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** What the window manager does once the canvas is attached: its surface is created. */
	private void createSurface()
	{
		View view = Display.myDisplayable == null ? null : Display.myDisplayable.getAndroidCanvas();
		// Only a SurfaceView not handled yet goes on; no view, another kind of view or the same
		// view does nothing.
		if (view == surfaceView || !(view instanceof SurfaceView))
			return;
		surfaceView = view;
		SurfaceHolder holder = ((SurfaceView) view).getHolder();
		// Each registered callback hears surfaceCreated and then surfaceChanged with format 0 and
		// the view's size, the order Android uses.
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
		}
	}

	private void report()
	{
		int state = state(), menu = menu();
		// Prints only when verbose, but the last values are updated either way, so each change is
		// printed once.
		if (verbose && (state != lastState || menu != lastMenu))
			System.out.println("state " + state + " " + name(state) + ", menu " + menu);
		// On entering MNU_EVENT_STATS, the ride's result line is printed too.
		if (verbose && menu != lastMenu && menu == Menus.MNU_EVENT_STATS)
			System.out.println(result());
		lastState = state;
		lastMenu = menu;
	}

	/** The name game.States gives a state. */
	static String name(int state)
	{
		// Searches the public constants of States; the first with that value wins, and an
		// unmatched state gives an empty name.
		for (Field f : States.class.getFields())
			try
			{
				if (f.getInt(null) == state)
					return f.getName();
			} catch (IllegalAccessException e)
			{
			}
		return "";
	}

	/** The mission just ridden, its result as the game formats it for the mission's type, and the medal (0 none, 3 gold). */
	public String result()
	{
		Object game = game();
		try
		{
			Class<?> game3d = Class.forName("game3d.Game3d", false, game.getClass().getClassLoader());
			Field bike = game3d.getDeclaredField("mActiveBike");
			bike.setAccessible(true);
			// Looked up by its parameter types, int and the declared type of mActiveBike, then
			// called on the game with the mission type and the current bike.
			Method format = game3d.getDeclaredMethod("getFormattedMainScore", int.class, bike.getType());
			format.setAccessible(true);
			int type = field(game, "game3d.Game3d", "mMissionType");
			return "result: mission " + field(game, "game3d.Game3d", "mMission") + " type " + type + ", "
					+ format.invoke(game, type, bike.get(game)) + ", medal " + field(game, "game3d.Game3d", "mCurrentMedal");
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs until the game is in the state and menu, with the menu's transition over. */
	public boolean reach(int state, int menu, long ms)
	{
		// mTransitionTime of 1024 is taken as the end of the transition, so no input is sent into
		// a menu still moving.
		return runUntil(() -> state() == state && menu() == menu && field(game(), "menu.Menu", "mTransitionTime") == 1024, ms);
	}

	/** Launches the game and answers the input-method question of the first run with buttons. */
	public static Host mainMenu()
	{
		Host host = new Host(false);
		// 60 s covers loading and the splashes; center then accepts the answer the question has
		// selected.
		if (!host.reach(States.STATE_MENU, Menus.MNU_INPUT_METHOD, 60000))
			throw new AssertionError("no input method question");
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		if (!host.reach(States.STATE_MENU, Menus.MNU_MAIN, 5000))
			throw new AssertionError("no main menu");
		return host;
	}

	/** Moves the selection down that many items, selects it and tells whether the state and menu came. */
	public boolean choose(int downs, int state, int menu)
	{
		for (int i = 0; i < downs; i++)
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		return reach(state, menu, 5000);
	}

	/** From the main menu into a mission: Play, the location, the mission, its intro and briefing. */
	public boolean startMission(int location, int missionMenu, int mission)
	{
		// Each step must succeed before the next: six downs to Play, the location, then the
		// mission's intro must come (MNU_TUTORIAL, so a mission that goes straight to its briefing
		// returns false), and two left soft keys pass the briefing into STATE_GAME.
		return choose(6, States.STATE_MENU, Menus.MNU_LOCATION_SELECTION) && choose(location, States.STATE_MENU, missionMenu)
				&& selectMission(mission) == Menus.MNU_TUTORIAL && softLeft(States.STATE_MENU, Menus.MNU_START_MISSION)
				&& softLeft(States.STATE_GAME, Menus.MNU_GAME);
	}

	/**
	 * Selects the mission of that item of a location's menu, and the bike and rider offered when
	 * more than one is unlocked; tells the menu that came then, the mission's intro or its briefing,
	 * once its transition is over (-1 if none came).
	 */
	public int selectMission(int item)
	{
		for (int i = 0; i < item; i++)
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Waits for any of the three menus; if none comes within 5 s, the check below gives -1.
		runUntil(() -> menu() == Menus.MNU_TUTORIAL || menu() == Menus.MNU_START_MISSION || menu() == Menus.MNU_CHARACTER_BIKE_SELECTION, 5000);
		if (menu() == Menus.MNU_CHARACTER_BIKE_SELECTION)
		{
			// The left soft key accepts the bike and rider offered.
			key(KeyEvent.KEYCODE_SOFT_LEFT);
			runUntil(() -> menu() == Menus.MNU_TUTORIAL || menu() == Menus.MNU_START_MISSION, 5000);
		}
		int menu = menu();
		// -1 also when the menu came but its transition did not end within 5 s.
		return (menu == Menus.MNU_TUTORIAL || menu == Menus.MNU_START_MISSION) && reach(States.STATE_MENU, menu, 5000) ? menu : -1;
	}

	/** The hidden cheat entry, from the main menu: 21 quick taps on the About page's caption. */
	public boolean enterCheats()
	{
		if (!choose(4, States.STATE_MENU, Menus.MNU_ABOUT))
			return false;
		// Each tap holds 100 ms and is followed by 150 ms of looper time; true means only that
		// About was reached, and the caller checks whether the cheat took.
		for (int i = 0; i < 21; i++)
			tap(160, 15);
		return true;
	}

	private boolean softLeft(int state, int menu)
	{
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		return reach(state, menu, 5000);
	}

	/** A key held for ms milliseconds. */
	public void hold(int keyCode, long ms)
	{
		activity().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(ms);
		activity().onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(100);
	}

	/** A key pressed and released, as Android delivers it. */
	public void key(int keyCode)
	{
		activity().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// 200 ms of looper time after both down and up, so every key press costs at least 400 ms.
		run(200);
		activity().onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(200);
	}

	/** A tap at (x, y): finger down, then up. */
	public void tap(int x, int y)
	{
		press(x, y, 100);
	}

	/** A finger held at (x, y) for ms milliseconds, then lifted. */
	public void press(int x, int y, long ms)
	{
		long t = SystemClock.uptimeMillis();
		// Down and up share the down time t; the up's event time is t + ms.
		activity().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		run(ms);
		activity().onTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
		run(150);
	}
}
