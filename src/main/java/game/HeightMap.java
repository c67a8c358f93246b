/*
 * Stores terrain as fragments, each a polyline of fixed-point (x, y) vertices placed at a scaled
 * offset, and pushes points out of it for collision. setHeight or setHeights must run first, to
 * build the parallel per-fragment arrays that every query reads: positions, bounds, vertices,
 * vertex counts and steepness bits. In continuous mode project walks from a cached fragment to its
 * neighbour. Otherwise checkActive fills a 64-bit mask of candidate fragments in a caller-owned
 * state array, and project then reads that mask. The arithmetic is 10-bit fixed point, where 1024
 * stands for 1.0.
 */
package game;

import core.Point;
import core.RM;
import core.math.FM;

public class HeightMap {
	private final static int DRAG_EPSILON = 256;
	/**
	 * 1 when reversed, else -1; it picks which side of each curve counts as inside for checkActive
	 * and project.
	 */
	private int depthSign;

	/**
	 * Widens each fragment's x range in checkActive, so fragments just beside the point set keep
	 * their bits.
	 */
	private final static int SIDE_THRESHOLD = 384 * 4;

	/**
	 * Equals the 64 bits of the candidate mask that checkActive builds, one bit per fragment
	 * index.
	 */
	public final static int MAX_UNCONTINUOUS_FRAGMENTS = 64;
	final static int MBOOSTER_MAX_INSTANCES = 1;

	private int mNumFragments;
	// POS_X, POS_Y
	private int[] mFragmentPositions;

	// MIN_X, MIN_Y, MAX_X, MAX_Y
	private int[] mFragmentBounds;
	/**
	 * Vertex count of each fragment's polyline; its int array holds twice as many values.
	 */
	private int[] mNumSegments;
	/**
	 * Per-fragment vertices as interleaved x, y pairs, local to the fragment position;
	 * findSegment's binary search needs x ascending.
	 */
	private int[][] mHeights;
	/**
	 * True selects the neighbour walk in the five-argument project; false selects the mask from
	 * checkActive.
	 */
	private boolean mIsContinuous;
	/**
	 * Union of all fragment bounds, rebuilt on each load.
	 */
	private int mMinX,mMinY;
	private int mMaxX,mMaxY;
	/**
	 * One bit per fragment, set by setHeights when any edge is steeper than slope 2; project then
	 * tests every segment of that fragment.
	 */
	private int[] mFulltestNeeded;

	/**
	 * Slots of the caller's state array: 0 caches the last fragment for continuous mode, and 1 and
	 * 2 hold the high and low halves of the 64-bit mask. INFO_SIZE is the array's length.
	 */
	public final static int INFO_FLAGS_HIGH=1,INFO_FLAGS_LOW=2,INFO_LAST_FRAGMENT=0,INFO_SIZE=3;

	public HeightMap(boolean reversed) {
		depthSign=reversed?1:-1;
	}

	/**
	 * Binary search for the segment whose span [x1, x2) holds x, where segment k runs from vertex
	 * k to vertex k+1; it needs at least two vertices. If x lies outside every span, it returns
	 * the last probed index, which callers clamp.
	 */
	private int findSegment(int [] arr, int numPoints, long x) {
		int low = 0, high = numPoints - 1;
		int mid;

		do {
			mid = (high + low) >> 1;
			int x1 = arr[mid << 1];
			int x2 = arr[(mid << 1) + 2];
			if (x < x1)
				high = mid;
			else
				low = mid + 1;

			if (x >= x1 && x < x2) {
				return mid;
			} else {
				continue;
			}

		} while (low < high);

		return mid;
	}

	public static void globalStaticReset() {
		numSegmentChecks = 0;
	}

