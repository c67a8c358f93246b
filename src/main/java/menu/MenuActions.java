/*
 * Action ids that menu data stores in its action slots, such as item clicks, softkey actions and
 * option changes.
 */
package menu;

public interface MenuActions
{
	static final int ACTION_EXIT_UNCONDITIONAL		= 11;
	static final int ACTION_PEEK_LANGUAGE			= 12;
	static final int ACTION_HANDLE_SOUND			= 13;
	static final int ACTION_HANDLE_SCREEN_ORIENTATION			= 14;
	static final int ACTION_SOUND_SETTING			= 15;
	static final int ACTION_SET_LANGUAGE	        = 16;
	static final int ACTION_CHANGE_MENU          	= 17;
	static final int ACTION_PUSH_MENU         		= 18;
	static final int ACTION_POP_MENU   		        = 19;
	static final int ACTION_LOAD_RESOURCE           = 20;
    static final int ACTION_UNLOAD_RESOURCE         = 21;
    static final int ACTION_SAVE_OPTIONS            = 22;
    static final int ACTION_REFRESH_DIALOG			= 23;
    static final int ACTION_TOGGLE_OPTION			= 24;
    /**
     * The ids cover 9 to 24 without gaps. The two lowest are declared last, so check both ends of
     * the range before picking a new id.
     */
    static final int ACTION_LOAD_RESOURCES          = 9;
    static final int ACTION_SELECT		            = 10;
    
}
