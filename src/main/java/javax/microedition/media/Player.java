/*
 * Sound player. Its state constants grow along the life cycle, and CLOSED is 0.
 */
package javax.microedition.media;

/**
 * Plays one sound; its state moves through the MIDP player states.
 */
public interface Player
{
	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;
	int CLOSED = 0;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void deallocate();

	void close();

	long setMediaTime(long now) throws MediaException;

	int getState();

	void setLoopCount(int count);

	void addPlayerListener(PlayerListener playerListener);

	void removePlayerListener(PlayerListener playerListener);

	Control getControl(String controlType);
}
