/*
 * Draws by forwarding each call to a MIDP lcdui Graphics held in mG, looking up images in RM by
 * resource id. Image graphics wrap the image's own Graphics, and createImage keeps RM and the
 * cached image graphics in step.
 */
package core.graphics;

import core.RM;
import core.Rect;

import debug.Debug;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MIDP10Graphics extends AbstractGraphics
{
	/**
	 * Logs, without throwing, when the resource's RM type is not 1.
	 */
	private void checkImage( int id )
	{
		if ( RM.getType( id ) != 1 )
		{
			Debug.log( "Only images are supported by this graphics!", 0 );
		}
	}

	@Override
	protected ITBGraphics allocateImageGraphics( int imageID )
	{
		final MIDP10Graphics mg = new MIDP10Graphics();
		mg.setGraphics( RM.getImage( imageID ).getGraphics() );
		return mg;
	}

	/**
	 * Reports through Debug.log when the alignment has none of HCENTER, LEFT, RIGHT (0xD) or none
	 * of VCENTER, TOP, BOTTOM (0x32), or has BASELINE (0x40); drawing is not stopped.
	 */
	protected void checkAlignmentImage( int alignment )
	{
		if ( ( alignment & 0xD ) == 0 )
		{
			Debug.log( "Illegal alignment for image drawing (horizontal alignment missing)!" );
		}

		if ( ( alignment & 0x32 ) == 0 )
		{
			Debug.log( "Illegal alignment for image drawing (vertical alignment missing)!" );
		}

		if ( ( alignment & 0x40 ) != 0 )
		{
			Debug.log( "Illegal alignment for image drawing (baseline not allowed)!" );
		}
	}

	@Override
	public int createImage( int resourceID, int width, int height )
	{
		return createImage( resourceID, 1, width, height );
	}

	@Override
	public int createImage( int resourceID, int type, int width, int height )
	{
		final Image image = RM.createImage( width, height );
		// An id of -1 registers a new resource and returns its id; otherwise the existing resource
		// is replaced and its cached image graphics at slot resourceID - 1121 cleared, so the next
		// request wraps the new image.
		if ( resourceID == -1 )
		{
			resourceID = RM.addResource( image, type, width, height );
		}
		else
		{
			RM.setResource( image, resourceID, type, width, height );
			sImageGraphics[resourceID - 1121] = null;
		}
		return resourceID;
	}

	@Override
	public void drawImageAligned( int resID, int x, int y, int anchor )
	{
		mG.drawImage( RM.getImage( resID ), x, y, anchor );
	}

	@Override
	public void drawImageAlignedRotated( int resID, int x, int y, int degrees, int anchor )
	{
		// TO DO: Implement me!?
	}

	@Override
	public void drawImageRegion( int resID, int x, int y, int regionX, int regionY, int regionWidth, int regionHeight )
	{
		// Narrows the MIDP clip to the destination rect and draws the whole image shifted so the
		// region's corner lands at (x, y); the clip is then reset from mClip.
		mG.clipRect( x, y, regionWidth, regionHeight );
		mG.drawImage( RM.getImage( resID ), x - regionX, y - regionY, Graphics.LEFT | Graphics.TOP );
		mG.setClip( mClip.left, mClip.top, mClip.getWidth(), mClip.getHeight() );
	}

	@Override
	public void drawImageRegionScaled( int resourceID, int destX, int destY, int regionX, int regionY, int regionWidth, int regionHeight, int lwidth, int lhigth )
	{
		// implement me
	}

	@Override
	public void drawLine( int x, int y, int toX, int toY )
	{
		mG.drawLine( x, y, toX, toY );
	}

	@Override
	public void drawRect( int left, int top, int width, int height )
	{
		mG.drawRect( left, top, width, height );
	}

	public void drawRect( Rect rect )
	{
		mG.drawRect( rect.left, rect.top, rect.getWidth(), rect.getHeight() );
	}

	@Override
	public void drawSpriteScaled( int resourceID, int x, int y, int spriteIndex, int scaledWidth, int scaledHeight )
	{
		// implement me
	}

	@Override
	public void fillRect( int left, int top, int width, int height )
	{
		mG.fillRect( left, top, width, height );
	}

	public void fillRect( Rect rect )
	{
		mG.fillRect( rect.left, rect.top, rect.getWidth(), rect.getHeight() );
	}
}
