package javax.microedition.lcdui;

/**
 * Listener a screen keeps for changes of its items' state.
 */
public interface ItemStateListener
{
}