	/**
	 * Squared distance from (px, py) to the segment, divided by 1024. s is the point's projection
	 * on the segment direction, so s <= 0 means the start is nearest and s >= len2 means the end
	 * is. Otherwise the result is the perpendicular part, |u|^2 - s^2/len2, shifted down so the
	 * products stay inside a long.
	 */
	private long sqd(long x1, long y1, long x2, long y2, long px, long py) {
		long dx = x2 - x1;
		long dy = y2 - y1;

		long ux = px - x1;
		long uy = py - y1;
		long s = (ux * dx + uy * dy);

		long distance;

		if (s <= 0) {
			distance = (ux * ux + uy * uy) >> 10;
		} else {
			long len2 = (dx * dx + dy * dy);
			if (s >= len2) {
				long ux2 = px - x2;
				long uy2 = py - y2;
				distance = (ux2 * ux2 + uy2 * uy2) >> 10;
			} else {
				s >>= 10;
				distance = ((ux * ux + uy * uy) >> 10) - s * s / (len2 >> 10);
			}
		}

		return distance;
	}

	public static int numSegmentChecks = 0;

	/**
	 * Updates the candidate mask in state for the numPoints x, y pairs in array. A fragment's bit
	 * is cleared when the points' box lies wholly on the outer side in y or misses the widened x
	 * range. It is set when every point is on or past the curve, and otherwise kept, so bits
	 * persist between calls.
	 */
	public void checkActive(int [] array, int numPoints, int[] state) {
		if (mNumFragments == 0)
			return;

		int xmin = Integer.MAX_VALUE, xmax = Integer.MIN_VALUE,
			ymin = Integer.MAX_VALUE, ymax = Integer.MIN_VALUE;

		int index = 0;
		int npoints = numPoints;

		while (--npoints >= 0) {
			int x = array[index + 0];
			int y = array[index + 1];
			if (x < xmin) xmin = x;
			if (x > xmax) xmax = x;
			if (y < ymin) ymin = y;
			if (y > ymax) ymax = y;
			index += 2;
		}

		int depthSign = this.depthSign;
		// Joins the two ints into one mask; masking the low half stops sign extension from filling
		// the upper 32 bits.
		long bits = (((long)state[INFO_FLAGS_HIGH]) << 32) | ((long)state[INFO_FLAGS_LOW] & 0xFFFFFFFFL);
		int[] fragmentBounds = mFragmentBounds;
		int numFragments = mNumFragments;
		int boundIndex = -4;
		for (int i=0;i<numFragments;++i)
		{
			long flag = (1L << i);
			boundIndex += 4;
			int minx = fragmentBounds[boundIndex + 0] - SIDE_THRESHOLD;
			int maxx = fragmentBounds[boundIndex + 2] + SIDE_THRESHOLD;
			int miny = fragmentBounds[boundIndex + 1];
			int maxy = fragmentBounds[boundIndex + 3];

			// With depthSign 1 the inside is larger y, so a box whose largest y does not pass the
			// fragment's smallest y cannot reach it.
			if (depthSign > 0) {
				if (ymax <= miny) {
					if ((bits & flag) != 0) {
						bits ^= flag;
					}
					continue;
				}
			}
			else if (depthSign < 0) {
				if (ymin >= maxy) {
					if ((bits & flag) != 0) {
						bits ^= flag;
					}
					continue;
				}
			}

			if (maxx >= xmin && minx <= xmax) {
				int npointss= numPoints;
				int intersections = 0;
				int indexx = 0;

				while (--npointss>=0) {
					int x = array[indexx + 0];
					int y = array[indexx + 1];

					if (depthSign > 0) {
						if (getFragmentHeightAt(i, x) <= y) {
							++intersections;
						}
					}
					else {
						if (getFragmentHeightAt(i, x) >= y) {
							++intersections;
						}
					}
					indexx += 2;
				}
				// Only a full count sets the bit; a partial count leaves it as it was.
				if (intersections == numPoints) {
					bits |= flag;
				}
			} else {
				if ((bits & flag) != 0) {
					bits ^= flag;
				}
			}
		}

		state[INFO_FLAGS_HIGH] = (int) (bits >> 32);
		state[INFO_FLAGS_LOW] = (int) bits;
	}

