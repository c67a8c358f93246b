package game;

/**
 * Java interface class 'Sprites'
 *
 **/
public interface Sprites
{
	/** The number of element types in the structure */
	int SPRITES_COUNT = 0;

	/** The stride of the structure */
	int SPRITES_STRIDE = 7;

	/** The type of an entry in the structure */
	int IMAGE = 0;

	/** The type of an entry in the structure */
	int FRAMES = 1;

	/** The type of an entry in the structure */
	int REFX = 2;

	/** The type of an entry in the structure */
	int REFY = 3;

	/** The type of an entry in the structure */
	int COLS = 6;

	/** The type of an entry in the structure */
	int FRAMEWIDTH = 4;

	/** The type of an entry in the structure */
	int FRAMEHEIGHT = 5;
}
