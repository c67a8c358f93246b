/*
 * Base screen class for a MIDP-style UI drawn onto an Android view. It creates a plain or an
 * OpenGL canvas depending on the activity's surface-view setting, and it reads its width and
 * height from that canvas class's static size fields. Commands are kept in one list, sorted, and
 * split into a left and a right softkey list. paintCaller draws the subclass content first and
 * then the title, ticker, scroll hints, softkey bar and popup menu on top. Touch and key events
 * arrive through the *Android methods and the softkey methods, which share activeSoftkey (-1 when
 * no menu is open) and selectedCommand with the painting code.
 */
package javax.microedition.lcdui;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.xyzApplicationImpl;

public abstract class Displayable {
	public static final int KEY_NUM0 = '0';
	public static final int KEY_NUM1 = '1';
	public static final int KEY_NUM2 = '2';
	public static final int KEY_NUM3 = '3';
	public static final int KEY_NUM4 = '4';
	public static final int KEY_NUM5 = '5';
	public static final int KEY_NUM6 = '6';
	public static final int KEY_NUM7 = '7';
	public static final int KEY_NUM8 = '8';
	public static final int KEY_NUM9 = '9';
	public static final int KEY_POUND = '#';
	public static final int KEY_STAR = '*';

	/**
	 * Non-character keys use negative codes, so they cannot clash with the character codes above,
	 * which are all positive.
	 */
	public static final int KEY_CAMERA = -73;
	public static final int KEY_BACK = -74;
	public static final int KEY_DELETE = -67;

	public static final int KEY_ENTER = 10;

	public static final int KEY_DOWN_ARROW = -2;
	public static final int KEY_END = -11;
	public static final int KEY_FIRE = -5;
	public static final int KEY_LEFT_ARROW = -3;
	public static final int KEY_MENU = -75;
	public static final int KEY_POWER = -72;
	public static final int KEY_RIGHT_ARROW = -4;
	public static final int KEY_SEND = -10;
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;
	public static final int KEY_SOFTKEY3 = -8;
	public static final int KEY_UP_ARROW = -1;
	public static final int KEY_VOL_DOWN = -71;
	public static final int KEY_VOL_UP = -70;
	public static final int KEY_ALT = -69;
	public static final int KEY_SHIFT = -68;

	/**
	 * These are the game action values returned by getGameActionBedrock.
	 */
	public static final int UP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int DOWN = 6;
	public static final int FIRE = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;

	public boolean manageScroll = true;

	protected CommandListener commandListener;

	protected Font font = Font.getDefaultFont();
	/**
	 * lineHeight and title_row are fixed from the default font when the object is created, so
	 * reassigning font later does not change row heights.
	 */
	int lineHeight = font.getHeight();
	protected int title_row = font.getHeight() + 2;
	/**
	 * title_height is one title_row each for the title and the ticker; page_height and scroll_y
	 * describe the scrollable content; paint_scrollbar_frames counts down by one on each
	 * paintTitle call while the scrollbar is drawn.
	 */
	protected int title_height = 0;
	protected int page_height = 0;
	protected int scroll_y = 0;
	protected int paint_scrollbar_frames = 0;

	/**
	 * A release over the softkey bar presses a softkey only while pointerDragging is false; each
	 * press clears that flag.
	 */
	int pointerX = -1, pointerY = -1;
	boolean pointerDragging = false;
	boolean pointerDown = false;

	/**
	 * Holds setTitle's text wrapped to the screen width; only the first element is drawn.
	 */
	protected String[] title = null;
	private String titleText = null;

	protected Ticker ticker;

	protected ArrayList<Command> commands = new ArrayList<Command>();

	@SuppressWarnings("unchecked")
	protected ArrayList<Command> softkeyCommands[] = new ArrayList[2];

	private boolean shown = false;
	private boolean hasCommands = false;
	private int activeSoftkey = -1;
	private int selectedCommand = 0;

	/**
	 * When this is non-null, the next paintCaller clears it and switches the content view before
	 * painting.
	 */
	public static Displayable changeDisplayable = null;

