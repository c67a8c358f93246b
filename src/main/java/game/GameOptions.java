package game;

public interface GameOptions
{
   // Generic game options
   int		GAME_OPTION_BIKE		= 0;				// Bike (index)
   /**
    * Option ids are contiguous indices 0 to 4; a new option should take the next free index so no
    * two collide.
    */
   int		GAME_OPTION_SKIN			= 1;				// Skin (index)
   int		GAME_OPTION_GHOST			= 2;				// "Follow the ghost fellow" enabled?
   int      GAME_OPTION_TILT            = 3;
   int      GAME_OPTION_IM_CHECKED        = 4;
};
