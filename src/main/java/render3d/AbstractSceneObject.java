package render3d;

import core.Matrix33;
import core.Point3D;
import core.RM;

/**
 * Represents an object that is placed in a scene.
 */
public abstract class AbstractSceneObject 
{
	/**
	 * Resource index of the active object definitions; static, so it is shared by every scene
	 * object and must be set before any bounding update reads it.
	 */
	protected static int sObjDef = 0;
	
	/**
	 * Offsets into a per-object animation info record; a record is ANIM_INFO_SIZE ints long.
	 */
	protected static final int ANIM_INFO_START	 	= 0;
	protected static final int ANIM_INFO_FRAMES	 	= 1;
	protected static final int ANIM_INFO_FRAMETIME 	= 2;
	
	protected static final int ANIM_INFO_SIZE		= 3;
	
	/**
	 * Resets the active object definitions resource.
	 */
	public static void globalStaticReset()
	{	
		sObjDef = 0;
	}
	
	/**
	 * Sets the currently active resource for objects definitions. Necessary so that we can access
	 * object definitions by index in sub-classes, e.g.:
	 * <pre>
	 * int value = RM.getValue(sObjDef, obj, 1);
	 * </pre>
	 * @see RM
	 * 
	 * @param objDef resource index containing the object definitions.
	 */
	public static final void setObjectDefinitions(int objDef) 
	{
		sObjDef = objDef;
	}
	
	/**
	 * Color of the object. Optional color value, if not set within the object definition. 
	 */
	public int color = -1;
	
	/**
	 * Object definition, i.e. the object we actually want to render. This is an object index in the object 
	 * definitions resource. 
	 * 
	 * @see RM
	 */
	public int obj;
	
	/**
	 * The position of the object.
	 */
	public Point3D translation = new Point3D();
	
	public Point3D scale;
	
	/**
	 * Orientation of the object. Can be changed prior a draw call, depending on the type of object.
	 */
	public Matrix33 rotation;

	/**
	 * Center point of the object's sphere within its own coordinate system (i.e. translation).
	 */
	public Point3D sphereCenter;
	
	/** 
	 * Squared radius of the object's bounding sphere, used to optimize sphere intersection calculations.
	 */
	public int sphereRadiusSq;
	
	/**
	 * Center point of the object's axis-aligned bounding-box (AABB) within its own coordinate system, i.e. translation.
	 */
	public Point3D aabbCenter;
	
	/**
	 * Extent (size) of the object's axis-aligned bounding-box (AABB).
	 */
	public Point3D aabbExtent;
	
	/**
	 * Used internally to optimize object ***frustum*** intersection calculations, i.e. test the plane that is faced
	 * with the most distance to the object first.
	 */
	public byte bestFrustumPlane;
	
	/**
	 * Reference to the objects internal sphere data (center x, y, z and squared radius).
	 */
	private int[] sphereData;
	
	/**
	 * ID of the sphere definition in the resource, -1 if there is none.
	 */
	private int sphereID = -1;
	
	/**
	 * Reads the position from record slot 1 and, when requireRotation is exactly 1, the rotation
	 * from slot 4; slot 0 names the object to render.
	 */
	protected void init( int resourceIndex, int objectID, int requireRotation )
	{
		translation.setFromResource( resourceIndex, objectID, 1 );
		
		// Any value other than 1 leaves the rotation untouched, which may still be null.
		if ( 1 == requireRotation )
		{
			if( null == rotation )
			{
				rotation = new Matrix33();
			}

			rotation.setFromResource( resourceIndex, objectID, 4 );
		}

		// set actual model to render
		setObject( RM.getValue( resourceIndex, objectID, 0 ) );
	}
	
	/**
	 * Subclasses can override this to react to a change of the rendered object.
	 */
	protected void setObject( int obj )
	{
		this.obj = obj;
	}
	
