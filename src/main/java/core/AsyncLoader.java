package core;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;

/**
 * Runs image creation and similar jobs on a Timer thread, while the caller blocks in doWait until
 * the job reaches JOB_DONE.
 */
public class AsyncLoader extends TimerTask {
	public static final int JOB_DONE = 0;

	public static final int JOB_IMAGE = 1;

	public static final int JOB_IMAGE_CREATE = 2;

	public static final int JOB_JAD = 3;

	public static final int JOB_SAVE_RMS = 4;

	final static int MBOOSTER_MAX_INSTANCES = 1;

	private static int createHeight;

	private static int createWidth;

	private static byte[] currentData;

	private static Image currentImage;

	/**
	 * What the last job threw, handed on to its waiter by createImage.
	 */
	private static RuntimeException failure;

	private static int job;

	private static final Object sync = new Object();

	private static java.util.Timer timer;

	public static final Image createImage(final int pWidth, final int pHeight) {
		// Repeats until an image exists, because run leaves job unchanged when creation gives
		// none and the timer then retries every 250 ms. What creation throws ends the job and is
		// thrown here.
		while (currentImage == null) {
			job = JOB_IMAGE_CREATE;

			createWidth = pWidth;
			createHeight = pHeight;

			schedule(false);
			doWait();
			throwFailure();
		}

		Image image = currentImage;

		// The result is cleared so the next request does not return this image again.
		currentImage = null;
		createWidth = 0;
		createHeight = 0;

		return image;
	}

	public static final Image createImage(final byte[] data) {
		while (currentImage == null) {
			job = JOB_IMAGE;

			currentData = data;

			schedule(false);
			doWait();
			throwFailure();
		}

		Image image = currentImage;

		currentImage = null;
		currentData = null;

		return image;
	}

	private static final void doWait() {
		synchronized (sync) {
			// Loops until the job is done, which guards against spurious wakeups and against a
			// notify that targets another waiter.
			while (job != JOB_DONE) {
				try {
					sync.wait();
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	/**
	 * Throws what the last job threw, if anything, and clears it.
	 */
	private static final void throwFailure() {
		final RuntimeException ex = failure;

		if (ex != null) {
			failure = null;
			throw ex;
		}
	}

	public static void globalStaticReset() {
		job = JOB_DONE;
		failure = null;
		currentData = null;
		currentImage = null;
		createWidth = 0;
		createHeight = 0;
		timer = null;
	}

	public static final void loadJadParams() {
		job = JOB_JAD;

		schedule(false);
		doWait();
	}

	public static final void saveRMS() {
		job = JOB_SAVE_RMS;

		schedule(false);
		doWait();
	}

	/**
	 * Cancels any pending timer first, so only one timer is ever scheduled; pCancelOnly stops
	 * there.
	 */
	public synchronized static void schedule(boolean pCancelOnly) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (!pCancelOnly && job != JOB_DONE) {
			timer = new java.util.Timer();
			timer.schedule(new AsyncLoader(), 5, 250);
		}
	}

	@Override
	public void run() {
		try {
			switch (job) {
				case JOB_IMAGE_CREATE:
					currentImage = Image.createImage(createWidth, createHeight);

					if (currentImage != null) {
						job = JOB_DONE;
					}
					break;

				case JOB_IMAGE:
					currentImage = Image.createImage(currentData, 0, currentData.length);

					if (currentImage != null) {
						job = JOB_DONE;
					}
					break;

				case JOB_JAD:
				case JOB_SAVE_RMS:
					job = JOB_DONE;
					break;

				default:
					break;
			}
		} catch (RuntimeException ex) {
			failure = ex;
			job = JOB_DONE;
		}

		// Only JOB_DONE stops the timer and wakes the waiter; JOB_JAD and JOB_SAVE_RMS complete
		// at once, so their waiters are woken.
		if (job == JOB_DONE) {
			timer.cancel();
			timer = null;

			synchronized (sync) {
				sync.notify();
			}
		}
	}
}
