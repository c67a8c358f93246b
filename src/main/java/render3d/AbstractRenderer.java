package render3d;

import core.Matrix33;
import core.Point3D;
import core.RM;
import core.graphics.ITBGraphics;

import render3d.collisiondetection.CD3;

public abstract class AbstractRenderer implements IRenderer
{
	// AbstractRenderer Constructor
	public AbstractRenderer()
	{
		// Create scene table
		mScenes = new SceneDesc[ INITIAL_NUMBER_SCENES_SUPPORTED ];
		// Create camera object
		mCamera = new VCamera();
		// default near and far clipping planes
		mNear = 64;
		mFar = 32767;
		// Configure camera's near and far clipping planes
		mCamera.setNearFar( mNear, mFar );
	}

	private SceneDesc createSceneDesc( int meshes, int sceneType, int modifiers )
	{
		SceneDesc _scene = new SceneDesc();
		// The scene takes the renderer-wide LOD hint current at creation; setLODHint(hint) changes
		// only scenes created afterwards.
		_scene.lodHint = mLodHint;
		_scene.type = sceneType;
		_scene.flags = modifiers;
		// A negative mesh id yields an empty scene with a null objects array; callers iterating
		// objects rely on numObjects being zero in that case.
		_scene.numObjects = ( meshes >= 0 ) ? RM.getHeight( meshes ) : 0;

		if ( _scene.numObjects > 0 )
		{
			_scene.objects = new SceneObject[ _scene.numObjects ];

			for ( int i = 0; i < _scene.numObjects; i++ )
			{
				( _scene.objects[ i ] = new SceneObject() ).init( meshes, i, sceneType );
			}
		}

		return _scene;
	}

	private void drawCircle( Point3D center, int numSegments, int color, Matrix33 iterator, Point3D p0, Point3D p1 )
	{
		// p0 takes the previous p1 after each step, so each segment joins consecutive rotated
		// points; points are kept relative to the origin and shifted by center only around
		// drawLine.
		for ( int i = 0; i < numSegments; i++, p0.set( p1 ) )
		{
			iterator.transform( p1 );
			p0.add( center );
			p1.add( center );

			drawLine( p0, p1, color );

			p0.sub( center );
			p1.sub( center );
		}
	}

	protected void drawAABB( Point3D p0, Point3D p1, int color )
	{
		// save current CS
		mCamera.transformToObjectSpace( Point3D.ZERO, Matrix33.IDENTITY );

		Point3D _v0 = Point3D.getLocal();
		Point3D _v1 = Point3D.getLocal();
		Point3D _a = Point3D.getLocal();
		Point3D _b = Point3D.getLocal();
		_v0.set( p0 );
		// The box is built from p0 as centre and p1 as half-extent: corners are p0 - p1 and p0 +
		// p1.
		_v0.sub( p1 );

		_v1.set( p0 );
		_v1.add( p1 );

		_a.set( _v0.x, _v0.y, _v0.z );
		_b.set( _v1.x, _v0.y, _v0.z );
		drawLine( _a, _b, color );

		_b.set( _v0.x, _v1.y, _v0.z );
		drawLine( _a, _b, color );

		_b.set( _v0.x, _v0.y, _v1.z );
		drawLine( _a, _b, color );

		_a.set( _v1.x, _v1.y, _v1.z );
		_b.set( _v0.x, _v1.y, _v1.z );
		drawLine( _a, _b, color );

		_b.set( _v1.x, _v0.y, _v1.z );
		drawLine( _a, _b, color );

		_b.set( _v1.x, _v1.y, _v0.z );
		drawLine( _a, _b, color );

		_a.set( _v1.x, _v0.y, _v1.z );
		_b.set( _v1.x, _v0.y, _v0.z );
		drawLine( _a, _b, color );

		_b.set( _v0.x, _v0.y, _v1.z );
		drawLine( _a, _b, color );

		_a.set( _v1.x, _v0.y, _v0.z );
		_b.set( _v1.x, _v1.y, _v0.z );
		drawLine( _a, _b, color );

		_a.set( _v0.x, _v1.y, _v0.z );
		_b.set( _v1.x, _v1.y, _v0.z );
		drawLine( _a, _b, color );

		_b.set( _v0.x, _v1.y, _v1.z );
		drawLine( _a, _b, color );

		_a.set( _v0.x, _v1.y, _v1.z );
		_b.set( _v0.x, _v0.y, _v1.z );
		drawLine( _a, _b, color );

		Point3D.freeLocal( _b );
		Point3D.freeLocal( _a );
		Point3D.freeLocal( _v1 );
		Point3D.freeLocal( _v0 );
	}

