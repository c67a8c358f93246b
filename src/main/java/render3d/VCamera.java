package render3d;

import core.Matrix33;
import core.Point3D;

/** Master  camera class with world transforms etc. */
public class VCamera {

	public final static int			ALL_PLANES_ACTIVE	= 0x3F;
	private final static int		FRUSTUMPLANE_BOTTOM	= 3;
	
	// frustum planes
	private final static int		FRUSTUMPLANE_FAR	= 5;
	private final static int		FRUSTUMPLANE_LEFT	= 0;
	private final static int		FRUSTUMPLANE_NEAR	= 4;
	private final static int		FRUSTUMPLANE_RIGHT	= 1;
	private final static int		FRUSTUMPLANE_TOP	= 2;
	public final static int			INSIDE				= -1;
	static final int				MBOOSTER_MAX_INSTANCES = 1;
	private final static int		NUM_FRUSTUMPLANES	= 6;
	public final static int			OUTSIDE				= -2;
	private int						activePlanes;

	private int						near;
	private int						far;
	private long					frustumSphereRadiusSquared;
	private int						hfrac;
	private int						hScale;
	
	private int						numCulledAABB;
	
	private int						numCullingTestsAABB;
	private int						numCulledSphere;
	
	private int						numCullingTestsSphere;
	
	private int						numFrustumUpdates;
	private int						numPlaneChecksAABB;
	private int						numPlaneChecksSphere;
	private int						vfrac;
	 private int							osx, osy, osz, otx, oty, otz, ltx, lty, ltz, posx, posy, posz,  planeDS, planeDT, vScale;
	
	private Matrix33				localTransform;
	private int						fieldOfView			= 1900;
	private Point3D					osO;
	private Point3D					osS, osT;
	private int						screenHeight;
	private int						screenWidth;

	/* frustum data. all arrays are indexed using the frustumplane constants defined above.
	 the orientation of the planes is defined by the normals. all distances are dotproducts with
	 the normal, so a distance indicates how far a plane is away from the origin measured along its normal. */
	private Point3D[]				frustumPlaneNormals;
	private Point3D[]				frustumPlaneNormalsWorld;
	private Point3D[]				frustumPlaneNormalsLocal;
	private int[]					frustumPlaneDistancesWorld;
	private int[]					frustumPlaneDistancesLocal;
	private Point3D					frustumSphereCenter;
	private Point3D					frustumSphereCenterWorld;
	private Point3D					frustumSphereCenterLocal;
	private Point3D					frustumFarPoint;

	private Point3D					localPos;
	private Point3D					worldPos;
	private Point3D					worldTarget;

	private Matrix33				worldTransform;

	/** Create camera with identity orientation. */
	public VCamera() {
		worldPos = new Point3D();
		worldTarget = new Point3D();
		worldTransform = new Matrix33();
		worldTransform.ax.set( Point3D.X );
		worldTransform.ay.set( Point3D.Y );
		worldTransform.az.set( Point3D.Z );
		localPos = new Point3D();
		localTransform = new Matrix33();
		osO = new Point3D();
		osS = new Point3D();
		osT = new Point3D();
		frustumPlaneNormals = new Point3D[6];
		frustumPlaneNormalsWorld = new Point3D[6];
		frustumPlaneNormalsLocal = new Point3D[6];
		int	k = 0;
		for ( ; NUM_FRUSTUMPLANES > k; k++ ) {
			frustumPlaneNormals[k] = new Point3D();
			frustumPlaneNormalsWorld[k] = new Point3D();
			frustumPlaneNormalsLocal[k] = new Point3D();
		}

		frustumPlaneDistancesWorld = new int[NUM_FRUSTUMPLANES];
		frustumPlaneDistancesLocal = new int[NUM_FRUSTUMPLANES];
		frustumSphereCenter = new Point3D();
		frustumSphereCenterWorld = new Point3D();
		frustumSphereCenterLocal = new Point3D();
		frustumFarPoint = new Point3D();
	}

