/*
 * Repeats the three softkey type values declared in ISoftkeys.
 */
package menu;

public interface SoftkeyTypes
{
	static final int SOFTKEY_TYPE_POSITIVE          = 0; // +
	static final int SOFTKEY_TYPE_NEGATIVE			= 1; // -
	static final int SOFTKEY_TYPE_ADDITIONAL		= 2; // *
}