	/**
	 * hasCommands is set by the add methods and never cleared, so the bar keeps its space after
	 * all commands are removed.
	 */
	private int getSoftkeyBarHeight() {
		return hasCommands ? lineHeight : 0;
	}

	private static String getCommandLabel(Command c) {
		// The built-in dismiss and select commands are recognised by identity and given fixed
		// labels.
		return c == Alert.DISMISS_COMMAND ? "Dismiss" : c == List.SELECT_COMMAND ? "Select" : c.getLabel();
	}

	private boolean isInSoftkeyBar(int y) {
		// The comparison is strict: with a full height of 320 and a 20-pixel bar, y=300 is outside
		// the bar and y=301 is inside.
		return y > getFullHeight() - getSoftkeyBarHeight();
	}

	private boolean isInSoftkeyMenu(int x, int y) {
		if (!hasCommands || activeSoftkey == -1)
			return false;

		// The menu rises h pixels above the bar on the active side's half. With width 240, height
		// 320, lineHeight 20 and three right-side commands, a touch hits it when x>120 and y>=240.
		// Callers test the bar before this method.
		final int h = lineHeight * softkeyCommands[activeSoftkey].size();
		return getFullHeight() - lineHeight - h <= y && (activeSoftkey == 0 && x <= (getWidth() >> 1) || activeSoftkey == 1 && x > (getWidth() >> 1));
	}

	private void updateTitleHeight() {
		title_height = 0;
		if (title != null)
			title_height += title_row;
		if (ticker != null)
			title_height += title_row;
	}

	private void rebuildSoftkeys() {
		// Each command is inserted at index 0, so each side's list ends up in the reverse of the
		// comparator's order.
		Collections.sort(commands, new CommandComparator(this));
		softkeyCommands[0] = new ArrayList<Command>();
		softkeyCommands[1] = new ArrayList<Command>();
		for (final Command cmd : commands) {
			// back, cancel, exit and stop go to the left softkey, all others to the right one
			final int id;
			switch (cmd.getCommandType()) {
			case Command.BACK:
			case Command.CANCEL:
			case Command.EXIT:
			case Command.STOP:
				id = 0;
				break;
			default:
				id = 1;
			}
			softkeyCommands[id].add(0, cmd);
		}
	}

	/**
	 * The canvas kind is chosen once here; getAndroidCanvas, getWidth, getFullHeight and repaint
	 * read the same setting again and expect it to be unchanged.
	 */
	protected Displayable() {
		// use hw accel if possible
		if (!xyzApplicationImpl.androidActivity.usesSurfaceView())
		androidCanvas = new AndroidCanvas (MIDlet.androidActivity, this);
		else
		androidCanvas = new AndroidOpenGLCanvas (MIDlet.androidActivity, this);
	}

	/**
	 * KEY_FIRE and KEY_ENTER both map to FIRE; number keys and all other unlisted codes give -1.
	 */
	public static int getGameActionBedrock( int keyCode)
	    {
	        int gameAction = -1;
	        
	        switch (keyCode) {
			case KEY_DOWN_ARROW:
	            gameAction = Displayable.DOWN;
	            break;
	        case KEY_FIRE: case KEY_ENTER:
	            gameAction = Displayable.FIRE;
	            break;
	        case KEY_LEFT_ARROW:
	            gameAction = Displayable.LEFT;
	            break;
	        case KEY_RIGHT_ARROW:
	            gameAction = Displayable.RIGHT;
	            break;
	        case KEY_UP_ARROW:
	            gameAction = Displayable.UP;
	            break;
	        
	        default:
	            break;
	        }
	        return gameAction;
	    }
	
