package render3d;

import core.Matrix33;
import core.Point3D;
import core.graphics.ITBGraphics;

/**
 * Specification of a 3D engine.
 */
public interface IRenderer 
{	
	/**
	 * Creates a new particle system. Usage is up to the registered particle definitions.
	 * 
	 * @param particles resource containing the particle definitions.
	 * @param effects resource containing the particle effect definitions.
	 */
	IParticleSystem3D createParticleSystem( int particles, int effects );

	/**
	 * Draws the given particle system.
	 */
	void drawParticles( IParticleSystem3D p );
	
	/**
	 * Adds a particle system to the renderer.
	 */
	void addParticleSystem();

	/**
	 * Draw a line in the world referenced by start- and end-point. The caller might
	 * want to project the provided coordinates in some intermediate step.
	 */
	void drawLine( Point3D start, Point3D end, int color );
	
	/**
	 * Draw a simple sphere to debug-visualize a collision.
	 */
	void drawSphere( Point3D position, int r, int color, int alpha );
	
	//
	// colors of the tripod axes
	//
	public static final int
		TRIPOD_COLOR_X = 0xFFFF0000,
		TRIPOD_COLOR_Y = 0xFF00FF00,
		TRIPOD_COLOR_Z = 0xFF0000FF;
	
	/**
	 * Draws the coordinate axes of the given orientation at the given position.
	 * 
	 * @see #TRIPOD_COLOR_X
	 * @see #TRIPOD_COLOR_Y
	 * @see #TRIPOD_COLOR_Z
	 */
	void drawTripod( Matrix33 orientation, Point3D position, int size );
	
	/**
	 * Draws an object with a set position and rotation.
	 * 
	 * @see #setObject(int, int, int)
	 * @see #drawObjectScaled(int, Matrix33, Point3D, Point3D)
	 */
	void drawObject( int objectID, Matrix33 objectTransform, Point3D objectPosition );
	
	/**
	 * Draws an object with a set position, rotation and scale. 
	 * 
	 * @see #drawObject(int, Matrix33, Point3D)
	 */
	void drawObjectScaled( int objectID, Matrix33 objectTransform, Point3D objectPosition, Point3D objectScale );
	
	
	/**
	 * Colorizes the object with a solid color (full alpha).
	 */
	void setObjectColor( int scene, int object, int color );
	
	/**
	 * Set translation of an object.
	 */
	void setObjectTransform( int scene, int object, Matrix33 orientation, Point3D position );
	
	/**
	 * Sets the scale of an object.
	 */
	void setObjectScale( int objectID, int scope, Point3D scale );
	
	//
	// Capabilities of the 3D renderer
	// 
	
	/**
	 * Capability to render / composite user-interface elements ***over*** 3D polygon elements without changing 
	 * the render context (flipping) and with a separate z-buffer. 
	 */
	public static final int CAPABILITY_2D_OVER_3D = 1;
	
	/**
	 * Replaces the texture defined by the specified index with an empty, uninitialized texture.
	 *  
	 * @param textureID the index of the texture to discard.
	 */
	void discardTexture( int textureID );
	
	/**
	 * Does this renderer support the given feature (i.e. a capability).
	 */
	boolean supports( int capability );
	
	/**
	 * Overlay rendering.
	 * 
	 *@return ITBGraphics to render the overlay to.
	 */
	ITBGraphics getGraphics( ITBGraphics g );
	
	//
	// Begin flags to reconfigure the upcoming complete frame when rendering begins, parameter
	// of begin()
	//
	
	public static final int
			// nothing to be done for this frame
			BEGIN_FLAG_NONE 				= 0,
			// clear color buffer when 3D render pass begins
			BEGIN_FLAG_CLEAR_COLOR_BUFFER 	= ( 1 << 0 ),
			// clear depth buffer when 3D render pass begins
			BEGIN_FLAG_CLEAR_DEPTH_BUFFER 	= ( 1 << 1 ),

