package menu;

import com.sellaza.FmxIVPro.xyzApplication;

import core.GCanvas;
import core.ITBCanvas;
import core.Point;
import core.RM;
import core.Rect;
import core.graphics.ITBGraphics;
import core.math.FM;

import gui.Widget;

import localization.Locale;
import localization.Text;

public abstract class Menu extends GCanvas implements MenuFeatures{
	/** return values for getTransitionDirection() */
	public static final int MENU_TRANSITION_KEEP = 0;
	public static final int MENU_TRANSITION_FORWARD = 1;
	public static final int MENU_TRANSITION_BACKWARD = -1;

	/** midlet info indices. By default contains name and version */
	protected static final int MIDLETINFO_NAME = 0;
	protected static final int MIDLETINFO_VERSION = 1;
	protected static final int MIDLETINFO_COUNT = 2;
	protected String[] mMidletInfo;

	/** resource, containing menu definitions */
	protected int mMenuDefinition = -1;
	/** visual options resource */
	private int mVisualOptions = -1;
	/** previous menu index */
	private int mPreviousMenu = -1;
	/** current menu index */
	private int mCurrentMenu = -1;
	/** positive softkey */
	private int mSKPositive = -1;
	/** negative softkey */
	private int mSKNegative = -1;
	/** language, set by the user or automatically detected */
	private int mLanguage = -1;

	// transition properties
	private int mTransitionEffect;
	private int mTransitionFrames;
	private int mTransitionTime;
	private int mTransitionDirection;

	/** resource for textid mapping */
	private int mTextMappings;
	protected static boolean sRMSOK;
	private boolean mRMSLoaded;

	/** actual menu widgets */
	private Widget mGuiRoot;
	private Widget mGuiSelected;
	private Widget mGuiScrolling;
	private Widget mGuiSoftkeyPositive;
	private Widget mGuiSoftkeyNegative;
	/** rememberer of previous menu */
	private Widget mGuiLastRoot;
	/** control of menu refresh performance */
	private boolean mDirty;
	/** control of refreshing of the menu upon language change */
	protected boolean mLockMenuRefresh;

	/** cache of the caller map */
	private byte[] mMenuCallerCache;
	/** cache of the selection items for the flagged menu points */
	private byte[] mMenuSelectionCache;

	/** overall canvas size */
	protected Rect mViewPort = new Rect();
	/** menu drawing size */
	protected Rect mMenuViewPort = new Rect();

	// touch control
	private Point mTouchOrigin = new Point();
	private boolean mResourcesLoading;
	private boolean mHideMenu;
	private int mSoftkeyAreaWidth;
	private int mSoftkeyAreaHeight;
	
	private int mActiveTap;

	/** record store index of the options */
	private int mOptionsStoreIndex;
	/** options object */
	private int[] mOptions;
	/** requested menu change, applied in tick() */
	private int mChangeMenuSyncMenuId;
	/** transition direction in changeMenuSync */
	private int mChangeMenuSyncTransitionDirection;

	protected Menu(){
		super();
		// -1 means no pending menu change
		mChangeMenuSyncMenuId = -1;
		mChangeMenuSyncTransitionDirection = -1;
	}

	/**
	 * Adapts softkey anchors
	 */
	private void adaptSoftkeyAnchors(Widget root){
		if (mGuiSoftkeyPositive != null){
			mGuiSoftkeyPositive.setAnchor(getSoftkeyAnchor(0));
			mGuiSoftkeyPositive.setAlignment(getSoftkeyAnchor(0));
		}
		if (mGuiSoftkeyNegative != null){
			mGuiSoftkeyNegative.setAnchor(getSoftkeyAnchor(1));
			mGuiSoftkeyNegative.setAlignment(getSoftkeyAnchor(1));
		}
		Widget w = getSoftkeyArea(root);
		if (w != null){
			// With both softkeys present, the area keeps only the anchor bits they share (36 & 40
			// leaves 32); with one softkey, the area takes that softkey's anchor.
			int a = getSoftkeyAnchor(0) & getSoftkeyAnchor(1);
			if (mGuiSoftkeyNegative == null && mGuiSoftkeyPositive != null){
				a = mGuiSoftkeyPositive.getAnchor();
			}
			if (mGuiSoftkeyPositive == null && mGuiSoftkeyNegative != null){
				a = mGuiSoftkeyNegative.getAnchor();
			}
			w.setAnchor(a);
			w.setAlignment(a);
		}
	}

	/**
	 * Create menu items
	 */
	private void createMenuItems(Widget menuRootWidget, int guiRes, int menuRes, int resource, int menuIndex){
		int size;
		int itemIndex = 0;
		int menuItems = RM.getValue(mMenuDefinition, 1);
		size = RM.getHeight(menuItems);

		for (int i = 0; i < size; ++i){
			// Column 8 of each item row names the menu it belongs to. The running index numbers
			// only selectable items, in resource order.
			if (RM.getValue(menuItems, i, 8) == menuIndex){
				Widget w = createWidget(guiRes, menuRes, menuItems, i);
				itemIndex = addWidget(menuRootWidget, w, itemIndex);
			}
		}

		/*
		 * The item order is (a) default menu items added, in their added order
		 * then, (b) if custom items are created, also add them, in the order
		 * the custom menu wants
		 */
		int customMenuIndex = RM.getValue(resource, menuIndex, 5);
		// apply onMenuCreated callback which allows subclasses to handle
		// custom handling of menu creation
		onMenuCreated(menuRootWidget, menuIndex);
		if (customMenuIndex >= 0){
			createCustomMenu(menuRootWidget, menuIndex, customMenuIndex);
		}
		// CONDITION SCANS:
		// Scan condition before applying them
		menuRootWidget.handleConditions(this);
	}

	/**
	 * Creates widget for softkey, found at "softkeyIndex" position of the
	 * softkeyDefinitions resource
	 * @param guiRes
	 * @param softkeyIndex
	 * @param skType
	 * @return the softkey widget, or null if softkeyIndex is negative
	 */
	private Widget createSoftkeyWidget(int guiRes, int softkeyIndex, int skType) {
		Widget w;
		if (softkeyIndex >= 0){
			int softkeyDefinitions = RM.getValue(mMenuDefinition, 2);
			w = new Widget();
			w.initFromType(guiRes, getSoftkeyWidgetType(skType));

			w.setText(RM.getValue(softkeyDefinitions, softkeyIndex, 2));
			w.setImage(RM.getValue(softkeyDefinitions, softkeyIndex, 1));
			w.setClickAction(RM.getValue(softkeyDefinitions, softkeyIndex, 3));
			w.setVisibleCondition(RM.getValue(softkeyDefinitions, softkeyIndex, 4));
		} else{
			w = null;
		}
		return w;
	}

