package game;

import core.MainThread;

import game3d.Game3d;

/**
 * Creates the main thread object of the game.
 */
public class Game {

    /**
     * Factory for the main thread; each call returns a new Game3d.
     */
    public static MainThread create () {
        return new Game3d();
    }


}