	/**
	 * Afterwards the count is 0, so getAt and the five-argument project return 0 until setHeight
	 * or setHeights reloads data.
	 */
	public void freeMemory() {
		mNumFragments = 0;
		mNumSegments = null;
		mFragmentPositions = null;
		mFragmentBounds = null;
		mHeights = null;
		System.gc();
	}

	/**
	 * Height at world x, taken from the first fragment whose [min x, max x) holds x, or 0 when
	 * none does.
	 */
	public int getAt(int x) {
		int index = 0;
		int[] fb = mFragmentBounds;
		int nf = mNumFragments;
		for (int i=0; i<nf; ++i) {
			int minx = fb[index + 0];
			int maxx = fb[index + 2];
			index+=4;
			if (x >= minx && x < maxx) {
				return getFragmentHeightAt(i, x);
			}
		}

		return 0;
	}

	/**
	 * Copies min x, min y, max x, max y of fragment i into bounds[0..3].
	 */
	public void getBounds(int i, int[] bounds) {
		System.arraycopy(mFragmentBounds, i << 2, bounds, 0, 4);
	}

	public int getDirectHeight(int fragment, int w) {
		return mHeights[fragment][w];
	}

	public int getDirectHeightLength(int fragment) {
		return mHeights[fragment].length;
	}

	/**
	 * Linear interpolation along fragment i in 10-bit fixed point. An x outside the fragment is
	 * clamped to the first or last segment, so that segment's line is extended. For vertices (0,
	 * 0) and (100, 50) at x = 40: slope = (40 << 10) / 100 = 409, and y = (409 * 50) >> 10 = 19,
	 * to which the fragment's y offset is added.
	 */
	public int getFragmentHeightAt(int i, int x) {
		x -= mFragmentPositions[i << 1];
		int numPoints = mNumSegments[i];
		int maxIndex=numPoints-1;
		int[] pts = mHeights[i];

		int index = findSegment(pts, numPoints, x);
		if (index < 0) {
			index = 0;
		}

		if (index >= maxIndex) {
			index = maxIndex - 1;
		}

		int ni = index + 1;
		int index0 = (index<<1);
		int index1 = ((ni > maxIndex) ? maxIndex : ni)<<1;

		int x0 = pts[index0 + 0];
		int slope = ((x - x0) << 10) / (pts[index1 + 0] - x0);
		int y0 = pts[index0 + 1];
		int y = ((slope * (pts[index1 + 1] - y0)) >> 10) + y0;

		y += mFragmentPositions[(i << 1) + 1];

		return y;
	}

	/**
	 * Writes the direction of the segment under x into tangent, with the same clamping as
	 * getFragmentHeightAt, then calls unit() on it.
	 */
	public void getFragmentTangentAt(int i, int x, Point tangent) {
		x -= mFragmentPositions[i << 1];

		int len = mNumSegments[i];
		int[] arr = mHeights[i];

		int index = findSegment(arr, len, x);

		if (index < 0) {
			index = 0;
		}

		if (index >= len - 1) {
			index = len - 2;
		}

		int ni = index + 1;
		if(ni>len-1) ni=len-1;
		ni<<=1;
		index<<=1;
		tangent.set(arr[ni + 0] - arr[index + 0],
				arr[ni + 1] - arr[index + 1]);

		tangent.unit();
	}