	/**
	 * Method to create softkeys
	 */
	private void createSoftkeys(Widget parent, int guiRes, int resource, int menuIndex){
		mSKPositive = RM.getValue(resource, menuIndex, 1);
		mSKNegative = RM.getValue(resource, menuIndex, 2);
		mGuiSoftkeyPositive = createSoftkeyWidget(guiRes, mSKPositive, 0);
		mGuiSoftkeyNegative = createSoftkeyWidget(guiRes, mSKNegative, 1);
		Widget w = getSoftkeyArea(parent);
		if (w != null){
			w.addChild(mGuiSoftkeyPositive);
			w.addChild(mGuiSoftkeyNegative);
		}
	}

	/**
	 * Create a widget from "index" position of the menuDefinition resource
	 */
	private Widget createWidget(int guiRes, int menuRes, int resource, int index){
		Widget w = allocateWidget(guiRes, menuRes, resource, index);
		// Some items might need specific constructors (especially in case
		// of subclassing
		// see allocateWidget() for details
		w.initWidget(guiRes, menuRes, RM.getValue(resource, index, 0));
		// handle actions
		w.setClickAction(RM.getValue(resource, index, 5));
		w.setActivateAction(RM.getValue(resource, index, 3));
		w.setDeactivateAction(RM.getValue(resource, index, 4));
		// handle conditions
		w.setEnabledCondition(RM.getValue(resource, index, 6));
		w.setVisibleCondition(RM.getValue(resource, index, 7));
		int text = RM.getValue(resource, index, 2);
		int image = RM.getValue(resource, index, 1);
		if (text >= 0){
			w.setTextRecursive(text);
		}
		if (image != -1){
			w.setImageRecursive(image);
		}
		return w;
	}

	/**
	 * Automatic detection of the language
	 */
	private void detectLanguage(){
		int lang = getLanguage();
		Locale locale = new Locale();
		int result = locale.chooseLanguage(getTinlet(), Text.getLocales(), lang, true);
        // The condition is constant false, so a negative result from chooseLanguage leaves the
        // language unchanged.
        if(!true && result < 0){
            result = -(result + 1);
        }
		if (result >= 0){
			setLanguage(result);
			Text.setLocale(result);
			languageChanged();
		}
	}

	/**
	 * exit action for menu.
	 */
	private void executeExitAction(int menuIndex){
		int menus = RM.getValue(mMenuDefinition, 0);
		executeAction(RM.getValue(menus, menuIndex, 4));
	}

	/**
	 * Get the next menu element right after
	 */
	private Widget getNextGuiElement(Widget w){
		Widget result;
		result = mGuiRoot.find(w.getParentUniqueID());
		// Moves only among siblings within the same parent container; the result is null at either
		// end, and callers then keep the current selection.
		result = result.getNextSiblingOf(w, Widget.FLAG_SELECTABLE | Widget.FLAG_ENABLED, true);
		return result;
	}

	/**
	 * Get the previous menu element right before
	 */
	private Widget getPrevGuiElement(Widget w){
		Widget result;
		result = mGuiRoot.find(w.getParentUniqueID());
		result = result.getPrevSiblingOf(w, Widget.FLAG_SELECTABLE | Widget.FLAG_ENABLED, true);
		return result;
	}

	/**
	 * Return anchor for the softkeys
	 */
	private int getSoftkeyAnchor(int index){
		// 40 is 32|8 and 36 is 32|4; setCanvasCommands reads 4 as left and 8 as right, so the
		// positive softkey goes right and the negative one goes left.
		int a = (index == 1) ? 36 : 40;
		return a;
	}

	public static void globalStaticReset(){
		sRMSOK = false;
	}

	/**
	 * Handle input for scrollable dialogs, where selection is not present
	 */
	private void handleInfoDialogInput(Widget w){
		if (consumeUP()){
			w.pageUp();
		} else if (consumeDOWN()){
			w.pageDown();
		} else if (consumeLEFT()){
		} else if (consumeRIGHT()){
		} else if (consumeFIRE()){
			itemSelected(mGuiSelected);
		}
	}

	/**
	 * Internal input handling method - handle events by binding them to game
	 * actions. Routing UI events to sub-methods
	 */
	private void handleInteractiveDialogInput() {
		if (mGuiSelected != null){
			if (consumeUP()){
				Widget w = getPrevGuiElement(mGuiSelected);
				if(null != w){
				    itemActivated(w);
				}
			} else if (consumeDOWN()){
					Widget w = getNextGuiElement(mGuiSelected);
					if(null != w){
			            itemActivated(w);
			        }
			} else if (consumeLEFT()){
			} else if (consumeRIGHT()){
			} else if (consumeFIRE()){
				itemSelected(mGuiSelected);
			}
		}
	}

	/**
	 * Recalculate layout and mark the menu dirty
	 */
	private void refreshDialog(){
		if (!mLockMenuRefresh && mGuiRoot != null){
			mGuiRoot.validate(mMenuViewPort, this);
			mDirty = true;
		}
	}

	/**
	 * Cache the selection
	 */
	private void rememberSelectedItem(){
		if (mGuiSelected != null && mGuiSelected.isRememberable()){
			// The cache stores bytes, so menu item ids above 127 will not survive the round trip.
			mMenuSelectionCache[mCurrentMenu] = (byte) mGuiSelected.getMenuItemID();
		}
	}

	/**
	 * Sets softkeys on canvas if commands are used
	 */
	private void setCanvasCommands(int menuDefinitions, int menuIndex){
		mSKPositive = RM.getValue(menuDefinitions, menuIndex, 1);
		mSKNegative = RM.getValue(menuDefinitions, menuIndex, 2);
		int definitions = RM.getValue(mMenuDefinition, 2);
		int skAnchorPositive = getSoftkeyAnchor(0);
		int skAnchorNegative = getSoftkeyAnchor(1);
		String p = null;
		String n = null;
		int positive = -1;
		int negative = -1;
		if (mSKPositive >= 0 && (positive = RM.getValue(definitions, mSKPositive, 2)) >= 0){
			p = Text.t(positive);
		}
		if (mSKNegative >= 0 && (negative = RM.getValue(definitions, mSKNegative, 2)) >= 0){
			n = Text.t(negative);
		}
		ITBCanvas canvas = (ITBCanvas)getCanvas();
		// anchor bit 4: left, bit 8: right
		if ((skAnchorPositive & 4) != 0){
			canvas.setLeftSoftkey(p);
		} else if ((skAnchorPositive & 8) != 0){
			canvas.setRightSoftkey(p);
		}
		if ((skAnchorNegative & 4) != 0){
			canvas.setLeftSoftkey(n);
		} else if ((skAnchorNegative & 8) != 0){
			canvas.setRightSoftkey(n);
		}
	}