	/**
	 * Reverse mapping: FIRE gives back KEY_FIRE only, and GAME_A to GAME_D give -1.
	 */
	public static int getKeyCodeBedrock( int gameAction)
    {
        int keyCode = -1;
        switch (gameAction) {
        	case Canvas.DOWN:
        		keyCode = Canvas.KEY_DOWN_ARROW;
        		break;
            case Canvas.FIRE:
                keyCode = Canvas.KEY_FIRE;
                break;
            case Canvas.LEFT:
                keyCode = Canvas.KEY_LEFT_ARROW;
                break;
            case Canvas.RIGHT:
                keyCode = Canvas.KEY_RIGHT_ARROW;
                break;
            case Canvas.UP:
                keyCode = Canvas.KEY_UP_ARROW;
                break;
            default:
                break;
        }
        return keyCode;
    }

	/**
	 * Adding a duplicate is ignored, but the softkeys are still rebuilt and the bar is still
	 * enabled.
	 */
	public void addCommand(final Command cmd) {
		if (!commands.contains(cmd))
			commands.add(cmd);
		rebuildSoftkeys();
		hasCommands = true;
	}

	/**
	 * A null list changes nothing, while an empty list still enables the softkey bar.
	 */
	public void addCommands(ArrayList<Command> cmds) {
		if (cmds != null) {
			for (final Command cmd : cmds) {
				if (!commands.contains(cmd))
					commands.add(cmd);
			}
			rebuildSoftkeys();
			hasCommands = true;
		}
	}

	public IAndroidAnyCanvas androidCanvas;
	
	public View getAndroidCanvas()
	{		
		if (!xyzApplicationImpl.androidActivity.usesSurfaceView())
			return  (AndroidCanvas)androidCanvas;
		else
			return  (AndroidOpenGLCanvas)androidCanvas;
	}

	public Graphics getAndroidCanvasGraphics() {
		return androidCanvas.getGraphics();
	}

	public void setAndroidCanvasGraphics(Graphics graphics) {
		androidCanvas.setGraphics(graphics);
	}
	
	public boolean getAndroidCanvasMidPaint() {		
		return androidCanvas.getMidPaint();
	}

	public int getFullHeight() {
		if (!xyzApplicationImpl.androidActivity.usesSurfaceView())
			return AndroidCanvas.myHeight;		
		else
			return AndroidOpenGLCanvas.myHeight;
	}

	/**
	 * Content height is the full height minus the title rows and the bar; for example 320 −
	 * 2×title_row − 20.
	 */
	public int getHeight() {
		return getFullHeight() - title_height - getSoftkeyBarHeight();
	}

	/**
	 * One command shows its own label; several show "More..." until that side's menu is open, and
	 * then "Close menu".
	 */
	public String getSoftkeyLabel(final int side) {
		if (softkeyCommands == null || softkeyCommands[side] == null || softkeyCommands[side].isEmpty())
			return null;
		final int count = softkeyCommands[side].size();
		return count == 1 ? getCommandLabel(softkeyCommands[side].get(0)) : count > 1 && activeSoftkey != side ? "More..." : "Close menu";
	}

	public Ticker getTicker() {
		return ticker;
	}

	/**
	 * Returns the text last passed to setTitle, or null if no title was ever set.
	 */
	public String getTitle() {
		return titleText;
	}

	public int getWidth() {
		if (!xyzApplicationImpl.androidActivity.usesSurfaceView())
			return AndroidCanvas.myWidth;		
		else
			return AndroidOpenGLCanvas.myWidth;
	}

	protected void hideNotify() {
	}

	public boolean isShown() {
		return shown;
	}

	protected void keyPressed(final int keyCode) {
	}

	public void keyPressedAndroid(final int keyCode) {
		keyPressed(keyCode);
	}

	protected void keyReleased(final int keyCode) {
	}

	public void keyReleasedAndroid(final int keyCode) {
		keyReleased(keyCode);
	}

	protected void keyRepeated(final int keyCode) {
	}

	public void keyRepeatedAndroid(final int keyCode) {
		keyRepeated(keyCode);
	}

	abstract protected void paint(final Graphics g);

