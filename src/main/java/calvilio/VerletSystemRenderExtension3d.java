/*
 * Adds rendering to a Verlet physics system. Each geometry row pairs a skin model with a part
 * position and an orientation, and these become renderer objects. Each constructor runs the
 * superclass first and then init, which binds one scene slot per geometry row to its model and
 * starts the scene hidden. Each frame, updateScene tests the system's screen bounds against the
 * frustum and pushes fresh transforms into the slots when the system is active, dirty or forced.
 * draw issues immediate drawObject calls instead, and debugDraw outlines sticks, axis constraints
 * and virtual parts. Positions stay in physics scale until the step just before the renderer.
 */
package calvilio;

import core.Matrix33;
import core.Point3D;
import core.RM;

import render3d.IRenderer;

public class VerletSystemRenderExtension3d extends VerletSystem3d
{
    /**
     * Resource id of the geometry table; row i maps to scene slot i.
     */
    int mGeometries;
    /**
     * Renderer scene handle. It stays -1 when init had no renderer or no geometry table, and
     * updateScene then does nothing.
     */
    int mScene = -1;
    /**
     * Resource id of the skin. Its entry at a geometry's OBJECT index gives the model to draw.
     */
    int mSkin;

    /**
     * Create an entity using the system's default skin
     * @param aSceneFlags flags to configure the scene if a new one is created
     * @param aDataId resource id to load the non-renderer data
     * @param aResId row of the verlet system in the data resource
     * @param aSceneId scene to use, or -1 to allocate a new one from the renderer
     */
    public VerletSystemRenderExtension3d(int aContextPointer, IRenderer aRenderer, int aSceneFlags, int aDataId, int aResId, int aSceneId)
    {
        // The superclass must be built first so that get() can read this system's row during init.
        super(aDataId, aResId, aContextPointer);

        // The skin comes from the system's own DEFAULTSKIN column instead of a caller argument.
        int lSkinResId = RM.getValue(aDataId, aResId, IVerletSystems.DEFAULTSKIN);

        init(aRenderer, lSkinResId, aSceneFlags, aSceneId);
    }
    
    /**
     * Same as the other constructor, but with an explicit skin resource instead of the default
     * one.
     */
    public VerletSystemRenderExtension3d(int aContextPointer, IRenderer aRenderer, int aSceneFlags, int aDataId, int aResId, int aSkinId, int aSceneId)
    {
        super(aDataId, aResId, aContextPointer);

        init(aRenderer, aSkinId, aSceneFlags, aSceneId);
    }