	/**
	 * Largest height on fragment 0 between startx and endx, assuming startx <= endx. It compares
	 * the interpolated heights at both ends with the vertices from just after startx's segment
	 * start up to endx's segment start.
	 */
	public int getMaxBetween(int startx, int endx)
	{
		int max = Integer.MIN_VALUE;
		int[] pts = mHeights[0];
		int h;

		h = getFragmentHeightAt(0, startx);
		if (h > max) {
			max = h;
		}

		h = getFragmentHeightAt(0, endx);
		if (h > max) {
			max = h;
		}

		int npoints = mNumSegments[0];
		int maxIdx = npoints - 1;

		int indexStart = findSegment(pts, npoints, startx - mFragmentPositions[0]);
		int indexEnd = findSegment(pts, npoints, endx - mFragmentPositions[0]);

		// Moves from each segment's start vertex to its end vertex, so the loop begins past startx
		// and stops before the vertex beyond endx.
		indexStart++;
		indexEnd++;

		if (indexStart < 0) indexStart = 0;
		if (indexStart > maxIdx) indexStart = maxIdx;
		if (indexEnd < 0) indexEnd = 0;
		if (indexEnd > maxIdx) indexEnd = maxIdx;

		// Odd offsets select each vertex's y.
		int index = (indexStart << 1) + 1;
		int iend = (indexEnd << 1) + 1;

		while (index < iend) {
			h = pts[index] + mFragmentPositions[1];
			if (max < h) {
				max = h;
			}
			index += 2;
		}

		return max;
	}


	public int getNumFragments() {
		return mNumFragments;
	}

	public int getPosX(int i) {
		return mFragmentPositions[i << 1];
	}

	public int getPosY(int i) {
		return mFragmentPositions[(i << 1) + 1];
	}

	/**
	 * Like getAt, but writes the tangent instead; returns false, leaving tangent untouched, when
	 * no fragment covers x.
	 */
	public boolean getTangentAt(int x, Point tangent) {
		int index = 0;
		int[] fb = mFragmentBounds;
		int nf = mNumFragments;
		for (int i=0; i<nf; ++i) {
			int minx = fb[index + 0];
			int maxx = fb[index + 2];
			index+=4;
			if (x >= minx && x < maxx) {
				getFragmentTangentAt(i, x, tangent);
				return true;
			}
		}
		return false;
	}


	/**
	 * Pushes p out of the fragment when it is on the inner side of the curve and returns the
	 * depth. Returns 0 when p is outside the fragment's box or on the outer side. The nearest
	 * segment, by sqd, is chosen among those between p.x and projectionVector.x, or among all
	 * segments for steep fragments. p then moves toward its projection on that segment's line,
	 * scaled by scale/1024, and tangent, if given, receives the segment direction.
	 */
	public int project(int fragment, /*inout*/ Point p, Point projectionVector, Point tangent, int scale) {
		int offset;
		int depthSign = this.depthSign;

		long px = p.x;
		long py = p.y;
		long pxa = projectionVector.x;

		offset = fragment << 2;
		long xmin = mFragmentBounds[offset + 0];
		long xmax = mFragmentBounds[offset + 2];

		if (depthSign<0) {
			if (py<mFragmentBounds[offset + 1])
				return 0;
		} else {
			if (py>mFragmentBounds[offset + 3])
				return 0;
		}

		if (px < xmin || px > xmax)
			return 0;

		int[] fragPos = mFragmentPositions;
		int heightIndex = fragment << 1;

		// Everything below works in fragment-local coordinates, matching the vertex array.
		px -= fragPos[heightIndex + 0];
		pxa -= fragPos[heightIndex + 0];
		py -= fragPos[heightIndex + 1];


		int[] array = mHeights[fragment];
		int numPoints = mNumSegments[fragment];
		int c0, c1;

		if (RM.isBitSet(mFulltestNeeded, fragment))
		{
			c0 = 0;
			c1 = numPoints - 2;
		} else {
			// only test the segments between the two x positions
			long tmp;
			if (pxa < px) {
				tmp = pxa;
				pxa = px;
			} else {
				tmp = px;
			}

			c1 = findSegment(array, numPoints, pxa);

			c0 = findSegment(array, numPoints, tmp);

			if (c0 > c1) {
				tmp = c0;
				c0 = c1;
				c1 = (int)tmp;
			}
		}

		int best = c0;
		long min = Long.MAX_VALUE, d;
		for (int c = c0; c <= c1; ++c) {
			heightIndex = (c << 1);
			long x0 = array[heightIndex++];
			long y0 = array[heightIndex++];
			long x1 = array[heightIndex++];
			long y1 = array[heightIndex++];
			d = sqd(x0, y0, x1, y1, px, py);
			if (d < min) {
				best = c;
				min = d;
			}
		}


		heightIndex = (best << 1);
		long x0 = array[heightIndex++];
		long y0 = array[heightIndex++];
		long x1 = array[heightIndex++];
		long y1 = array[heightIndex++];
		long dx = x1 - x0;
		long dy = y1 - y0;

		// Cross product of the segment direction and the point's offset; once multiplied by
		// depthSign, it is positive on the outer side.
		long sdd = (px - x0) * -dy + (py - y0) * dx;
		sdd*=depthSign;
		// Check to see if we are on the right side of the curve
		if (sdd > 0) {
			return 0;
		}

		// calculate dot product
		long slen = (dx * (px - x0) + dy * (py - y0));

		// squared segment length
		long len = (dx * dx + dy * dy) >> 10;
		// len is |d|^2 / 1024, so a segment shorter than 32 units gives 0; forcing it to 1 keeps
		// the divisions below from failing.
		if (len == 0) {
			len = 1;
		}

		// scale s to the range 0-1024
		slen /= len;

		// The kept cross product makes the result 0 or negative, equal to distance * 1024 / |d|.
		// For example, a point 10 units inside a segment of length 1024 gives -10240 / 1024 = -10.
		long lastd = sdd;

		// offset from the point to its projection on the segment
		px = (((slen * dx) >> 10) + x0 - px);
		py = (((slen * dy) >> 10) + y0 - py);

		// rescale the offset
		if (scale != 1024) {
			px = (px * scale) >> 10;
			py = (py * scale) >> 10;
		}

		// horizontal drags shorter than DRAG_EPSILON are ignored
		if (px > DRAG_EPSILON || px < -DRAG_EPSILON) {
			p.x += px;
		}
		// The vertical correction is always applied.
		p.y += py;

		long invlen = 0x00100000 / FM.sqrt64(len); // 10 significant bits

		// support for tangent vector
		if (tangent != null) {
			tangent.x = (int)((dx * invlen) >> 10);
			tangent.y = (int)((dy * invlen) >> 10);
		}

		// signed depth relative to the segment length
		return (int)(lastd / len);
	}

