package core;

/**
 * Axis-aligned rectangle in integer coordinates. right and bottom lie one past the last covered
 * pixel, so the width is right - left.
 */
public class Rect implements IRect {
//[-- Fields

	/**
	 * The left edge.
	 */
	public int left;

	/**
	 * The top edge.
	 */
	public int top;

	/**
	 * The right edge.
	 */
	public int right;

	/**
	 * The bottom edge.
	 */
	public int bottom;

//[-- Locals

	/**
	 * Cached rects
	 */
	private static Rect locals[] = new Rect[16];

	static {
		final int cnt = locals.length;
		for ( int i = 0; i < cnt; i++ ) {
			locals[ i ] = new Rect();
		}
	}
	/**
	 * Local rectangle stack pointer
	 */
	private static int localStackPtr;

//[-- Constructors

	/**
	 * Creates a new rectangle.
	 */
	public Rect() {
	}

	/**
	 * Creates a new rectangle with square shape.
	 *
	 * @param cx the X coordinate of the center
	 * @param cy the Y coordinate of the center
	 * @param w the rectangle width and height
	 */
	public Rect( int cx, int cy, int w ) {
		// An odd w loses one unit: w = 5 gives half-width 2, so the final size is 4.
		final int w2 = w >> 1;
		left = cx - w2;
		right = cx + w2;
		top = cy - w2;
		bottom = cy + w2;
	}

	/**
	 * Creates a new rectangle setting position and size.
	 *
	 * @param x the rectangle left coordinate
	 * @param y the rectangle top coordinate
	 * @param w the rectangle width
	 * @param h the rectangle height
	 */
	public Rect( int x, int y, int w, int h ) {
		left = x;
		right = left + w;
		top = y;
		bottom = top + h;
	}

	/**
	 * Creates a new rectangle cloned from another.
	 *
	 * @param o the rectangle to clone
	 */
	public Rect( final Rect o ) {
		left = o.left;
		top = o.top;
		right = o.right;
		bottom = o.bottom;
	}

//[-- Public static methods

	/**
	 * Returns the most recently obtained local rectangle to the pool.
	 *
	 * @param q the rectangle being freed
	 */
	public static final void freeLocal( Rect q ) {

		// Only the pointer moves; the q argument is not checked.
		localStackPtr--;

	}

	/**
	 * Frees all rectangles allocated after the given marker.
	 *
	 * @param lsp marker obtained from {@link #getLocalMarker()}
	 */
	public static final void freeLocalsUntil( int lsp ) {

		localStackPtr = lsp;

	}

	/**
	 * Gets rectangle from the list of locals.
	 *
	 * @return rectangle object
	 */
	public static final Rect getLocal() {
		// The rectangle keeps its previous values; the caller must set it before use.
		return locals[ localStackPtr++ ];
	}

	/**
	 * Gets rectangle from the list of locals and clones passed one into it.
	 *
	 * @param q the rectangle to copy
	 *
	 * @return rectangle from the list of locals, holding a copy of <code>q</code>
	 */
	public static final Rect getLocal( Rect q ) {
		Rect r = getLocal();
		r.set( q );
		return r;
	}

	/**
	 * Marks current entry in a list-of-locals.
	 *
	 * @return current entry in a list-of-locals
	 */
	public static final int getLocalMarker() {
		return localStackPtr;
	}

	/**
	 * Resets all static data of the class.
	 *
	 */
	public static void globalStaticReset() {
		locals = null;
		localStackPtr = 0;
		locals = new Rect[ 16 ];
		for ( int i = 0; i < 16; i++ ) {
			locals[ i ] = new Rect();
		}

	}

//[-- Public methods

	/**
	 * Returns <strong>true</strong> if the given coordinates are within the rectangle. The left
	 * and top edges are inclusive, while the right and bottom edges are exclusive.
	 *
	 * @param  x the X coordinate
	 * @param  y the Y coordinate
	 *
	 * @return <strong>true</strong> if the given coordinates are within the rectangle
	 */
	public final boolean contains( int x, int y ) {
		boolean r = true;

		// Left and top edges are inclusive, right and bottom exclusive. An empty rectangle
		// contains no point.
		if ( ( x < left ) ) {
			r = false;
		} else if ( ( x >= right ) ) {
			r = false;
		} else if ( ( y < top ) ) {
			r = false;
		} else if ( ( y < bottom ) ) {
		} else {
			r = false;
		}

		return r;
	}

