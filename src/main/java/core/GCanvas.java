/*
 * Abstract game canvas that turns platform canvas callbacks into a fixed per-tick game loop. Key
 * callbacks only set bits in pending down/up masks, touch callbacks append to a locked queue, and
 * size changes are cached; internalTick then folds keys into mKeyStates, replays queued touches
 * and the accelerometer reading, draws, and calls the subclass tick. Game code reads and consumes
 * keys through the is/consume methods, and action and condition codes drive a cheat bitmask filled
 * from a resource table. Sound calls are passed to a sound object created in the constructor.
 */
package core;

import core.concurrent.Semaphore;
import core.graphics.ITBGraphics;
import core.proxies.midp20.MIDP20Proxy;
import core.util.HashtableFast;

import debug.Debug;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sensor.Accelerometer;

import sound.ITBSound;

public abstract class GCanvas extends ActionHandler {
    /**
     * Side of the square hit box for simulated taps; pickSimTap matches within SIMTAP_SIZE / 2 =
     * 10 pixels by integer division.
     */
    private final static int SIMTAP_SIZE = 21;
    
    static private final int MAX_TOUCHSCREEN_EVENTS = 16;
    static private final int MAX_MULTITAP_EVENTS = 32;
    static private final int MAX_MULTITAPS_CONCURRENT = 16;
    /**
     * Each queued touch event takes three consecutive ints: event type, x, y.
     */
    static private final int TOUCHSCREEN_DATA_STRIDE = 3;
    static private final int TOUCHSCREEN_DATA_EVENT = 0;
    static private final int TOUCHSCREEN_DATA_X = 1;
    static private final int TOUCHSCREEN_DATA_Y = 2;
    /**
     * A multitap record holds six ints, with the 64-bit timestamp split across the TIME_HI and
     * TIME_LO slots.
     */
    static private final int MULTITAP_DATA_STRIDE = 6;
    static private final int MULTITAP_DATA_ID = 0;
    static private final int MULTITAP_DATA_EVENT = 1;
    static private final int MULTITAP_DATA_TIME_HI = 2;
    static private final int MULTITAP_DATA_TIME_LO = 3;
    static private final int MULTITAP_DATA_X = 4;
    static private final int MULTITAP_DATA_Y = 5;
    
    public static final int TOUCHSCREEN_EVENT_PRESS = 1;
    public static final int TOUCHSCREEN_EVENT_DRAG = 2;
    public static final int TOUCHSCREEN_EVENT_RELEASE = 3;
    
    public static final int MULTITAP_EVENT_BEGIN = 1;
    public static final int MULTITAP_EVENT_HOLD = 2;
    public static final int MULTITAP_EVENT_MOVED = 3;
    public static final int MULTITAP_EVENT_ENDED = 4;
    public static final int MULTITAP_EVENT_CANCELED = 5;
    
    static final int MBOOSTER_MAX_INSTANCES = 0;
    
    private Canvas mCanvas;
    public boolean mBackBufferEnabled = true;
    
    public int mLastSoftkeyPressFrame = 0;
    protected boolean mIsShown = true;
    private boolean mWasShown;
    
    private Accelerometer mAccelerometer;
    private Vector mSimMultitaps;
    private HashtableFast mActiveMultiTaps;
    
    private long mCheatLastTap;
    private int mCheatTapCount;
    
    /* The mTouchscreenQueue array stores the multi-threaded touch screen
     * events.
     */
    private int[] mTouchscreenQueue = new int[MAX_TOUCHSCREEN_EVENTS * TOUCHSCREEN_DATA_STRIDE];
    /**
     * Counts queued events, not ints; the slot start is this value times TOUCHSCREEN_DATA_STRIDE.
     */
    private int mTouchscreenQueuePtr;
    private int[] mMultiTapQueue;
    private int mMultitapCount;
    private int mMultiTapQueuePtr;
    private Point mSimTapDragOffset;
    private int[] mSimTapDrag;
    
    private Graphics mDeviceGraphics;
    private ITBGraphics mTargetGraphics;
    private Graphics mOffscreenGraphics;
    private Image mBackBuffer;
    /**
     * Key masks resolved by updateInput: mKeyStates is what game code sees this tick, Down and Up
     * gather callback presses and releases until the next tick, and Consumed masks keys taken by
     * consume calls so they do not reappear.
     */
    private int mKeyStates;
    private int mKeyStatesDown;
    private int mKeyStatesUp;
    private int mKeyStatesConsumed;
    
