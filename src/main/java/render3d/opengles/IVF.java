/*
 * Offsets within a 40-slot record holding four corners of 10 slots each: corner n starts at n
 * times 10, with X at +0, Y at +2, U at +6 and V at +8.
 */
package render3d.opengles;

//Standard Vertex Value Vertex Format
public interface IVF {
	public static final int OVT_STRIDE = 40;
	//Offsets of the four corners' fields within one record
	public static final int OVT_X0 = 0;
	public static final int OVT_Y0 = 2;
	public static final int OVT_U0 = 6;
	public static final int OVT_V0 = 8;

	public static final int OVT_X1 = 10;
	public static final int OVT_Y1 = 12;
	public static final int OVT_U1 = 16;
	public static final int OVT_V1 = 18;

	public static final int OVT_X2 = 20;
	public static final int OVT_Y2 = 22;
	public static final int OVT_U2 = 26;
	public static final int OVT_V2 = 28;

	public static final int OVT_X3 = 30;
	public static final int OVT_Y3 = 32;
	public static final int OVT_U3 = 36;
	public static final int OVT_V3 = 38;
}