	/** Update frustum planes for a world and a local transformation context */
	private void updateFrustum( Point3D pos, Matrix33 transformMatrix,
			Point3D[] planeOut, int[] distsOut ) {
		
		Point3D[] planes = frustumPlaneNormals;

		// now using this transform matrix, we calulate the same for the frustum planes
		int	i = 0;
		for ( ; NUM_FRUSTUMPLANES > i; i++ ) {
			Point3D dest = planeOut[i];
			dest.set( planes[i] );
			transformMatrix.transform( dest );
			distsOut[i] = pos.dot( dest );
		}

		// be careful with the distances, near and far need to be relative to the camera origin not world origin
		distsOut[FRUSTUMPLANE_NEAR] += near;
		distsOut[FRUSTUMPLANE_FAR] -= far;
	}

	/** Update frustum sphere. */
	private void updateFrustumSphere( Point3D pos, Point3D out, Matrix33 transformMatrix ) {
		out.set( frustumSphereCenter );
		transformMatrix.transform( out, pos );
	}

	public void beginScene() {}

	/** Check box given by center and half extents against the local frustum. */
	public int centeredBoxInFrustum( int centerX, int centerY, int centerZ,
								  int halfX, int halfY, int halfZ, int frustumPlane ) {
		int activePlanes = this.activePlanes;
		int visPlane     = -1;
		int planeMask    = -1;
		Point3D[] planeNormals   = frustumPlaneNormalsLocal;
		int[]  planeDistances    = frustumPlaneDistancesLocal;
		int i                    = 0;
		int j                    = 1;
		
		// first try the dominant plane that last caused rejection if applicable;
		if( frustumPlane >= 0 && ( activePlanes & ( j << frustumPlane ) ) != 0 ) {
			Point3D normal = planeNormals[frustumPlane];
			
			int normalX = normal.x;
			int normalY = normal.y;
			int normalZ = normal.z;
			// Normals are unit length in 10-bit fixed point, so the plane distance is shifted left
			// by 10 to match the scale of the dot product before subtracting.
			int distance = ( normalX * centerX + normalY * centerY + normalZ * centerZ ) - ( planeDistances[frustumPlane] << 10 );
			if ( normalX < 0 ) normalX = -normalX;
			if ( normalY < 0 ) normalY = -normalY;
			if ( normalZ < 0 ) normalZ = -normalZ;
			// Projected half-extent of the box onto the normal, using absolute normal components;
			// if the center is farther than this behind the plane, the whole box is behind it.
			int rad = normalX * halfX + normalY * halfY + normalZ * halfZ;
			
			// Box fully on the negative side: rejected by this plane, and its index is returned so
			// the caller can pass it back as the first plane to try next time.
			if( distance < -rad ) {
				return frustumPlane;
			} else if( distance >= rad )
				activePlanes &= ~( j << frustumPlane );

			// The plane already tested is masked out so the loop below does not test it a second
			// time.
			planeMask &= ~( j << frustumPlane );
		}

		// now try already marked planes rather than all
		planeMask &= activePlanes;
		while( i < NUM_FRUSTUMPLANES ) {
			if( ( planeMask & j ) != 0 ) {

				Point3D normal = planeNormals[i];

				int normalX = normal.x;
				int normalY = normal.y;
				int normalZ = normal.z;
				int distance = ( normalX * centerX + normalY * centerY + normalZ * centerZ ) - ( planeDistances[i] << 10 );
				if ( normalX < 0 ) normalX = -normalX;
				if ( normalY < 0 ) normalY = -normalY;
				if ( normalZ < 0 ) normalZ = -normalZ;
				int rad = normalX * halfX + normalY * halfY + normalZ * halfZ;
			
				if( distance < -rad ) {
					visPlane = i;
					break;
				} else if( distance >= rad )
					activePlanes &= ~j;
			}

			i++;
			j <<= 1;
		}

		// The narrowed mask is stored even when a plane rejects, so callers must save and restore
		// it around siblings with getActivePlanes and setActivePlanes.
		this.activePlanes = activePlanes;

		// Returns -1 when no plane rejects the box, else the index of the rejecting plane.
		return visPlane;
	}

	/** Check box given by center and half extents against the local frustum. */
	public int centeredBoxInFrustum( Point3D center, Point3D extents, int frustumPlane ) {
		return centeredBoxInFrustum( center.x, center.y, center.z,
									 extents.x, extents.y, extents.z,
									 frustumPlane );
  	}