    /**
     * One bit per cheat number, set by action 3 and cleared by action 4.
     */
    private int mCheats;
    /**
     * Cheat table resource; -1 means none is set, and handleCheatEntered loads the table only once
     * the resource is loaded.
     */
    private int mCheatsResID = -1;
    private int[] mCheatData;
    private int mNumCheats;
    private int mCheatPtr = -1;
    private int[] mCheatBuffer = new int[4];
    private long mLastBacklightFlashTime;
    private int mKeyPresses;
    private int mSoftKeyPressed;
    private Semaphore mPaintDone;
    private ITBSound mSound;
    private int mWidth;
    private int mHeight;
    private int mReportedWidth;
    private int mReportedHeight;
    private int mScreenSizeChangedWidth;
    private int mScreenSizeChangedHeight;
    private int[] mAccelerationData;
    private boolean mSoftkeyBackClear;
    private int mPhysicalScreenOrientation;
    private int mLogicalScreenOrientation;
    int mScreenOrientationDebug = 0;
    private Backlight mBacklight;
    private int mVolumeKeyPressed;
    
    /**
     * Static so multitap IDs stay unique across canvas instances; globalStaticReset restarts them
     * at 0.
     */
    private static int mNextMultitapID;
    
    public static void globalStaticReset() {
        mNextMultitapID = 0;
    }
    
    protected GCanvas() {
        // The sound object is created here, before init runs, so sound calls made while the game
        // initializes find mSound set.
        createSoundImpl();
    }

    private final void createBackbuffer(int newWidth, int newHeight) {
        // The image is reallocated only when the size changes, so repeated calls with the same
        // size keep the same buffer and graphics.
        if (mBackBuffer == null || mBackBuffer.getWidth() != newWidth || mBackBuffer.getHeight() != newHeight) {
            mBackBuffer = Image.createImage(newWidth, newHeight);
            mOffscreenGraphics = mBackBuffer.getGraphics();
        }
    }
    
    private void checkCheats(int keyCode) {
    }
    
    private void acquireOffscreenGraphics() {
        // Fetched only once; after the first non-null result the stored device graphics is kept
        // and later calls do nothing.
        if (mDeviceGraphics == null) {
            mDeviceGraphics = ((ITBCanvas) mCanvas).getOffscreenGraphics();
            if (mDeviceGraphics != null) {
                mTargetGraphics.setGraphics(mDeviceGraphics);
            }
        }
    }
    
    /* Simulates multiple taps with a single pointer while vkey 128 is held. */
    private void convertTouchEventToMultiTap(int event, int x, int y) {
        // While mask 128 is held, a press either grabs an existing simulated tap to drag or
        // creates a new one, and when it is not held a press on an existing tap removes it. IDs
        // come from mMultitapCount, which also falls on removal, so an ID can be issued again.
        long timestamp = currentTimeMillis();
        if (isKeyPressed(128)) {
            if (event == TOUCHSCREEN_EVENT_PRESS) {
                int[] tap = pickSimTap(x, y);
                if (tap != null) {
                    // The offset from the tap centre is kept so that dragging moves the tap by the
                    // pointer's motion instead of snapping its centre to the pointer.
                    mSimTapDragOffset.set(x - tap[MULTITAP_DATA_X], y - tap[MULTITAP_DATA_Y]);
                    mSimTapDrag = tap;
                }
                else {
                    int[] newTap = new int[MULTITAP_DATA_STRIDE];
                    int tapID = mMultitapCount++;
                    newTap[MULTITAP_DATA_ID] = tapID;
                    newTap[MULTITAP_DATA_X] = x;
                    newTap[MULTITAP_DATA_Y] = y;
                    mSimMultitaps.addElement(newTap);
                    queueMultitapEvent(tapID, MULTITAP_EVENT_BEGIN, x, y, timestamp, false);
                }
            }
            else if (event == TOUCHSCREEN_EVENT_DRAG) {
                int[] draggedTap = mSimTapDrag;
                if (draggedTap != null) {
                    draggedTap[MULTITAP_DATA_X] = x - mSimTapDragOffset.x;
                    draggedTap[MULTITAP_DATA_Y] = y - mSimTapDragOffset.y;
                    queueMultitapEvent(draggedTap[MULTITAP_DATA_ID], MULTITAP_EVENT_MOVED,
                            draggedTap[MULTITAP_DATA_X], draggedTap[MULTITAP_DATA_Y], timestamp, false);
                }
            }
            else if (event == TOUCHSCREEN_EVENT_RELEASE) {
                mSimTapDrag = null;
            }
        }
        else if (event == TOUCHSCREEN_EVENT_PRESS) {
            int[] tap = pickSimTap(x, y);
            if (tap != null) {
                mSimMultitaps.removeElement(tap);
                queueMultitapEvent(tap[MULTITAP_DATA_ID], MULTITAP_EVENT_ENDED, x, y, timestamp, false);
                mMultitapCount--;
            }
        }
    }
    
    /* Conditions */
    
    @Override
    public boolean evaluateCondition(int conditionCode) {
        int value = getConditionParam(conditionCode);
        switch (getCondition(conditionCode)) {
        // Condition 4 tests the cheat bit numbered by the condition parameter.
        case 4:
            return isCheatActive(value);
        default:
            return super.evaluateCondition(conditionCode);
        }
        
    }
    