	/**
	 * Handle transition internals
	 */
	private void updateTransitions(int effectId, int frameCount){
		boolean fastTransition = effectId == 1;
		if (fastTransition){
			// The fast effect closes a quarter of the remaining distance each frame, which only
			// approaches 1024, so the extra increment guarantees it finishes. The slow path steps
			// linearly; e.g. 10 frames add 102 per frame and need 11 frames to reach 1024.
			mTransitionTime += (1024 - mTransitionTime) / Math.max(1, frameCount >> 2);
			++mTransitionTime;
		} else{
			mTransitionTime += (1024) / Math.max(1, frameCount);
		}
		// Clamping to exactly 1024 is what makes isMenuTransitionActive() report false. The exit
		// action of the previous menu runs only once, because mGuiLastRoot is cleared first.
		if (mTransitionTime >= 1024){
			mTransitionTime = 1024;
			// The direction is cleared before the callback, so the callback receives the saved
			// value while getTransitionDirection() already reports keep.
			int tmpTransitionDir = mTransitionDirection;
			mTransitionDirection = MENU_TRANSITION_KEEP;
			if (mGuiLastRoot != null){
				mGuiLastRoot = null;
				executeExitAction(mPreviousMenu);
				onMenuTransitionFinished(mPreviousMenu, tmpTransitionDir);
			}

		}
	}

	/**
	 * Add widget to the container. If using widget initialization with new
	 * constructor parameters, one may need to override this method
	 */
	protected int addWidget(Widget root, Widget w, int selectableIndexCounter){
		Widget container;
		int newSelCounter = selectableIndexCounter;
		if (w.isSelectable()){
			w.setMenuItemID(newSelCounter++);
		}
		container = getContainerFor(root, w);
		container.addChild(w);
		// CONDITION SCANS:
		w.handleConditions(this);
		itemCreated(w);
		return newSelCounter;
	}

	/**
	 * Allocate a widget for a menu item. Override if items need specific
	 * widget classes
	 */
	protected Widget allocateWidget(int guiRes, int menuRes, int resource, int index){
		return new Widget();
	}

	/**
	 * Build and switch to the given menu, starting a transition in the given
	 * direction
	 */
	protected void changeMenu(int menuIndex, int transitionDirection){
		// Blocks refreshDialog() while the widget tree is partly built and mGuiRoot is null; it is
		// released after the first validate.
		mLockMenuRefresh = true;
		mTransitionEffect = getTransitionEffect(mCurrentMenu, menuIndex);
		mTransitionFrames = getTransitionEffectFrames(mCurrentMenu, menuIndex);
		onPreMenuChanged(mCurrentMenu, menuIndex);
		int menus = RM.getValue(mMenuDefinition, 0);
		// Both caches are sized once from the menu count on the first change and filled with -1,
		// meaning no caller and no remembered selection. Menu ids must therefore fit in a signed
		// byte.
		if (mMenuCallerCache == null){
			Widget.setScrollIndicators(RM.getValue(mMenuDefinition, 6), RM.getValue(mMenuDefinition, 7));
			int count = RM.getHeight(menus);
			mMenuCallerCache = new byte[count];
			mMenuSelectionCache = new byte[count];
			RM.fill(mMenuCallerCache, (byte) -1);
			RM.fill(mMenuSelectionCache, (byte) -1);
		}
		mTransitionDirection = transitionDirection;
		// Keep starts with the transition already complete; any other direction keeps the old root
		// so it can be drawn during the transition.
		if (transitionDirection == MENU_TRANSITION_KEEP){
			mTransitionTime = 1024;
		} else{
			mGuiLastRoot = mGuiRoot;
			mTransitionTime = 0;
		}
		mGuiRoot = null;
		mGuiScrolling = null;
		mGuiSelected = null;
		mGuiSoftkeyPositive = null;
		mGuiSoftkeyNegative = null;
		mSKPositive = -1;
		mSKNegative = -1;
		mPreviousMenu = mCurrentMenu;
		mCurrentMenu = menuIndex;
		int guiRes = RM.getValue(mMenuDefinition, 3);
		int menuRes = RM.getValue(mMenuDefinition, 4);
		// The enter action runs before the new widgets are built, so conditions evaluated during
		// creation can see its effects.
		executeAction(RM.getValue(menus, menuIndex, 3));
		int layout = RM.getValue(menus, menuIndex, 0);
		mGuiRoot = allocateWidget(-1, -1, -1, -1);
		mGuiRoot.initWidget(guiRes, menuRes, layout);
		createMenuItems(mGuiRoot, guiRes, menuRes, menus, menuIndex);
		createSoftkeys(mGuiRoot, guiRes, menus, menuIndex);
		// Softkey anchors depend on which softkeys exist, so this must follow createSoftkeys and
		// precede validate.
		adaptSoftkeyAnchors(mGuiRoot);
		mGuiRoot.validate(mMenuViewPort, this);
		mLockMenuRefresh = false;
		mSoftkeyAreaWidth = 0;
		mSoftkeyAreaHeight = 0;
		Widget sk = getSoftkeyArea(mGuiRoot);
		if (sk != null){
			mSoftkeyAreaWidth = sk.getBounds().getWidth();
			mSoftkeyAreaHeight = sk.getBounds().getHeight();
		}
		// The remembered item, or else the first one, is selected for key input.
		Widget selected = mGuiRoot.findByMenuItemID(Math.max(0, getMenuInitialSelection(menuIndex)));
		if (selected != null){
			itemActivated(selected);
		}
		onPostMenuChanged(mCurrentMenu);
		// Pending key presses are discarded so the key that caused the change does not also act in
		// the new menu.
		consumeSoftkeys();
		consumeAnyKey();
		mDirty = true;
	}

	/**
	 * Request a menu change, performed on the next tick()
	 */
	protected void changeMenuSync(int menuId, int transitionDirection){
		mChangeMenuSyncMenuId = menuId;
		mChangeMenuSyncTransitionDirection = transitionDirection;
	}

	protected boolean checkRMS(){
		return true;
	}

	/**
	 * Method use custom menu. Override if you need to create custom menu
	 */
	protected void createCustomMenu(Widget root, int menuIndex, int customMenuIndex){}