	protected void drawFrustumInfo()
	{
		Point3D _n0 = Point3D.getLocal();
		Point3D _n1 = Point3D.getLocal();
		Point3D _n2 = Point3D.getLocal();
		Point3D _n3 = Point3D.getLocal();
		Point3D _f = Point3D.getLocal();

		// _f receives the apex and _n0 to _n3 the far-plane corners, which are drawn as a green
		// rectangle with red edges to the apex.
		mCamera.getFrustumCornersFar( _f, _n0, _n1, _n2, _n3 );
		drawLine( _n0, _n1, 0xFF00FF00 );
		drawLine( _n1, _n2, 0xFF00FF00 );
		drawLine( _n2, _n3, 0xFF00FF00 );
		drawLine( _n3, _n0, 0xFF00FF00 );
		drawLine( _f, _n0, 0xFFFF0000 );
		drawLine( _f, _n1, 0xFFFF0000 );
		drawLine( _f, _n3, 0xFFFF0000 );
		drawLine( _f, _n2, 0xFFFF0000 );

		Point3D.freeLocal( _f );
		Point3D.freeLocal( _n3 );
		Point3D.freeLocal( _n2 );
		Point3D.freeLocal( _n1 );
		Point3D.freeLocal( _n0 );
	}

	@Override
	public void drawObject( int object, Matrix33 rotation, Point3D translation )
	{
		drawObjectScaled( object, rotation, translation, null );
	}

	protected void drawObject( SceneObject obj )
	{
		// A null rotation is drawn with the identity matrix.
		Matrix33 _rotation = ( obj.rotation == null ? Matrix33.IDENTITY : obj.rotation );

		// Draw the mesh
		drawObjectScaled( obj.getObject( mCurrentFrame ), _rotation, obj.translation, obj.scale );
	}

	/**
	 * Draws a scene
	 *
	 * @param scene
	 *           The scene
	 */
	protected final void drawScene( SceneDesc scene )
	{
		int _numMeshes = scene.numObjects;
		boolean[] _visible = scene.visibility;
		SceneObject[] _objects = scene.objects;

		// the visibility table is only consulted when the scene has one
		final boolean _useVisibilityTable = ( _visible != null );

		if ( _useVisibilityTable )
		{
			for ( int i = 0; i < _numMeshes; i++ )
			{
				if ( ( !_useVisibilityTable || _visible[ i ] ) && _objects[ i ] != null )
				{
					drawObject( _objects[ i ] );
				}
			}
		}
		else
		{
			for ( int i = 0; i < _numMeshes; i++ )
			{
				if ( _objects[ i ] != null )
				{
					drawObject( _objects[ i ] );
				}
			}
		}
	}

	private final void drawSceneGraph( SceneDesc scene )
	{
	}

	@Override
	public void drawSphere( Point3D center, int radius, int numSegments, int color )
	{

		// A full turn is 1024 angle units here; with numSegments 32 each step rotates 32 units.
		// numSegments of zero divides by zero.
		int _deltaRads = 1024 / numSegments;
		Matrix33 _iterator = Matrix33.getLocal();
		Point3D _p0 = Point3D.getLocal();
		Point3D _p1 = Point3D.getLocal();

		// draw longitudes first
		_iterator.setRotationX( _deltaRads );
		_p0.set( Point3D.Z );
		_p0.scale( radius );
		_p1.set( _p0 );
		// A colour of 0 selects a per-circle default of red, green and blue.
		drawCircle( center, numSegments, ( color == 0 ? 0xFFFF0000 : color ), _iterator, _p0, _p1 );

		// draw latitudes
		_iterator.setRotationY( _deltaRads );
		_p0.set( Point3D.X );
		_p0.scale( radius );
		_p1.set( _p0 );
		drawCircle( center, numSegments, ( color == 0 ? 0xFF00FF00 : color ), _iterator, _p0, _p1 );

		_iterator.setRotationZ( _deltaRads );
		_p0.set( Point3D.Y );
		_p0.scale( radius );
		_p1.set( _p0 );
		drawCircle( center, numSegments, ( color == 0 ? 0xFF0000FF : color ), _iterator, _p0, _p1 );

		Matrix33.freeLocal( _iterator );
		Point3D.freeLocal( _p1 );
		Point3D.freeLocal( _p0 );
	}