    @Override
    public void executeAction(int actionCode) {
        int value = getActionParam(actionCode);
        switch (getAction(actionCode)) {
        case 3:
            // Java masks shift counts to five bits, so a value of 33 sets the same bit as 1.
            mCheats |= 1 << value;
            break;
        case 4:
            mCheats &= ~(1 << value);
            break;
        case 5:
            handleCheatEntered(value);
            break;
        case 6: {
            /* Enough rapid taps enter cheat 0 */
            long now = currentTimeMillis();
            // Taps less than 1000 ms apart extend the run and a slower tap restarts it at 1, so 21
            // quick taps in a row enter cheat 0 and the count restarts from 0.
            if (now - mCheatLastTap < 1000L) {
                mCheatTapCount++;
                if (mCheatTapCount >= 21) {
                    handleCheatEntered(0);
                    mCheatTapCount = 0;
                }
            }
            else {
                mCheatTapCount = 1;
            }
            mCheatLastTap = now;
            break;
        }
        case 7:
            mKeyStatesDown |= value;
            break;
        case 8:
            mKeyStatesUp |= value;
            break;
        default:
            super.executeAction(actionCode);
            break;
        }
    }
    
    /**
     * Returns true if any non-softkey is down
     */
    
    public final boolean anyKey() {
        return mKeyStates != 0;
    }
    
    /* Functions */
    
    public final boolean consumeAnyKey() {
        // Returns true and clears every key and softkey if any key is down; otherwise it takes any
        // pending softkeys and returns whether there were any.
        boolean rc = true;
        if (anyKey()) {
            resetKeys();
        }
        else {
            if (consumeSoftkeys() == 0) {
                rc = false;
            }
        }
        
        return rc;
    }
    
    public final boolean consumeDOWN() {
        boolean rc = false;
        if (isDOWN()) {
            // Only the bits of this mask that are actually down are touched. Adding them to Up
            // drops them from the pending down mask at the next updateInput, and adding them to
            // Consumed keeps them out of that tick's mKeyStates, which is computed before Down is
            // cleared.
            int actualTapMask = mKeyStates & 0x4008;
            mKeyStates &= ~actualTapMask;
            mKeyStatesUp |= actualTapMask;
            mKeyStatesConsumed |= actualTapMask; 
            rc = true;
        }
        
        return rc;
    }
    
    public final boolean consumeFIRE() {
        boolean rc = false;
        if (isFIRE()) {
            int actualTapMask = mKeyStates & 0x820;
            mKeyStates &= ~actualTapMask;
            mKeyStatesUp |= actualTapMask;
            mKeyStatesConsumed |= actualTapMask; 
            rc = true;
        }
        
        return rc;
    }
    
    public final boolean consumeLEFT() {
        boolean rc = false;
        if (isLEFT()) {
            int actualTapMask = mKeyStates & 0x410;
            mKeyStates &= ~actualTapMask;
            mKeyStatesUp |= actualTapMask;
            mKeyStatesConsumed |= actualTapMask; 
            rc = true;
        }
        
        return rc;
    }
    
    public final boolean consumeRIGHT() {
        boolean rc = false;
        if (isRIGHT()) {
            int actualTapMask = mKeyStates & 0x1004;
            mKeyStates &= ~actualTapMask;
            mKeyStatesUp |= actualTapMask;
            mKeyStatesConsumed |= actualTapMask; 
            rc = true;
        }
        
        return rc;
    }
    
    public final boolean consumeSoftkey(int softKey) {
        boolean rc = false;
        // Clears only the requested softkey bits, so other pending softkeys stay available to
        // later calls.
        if ((mSoftKeyPressed & softKey) != 0) {
            mSoftKeyPressed &= ~softKey;
            rc = true;
        }
        
        return rc;
    }
    
    public final int consumeSoftkeys() {
        int softkeyPressed = mSoftKeyPressed;
        mSoftKeyPressed = 0;
        return softkeyPressed;
    }
    
    public final boolean consumeUP() {
        boolean rc = false;
        if (isUP()) {
            int actualTapMask = mKeyStates & 0x102;
            mKeyStates &= ~actualTapMask;
            mKeyStatesUp |= actualTapMask;
            mKeyStatesConsumed |= actualTapMask; 
            rc = true;
        }
        
        return rc;
    }
    
    public final boolean consumeKey(int keyMask) {
        boolean rc = false;
        // isKeyPressed succeeds if any bit of the mask is down, but every bit of the mask is then
        // cleared and consumed.
        if (isKeyPressed(keyMask)) {
            mKeyStates &= ~keyMask;
            mKeyStatesUp |= keyMask;
            mKeyStatesConsumed |= keyMask; 
            rc = true;
        }
        
        return rc;
    }
    
    public final void drawScene(Graphics g) {
        try {
            acquireOffscreenGraphics();
            // Exceptions thrown while drawing are swallowed, so a failing frame does not stop the
            // tick loop.
            doDrawScene(g);
        }
        catch (Throwable t) {}
    }
    