	/**
	 * The given point is copied, not kept, so later changes by the caller do not affect this
	 * object; a null argument is not handled.
	 */
	public void setScale( Point3D scale )
	{
		if( null == this.scale )
		{
			// allocate a new object for the member from the given one 
			this.scale = new Point3D( scale );
		}
		else 
		{
			// just copy the scale from the given object to our instance 
			this.scale.set( scale );
		}
	}
	
	//
	// Exactly what is paramatrized by setting new parameter depends on the object that is derived from
	// this base class.
	//
	public void setTransform( Matrix33 ori, Point3D pos )
	{
		// transformation can be separately set
		if ( null != pos )
			translation.set( pos );
		
		// nothing to set?
		if ( null == ori )
			return;
		
		// allocate new orientation?
		if ( null == rotation )
			rotation = new Matrix33();
		
		// The matrix is copied into the existing instance, so the caller keeps ownership of ori.
		rotation.set( ori );
	}
	
	/**
	 * A negative object index means no object is set, and the sphere data is left as it was.
	 */
	protected void updateBounding()
	{
		// update sphere data for that object
		if ( obj >= 0 )
			updateBoundingSphere();
	}
	
	/**
	 * Reads AABB data from slot 1 of the object definition in sObjDef; a negative reference clears
	 * both vectors to null.
	 */
	protected void updateBoundingAABB()
	{
		//
		// set AABB of that object
		//
		int aabb = RM.getValue( sObjDef, obj, 1 );
		
		if ( aabb >= 0 )
		{
			// get pointer to raw bounding 
			int[] aabbData = RM.getInts( aabb );
			// Layout is six ints: center x, y, z followed by extent x, y, z.
			int off = 0;
			
			// create vectors if not already there
			if ( null == aabbCenter )
			{
				// Center and extent are always allocated and cleared together, so checking one is
				// enough.
				aabbCenter = new Point3D();
				aabbExtent = new Point3D();
			}
			
			// extract AABB center + extent
			aabbCenter.x = aabbData[ off++ ];
			aabbCenter.y = aabbData[ off++ ];
			aabbCenter.z = aabbData[ off++ ];

			aabbExtent.x = aabbData[ off++ ];
			aabbExtent.y = aabbData[ off++ ];
			aabbExtent.z = aabbData[ off++ ];
			
			// calculate scaled extent (if scale is set)
			if ( null != scale )
			{
				// Only the extent scales; the center stays in unscaled object space.
				aabbExtent.scale( scale.x, scale.y, scale.z );
			}
		}
		else
		{
			aabbCenter = null;
			aabbExtent = null;
		}		
	}
	
	/**
	 * Reads the sphere reference from slot 0 of the object definition in sObjDef. Without a sphere
	 * ID the center is set to null and sphereRadiusSq keeps its old value.
	 */
	protected void updateBoundingSphere()
	{
		sphereID = RM.getValue( sObjDef, obj, IObjects3D.OBJECTS3D_SPHERE );
		if ( sphereID >= 0 )
		{
			sphereData = RM.getInts( sphereID );
			if ( null == sphereCenter )
				sphereCenter = new Point3D();

			// sphereData holds center x, y, z then the squared radius at index 3.
			sphereCenter.set( sphereData, 0 );
			sphereRadiusSq = sphereData[ 3 ];
			
			// scale also (object might stretch axes by different amounts, 
			// the largest scale component is used for the sphere radius)
			if ( null != scale )
			{
				// get max value of x,y,z component
				int x = scale.x;

				int y = scale.y;
				if ( y > x )
					x = y;

				int z = scale.z;
				if ( z > x )
					x = z;

				// square the scale as the radius is stored squared
				x = x * x;
				// Scale is fixed point with 1024 as 1.0, so its square is shifted down twice; with
				// scale 2048 and radiusSq 100, x is 4194304, x >> 10 is 4096, and 100 * 4096 >> 10
				// gives 400. Large radii or scales can overflow int.
				sphereRadiusSq = ( ( sphereRadiusSq * ( x >> 10 ) ) >> 10 );
			}
		}
		else
		{
			sphereCenter = null;
		}
	}
}
