/*
 * Implements the MIDP Graphics drawing calls on Android with two back ends, chosen on each call by
 * attempts2DOver3D(): a canvas path that forwards to an android.graphics.Canvas and Paint, and a
 * 2D-over-3D path. On the 2D-over-3D path, a Graphics that owns a Texture2DOver3D writes pixels in
 * software into that texture's int array and marks the texture for upload. A Graphics without a
 * texture instead queues lines, rectangles or textured quads into the shared static fc and tm
 * arrays. flushPendingBuffer draws the queued batch through OpenGL ES whenever the batch kind, its
 * texture or its fill level changes. initGlAndBeginFrame sets up EGL once and clears the frame
 * before the first queued draw, and all 2D-over-3D coordinates are translated and then clipped
 * against a clip rectangle kept in absolute surface coordinates.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.microedition.Debug;
import javax.microedition.br_khronos.egl.EGL10;
import javax.microedition.br_khronos.egl.EGLConfig;
import javax.microedition.br_khronos.egl.EGLContext;
import javax.microedition.br_khronos.egl.EGLDisplay;
import javax.microedition.br_khronos.egl.EGLImpl;
import javax.microedition.br_khronos.egl.EGLSurface;
import javax.microedition.br_khronos.opengles.GLImpl;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.midlet.xyzApplicationImpl;

/**
 * Each instance carries its own colour, font, clip, translation, batch counters and optional
 * target texture, while the EGL/GL objects and the vertex staging arrays are static and shared by
 * every instance.
 */
public class Graphics
{
    /**
     * The <code>TOP</code> constant is used with the <code>anchor</code>
     * parameters of certain methods in this class to specify the vertical
     * placement of anchor points.
     * @see #drawString
     * @see #drawChar
     * @see #drawChars
     * @see #drawImage
     * @see #drawRegion
     */
    public static final int TOP = 1 << 4;

    /**
     * The <code>BOTTOM</code> constant is used with the <code>anchor</code>
     * parameters of certain methods in this class to specify the vertical
     * placement of anchor points.
     * @see #drawString
     * @see #drawChar
     * @see #drawChars
     * @see #drawImage
     * @see #drawRegion
     */
    public static final int BOTTOM = 1 << 5;
    /**
     * The <code>BASELINE</code> constant is used with the <code>anchor</code>
     * parameters of certain methods in this class to specify the vertical
     * placement of anchor points.
     * @see #drawString
     * @see #drawChar
     * @see #drawChars
     * @see #drawImage
     * @see #drawRegion
     */
    public static final int BASELINE = 1 << 6;

    /**
     * The <code>LEFT</code> constant is used with the <code>anchor</code>
     * parameters of certain methods in this class to specify the horizontal
     * placement of anchor points.
     * @see #drawString
     * @see #drawChar
     * @see #drawChars
     * @see #drawImage
     * @see #drawRegion
     */
    public static final int LEFT = 1 << 2;

    /**
     * Anchor bits are combined with OR, one horizontal (LEFT, HCENTER, RIGHT) and one vertical
     * (TOP, VCENTER, BOTTOM, BASELINE); drawImage and drawRegion test BOTTOM before VCENTER and
     * RIGHT before HCENTER, so if both of a pair are set the first one wins.
     */
    public static final int HCENTER = 1 << 0;
    public static final int VCENTER = 1 << 1;

    public static final int RIGHT = 1 << 3;

    // these fields are used for getStrokeStyle() and setStrokeStyle()
    public static final int SOLID = 0;
    public static final int DOTTED = 1;

    // maximum number of quads (or lines) batched before a flush
    public static final int OGL_BUFFER_QUAD_SIZE = 256;

    // layout of one flat-colour vertex: x y z r g b a
    public static final int OGL_FC_X = 0;
    public static final int OGL_FC_Y = 1;
    public static final int OGL_FC_Z = 2;
    public static final int OGL_FC_R = 3;
    public static final int OGL_FC_G = 4;
    public static final int OGL_FC_B = 5;
    public static final int OGL_FC_A = 6;
    /**
     * Stride of one flat-colour vertex in floats; flushPendingBuffer passes OGL_FC_SIZE*4 as the
     * byte stride and reads 4 colour floats starting at OGL_FC_R, so R, G, B and A must stay
     * contiguous with A directly after B.
     */
    public static final int OGL_FC_SIZE = 7;

    /**
     * Kinds of batch that can be pending in fc or tm; line entries use 2 vertices each in fc, rect
     * entries 6 vertices in fc, and image entries 6 vertices in tm.
     */
    public static final int OGL_PENDING_BUFFER_FLATCOLOUR_LINES = 0;
    public static final int OGL_PENDING_BUFFER_FLATCOLOUR_RECTS = 1;
    public static final int OGL_PENDING_BUFFER_TEXTUREMAPPED_IMAGES = 2;

    // layout of one texture-mapped vertex: x y z u v
    public static final int OGL_TM_X = 0;
    public static final int OGL_TM_Y = 1;
    public static final int OGL_TM_Z = 2;
    public static final int OGL_TM_U = 3;
    public static final int OGL_TM_V = 4;
    /**
     * The vertex pointer reads 3 floats from OGL_TM_X and the texture-coordinate pointer reads 2
     * from OGL_TM_U, both with a byte stride of OGL_TM_SIZE*4.
     */
    public static final int OGL_TM_SIZE = 5;

    /**
     * Shared EGL and GL objects, created once by initGlAndBeginFrame while initialised_3d is false
     * and then reused by every Graphics instance.
     */
    public static EGLImpl egl;
    public static EGLConfig egl_config;
    public static EGLContext egl_context;
    public static EGLDisplay egl_display;
    public static EGLSurface egl_window_surface;
    public static GLImpl gl;
    /**
     * Reciprocal of the smaller screen side; pixel coordinates become GL units as (2*p - size) *
     * inv_min_dimension, so the shorter screen axis spans -1..1. Example: with myWidth 240 on a
     * 240x320 screen, pixel x 0 maps to -1 and pixel x 240 maps to 1.
     */
    public static float inv_min_dimension;
    public static float min_dimension;
    /**
     * initialised_3d guards the one-time EGL setup; ready_for_2d_over_3d is set after the frame
     * clear, and each GL queuing path checks it so the first queued draw clears the colour buffer
     * first.
     */
    public static boolean initialised_3d = false;
    public static boolean ready_for_2d_over_3d = false;
    /**
     * GL name of the currently bound texture, or -1 while flat-colour state is active (colour
     * array on, texturing off); flushPendingBuffer uses it both to skip redundant binds and to
     * detect switches between textured and flat-colour batches.
     */
    public static int last_bound_texture = 0;
    /**
     * Registry of textures; at each frame start, entries whose needs_deleting flag is set are
     * marked deleting and removed from it.
     */
    public static Vector allTheTextures = null;
    /**
     * Staging array for flat-colour batches, sized for 256 quads of 6 vertices each; a line batch
     * uses only 2 vertices per entry. Z and A are written once during GL setup, so the queuing
     * code changes only X, Y, R, G and B.
     */
    public static float[] fc = new float[OGL_BUFFER_QUAD_SIZE * 6 * OGL_FC_SIZE];
    /**
     * Direct, native-order buffer of the same float count at 4 bytes each, which GL reads from;
     * flushPendingBuffer copies the used prefix of fc into it before drawing.
     */
    public static FloatBuffer fc_buffer = ByteBuffer.allocateDirect(fc.length << 2)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Staging array for textured quads: 256 quads of 6 vertices holding x y z u v; z is zeroed
     * once at setup and drawTransformedImage writes the rest.
     */
    public static float[] tm = new float[OGL_BUFFER_QUAD_SIZE * 6 * OGL_TM_SIZE];
    public static FloatBuffer tm_buffer = ByteBuffer.allocateDirect(tm.length << 2)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * Current colour in texture pixel order 0xFFBBGGRR, used when writing straight into a texture;
     * setColor updates it only in 2D-over-3D mode.
     */
    public int myColor;
    /**
     * Same colour as 0..1 floats, copied into each queued flat-colour vertex.
     */
    public float myColorR, myColorG, myColorB;
    /**
     * Colour exactly as passed to setColor, 0xRRGGBB; the getters and the canvas text colour read
     * from it.
     */
    public int myJ2MEColor;
    /**
     * Target of every canvas-path branch; the 2D-over-3D branches never touch it except where they
     * fall through to a canvas-only method.
     */
    public android.graphics.Canvas androidCanvas;
    public Bitmap androidGraphics;
    public Font myFont;
    public int myStrokeStyle;
    /**
     * Surface size; setClip limits the clip to it, and the GL mapping subtracts it to centre
     * coordinates on the screen.
     */
    public int myWidth, myHeight;
    /**
     * getClipX and getClipY subtract the translation back out, so callers see translated values
     * while the drawing code compares absolute ones.
     */
    public int clipX, clipY, clipWidth, clipHeight;    // in absolute coordinates

    // reused by the drawing methods instead of allocating new rects each call
    public Rect srcRect = new Rect(), destRect = new Rect();
    /**
     * Shared paint for the canvas path; setColor sets its colour, and the outline methods copy it
     * before switching the copy to STROKE, which leaves this paint's fill style unchanged.
     */
    public Paint androidPaint = new Paint();

    /**
     * Accumulated origin offset; the 2D-over-3D code adds it to coordinates itself, while in
     * canvas mode translate() also moves the canvas matrix.
     */
    public int translatex, translatey;
    /**
     * Position of this Graphics' drawing area inside its texture; it is added to every pixel index
     * written into myTexture and, when this Graphics is an image's source, to srcRect in
     * drawTransformedImage.
     */
    public int texture_x_offset, texture_y_offset;

    /**
     * When non-null, 2D-over-3D drawing into this Graphics is done in software on
     * myTexture.myTextureData and sets needs_uploading; when null, drawing is queued for GL.
     */
    public Texture2DOver3D myTexture;