	/**
	 * Resolves p against the whole map using the caller's state array tmp of INFO_SIZE ints. A
	 * continuous map starts at the cached fragment and steps left or right until a fragment covers
	 * p.x, then caches it. If the walk leaves the map, the cache resets to 0 and the result is 0.
	 * Otherwise each fragment whose mask bit is set and that covers p.x is projected in index
	 * order, p moving each time, and the deepest result is returned.
	 */
	public int project(Point p, Point projectionVector, Point tangent, int scale, int[] tmp) {
		if (mNumFragments == 0)
			return 0;

		int projection = 0;
		int i;
		if (mIsContinuous) {
			int lastFragmentIndex = tmp[INFO_LAST_FRAGMENT];
			int x = p.x;

			int[] fb = mFragmentBounds;
			int offset = lastFragmentIndex << 2;
			int xmin = fb[offset + 0];
			int xmax = fb[offset + 2];

			if (x < xmin || x >= xmax) {
				int switchOffset = 0;

				if (x < xmin) {
					switchOffset = -1;
				} else if (x >= xmax) {
					switchOffset = 1;
				}


				do {
					lastFragmentIndex += switchOffset;
					if (lastFragmentIndex < 0 || lastFragmentIndex >= mNumFragments) {
						break;
					}

					offset = lastFragmentIndex * 4;
					xmin = fb[offset + 0];
					xmax = fb[offset + 2];

					if (x >= xmin && x < xmax) {
						break;
					}

				} while (true);

				if (lastFragmentIndex >= 0 && lastFragmentIndex < mNumFragments) {
					tmp[INFO_LAST_FRAGMENT] = lastFragmentIndex;
					projection = project(lastFragmentIndex, p, projectionVector, tangent, scale);
				} else {
					projection = 0;
					tmp[INFO_LAST_FRAGMENT] = 0; // failsafe to first fragment
				}
			} else {
				projection = project(lastFragmentIndex, p, projectionVector, tangent, scale);
			}

		} else {
			long off = 1L;
			long bits = (((long)tmp[INFO_FLAGS_HIGH]) << 32) | ((long)tmp[INFO_FLAGS_LOW] & 0xFFFFFFFFL);
			if (bits != 0) {
				int length = mNumFragments;
				int[] fb = mFragmentBounds;
				int x = p.x;
				int offset = 0;
				for (i=0;i<length;++i)
				{
					if ((bits & off) != 0) {

						int xmin = fb[offset + 0];
						int xmax = fb[offset + 2];

						if (x >= xmin && x < xmax) {
							int projd = project(i, p, projectionVector, tangent, scale);

							if (projd < projection) {
								projection = projd;
							}
						}
					}

					off = off << 1;
					offset += 4;
				}
			}
		}

		return projection;
	}

