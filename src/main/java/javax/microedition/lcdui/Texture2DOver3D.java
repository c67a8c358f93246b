/*
 * Holds a GL texture's id, size, pixel data and upload or delete flags; an id of -1 means none was
 * assigned.
 */
package javax.microedition.lcdui;

public class Texture2DOver3D {
	
	public int myTextureID= -1;
	public int myWidth;
	public int myHeight;
	public int[] myTextureData;
	public java.nio.IntBuffer myTextureData_buffer;
	public boolean deleting;
	public boolean needs_uploading = true;
	public boolean needs_deleting;
	
	@Override
	protected void finalize( ) throws java.lang.Throwable {
		
		// The texture is deleted only when deleting is set and an id exists.
		if(deleting&&myTextureID!=-1)
			Graphics.gl.glDeleteTextures( 1, new int[] { myTextureID }, 0);
		super.finalize( );
		
	}

}