	/** Check box given by center and half extents against the approximate frustum sphere. */
	public boolean centeredBoxInFrustumSphere( int centerX, int centerY, int centerZ,
											int halfX, int halfY, int halfZ ) {
		long distance = 0;

		int sx  = frustumSphereCenterLocal.x;
		int sy  = frustumSphereCenterLocal.y;
		int sz  = frustumSphereCenterLocal.z;

		int dx1 = centerX - halfX;
		int dy1 = centerY - halfY;
		int dz1 = centerZ - halfZ;
		int dx2 = centerX + halfX;
		int dy2 = centerY + halfY;
		int dz2 = centerZ + halfZ;

		// Squared distance from the sphere center to the nearest point of the box, summed per axis
		// and scaled down by 10 bits to match the stored radius squared.
		if( sx < dx1 ) { long t = dx1 - sx; distance += t * t >> 10; }
		if( sx > dx2 ) { long t = sx - dx2; distance += t * t >> 10; }
		if( sy < dy1 ) { long t = dy1 - sy; distance += t * t >> 10; }
		if( sy > dy2 ) { long t = sy - dy2; distance += t * t >> 10; }
		if( sz < dz1 ) { long t = dz1 - sz; distance += t * t >> 10; }
		if( sz > dz2 ) { long t = sz - dz2; distance += t * t >> 10; }

		return( distance <= frustumSphereRadiusSquared );
	}

	public void endScene() {}

	/** Return active planes bitmap. */
	public int getActivePlanes() {
		return activePlanes;
	}

	/** Return fov. */
	public int getFOV() {
		return fieldOfView;
	}

	public void getFrustumCornersFar( Point3D far_lt, Point3D far_rt, Point3D far_rb,
									  Point3D far_lb, Point3D far_center ) {
		far_lt.set( -hfrac,  vfrac, 1024 );
		far_rt.set(  hfrac,  vfrac, 1024 );
		far_rb.set(  hfrac, -vfrac, 1024 );
		far_lb.set( -hfrac, -vfrac, 1024 );

		// normalize
		far_lt.unit();
		far_rt.unit();
		far_rb.unit();
		far_lb.unit();

		// transform into world space
		worldTransform.transform( far_lt );
		worldTransform.transform( far_rt );
		worldTransform.transform( far_rb );
		worldTransform.transform( far_lb );

		int depth = far - 256;

		// multiply with depth
		far_lt.scale( depth );
		far_rt.scale( depth );
		far_rb.scale( depth );
		far_lb.scale( depth );

		// add position
		far_lt.add( worldPos );
		far_rt.add( worldPos );
		far_rb.add( worldPos );
		far_lb.add( worldPos );

		far_center.set( worldTransform.az );
		far_center.scale( depth );
		far_center.add( worldPos );
	}

	/** Return local position. */
	public Point3D getLocalPosition() {
		return localPos;
	}

	/** Return position. */
	public Point3D getPosition() {
		return worldPos;
	}

	/** Return orientation. */
	public Matrix33 getRotation() {
		return worldTransform;
	}

	/** Return target. */
	public Point3D getTarget() {
		return worldTarget;
	}

	/** Look at. */
	public void lookAt( Point3D target ) {
		worldTransform.lookAt( worldPos, Point3D.Y, target );
		worldTarget.set( target );
   	}

	/** Look at. */
	public void lookAt( Point3D from, Point3D target ) {
		worldPos.set( from );
		lookAt( target );
	}

	/** Is point within frustum? */
	public boolean pointInFrustum( int pointX, int pointY, int pointZ ) {
		Point3D[] planeNormals = frustumPlaneNormalsLocal;
		int[]  planeDistances  = frustumPlaneDistancesLocal;
		boolean visible = true;
		int i           = 0;

		while( i < NUM_FRUSTUMPLANES ) {
			Point3D normal = planeNormals[i];
			// Point is visible only if it lies on the positive side of all six planes; long math
			// keeps the 10-bit scaled products from overflowing.
			visible = ( (long) pointX * normal.x +
						(long) pointY * normal.y +
						(long) pointZ * normal.z - ( planeDistances[i] << 10 ) ) >= 0;
			if( !visible )
				break;

			i++;
		}

		return visible;
	}

