/*
 * Reads float arrays from a data stream, either as plain floats or through an LZ-style decoder
 * that writes its output straight into the bits of a float array. The decoder treats the array as
 * packed bytes, four per float, most significant first, and uses readByteFromFloats and
 * writeByteToFloats both to store output and to fetch earlier bytes for back-references.
 */
package core.proxies.cldc11;

import core.RM;

import debug.Debug;

import java.io.DataInputStream;
import java.io.IOException;

public class RMExt extends RM {

	private static void decompressFloats(DataInputStream dis, float[] floats) throws IOException {

		Debug.log("Compressed float[] won't work 100% yet!", 1);

		swapIntEndianess(dis.readInt()); // raw length, unused
		int length = swapIntEndianess(dis.readInt());
		byte marker = dis.readByte();

		int[] ret = LZ_RET;
		// pos counts stream bytes read, starting at 1 for the marker, and the loop stops once it
		// reaches the header length.
		int pos = 1; // read marker
		int i = 0;
		do {
			byte b = dis.readByte();
			pos++; // read byte
			if (b == marker) {
				b = dis.readByte();
				pos++; // read byte
				switch (b) {
					case 0:
						// A marker followed by 0 is an escaped literal marker byte.
						writeByteToFloats(floats, i++, marker);
						break;
					default:
						// compressed data, read dictionary offset
						pos += _LZ_ReadVarSize(ret, b, dis);
						int count = ret[0];
						pos += _LZ_ReadVarSize(ret, dis);
						int dif = ret[0];
						// Copying one byte at a time lets count exceed dif, so dif 1 and count 4
						// repeat the last byte four times.
						for (int c = 0, m = i - dif; c < count; c++, m++)
							writeByteToFloats(floats, i++, readByteFromFloats(floats, m));
				}
			} else
				writeByteToFloats(floats, i++, b);
		} while (pos < length);
	}

	public static final void getFloats(DataInputStream dis, float[] floats) throws IOException {
		int length = floats.length;
		for (int c = 0; c < length; c++)
			floats[c] = dis.readFloat();
	}

	public final static float[] getFloats(int resourceID) {
		handlePackedID(resourceID);

		return (float[])get(resourceID);
	}

	public static void loadFloats(DataInputStream dis, int tempOffset, int rawCapacity, boolean decompress)
		throws IOException {
	}

	public final static byte readByteFromFloats(float[] floats, int pos) {
		int v = Float.floatToRawIntBits(floats[pos >> 2]);
		// Byte index 0 is the top bits: pos 6 reads float 1, bits 8 to 15.
		switch (pos & 3) {
			case 0:
				v = (byte)((v >> 24) & 0xFF);
				break;
			case 1:
				v = (byte)((v >> 16) & 0xFF);
				break;
			case 2:
				v = (byte)((v >> 8) & 0xFF);
				break;
			default: // 3
				v = (byte)(v & 0xFF);
				break;
		}
		return (byte)v;
	}

	public static final void writeByteToFloats(float[] floats, int pos, byte b) {
		int i = pos >> 2;
		int v = Float.floatToRawIntBits(floats[i]);
		int u = b & 0xFF;
		switch (pos & 3) {
			case 0:
				v = (v & 0xFFFFFF) | (u << 24);
				break;
			case 1:
				v = (v & 0xFF00FFFF) | (u << 16);
				break;
			case 2:
				v = (v & 0xFFFF00FF) | (u << 8);
				break;
			case 3:
				v = (v & 0xFFFFFF00) | u;
		}
		floats[i] = Float.intBitsToFloat(v);
	}
}
