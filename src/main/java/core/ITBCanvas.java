/*
 * Canvas contract: offscreen Graphics, left and right softkey captions, and a GCanvas listener.
 */
package core;

public interface ITBCanvas
{
  public javax.microedition.lcdui.Graphics getOffscreenGraphics();
  public void setLeftSoftkey( java.lang.String caption );
  public void setListener( GCanvas listener );
  public void setRightSoftkey( java.lang.String caption );
}