    /**
     * Kind of batch currently queued, one of the OGL_PENDING_BUFFER_ constants or -1 before the
     * first flush; pending_buffer_index counts its entries (lines or quads), up to
     * OGL_BUFFER_QUAD_SIZE.
     */
    public int pending_buffer = -1;
    public int pending_buffer_index;

    /**
     * Starts with the default font, no translation and a clip covering the whole width by height
     * surface; the colour fields keep their zero defaults until setColor is called.
     */
    public Graphics(int width, int height)
    {
        setFont(Font.getDefaultFont());
        this.myWidth = width;
        this.myHeight = height;
        clipX = 0;
        clipY = 0;
        clipWidth = myWidth;
        clipHeight = myHeight;
    }

    // one-time EGL/GL setup, then clears the frame and releases textures marked for deletion
    private void initGlAndBeginFrame()
    {
        // The EGL and GL setup runs once for the process; on later calls only the frame-start
        // steps below the block run.
        if(!initialised_3d)
        {
            int[] version = new int[2];
            int[] num_config = new int[1];
            egl = (EGLImpl) EGLContext.getEGL();
            egl_display = egl.eglGetDisplay(EGL10.EGL_NO_DISPLAY);
            egl.eglInitialize(egl_display, version);
            // This first call only counts the available configs so the array can be sized;
            // eglChooseConfig then overwrites num_config with the number that match, and the first
            // match is used.
            egl.eglGetConfigs(egl_display, null, 0, num_config);
            // Attribute list of key/value pairs ended by EGL_NONE: 8-bit red, green and blue, no
            // alpha bits, a 16-bit depth buffer and a window surface.
            int[] config_spec = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[num_config[0]];
            egl.eglChooseConfig(egl_display, config_spec, configs, num_config[0], num_config);
            egl_config = configs[0];
            egl_context = egl.eglCreateContext(egl_display, egl_config, EGL10.EGL_NO_CONTEXT, null);
            egl_window_surface = egl.eglCreateWindowSurface(egl_display, egl_config, null, null);
            egl.eglMakeCurrent(egl_display, egl_window_surface, egl_window_surface, egl_context);
            gl = (GLImpl) egl_context.getGL();
            int screenWidth = xyzApplicationImpl.androidActivity.getScreenWidth();
            int screenHeight = xyzApplicationImpl.androidActivity.getScreenHeight();
            // The viewport covers the whole screen in pixels; the projection set below is scaled
            // so that the GL units produced by the queuing code land on the matching pixels.
            gl.glViewport(0, 0, screenWidth, screenHeight);
            gl.glDisable(GL10.GL_LIGHTING);
            gl.glDisable(GL10.GL_DITHER);
            gl.glDisable(GL10.GL_CULL_FACE);
            // Culling and depth testing are off, so queued primitives draw in submission order
            // whatever their winding; source-alpha blending lets textures with alpha composite
            // over earlier draws.
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            float screen_w = screenWidth;
            float screen_h = screenHeight;
            float half_w;
            // The near plane is at 0.125 and the model view is later moved to z = -1, so a
            // half-width of 0.125 at the near plane spans 1 unit at the drawing depth. On a screen
            // wider than tall, half_w grows by the aspect ratio so that the height, the shorter
            // side, spans -1..1. Example: for 320x240, half_w = 0.125*320/240 ≈ 0.167 and half_h =
            // 0.125, giving x -1.33..1.33 and y -1..1, which matches (2p - 320)/240.
            if(screen_w > screen_h) half_w = 0.125F * screen_w / screen_h;
            else half_w = 0.125F;
            float half_h = half_w * screen_h / screen_w;
            gl.glFrustumf(-half_w, half_w, -half_h, half_h, 0.125F, 1000.0F);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            // Vertex and colour arrays start enabled to match flat-colour mode, which is why
            // last_bound_texture starts at -1; flushPendingBuffer switches the client states when
            // a textured batch begins.
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            last_bound_texture = -1;
            min_dimension = screen_w < screen_h ? screen_w : screen_h;
            inv_min_dimension = 1.0F / min_dimension;
            // The vertex fields that no queuing method writes are set once here: every vertex gets
            // z 0, and every flat-colour vertex is fully opaque.
            for(int vertex = 0; vertex < OGL_BUFFER_QUAD_SIZE * 6; vertex++)
            {
                fc[vertex * OGL_FC_SIZE + OGL_FC_Z] = 0.0F;
                fc[vertex * OGL_FC_SIZE + OGL_FC_A] = 1.0F;
                tm[vertex * OGL_TM_SIZE + OGL_TM_Z] = 0.0F;
            }
            initialised_3d = true;
        }
        // Runs at every frame start; the loop walks backwards so that removeElement does not shift
        // entries it has not yet visited.
        if(allTheTextures != null)
        {
            for(int i = allTheTextures.size() - 1; i >= 0; i--)
            {
                Texture2DOver3D texture = (Texture2DOver3D) allTheTextures.elementAt(i);
                if(texture != null && texture.needs_deleting)
                {
                    texture.deleting = true;
                    allTheTextures.removeElement(texture);
                }
            }
        }
        // Waits for native rendering to finish before GL clears the colour buffer for the new
        // frame.
        egl.eglWaitNative(EGL10.EGL_CORE_NATIVE_ENGINE, null);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Resets the model view and moves the scene to z = -1, the depth at which the frustum
        // above maps the pixel-derived coordinates onto the screen.
        gl.glLoadIdentity();
        gl.glTranslatef(0.0F, 0.0F, -1.0F);
        ready_for_2d_over_3d = true;
    }

    /**
     * Draws whatever batch is queued, resets the entry count, switches pending_buffer to
     * next_pending_buffer unless that is -1, and then prepares GL texture state for next_texture:
     * creating, uploading or binding it, or returning to flat-colour state when it is null.
     * Callers run this before writing a new entry.
     */
    final void flushPendingBuffer(int next_pending_buffer, Texture2DOver3D next_texture)
    {
                // Nothing is drawn before the first batch starts or when the batch is empty.
                if(pending_buffer!=-1 && pending_buffer_index!=0) // -1 means invalid
                {
                        switch(pending_buffer)
                        {
                                case OGL_PENDING_BUFFER_FLATCOLOUR_LINES:
                                        // Each line entry is 2 vertices of 7 floats, so n lines
                                        // copy n*14 floats. put advances the buffer position,
                                        // hence the reset to 0; the colour pointer gets the buffer
                                        // positioned at R and the vertex pointer gets it at 0,
                                        // each with a 28-byte stride.
                                        fc_buffer.put(fc,0,pending_buffer_index*7*2).position(0);
                                        gl.glColorPointer(4,GL10.GL_FLOAT,OGL_FC_SIZE*4,fc_buffer.position(OGL_FC_R));
                                        gl.glVertexPointer(3,5126,OGL_FC_SIZE*4,fc_buffer.position(0));
                                        gl.glDrawArrays(GL10.GL_LINES,0,pending_buffer_index*2);
                                        break;
                                case OGL_PENDING_BUFFER_FLATCOLOUR_RECTS:
                                        // Each rect is two triangles of 3 vertices, so n rects
                                        // copy n*42 floats and draw n*6 vertices.
                                        fc_buffer.put(fc,0,pending_buffer_index*6*7).position(0);
                                        gl.glColorPointer(4,5126,OGL_FC_SIZE*4,fc_buffer.position(OGL_FC_R));
                                        gl.glVertexPointer(3,5126,OGL_FC_SIZE*4,fc_buffer.position(OGL_FC_X));
                                        gl.glDrawArrays(GL10.GL_TRIANGLES,0,pending_buffer_index*6);
                                        break;
                                case OGL_PENDING_BUFFER_TEXTUREMAPPED_IMAGES:
                                        // Images use the tm layout, 6 vertices of 5 floats per
                                        // quad with a 20-byte stride, and the texture coordinates
                                        // are read from offset U.
                                        tm_buffer.put(tm,0,pending_buffer_index*6*5).position(0);
                                        gl.glTexCoordPointer(2,5126,OGL_TM_SIZE*4,tm_buffer.position(OGL_TM_U));
                                        gl.glVertexPointer(3,5126,OGL_TM_SIZE*4,tm_buffer.position(OGL_TM_X));
                                        gl.glDrawArrays(4,0,pending_buffer_index*6);
                                        break;
                        }
                }
                // The count is reset even when nothing was drawn, so the caller always writes the
                // next entry from index 0.
                pending_buffer_index=0;
                // Passing -1 keeps the current batch kind.
                if(next_pending_buffer!=-1)pending_buffer=next_pending_buffer;
                // set up the texture state for the next batch after the previous batch has been drawn
                if(next_texture!=null)
                {
                        // transition to textured from flat-colour
                        if(last_bound_texture==-1)
                        {
                                gl.glEnable(GL10.GL_TEXTURE_2D);
                                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                                gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
                        }
                        // Software drawing into a texture sets needs_uploading, so changed pixels
                        // are sent to GL again before the next batch samples them.
                        if(next_texture.needs_uploading)
                        {
                                // A texture ID of -1 marks a texture with no GL name yet; the name
                                // is generated on first use.
                                if(next_texture.myTextureID==-1)
                                {
                                        int texIdReturn[] = new int[1];
                                        gl.glGenTextures(1,texIdReturn,0);
                                        next_texture.myTextureID = texIdReturn[0];
                                        if(next_texture.myTextureID==-1)
                                        {
                                                Debug.debug("Texture didn't create - possibly because you're not painting from your primary paint thread");
                                                return;
                                        }
                                }
                                // The texture is bound before glTexImage2D because the upload
                                // writes into the currently bound texture.
                                gl.glBindTexture(3553,next_texture.myTextureID);
                                last_bound_texture = next_texture.myTextureID;
                                // GL_RGBA, GL_UNSIGNED_BYTE
                                gl.glTexImage2D(3553,0,
                                        6408,next_texture.myWidth,next_texture.myHeight,0,
                                        6408,5121,
                                        next_texture.myTextureData_buffer);

                                // nearest-neighbour filtering for minification and magnification
                                gl.glTexParameterx(3553,10241,9728);
                                gl.glTexParameterx(3553,10240,9728);

                                // Cleared after the upload, so later flushes of the same texture
                                // only bind it.
                                next_texture.needs_uploading = false;
                        }
                        else if(last_bound_texture!=next_texture.myTextureID)
                        {
                                // Already uploaded: it is bound only when a different texture is
                                // current.
                                gl.glBindTexture(3553,next_texture.myTextureID);
                                last_bound_texture = next_texture.myTextureID;
                        }
                }
                else // flat-colour
                {
                        if(last_bound_texture!=-1)
                        {
                                // transition to flat-colour from textured
                                gl.glDisable(3553);
                                gl.glDisableClientState(32888);
                                gl.glEnableClientState(32886);
                                // -1 doubles as the flat-colour marker, so the next textured batch
                                // re-enables texturing and its client state.
                                last_bound_texture = -1;
                        }
                }
    }