	/**
	 * Loads one fragment from heightResource as a continuous map, offset by the origin scaled by
	 * scale/1024; origin 2048 at scale 512 gives 1024. A negative resource keeps the current data
	 * but still switches to continuous mode. The x bounds come from the first and last vertex,
	 * relying on x order.
	 */
	public void setHeight(int heightResource, int scale, int originX, int originY) {
		mIsContinuous = true;

		if (heightResource >= 0) {
			mMaxY = Integer.MIN_VALUE;
			mMinY = Integer.MAX_VALUE;
			mMaxX = Integer.MIN_VALUE;
			mMinX = Integer.MAX_VALUE;

			mNumFragments = 1;

			mNumSegments = new int[mNumFragments];
			mFragmentPositions = new int[mNumFragments << 1];

			mFragmentBounds = new int[mNumFragments * 4];
			mHeights = new int[mNumFragments][];
			mFulltestNeeded = RM.createBitfield(mNumFragments, false);

			int fragment = 0;

			int posx = (originX * scale) >> 10;
			int posy = (originY * scale) >> 10;

			mFragmentPositions[fragment + 0] = posx;
			mFragmentPositions[1 + fragment] = posy;
			int npoints = RM.getHeight(heightResource);
			mNumSegments[fragment] = npoints;
			mHeights[fragment] = RM.getInts(heightResource);
			int minx = mHeights[fragment][0];
			int maxx = mHeights[fragment][((mNumSegments[fragment] - 1) << 1)];

			int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
			int[] list = mHeights[fragment];
			int index = 0;
			for (int j = 0; j < npoints; ++j) {
				int val = list[index+1];

				if (val < min)
					min = val;

				if (val > max)
					max = val;

				index += 2;
			}

			minx += posx;
			maxx += posx;
			min += posy;
			max += posy;

			int boffset = fragment * 4;
			mFragmentBounds[boffset + 0] = minx;
			mFragmentBounds[boffset + 1] = min;
			mFragmentBounds[boffset + 2] = maxx;
			mFragmentBounds[boffset + 3] = max;

			if (mMinX > minx) {
				mMinX = minx;
			}
			if (mMaxX < maxx) {
				mMaxX = maxx;
			}
			if (mMinY > min) {
				mMinY = min;
			}
			if (mMaxY < max) {
				mMaxY = max;
			}

			fragment++;
		}
	}
	