	@Override
	public void drawTripod( Matrix33 matrix, Point3D position, int iLength )
	{
		// save current CS
		mCamera.transformToObjectSpace( Point3D.ZERO, Matrix33.IDENTITY );

		Point3D _pA = Point3D.getLocal();
		Point3D _pB = Point3D.getLocal();

		_pA.set( position );
		_pB.set( Point3D.X );
		matrix.transform( _pB );
		_pB.scale( iLength );
		_pB.add( position );
		drawLine( _pA, _pB, TRIPOD_COLOR_X );

		_pA.set( position );
		_pB.set( Point3D.Y );
		matrix.transform( _pB );
		_pB.scale( iLength );
		_pB.add( position );
		drawLine( _pA, _pB, TRIPOD_COLOR_Y );

		_pA.set( position );
		_pB.set( Point3D.Z );
		matrix.transform( _pB );
		_pB.scale( iLength );
		_pB.add( position );
		drawLine( _pA, _pB, TRIPOD_COLOR_Z );

		Point3D.freeLocal( _pB );
		Point3D.freeLocal( _pA );
	}

	@Override
	public void end( final int hints )
	{
		// Without bound graphics begin was not called, so there is nothing to flush or end.
		if ( mBoundGraphics != null )
		{
			// Force rendering
			flush();

			// discard current modelview transformation
			mCamera.endScene();
		}
	}

	@Override
	public void end2D()
	{

	}

	protected void fillColorBuffer()
	{
	}

	@Override
	public void getCameraOrientation( Matrix33 M )
	{
		M.set( mCamera.getRotation() );
	}

	@Override
	public void getCameraPosition( Point3D translation )
	{
		translation.set( mCamera.getPosition() );
	}

	public void getCameraTarget( Point3D target )
	{
		target.set( mCamera.getTarget() );
	}

	@Override
	public ITBGraphics getGraphics( final ITBGraphics g )
	{
		// default implementation
		return g;
	}

	@Override
	public int getHeight()
	{
		return mHeight;
	}

	@Override
	public int getLeft()
	{
		return mLeft;
	}

	public int getNumScenes()
	{
		return mNumScenes;
	}

	public IParticleSystem3D getParticleSystem()
	{
		return mParticleSystem;
	}

	public SceneDesc getSceneDesc( int sceneIndex )
	{
		return mScenes[ sceneIndex ];
	}

	@Override
	public int getTop()
	{
		return mTop;
	}

	@Override
	public int getWidth()
	{
		return mWidth;
	}

	@Override
	public void init( final int implementation )
	{
		// set meshes implementation
		AbstractSceneObject.setObjectDefinitions( mObjectDefinitions = implementation );
	}

	@Override
	public boolean isInFrustum( Point3D translation, int bboxRadius )
	{
		mCamera.resetActivePlanes();

		// All planes are re-enabled first so a previous partial test cannot skip planes; -1 means
		// not rejected.
		return ( -1 == mCamera.sphereInFrustumWorld( translation, bboxRadius, -1 ) );
	}

	public boolean isParticleScene( int sceneIndex )
	{
		return ( sceneIndex == mParticleScene && mParticleSystem != null );
	}

	protected abstract void onCameraChanged();

	@Override
	public int pick( int sceneIndex, Point3D start, Point3D dir, Point3D hit )
	{
		final SceneDesc sd = getSceneDesc( sceneIndex );
		final int numObjects = sd.numObjects;
		final SceneObject[] objects = sd.objects;

		int _candidate = -1;
		// Rays that miss, or objects without a bounding sphere, get Integer.MAX_VALUE and never
		// beat the starting best, so -1 is returned when nothing is hit.
		int _distToBest = Integer.MAX_VALUE;
		int _dist;

		for ( int i = 0; i < numObjects; ++i )
		{
			final SceneObject so = objects[ i ];
			final Point3D point = so == null ? null : so.sphereCenter;

			// check that the object has bbox
			if ( ( point != null ) && CD3.testRaySphere( start, dir, so.sphereCenter, so.sphereRadiusSq ) )
			{
				// ok, got one ...
				_dist = start.distSquared( point );
			}
			else
			{
				_dist = Integer.MAX_VALUE;
			} // end if

			if ( _dist < _distToBest )
			{
				if ( hit != null )
				{
					// hit receives the sphere centre of the nearest hit object, not the exact ray
					// intersection point.
					hit.set( point );
				}

				_distToBest = _dist;
				_candidate = i;
			}
		}

		return _candidate;
	}