	/** Project point to screen. */
	public int projectVertex( Point3D v, Point3D out ) {
		// uses the object space values prepared by transformToObjectSpace
	     int osXX, osYY, osZZ, otXX, otYY, otZZ, ltXX, ltYY, ltZZ, posXX, posYY, posZZ, planeDSS, planeDTT, hScaleS, vScaleS, frac;
		
		int TS = 10;
			
		osXX = osx;
		osYY = osy;
		osZZ = osz;
		
		otXX = otx;
		otYY = oty;
		otZZ = otz;
		
		ltXX = ltx;
		ltYY = lty;
		ltZZ = ltz;
		
		posXX = posx;
		posYY = posy;
		posZZ = posz;
		
		planeDSS = planeDS;
		planeDTT = planeDT;
		
		hScaleS = hScale;
		vScaleS = vScale;
		
		int vX = v.x;
		int vY = v.y;
		int vZ = v.z;

		int DX = (vX - posXX);
		int DY = (vY - posYY);
		int DZ = (vZ - posZZ);
			
		int SX = (osXX * DX + osYY * DY + osZZ * DZ);
		int TX = (otXX * DX + otYY * DY + otZZ * DZ);
		// Depth along the view axis, shifted back to integer scale; it is the divisor for the
		// perspective division below.
		frac = (DX * ltXX + DY * ltYY + DZ * ltZZ) >> TS;
		
		// Depth of zero is forced to 1 so the division cannot throw; points on the camera plane
		// then project to very large coordinates.
		if (frac == 0)
			frac = 1;
		
		int u = (SX / frac - planeDSS);
		// hScale maps the view-plane coordinate to pixels; shifting by 10 removes the fixed-point
		// factor.
		int uu = (u * hScaleS) >> TS;
		int v1 = (TX / frac - planeDTT);
		int vv = (v1 * vScaleS) >> TS;
		
		out.x = uu;
		out.y = vv;
		// Depth is also returned so callers can reject points with frac at or below zero, which
		// are behind the camera.
		out.z = frac;
		
		return frac;
	}

	/** Reset active planes. */
	public void resetActivePlanes() {
		activePlanes = ALL_PLANES_ACTIVE;
	}

	/** Set active planes from bitmap. */
	public void setActivePlanes( int active ) {
		activePlanes = active;
	}

	/** Set fov. */
	public void setFOV( int angle ) {
		fieldOfView = angle;
		// Recomputes view fractions and planes using the current screen size, so setupView must
		// have run once before this, or the division by screenHeight throws.
		setupView( screenWidth, screenHeight );
	}

	/** Set near- and far clip plane. */
	public void setNearFar( int near, int far ) {
		this.near = near;
		// Only stores the values; setupView must run afterwards for the frustum sphere to use the
		// new far value, and transformToObjectSpace or updateWorld for the planes.
		this.far = far;
	}

	/** Set world orientation. */
	public void setOrientation( Matrix33 transform ) {
		worldTransform.set( transform );
	}

	/** Set world position. */
	public void setPosition( int x, int y, int z ) {
		worldPos.set( x, y, z );
	}

	/** Set world position. */
	public void setPosition( Point3D pos ) {
		worldPos.set( pos );
	}