    static public Canvas getCanvas() {
        return getGCanvasInstance().mCanvas;
    }
    
    public static GCanvas getGCanvasInstance() {
        return (GCanvas) getInstance();
    }
    
    private final int getMultitapID(int data_id, int data_event) {
        int multitapID = 0;
        // Maps a platform touch ID to a sequential ID: BEGIN gives a new one, ENDED or CANCELED
        // hand back and forget the stored one, other events look it up, and an unknown platform ID
        // yields 0.
        switch (data_event) {
        case MULTITAP_EVENT_BEGIN:
            multitapID = mNextMultitapID++;
            mActiveMultiTaps.put(data_id, new Integer(multitapID));
            
            break;
        case MULTITAP_EVENT_ENDED:
        case MULTITAP_EVENT_CANCELED:
            Integer iStored = (Integer) mActiveMultiTaps.remove(data_id);
            if (iStored != null) {
                multitapID = iStored.intValue();
            }
            break;
        default:
            iStored = (Integer) mActiveMultiTaps.get(data_id);
            if (iStored != null) {
                multitapID = iStored.intValue();
            }
            break;
        }
        
        return multitapID;
    }
    
    private final int getVKey(int keyCode) {
        // Resource 1095 holds the key map; flags 0 accepts any row.
        return mapVKey(1095, keyCode, 0);
    }
    
    private void handleCheatEntered(int cheatNumber) {
        // The table is read once, on the first cheat entry after the resource is loaded; each
        // cheat takes a row of 8 ints.
        if (mCheatsResID >= 0 && mCheatData == null && RM.isLoaded(mCheatsResID)) {
            mNumCheats = RM.getHeight(mCheatsResID);
            mCheatData = RM.getInts(mCheatsResID);
        }
        
        // mCheatData is null until the resource is set and loaded, so entering a cheat before then
        // is ignored.
        if (mCheatData == null) {
            return;
        }
        int base = cheatNumber * 8;
        // Slot 5 of the row holds an optional action run on every entry, and slots 6 and 7 hold
        // the actions for enabling and disabling.
        int enterAction = mCheatData[base + 5];
        if (getAction(enterAction) != 0) {
            Debug.log("Cheat " + cheatNumber + " action " + enterAction);
            executeAction(enterAction);
        }
        
        // Entering a cheat toggles it. If the row's own action is neither 0 nor the matching set
        // or clear action, the cheat bit is set or cleared explicitly first, so the toggle still
        // flips the bit.
        if (isCheatActive(cheatNumber)) {
            int disableAction = getAction(mCheatData[base + 7]);
            if (disableAction != 0 && disableAction != 4) {
                executeAction(createAction(4, cheatNumber));
            }
            
            executeAction(mCheatData[base + 7]);
        }
        else {
            int enableAction = getAction(mCheatData[base + 6]);
            if (enableAction != 0 && enableAction != 3) {
                executeAction(createAction(3, cheatNumber));
            }

            executeAction(mCheatData[base + 6]);
        }
    }
    
    private int[] pickSimTap(int x, int y) {
        int[] retValue = null;
        int count = mSimMultitaps.size();
        for (int i = 0; i < count; i++) {
            int[] tap = (int[]) mSimMultitaps.elementAt(i);
            int deltax = x - tap[MULTITAP_DATA_X];
            int deltay = y - tap[MULTITAP_DATA_Y];
            // Chebyshev distance: a tap matches when both axis offsets are under 10 pixels, and
            // the earliest added match wins.
            int delta = Math.max(Math.abs(deltax), Math.abs(deltay)); 
            if (delta < SIMTAP_SIZE / 2) {
                retValue = tap;
                break;
            }
        }
        
        return retValue;
    }
    
    private final void processCachedEvents() {
        // A width of 0 means no size change is pending, so a change reported with width 0 is never
        // applied.
        if (mScreenSizeChangedWidth != 0) {
            mReportedWidth = mScreenSizeChangedWidth;
            mReportedHeight = mScreenSizeChangedHeight;
            mScreenSizeChangedWidth = 0;
            mScreenSizeChangedHeight = 0;
            setScreenSize(mLogicalScreenOrientation, mReportedWidth, mReportedHeight);
        }
        
        int i = 0;
        int[] touchscreenQueue = mTouchscreenQueue;
        // Events are replayed in arrival order on the tick thread, and the pointer is then reset
        // so the next callbacks fill the queue from slot 0.
        for (int n = 0; n < mTouchscreenQueuePtr; n++) {
            handleTouchscreenEvent(touchscreenQueue[i + TOUCHSCREEN_DATA_EVENT],
                    touchscreenQueue[i + TOUCHSCREEN_DATA_X],
                    touchscreenQueue[i + TOUCHSCREEN_DATA_Y]);
            i += TOUCHSCREEN_DATA_STRIDE;
        }
        mTouchscreenQueuePtr = 0;
        
        // The accelerometer is polled on every call, so mAccelerometer must exist before this
        // runs; init opens it before its own call here.
        mAccelerometer.getAcceleration(mAccelerationData);
        handleAcceleration(mAccelerationData);
    }
    