	protected void postRenderScene( SceneDesc scene )
	{
	}

	protected void postRendering()
	{
	}

	protected boolean preRenderScene( SceneDesc scene )
	{
		return true;
	}

	protected void prepareRendering()
	{
	}

	@Override
	public int projectVertex( Point3D point, Point3D result )
	{
		// save current CS and reset to IDENTITY
		mCamera.transformToObjectSpace( Point3D.ZERO, Matrix33.IDENTITY );
		return mCamera.projectVertex( point, result );
	}

	protected void renderBackground()
	{
		if ( mBackgroundScene != null )
		{
			// The background record's camera translation scale is the depth factor used to scale the
			// camera for sky geometry.
			int _scale = RM.getValue( mBackgroundData, mBackground, IBackgrounds3D.CAMERA_TRANSLATION_SCALE );
			renderSkyGeometry( mBackgroundScene, _scale );
		}
	}

	protected void renderScene( SceneDesc scene )
	{
		// Check Scene Type
		if ( scene.type == SCENE_TYPE_SIMPLE )
		{
			drawScene( scene );
		}
		else if ( scene.type == SCENE_TYPE_COMPLEX )
		{
			drawScene( scene );
		}
		else if ( scene.type == SCENE_TYPE_GRAPH )
		{
			drawSceneGraph( scene );
		}
	}

	@Override
	public void renderScenes()
	{

		prepareRendering();

		// for all objects in all the scenes
		int j = getNumScenes();

		// render each scene
		for ( int k = 0; k < j; k++ )
		{
			// Check if this is the particle scene
			if ( isParticleScene( k ) )
			{
				// The particle scene slot holds no meshes of its own; it only marks where in the
				// scene order the particles are drawn.
				drawParticles( getParticleSystem() );
			}
			else
			{
				// retrieve the scene
				SceneDesc scene = getSceneDesc( k );

				if ( !scene.dormant )
				{
					// Each scene is drawn at most once per frame id; lastFrameDrawn is updated
					// even for dormant scenes so waking one does not redraw a stale frame.
					if ( scene.lastFrameDrawn < mCurrentFrame )
					{
						if ( preRenderScene( scene ) )
						{
							renderScene( scene );
						}

						// notify subclass
						postRenderScene( scene );
					}

					// SCENE_FLAG_FLUSH forces a flush after this scene, even when the scene was
					// already drawn this frame.
					if ( ( ( scene.flags & SCENE_FLAG_FLUSH ) != 0 ) )
					{
						flush();
					}
				}

				scene.lastFrameDrawn = mCurrentFrame;
			}

		}

		postRendering();
	}

	protected void renderSkyGeometry( SceneDesc scene, int depth )
	{
		// save current camera's position
		final Point3D old_pos = Point3D.getLocal();
		final Point3D new_pos = Point3D.getLocal();
		old_pos.set( mCamera.getPosition() );

		// scale the actual position
		new_pos.set( old_pos );
		// The camera position is multiplied by depth before drawing the sky, then restored;
		// onCameraChanged must run after both moves so derived view state matches.
		new_pos.scale( depth );
		mCamera.setPosition( new_pos );
		onCameraChanged();

		drawScene( scene );

		// Sky geometry is flushed while the scaled camera is still active, before the position is
		// restored.
		flush();

		// reset camera's position
		mCamera.setPosition( old_pos );
		onCameraChanged();

		// release local points
		Point3D.freeLocal( new_pos );
		Point3D.freeLocal( old_pos );
	}