	/** Setup view. */
	public void setupView( int width, int height ) {
		screenWidth = width;
		screenHeight = height;

		// calculate field of view in screen width and height
		int fracFOV = fieldOfView >> 1;
		// Aspect ratio in 10-bit fixed point; for example 640 by 480 gives 1365, so the wider
		// screen keeps vfrac at half the FOV and hfrac becomes about 1.33 times larger.
		int ratio = ( screenWidth << 10 ) / screenHeight;
		if( ratio < 1024 ) {
			hfrac =  fracFOV;
			vfrac = ( fracFOV << 10 ) / ratio;
		} else {
			vfrac = fracFOV;
			hfrac = ( fracFOV * ratio ) >> 10;
		}

		// Pixels per view-plane unit; the extra 10 bits cancel the shift done in projectVertex.
		hScale = ( screenWidth << 20 ) / ( hfrac << 1 );
		vScale = ( screenHeight << 20 ) / ( vfrac << 1 );

		// setup frustum planes in 'cam space'
		Point3D p = frustumPlaneNormals[FRUSTUMPLANE_LEFT];
		// Side plane normals point inward, so positive distances are inside the frustum, as
		// pointInFrustum expects.
		p.set( -1024, 0, hfrac );
		p.unit();

		p = frustumPlaneNormals[FRUSTUMPLANE_RIGHT];
		p.set( 1024, 0, hfrac );
		p.unit();

		p = frustumPlaneNormals[FRUSTUMPLANE_BOTTOM];
		p.set( 0, 1024, vfrac );
		p.unit();

		p = frustumPlaneNormals[FRUSTUMPLANE_TOP];
		p.set( 0, -1024, vfrac );
		p.unit();

		frustumPlaneNormals[FRUSTUMPLANE_NEAR].set( Point3D.Z );
		frustumPlaneNormals[FRUSTUMPLANE_FAR].set( Point3D.NEGZ );

		// setup frustum sphere
		Point3D farPoint = frustumFarPoint;
		farPoint.set( hfrac, vfrac, 1024 );
		farPoint.unit();
		farPoint.scale( far );

		// calculate sphere alternative (rough)
		Point3D frustumCenter = frustumSphereCenter;
		// Rough bounding sphere centered halfway to the far plane; its radius reaches the far
		// corner point.
		frustumCenter.set( 0, 0, far >> 1 );

		// now calculate radius squared
		Point3D distance = Point3D.getLocal();
		distance.setDiff( farPoint, frustumCenter );
		frustumSphereRadiusSquared = distance.sqrLength();
		Point3D.freeLocal( distance );
	}

	/** Check if sphere is in frustum. Returns the rejecting plane, INSIDE or OUTSIDE. */
	public int sphereInFrustum( boolean world, Point3D center, int radius, int frustumPlane ) {
		Point3D	frustumSphereCenter;
		Point3D[] planeNormals;
		int[] planeDists;

		// test boundary sphere first!
		if( world ) {
			frustumSphereCenter = this.frustumSphereCenterWorld;
			planeNormals        = frustumPlaneNormalsWorld;
			planeDists     		= frustumPlaneDistancesWorld;
		} else {
			frustumSphereCenter = frustumSphereCenterLocal;
			planeNormals        = frustumPlaneNormalsLocal;
			planeDists          = frustumPlaneDistancesLocal;
		}

		long temp;
		int x, y, z;
		long dx = frustumSphereCenter.x - center.x;
		long dy = frustumSphereCenter.y - center.y;
		long dz = frustumSphereCenter.z - center.z;
		// Squared center distance scaled by 10 bits, the same scale as frustumSphereRadiusSquared.
		temp = dx * dx + dy * dy + dz * dz >> 10;

		// The sphere test is rough: radius is added directly, not squared, so it serves only as a
		// cheap early rejection before the plane tests.
		if( temp <= frustumSphereRadiusSquared + radius ) {
			// check each plane
			Point3D planeNormal;

			int activePlanes = this.activePlanes;
			int planeMask = 0xFFFFFFFF;

			x = center.x;
			y = center.y;
			z = center.z;

			// first check last plane that caused rejection
			if( frustumPlane >= 0 && ( activePlanes & ( 1 << frustumPlane ) ) != 0 ) {
				planeNormal = planeNormals[frustumPlane];
				
				temp = (long) ( planeNormal.x * x +
							planeNormal.y * y +
							planeNormal.z * z ) >> 10;

				temp -= planeDists[frustumPlane];
				// The signed distance is squared and compared with radius, so the sign is checked
				// afterwards to tell rejection from being fully inside.
				if( ( (long) temp * temp >> 10 ) > radius ) {
					if( temp < 0 )
						return frustumPlane;
					else
						activePlanes &= ~( 1 << frustumPlane );
				}

				planeMask = ~( 1 << frustumPlane );
			}

			// now check all planes
			for( frustumPlane = 0; frustumPlane < NUM_FRUSTUMPLANES; frustumPlane++ )
				if( ( activePlanes & planeMask & ( 1 << frustumPlane ) ) != 0 ) {

					planeNormal = planeNormals[frustumPlane];

					// dot product
					temp = (  planeNormal.x * x +
							  planeNormal.y * y +
							  planeNormal.z * z ) >> 10;

					temp -= planeDists[frustumPlane];

					if( ( (long) temp * temp >> 10 ) >= radius ) {
						if( temp < 0 ) {
							return frustumPlane;
						} else
							activePlanes &= ~( 1 << frustumPlane );
					}
				}

			this.activePlanes = activePlanes;

			frustumPlane = INSIDE;
		} else {
			// An object that misses the bounding sphere with no earlier plane hint reports
			// OUTSIDE; otherwise the hint it was given is returned.
			if( frustumPlane == -1 )
				frustumPlane = OUTSIDE;
		}

		return frustumPlane;
	}