    private final void queueMultitapEvent(int data_id, int data_event, int x, int y,
            long timestamp, boolean directCall) {
    }
    
    private final void queueTouchscreenEvent(int event, int x, int y) {
        synchronized(mTouchscreenQueue) {
            // Once 16 events wait in one tick, further events are dropped until the queue is
            // drained.
            if (mTouchscreenQueuePtr < MAX_TOUCHSCREEN_EVENTS) {
                int i = mTouchscreenQueuePtr * TOUCHSCREEN_DATA_STRIDE;

                /* The event is only stored if it differs from the data
                 * already in the slot.
                 */
                int[] touchscreenQueue = mTouchscreenQueue;
                int lastEvent = i == 0 ? 0 : touchscreenQueue[i - TOUCHSCREEN_DATA_STRIDE + TOUCHSCREEN_DATA_EVENT];
                int lastX = i == 0 ? 0 : touchscreenQueue[i - TOUCHSCREEN_DATA_STRIDE + TOUCHSCREEN_DATA_X];
                int lastY = i == 0 ? 0 : touchscreenQueue[i - TOUCHSCREEN_DATA_STRIDE + TOUCHSCREEN_DATA_Y];
                // The slot compared is the previous queued event since the last drain; an empty
                // queue always accepts the event. An event identical to the previous one is skipped.
                if (lastEvent != event || lastX != x || lastY != y) {
                    touchscreenQueue[i + TOUCHSCREEN_DATA_EVENT] = event;
                    touchscreenQueue[i + TOUCHSCREEN_DATA_X] = x;
                    touchscreenQueue[i + TOUCHSCREEN_DATA_Y] = y;
                    mTouchscreenQueuePtr++;
                }
            }
        }
    }
    
    private final void setScreenSize(int w, int h) {
        // The resource manager and the subclass hook are told only when the size actually differs,
        // so repeating the same size costs nothing.
        boolean changed = (w != mWidth) || (h != mHeight);
        
        mWidth = w;
        mHeight = h;
        
        if (changed) {
            RM.screenSizeChanged(mWidth, mHeight);
            screenSizeChanged(mWidth, mHeight);
        }
    }
    
    private void setScreenSize(int screenOrientation, int reportedWidth, int reportedHeight) {
        // Orientations 2 and 4 swap the reported size, so 240x320 becomes 320x240. Values outside
        // 0 to 4 leave the size unchanged.
        switch (screenOrientation) {
        case 0:
        case 1:
        case 3:
            setScreenSize(reportedWidth, reportedHeight);
            break;
        case 2:
        case 4:
            setScreenSize(reportedHeight, reportedWidth);
            break;
        }
    }
    
    private void tickSound() {
        if (mSound != null) {
            mSound.tick();
        }
    }
    
    private final void updateInput() {
        // Example: Down 011, Up 010, Consumed 001 gives mKeyStates 010 and Down 001. A key pressed
        // and released within one tick is therefore seen for exactly one tick, and a consumed key
        // stays hidden until it is pressed again.
        mKeyStates = mKeyStatesDown & ~mKeyStatesConsumed;
        mKeyStatesDown = mKeyStatesDown & ~mKeyStatesUp;
        mKeyStatesUp = 0;
        mKeyStatesConsumed = 0;
    }
    
    /**
     * The table holds rows of three ints (raw code, mapped value, required flags), and a row
     * matches when its flags contain every bit of the flags argument. The first match wins, and 0
     * means unmapped.
     */
    private final int mapVKey(int vkeyID, int keyCode, int flags) {
        int normalizedKeycode = 0;
        int maxIndex;
        int vkeyIndex;
        if (RM.isLoaded(vkeyID)) {
            int[] data = RM.getInts(vkeyID);
            maxIndex = RM.getHeight(vkeyID);
            for (vkeyIndex = 0; vkeyIndex < maxIndex; vkeyIndex++) {
                int idx = vkeyIndex * 3;
                if (data[idx + 0] == keyCode && (data[idx + 2] & flags) == flags) {
                    normalizedKeycode = data[idx + 1];
                    break;
                }
            }
            
            // With no direct match, the canvas game action is turned into one of five fixed codes,
            // which are then looked up in the same table.
            if (normalizedKeycode == 0) {
                int gameAction = 0;
                
                try {
                    // After onExitGame clears the canvas, unmatched keys map to 0.
                    if (mCanvas == null) {
                        return 0;
                    }
                    gameAction = mCanvas.getGameAction(keyCode);
                } catch (Exception ex) {
                }
                
                switch (gameAction) {
                case Canvas.DOWN:
                    normalizedKeycode = 196852667;
                    break;
                case Canvas.FIRE:
                    normalizedKeycode = 250539758;
                    break;
                case Canvas.LEFT:
                    normalizedKeycode = 178956970;
                    break;
                case Canvas.RIGHT:
                    normalizedKeycode = 214748364;
                    break;
                case Canvas.UP:
                    normalizedKeycode = 232644061;
                    break;
                }
                
                if (normalizedKeycode != 0) {
                    normalizedKeycode = mapVKey(vkeyID, normalizedKeycode, flags);
                }
            }
        }
        return normalizedKeycode;
    }
    