	/**
	 * Returns <strong>true</strong> if the given rectangle is completely within this rectangle.
	 *
	 * @param  r another rectangle
	 *
	 * @return <strong>true</strong> if the given rectangle is completely within this rectangle
	 */
	public final boolean contains( final Rect r ) {
		boolean retv = true;

		if ( ( r.left < left ) ) {
			retv = false;
		} else if ( ( r.right > right ) ) {
			retv = false;
		} else if ( ( r.top < top ) ) {
			retv = false;
		} else if ( ( r.bottom <= bottom ) ) {
		} else {
			retv = false;
		}

		return retv;
	}

	/**
	 * Returns the distance from the specified coordinates to the rectangle.
	 *
	 * @param  px the x coordinate
	 * @param  py the y coordinate
	 *
	 * @return <code>0</code> if contains specified coordinates. Sum of axis distances otherwise.
	 *
	 * @see #distanceToBorder(int,int)
	 */
	public final int distanceTo( final int px, final int py ) {
		// The sum is a Manhattan distance. Points lying on right or bottom count as outside but
		// give a distance of 0.
		return contains( px, py ) ? 0 : ( ( px < left ) ? ( left - px ) : ( px > right ? ( px - right ) : 0 ) ) +
		       ( ( py < top ) ? ( top - py ) : ( py > bottom ? ( py - bottom ) : 0 ) );
	}

	/**
	 * Returns the distance from the specified coordinates to the rectangle border. If coordinates are within the rectangle returns zero.
	 *
	 * @param  px the x coordinate
	 * @param  py the y coordinate
	 *
	 * @return the distance to rectangle border or 0 if is inside the rectangle
	 *
	 * @see #distanceTo(int,int)
	 */
	public final int distanceToBorder( final int px, final int py ) {
		// Uses the larger of the two axis gaps (Chebyshev distance) rather than the sum used by
		// distanceTo.
		return Math.max( ( px < left ) ? ( left - px ) : ( px > right ? ( px - right ) : 0 ), ( py < top ) ? ( top - py ) : ( py > bottom ? ( py - bottom ) : 0 ) );
	}

	/**
	 * Returns value defined by index (0 left, 1 top, 2 right, 3 bottom).
	 *
	 * @param  index value index
	 *
	 * @return value stored into rect, or 0 for other indices
	 */
	public final int get( int index ) {
		return( ( ( index ) == 0 ) ? ( left ) : ( ( ( index ) == 1 ) ? ( top ) : ( ( ( index ) == 2 ) ? ( right ) : ( ( ( index ) == 3 ) ? ( bottom ) : 0 ) ) ) );
	}

	/**
	 * Gets the center's X coordinate.
	 *
	 * @return rectangle center X coordinate
	 */
	public final int getCenterX() {
		// Written as left plus half the width so that left + right cannot overflow.
		return left + ( right - left ) / 2;
	}

	/**
	 * Gets the center's Y coordinate.
	 *
	 * @return rectangle center Y coordinate
	 */
	public final int getCenterY() {
		return top + ( bottom - top ) / 2;
	}

	/**
	 * Returns the height.
	 *
	 * @return rectangle height
	 */
	public final int getHeight() {
		return bottom - top;
	}

	/**
	 * Returns the width.
	 *
	 * @return rectangle width
	 */
	public final int getWidth() {
		return right - left;
	}

	/**
	 * Inflates the rectangle uniformly in all directions. The edges are displaced by
	 * <code>dw</code> pixels.
	 *
	 * @param dw the inflate width
	 */
	public final void inflate( int dw ) {

		inflate( dw, dw, dw, dw );
	}

	/**
	 * Inflates the rectangle. Each edge is moved to accomodate for each specified amount.
	 *
	 * @param dxw the left edge's X movement
	 * @param dyn the top edge's Y movement
	 * @param dxe the right edge's X movement
	 * @param dys the bottom edge's Y movement
	 */
	public final void inflate( int dxw, int dyn, int dxe, int dys ) {
		left -= dxw;
		top -= dyn;
		right += dxe;
		bottom += dys;
	}

	/**
	 * Makes this rectangle represents the intersection of the input rectangle with this
	 * rectangle.
	 *
	 * @param wl the input rectangle left edge X coordinate
	 * @param hn the input rectangle top edge Y coordinate
	 * @param ww the input rectangle width
	 * @param hh the input rectangle height
	 */
	public final void intersect( int wl, int hn, int ww, int hh ) {
		final int wr = wl + ww;
		final int hs = hn + hh;

		// Only shrinks this rectangle. If the two do not overlap, the result has left > right or
		// top > bottom, which isEmpty reports as empty.
		if ( left < wl ) {
			left = wl;
		}
		if ( top < hn ) {
			top = hn;
		}
		if ( right > wr ) {
			right = wr;
		}
		if ( bottom > hs ) {
			bottom = hs;
		}
	}