	/** Check if sphere is in frustum, localspace. */
	public int sphereInFrustumLocal( Point3D center, int radius, int frustumPlane ) {
		return sphereInFrustum( false, center, radius, frustumPlane );
	}

	/** Check if sphere is in frustum, worldspace. */
	public int sphereInFrustumWorld( Point3D center, int radius, int frustumPlane ) {
		return sphereInFrustum( true, center, radius, frustumPlane );
	}

	/** Check if sphere is in frustum, worldspace. */
	public int sphereInFrustumWorld( Point3D center, int radius, Matrix33 transform,
									   Point3D out ) {
		transform.transform( center, out );
		// The transformed point is written to out, but the test itself uses the untransformed
		// center.
		return sphereInFrustum( true, center, radius, -1 );
	}

	/** Transfrom world space to object space. */
	public void transformToObjectSpace( Point3D pos, Matrix33 transform ) {
		// Camera position relative to the object; with a transform it is taken into object space
		// so culling can run without transforming vertices.
		localPos.set( worldPos );
		localPos.sub( pos );

		localTransform.set( worldTransform );
		if( transform != null ) {
		 	transform.invTransform( localPos );
			localTransform.appendInverse( transform );
		}

		// we now have everything needed to transform into object space
		updateFrustum( localPos, localTransform, frustumPlaneNormalsLocal,
					   frustumPlaneDistancesLocal );
		updateFrustumSphere( localPos, frustumSphereCenterLocal, localTransform );

        // Rows of the local camera basis: screen horizontal, screen vertical, and view direction.
        Point3D line_screen_p = localTransform.ax;
        Point3D line_transform_p = localTransform.ay;
        Point3D line_p = localTransform.az;

        osS.set( -line_screen_p.x, -line_screen_p.y, -line_screen_p.z);
        osT.set( -line_transform_p.x, -line_transform_p.y, -line_transform_p.z);
        
		osO.set(line_p);
		// osO is the top-left corner of the view plane at unit depth, offset by hfrac and vfrac
		// along the two screen axes.
		osO.sub((line_screen_p.x*hfrac) >> 10, (line_screen_p.y*hfrac) >> 10, (line_screen_p.z*hfrac) >> 10 );
		osO.sub((line_transform_p.x*vfrac) >> 10, (line_transform_p.y*vfrac) >> 10, (line_transform_p.z*vfrac) >> 10 );
		
		// Projections of that corner onto the screen axes, subtracted in projectVertex so screen
		// coordinates start at zero at the corner.
		planeDS = osO.dot(localTransform.ax);
		planeDT = osO.dot(localTransform.ay);

		// Cached as plain ints so projectVertex reads fields and not Point3D objects for every
		// vertex.
		osx = osS.x;
		osy = osS.y;
		osz = osS.z;

		otx = osT.x;
		oty = osT.y;
		otz = osT.z;
		
		ltx = line_p.x;
		lty = line_p.y;
		ltz = line_p.z;

		posx = localPos.x;
		posy = localPos.y;
		posz = localPos.z;

	}

	public void updateWorld() {
		// Must be called after position or orientation change for sphereInFrustumWorld to use
		// current planes.
		updateFrustumSphere( worldPos, frustumSphereCenterWorld, worldTransform );
		updateFrustum( worldPos, worldTransform, frustumPlaneNormalsWorld,
					   frustumPlaneDistancesWorld );
	}

}