	protected void deactivateCurrentSelection(){
		if (mGuiSelected != null){
			itemDeactivated(mGuiSelected);
			mGuiSelected = null;
		}
	}

	/**
	 * Draw the current menu
	 */
	@Override
	protected void draw(ITBGraphics g){
		if (mCurrentMenu >= 0 && !mHideMenu){
			drawDialog(g, mCurrentMenu);
		}
	}

	/**
	 * Render the menu with idiom-dependent methods
	 */
	protected void drawDialog(ITBGraphics g, int menuIndex){
		// the menu is always redrawn
		mDirty |= true;
		if (mDirty){
			mDirty = false;
			g.pushTranslation();
			if (isMenuTransitionActive() && drawOldMenuFirstOnTransition()){
				drawTransition(g, mTransitionEffect);
			}
			if (mGuiRoot != null){
				switch (mCurrentMenu){
				default:
					if(mGuiRoot.handleConditions(this) == true){ 
                                            mGuiRoot.validate(mMenuViewPort, this);
					}
					break;
				}
				if (mGuiSelected != null){
					Widget scrollPane = mGuiRoot.findFirst(Widget.FLAG_SCROLLABLE);
					if (scrollPane != null){
						scrollPane.ensureVisible(mGuiSelected);
					}
					drawSelection(g, mGuiSelected);
				}
				// Render menu contents
				predrawMenu(g, mGuiRoot, mCurrentMenu);
				mGuiRoot.draw(g);
				postDrawMenu(g, mGuiRoot, mCurrentMenu);
			}
			if (isMenuTransitionActive() && !drawOldMenuFirstOnTransition()){
				drawTransition(g, mTransitionEffect);
			}
			updateTransitions(mTransitionEffect, mTransitionFrames);
			g.popTranslation();
		}

		/*
		 * Loading bar is not part of DIALOG-like theming, so it is rendered
		 * separately
		 */
		if (mResourcesLoading){
			drawLoadingBar(g);
		}
	}

	/**
	 * Draw look-dependent loading bar
	 */
	protected void drawLoadingBar(ITBGraphics g){
	}

	/**
	 * Handle special transitions with old menu on top of new one
	 */
	protected boolean drawOldMenuFirstOnTransition(){
		// Returns false only for effect 3 going backward, so in that case the old menu is drawn
		// over the new one as it fades out; in every other case it is drawn underneath.
		return mTransitionEffect != 3 || mTransitionDirection != MENU_TRANSITION_BACKWARD;
	}

	/**
	 * Draw look-dependent selection
	 */
	protected void drawSelection(ITBGraphics g, Widget selected){
	}

	/**
	 * Draw transition between menus
	 */
	protected void drawTransition(ITBGraphics g, int effectId){
		if (mTransitionDirection != MENU_TRANSITION_KEEP){
			// keep redrawing while the transition runs
			mDirty = true;
			if (effectId == 1){
				// slide: move active menu out of screen
				int offset = mMenuViewPort.getWidth() * mTransitionTime * mTransitionDirection >> 10;
				g.translate(-offset, 0);
				// draw old menu view
				if (mGuiLastRoot != null){
					Widget sk = getSoftkeyArea(mGuiLastRoot);
					if (sk != null){
						sk.setVisible(false);
					}
					predrawMenu(g, mGuiLastRoot, mPreviousMenu);
					mGuiLastRoot.draw(g);
					postDrawMenu(g, mGuiLastRoot, mPreviousMenu);
				}
				// return to starting position
				offset = mMenuViewPort.getWidth() * mTransitionDirection;
				g.translate(offset, 0);
			} else if (effectId == 2){
				// cross-fade: old menu fades out, then new menu fades in
				int t = FM.clamp(mTransitionTime, 0, 1024);
				int bAlpha;
				int aAlpha;
				if (mTransitionTime < 512){
					aAlpha = 0;
					// For the first half the old menu fades from about 255 down to 0; e.g. t=256
					// gives a=511 and alpha 127. The "- 1" keeps t=0 at 255 instead of 256.
					int a = 1024 - t * 2 - 1;
					bAlpha = (a >> 2);
				} else{
					// For the second half the new menu fades in from 1 up to 257; e.g. t=768 gives
					// 129.
					aAlpha = ((t - 512) >> 1) + 1;
					bAlpha = 0;
				}
				if (mGuiLastRoot != null){
					g.setAlpha(bAlpha);
					Widget sk = getSoftkeyArea(mGuiLastRoot);
					if (sk != null){
						sk.setVisible(false);
					}
					predrawMenu(g, mGuiLastRoot, mPreviousMenu);
					mGuiLastRoot.draw(g);
					postDrawMenu(g, mGuiLastRoot, mPreviousMenu);
				}
				g.setAlpha(aAlpha);
			} else if (effectId == 3){
				// fade of the menu on top
				int alphaA = 255;
				int alphaB = 255;
				// Time 0..1024 maps to alpha 0..256 by ">> 2", so backward fades the old menu out
				// from 255 and forward fades the new menu in over it.
				int t = FM.clamp(mTransitionTime, 0, 1024) >> 2;
				if (mTransitionDirection == MENU_TRANSITION_BACKWARD){
					alphaA = 255 - t;
				} else{
					alphaB = t;
				}
				if (mGuiLastRoot != null){
					g.setAlpha(alphaA);
					Widget sk = getSoftkeyArea(mGuiLastRoot);
					if (sk != null){
						sk.setVisible(false);
					}
					predrawMenu(g, mGuiLastRoot, mPreviousMenu);
					mGuiLastRoot.draw(g);
					postDrawMenu(g, mGuiLastRoot, mPreviousMenu);
				}
				// draw new menu view
				g.setAlpha(alphaB);
			} else if (effectId == 4){
				// slide combined with cross-fade: move old menu out of screen
				int offset = mMenuViewPort.getWidth() * mTransitionTime * mTransitionDirection >> 10;
				int t = FM.clamp(mTransitionTime, 0, 1024);
				int bAlpha;
				int aAlpha;
				if (mTransitionTime < 512){
					aAlpha = 0;
					int a = 1024 - t * 2 - 1;
					bAlpha = (a >> 2);
				} else{
					aAlpha = ((t - 512) >> 1) + 1;
					bAlpha = 0;
				}
				g.translate(-offset, 0);
				if (mGuiLastRoot != null){
					g.setAlpha(bAlpha);
					Widget sk = getSoftkeyArea(mGuiLastRoot);
					if (sk != null){
						sk.setVisible(false);
					}
					predrawMenu(g, mGuiLastRoot, mPreviousMenu);
					mGuiLastRoot.draw(g);
					postDrawMenu(g, mGuiLastRoot, mPreviousMenu);

					g.setAlpha(aAlpha);
				}
				// draw new menu view
				offset = mMenuViewPort.getWidth() * mTransitionDirection;
				g.translate(offset, 0);
			} else if (effectId == 5){
				// cut: old menu drawn unchanged
				if (mGuiLastRoot != null){
					Widget sk = getSoftkeyArea(mGuiLastRoot);
					if (sk != null){
						sk.setVisible(false);
					}
					predrawMenu(g, mGuiLastRoot, mPreviousMenu);
					mGuiLastRoot.draw(g);
					postDrawMenu(g, mGuiLastRoot, mPreviousMenu);
				}
			}
		} else{
			g.setAlpha(255);
		}
	}