    /**
     * Intersects the current clip with the given rectangle in absolute coordinates, so the clip
     * can only shrink. Example: with clip 0,0,240,320 and no translation, clipRect(10,20,100,50)
     * gives clip 10,20,100,50. When the rectangles do not overlap, the width or height can become
     * zero or negative, which clampDestRectToClip treats as an empty clip.
     */
    public void clipRect(int x, int y, int width, int height)
    {
        int abs_x = x + translatex;
        int abs_y = y + translatey;
        if (abs_x > clipX)
        { clipWidth -= (abs_x - clipX); clipX = abs_x; }
        if (abs_y > clipY)
        { clipHeight -= (abs_y - clipY); clipY = abs_y; }
        if (abs_x + width < clipX + clipWidth)
            clipWidth = abs_x + width - clipX;
        if (abs_y + height < clipY + clipHeight)
            clipHeight = abs_y + height - clipY;

        // The canvas receives untranslated coordinates because its matrix already carries the
        // offset added by translate().
        if(!xyzApplicationImpl.androidActivity.attempts2DOver3D())
            androidCanvas.clipRect(x, y, x + width, y + height);
    }

    public void copyArea(int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor)
    {
    }

    /**
     * Angles are in degrees, counter-clockwise from the 3 o'clock direction, over the ellipse
     * inscribed in the width by height box. In 2D-over-3D mode the arc is traced as a chain of
     * drawLine calls.
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            // negative angles to positive.
            // e.g. 0 to -278 becomes -278 to 0.
            if(arcAngle<0) { startAngle+=arcAngle; arcAngle=-arcAngle; }

            double mywidth = width;
            double myheight = height;
            double angle_radians;
            int oldx, oldy, newx, newy, iter_step;

            angle_radians = Math.toRadians(startAngle);
            // Point on the ellipse: x runs from x to x+width as cos goes from -1 to 1, and y uses
            // minus sin because screen y grows downwards; adding 0.5 before the int cast rounds
            // non-negative values to nearest.
            oldx = x + (int)(0.5 + mywidth * (0.5 + 0.5*Math.cos(angle_radians)));
            oldy = y + (int)(0.5 + myheight * (0.5 - Math.sin(angle_radians)*0.5));

            // approximate the arc with line segments of at most 5 degrees
            if(width>height) iter_step=512/width; else iter_step=512/height; iter_step++;
            // The step is 512 divided by the larger side, plus one, capped at 5 degrees. Example:
            // a side of 100 gives 512/100+1 = 6, capped to 5; a side of 300 gives 2 degrees per
            // segment.
            if(iter_step>5) iter_step=5;
            // i starts one step past the start angle, so an arcAngle of 0 draws nothing. The clamp
            // makes the last segment end exactly at the arc end: for arc 12 with step 5, i runs 5,
            // 10, then 15 clamped to 12, and the loop stops at 17.
            for(int i=iter_step;i<iter_step+arcAngle;i+=iter_step)
            {
                if(i>arcAngle) i=arcAngle; // fix up final segment
                angle_radians = Math.toRadians(startAngle + i);
                newx = x + (int)(0.5 + mywidth * (0.5 + 0.5*Math.cos(angle_radians)));
                newy = y + (int)(0.5 + myheight * (0.5 - Math.sin(angle_radians)*0.5));

                drawLine(oldx, oldy, newx, newy);
                oldx=newx;oldy=newy;
            }
        }
        else
        {
            // Canvas path: the angles are negated because Android sweeps clockwise while these run
            // counter-clockwise, and the copied paint is set to stroke so androidPaint keeps its
            // style.
            Paint mypaint = new Paint(androidPaint);
            mypaint.setStyle(Paint.Style.STROKE);
            RectF rect = new RectF(x,y,x + width, y + height);
            androidCanvas.drawArc(rect, -startAngle, -arcAngle, false, mypaint);
        }
    }

    public void drawChar(char ch, int x, int y, int anchor)
    {
        drawString(new String(new char []{ch}), x, y, anchor);
    }

    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor)
    {
        // A zero or negative length draws nothing instead of building an empty string.
        if(length > 0)
            drawString(new String(data, offset, length), x, y, anchor);
    }

    /**
     * Moves x,y from the anchor point to the image's top-left corner, then either clips the image
     * and hands it to drawTransformedImage or draws the bitmap on the canvas. TOP, BASELINE and
     * LEFT leave the point unchanged.
     */
    public void drawImage(Image img, int x, int y, int anchor)
    {
        // Example: a 32x16 image anchored HCENTER|VCENTER at 100,50 gets its top-left corner at
        // 84,42.
        if((anchor&BOTTOM)!=0) y -= img.getHeight();
        else if((anchor&VCENTER)!=0) y -= img.getHeight()>>1;

        if((anchor&RIGHT)!=0) x -= img.getWidth();
        else if((anchor&HCENTER)!=0) x -= img.getWidth()>>1;

        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            // The translation is added only on this path; on the canvas path the canvas matrix
            // supplies it.
            x += translatex;
            y += translatey;

            destRect.left = x;
            destRect.top = y;
            destRect.right = x + img.myWidth;
            destRect.bottom = y + img.myHeight;
            clampDestRectToClip();
            // skip images that are entirely outside the clip or empty after clamping
            if(destRect.left >= clipX + clipWidth) return;
            if(destRect.top >= clipY + clipHeight) return;
            if(destRect.right<=destRect.left) return;
            if(destRect.bottom<=destRect.top) return;
            // A right or bottom edge at or before 0 means the clamped rectangle lies wholly above
            // or left of the surface.
            if(destRect.right<=0) return;
            if(destRect.bottom<=0) return;
            // srcRect is the part of the image that survived clipping, measured from the image's
            // own top-left; e.g. drawing at x -5 with clipX 0 gives srcRect.left 5.
            srcRect.left = destRect.left - x;
            srcRect.top = destRect.top - y;
            srcRect.right = destRect.right - x;
            srcRect.bottom = destRect.bottom - y;

            // Transform 0 draws the region unrotated and unmirrored.
            drawTransformedImage(img,0);
        }
        else
            androidCanvas.drawBitmap(img.androidImage, x, y, null);
    }

    // Draws srcRect of img into destRect. If this Graphics has a texture the pixels are
    // composited into it in software, otherwise a textured quad is queued for OpenGL.
    private void drawTransformedImage(Image img, int transform)
    {
        // The caller must already have filled srcRect, relative to the image, and destRect, in
        // absolute coordinates of this Graphics. Both are shared instance fields, so this must run
        // before any other call on this Graphics reuses them. The pixels come from the texture of
        // the image's own Graphics.
        Graphics src_g = img.imageGraphics;
        Texture2DOver3D src_t = src_g.myTexture;
        Texture2DOver3D dst_t = this.myTexture;

        // fold the source offset into srcRect
        srcRect.left += src_g.texture_x_offset;
        srcRect.top += src_g.texture_y_offset;
        srcRect.right += src_g.texture_x_offset;
        srcRect.bottom += src_g.texture_y_offset;

        // Software path: source pixels are read in plain row order, and the destination index is
        // steered so that the walk order alone applies the transform.
        if(dst_t!=null)
        {
            dst_t.needs_uploading = true;

            // Source index of the first pixel, and the jump from the end of one source row to the
            // start of the next. Example: srcRect 8..24 wide in a 64-wide texture reads 16 pixels,
            // then skips 48.
            int src_a = srcRect.top * src_t.myWidth + srcRect.left;
            int src_row_delta = src_t.myWidth - (srcRect.right-srcRect.left);

            int dst_a, dst_a_step, dst_row_delta;
            // For each transform, the walk starts at the destination corner that receives the
            // first source pixel. dst_a_step is the move per source pixel along a row, and
            // dst_row_delta the move per source row. In the rotating cases the step is a whole
            // texture row, so each source row becomes a destination column.
            switch(transform)
            {
                case 1: // TRANS_MIRROR_ROT180
                    dst_a = (destRect.bottom-1) * dst_t.myWidth + destRect.left;
                    dst_a_step = 1;
                    dst_row_delta = -dst_t.myWidth;
                    break;
                case 2: // TRANS_MIRROR
                    dst_a = destRect.top * dst_t.myWidth + destRect.right-1;
                    dst_a_step = -1;
                    dst_row_delta = dst_t.myWidth;
                    break;
                case 3: // TRANS_ROT180
                    dst_a = (destRect.bottom-1) * dst_t.myWidth + destRect.right-1;
                    dst_a_step = -1;
                    dst_row_delta = -dst_t.myWidth;
                    break;
                case 4: // TRANS_MIRROR_ROT270
                    dst_a = destRect.top * dst_t.myWidth + destRect.left;
                    dst_a_step = dst_t.myWidth;
                    dst_row_delta = 1;
                    break;
                case 5: // TRANS_ROT90
                    dst_a = destRect.top * dst_t.myWidth + destRect.right-1;
                    dst_a_step = dst_t.myWidth;
                    dst_row_delta = -1;
                    break;
                case 6: // TRANS_ROT270
                    dst_a = (destRect.bottom-1) * dst_t.myWidth + destRect.left;
                    dst_a_step = -dst_t.myWidth;
                    dst_row_delta = 1;
                    break;
                case 7: // TRANS_MIRROR_ROT90
                    dst_a = (destRect.bottom-1) * dst_t.myWidth + destRect.right-1;
                    dst_a_step = -dst_t.myWidth;
                    dst_row_delta = -1;
                    break;
                default: // TRANS_NONE
                    dst_a = destRect.top * dst_t.myWidth + destRect.left;
                    dst_a_step = 1;
                    dst_row_delta = dst_t.myWidth;
                    break;
            }
            // Turns dst_row_delta from a per-row move into the correction applied after a full row
            // of steps. Example without a transform: 16 pixels in a 64-wide texture give 64 - 16*1
            // = 48, matching the source jump.
            dst_row_delta = dst_row_delta - (srcRect.right-srcRect.left)*dst_a_step;
            // This Graphics' own texture offset is added last, so the corner choices above stay in
            // surface coordinates.
            dst_a += texture_y_offset * dst_t.myWidth + texture_x_offset;

            int[] src_texture_data = src_t.myTextureData;
            int[] dst_texture_data = dst_t.myTextureData;

            // Both loops count down the srcRect height and width, so a zero-sized srcRect does no
            // work.
            for(int dst_a_y=(srcRect.bottom-srcRect.top);dst_a_y!=0;dst_a_y--)
            {
                for(int dst_a_x=(srcRect.right-srcRect.left);dst_a_x!=0;dst_a_x--)
                {
                    int src_pixel = src_texture_data[src_a];
                    // Pixels with alpha 0 are skipped, pixels with alpha 255 are copied, and the
                    // rest are blended.
                    if((src_pixel&0xFF000000) != 0)
                    {
                        // Alpha is kept plus one so that multiplying and then shifting by 8
                        // divides by 256, and 255 becomes an exact copy; e.g. alpha 127 becomes
                        // 128 and moves each channel halfway towards the source.
                        int src_a_alpha = (src_pixel >>> 24) + 1;
                        if(src_a_alpha == 256) dst_texture_data[dst_a] = src_pixel;
                        else if(src_a_alpha != 1)
                        {
                            // blend each channel towards the source by alpha/256
                            int dst_pixel = dst_texture_data[dst_a];
                            // The channel in bits 16-23 is differenced at bits 8-15, so after
                            // scaling by alpha and masking off the low 16 bits it lands back in
                            // bits 16-23. The bits 8-15 channel is differenced at bits 0-7 and
                            // masked with ~0xFF, and the low channel is masked and shifted down.
                            // Adding all three to dst_pixel moves each colour channel by alpha/256
                            // of the gap, leaving bits 24-31 as they were.
                            int blue_green = (((src_pixel >> 8 & 0xFF00) - (dst_pixel >> 8 & 0xFF00)) * src_a_alpha & ~0xFFFF)
                                    + (((src_pixel >> 8 & 0xFF) - (dst_pixel >> 8 & 0xFF)) * src_a_alpha & ~0xFF);
                            dst_texture_data[dst_a] = ((src_a_alpha * ((src_pixel & 0xFF) - (dst_pixel & 0xFF)) & ~0xFF) >> 8)
                                    + blue_green + dst_pixel;
                        }
                    }
                    dst_a += dst_a_step;
                    src_a += 1;
                }
                src_a += src_row_delta;
                dst_a += dst_row_delta;
            }
        }
        else
        {
            // The first GL draw of a frame runs the setup and clears the frame.
            if (!ready_for_2d_over_3d) initGlAndBeginFrame();
            // A new batch starts when the batch type differs, when 256 quads are already queued,
            // when another texture is bound, or when the source texture has no GL name yet or has
            // changed pixels. In the last cases the flush creates and uploads it.
            if (pending_buffer != OGL_PENDING_BUFFER_TEXTUREMAPPED_IMAGES || pending_buffer_index == OGL_BUFFER_QUAD_SIZE || last_bound_texture != src_t.myTextureID || src_t.myTextureID == -1 || src_t.needs_uploading)
            {
                flushPendingBuffer(OGL_PENDING_BUFFER_TEXTUREMAPPED_IMAGES, src_t);
            }
            // Each quad takes 6 vertices of 5 floats, so quad n starts at float n*30; the count is
            // bumped before the vertices are written.
            int wheretoputnextquad = pending_buffer_index * 6;
            pending_buffer_index++;
            wheretoputnextquad *= 5;
            // Same pixel-to-GL mapping as the other queuing methods; the y values are negated when
            // stored because GL's y axis points up.
            float left = ((destRect.left << 1) - myWidth) * inv_min_dimension;
            float top = ((destRect.top << 1) - myHeight) * inv_min_dimension;
            float right = ((destRect.right << 1) - myWidth) * inv_min_dimension;
            float bottom = ((destRect.bottom << 1) - myHeight) * inv_min_dimension;
            // two triangles, x y z u v per vertex
            tm[wheretoputnextquad + 0 * 5 + OGL_TM_X] = left;
            tm[wheretoputnextquad + 0 * 5 + OGL_TM_Y] = -top;
            tm[wheretoputnextquad + 1 * 5 + OGL_TM_X] = left;
            tm[wheretoputnextquad + 1 * 5 + OGL_TM_Y] = -bottom;
            tm[wheretoputnextquad + 2 * 5 + OGL_TM_X] = right;
            tm[wheretoputnextquad + 2 * 5 + OGL_TM_Y] = -top;
            tm[wheretoputnextquad + 3 * 5 + OGL_TM_X] = left;
            tm[wheretoputnextquad + 3 * 5 + OGL_TM_Y] = -bottom;
            tm[wheretoputnextquad + 4 * 5 + OGL_TM_X] = right;
            tm[wheretoputnextquad + 4 * 5 + OGL_TM_Y] = -top;
            tm[wheretoputnextquad + 5 * 5 + OGL_TM_X] = right;
            tm[wheretoputnextquad + 5 * 5 + OGL_TM_Y] = -bottom;
            // Texture coordinates are srcRect divided by the full texture size, so only that
            // region of a larger texture is sampled; e.g. srcRect.left 16 in a 64-wide texture
            // gives u 0.25.
            float left_u = (float)srcRect.left / src_t.myWidth;
            float top_v = (float)srcRect.top / src_t.myHeight;
            float right_u = (float)srcRect.right / src_t.myWidth;
            float bottom_v = (float)srcRect.bottom / src_t.myHeight;
            // Vertex positions stay in the order top-left, bottom-left, top-right, bottom-left,
            // top-right, bottom-right. Each transform only changes which source corner each vertex
            // samples, which rotates or mirrors the image inside the same destination rectangle.
            switch(transform)
            {
                case 1: // TRANS_MIRROR_ROT180
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_V] = top_v;
                    break;
                case 2: // TRANS_MIRROR
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_V] = bottom_v;
                    break;
                case 3: // TRANS_ROT180
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_V] = top_v;
                    break;
                case 4: // TRANS_MIRROR_ROT270
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_V] = bottom_v;
                    break;
                case 5: // TRANS_ROT90
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_V] = top_v;
                    break;
                case 6: // TRANS_ROT270
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_V] = bottom_v;
                    break;
                case 7: // TRANS_MIRROR_ROT90
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_V] = top_v;
                    break;
                default: // TRANS_NONE
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 0 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 1 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 2 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_U] = left_u;
                    tm[wheretoputnextquad + 3 * 5 + OGL_TM_V] = bottom_v;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 4 * 5 + OGL_TM_V] = top_v;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_U] = right_u;
                    tm[wheretoputnextquad + 5 * 5 + OGL_TM_V] = bottom_v;
                    break;
            }
        }
    }

    /**
     * In 2D-over-3D mode, axis-aligned lines become 1-pixel fillRects. Other lines are translated,
     * clipped to the clip rectangle, and then queued as a GL line or plotted into the texture.
     */
    public void drawLine(int x1, int y1, int x2, int y2)
    {
        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            int left,right,top,bottom;

            // vertical and horizontal lines are drawn as 1 pixel wide rects
            if(x1==x2)
            {
                if(y1<y2)
                {
                    top = y1;
                    bottom = y2;
                }
                else
                {
                    bottom = y1;
                    top = y2;
                }
                // The +1 makes both end points inclusive; e.g. y from 5 to 9 fills 5 rows.
                fillRect(x1,top,1,bottom-top+1);
                return;
            }
            if(y1==y2)
            {
                if(x1<x2)
                {
                    left = x1;
                    right = x2;
                }
                else
                {
                    right = x1;
                    left = x2;
                }
                fillRect(left,y1,right - left + 1,1);
                return;
            }

            // Diagonal lines are moved into absolute coordinates before clipping.
            left = x1 + translatex;
            top = y1 + translatey;
            right = x2 + translatex;
            bottom = y2 + translatey;

            int top_x,bottom_x,top_y,bottom_y;
            int x_increases=0;
            // order the end points so that top_y < bottom_y
            if(top<bottom)
            {
                top_x = left; top_y = top;
                bottom_x = right; bottom_y = bottom;
            }
            else
            {
                top_x = right; top_y = bottom;
                bottom_x = left; bottom_y = top;
            }
            // Records whether x grows as y grows, which tells the left/right clipping below which
            // end is leftmost.
            if(top_x<bottom_x) x_increases=1;

            // clip against the top and bottom of the clip rect
            if(top_y<clipY)
            {
                // Slides the top end down the line to clipY using integer division; e.g. from
                // (0,-10) to (20,10) with clipY 0, the top end becomes (10,0).
                top_x = top_x + ((bottom_x-top_x)*(clipY - top_y))/(bottom_y - top_y);
                top_y = clipY;
            }
            // The lower limit is clipY+clipHeight-1, the last row inside the clip.
            if(bottom_y>=clipY+clipHeight)
            {
                if(bottom_y != top_y)
                    bottom_x = top_x + ((bottom_x-top_x)*(clipY+clipHeight-1 - top_y))/(bottom_y-top_y);
                bottom_y = clipY+clipHeight-1;
            }
            // clip against the left and right of the clip rect
            if(x_increases != 0)
            {
                // When x increases downwards, the top end is leftmost, so it is clipped against
                // clipX and the bottom end against the right edge; the else branch swaps those
                // roles.
                if(top_x<clipX)
                {
                    if(bottom_x!=top_x)
                        top_y = top_y + ((bottom_y-top_y)*(clipX - top_x))/(bottom_x-top_x);
                    top_x = clipX;
                }
                if(bottom_x>=clipX+clipWidth)
                {
                    if(bottom_x!=top_x)
                        bottom_y = top_y + ((bottom_y-top_y)*(clipX+clipWidth-1 - top_x))/(bottom_x-top_x);
                    bottom_x = clipX+clipWidth-1;
                }
            }
            else
            {
                if(bottom_x<clipX)
                {
                    if(bottom_x!=top_x)
                        bottom_y = top_y + ((bottom_y-top_y)*(clipX - top_x))/(bottom_x-top_x);
                    bottom_x = clipX;
                }
                if(top_x>=clipX+clipWidth)
                {
                    if(bottom_x!=top_x)
                        top_y = top_y + ((bottom_y-top_y)*(clipX+clipWidth-1 - top_x))/(bottom_x-top_x);
                    top_x = clipX+clipWidth-1;
                }
            }

            // nothing left inside the clip rect
            if(bottom_y<clipY) return;
            if(top_y>=clipY+clipHeight) return;
            if(x_increases != 0) // x_increases is based on the original line, not the clipped segment
            {
                if(bottom_x<clipX) return;
                if(top_x>=clipX+clipWidth) return;
            }
            else
            {
                if(bottom_x>=clipX+clipWidth) return;
                if(top_x<clipX) return;
            }

            // Without a target texture, the clipped line is queued as one GL line entry; with one,
            // it is plotted in software.
            if(myTexture==null)
            {
                if (!ready_for_2d_over_3d) initGlAndBeginFrame();

                // A new batch starts when the pending one is not lines or already holds 256
                // entries.
                if (pending_buffer != OGL_PENDING_BUFFER_FLATCOLOUR_LINES || pending_buffer_index == OGL_BUFFER_QUAD_SIZE)
                {
                    flushPendingBuffer(OGL_PENDING_BUFFER_FLATCOLOUR_LINES,null);
                }
                float t1x,t2x,t1y,t2y;
                t1x = ((top_x<<1) - myWidth)*inv_min_dimension;
                t2x = ((bottom_x<<1) - myWidth)*inv_min_dimension;
                // y is negated because GL's y axis points up
                t1y = -((top_y<<1) - myHeight)*inv_min_dimension;
                t2y = -((bottom_y<<1) - myHeight)*inv_min_dimension;

                // Each line entry is 2 vertices of OGL_FC_SIZE floats; z and alpha already hold
                // the values written during GL setup.
                int wheretoputnextpoint = (pending_buffer_index++)*2*OGL_FC_SIZE;
                // two vertices, x y z r g b a each
                fc[wheretoputnextpoint + 0*OGL_FC_SIZE + OGL_FC_X] = t1x;
                fc[wheretoputnextpoint + 1*OGL_FC_SIZE + OGL_FC_X] = t2x;
                fc[wheretoputnextpoint + 0*OGL_FC_SIZE + OGL_FC_Y] = t1y;
                fc[wheretoputnextpoint + 1*OGL_FC_SIZE + OGL_FC_Y] = t2y;
                fc[wheretoputnextpoint + 0*OGL_FC_SIZE + OGL_FC_R] = myColorR;
                fc[wheretoputnextpoint + 0*OGL_FC_SIZE + OGL_FC_G] = myColorG;
                fc[wheretoputnextpoint + 0*OGL_FC_SIZE + OGL_FC_B] = myColorB;
                fc[wheretoputnextpoint + 1*OGL_FC_SIZE + OGL_FC_R] = myColorR;
                fc[wheretoputnextpoint + 1*OGL_FC_SIZE + OGL_FC_G] = myColorG;
                fc[wheretoputnextpoint + 1*OGL_FC_SIZE + OGL_FC_B] = myColorB;
            }
            else
            {
                // plot the line pixel by pixel into the texture, using 22.10 fixed point
                myTexture.needs_uploading=true;

                // dx and dy are both non-negative spans; the larger one sets how many pixels are
                // plotted, span + 1, so both ends are included.
                int dx, dy;
                if(x_increases != 0)
                {
                    dx = bottom_x - top_x;
                }
                else
                {
                    dx = top_x - bottom_x;
                }
                dy = bottom_y - top_y;
                int t1x,t1y,t1x_delta,t1y_delta,t1count,
                    x,y,i;
                int[] target_texture_data;

                // Steep line: y advances one pixel per step while x moves dx/dy per step in 22.10
                // fixed point, and the +512 starts at the pixel centre so that >>10 rounds to
                // nearest.
                if(dx<dy)
                {
                    t1count = dy+1;
                    // Example: from (0,0) to (3,9), dy is 9 and x_delta = (3<<10)/9 = 341, so at
                    // the last step x is (512 + 9*341)>>10 = 3.
                    if(dy==0) t1x_delta=1024; else t1x_delta = ((bottom_x-top_x)<<10)/dy;
                    t1x=texture_x_offset+top_x;
                    t1x=(t1x<<10)+512;
                    t1y=texture_y_offset+top_y;
                    t1y=(t1y<<10)+512;
                    t1y_delta=1024;
                }
                else
                {
                    // Shallow line: x moves one whole pixel per step in the direction given by
                    // x_increases, while y moves dy/dx per step.
                    t1count = dx+1;
                    if(x_increases!=0) t1x_delta=1024; else t1x_delta=-1024;
                    t1x=texture_x_offset+top_x;
                    t1x=(t1x<<10)+512;
                    t1y=texture_y_offset+top_y;
                    t1y=(t1y<<10)+512;
                    if(dx==0) t1y_delta=1024; else t1y_delta = (dy<<10)/dx;
                }

                target_texture_data = myTexture.myTextureData;
                while(t1count!=0)
                {
                    x = t1x >> 10;
                    y = t1y >> 10;
                    // Index into the texture's row-major int array; the colour is written in
                    // texture order with no blending.
                    i = y * myTexture.myWidth + x;
                    target_texture_data[i] = myColor;
                    t1count--;
                    t1x += t1x_delta;
                    t1y += t1y_delta;
                }
            }
        }
        else // 2D
        {
            // move each end point half a pixel away from the other before truncating
            int start_x, start_y, end_x, end_y;
            // Example: a line from x 10 to 20 is drawn from 9 to 20, since (int)9.5 is 9 and
            // (int)20.5 is 20.
            if(x1 > x2)
            {
                end_x = (int)(x2 - 0.5F);
                start_x = (int)(x1 + 0.5F);
            }
            else
            {
                start_x = (int)(x1 - 0.5F);
                end_x = (int)(x2 + 0.5F);
            }
            if(y1 > y2)
            {
                end_y = (int)(y2 - 0.5F);
                start_y = (int)(y1 + 0.5F);
            }
            else
            {
                start_y = (int)(y1 - 0.5F);
                end_y = (int)(y2 + 0.5F);
            }
            androidCanvas.drawLine(start_x, start_y, end_x, end_y, androidPaint);
        }
    }

    // Limits destRect to the clip rectangle.
    private void clampDestRectToClip()
    {
        // Only the clip size is tested here; e.g. destRect 0..50 with clip 10..40 is clamped to
        // 10..40.
        if(clipWidth>0 && clipHeight>0)
        {
            if(destRect.left<clipX) destRect.left = clipX;
            if(destRect.top<clipY) destRect.top = clipY;
            if(destRect.right>clipX+clipWidth) destRect.right = clipX+clipWidth;
            if(destRect.bottom>clipY+clipHeight) destRect.bottom = clipY+clipHeight;
        }
        else
        {
            // empty clip: collapse destRect onto the clip rectangle
            destRect.left=clipX;
            destRect.top=clipY;
            destRect.right=clipX + clipWidth;
            destRect.bottom=clipY + clipHeight;
        }
    }

    /**
     * Draws a width by height block of 0xAARRGGBB ints from rgbData, starting at offset with
     * scanlength ints per row. In 2D-over-3D mode the block is clipped first, and offset is moved
     * so that it still points at the first visible pixel.
     */
    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            int i,j,offs,left,top,right,bottom;

            left = x + translatex;
            top = y + translatey;
            right = clipX+clipWidth;
            bottom = clipY+clipHeight;

            // Rejects blocks that start beyond the clip's right or bottom edge or end before its
            // left or top edge.
            if(left>right||top>bottom) return;
            if(left + width<clipX) return;
            if(top + height<clipY) return;
            // Example: starting 5 pixels left of clipX moves offset by 5 and shrinks width by 5;
            // starting 3 rows above clipY moves offset by 3*scanlength.
            if(left<clipX)
            {
                offset += clipX-left;
                width -= clipX-left;
                left=clipX;
            }
            if(top<clipY)
            {
                offset += scanlength*(clipY-top);
                height -= clipY-top;
                top=clipY;
            }
            if(left + width>right)
            {
                width = right - left;
            }
            if(top + height>bottom)
            {
                height = bottom - top;
            }

            if(myTexture==null)
            {
                // copy the pixels into a temporary power-of-two texture and draw that as an image
                int data[];
                // The texture sides are rounded up to powers of two of at least 2; e.g. a 50x10
                // block gets a 64x16 texture, and only its top-left 50x10 pixels are filled.
                Texture2DOver3D next_texture = new Texture2DOver3D();
                next_texture.myWidth = 2;
                while(next_texture.myWidth < width) next_texture.myWidth <<= 1;
                next_texture.myHeight = 2;
                while(next_texture.myHeight < height) next_texture.myHeight <<=1;
                data = new int[(next_texture.myWidth*next_texture.myHeight)<<2];
                next_texture.myTextureData = data;
                // needs_deleting is the flag initGlAndBeginFrame checks when it releases textures
                // listed in allTheTextures.
                next_texture.needs_deleting = true;

                for(i=0;i<height;i++)
                {
                    int src = i*scanlength + offset;
                    offs = next_texture.myWidth*i;
                    // red and blue are swapped for the texture
                    if(processAlpha)
                    {
                        for(j=0;j<width;j++)
                        {
                            data[offs] = rgbData[src] & ~0xFF00FF | (rgbData[src] >> 16) & 0xFF | (rgbData[src] & 0xFF) << 16;
                            offs++;
                            src++;
                        }
                    }
                    else
                    {
                        for(j=0;j<width;j++)
                        {
                            // The alpha byte is forced to 0xFF, so the block is opaque when
                            // processAlpha is false.
                            data[offs] = 0xFF000000 | rgbData[src] & 0xFF00 | (rgbData[src] >> 16) & 0xFF | (rgbData[src] & 0xFF) << 16;
                            offs++;
                            src++;
                        }
                    }
                }

                // A throwaway Graphics and Image wrap the texture so that drawTransformedImage can
                // batch it like any other image.
                Graphics r_graphics = new Graphics(width,height);
                r_graphics.myTexture = next_texture;
                r_graphics.texture_x_offset = 0;
                r_graphics.texture_y_offset = 0;

                Image image = new Image();
                image.imageGraphics = r_graphics;
                image.myWidth = width;
                image.myHeight = height;

                // destRect is already clipped, so srcRect covers the whole copied block from 0,0.
                destRect.left = left;
                destRect.top = top;
                destRect.right = left + width;
                destRect.bottom = top + height;
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = width;
                srcRect.bottom = height;
                drawTransformedImage(image,0);
            }
            else
            {
                // composite straight into this Graphics' texture
                myTexture.needs_uploading = true;
                if(processAlpha)
                {
                    for(i=0;i<height;i++)
                    {
                        int[] data = myTexture.myTextureData;
                        // Row start in the texture: the clipped absolute position plus this
                        // Graphics' texture offset.
                        offs = (top + i + texture_y_offset)*myTexture.myWidth + (texture_x_offset + left);
                        int src = i*scanlength + offset;
                        for(j=width;j!=0;j--)
                        {
                            int rgb = rgbData[src];
                            // Same alpha-plus-one blend as drawTransformedImage, except that
                            // rgbData is 0xAARRGGBB, so its low byte and bits 16-23 are taken
                            // swapped to match the texture's channel order.
                            int a_alpha = (rgb >>> 24) + 1;
                            if(a_alpha == 256)
                            {
                                // red and blue swapped
                                data[offs] = rgb & ~0xFF00FF | (rgb >> 16) & 0xFF | (rgb & 0xFF) << 16;
                            }
                            else if(a_alpha != 1)
                            {
                                int dst = data[offs];
                                int blue_green = ((((rgb & 0xFF) << 8) - (dst >> 8 & 0xFF00)) * a_alpha & ~0xFFFF)
                                        + (((rgb >> 8 & 0xFF) - (dst >> 8 & 0xFF)) * a_alpha & ~0xFF);
                                data[offs] = ((a_alpha * ((rgb >> 16 & 0xFF) - (dst & 0xFF)) & ~0xFF) >> 8)
                                        + blue_green + dst;
                            }
                            src++;
                            offs++;
                        }
                    }
                }
                else
                {
                    for(i=0;i<height;i++)
                    {
                        int[] data = myTexture.myTextureData;
                        offs = (top + i + texture_y_offset)*myTexture.myWidth + (texture_x_offset + left);
                        int src = i*scanlength + offset;
                        for(j=width;j!=0;j--)
                        {
                            data[offs] = 0xFF000000 | rgbData[src] & 0xFF00 | (rgbData[src] >> 16) & 0xFF | (rgbData[src] & 0xFF) << 16;
                            src++;
                            offs++;
                        }
                    }
                }
            }
        }
        else
        {
            androidCanvas.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, null);
        }
    }

    /**
     * Negative sizes draw nothing. In 2D-over-3D mode the four 1-pixel rects together cover
     * columns x..x+width and rows y..y+height; the right edge is one pixel taller to fill the
     * bottom-right corner.
     */
    public void drawRect(int x, int y, int width, int height)
    {
        if(width<0||height<0) return;

        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            // four 1px wide edges
            fillRect(x,y,width,1);
            fillRect(x,y+height,width,1);
            fillRect(x,y,1,height);
            fillRect(x+width,y,1,height+1);
        }
        else
        {
            // The paint is copied and set to stroke so androidPaint keeps its fill style.
            Paint mypaint = new Paint(androidPaint);
            mypaint.setStyle(Paint.Style.STROKE);
            destRect.left = x;
            destRect.top = y;
            destRect.right = x + width;
            destRect.bottom = y + height;
            androidCanvas.drawRect(destRect, mypaint);
        }
    }

    /**
     * Draws the width by height region of src at x_src,y_src with one of the transforms 0..7,
     * anchoring the transformed size at x_dest,y_dest. In 2D-over-3D mode it clips the destination
     * and works out which part of the source survived; on the canvas it rotates and mirrors the
     * canvas matrix instead.
     */
    public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
    {
        int canvas_save_count = 0;

        if(!xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            // Untransformed whole-image draws take the simpler drawImage path.
            if(transform==0 && x_src==0 && y_src==0 && width==src.getWidth() && height==src.getHeight())
            {
                drawImage(src, x_dest, y_dest, anchor);
                return;
            }
            // The matrix is saved so that the scale and rotation applied below are undone by
            // restoreToCount after the bitmap is drawn.
            canvas_save_count = androidCanvas.save(1); // matrix save flag
        }

        int mydestwidth,mydestheight;
        // transforms above 3 rotate by 90 degrees and so swap width and height
        if(transform>3)
        {
            mydestwidth=height;
            mydestheight=width;
        }
        else
        {
            mydestwidth=width;
            mydestheight=height;
        }

        // Anchoring uses the transformed size; e.g. a 10x20 region with transform 5 is 20 wide and
        // 10 high, so RIGHT moves x_dest left by 20.
        if((anchor&BOTTOM)!=0) y_dest -= mydestheight;
        else if((anchor&VCENTER)!=0) y_dest -= mydestheight>>1;

        if((anchor&RIGHT)!=0) x_dest -= mydestwidth;
        else if((anchor&HCENTER)!=0) x_dest -= mydestwidth>>1;

        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            x_dest += translatex;
            y_dest += translatey;

            destRect.left = x_dest;
            destRect.top = y_dest;
            destRect.right = x_dest + mydestwidth;
            destRect.bottom = y_dest + mydestheight;
            clampDestRectToClip();

            // map the clamped destRect back to the source region
            switch(transform)
            {
                case 1: // TRANS_MIRROR_ROT180
                    srcRect.left = destRect.left - x_dest + x_src;
                    srcRect.top = y_dest + mydestheight - destRect.bottom + y_src;
                    srcRect.right = srcRect.left + (destRect.right - destRect.left);
                    srcRect.bottom = srcRect.top + (destRect.bottom - destRect.top);
                    break;
                case 2: // TRANS_MIRROR
                    srcRect.left = x_dest + mydestwidth - destRect.right + x_src;
                    srcRect.top = destRect.top - y_dest + y_src;
                    srcRect.right = srcRect.left + (destRect.right - destRect.left);
                    srcRect.bottom = srcRect.top + (destRect.bottom - destRect.top);
                    break;
                case 3: // TRANS_ROT180
                    srcRect.left = x_dest + mydestwidth - destRect.right + x_src;
                    srcRect.top = y_dest + mydestheight - destRect.bottom + y_src;
                    srcRect.right = srcRect.left + (destRect.right - destRect.left);
                    srcRect.bottom = srcRect.top + (destRect.bottom - destRect.top);
                    break;
                case 4: // TRANS_MIRROR_ROT270
                    srcRect.left = destRect.top - y_dest + x_src;
                    srcRect.top = destRect.left - x_dest + y_src;
                    srcRect.right = srcRect.left + (destRect.bottom - destRect.top);
                    srcRect.bottom = srcRect.top + (destRect.right - destRect.left);
                    break;
                case 5: // TRANS_ROT90
                    srcRect.left = destRect.top - y_dest + x_src;
                    srcRect.top = x_dest + mydestwidth - destRect.right + y_src;
                    srcRect.right = srcRect.left + (destRect.bottom - destRect.top);
                    srcRect.bottom = srcRect.top + (destRect.right - destRect.left);
                    break;
                case 6: // TRANS_ROT270
                    srcRect.left = y_dest + mydestheight - destRect.bottom + x_src;
                    srcRect.top = destRect.left - x_dest + y_src;
                    srcRect.right = srcRect.left + (destRect.bottom - destRect.top);
                    srcRect.bottom = srcRect.top + (destRect.right - destRect.left);
                    break;
                case 7: // TRANS_MIRROR_ROT90
                    srcRect.left = y_dest + mydestheight - destRect.bottom + x_src;
                    srcRect.top = x_dest + mydestwidth - destRect.right + y_src;
                    srcRect.right = srcRect.left + (destRect.bottom - destRect.top);
                    srcRect.bottom = srcRect.top + (destRect.right - destRect.left);
                    break;
                default: // TRANS_NONE
                    srcRect.left = destRect.left - x_dest + x_src;
                    srcRect.top = destRect.top - y_dest + y_src;
                    srcRect.right = srcRect.left + (destRect.right - destRect.left);
                    srcRect.bottom = srcRect.top + (destRect.bottom - destRect.top);
                    break;
            }
            // These are the same rejection tests as in drawImage; they run after the switch, which
            // only writes srcRect.
            if(destRect.left >= clipX + clipWidth) return;
            if(destRect.top >= clipY + clipHeight) return;
            if(destRect.right<=destRect.left) return;
            if(destRect.bottom<=destRect.top) return;
            if(destRect.right<=0) return;
            if(destRect.bottom<=0) return;

            drawTransformedImage(src, transform);
        }
        else
        {
            // transform the canvas about the destination point, then draw untransformed
            switch(transform)
            {
                case 1: // TRANS_MIRROR_ROT180
                    // Each case transforms the canvas about the anchor point, then moves the draw
                    // origin so that the transformed bitmap covers the rectangle right of and
                    // below that point. For example, for TRANS_ROT180, drawing at (x-w, y-h)
                    // rotates onto x..x+w, y..y+h.
                    androidCanvas.scale(-1.0F, 1.0F, x_dest, y_dest);
                    androidCanvas.rotate(180.0F, x_dest, y_dest);
                    y_dest -= mydestheight;
                    break;
                case 2: // TRANS_MIRROR
                    androidCanvas.scale(-1.0F, 1.0F, x_dest, y_dest);
                    x_dest -= mydestwidth;
                    break;
                case 3: // TRANS_ROT180
                    androidCanvas.rotate(180.0F, x_dest, y_dest);
                    x_dest -= mydestwidth;
                    y_dest -= mydestheight;
                    break;
                case 4: // TRANS_MIRROR_ROT270
                    androidCanvas.scale(-1.0F, 1.0F, x_dest, y_dest);
                    androidCanvas.rotate(90.0F, x_dest, y_dest);
                    break;
                case 5: // TRANS_ROT90
                    androidCanvas.rotate(90.0F, x_dest, y_dest);
                    y_dest -= mydestwidth;
                    break;
                case 6: // TRANS_ROT270
                    androidCanvas.rotate(270.0F, x_dest, y_dest);
                    x_dest -= mydestheight;
                    break;
                case 7: // TRANS_MIRROR_ROT90
                    androidCanvas.scale(-1.0F, 1.0F, x_dest, y_dest);
                    androidCanvas.rotate(270.0F, x_dest, y_dest);
                    x_dest -= mydestheight;
                    y_dest -= mydestwidth;
                    break;
                default:
                    break;
            }
            // srcRect is the untransformed source region; the canvas matrix does all rotating and
            // mirroring.
            srcRect.left = x_src;
            srcRect.top = y_src;
            srcRect.right = x_src+width;
            srcRect.bottom = y_src+height;

            // The untransformed width and height are used here because the canvas matrix performs
            // any swap.
            destRect.left = x_dest;
            destRect.top = y_dest;
            destRect.right = x_dest + width;
            destRect.bottom = y_dest + height;

            androidCanvas.drawBitmap(src.androidImage, srcRect, destRect, androidPaint);
            androidCanvas.restoreToCount(canvas_save_count);
        }
    }

    /**
     * Canvas only: arcWidth and arcHeight are diameters, halved into the corner radii Android
     * expects.
     */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        Paint mypaint = new Paint(androidPaint);
        mypaint.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF(x, y, x + width, y + height);
        int rx, ry;
        rx = arcWidth>>1;
        ry = arcHeight>>1;
        androidCanvas.drawRoundRect(rect, rx, ry, mypaint);
    }

    /**
     * The horizontal anchor maps onto Paint alignment, since Android aligns text around the x it
     * is given.
     */
    public void drawString(String str, int x, int y, int anchor)
    {
        Paint.Align align = Paint.Align.LEFT;
        if((anchor & HCENTER) != 0) align = Paint.Align.CENTER;
        else if((anchor & RIGHT) != 0) align = Paint.Align.RIGHT;

        if(!xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            myFont.myFontPaint.setTextAlign(align);
            // The alpha byte 0xFF is added because myJ2MEColor holds only RGB.
            myFont.myFontPaint.setColor(0xFF000000 | myJ2MEColor);
            // VCENTER moves the point down half a font height before the baseline conversion. For
            // TOP with y 10, font height 16 and descent 4, the baseline is 10 + 16 - 4 = 22.
            if((anchor & VCENTER) != 0) y += myFont.getHeight()>>1;
            // convert the anchor point to Android's baseline
            int android_y = (int)(((anchor & TOP) != 0 ? y + myFont.getHeight() : y) - myFont.myFontPaint.descent());
            androidCanvas.drawText(str, x, android_y, myFont.myFontPaint);
        }
    }

    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor)
    {
        // Takes len characters from offset; substring throws if they run past the end of the
        // string.
        drawString(str.substring(offset, offset + len), x, y, anchor);
    }

    /**
     * In 2D-over-3D mode the sector is filled one row at a time with horizontal drawLine calls; on
     * the canvas it is drawn as a filled wedge using Android's negated, clockwise angles.
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            // negative angles to positive.
            // e.g. 0 to -278 becomes -278 to 0.
            if(arcAngle<0) { startAngle+=arcAngle; arcAngle=-arcAngle; }

            // scanline fill: each row of the ellipse is cut by the start and end edges of the arc
            double mywidth = width;
            double myheight = height;

            // The 0.001 radian offset keeps both the start and end angles off exact multiples of
            // 180 degrees, where the sines below would be zero in the slope divisions.
            double startAngle_radians = Math.toRadians(startAngle) + 0.001;
            double endAngle_radians = Math.toRadians(arcAngle) + startAngle_radians;
            double sin_a = -Math.sin(startAngle_radians);
            // slope_a and slope_z give each radius's x offset per row. A radius at angle t passes
            // through (cos t * w/2, -sin t * h/2), so row r crosses it at x = r * cos t * w /
            // (-sin t * h); sin_a and sin_z hold the negated sines.
            double slope_a = Math.cos(startAngle_radians)*mywidth/(sin_a*myheight);
            double sin_z = -Math.sin(endAngle_radians);
            double slope_z = Math.cos(endAngle_radians)*mywidth/(sin_z*myheight);

            int cx = (width>>1) + x;
            int cy = (height>>1) + y;
            // Rows run from -height/2 to +height/2 around the centre row cy.
            for(int row = -(height>>1); row <= height>>1; row++)
            {
                double row_doubled = row*2.0;
                // Half the ellipse's width at this row; e.g. a 100x100 box gives 50 at row 0 and
                // sqrt(10000 - 3600) * 100/200 = 40 at row 30.
                double half_span = Math.sqrt(myheight*myheight - row_doubled*row_doubled)*mywidth/(2.0*myheight);
                int line_y = cy + row;
                int span_left = cx - (int)half_span;
                int span_right = (int)half_span + cx;
                // Columns where the start and end radii cross this row.
                int edge_a = (int)(row*slope_a) + cx;
                int edge_z = (int)(row*slope_z) + cx;
                int span_start;
                // A full 360 degree arc fills every row from span_left to span_right. Otherwise
                // each row is cut by the radii, with rows above the centre (row <= 0) and below it
                // (row >= 0) handled separately; row 0 goes through both.
                if(arcAngle != 360)
                {
                    if(row <= 0)
                    {
                        // Both radii point below the centre (negated sines >= 0) and slope_a <
                        // slope_z, so the arc runs from start to end without passing the top; rows
                        // above the centre are emptied by moving span_left past span_right.
                        if(sin_a >= 0.0 && sin_z >= 0.0 && slope_a < slope_z)
                        {
                            span_left = span_right + 1;
                        }
                        else if(sin_a <= 0.0 && sin_z <= 0.0 && slope_z < slope_a && span_left < edge_a)
                        {
                            // Both radii point above the centre and the sector wraps around the
                            // bottom, leaving a gap between the radii: the left piece is drawn
                            // here, and the row continues from edge_z.
                            drawLine(span_left, line_y, edge_a, line_y);
                            span_left = edge_z;
                        }
                        else
                        {
                            // Otherwise a radius in the upper half trims the row: the end radius
                            // limits the left end and the start radius the right end.
                            if(sin_z <= 0.0 && span_left < edge_z && edge_a > edge_z) span_left = edge_z;
                            if(sin_a <= 0.0 && span_right > edge_a) span_right = edge_a;
                        }
                    }
                    if(row >= 0)
                    {
                        // Mirror of the upper-half cases for rows below the centre: both radii
                        // above without wrapping empties the row, both below with wrapping splits
                        // it in two pieces, and otherwise the radii trim the ends.
                        if(sin_a <= 0.0 && sin_z <= 0.0 && slope_a < slope_z)
                        {
                            span_start = span_right + 1;
                        }
                        else if(sin_a >= 0.0 && sin_z >= 0.0 && slope_z < slope_a && span_left < edge_z)
                        {
                            drawLine(span_left, line_y, edge_z, line_y);
                            span_start = edge_a;
                        }
                        else
                        {
                            if(sin_a >= 0.0 && span_left < edge_a) span_left = edge_a;
                            if(sin_z >= 0.0 && span_right > edge_z && edge_z > edge_a) span_right = edge_z;
                            span_start = span_left;
                        }
                    }
                    else
                    {
                        // Rows above the centre keep the span_left chosen in the upper-half
                        // branch.
                        span_start = span_left;
                    }
                    // Rows left with no width are skipped.
                    if(span_start > span_right) continue;
                }
                else
                {
                    span_start = span_left;
                }
                // drawLine turns the horizontal span into a 1-pixel fillRect.
                drawLine(span_start, line_y, span_right, line_y);
            }
        }
        else // 2D
        {
            RectF rect = new RectF(x,y,x + width, y + height);
            androidCanvas.drawArc(rect, -startAngle, -arcAngle, true, androidPaint);
        }
    }

    /**
     * Fills x..x+width-1 by y..y+height-1. In 2D-over-3D mode it writes straight into myTexture
     * when there is one, and otherwise queues two GL triangles; destRect is filled first for the
     * software and canvas paths.
     */
    public void fillRect(int x, int y, int width, int height)
    {
        destRect.left = x;
        destRect.top = y;
        destRect.right = x + width;
        destRect.bottom = y + height;

        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            if(myTexture!=null)
            {
                int offs,width_add;
                int data[];

                myTexture.needs_uploading=true;

                // width_add moves the write index from the end of one row to the start of the
                // next; e.g. a 10-wide fill in a 64-wide texture skips 54.
                width_add=myTexture.myWidth-(destRect.right - destRect.left);
                data = myTexture.myTextureData;

                offs = (destRect.top + texture_y_offset)*myTexture.myWidth + (destRect.left + texture_x_offset);
                for(int rows = destRect.bottom - destRect.top; rows != 0; rows--)
                {
                    for(int cols = destRect.right - destRect.left; cols != 0; cols--)
                    {
                        data[offs] = myColor;
                        offs++;
                    }
                    offs += width_add;
                }
            }
            else
            {
                if(!ready_for_2d_over_3d) initGlAndBeginFrame();

                // A new batch starts when the pending one is not rects or already holds 256 quads.
                if(pending_buffer != OGL_PENDING_BUFFER_FLATCOLOUR_RECTS || pending_buffer_index == OGL_BUFFER_QUAD_SIZE)
                {
                    flushPendingBuffer(OGL_PENDING_BUFFER_FLATCOLOUR_RECTS,null);
                }

                float t1x,t2x,t1y,t2y;
                // Corners in GL units; e.g. with myWidth 240 and inv_min_dimension 1/240, x 60
                // with width 120 gives t1x -0.5 and t2x 0.5.
                t1x = ((x<<1) - myWidth)*inv_min_dimension;
                t2x = t1x + ((width<<1)*inv_min_dimension);
                // y is negated because GL's y axis points up
                t1y = -((y<<1) - myHeight)*inv_min_dimension;
                t2y = t1y + -(((height)<<1)*inv_min_dimension);

                // Quad n starts at float n*42, 6 vertices of 7 floats.
                int wheretoputnextquad = (pending_buffer_index++)*6*OGL_FC_SIZE;
                // two triangles, x y z r g b a per vertex
                fc[wheretoputnextquad + 0*OGL_FC_SIZE + OGL_FC_X] = t1x;
                fc[wheretoputnextquad + 0*OGL_FC_SIZE + OGL_FC_Y] = t1y;
                fc[wheretoputnextquad + 1*OGL_FC_SIZE + OGL_FC_X] = t1x;
                fc[wheretoputnextquad + 1*OGL_FC_SIZE + OGL_FC_Y] = t2y;
                fc[wheretoputnextquad + 2*OGL_FC_SIZE + OGL_FC_X] = t2x;
                fc[wheretoputnextquad + 2*OGL_FC_SIZE + OGL_FC_Y] = t1y;
                fc[wheretoputnextquad + 3*OGL_FC_SIZE + OGL_FC_X] = t1x;
                fc[wheretoputnextquad + 3*OGL_FC_SIZE + OGL_FC_Y] = t2y;
                fc[wheretoputnextquad + 4*OGL_FC_SIZE + OGL_FC_X] = t2x;
                fc[wheretoputnextquad + 4*OGL_FC_SIZE + OGL_FC_Y] = t1y;
                fc[wheretoputnextquad + 5*OGL_FC_SIZE + OGL_FC_X] = t2x;
                fc[wheretoputnextquad + 5*OGL_FC_SIZE + OGL_FC_Y] = t2y;

                // All six vertices get the same colour; alpha and z already hold the values
                // written during GL setup.
                for(int vertex=0;vertex<6;vertex++) {
                    fc[vertex * OGL_FC_SIZE + wheretoputnextquad + OGL_FC_R] = myColorR;
                    fc[vertex * OGL_FC_SIZE + wheretoputnextquad + OGL_FC_G] = myColorG;
                    fc[vertex * OGL_FC_SIZE + wheretoputnextquad + OGL_FC_B] = myColorB;
                }
            }
        }
        else
            androidCanvas.drawRect(destRect, androidPaint);
    }

    /**
     * Canvas only; the arc sizes are halved into corner radii.
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        RectF rect = new RectF(x, y, x + width, y + height);
        int rx, ry;
        rx = arcWidth>>1;
        ry = arcHeight>>1;
        androidCanvas.drawRoundRect(rect, rx, ry, androidPaint);
    }

    /**
     * Canvas only: the path is closed implicitly when filled, so the three points form the
     * triangle.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        Path p = new Path();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        androidCanvas.drawPath(p, androidPaint);
    }

    public int getBlueComponent()
    {
        return myJ2MEColor & 0xff;
    }

    public int getClipHeight()
    {
        return clipHeight;
    }

    public int getClipWidth()
    {
        return clipWidth;
    }

    /**
     * Returned relative to the current translation, so it matches the coordinates callers pass to
     * setClip.
     */
    public int getClipX()
    {
        return clipX - translatex;
    }

    public int getClipY()
    {
        return clipY - translatey;
    }

    public int getColor()
    {
        return myJ2MEColor;
    }

    public int getDisplayColor(int color)
    {
        return(color);
    }

    public Font getFont()
    {
        return myFont;
    }

    public int getGrayScale()
    {
        // Weighted 3:6:1 average of the components; e.g. pure red 255 gives 76.
        return (3 * getRedComponent() + 6 * getGreenComponent() + getBlueComponent())/10;
    }

    public int getGreenComponent()
    {
        return (myJ2MEColor >> 8) & 0xff;
    }

    public int getRedComponent()
    {
        return (myJ2MEColor >> 16) & 0xff;
    }

    public int getStrokeStyle()
    {
        return myStrokeStyle;
    }

    public int getTranslateX()
    {
        return translatex;
    }

    public int getTranslateY()
    {
        return translatey;
    }

    /**
     * Replaces the clip with the given rectangle, converted to absolute coordinates and limited to
     * the surface. Example: on a 240x320 surface with no translation, setClip(-10, 5, 50, 400)
     * gives clip 0,5,40,315.
     */
    public void setClip(int x, int y, int width, int height)
    {
        int abs_x = x + translatex;
        int abs_y = y + translatey;
        int clip_w = width;
        int clip_h = height;
        if(abs_x < 0)
        {
            clip_w -= -abs_x; // drop the part left of the surface
            clipX = 0;
        }
        else
            clipX = abs_x;
        if(abs_y < 0)
        {
            clip_h -= -abs_y; // drop the part above the surface
            clipY = 0;
        }
        else
            clipY = abs_y;
        if(clip_w < 0)
            clipWidth = 0;
        else
            clipWidth = clip_w;
        if(clip_h < 0)
            clipHeight = 0;
        else
            clipHeight = clip_h;
        // A clip that starts beyond the surface becomes empty.
        if(clipX >= myWidth) clipWidth = 0;
        if(clipY >= myHeight) clipHeight = 0;
        if(clipX + clipWidth > myWidth) clipWidth = myWidth - clipX;
        if(clipY + clipHeight > myHeight) clipHeight = myHeight - clipY;

        // The canvas clip is replaced using untranslated coordinates, because the canvas matrix
        // supplies the translation.
        if(!xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            destRect.left = x;
            destRect.top = y;
            destRect.right = x + width;
            destRect.bottom = y + height;
            androidCanvas.clipRect(destRect, Region.Op.REPLACE);
        }
    }

    public void setColor(int rgb)
    {
        myJ2MEColor = rgb;
        // Only the fields of the active back end are derived: texture-order and float components
        // for 2D-over-3D, or an opaque paint colour for the canvas.
        if(xyzApplicationImpl.androidActivity.attempts2DOver3D())
        {
            // 0xRRGGBB -> 0xFFBBGGRR
            myColor = (rgb & 0x0000FF00) | 0xFF000000 | (rgb >> 16) & 0x0000FF | (rgb & 0x0000FF) << 16;
            // Example: 0xFF8000 gives myColor 0xFF0080FF and float components 1.0, about 0.502,
            // and 0.
            myColorR = ((myJ2MEColor >> 16) & 0xFF)/255.0f;
            myColorG = ((myJ2MEColor >> 8) & 0xFF)/255.0f;
            myColorB = (myJ2MEColor& 0xFF)/255.0f;
        }
        else
        {
            androidPaint.setColor(0xFF000000 | rgb);
        }
    }

    public void setColor(int red, int green, int blue)
    {
        // The components are not masked, so each must be 0..255 to stay within its byte.
        setColor((red<<16)|(green<<8)|blue);
    }

    public void setFont(Font f)
    {
        myFont = f;
    }

    public void setGrayScale(int value)
    {
        // Copies value into all three components; e.g. 128 gives 0x808080.
        int mycolor = (value << 16) + (value << 8) + value;
        setColor(mycolor);
    }

    public void setStrokeStyle(int style)
    {
        myStrokeStyle = style;
    }

    /**
     * Translations accumulate; in canvas mode the canvas matrix moves as well, which is why the
     * canvas paths pass untranslated coordinates.
     */
    public void translate(int x, int y)
    {
        translatex += x;
        translatey += y;
        if(!xyzApplicationImpl.androidActivity.attempts2DOver3D())
            androidCanvas.translate(x, y);
    }

}
