/*
 * Parses a fixed 52-byte header into thirteen int fields, reading four bytes at a time from the
 * start of the buffer in declaration order and passing each value through RM.swapIntEndianess.
 */
package render3d.opengles;

import core.RM;

public class PVRTextureHeader
{
	public static final int SIZE = 52;
	
	private int offset;
	public int dwHeaderSize;
	public int dwHeight;
	public int dwWidth;
	public int dwMipMapCount;
	public int dwpfFlags;
	public int dwTextureDataSize;
	public int dwBitCount;
	public int dwRBitMask;
	public int dwGBitMask;
	public int dwBBitMask;
	public int dwAlphaBitMask;
	public int dwPVR;
	public int dwNumSurfs;
	
	public PVRTextureHeader(byte[] buffer)
	{
		// The read order sets which bytes land in which field, so reordering these lines would
		// shift every value after the change.
		dwHeaderSize = readInt(buffer);
		dwHeight = readInt(buffer);
		dwWidth = readInt(buffer);
		dwMipMapCount = readInt(buffer);
		dwpfFlags = readInt(buffer);
		dwTextureDataSize = readInt(buffer);
		dwBitCount = readInt(buffer);
		dwRBitMask = readInt(buffer);
		dwGBitMask = readInt(buffer);
		dwBBitMask = readInt(buffer);
		dwAlphaBitMask = readInt(buffer);
		dwPVR = readInt(buffer);
		dwNumSurfs = readInt(buffer);
	}
	
	private int readInt(byte[] buffer)
	{
		int value = RM.getIntFromBytes(buffer,offset);
		value = RM.swapIntEndianess(value);
		// Advancing by 4 per read means thirteen reads consume exactly SIZE bytes, so the buffer
		// must hold at least 52 bytes.
		offset += 4;
		return value;
	}
}
