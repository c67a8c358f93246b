/*
 * Constants giving a six-slot vertex record length and each named field's offset within one
 * record.
 */
package render3d;

public interface VertexBufferLayout {

	int	STRIDE = 6;

	int X = 0;
	int Y = 1;
	int Z = 2;

	int U = 3;
	int V = 4;
	int L = 5;

}