	@Override
	public int addAnimatedScene( int meshes, int animations, int sceneType, int modifiers )
	{
		SceneDesc _scene = createSceneDesc( meshes, sceneType, modifiers );
		_scene.sceneflags |= SceneDesc.SCENEFLAG_HASANIMATIONS;

		// The new scene's index is the count before increment; mScenes has a fixed capacity of 64
		// with no growth, so adding beyond that fails with an index error.
		final int _index = mNumScenes++;
		mScenes[ _index ] = _scene;

		int _numMeshes = _scene.numObjects;
		SceneObject[] _objects = _scene.objects;

		// attach the animation data of every object that has a link to it
		for ( int i = 0; i < _numMeshes; i++ )
		{
			SceneObject so = _objects[ i ];

			if ( so != null )
			{
				// Objects with no link in the animation table (negative result) keep a null
				// animInfo.
				int _link = RM.getLink( animations, IObjectAnimations.ANIM_BASE, so.obj );

				if ( _link >= 0 )
				{
					int[] _animInfo = new int[ 3 ];
					so.animInfo = _animInfo;
					_animInfo[ 0 ] = RM.getValue( animations, _link, IObjectAnimations.ANIM_STARTFRAME );
					_animInfo[ 1 ] = RM.getValue( animations, _link, IObjectAnimations.ANIM_FRAMES );
					_animInfo[ 2 ] = RM.getValue( animations, _link, IObjectAnimations.ANIM_FRAMETIME );
				}
			}
		}

		return _index;
	}

	@Override
	public int addDynamicScene( int meshes, int sceneType, int modifiers )
	{
		SceneDesc _scene = createSceneDesc( meshes, sceneType, modifiers );
		_scene.sceneflags |= SceneDesc.SCENEFLAG_ISDYNAMIC;

		final int _index = mNumScenes++;
		mScenes[ _index ] = _scene;

		return _index;
	}

	@Override
	public void addParticleSystem()
	{
		// The particle system is tied to an empty scene slot; isParticleScene also requires the
		// system to exist.
		mParticleScene = createScene( 0, SCENE_TYPE_SIMPLE, SCENE_FLAG_NONE );
	}

	@Override
	public void addStaticScene( int meshes, int sceneType, int modifiers )
	{
		SceneDesc _scene = createSceneDesc( meshes, sceneType, modifiers );
		mScenes[ mNumScenes++ ] = _scene;
	}

	/**
	 * Annotates an object with an Object of some kind
	 *
	 * @param object
	 *           The object's id
	 * @param annotation
	 *           An Object
	 */
	@Override
	public void annotateObject( final int object, final Object annotation )
	{

	}

	/**
	 * Starts rendering, saving current state
	 *
	 * @param g
	 *           ITBGraphics
	 */
	@Override
	public void begin( final ITBGraphics g, final int hints )
	{
		// setup camera's modelview
		mCamera.beginScene();

		mBoundGraphics = g;
		// update frame id
		++mCurrentFrame;
		// reset drawn objects count
		mStatusObjectsDrawn = 0;

		// clear buffers
		if ( ( hints & BEGIN_FLAG_CLEAR_COLOR_BUFFER ) != 0 )
		{
			// A configured background (data id zero or more) replaces the plain clear with the
			// graphics colour; -1 means none was set.
			if ( mBackgroundData >= 0 )
			{
				clear( ( hints & BEGIN_FLAG_CLEAR_DEPTH_BUFFER ) != 0 );
			}
			else if ( ( hints & BEGIN_FLAG_CLEAR_DEPTH_BUFFER ) != 0 )
			{
				clearDepthAndColorBuffer( mBoundGraphics.getColor() );
			}
			else
			{
				clearColorBuffer( mBoundGraphics.getColor() );
			}
		}
		else if ( ( hints & BEGIN_FLAG_CLEAR_DEPTH_BUFFER ) != 0 )
		{
			clearDepthBuffer();
		}
	}

	@Override
	public void begin2D( final ITBGraphics g )
	{
	}

