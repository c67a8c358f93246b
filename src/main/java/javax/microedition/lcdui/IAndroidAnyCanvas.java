/*
 * Common operations of both Android canvas kinds: posting invalidation, getting or setting the
 * Graphics, and paint-state flags.
 */
package javax.microedition.lcdui;

public interface IAndroidAnyCanvas {

	public void postInvalidate();

	public boolean getProcessingFlushGraphics() ;
	public void setProcessingFlushGraphics( boolean val);

	public boolean getMidPaint() ;

	public void setGraphics( Graphics val);

	public Graphics getGraphics();

	
}