	/**
	 * Builds fragments from heightTable rows of (object index, x, y). Each row's height resource
	 * is read from objectTable at fieldOffset, either directly or through the link objLink, and
	 * rows with a negative resource are skipped. For a non-continuous map that reads resources
	 * directly, a counting pass sizes the arrays exactly. In every other case the arrays keep one
	 * slot per row, and mNumFragments becomes the loaded count at the end.
	 */
	public void setHeights(int heightTable, int scale, int objectTable, int objLink, int fieldOffset, boolean link, boolean isSingleFragment) {
		mIsContinuous = isSingleFragment;

		if (heightTable >= 0) {
			mMaxY = Integer.MIN_VALUE;
			mMinY = Integer.MAX_VALUE;
			mMaxX = Integer.MIN_VALUE;
			mMinX = Integer.MAX_VALUE;

			int nf = mNumFragments = RM.getHeight(heightTable);

			if (!isSingleFragment && !link) {
				for (int i = 0; i < nf; ++i) {
					int objectData = RM.getValue(objectTable, RM.getValue(heightTable, i, 0), fieldOffset);
					if (objectData < 0) {
						mNumFragments--;
					}
				}
			}

			mNumSegments = new int[mNumFragments];
			mFragmentPositions = new int[mNumFragments << 1];
			mFragmentBounds = new int[mNumFragments * 4];
			mHeights = new int[mNumFragments][];
			mFulltestNeeded = RM.createBitfield(mNumFragments, false);

			int fragment = 0;
			for (int i = 0; i < nf; ++i) {
				int objectIndex = RM.getValue(heightTable, i, 0);

				int heightResource;

				if (link) {
					int linkIndex = RM.getLink(objectTable, objLink, objectIndex);
					if (linkIndex >= 0) {
						heightResource = RM.getValue(objectTable, linkIndex, fieldOffset);
					} else {
						heightResource = -1;
					}
				} else {
					heightResource = RM.getValue(objectTable, objectIndex, fieldOffset);
				}

				if (heightResource >= 0) {
					// position
					int posx = RM.getValue(heightTable, i, 1);
					int posy = RM.getValue(heightTable, i, 2);
					posx = (posx * scale) >> 10;
		            posy = (posy * scale) >> 10;

		            mFragmentPositions[(fragment << 1) + 0] = posx;
		            mFragmentPositions[(fragment << 1) + 1] = posy;

		            int npoints = RM.getHeight(heightResource);
		            mNumSegments[fragment] = npoints;

					mHeights[fragment] = RM.getInts(heightResource);

					int minx = mHeights[fragment][0];
					int maxx = mHeights[fragment][((mNumSegments[fragment] - 1) << 1)];

					int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
					int[] list = mHeights[fragment];

					int px = list[0];
					int py = list[1];

					int index = 0;
					for (int j = 0; j < npoints; ++j) {
						int x = list[index + 0];
						int y = list[index + 1];

						int dx = x-px;
						if (dx != 0) {
							// Slope of each edge in 10-bit fixed point; above 2048 (slope 2) the
							// fragment gets a full segment test in project. An edge with dx 10 and
							// dy 25 gives (25 << 10) / 10 = 2560, so it is flagged.
							if ((Math.abs(((y-py)<<10)/(dx))) > 2048) {
								RM.setBit(mFulltestNeeded, fragment, true);
							}
						}

						index += 2;

						min = (y < min) ? y : min;
						max = (y > max) ? y : max;

						px = x;
						py = y;

					}

					minx += posx;
					maxx += posx;
					min += posy;
					max += posy;

					int boffset = fragment * 4;
					mFragmentBounds[boffset + 0] = minx;
					mFragmentBounds[boffset + 1] = min;
					mFragmentBounds[boffset + 2] = maxx;
					mFragmentBounds[boffset + 3] = max;

					if (mMinX > minx) {
						mMinX = minx;
					}
					if (mMaxX < maxx) {
						mMaxX = maxx;
					}
					if (mMinY > min) {
						mMinY = min;
					}
					if (mMaxY < max) {
						mMaxY = max;
					}
					fragment++;
				}
			}

			mNumFragments = fragment;

			// clip each fragment's max x to the min x of the next fragment
			if (isSingleFragment) {
				// Clipping keeps each max x at or below the next fragment's min x, so the
				// neighbour walk in the five-argument project settles on a single fragment.
				int index = 0;
				for (int i = 0; i < mNumFragments - 1; ++i) {
					int max = mFragmentBounds[index + 2];
					int min = mFragmentBounds[index + 4];
					if (min < max) {
						mFragmentBounds[index + 2] = min;
					}
					index+=4;
				}
			}
		}
	}


}