	// main draw caller: resets the graphics attributes, paints the displayable and then its overlays
	public void paintCaller(final Graphics buffer) {
		// The request is cleared before the content view is switched, so the switch happens once
		// and on the painting thread.
		if (Displayable.changeDisplayable!=null){
			Displayable.changeDisplayable = null;
			Display.andriodSetContentViewFromSystemThreadOnly();
		}
		
		// Translation, clip, colour, font and stroke are reset, so every paint starts from the
		// same state.
		buffer.translate(-buffer.getTranslateX(), -buffer.getTranslateY());
		buffer.setClip(0, 0, getWidth(), getFullHeight());
		buffer.setColor(0xff000000);
		buffer.setFont(Font.getDefaultFont());
		buffer.setStrokeStyle(Graphics.SOLID);

		paint(buffer);

		// inverse any translates
		buffer.translate(-buffer.getTranslateX(), -buffer.getTranslateY());

		// now the popup commands, title, etc. are painted
		paintOverlays(buffer);
	}

	protected void paintOverlays(final Graphics buffer) {
		paintTitle(buffer);

		if (hasCommands) {
			// The menu box is y pixels tall on the active half, and the highlighted row is
			// selectedCommand counted from the top. With three commands, lineHeight 20 and height
			// 320, the box starts at 240, and row 1 is highlighted at 260.
			if (activeSoftkey != -1) {
				int y = lineHeight * softkeyCommands[activeSoftkey].size();
				final int x = activeSoftkey * (getWidth() >> 1);
				buffer.setClip(0, 0, getWidth(), getFullHeight());
				buffer.setColor(0xffffff);
				buffer.fillRect(x, getFullHeight() - lineHeight - y, getWidth() >> 1, y);
				buffer.setColor(0x00ff00);
				buffer.fillRect(x, getFullHeight() - lineHeight - (softkeyCommands[activeSoftkey].size() - selectedCommand) * lineHeight, getWidth() >> 1,
						lineHeight);
				buffer.setColor(0x000000);
				buffer.drawRect(x, getFullHeight() - lineHeight - y, getWidth() >> 1, y);
				for (final Command cmd : softkeyCommands[activeSoftkey]) {
					buffer.drawString(getCommandLabel(cmd), x + 1, getFullHeight() - lineHeight - y,
							Graphics.LEFT | Graphics.TOP);
					y -= lineHeight;
				}
			}

			// soft-key bar
			buffer.setColor(0xffffff);
			// The bar spans the full width at the bottom; the left label is left-aligned at 0 and
			// the right label right-aligned at the screen width.
			final int y = getFullHeight() - lineHeight;
			buffer.fillRect(0, y, getWidth(), lineHeight);
			buffer.setColor(0x000000);
			buffer.drawLine(0, y, getWidth(), y);
			String label = getSoftkeyLabel(0);
			if (label != null)
				buffer.drawString(label, 0, y, Graphics.LEFT | Graphics.TOP);
			label = getSoftkeyLabel(1);
			if (label != null)
				buffer.drawString(label, getWidth(), y, Graphics.RIGHT | Graphics.TOP);
		}
	}

