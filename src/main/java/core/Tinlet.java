/*
 * Ties the MIDlet lifecycle to the game's main thread: the first start creates and starts it
 * through Game.create, later starts resume it, pause forwards an external pause, and destroy stops
 * it and drops the reference.
 */
package core;

import game.Game;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Tinlet extends MIDlet {
    static final int MBOOSTER_MAX_INSTANCES = 0;
    private static MainThread mainThread;

    /**
     * Resets all static data of the class.
     *
     */
    public static void globalStaticReset() {
        mainThread = null;
    }

    @Override
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        final MainThread mt = MainThread.getInstance();

        if (mt != null) {
            mt.stop();
            Thread.yield();
        }
        mainThread = null;
        Thread.yield();
    }

    @Override
    protected void pauseApp() {

        final MainThread mt = MainThread.getInstance();

        if (mt != null) {
            mt.externalPause();
        }
    }

    @Override
    protected void startApp() throws MIDletStateChangeException {

        // A null reference marks a first start or one after destroyApp, so a fresh thread is
        // built.
        if (mainThread == null) {
            mainThread = Game.create();
            mainThread.start(this);
        } else {
            mainThread.resume();
        }
    }


}
