package core.concurrent;

/**
 * Counting semaphore of the game code, as java.util.concurrent provides it.
 */
public class Semaphore extends java.util.concurrent.Semaphore
{
	public Semaphore(int permits)
	{
		super(permits);
	}
}