    /**
     * Flags a softkey as pressed if the key code matches, at most once
     * every few ticks.
     */
    private final boolean decodeSoftkey(int keyCode,
            int platformsoftkeyValue, int gbSoftkey) {
        boolean rc = false;
        // A match returns true even when the press is ignored, so keyPressed never treats a
        // softkey code as a normal key.
        if (keyCode == platformsoftkeyValue) {
            int ticks = getTicks();
            // At most one softkey press is registered per four ticks; the second press in a quick
            // repeat is dropped.
            if (ticks - mLastSoftkeyPressFrame > 3) {
                mLastSoftkeyPressFrame = ticks;
                mSoftKeyPressed |= gbSoftkey;
            }
            rc = true;
        }
        
        return rc;
    }
    
    /**
     * Returns true if the key code is one of the softkeys.
     */
    private boolean decodeSoftkeys(int keyCode) {
        boolean rc = false;
        // Each raw code maps to its own softkey bit, and all three checks run, so every bit is
        // tested against the key code.
        rc |= decodeSoftkey(keyCode, -6, 262144);
        rc |= decodeSoftkey(keyCode, -7, 524288);
        rc |= decodeSoftkey(keyCode, -74, 2097152);
        
        return rc;
    }
    
    private void doDrawScene(Graphics g) {
        // Drawing needs the canvas shown, the game running and a graphics object. The clip is
        // reset to the logical screen size and the translation to 0 on every frame, and failures
        // there are ignored so draw still runs.
        if (mIsShown && isRunning() && g != null) {
            mDeviceGraphics = g;
            mTargetGraphics.setGraphics(mDeviceGraphics);
            ITBGraphics graphicsToDrawWith = mTargetGraphics;
            try {
                graphicsToDrawWith.setClip(0, 0, mWidth, mHeight);
                graphicsToDrawWith.setTranslation(0, 0);
            } catch (Exception ex) {
            }
            draw(graphicsToDrawWith);
        }
    }
    
    public final int getKeyStates() {
        return mKeyStates;
    }
    
    public final Image getBackBuffer() {
        return null;
    }
    
    public final int getLogicalScreenOrientation() {
        return mLogicalScreenOrientation;
    }
    
    public final int getPhysicalScreenOrientation() {
        return mPhysicalScreenOrientation;
    }
    
    public int getPreferredLogicalScreenOrientation(int physicalWidth, int physicalHeight) {
        return getLogicalScreenOrientation();
    }
    
    public int getScreenHeight() {
        return mHeight;
    }
    
    public int getScreenWidth() {
        return mWidth;
    }
    
    protected ITBSound getSound() {
        return mSound;
    }
    
    protected ITBGraphics getTargetGraphics() {
        return mTargetGraphics;
    }
    
    public final int getVolumekeys() {
        int oldVolumeKeypressed = mVolumeKeyPressed;
        // Read-and-clear: each pending volume key press is returned once.
        mVolumeKeyPressed = 0;
        return oldVolumeKeypressed;
    }
    
    protected boolean handleAcceleration(int[] accelData) {
        return false;
    }

    protected boolean handleMultitapEvent(int eventID, int eventType, int x, int y, long timestamp) {
        return false;
    }
    
    /**
     * Called when a touchscreen event occurs.
     * @param eventType Type of touchscreen event.
     * @param x Screen coordinate.
     * @param y Screen coordinate.
     * @return True if handled.  Otherwise, false.
     */
    
    protected boolean handleTouchscreenEvent(int eventType, int x, int y) {
        return false;
    }
    
    /**
     * Called when the canvas has been hidden.
     */
    
    public final void hideNotify() {
        // suspend comes first, so a repeated hide notification finds the game suspended and does
        // nothing.
        if (!isSuspended()) {
            suspend();
            externalPause();
        }
    }
    
    @Override
    protected void init() {
        // The listener is set before the canvas is made current, so callbacks from the display
        // reach this object from the start.
        mCanvas = (Canvas) createClass("core.canvas.midp20.CanvasMIDP20GameTouchscreen");
        ((ITBCanvas) mCanvas).setListener(this);
        Display.getDisplay(getTinlet()).setCurrent(mCanvas);
        
        /* Tag the MIDP 2.0 graphics object with the created offscreen graphics. */
        mTargetGraphics = (ITBGraphics) createClass("core.graphics.MIDP20Graphics");
        if (mDeviceGraphics != null) {
            mTargetGraphics.setGraphics(mDeviceGraphics);
        }
        
        mAccelerometer = new Accelerometer();
        mAccelerometer.open();
        mAccelerationData = new int[3];
        
        // Any size change reported while the canvas was being created is applied before
        // initialize, so the subclass sees the current screen size.
        processCachedEvents();
        initialize();
    }
    
