/*
 * debug discards its text, and DEBUG is a constant false switch.
 */
package javax.microedition;

public class Debug {

    public static void debug(String text) {
    }

    public static final boolean DEBUG= false;

}