	protected void paintTitle(final Graphics buffer) {
		// title
		if (ticker != null || title != null) {
			buffer.setClip(0, 0, getWidth(), getFullHeight());
			buffer.setColor(0xffffffff);
			buffer.fillRect(0, 0, getWidth(), title_height);
			buffer.setColor(0xff000000);
			buffer.drawLine(0, title_row - 1, getWidth(), title_row - 1);
		}

		int y = 0;

		// ticker
		if (ticker != null && ticker.text != null) {
			int x;
			buffer.setFont(font);
			x = font.stringWidth(ticker.text) + 20;
			// The offset grows by width/100 pixels every 176 ms and wraps at the text width plus a
			// 20-pixel gap; the loop draws copies further left until the screen is covered.
			int tx = (int)(System.currentTimeMillis() / 176 * getWidth() / 100 % x);
			do {
				buffer.drawString(ticker.text, getWidth() - tx, 1, Graphics.LEFT | Graphics.TOP);
				tx += x;
			} while (tx < getWidth() + x);

			y += title_row;
		}

		// title
		if (title != null) {
			buffer.setFont(font);
			buffer.drawString(title[0], getWidth() >> 1, y, Graphics.HCENTER | Graphics.TOP);
			y += title_row;
			buffer.drawLine(0, y - 1, getWidth(), y - 1);
		}

		int h = getHeight();
		// Arrows blink, showing only in the second half of each 2-second period, and only when the
		// content is taller than h: up at the top while scroll_y>0, down above the bar while more
		// content lies below.
		int o = font.getHeight() >> 1; // for the arrow length
		// The thumb length is proportional to the visible fraction; h=200 and page_height=400 give
		// s=100.
		int s = page_height <= 0 ? font.getHeight() : h * h / page_height;
		if (page_height > h && System.currentTimeMillis() % 2000 > 1000) {
			if (scroll_y > 0)
				for (int i = 0; i < o - (o >> 1); ++i) {
					buffer.drawLine(getWidth() - o + i, title_height + (o - i), getWidth() - o + i, title_height + o);
					buffer.drawLine(getWidth() - i - 1, title_height + (o - i), getWidth() - i - 1, title_height + o);
				}
			if (scroll_y + h < page_height)
				for (int i = 0; i < o - (o >> 1); ++i) {
					buffer.drawLine(getWidth() - o + i, getFullHeight() - (o - i) - getSoftkeyBarHeight(), getWidth() - o + i, getFullHeight() - o
							- getSoftkeyBarHeight());
					buffer.drawLine(getWidth() - i - 1, getFullHeight() - (o - i) - getSoftkeyBarHeight(), getWidth() - i - 1, getFullHeight() - o
							- getSoftkeyBarHeight());
				}
		}
		if (paint_scrollbar_frames > 0) {
			--paint_scrollbar_frames;
			if (s > h)
				s = h;
			// b is the free track length and a is the scroll range, clamped to at least 1 to avoid
			// dividing by zero. With s=100, h=200, page 400 and scroll_y 100: b=100, a=200, c=50.
			int b = h - s, a = page_height - h;
			if (a < 1)
				a = 1;
			int c = scroll_y * b / a;
			if (c < 0)
				c = 0;
			else if (c > b)
				c = b;

			// The thumb is drawn near the right edge as two circles of diameter l joined by a
			// rectangle.
			int x = getWidth() - o + (o >> 4), l = o - (o >> 3);
			buffer.fillArc(x, title_height + c, l, l, 0, 360);
			buffer.fillRect(x, title_height + c + (l >> 1), l, s - l);
			buffer.fillArc(x, title_height + c + s - l, l, l, 0, 360);
		}
	}

	protected void pointerClicked(final int x, final int y, final int touchnum) {
	}

	protected void pointerDragged(final int x, final int y) {
	}

	public void pointerDraggedAndroid(final int x, final int y) {
		pointerDragged(x, y);
	}

	protected void pointerMoved(final int x, final int y) {
	}

	protected void pointerPressed(final int x, final int y) {
	}

	/**
	 * A press on the bar or an open menu returns true and is not forwarded; any other press goes
	 * to pointerPressed and returns false.
	 */
	public boolean pointerPressedAndroid(final int x, final int y) {
		pointerX = x;
		pointerY = y;
		pointerDragging = false;
		pointerDown = true;
		if (!isInSoftkeyBar(y) && !isInSoftkeyMenu(x, y)) {
			pointerPressed(x, y);
			return false;
		} else {
			return true;
		}
	}

	protected void pointerReleased(final int x, final int y) {
	}

	public boolean pointerReleasedAndroid(final int x, final int y) {
		pointerDown = false;
		if (hasCommands) {
			// check for softkey-menu clicks
			if (isInSoftkeyBar(y)) {
				if (!pointerDragging) {
					final int side = x < getWidth() >> 1 ? 0 : 1;
					softkeyPressed(side);
				}
				return true;
			} else if (isInSoftkeyMenu(x, y)) {
				// The row is counted upward from the bar and turned into a list index. With height
				// 320, lineHeight 20, y=255 and three commands: where=2, so index 0.
				final int where = (getFullHeight() - lineHeight - y) / lineHeight;
				softkeyActivated(activeSoftkey, softkeyCommands[activeSoftkey].size() - where - 1);
				return true;
			}

			// A release outside the bar and the menu closes any open menu before it is forwarded.
			activeSoftkey = -1;
		}
		pointerReleased(x, y);
		return false;
	}