	/**
	 * Handle extra condition definitions
	 */
	@Override
	public boolean evaluateCondition(int condition){
		int resolvedCondition = getCondition(condition);
		boolean result;
		switch (resolvedCondition){
		case 8: // transition active
			result = isMenuTransitionActive();
			break;
		case 9: // transition finished
			result = !isMenuTransitionActive();
			break;
		case 5: // resources loaded
			result = !mResourcesLoading && RM.isLoaded();
			break;

		case 6: // no language chosen yet
			result = getLanguage() < 0;
			break;
		
		default:
			result = super.evaluateCondition(condition);
			break;
		}
		return result;
	}

	/**
	 * Handle extra action msgs
	 */
	@Override
	public void executeAction(int action){
		int resolvedAction = getAction(action);
		int actionParam = getActionParam(action);
		switch (resolvedAction){
		case 1: // start timer
			int timeDelay;
			switch (actionParam){
			case 0:
				timeDelay = SPLASH_TIME_SHORT;
				break;
			case 1:
				timeDelay = SPLASH_TIME_LONG;
				break;
			default:
				timeDelay = 0;
				break;
			}
			timerStart(actionParam, timeDelay);
			break;
		case 9: // load menu resources
			if (!mResourcesLoading){
				mResourcesLoading = true;
			} else if (!isMenuFlagSet(getCurrentMenu(), 4) && mTransitionDirection == MENU_TRANSITION_KEEP){
				// Performs at most 150 load steps per call. Nothing happens while a transition
				// runs or the menu has flag 4; the first call only sets the loading state.
				int count = SPLASH_NUM_RESOURCES_PER_TICK;
				do{
					mResourcesLoading = RM.load();
				} while (--count > 0 && mResourcesLoading);
				if (!mResourcesLoading){
					initializeCachedResources();
				}
			}
			break;
		case 10: // select
			itemSelected(mGuiSelected);
			break;
		case 11: // quit
			stop();
			break;
		case 12: // set language
			// Parameter 5 means "keep the current language", falling back to 0 when none is chosen
			// yet.
			if(actionParam == 5){
			    actionParam = Math.max(0, getLanguage());
			}
			setLanguage(actionParam);
			Text.mapText(0, actionParam, mTextMappings);
			break;
		case 13: // sound on/off
			setSoundEnabled(actionParam != 0);
			break;
		case 14: // screen orientation
			setScreenOrientation(getOption(8));
			break;
		case 15: // sound option
			setOption(5, actionParam);
			setSoundEnabled(actionParam != 0);
			updateVisualOptions();
			break;
		case 16: // language changed
			Text.setLocale(getLanguage());
			languageChanged();
			break;
		case 17: // change menu
			// transition direction is keep on changemenu
			changeMenu(actionParam, MENU_TRANSITION_KEEP);
			break;
		case 18: // push menu
			pushMenu(actionParam);
			break;
		case 19: // pop menu
			popMenu();
			break;
		case 20: // load resources
			RM.load(actionParam);
			break;
		case 21: // unload resources
			RM.unload(actionParam);
			break;
		case 22: // save options
			saveStore(mOptionsStoreIndex, mOptions);
			break;
		case 23: // refresh dialog
			refreshDialog();
			break;
		case 24: // toggle option
			toggleOption(actionParam);
			setMenuDirty();
			break;
		default:
			super.executeAction(action);
			break;
		}
	}

	/**
	 * Handle declared external pauses
	 */
	@Override
	public void externalPause(){
		super.externalPause();
	}

	/**
	 * Handle declared external pause resume
	 */
	@Override
	public void externalPauseResume(){
		super.externalPauseResume();
	}

	/**
	 * Given a widget type, find it from the currently active layout
	 */
	protected Widget findWidget(int type){
		return mGuiRoot != null ? mGuiRoot.findByWidgetType(type) : null;
	}

	/**
	 * Return the parent container for a widget
	 */
	protected abstract Widget getContainerFor(Widget root, Widget w);

	public int getCurrentMenu(){
		return mCurrentMenu;
	}

	protected Widget getGuiLastRoot(){
		return mGuiLastRoot;
	}

	protected Widget getGuiRoot(){
		return mGuiRoot;
	}

	protected int getLanguage(){
		return mLanguage;
	}

	/**
	 * Return the caller of the given menu
	 */
	public int getMenuCaller(int menu){
		return mMenuCallerCache[menu];
	}

	/**
	 * Return default selection cache for menu. If any specified, it is remembered and can be accessed by this method
	 * Return -1 is no selection
	 */
	protected final int getMenuInitialSelection(int menu){
		return mMenuSelectionCache[menu];
	}

	protected int getMenuTransitionTime(){
		return mTransitionTime;
	}

	/**
	 * Method to obtain specific option
	 */
	public final int getOption(int optionIndex){
		return mOptions[optionIndex];
	}

	public int getPreviousMenu(){
		return mPreviousMenu;
	}

	public Widget getSelection(){
		return mGuiSelected;
	}

	/**
	 * Return the soft-key area from the given layout
	 */
	protected abstract Widget getSoftkeyArea(Widget w);

	/**
	 * Return soft-key-area height in pixels
	 */
	protected int getSoftkeyAreaHeight(){
		return mSoftkeyAreaHeight;
	}

	/**
	 * Return soft-key-area width in pixels
	 */
	protected int getSoftkeyAreaWidth(){
		return mSoftkeyAreaWidth;
	}

	/**
	 * Return the idiom-dependent softkey widget types
	 */
	protected abstract int getSoftkeyWidgetType(int skType);

	protected int getTransitionDirection(){
		return mTransitionDirection;
	}

	/**
	 * By default, all transitions are cross-fades - override to provide other
	 * transitions
	 */
	protected int getTransitionEffect(int fromMenu, int toMenu){
		return TRANSITION_EFFECT;
	}

