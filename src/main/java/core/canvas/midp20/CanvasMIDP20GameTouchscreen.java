/*
 * Full-screen MIDP 2.0 game canvas that paints nothing itself and forwards visibility, key,
 * pointer and size events to one GCanvas listener. The null checks drop any event that arrives
 * before setListener, and drawing goes through the GameCanvas off-screen buffer returned by
 * getOffscreenGraphics.
 */
package core.canvas.midp20;

import core.GCanvas;
import core.ITBCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class CanvasMIDP20GameTouchscreen
extends GameCanvas
implements ITBCanvas {
    static final int MBOOSTER_MAX_INSTANCES = 1;
    private GCanvas mListener;

    public CanvasMIDP20GameTouchscreen() {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them for getKeyStates polling.
        super(false);
        this.setFullScreenMode(true);
    }

    /**
     * GameCanvas returns a Graphics for its off-screen buffer, so drawn content reaches the screen
     * only after that buffer is flushed.
     */
    public Graphics getOffscreenGraphics() {
        return this.getGraphics();
    }

    public void hideNotify() {
        if (this.mListener != null) {
            this.mListener.hideNotify();
        }
    }

    protected void keyPressed(int keyCode) {
        if (this.mListener != null) {
            this.mListener.keyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (this.mListener != null) {
            this.mListener.keyReleased(keyCode);
        }
    }

    public void paint(Graphics graphics) {
    }

    protected void pointerDragged(int x, int y) {
        if (this.mListener != null) {
            this.mListener.pointerDragged(x, y);
        }
    }

    protected void pointerPressed(int x, int y) {
        if (this.mListener != null) {
            this.mListener.pointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (this.mListener != null) {
            this.mListener.pointerReleased(x, y);
        }
    }

    public void setLeftSoftkey(String label) {
    }

    public void setListener(GCanvas gCanvas) {
        this.mListener = gCanvas;
        // Pushes the current size at once, since a sizeChanged that fired before registration was
        // discarded.
        gCanvas.sizeChanged(this.getWidth(), this.getHeight());
    }

    public void setRightSoftkey(String label) {
    }

    public void showNotify() {
        if (this.mListener != null) {
            this.mListener.showNotify();
        }
    }

    protected void sizeChanged(int width, int height) {
        if (this.mListener != null) {
            this.mListener.sizeChanged(width, height);
        }
    }

}