	protected void clear( boolean depth )
	{
		int _type = RM.getValue( mBackgroundData, mBackground, IBackgrounds3D.FLAGS );

		// solid color
		if ( ( _type & IBackgrounds3D.FLAG_COLOR ) != 0 )
		{
			if ( depth )
			{
				clearDepthAndColorBuffer( mBackgroundColor );
			}
			else
			{
				clearColorBuffer( mBackgroundColor );
			}
		}

		// image
		if ( ( _type & IBackgrounds3D.FLAG_BITMAP ) != 0 )
		{
			fillColorBuffer();
		}

		// sky geometry
		if ( ( _type & IBackgrounds3D.FLAG_SCENE ) != 0 )
		{
			renderBackground();
		}

		// When the solid colour step did not run, the depth buffer still needs its own clear if it
		// was requested.
		if ( ( ( _type & IBackgrounds3D.FLAG_COLOR ) == 0 ) && depth )
		{
			clearDepthBuffer();
		}
	}

	protected abstract void clearColorBuffer( int color );

	protected void clearDepthAndColorBuffer( int color )
	{
		clearColorBuffer( color );
		clearDepthBuffer();
	}

	protected void clearDepthBuffer()
	{
	}

	/**
	 * Clears all scenes' definitions as well as its intrinsic data.
	 */
	@Override
	public void clearScenes()
	{
		while ( mNumScenes > 0 )
		{
			mScenes[ --mNumScenes ] = null;
		}

		mParticleScene = -1;
		mBackgroundScene = null;
		// Resetting the frame id to zero is safe because every scene is discarded here.
		mCurrentFrame = 0;

		// discard previous background configuration
		mBackgroundData = -1;
		mBackground = -1;
	}

	/**
	 * Creates (and adds) a particle system to the current renderer.
	 *
	 * @param particles
	 *           Resource of the particle definitions.
	 * @param effects
	 *           Resource of the particle effect definitions.
	 * @return The newly created IParticleSystem3D.
	 */
	@Override
	public IParticleSystem3D createParticleSystem( int particles, int effects )
	{
		// Only the first call creates the system; later calls return it and ignore their
		// arguments.
		if ( mParticleSystem == null )
		{
			// create the system
			mParticleSystem = new ParticleSystem3D( particles, effects );
		}

		return mParticleSystem;
	}

	/**
	 * Creates (and adds) a new scene to the current collection.
	 *
	 * @param sceneType
	 *           Type of scene
	 * @param numObjects
	 *           Number of objects in the scene
	 * @return The index of the newly created scene
	 */
	@Override
	public int createScene( final int numObjects, final int sceneType, final int modifiers )
	{
		final SceneDesc scene = new SceneDesc();

		scene.lodHint = mLodHint;
		scene.numObjects = numObjects;
		scene.type = sceneType;
		scene.flags = modifiers;
		scene.objects = new SceneObject[ numObjects ];

		mScenes[ mNumScenes++ ] = scene;

		return mNumScenes - 1;
	}

	/**
	 * This method disables the light with the given ID.
	 *
	 * @param lightID
	 *           Light's ID.
	 */
	@Override
	public void disableLight( final int lightID )
	{
	}

	/**
	 * This method discards a texture object with the given ID.
	 *
	 * @param textureID
	 *           Texture's ID.
	 */
	@Override
	public void discardTexture( final int textureID )
	{
	}

	/**
	 * This method allows to set a background to be rendered according to a given configuration.
	 *
	 * @param backgroundData
	 *           ID to the data to be binded.
	 * @param backgroundID
	 *           ID of the background object to bet set.
	 */
	@Override
	public void setBackground( int backgroundData, int backgroundID )
	{
		// Do not set the same background again
		if ( ( mBackground != backgroundID || mBackgroundData != backgroundData ) )
		{
			// Storing values
			mBackgroundData = backgroundData;
			mBackground = backgroundID;
			// discard previous background scene
			mBackgroundScene = null;

			int _type = RM.getValue( mBackgroundData, mBackground, IBackgrounds3D.FLAGS );

			// does it include a 3D scene?
			if ( ( _type & IBackgrounds3D.FLAG_SCENE ) != 0 )
			{
				// retrieve the "static" scene containing the object
				SceneDesc _scene = createSceneDesc( RM.getValue( mBackgroundData, mBackground, IBackgrounds3D.SCENE ), SCENE_TYPE_COMPLEX, SCENE_FLAG_FLUSH );
				// The background scene is kept outside mScenes, so renderScenes never visits it;
				// it is drawn only through clear.
				_scene.sceneflags |= SceneDesc.SCENEFLAG_ISDYNAMIC;
				mBackgroundScene = _scene;
			}

			// does it include an image?
			if ( ( _type & IBackgrounds3D.FLAG_BITMAP ) != 0 )
			{
				// retrieve the image
				mBackgroundImage = RM.getValue( mBackgroundData, mBackground, IBackgrounds3D.IMAGE );
			}

			// retrieve the bg color (if any)
			mBackgroundColor = RM.getValue( mBackgroundData, mBackground, IBackgrounds3D.COLOR );
		}
	}

