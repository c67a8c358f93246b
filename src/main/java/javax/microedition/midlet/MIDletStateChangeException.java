package javax.microedition.midlet;

/**
 * Thrown by a MIDlet that cannot enter the state the manager asks for.
 */
public class MIDletStateChangeException extends Exception
{
}
