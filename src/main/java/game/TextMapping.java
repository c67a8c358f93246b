package game;

/**
 * Java interface class 'TextMapping'
 *
 **/
public interface TextMapping
{
	/** The number of element types in the structure */
	int TEXTMAPPING_COUNT = 20;

	/** The stride of the structure */
	int TEXTMAPPING_STRIDE = 4;

	/** The type of an entry in the structure */
	int TEXTMAPPING_EVENT = 0;

	/** The type of an entry in the structure */
	int TEXTMAPPING_PARAM = 1;

	/** The type of an entry in the structure */
	int TEXTMAPPING_SOURCE = 2;

	/** The type of an entry in the structure */
	int TEXTMAPPING_TARGET = 3;
}
