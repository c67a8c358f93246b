/*
 * Layout of softkey records, five ints each: SOFTKEYS_ constants are offsets inside one record,
 * and SOFTKEY_TYPE_ values are what the SOFTKEYS_TYPE slot holds.
 */
package menu;

public interface ISoftkeys
{
	static final int ISOFTKEYS_COUNT				= 0;
	static final int ISOFTKEYS_STRIDE				= 5;
	
	static final int SOFTKEYS_TYPE                  = 0;
	static final int SOFTKEY_TYPE_POSITIVE          = 0; // +
	static final int SOFTKEY_TYPE_NEGATIVE			= 1; // -
	static final int SOFTKEY_TYPE_ADDITIONAL		= 2; // *
	
	static final int SOFTKEYS_IMAGE                 = 1;
	static final int SOFTKEYS_TEXT					= 2;
	static final int SOFTKEYS_ACTION				= 3; // action id
	static final int SOFTKEYS_VISIBLE_CONDITION		= 4; // condition id
}