			BEGIN_FLAG_CLEAR = ( BEGIN_FLAG_CLEAR_COLOR_BUFFER | BEGIN_FLAG_CLEAR_DEPTH_BUFFER );

			
	/**
	 * Resets the 3D rendering for the upcoming frame.
	 * 
	 * @param flags tells the 3D rendering to which buffers to apply 
	 * 		  the clearing. Pass one or more BEGIN_FLAG_ flags through.
	 *  
	 * @see IRenderer#BEGIN_FLAG_NONE
	 * @see IRenderer#BEGIN_FLAG_CLEAR_COLOR_BUFFER
	 * @see IRenderer#BEGIN_FLAG_CLEAR_DEPTH_BUFFER
	 * @see IRenderer#BEGIN_FLAG_CLEAR
	 */
	void begin( ITBGraphics g, int flags );

	//
	// End flags to configure the flush-ability of the just rendered frame to the UI-layer.
	// Support of these is renderer-dependent.
	//
	
	/**
	 * Finalize 3D rendering and flip.
	 */
	public static final int END_FLAG_FLIP 	= 0;
	
	/**
	 * Finalize 3D rendering and flush to the user interface.
	 */
	public static final int END_FLAG_FLUSH 	= 1;
	
	/**
	 * Specified the 3D rendering is completed for the last frame.
	 * 
	 * @param flags flags to specify how to handle the re-composite of 2D / 3D graphics 
	 * 		  for the last, just completed frame.
	 * 
	 * @see #END_FLAG_FLIP
	 * @see #END_FLAG_FLUSH 
	 */
	void end( int flags );
	
	/**
	 * Explicitly prepares the 3D renderer for drawing orthogonally projected 2D content.
	 * 
	 * @param g	Graphics interface to render to.
	 */
	void begin2D( ITBGraphics g );

	/**
	 * Finishing 2D drawing. Can be called in order to finish the frame or prepare 
	 * for yet another frame using begin2D() again.
	 */
	void end2D();

	/**
	 * flush rendering queue
	 */
	void flush();
	
	//
	// 3D background
	//
	
	public static final int 
		SCENE_TYPE_SIMPLE 	= 0,
		SCENE_TYPE_COMPLEX	= 1,
		SCENE_TYPE_GRAPH	= 2;
		
	/**
	 * Bit flags for scene creation; they can be combined with OR.
	 */
	public static final int
		// no special handling
		SCENE_FLAG_NONE						= 0,
		// flush before rendering
		SCENE_FLAG_FLUSH					= ( 1 << 0 ),
		// additional depth pass
		SCENE_FLAG_ADDITIONAL_DEPTH_PASS	= ( 1 << 1 ),
		// scene casts a shadow
		SCENE_FLAG_CASTS_SHADOW				= ( 1 << 2 );
	
	/**
	 * Creates scene to bind to the engine and use for rendering.
	 */
	int createScene( int numObjects, int type, int flags );
	
	/**
	 * Call in loading state.
	 */
	int addDynamicScene( int resource, int type, int flags );

	/**
	 * Adds a scene that is built from the given resource and object.
	 */
	void addStaticScene( int resource, int type, int flags );

	/**
	 * Returns an identifier for the animated scene that was added.
	 */
	int addAnimatedScene( int resource, int animations, int type, int flags );
	
	/**
	 * Attaches an annotation to the given object.
	 */
	void annotateObject( int id, Object annotation ); 


	/**
	 * Clears / deletes the scene that is currently bound to the engine and which is used 
	 * for rendering.
	 */
	void clearScenes();

	/**
	 * Hide or show the black-borders of a 2.35:1 cinemascope ratio. Call -- 
	 * of course -- right after begin() and before any 3D-drawing takes place.
	 * Might not be supported by specific renderer implementations.
	 * 
	 * @param show specifies wether the cinemascope should be shown or hidden.
	 */
	void setShowCinemaScope( boolean show );
	
