/*
 * Callbacks a VerletSystem3d raises around satisfying, integrating, deactivating and drawing.
 */
package calvilio;

import core.Matrix33;
import core.Point3D;

public interface VerletSystemListener3d
{
	public void preSatisfy( VerletSystem3d aVerletSystem );
	/**
	 * The render extension calls this once per geometry row, passing the position still in physics
	 * scale. Returning true skips that geometry's draw or transform update.
	 */
	public boolean preDraw( VerletSystem3d aVerletSystem, int iDrawIndex, Point3D aOrigin, Matrix33 aOrientation );
	public void postSatisfy( VerletSystem3d aVerletSystem );
	public void onDeactivate( VerletSystem3d aVerletSystem );
	public void onSatisfy( VerletSystem3d aVerletSystem, int[] aParts, int[] aSticks );
	public void preIntegrate( VerletSystem3d aVerletSystem );
}
