package core.concurrent;

/**
 * Semaphore type of the game code; GCanvas only declares a field of it.
 */
public class Semaphore
{
}