    /**
     * Draws wireframe helpers in render units: sticks in green, axis constraints in yellow, and a
     * red three-axis cross 40 units wide at each virtual part.
     */
    public void debugDraw(IRenderer aRenderer)
    {
        if(visible) {
            //transform physics part rules into actual sticks positions
            Point3D lP0 = Point3D.getLocal();
            Point3D lP1 = Point3D.getLocal();

            int lSticks = get(IVerletSystems.STICKS);

            int lStickRuleHeight = RM.getHeight(lSticks);
            for(int i = 0; i < lStickRuleHeight; ++i)
            {
                // Reads the positions of the stick's two end parts; both are shifted down to
                // render scale before the line is drawn.
                getPosition( RM.getValue( lSticks , i, ISticks.P0 ), lP0);
                getPosition( RM.getValue( lSticks , i, ISticks.P1 ), lP1);

                lP0.shiftR(CalviLioFeatures.PHYSICS_SCALE_SHIFT);
                lP1.shiftR(CalviLioFeatures.PHYSICS_SCALE_SHIFT);

                aRenderer.drawLine(lP0, lP1, 0xFF00FF00);
            }

            int lAxisConstraints = get(IVerletSystems.AXIS_CONSTRAINTS);
            // A negative table id means the system has no axis constraints.
            if( lAxisConstraints >= 0 )
            {
                lStickRuleHeight = RM.getHeight(lAxisConstraints);
                for(int i = 0; i < lStickRuleHeight; ++i)
                {
                    getPosition( RM.getValue( lAxisConstraints , i, IAxisConstraints.P0 ), lP0);
                    getPosition( RM.getValue( lAxisConstraints , i, IAxisConstraints.P1 ), lP1);

                    lP0.shiftR(CalviLioFeatures.PHYSICS_SCALE_SHIFT);
                    lP1.shiftR(CalviLioFeatures.PHYSICS_SCALE_SHIFT);

                    aRenderer.drawLine(lP0, lP1, 0xFFFFFF00);
                }
            }

            int lVParts = get(IVerletSystems.VPARTS);
            // Virtual parts are drawn only when the feature is enabled and the table exists.
            if( CalviLioFeatures.VPARTS_SUPPORTED && (lVParts >= 0) )
            {
                lStickRuleHeight = RM.getHeight(lVParts);
                for(int i = 0; i < lStickRuleHeight; ++i)
                {
                    getPosition( RM.getValue( lVParts , i, IVirtualParts.PART ), lP0);
                    lP0.shiftR(CalviLioFeatures.PHYSICS_SCALE_SHIFT);
                    lP1.set(lP0);
                    // After the shift, ±20 is in render units. A part at x=100 gives a line from
                    // 80 to 120.
                    lP0.x -= 20; lP1.x += 20;
                    aRenderer.drawLine(lP0, lP1, 0xFFFF0000);
                        
                    // The position is read again because the line before moved lP0 along x.
                    getPosition( RM.getValue( lVParts , i, IVirtualParts.PART ), lP0);
                    lP0.shiftR(CalviLioFeatures.PHYSICS_SCALE_SHIFT);
                    lP1.set(lP0);
                    lP0.y -= 20; lP1.y += 20;
                    aRenderer.drawLine(lP0, lP1, 0xFFFF0000);

                    getPosition( RM.getValue( lVParts , i, IVirtualParts.PART ), lP0);
                    lP0.shiftR(CalviLioFeatures.PHYSICS_SCALE_SHIFT);
                    lP1.set(lP0);
                    lP0.z -= 20; lP1.z += 20;
                    aRenderer.drawLine(lP0, lP1, 0xFFFF0000);
                }
            }
            
            Point3D.freeLocal(lP1);
            Point3D.freeLocal(lP0);
        }
    }

    //Draw each geometry of the system directly with the renderer
    public void draw(IRenderer aRenderer)
    {
        //check entity is still drawable
        if(visible) {
            Point3D lViewPosition = Point3D.getLocal();

            // Fills the temporary before the loop; each row then overwrites it with that
            // geometry's origin part position.
            getScreenCenter(lViewPosition);

            int lGeometries = get(IVerletSystems.GEOMETRIES);
            int lGeometryHeight = RM.getHeight(lGeometries);


            Matrix33 lOrientation = Matrix33.getLocal();

            for(int i = 0; i < lGeometryHeight; ++i)
            {
                int lObjectIndex = RM.getValue( lGeometries, i, IGeometries.OBJECT );
                // The geometry's OBJECT column indexes the skin to pick the model.
                int lModel = RM.getValue(mSkin, lObjectIndex);

                getPosition( RM.getValue(lGeometries, i, IGeometries.ORIGIN), lViewPosition);
                    
                // Fills lOrientation with the 3x3 orientation for this row's ORIENTATION entry.
                deriveOrientation( RM.getValue(lGeometries, i, IGeometries.ORIENTATION), lOrientation );

                // Without a listener every geometry is drawn. With one, preDraw sees the
                // physics-scale position and can veto the draw by returning true.
                if(listener != null) {
                    if( !listener.preDraw(this, i, lViewPosition, lOrientation) ) {
                        // The shift happens only after preDraw, so the listener always sees
                        // unscaled physics coordinates.
                        lViewPosition.shiftR( CalviLioFeatures.PHYSICS_SCALE_SHIFT );

                        aRenderer.drawObject(lModel, lOrientation, lViewPosition);
                    }
                } else {
                    lViewPosition.shiftR( CalviLioFeatures.PHYSICS_SCALE_SHIFT );

                    aRenderer.drawObject(lModel, lOrientation, lViewPosition);
                }
            }
            Matrix33.freeLocal(lOrientation);
            Point3D.freeLocal(lViewPosition);
        }
    }

    public int getScene()
    {
        return mScene;
    }

