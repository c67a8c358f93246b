/*
 * Link type codes, plus link flags. The flags are separate bits and can be OR-ed together.
 */
package calvilio;

public interface LinkTypes
{
	public static final int LINKTYPE_PARTS           = 1;
	public static final int LINKTYPE_EXCLUSIVE       = 2;
	
	public static final int LINKFLAG_PARENT_INFLUENCED       = 1<<0;
	public static final int LINKFLAG_EXCLUSIVE_POSITION      = 1<<1;
	public static final int LINKFLAG_EXCLUSIVE_ORIENTATION   = 1<<2;
}