	/**
	 * Makes this rectangle represents the intersection of the input rectangle with this
	 * rectangle.
	 *
	 * @param  r the input rectangle
	 */
	public final void intersect( final Rect r ) {
		if ( left < r.left ) {
			left = r.left;
		}
		if ( top < r.top ) {
			top = r.top;
		}
		if ( right > r.right ) {
			right = r.right;
		}
		if ( bottom > r.bottom ) {
			bottom = r.bottom;
		}
	}

	/**
	 * Returns whether the input rectangle intersect this rectangle. This method will return
	 * <strong>true</strong> only if the two rectangles have a non-empty intersection, not just
	 * a common edge or point.
	 *
	 * @param wl the input rectangle left edge X coordinate
	 * @param hn the input rectangle top edge Y coordinate
	 * @param ww the input rectangle width
	 * @param hh the input rectangle height
	 *
	 * @return <strong>true</strong> if the input rectangle intersect this rectangle
	 */
	public final boolean intersects( int wl, int hn, int ww, int hh ) {
		// Touching edges do not count as intersecting on the left, top and right sides; the final
		// check uses > as well.
		final int wr = wl + ww;
		final int hs = hn + hh;
		boolean retv = true;

		if ( ( wl >= right ) ) {
			retv = false;
		} else if ( ( hn >= bottom ) ) {
			retv = false;
		} else if ( ( wr <= left ) ) {
			retv = false;
		} else if ( ( hs > top ) ) {
		} else {
			retv = false;
		}

		return retv;
	}

	/**
	 * Returns whether the input rectangle intersect this rectangle.
	 *
	 * @param r the input rectangle
	 *
	 * @return <strong>true</strong> if the input rectangle intersect this rectangle
	 */
	public final boolean intersects( final Rect r ) {
		boolean retv = true;

		if ( ( r.right <= left ) ) {
			retv = false;
		} else if ( ( r.bottom <= top ) ) {
			retv = false;
		} else if ( ( r.left >= right ) ) {
			retv = false;
		} else if ( ( r.top < bottom ) ) {
		} else {
			retv = false;
		}

		return retv;
	}

	/**
	 * Return <strong>true</strong> if this rectangle is empty.
	 *
	 * @return <strong>true</strong> if this rectangle is empty
	 */
	public final boolean isEmpty() {
		// A zero-width rectangle with positive height is not reported as empty; both sides must be
		// zero or less.
		return bottom < top || right < left || bottom <= top && right <= left;
	}

	/**
	 * Translates (moves) the location of the rectangle by the specified amount.
	 *
	 * @param dx the amount to move this rectangle horizontally (to the right if positive)
	 * @param dy the amount to move this rectangle vertically (down if positive)
	 */
	public final void move( int dx, int dy ) {
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
	}

	/**
	 * Translates (moves) the location of the rectangle by the specified amount.
	 *
	 * @param t the amount to move this rectangle
	 */
	public final void move( final Point t ) {
		move( t.x, t.y );
	}

	/**
	 * Calculates position for some point, according alignment code.
	 *
	 * @param what additional point used for calculation
	 * @param align alignment code (combination of flags)
	 */
	public void placePoint( Point what, int align ) {
		int x = what.x, y = what.y;

		// Flags: 4 / 1 / 8 select left / centre / right, and 16 / 2 / 32 select top / centre /
		// bottom. Within each axis the earliest matching test wins, and an axis with no flag keeps
		// its current coordinate.
		if ( align != 0 ) {

			// convert alignment hints
			if ( ( align & 4 ) != 0 ) {
				x = left;
			}
			// For horizontal direction, flags are mutually exclusive.
			else
			if ( ( align & 1 ) != 0 ) {
				x = left + ( right - left >> 1 );
			}
			else
			if ( ( align & 8 ) != 0 ) {
				x = right;
			}

			if ( ( align & 16 ) != 0 ) {
				y = top;
			}
			else
			if ( ( align & 2 ) != 0 ) {
				y = top + ( bottom - top >> 1 );
			}
			else
			if ( ( align & 32 ) != 0 ) {
				y = bottom;
			}

		}

		// set calculated position
		what.set( x, y );
	}