	/**
	 * Sets the view parameters
	 *
	 * @param camera
	 *           The camera's position
	 * @param orientation
	 *           The camera's orientation
	 */
	@Override
	public void setCamera( Point3D camera, Matrix33 orientation )
	{
		// update camera's view
		mCamera.setPosition( camera );
		mCamera.setOrientation( orientation );
		onCameraChanged();
	}

	@Override
	public void setCamera( Point3D camera, Point3D target )
	{
		// update camera's view
		mCamera.lookAt( camera, target );
		onCameraChanged();
	}

	/**
	 * Sets the current camera's FOV.
	 *
	 * @param h
	 *           The desired FOV (horizontal).
	 */
	@Override
	public void setFOV( final int h )
	{
		mCamera.setFOV( h );
		mViewportChanged = true;
	}

	/**
	 * @see IRenderer#setFog(int)
	 */
	@Override
	public void setFog( final int color )
	{
		mFogColor = color;
	}

	/**
	 * Sets the Level Of Detail hint given to newly created scenes
	 *
	 * @param hint
	 *           The LOD hint
	 */
	@Override
	public void setLODHint( final int hint )
	{
		mLodHint = hint;
	}

	@Override
	public void setLODHint( final int scene, final int hint )
	{
		final SceneDesc sd_ = getSceneDesc( scene );
		sd_.lodHint = hint;
	}

	/**
	 * This method configures the light with the given ID and the specified Array of properties.
	 *
	 * @param lightID
	 *           Light's ID
	 * @param lightData
	 *           Array of the light's properties.
	 * @return -1, lights are not supported by this implementation.
	 */
	@Override
	public int setLight( final int lightID, final int lightData )
	{
		return -1;
	}

	/**
	 * Sets camera's near and far planes
	 *
	 * @param near
	 * @param far
	 */
	@Override
	public void setNearFar( final int near, final int far )
	{
		mNear = near;
		mFar = far;
		mCamera.setNearFar( near, far );
		mViewportChanged = true;
	}

	@Override
	public void setObject( int scene, int object, int id )
	{
		SceneDesc sd = getSceneDesc( scene );

		// Slots may be null when a scene came from createScene; setObject fills them lazily, but
		// setObjectColor, setObjectScale and setObjectTransform expect the slot already set.
		if ( sd.objects[ object ] == null )
		{
			sd.objects[ object ] = new SceneObject();
		}

		sd.objects[ object ].setObject( id );
	}

	@Override
	public void setObjectColor( int scene, int object, int color )
	{
		SceneDesc sd = getSceneDesc( scene );
		sd.objects[ object ].color = color;
	}

	/**
	 * This method allows to set a property in an already defined object's scene.
	 */
	@Override
	public void setObjectProperty( int sceneIndex, int objectIndex, int property )
	{

	}

	/**
	 * This method allows to set a property in an already defined object's scene.
	 */
	@Override
	public void setObjectProperty( int sceneIndex, int objectIndex, int property, int flags )
	{
	}

	@Override
	public void setObjectScale( int scene, int object, Point3D scale )
	{
		SceneDesc sd = getSceneDesc( scene );
		sd.objects[ object ].setScale( scale );
	}

	@Override
	public void setObjectTransform( int scene, int object, Matrix33 rotation, Point3D translation )
	{
		SceneDesc sd = mScenes[ scene ];
		sd.objects[ object ].setTransform( rotation, translation );
	}

	/**
	 * @see IRenderer#setObjectVisibility(int, int, boolean)
	 */
	@Override
	public void setObjectVisibility( int scene, int object, boolean visible )
	{
		SceneDesc sd = mScenes[ scene ];

		// A missing table means every object is visible, so making one visible needs no table; the
		// table is created lazily on the first hide, filled with true.
		if ( ( sd.visibility == null ) & visible )
		{
			// no need to create a visibility table
			return;
		}

		// create visibility table
		if ( sd.visibility == null )
		{
			// The table is sized from numObjects at creation time and is consulted by drawScene in
			// place of drawing everything.
			sd.visibility = new boolean[ sd.numObjects ];
			RM.fill( sd.visibility, true );
		}

		// put value
		sd.visibility[ object ] = visible;
	}