	protected int getTransitionEffectFrames(int fromMenu, int toMenu){
		return TRANSITION_EFFECT_FRAMES;
	}

	/**
	 * Generic method to handle actions raised from widget click
	 */
	protected void handleClickAction(Widget w){
		executeAction(w.getClickAction());
	}

	/**
	 * General input handling method. First updates selection from scrollpane
	 * automatically, if present
	 *
	 * Then routes to handle*Input methods
	 */
	protected void handleInput(){
		if (mGuiRoot != null){
			Widget sp = mGuiRoot.findFirst(Widget.FLAG_SCROLLABLE);
			if (sp != null){
				// With menu flag 2, selection follows the most visible child of the scroll pane.
				if (isMenuFlagSet(mCurrentMenu, 2)){
					Widget overlaped = sp.getMaxVisibleChild();
					if (overlaped != null && overlaped != mGuiSelected){
						if (mGuiSelected != null){
							itemDeactivated(mGuiSelected);
						}
						itemActivated(overlaped);
					}
				}
				/**
				 * A scrollpane without items is handled as an info dialog
				 */
				if (sp.findFirst(Widget.FLAG_SELECTABLE) == null){
					handleInfoDialogInput(sp);
				} else{
					handleInteractiveDialogInput();
				}
				if (sp.isScrolling() || sp.hasBeenScrolled()){
					// CONDITION SCANS:
					mDirty = true;
				}
			} else{
				if (mGuiSelected != null){
					if (consumeFIRE()){
						itemSelected(mGuiSelected);
					}
				}
			}
			// Handle softkeys
			handleSoftkeyInput();
		}
	}

	/**
	 * Override when using multitap
	 */
	@Override
	protected boolean handleMultitapEvent(int id, int keyCode, int gameAction, int scanCode, long timestamp) {
		return false;
	}

	protected void handleSoftkeyInput(){
		int definitions = RM.getValue(mMenuDefinition, 2);
		// Only one softkey is handled per tick; all other pending softkey presses are then
		// cleared.
		if (consumeSoftkey(262144)){
			if (mSKPositive >= 0){
				if (evaluateCondition(RM.getValue(definitions, mSKPositive, 4))){
					executeAction(RM.getValue(definitions, mSKPositive, 3));
				}
			}
		} else if (consumeSoftkey(2621440)){
			if (mSKNegative >= 0){
				if (evaluateCondition(RM.getValue(definitions, mSKNegative, 4))){
					executeAction(RM.getValue(definitions, mSKNegative, 3));
				}
			}
		}
		consumeSoftkeys();
	}

	/**
	 * Handle touch events
	 */
	@Override
	protected boolean handleTouchscreenEvent(int type, int x, int y){
		boolean handled;
		if (super.handleTouchscreenEvent(type, x, y)){
			handled = true;
		} else if (mGuiRoot != null && !isMenuTransitionActive()){
			switch (type){
			case 1: // touch begin
				mTouchOrigin.set(x, y);
				Widget w;
				// Widgets are tried by kind (enabled selectable, then enabled clickable, then
				// scrollable); only an enabled selectable one becomes highlighted on touch begin.
				if ((w = mGuiRoot.pick(x, y, Widget.FLAG_SELECTABLE | Widget.FLAG_ENABLED)) != null){
					itemActivated(w);
					handled = true;
				} else if((w=mGuiRoot.pick(x,y,Widget.FLAG_CLICKABLE | Widget.FLAG_ENABLED))!=null) {
				    handled = true;	
				} else if ((w = mGuiRoot.pick(x, y,Widget.FLAG_SCROLLABLE)) != null){
				    handled = true;
				} else {
				    handled = false;
				}
				
				break;
			case 2: // touch drag
				if (mGuiScrolling == null){
					int deltaY = y - mTouchOrigin.y;
					w = mGuiRoot.pick(x, y, Widget.FLAG_SCROLLABLE);
					// Dragging becomes scrolling only after a vertical travel of more than 15
					// pixels from the touch origin.
					if (w != null && Math.abs(deltaY) > 15){
						if (w.needsScrolling()){
							mGuiScrolling = w;
							mGuiScrolling.startScrolling(0, y);
						}
						handled = true;
					} else{
						handled = false;
					}
				} else{
					mGuiScrolling.setScrollPosition(0, y);
					mDirty = true;
					handled = true;
				}
				break;
			case 3: // touch end
				mTouchOrigin.set(0, 0);
				if (mGuiScrolling != null){
					mGuiScrolling.stopScrolling();
					mGuiScrolling = null;
					deactivateCurrentSelection();
					handled = true;
				} else{
					if ((w = mGuiRoot.pick(x, y, Widget.FLAG_SELECTABLE | Widget.FLAG_ENABLED)) != null){
						// A tap selects only when it ends on the same item it started on; any
						// touch end clears the highlight.
						if (w == mGuiSelected){
							itemSelected(w);
						}
						deactivateCurrentSelection();
						handled = true;
					} else if ((w = mGuiRoot.pick(x, y, Widget.FLAG_CLICKABLE | Widget.FLAG_ENABLED)) != null){
						itemSelected(w);
						deactivateCurrentSelection();
						handled = true;
					} else{
						deactivateCurrentSelection();
						handled = false;
					}
				}
				break;
			default:
				handled = false;
				break;
			}
		} else{
			// do nothing
			handled = false;
		}
		return handled;
	}

	/**
	 * Override to initialize rms values
	 */
	protected void initRMS(){
	}

	/**
	 * First initialize resources
	 */
	@Override
	protected void initialize(){
		// load resources and preload
		RM.preloadPack(0);
		loadJadParams();
		if (!isRMSAccessAllowed()){
			detectLanguage();
		}
		Text.setFontDefinition(927);
	}

	/**
	 * Returns information whether the menu contents must be redrawn during the
	 * next rendering cycle
	 */
	protected boolean isMenuDirty(){
		return mDirty;
	}

	/**
	 * Check whether the resources for a specific menu indicate that a
	 * flag-specific condition is to be met
	 */
	protected boolean isMenuFlagSet(int menuIndex, int flagsMask){
		int menus = RM.getValue(mMenuDefinition, 0);
		return (RM.getValue(menus, menuIndex, 6) & flagsMask) != 0;
	}

	public boolean isMenuOnStack(int id){
		boolean result = false;
		int dummyCaller = getCurrentMenu();
		do{
			// Walks the caller chain up from the current menu, which ends at -1. A cycle in the
			// caller cache would loop forever.
			dummyCaller = getMenuCaller(dummyCaller);
			if (dummyCaller < 0){
				result = false;
				break;
			} else if (dummyCaller == id){
				result = true;
				break;
			}
		} while (true);
		return result;
	}

