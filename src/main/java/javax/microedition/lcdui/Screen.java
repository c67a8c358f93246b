/*
 * Adapts Android key and touch input for MIDP screens and keeps them repainted while shown. Keys
 * are first offered as game actions to the parent's useAction methods, and they reach keyPressed,
 * keyReleased or keyRepeated only when those return false. A drag past the threshold scrolls
 * scroll_y within the page, or acts as a press when a short page is unscrolled. A held press
 * drives a HoldRepeatThread, and setCurrent starts or cancels a 100 ms repaint timer.
 */
package javax.microedition.lcdui;

import java.util.Timer;

public abstract class Screen
extends Displayable {

    private HoldRepeatThread repeatThread;
    protected ItemStateListener itemStateListener;
    /**
     * Created by each setCurrent(true) and cancelled by setCurrent(false), so hiding needs an
     * earlier showing.
     */
    protected Timer repainter;

    protected Screen() {
        super();
    }

    // A drag only counts once the pointer has moved more than 20 pixels from its last position
    protected boolean hasPointerExceededDragThreshold(int x, int y){
    	// Once a drag is under way every further move counts, even a small one.
    	return pointerDragging || x < pointerX - 20
                || y < pointerY - 20
                || x > pointerX + 20
                || y > pointerY + 20;
    }
    
    @Override
    public void keyPressedAndroid(int key) {
    	int action = getGameActionBedrock(key);
    	if(!super.useActionKeyPress(action))
    		keyPressed(key);
    }
    
    @Override
    public void keyReleasedAndroid(int key) {
    	int action = getGameActionBedrock(key);
    	if(!super.useActionKeyRelease(action))
    		keyReleased(key);
    }
    
    @Override
    public void keyRepeatedAndroid(int key) {
    	int action = getGameActionBedrock(key);
    	if(!super.useActionKeyRepeat(action))
    		keyRepeated(key);
    }
    
    public void pointerClickedAndroid(int x, int y, int b) {
    }
    
    @Override
    public void pointerDraggedAndroid(int x, int y) {
    	if (this.hasPointerExceededDragThreshold(x, y)) {
            this.manageScroll = false;
            // dy is measured from the stored position, which is then replaced, so each event
            // scrolls only by the movement since the last one.
            int dy = y - this.pointerY;
            this.pointerY = y;
            this.pointerX = x;
            // An unscrolled page shorter than the screen has nothing to scroll, so the drag is
            // handled as a fresh press at the new point.
            if(this.page_height < this.getHeight() && this.scroll_y == 0){
            	this.pointerPressedAndroid(x, y);
            	this.pointerDragging = true;
            }
            else{
            	
	            // A positive dy lowers scroll_y; at the top it is dropped so the page cannot
	            // scroll above zero.
	            if (this.scroll_y <= 0) {
	                    if(dy > 0)
	                            dy = 0;
	            } else { 
	                    if(this.scroll_y - dy <= 0){
	                            if(dy > 0){
	                                    this.scroll_y = 0;
	                                    dy = 0;
	                            }
	                    } else { 
	                    	// The last screenful is already shown, so upward moves (negative dy)
	                    	// are ignored.
	                    	if(this.page_height - this.scroll_y - 1 <= this.getHeight()){
	                            if(dy < 0){
	                                    dy = 0;
	                            }
	                    	}
	                    	else if(this.page_height - (this.scroll_y - dy) - 1 <= this.getHeight()){
	                            if(dy < 0){
	                                    // Clamps the move to stop at the bottom: page_height 500,
	                                    // height 300, scroll_y 150 and dy -100 give dy -51, so
	                                    // scroll_y becomes 201.
	                                    dy = this.getHeight() - (this.page_height - this.scroll_y) - 1;
	                            }
	                    	}
	                    	else if(this.page_height <= this.getHeight()){
	                            // A page that fits the screen is marked as dragging but not
	                            // scrolled.
	                            this.pointerDragging = true;
	                            return;
	                    	}
	                    }
	            }
	            this.pointerDragging = true;
	            this.scroll_y -= dy;
	            if (this.paint_scrollbar_frames < 3) {
	                this.paint_scrollbar_frames = 3;
	            }
	            super.pointerDraggedAndroid(x,y);
            }
    	}
    }
    
    public void pointerMovedAndroid(int x, int y) {
    }
  
    @Override
    public boolean pointerPressedAndroid(int x, int y) {
    	boolean b = super.pointerPressedAndroid(x, y);
    	if(this.pointerDown && !this.pointerDragging){
    		if(this.repeatThread != null && this.repeatThread.isAlive()){
    			// The count rises once per 100 ms sleep and repeats fire above zero, so the first
    			// comes about 600 ms after the press, then every 100 ms.
    			this.repeatThread.repeatCount = -5;
    			this.repeatThread.held = true;
    		}
    		else{
	    		this.repeatThread = new HoldRepeatThread();
	    		this.repeatThread.start();
    		}
    	}
    	return b;
    }
    
    @Override
    public boolean pointerReleasedAndroid(int x, int y) {
    	// Clearing held ends the repeat loop after its current sleep.
    	if(this.repeatThread != null)
    		this.repeatThread.held = false;
    	return super.pointerReleasedAndroid(x,y);
    }
    
    public void pointerRepeatAndroid(){
    	
    }
    
    @Override
    public void setCurrent(boolean bl) {
        if (bl) {
            this.showNotify();
            this.repainter = new Timer();
            this.repainter.schedule(new RepaintTask(this), 0, 100);
        } else {
            this.hideNotify();
            this.repainter.cancel();
        }
        super.setCurrent(bl);
    }

    @Override
    public void setTicker(Ticker ticker) {
        super.setTicker(ticker);
        if (ticker == null) {
            title_height = title_row;
        } else {
            // A ticker takes a second row, so title_row 20 gives title_height 40.
            title_height = title_row << 1;
        }
    }
    
    // Calls pointerRepeatAndroid every 100 ms while the pointer is held down without dragging
    private final class HoldRepeatThread extends Thread {
    	int repeatCount = -5;
    	boolean held = true;
    	private Screen screen = Screen.this;
    	@Override
    	public final void run() {
    		// All three conditions are checked before each sleep, so a release, a lifted pointer
    		// or the start of a drag stops the repeats.
    		while(held && screen.pointerDown && !screen.pointerDragging){
    			try {
					this.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    			repeatCount++;
    			if(repeatCount > 0){
    				screen.pointerRepeatAndroid();
    			}
    		}
    	}
    }
}