	@Override
	public void setRendererProperty( int property, int value )
	{
	}

	@Override
	public void setSceneColor( int index, int newColor )
	{
		SceneDesc sd = getSceneDesc( index );

		int _numMeshes = sd.numObjects;
		SceneObject[] _objects = sd.objects;

		for ( int i = 0; i < _numMeshes; i++ )
		{
			SceneObject so = _objects[ i ];

			if ( so != null )
			{
				so.color = newColor;
			}
		}
	}

	/**
	 * This method determines if a scene is going to be rendered or not.
	 */
	@Override
	public void setSceneVisibility( int scene, boolean visible )
	{
		SceneDesc sd_ = getSceneDesc( scene );
		sd_.dormant = !visible;
	}

	/**
	 * Sets mShowCinemaScope true or false
	 *
	 * @param mShowCinemaScope
	 */
	@Override
	public void setShowCinemaScope( boolean mShowCinemaScope )
	{
		this.mShowCinemaScope = mShowCinemaScope;
	}

	/**
	 * Sets the viewport where the 3D scene will be drawn to.
	 *
	 * @param left
	 *           Left edge of viewport in pixels.
	 * @param top
	 *           Top edge of viewport in pixels.
	 * @param width
	 *           Width of viewport in pixels.
	 * @param height
	 *           Height of viewport in pixels.
	 */
	@Override
	public void setViewport( final int left, final int top, final int width, final int height )
	{

		// configure viewport's local variables
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;
		mCamera.setupView( width, height );
		mViewportChanged = true;
		onCameraChanged();
	}

	@Override
	public void shutDown()
	{
		mBoundGraphics = null;
	}

	/**
	 * @see IRenderer#supports(int)
	 */
	@Override
	public boolean supports( final int rendererProperty )
	{
		return false;
	}

	protected boolean testFrustum( final SceneObject so, final int minify )
	{
		/*
		 * Lets test some culling 1. Test the object's BBoxCenter against camera's frustum 2. if outside, reject 3. if
		 * inside "far" plane, check size. i.e: if objectsize in the current camera's viewport < factor, then reject
		 */
		Point3D _pos = so.sphereCenter;

		if ( _pos != null )
		{
			// Distance-to-size cull: squared camera distance over squared radius, so minify 100
			// rejects spheres farther than ten radii away; minify of zero or less skips this test.
			if ( ( minify > 0 ) && ( ( _pos.distSquared( mCamera.getPosition() ) / so.sphereRadiusSq ) > minify ) )
			{
				// this one is not visible ...
				return false;
			}

			// 2. Configure the camera's model view (again)
			mCamera.transformToObjectSpace( so.translation, so.rotation );

			// transform object's bbox center ...
			if ( ( so.bestFrustumPlane = (byte) mCamera.sphereInFrustumLocal( _pos, so.sphereRadiusSq, so.bestFrustumPlane ) ) != -1 )
			{
				// this object can be outside !!!
				return false;
			}
		}

		return true;
	}

	private final static int INITIAL_NUMBER_SCENES_SUPPORTED = 64;

	protected SceneDesc[] mScenes;
	protected VCamera mCamera;
	protected int mCurrentFrame;
	protected int mObjectDefinitions;
	protected int mWidth;
	protected int mHeight;
	protected int mLeft;
	protected int mTop;
	protected int mFar;
	protected int mNear;
	protected int mFogColor;
	protected boolean mViewportChanged;
	protected ITBGraphics mBoundGraphics;
	protected SceneDesc mBackgroundScene;
	protected int mStatusObjectsDrawn;
	protected int mNumScenes;
	protected boolean mShowCinemaScope = false;
	private IParticleSystem3D mParticleSystem;
	private int mLodHint;
	private int mParticleScene = -1;

	protected int[] mPointSpriteDefinitions;
	protected int mBackgroundData = -1;
	protected int mBackground;
	protected int mBackgroundImage = -1;
	protected int mBackgroundColor;

}