	/**
	 * Return whether the menu transition is still pending
	 */
	protected boolean isMenuTransitionActive(){
		return mTransitionTime < 1024;
	}

	/**
	 * Override if you override checkRMS or initRMS
	 */
	protected boolean isRMSAccessAllowed(){
		return true;
	}

	/**
	 * The item has been activated (e.g. highlighted)
	 */
	protected void itemActivated(Widget w){
		if (w.isEnabled()){
			if (w != mGuiSelected){
				if (mGuiSelected != null){
					itemDeactivated(mGuiSelected);
				}
				executeAction(w.getActivateAction());
				mGuiSelected = w;
				mDirty = true;
			}
		}
	}

	/**
	 * One of the items of a component has been created
	 */
	protected void itemCreated(Widget w){
	}

	/**
	 * The item has been deactivated (e.g. lost the focus)
	 */
	protected void itemDeactivated(Widget w){
		executeAction(w.getDeactivateAction());
	}

	/**
	 * The item has been selected (fired) Generic method to handle actions
	 * raised from widget click
	 */
	protected void itemSelected(Widget w){
		if(w != null && w.isEnabled()) handleClickAction(w);
	}

	protected void languageChanged(){
		if (mRMSLoaded){
			updateVisualOptions();
		}
		// refresh dialog
		executeAction(23);
	}

	protected void loadJadParams(){
		mMidletInfo = new String[MIDLETINFO_COUNT];
		// Concatenating "" turns a missing property into the text "null" rather than a null
		// reference, so toUpperCase cannot fail.
		mMidletInfo[MIDLETINFO_NAME] = readJad("MIDlet-Name") + "";
		mMidletInfo[MIDLETINFO_VERSION] = readJad("MIDlet-Version") + "";
		mMidletInfo[MIDLETINFO_NAME] = mMidletInfo[MIDLETINFO_NAME].toUpperCase();
	}

	/**
	 * Handle rms load
	 */
	protected void loadRMS(){
		/**
		 * If your application depends on RMS check do it in checkRMS
		 */
		initRMS();
		sRMSOK = true;
		// This is set true before checkRMS(), so an override can query it while the check runs.
		sRMSOK = checkRMS();
		RM.disableRMS(!sRMSOK);
		mOptions = RM.getRMSInts(mOptionsStoreIndex);
		// Missing or unreadable options are reset to defaults. A stored record of the wrong length
		// is deleted and rewritten, because options are indexed up to 8.
		if (mOptions == null || RM.getRMSError() == 1){
			setInitialOptions(true);
		} else if (mOptions.length != 9){
			RM.deleteRecordStore(mOptionsStoreIndex);
			mOptions = null;
			setInitialOptions(true);
			RM.setStoreDirty(mOptionsStoreIndex);
		}
		// option 7: language
		if (mOptions[7] >= 5){
			mOptions[7] = -1;
		}
		mLanguage = mOptions[7];
		detectLanguage();
		// option 5: sound
		setSoundEnabled(getOption(5) != 0);
	}

	/**
	 * Save the options before exiting
	 */
	@Override
	protected void onExitGame(){
		if (mOptions != null){
			saveStore(mOptionsStoreIndex, mOptions);
		}
		super.onExitGame();
	}

	/**
	 * Loads the RMS once, on the first game loop start
	 */
	@Override
	protected void onGameloopStart(){
		super.onGameloopStart();
		if (!mRMSLoaded && isRMSAccessAllowed()){
			loadRMS();
			mRMSLoaded = true;
		}
	}

	/**
	 * Method called when the menu was created, after the default menu items
	 * are added
	 */
	protected void onMenuCreated(Widget root, int menuIndex){
	}

	/**
	 * Override to handle menu transition events
	 */
	protected void onMenuTransitionFinished(int menuIndex, int transitionDirection){
	}

	/**
	 * Method to access post menu change handling
	 */
	protected void onPostMenuChanged(int toMenuID){
	}

	/**
	 * Method called before menu begins transition
	 */
	protected void onPreMenuChanged(int fromMenuID, int toMenuID){
	}

	@Override
	protected void onTimerElapsed(int timerID){
	}

	protected void popHiddenMenu(){
		if (isMenuFlagSet(mCurrentMenu, 1)){
			rememberSelectedItem();
		} else{
			mMenuSelectionCache[mCurrentMenu] = -1;
		}
		if (mCurrentMenu >= 0){
			executeExitAction(mCurrentMenu);
		}
		// The menu switches back to its caller without building widgets; mGuiRoot is cleared so
		// nothing is drawn or handled for it.
		mCurrentMenu = mMenuCallerCache[mCurrentMenu];
		mGuiRoot = null;
	}

	/**
	 * Changes to previous menu When changing menu, each menu has a predefined
	 * caller menu determining the order of pressing "back"
	 *
	 */
	protected void popMenu(){
		if (isMenuFlagSet(mCurrentMenu, 1)){
			rememberSelectedItem();
		} else{
			mMenuSelectionCache[mCurrentMenu] = -1;
		}
		changeMenu(mMenuCallerCache[mCurrentMenu], MENU_TRANSITION_BACKWARD);
	}

	/**
	 * Override this method in case of special menu rendering
	 */
	protected void postDrawMenu(ITBGraphics g, Widget menu, int menuIndex){
	}

	/**
	 * Override this method in case of special menu rendering
	 */
	protected void predrawMenu(ITBGraphics g, Widget menu, int menuIndex){
	}

	/**
	 * Assign the caller of the specified hidden menu
	 */
	protected final void pushHiddenMenu(int hiddenMenu){
		if (hiddenMenu != mCurrentMenu){
			mMenuCallerCache[hiddenMenu] = (byte) mCurrentMenu;
			rememberSelectedItem();
			mCurrentMenu = hiddenMenu;
			if (mGuiRoot != null){
				// Hide semantics differ, so release old menu
				mGuiRoot = null;
			}
		}
	}

	protected final void pushMenu(int menuIndex, int transitionDirection){
		if (menuIndex != mCurrentMenu){
			/**
			 * This can happen only by current menu, thus the current menu is
			 * guaranteed as the caller for the menuIndex
			 */
			mMenuCallerCache[menuIndex] = (byte) mCurrentMenu;
			rememberSelectedItem();
			changeMenu(menuIndex, transitionDirection);
		}
	}