	/**
	 * Calculates position for some rectangle, according alignment code.
	 *
	 * @param what rectangle to be placed
	 * @param align alignment code (combination of flags)
	 */
	public void placeRect( Rect what, int align ) {
		int x = what.left, y = what.top;

		if ( align != 0 ) {

			// convert alignment hints
			if ( ( align & 4 ) != 0 ) {
				x = left;
			}
			// For horizontal direction, flags are mutually exclusive.
			else
			if ( ( align & 1 ) != 0 ) {
				// Centring uses the difference in widths, so a rectangle wider than this one is
				// placed starting left of this one's left edge.
				x = left + ( getWidth() - what.getWidth() >> 1 );
			}
			else
			if ( ( align & 8 ) != 0 ) {
				x = right - what.getWidth();
			}

			if ( ( align & 16 ) != 0 ) {
				y = top;
			}
			else
			if ( ( align & 2 ) != 0 ) {
				y = top + ( getHeight() - what.getHeight() >> 1 );
			}
			else
			if ( ( align & 32 ) != 0 ) {
				y = bottom - what.getHeight();
			}

		}

		// set calculated position
		what.setPosition( x, y );
	}

	/**
	 * Restricts rectangle according to another one. If this rectangle fits in the
	 * given one, its position is adjusted; otherwise it is intersected with the given one.
	 *
	 * @param r compared rectangle
	 */
	public final void restrictRect( final Rect r ) {
		// The shift is applied when this rectangle fits inside r, moving it within r's bounds;
		// any other case is intersected.
		if ( getWidth() <= r.getWidth() && getHeight() <= r.getHeight() ) {

			// restrict to border
			int dx = 0;
			int dy = 0;

			if ( left < r.left ) {
				dx += r.left - left;
			}
			if ( top < r.top ) {
				dy += r.top - top;
			}
			if ( right > r.right ) {
				dx += r.right - right;
			}
			if ( bottom > r.bottom ) {
				dy += r.bottom - bottom;
			}
			move( dx, dy );
		} else {

			// intersect
			intersect( r );
		}
	}

	/**
	 * Scales this rectangle by specified fixed-point multipliers.
	 *
	 * @param w the width zoom factor
	 * @param h the height zoom factor
	 */
	public final void scale( int w, int h ) {
		// The long intermediate stops large coordinates times the factor from overflowing. With w
		// = 2048 and left = 100, the result is 200.
		left = (int) ( (long) left * w >> 10 );
		right = (int) ( (long) right * w >> 10 );
		top = (int) ( (long) top * h >> 10 );
		bottom = (int) ( (long) bottom * h >> 10 );
	}

	/**
	 * Scales this rectangle centered by specified fixed-point multipliers, leaving its center
	 * intact.
	 *
	 * @param w the width zoom factor
	 * @param h the height zoom factor
	 */
	public final void scaleCentered( int w, int h ) {
		final int x = getCenterX();
		final int y = getCenterY();
		// Shifting by 11 gives the half-size at the new scale: width 100 with w = 1024 gives 50
		// each side of the centre.
		final int sx = ( ( ( right - left ) * w ) >> 11 );
		final int sy = ( ( ( bottom - top ) * h ) >> 11);
		left = x - sx;
		top = y - sy;
		right = x + sx;
		bottom = y + sy;
	}

	/**
	 * Sets the rectangle bounds equal to the arguments.
	 *
	 * @param x the rectangle left
	 * @param y the rectangle top
	 * @param w the rectangle width
	 * @param h the rectangle height
	 */
	public final void set( int x, int y, int w, int h ) {
		left = x;
		top = y;
		right = x + w;
		bottom = y + h;
	}

	/**
	 * Copies the bounds of another rectangle.
	 *
	 * @param o rect to be copied
	 */
	public final void set( final Rect o ) {
		left = o.left;
		top = o.top;
		right = o.right;
		bottom = o.bottom;
	}

	/**
	 * Sets the rectangle bounds equal to the array's part.
	 *
	 * @param o array to read the bounds from
	 * @param off offset in o
	 */
	public final void set( int o[], int off ) {
		left = o[ off++ ];
		top = o[ off++ ];
		right = o[ off++ ];
		bottom = o[ off++ ];
	}

	/**
	 * Sets value defined by index (0 left, 1 top, 2 right, 3 bottom).
	 *
	 * @param  o array to read value from
	 * @param  offset value offset in array
	 * @param  index value index
	 */
	public final void set( int o[], int offset, int index ) {
		final int value = o[ offset + index ];

		switch ( index ) {
			case 0 :
				left = value;
				break;

			case 1 :
				top = value;
				break;

			case 2 :
				right = value;
				break;

			case 3 :
				bottom = value;
				break;

			default:
			// nothing
		}
	}

