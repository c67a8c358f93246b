/*
 * Plain texture record; OGLGraphics reads its public width and height.
 */
package render3d.opengles_android;

public class TextureInfo {
    int mGLName;
    int mFlags;
    public int width;
    public int height;
    float mPixelWidth;
    float mPixelHeight;
}