	/**
	 * Changes to new menu (default transition direction "forward" - to front)
	 *
	 * The current menu is recorded as the caller of the new menu
	 *
	 */
	protected final void pushMenu(int menuIndex){
		pushMenu(menuIndex, MENU_TRANSITION_FORWARD);
	}

	public final String readJad(String key){
		String result = getTinlet().getAppProperty(key);
		if (result != null){
			result = result.trim();
		}
		return result;
	}

	public final int readJadInt(String key, int defaultValue){
		int jadInt = defaultValue;
		String jadStr = readJad(key);
		if (jadStr != null){
			try{
				jadInt = Integer.parseInt(jadStr);
			} catch (NumberFormatException nfe){
				// Non-numeric values "Y" and "N" are read as 1 and 0; any other text keeps the
				// default.
				if ("Y".equals(jadStr)){
					jadInt = 1;
				} else if ("N".equals(jadStr)){
					jadInt = 0;
				}
			}
		}
		xyzApplication.getPropertyWrapper("test");
		return jadInt;
	}

	/**
	 * Override to do custom record store saving
	 */
	protected void saveStore(int store, byte[] data){
		if (isRMSAccessAllowed()){
			RM.setRMS(store, data);
			RM.saveStore(store);
		}
	}

	/**
	 * Override to do custom record store saving
	 */
	protected void saveStore(int store, int[] data){
		if (isRMSAccessAllowed()){
			RM.setRMS(store, data);
			RM.saveStore(store);
		}
	}

	@Override
	protected void screenSizeChanged(int w, int h){
		setViewPort(0, 0, w, h);
	}

	protected void setInitialOptions(boolean restart){
		if (mOptions == null){
			mOptions = new int[9];
		}
		if (restart){
			mOptions[7] = -1;
		}
		// The loop bounds are equal, so no entries are cleared here; a new array already starts at
		// zero.
		for (int i = 9; i < 9; ++i){
			mOptions[i] = 0;
		}
	}

	/**
	 * Set the language for use by all text
	 */
	protected void setLanguage(int lang){
		mLanguage = lang;
		if (mRMSLoaded){
			setOption(7, mLanguage);
		}
	}

	public void setMenuCaller(int menuID, int callerID){
		mMenuCallerCache[menuID] = (byte) callerID;
	}

	protected final void setMenuDefinitions(int resources){
		mMenuDefinition = resources;
	}

	protected void setMenuDirty(){
		mDirty = true;
	}

	protected final void setMenuHidded(boolean hidded){
		mHideMenu = hidded;
	}

	protected final void setMenuInitialSelection(int menuIndex, int selectionID){
		mMenuSelectionCache[menuIndex] = (byte) selectionID;
	}

	/**
	 * Method to set specific option and mark game options dirty, if the value
	 * has changed
	 */
	public final void setOption(int optionIndex, int value){
		// The store is marked dirty only when the value actually changes.
		if (mOptions[optionIndex] != value){
			RM.setStoreDirty(mOptionsStoreIndex);
			mOptions[optionIndex] = value;
		}
	}

	/**
	 * Set the record store index used for the options
	 */
	protected void setOptionsStoreIndex(int index){
		mOptionsStoreIndex = index;
	}

	/**
	 * Assign text mapping used
	 */
	protected final void setTextMapping(int mappings){
		mTextMappings = mappings;
	}

	protected void setViewPort(int left, int top, int right, int bottom){
		mViewPort.set(left, top, right, bottom);
		mMenuViewPort.set(mViewPort);
		mMenuViewPort.left += MENU_VIEWPORT_SHRINK_LEFT;
		mMenuViewPort.top += MENU_VIEWPORT_SHRINK_TOP;
		mMenuViewPort.right -= MENU_VIEWPORT_SHRINK_RIGHT;
		mMenuViewPort.bottom -= MENU_VIEWPORT_SHRINK_BOTTOM;
		if (mGuiRoot != null){
			adaptSoftkeyAnchors(mGuiRoot);
			mGuiRoot.validate(mMenuViewPort, this);
		}
	}

	protected final void setVisualOptions(int resource){
		mVisualOptions = resource;
	}

	/**
	 * Called for each game loop Handles input based on the user idiom
	 */
	@Override
	protected void tick(){
		if (mCurrentMenu >= 0 && !mHideMenu){
			handleInput();
		}
		// A deferred change is applied after input handling, so it never rebuilds the tree while
		// input is being routed through it.
		if (mChangeMenuSyncMenuId >= 0){
			changeMenu(mChangeMenuSyncMenuId, mChangeMenuSyncTransitionDirection);
			mChangeMenuSyncMenuId = -1;
			mChangeMenuSyncTransitionDirection = -1;
		}
	}

	/**
	 * Assign an option value, which defaults to the opposite by the
	 * visualOptions resource
	 */
	protected void toggleOption(int optionIndex){
		int current = getOption(optionIndex);
		int visVmValue = 1;
		int visAMsgType = 0;
		int link;
		int target = 0;
		if (mVisualOptions >= 0 && (link = RM.getLink(mVisualOptions, 0, optionIndex)) >= 0){
			visVmValue = RM.getValue(mVisualOptions, link, 5);
			target = RM.getValue(mVisualOptions, link, 6);
			visAMsgType = RM.getValue(mVisualOptions, link, 7);
		}
		// Toggling alternates between the resource target and its alternate value; with no
		// visual-options entry it switches between 0 and 1.
		if (current == target){
			target = visVmValue;
		}
		setOption(optionIndex, target);
		if (current != target){
			executeAction(createAction(visAMsgType, target));
		}
		updateVisualOptions();
		refreshDialog();
	}

	/**
	 * Update text values based on Options
	 */
	protected void updateVisualOptions(){
		if (mVisualOptions >= 0 && RM.isLoaded(mVisualOptions)){
			int count = RM.getHeight(mVisualOptions);
			for (int i = 0; i < count; ++i){
				int option = RM.getValue(mVisualOptions, i, 0);
				int vm1 = RM.getValue(mVisualOptions, i, 5);
				int vm2 = RM.getValue(mVisualOptions, i, 6);
				int vmText = RM.getValue(mVisualOptions, i, 1);
				int vmText1 = RM.getValue(mVisualOptions, i, 3);
				int vmText2 = RM.getValue(mVisualOptions, i, 4);
				int current = getOption(option);
				if (vmText >= 0){
					// Values matching neither vm1 nor vm2 leave the variable text as it was.
					if (current == vm1){
						Text.prepareVarText(vmText, vmText1);
					} else if (current == vm2){
						Text.prepareVarText(vmText, vmText2);
					}
				}
			}
		}
	}
}