    protected void initGraphics(ITBGraphics graphics) {
    }
    
    protected abstract void initialize();
    
    protected void initializeCachedResources() {
    }
    
    @Override
    protected final void internalTick() {
        // Sound and input are updated before the cached touch events are replayed, so touch
        // handlers see this tick's key states. The frame is drawn before tick, so it shows the
        // state left by the previous tick.
        tickSound();
        updateInput();
        processCachedEvents();
        if (isRunning()) {
            drawScene(mDeviceGraphics);
            try {
            	// Exceptions from game logic are swallowed so onFlush and later ticks still run.
            	tick();
            } catch(Throwable t) {}
            onFlush();
        }
    }
    
    /**
     * Method to check if a cheat is currently enabled.
     * @param cheatID The cheat identifier.
     * @return True if the cheat is enabled.  Otherwise, false.
     */
    
    public boolean isCheatActive(int cheatID) {
        return (mCheats & (1 << cheatID)) != 0;
    }
    
    public final boolean isDOWN() {
        return (mKeyStates & 0x4008) != 0;
    }
    
    public final boolean isFIRE() {
        return (mKeyStates & 0x820) != 0;
    }
    
    public final boolean isKeyPressed(int vkey) {
        return (mKeyStates & vkey) != 0;
    }
    
    public final boolean isLandscape() {
        // Any orientation other than 0 counts as landscape.
        return getLogicalScreenOrientation() != 0;
    }
    
    public final boolean isLEFT() {
        return (mKeyStates & 0x410) != 0;
    }
    
    public final boolean isRIGHT() {
        return (mKeyStates & 0x1004) != 0;
    }
    
    public final boolean isSingleKeyPressed(int keyMask) {
        // True only if exactly this mask is down and nothing else.
        return mKeyStates == keyMask;
    }
    
    public final boolean isUP() {
        return (mKeyStates & 0x102) != 0;
    }
    
    /**
     * Standard MIDP 2.0 key press callback.  Translates key codes and
     * updates the key states accordingly.
     * @param keyCode MIDP 2.0 key code.
     */
    
    public void keyPressed(int keyCode) {
        checkCheats(keyCode);
        if (!decodeSoftkeys(keyCode)) {
            int keyValue = getVKey(keyCode);
            // Unmapped codes (0) and the value 1 never set a down bit.
            if (keyValue != 0 && keyValue != 1) {
                mKeyStatesDown |= keyValue;
            }
        }
    }
    
    /**
     * Standard MIDP 2.0 key release callback.
     * @param keyCode MIDP 2.0 key code.
     */
    
    public void keyReleased(int keyCode) {
        int keyValue = getVKey(keyCode);
        // Value 1 is ignored here too, and an unmapped code ORs 0, which changes nothing.
        if (keyValue != 1) {
            mKeyStatesUp |= keyValue;
        }
    }
    
    /** 
     * Called when a multitap event occurs.
     */
    
    public final void multiTapEvent(int data_id, int data_event, int x, int y, long timestamp) {
        queueMultitapEvent(data_id, data_event, x, y, timestamp, true);
    }
    
    public void muteSound(int sfxID, boolean mute) {
        if (mSound != null) {
            mSound.mute(sfxID, mute);
        }
    }
    
    @Override
    protected void onExitGame() {
        soundShutdown();
        if (mAccelerometer != null) {
            mAccelerometer.close();
        }
        
        // After this, getCanvas returns null.
        mCanvas = null;
        super.onExitGame();
    }
    
    protected void onFlush() {
    }
    
    public void pauseSound() {
        if (mSound != null) {
            mSound.pause();
        }
    }
    
    public void pauseSound(int sfxID) {
        if (mSound != null) {
            mSound.pause(sfxID);
        }
    }
    
    public void playSound(int sfxID) {
        if (mSound != null) {
            mSound.play(sfxID);
        }
        
    }
    
    public void playSoundSolo(int sfxID) {
        if (mSound != null) {
            mSound.playSolo(sfxID);
        }
    }
    
    /**
     * Called when the pointer has been dragged on the canvas.
     * @param x Screen coordinate.
     * @param y Screen coordinate.
     */
    
    public final void pointerDragged(int x, int y) {
        queueTouchscreenEvent(TOUCHSCREEN_EVENT_DRAG, x, y);
    }
    
    /**
     * Called when the pointer has been pressed on the canvas.
     * @param x Screen coordinate.
     * @param y Screen coordinate.
     */
    
    public final void pointerPressed(int x, int y) {
        queueTouchscreenEvent(TOUCHSCREEN_EVENT_PRESS, x, y);
    }
    
    /**
     * Called when the pointer has been released on the canvas.
     * @param x Screen coordinate.
     * @param y Screen coordinate.
     */