	public void removeCommand(Command cmd) {
		commands.remove(cmd);
		rebuildSoftkeys();
	}

	public void removeCommands(ArrayList<Command> cmds) {
		if (cmds != null) {
			commands.removeAll(cmds);
			rebuildSoftkeys();
		}
	}

	/**
	 * On the plain canvas this only schedules an invalidation; on the GL canvas nothing is drawn
	 * until the surface has been created.
	 */
	public final void repaint() {
		AndroidOpenGLCanvas canvas2;
		try {
			if (!xyzApplicationImpl.androidActivity.usesSurfaceView()) {
				androidCanvas.postInvalidate();
				return;
			}
			canvas2 = (AndroidOpenGLCanvas) androidCanvas;

			if ( !canvas2.createdAndroid) return;
		} catch ( Exception e)
		{
			e.printStackTrace();
			return;
		}

		try {
			android.graphics.Canvas c = null;
			try {
				try {
					// A canvas is locked only for a plain 2D surface; otherwise c stays null and
					// paintBuffer is passed null.
					if (!canvas2.uses3D&&!xyzApplicationImpl.androidActivity.attempts2DOver3D())
						c = canvas2.getHolder().lockCanvas();
				} catch (final Exception ed) {
					// the surface is unusable: replace the canvas and skip this frame
					androidCanvas = new AndroidOpenGLCanvas(MIDlet.androidActivity, this);
					return;
				}
				try {
					canvas2.paintBuffer(c);
				} catch (final Exception ex) {
				}
			} finally {
				// When 2D-over-3D is enabled and a frame is ready, pending 2D drawing is flushed,
				// GL work is finished and the buffers are swapped; clearing the flag limits this
				// to one swap per ready frame.
				if (xyzApplicationImpl.androidActivity.attempts2DOver3D()) {
					Graphics graphics = canvas2.getGraphics();
					if ( Graphics.ready_for_2d_over_3d)
						{
							graphics.flushPendingBuffer(-1, null);
							Graphics.gl.glFlush();
							Graphics.egl.eglWaitGL();
							Graphics.egl.eglSwapBuffers(Graphics.egl_display, Graphics.egl_window_surface);
							Graphics.ready_for_2d_over_3d = false;
						}								
					}
				if (c != null)
					canvas2.getHolder().unlockCanvasAndPost(c);
			}
		} catch ( Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void serviceRepaints() {
	}

	public void setCommandListener(CommandListener l) {
		commandListener = l;
	}

	public void setCurrent(boolean s) {
		shown = s;
		repaint();
	}

	public void setTicker(final Ticker tick) {
		ticker = tick;
		updateTitleHeight();
	}

	/**
	 * The text is wrapped at the current width, but title_height counts one row however many lines
	 * result.
	 */
	public void setTitle(final String text) {
		titleText = text;
		title = Item.wrapText(text, font, getWidth(), true);
		updateTitleHeight();
	}

	protected void showNotify() {
		// The content height is reported, not the full height.
		sizeChangedCaller(getWidth(), getHeight());
	}

	protected void sizeChanged(final int w, final int h) {
	}

	public void sizeChangedCaller(int w, int h) {
		// On the surface-view path the given size becomes the static size read by getWidth and
		// getFullHeight.
		if (xyzApplicationImpl.androidActivity.usesSurfaceView()) {			
			AndroidOpenGLCanvas.myWidth = w;
			AndroidOpenGLCanvas.myHeight = h;
			((AndroidOpenGLCanvas)androidCanvas).invalidateGraphics();
		}
		sizeChanged(w, h);
	}

	public void softkeyActivated(final int softkey, final int selected) {
		// Out-of-range indices only close the menu; a valid index needs a non-null
		// commandListener.
		if (softkey >= 0 && softkey < softkeyCommands.length && selected >= 0 && selected < softkeyCommands[softkey].size())
			commandListener.commandAction(softkeyCommands[softkey].get(selected), this);
		activeSoftkey = -1;
	}

	/**
	 * Rows are counted upward from the full height. With 320, lineHeight 20, three commands and
	 * y=285: the first step reaches 300 and misses, the second reaches 280 and hits, so
	 * selectedCommand=1.
	 */
	public boolean softkeyPress(final int x, final int y) {
		if (softkeyCommands == null)
			return false;
		final int side = x > (getWidth() >> 1) ? 1 : 0;
		if (softkeyCommands[side] == null)
			return false;
		final int count = softkeyCommands[side].size();
		int sy = getFullHeight();
		if (y >= sy) // softkey bar
			return activeSoftkey == -1; // consume if no active softkey
		if (side != activeSoftkey)
			return false;
		for (int i = 0; i < count; ++i) {
			sy -= lineHeight;
			if (y >= sy) {
				selectedCommand = count - i - 1;
				repaint();
				return true;
			}
		}
		return false;
	}

	/**
	 * A single command fires at once; with several, pressing toggles that side's menu and resets
	 * the highlight to the first row. Nothing happens without a listener.
	 */
	public void softkeyPressed(final int side) {
		if (side == 0 || side == 1)
			if (softkeyCommands[side] != null && !softkeyCommands[side].isEmpty() && commandListener != null) {
				if (softkeyCommands[side].size() == 1) {
					softkeyActivated(side, 0);
				} else if (activeSoftkey != side) {
					activeSoftkey = side;
					selectedCommand = 0;
				} else {
					activeSoftkey = -1;
				}
				repaint();
			}
	}

	/**
	 * Uses the same row mapping as softkeyPress to fire a command. Every path except a bar touch
	 * with no open menu closes the menu.
	 */
	public boolean softkeyRelease(final int x, final int y) {
		if (softkeyCommands == null)
			return false;
		final int side = x > (getWidth() >> 1) ? 1 : 0;
		if (softkeyCommands[side] == null)
			return false;
		final int count = softkeyCommands[side].size();
		int sy = getFullHeight();
		if (y >= sy) {
			if (activeSoftkey == -1) {
				softkeyPressed(side);
				return true;
			} else {
				activeSoftkey = -1;
				repaint();
				return false;
			}
		}
		if (side != activeSoftkey) {
			activeSoftkey = -1;
			repaint();
			return false;
		}
		for (int i = 0; i < count; ++i) {
			sy -= lineHeight;
			if (y >= sy) {
				softkeyActivated(side, count - i - 1);
				activeSoftkey = -1;
				repaint();
				return true;
			}
		}
		activeSoftkey = -1;
		repaint();
		return false;
	}

	/**
	 * Key presses and repeats are consumed while a menu is open.
	 */
	protected boolean useActionKeyPress(final int gameAction) {
		return activeSoftkey != -1;
	}

	/**
	 * Action 0 is not consumed. UP wraps to the last row and DOWN wraps through the modulo, so
	 * with three rows 2 goes to 0. FIRE activates the row and then falls through to close the
	 * menu, and any other action just closes it.
	 */
	protected boolean useActionKeyRelease(final int gameAction) {
		if (activeSoftkey != -1) {
			switch (gameAction) {
			case 0:
				return false;
			case Displayable.UP:
				--selectedCommand;
				if (selectedCommand < 0)
					selectedCommand = softkeyCommands[activeSoftkey].size() - 1;
				break;
			case Displayable.DOWN:
				++selectedCommand;
				break;
			case Displayable.FIRE:
				softkeyActivated(activeSoftkey, selectedCommand);
				// no break
			default:
				// cancel
				activeSoftkey = -1;
				repaint();
				return true;
			}
			selectedCommand %= softkeyCommands[activeSoftkey].size();
			repaint();
			return true;
		} else {
			return false;
		}
	}

	protected boolean useActionKeyRepeat(final int gameAction) {
		return activeSoftkey != -1;
	}

	
}
