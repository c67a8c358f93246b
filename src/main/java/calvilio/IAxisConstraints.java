/*
 * Column offsets into one axis-constraint row. The render extension reads P0 and P1 as part
 * indices and draws a line between those two parts.
 */
package calvilio;

public interface IAxisConstraints
{
	public static final int P0 = 0;
	public static final int P1 = 1;
	public static final int AX = 2;
	public static final int AY = 3;
	public static final int AZ = 4;
	public static final int NX = 5;
	public static final int NY = 6;
	public static final int NZ = 7;
	public static final int MINLENGTH = 8;
	public static final int MAXLENGTH = 9;
	
	public static final int IAXISCONSTRAINTS_STRIDE = 10; //(must match +1 last counter int)
	public static final int IAXISCONSTRAINTS_COUNT  = 0;
}