    /**
     * Binds this object to a skin and, when a renderer and a geometry table exist, prepares one
     * scene slot per geometry row. Both constructors call it, and it may be called again to
     * rebind.
     */
    public void init(IRenderer aRenderer, int aSkin, int aSceneFlags, int aSceneId)
    {
        mSkin = aSkin;

        // Cached so that updateScene can walk the geometry rows without another lookup.
        mGeometries = get(IVerletSystems.GEOMETRIES);
        
        // Loads the ORIENTATIONS table as a flat int array into the superclass's orientationData.
        orientationData = RM.getInts(get(IVerletSystems.ORIENTATIONS));
            
        int lGeometries = get(IVerletSystems.GEOMETRIES);

        if( aRenderer != null && (lGeometries >= 0 ) )
        {
            //Allocate the scene
            int lGeometryHeight = RM.getHeight(lGeometries);
            // A -1 scene id asks the renderer for a new scene sized to the geometry rows, with one
            // extra argument fixed at 1. Any other id reuses the caller's scene.
            if(aSceneId == -1) {
                mScene = aRenderer.createScene(lGeometryHeight, 1, aSceneFlags);
            } else {
                mScene = aSceneId;
            }
            // The scene starts hidden; updateScene shows it only after a frustum test passes.
            aRenderer.setSceneVisibility(mScene, false);
                
            int[] lGeometryData = RM.getInts(mGeometries);

            // pos steps by the 3-int geometry stride, so row 2 starts at index 6 of the flat
            // array.
            for(int i = 0, pos = 0; i < lGeometryHeight; ++i, pos += IGeometries.IGEOMETRIES_STRIDE)
            {
                int lObjectIndex = lGeometryData[ pos + IGeometries.OBJECT ];
                int lModel = RM.getValue(mSkin, lObjectIndex);
                // Slot i is bound to the model once here; updateScene afterwards changes only its
                // transform.
                aRenderer.setObject(mScene, i, lModel);
            }
        }
    }

    /**
     * Shows or hides the scene each frame and refreshes slot transforms when needed. aForceUpdate
     * skips the frustum test and forces a transform refresh.
     */
    public void updateScene(IRenderer aRenderer, boolean aForceUpdate)
    {
        if(mScene >= 0) {
            if(visible) {
                Point3D lViewPosition = Point3D.getLocal();

                getScreenCenter(lViewPosition);

                // frustum test uses 1.25 times the squared screen radius
                if( aForceUpdate || aRenderer.isInFrustum(lViewPosition, getScreenRadiusSquared() * 1280 >> 10 ) ) {
                    aRenderer.setSceneVisibility(mScene, true);

                    // Transforms are recomputed only while the system simulates, after it was
                    // marked dirty, or when forced. Otherwise the slots keep their last
                    // transforms.
                    if(active || systemDirty || aForceUpdate) {
                        // Clearing the flag first means a resting system pushes its transforms
                        // once and then stops recomputing them.
                        systemDirty = false;

                        int lGeometryHeight = RM.getHeight(mGeometries);

                        int[] lGeometryData = RM.getInts(mGeometries);

                        Matrix33 lOrientation = Matrix33.getLocal();

                        for(int i = 0, pos = 0; i < lGeometryHeight; ++i, pos += IGeometries.IGEOMETRIES_STRIDE)
                        {
                            getPosition( lGeometryData[pos + IGeometries.ORIGIN], lViewPosition);

                            deriveOrientation( lGeometryData[pos + IGeometries.ORIENTATION], lOrientation );

                            if(listener != null) {
                                // As in draw, a true result from preDraw leaves slot i with its
                                // previous transform.
                                if( !listener.preDraw(this, i, lViewPosition, lOrientation) ) {
                                    lViewPosition.shiftR( CalviLioFeatures.PHYSICS_SCALE_SHIFT );

                                    aRenderer.setObjectTransform(mScene, i, lOrientation, lViewPosition);
                                }
                            } else {
                                lViewPosition.shiftR( CalviLioFeatures.PHYSICS_SCALE_SHIFT );

                                aRenderer.setObjectTransform(mScene, i, lOrientation, lViewPosition);
                            }
                        }
                        Matrix33.freeLocal(lOrientation);
                    }
                } else {
                    // Outside the frustum the scene is hidden but its transforms are left
                    // untouched.
                    aRenderer.setSceneVisibility(mScene, false);
                }
                Point3D.freeLocal(lViewPosition);
            } else {
                aRenderer.setSceneVisibility(mScene, false);
            }
        }
    }
}