	/**
	 * Moves the rectangle so that its center is at the given point, keeping its size.
	 *
	 * @param cx the rectangle x in center
	 * @param cy the rectangle y in center
	 */
	public final void setCenter( int cx, int cy ) {
		int width;
		int height;

		height = bottom - top;
		width = right - left;

		// An odd size places the extra unit on the right or bottom side.
		left = cx - width / 2;
		top = cy - height / 2;
		right = left + width;
		bottom = top + height;
	}

	/**
	 * Makes the rectangle empty by setting all bounds to <code>Integer.MIN_VALUE</code>.
	 *
	 */
	public final void setEmpty() {
		// All four bounds equal MIN_VALUE, so isEmpty is true, and the next unionRect(Rect)
		// replaces the bounds instead of growing them.
		left = right = top = bottom = Integer.MIN_VALUE;
	}

	public void setFromResource( int lib_id, int off ) {
		left = RM.getValue( lib_id, 0 + off );
		top = RM.getValue( lib_id, 1 + off );
		right = RM.getValue( lib_id, 2 + off );
		bottom = RM.getValue( lib_id, 3 + off );
	}

	public void setFromResource( int lib_id, int group, int off ) {
		{
			left = RM.getValue( lib_id, group, 0 + off );
			top = RM.getValue( lib_id, group, 1 + off );
			right = RM.getValue( lib_id, group, 2 + off );
			bottom = RM.getValue( lib_id, group, 3 + off );
		}
	}

	/**
	 * Place rectangle so corner of it will be at (x, y)
	 *
	 * @param x location x
	 * @param y location y
	 */
	public final void setPosition( int x, int y ) {

		move( x - left, y - top );
	}

	/**
	 * Place rectangle so corner of it will be at "x"
	 *
	 * @param x location
	 */
	public final void setPosition( final Point x ) {

		setPosition( x.x, x.y );
	}

	/**
	 * Shifts all edges right (arithmetic shift) by the given amount, i.e. divides them by
	 * 2 to the power provided.
	 *
	 * @param s the shift factor
	 */
	public final void shiftL( int s ) {
		// Despite the name, this is an arithmetic right shift, identical to shiftR.
		left >>= s;
		top >>= s;
		right >>= s;
		bottom >>= s;
	}

	/**
	 * Shifts right the dimensions of the rectangle by the given factor. This is equivalent of
	 * dividing the members by 2 to the power provided.
	 *
	 * @param s the shift factor
	 */
	public final void shiftR( int s ) {
		left >>= s;
		top >>= s;
		right >>= s;
		bottom >>= s;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Unions the specified coordinates into this rectangle.
	 *
	 * @param  x the X coordinate to include in this rectangle
	 * @param  y the Y coordinate to include in this rectangle
	 */
	public final void unionRect( int x, int y ) {
		// Grows to include the point. Right and bottom become the point itself, so under the
		// exclusive contains test the point is still outside.
		if ( x < left ) {
			left = x;
		}
		if ( y < top ) {
			top = y;
		}
		if ( x > right ) {
			right = x;
		}
		if ( y > bottom ) {
			bottom = y;
		}
	}

	/**
	 * Unions the specified rectangle into this rectangle.
	 *
	 * @param x left X coordinate of the rectangle to include in this rectangle
	 * @param y top Y coordinate of the rectangle to include in this rectangle
	 * @param w width of the rectangle to include in this rectangle
	 * @param h height of the rectangle to include in this rectangle
	 */
	public final void unionRect( int x, int y, int w, int h ) {
		final int rp = x + w;
		final int btm = y + h;

		if ( left > x ) {
			left = x;
		}
		if ( top > y ) {
			top = y;
		}
		if ( right < rp ) {
			right = rp;
		}
		if ( bottom < btm ) {
			bottom = btm;
		}
	}

	/**
	 * Unions the specified rectangle into this rectangle.
	 *
	 * @param  r rectangle
	 */
	public final void unionRect( final Rect r ) {
		// An empty rectangle is replaced outright, so its stale bounds never leak into the union.
		if ( isEmpty() ) {
			set( r );
		} else {
			if ( left > r.left ) {
				left = r.left;
			}

			if ( top > r.top ) {
				top = r.top;
			}

			if ( right < r.right ) {
				right = r.right;
			}

			if ( bottom < r.bottom ) {
				bottom = r.bottom;
			}

		}

	}

}