	//
	// 3D scene ("filling", i.e. actual single-type geometry)
	//
	
	/**
	 * Selects the actual background to render. Raw color, single 
	 * bitmap or full 3D scene.
	 * 
	 * @param backgroundData resource holding the background definitions.
	 * @param index index of the background definition.
	 * 
	 * @see IBackgrounds3D
	 */
	void setBackground( int backgroundData, int index );
	
	/**
	 * Keys are the RENDERER_PROPERTY_ constants.
	 */
	void setRendererProperty( int key, int value );
	
	/**
	 * Sets the object id that the given slot of a scene renders.
	 */
	void setObject( int scene, int object, int id );
	
	//
	// expresses a set of particular per-object properties
	//
	public static final int
		// selects a whole (AND()ed) bit-field of objects
		OBJECT_PROPERTY_SCOPE = 0;
	
	//
	// expresses a set of particular per-renderer properties
	//
	public static final int
		RENDERER_PROPERTY_MATERIALS_ID 	= 0,
		RENDERER_PROPERTY_LIGHTS_ID		= 1;
	
	/**
	 * Scope is an AND-ed bit field of objects, as described at OBJECT_PROPERTY_SCOPE.
	 */
	void setObjectProperty( int property, int value, int scope ); 
	/**
	 * Sets a property on a single object within the block at the given offset.
	 */
	void setObjectProperty( int offset, int object, int property, int value );
	
	/**
	 * Returns the id that setLightColor and disableLight take.
	 */
	int setLight( int lights, int index );
	void setLightColor( int id, int intensity, int spot );
	void disableLight( int id );
	
	/**
	 * Near and far clipping plane distances.
	 */
	public void setNearFar( int nearPlane, int farPlane );
	public void setFog( int color );
	public void setFOV( int fov );
	
	/**
	 * Sets the camera from a position and an orientation.
	 */
	void setCamera( Point3D position, Matrix33 orientation );
	
	/**
	 * Takes a target point to look at instead of an orientation matrix.
	 */
	void setCamera( Point3D position, Point3D target );
	
	/**
	 * The result is written into the given point, not returned.
	 */
	void getCameraPosition( Point3D position );
	void getCameraOrientation( Matrix33 orientation );
	
	//
	// debugging
	//
	
	void setSceneVisibility( int id, boolean show );
	/**
	 * Debug coloring of a scene by its id.
	 */
	void setSceneColor( int id, int color );
	
	/**
	 * Shows or hides a single object within the block at the given offset.
	 */
	void setObjectVisibility( int offset, int id, boolean show );
	
	/**
	 * The second form applies the level only to the given scope.
	 */
	void setLODHint( int level );
	void setLODHint( int scope, int level );
	
	/**
	 * Tests a sphere at the given position against the view frustum.
	 */
	boolean isInFrustum( Point3D position, int radius );
	/**
	 * Casts a ray against the given id and writes where it hit into hit.
	 */
	int pick( int id, Point3D rayOrigin, Point3D rayDirection, Point3D hit );
	
	// projects a 3D coordinate from model-view space to screen space.
	int projectVertex( Point3D input, Point3D output );
	
	//
	// (re-)initialization of renderer
	//
	void init( int objectDefinitions );
	
	//
	// get extents of the renderer
	//
	int getTop();
	/**
	 * Extents of the current render area.
	 */
	int getLeft();
	int getWidth();
	int getHeight();

	/**
	 * Free up any resources held by the renderer.
	 */
	void shutDown();
	
	/**
	 * Sets the render area in screen pixels.
	 */
	void setViewport( int x, int y, int width, int height );
	
	/**
	 * Reloads an object.
	 */
	void reloadObject( int trianglesMinAlpha, int animated );
	
	//
	// Render backgrounds.
	//
	void renderScenes();
}
