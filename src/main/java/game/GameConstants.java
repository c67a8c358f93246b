package game;

public interface GameConstants {




    /** bike indices */
    public static final int BIKE_PLAYER              = 0;
    public static final int BIKE_GHOST               = 1;
    /**
     * Count of bike slots, so the valid indices are BIKE_PLAYER 0 and BIKE_GHOST 1.
     */
    public static final int BIKES_MAX                = 2;
    
    /** Offset of the ghost bike */
    public static final int BIKE_OFFSET_GHOST           = -6000;
    /** Offset of the player bike */
    public static final int BIKE_OFFSET_PLAYER          = 4000;
}