    public final void pointerReleased(int x, int y) {
        queueTouchscreenEvent(TOUCHSCREEN_EVENT_RELEASE, x, y);
    }
    
    public final void redraw() {
        // Draws with the stored device graphics, then asks the proxy to push the canvas to the
        // display at once instead of waiting for the next tick.
        drawScene(mDeviceGraphics);
        MIDP20Proxy.flushCanvas(mCanvas);
    }
    
    public void reinitSound(int sfxID, int newData) {
        mSound.reinitialize(sfxID, newData);
    }
    
    public final void resetKeys() {
        // Clears pending and consumed masks as well as mKeyStates, so nothing held before the
        // reset reappears at the next updateInput.
        mSoftKeyPressed = 0;
        mKeyStates = 0;
        mKeyStatesDown = 0;
        mKeyStatesUp = 0;
        mKeyStatesConsumed = 0;
    }
    
    /**
     * Callback to notify when the screen size changes.
     * @param newWidth The new screen width.
     * @param newHeight The new screen height.
     */
    
    protected void screenSizeChanged(int newWidth, int newHeight) {
        return;
    }
    
    /**
     * Sets the cheat resource ID.
     * @param resourceID The new cheat resource ID.
     */
    
    protected void setCheats(int resourceID) {
        mCheatsResID = resourceID;
    }
    
    protected final void setScreenOrientation(int newOrientation) {
        // Physical and logical orientation are both set to the same value, and the size is worked
        // out again from the last reported size.
        mPhysicalScreenOrientation = newOrientation;
        mLogicalScreenOrientation = newOrientation;
        setScreenSize(mLogicalScreenOrientation, mReportedWidth, mReportedHeight);
    }
    
    public void setSoundData(int resourceID) {
        mSound.initialize(resourceID);
    }
    
    public void setSoundEnabled(boolean enabled) {
        if (mSound != null) {
            mSound.setMute(!enabled);
        }
    }
    
    protected ITBGraphics setTargetGraphics(ITBGraphics targetGraphics) {
        // Returns the previous target so a caller can restore it, and lets the subclass set up the
        // new one through initGraphics.
        ITBGraphics oldTargetGraphics = mTargetGraphics;
        mTargetGraphics = targetGraphics;
        initGraphics(targetGraphics);
        return oldTargetGraphics;
    }
    
    public final void showNotify() {
        // Resumes only if the game is suspended, matching the suspend done in hideNotify.
        if (isSuspended()) {
            externalPauseResume();
        }
    }
    
    public final void simulateKeyPress(int keyCode) {
        // Press and release come from one call, so the key shows in mKeyStates for a single tick.
        keyPressed(keyCode);
        keyReleased(keyCode);
    }
    
    public final void simulateVKeyPress(int keyFlag) {
        // Setting Down and Up together makes the flag visible for exactly one tick.
        mKeyStatesDown |= keyFlag;
        mKeyStatesUp |= keyFlag;
    }
    
    public final void simulateVKeyPressTouch(int keyFlag) {
        // Touch presses and releases come from separate calls, so the flag stays down from this
        // call until simulateVKeyReleaseTouch.
        mKeyStatesDown |= keyFlag;
    }

    public final void simulateVKeyReleaseTouch(int keyFlag) {
        mKeyStatesUp |= keyFlag;
    }
    
    public final void sizeChanged(int w, int h) {
        // Only cached here; processCachedEvents applies it at the start of the next tick.
        mScreenSizeChangedWidth = w;
        mScreenSizeChangedHeight = h;
    }
    
    public final void softkeyPressed(int keyFlags) {
        mSoftKeyPressed |= keyFlags;
    }

    protected void soundShutdown() {
        if (mSound != null) {
            mSound.shutDown();
            // mSound is cleared, so the null-checked sound calls do nothing after shutdown.
            mSound = null;
        }
    }
    
    public void stopSound() {
        if (mSound != null) {
            mSound.stop();
        }
    }
    
    public void stopSound(int sfxID) {
        if (mSound != null) {
            mSound.stop(sfxID);
        }
    }
    
    @Override
    public void externalPause() {
        // Sound is stopped before the base pause runs.
        forceStopSound();
        super.externalPause();
    }
    
    public void forceStopSound() {
        if (mSound != null) {
            mSound.externalPause();
        }
    }
    
    @Override
    protected void externalPauseNotify() {
        super.externalPauseNotify();
    }
    
    protected abstract void tick();
    
    protected abstract void draw(ITBGraphics graphics);
    
    protected void drawSimTaps(ITBGraphics g) { } 
    
    @Override
    protected void flashBacklight() { }

    private void createSoundImpl() {
        /* sound */
        mSound = (ITBSound) createClass("sound.mmapi.Sound");
    }
    
    public void forceSound(int resourceID) {
        if (mSound != null) {
            mSound.forcePlay(resourceID);
        }
    }
}
