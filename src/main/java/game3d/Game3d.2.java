package game3d;

import core.Matrix33;
import core.Point;
import core.Point3D;
import core.RM;
import core.Rect;
import core.graphics.ITBGraphics;
import core.math.FM;
import game.HeightMap;

import gui.Widget;

import localization.Text;

import menu.Menu;
import render3d.IRenderer;
import calvilio.VerletSystemListener3d;
import calvilio.VerletSystemRenderExtension3d;

public class Game3d extends Menu implements VerletSystemListener3d {
    private IRenderer mRenderer;
    private Bike mActiveBike;
    private int mState;
    private Widget mScoreWidget;
    private int mActiveIntro = -1;
    private long mActiveIntroCameraStartTime;
    private int mCurrentAchievementAwaredObject;
    private int mGameFrame;
    private int mRenderFrame;
    private int mLight01 = -1;
    private int mLight02 = -1;
    private int mLeftLimit;
    private int mRightLimit;
    private int mMandatoryTricks;
    private int mBloodAlpha;
    private int mCameraOverride;
    private HeightMap mHeights;
    private int mCharacterBikeSelection;
    private int[] mFloatingScoreTicks;
    private String[] mFloatingScoreValues;
    private Point[] mFloatingScorePositions;
    private Point[] mFloatingScoreTargets;
    private int mPreparedScoreFloater = -1;
    private int mShowGestureFade;
    private int mShowGestureTicks;
    private int mShowGestureID;
    private int mMissionBackground;
    private int mMissionType;
    private VerletSystemRenderExtension3d[] mSystemsBike;
    private VerletSystemRenderExtension3d[] mSystemsRider;

    private void createStatisticsMenu(Widget container, int statsID) {
        int w = RM.getValue(this.mMenuDefinition, 3);
        int h = RM.getValue(this.mMenuDefinition, 4);
        int statCount = RM.getHeight(statsID);
        int entryId = 0;
        for (int key = 0; key < statCount; key++) {
            int keyId = RM.getValue(statsID, key, 0);
            int stat = RM.getValue(statsID, key, 4);
            int textID = RM.getValue(statsID, key, 3);
            int typeID = RM.getValue(statsID, key, 2);
            int flags = RM.getValue(statsID, key, 5);
            // Flag bit 1 hides an entry. Only entries with the bit clear get a widget.
            boolean trackable = (flags & 1) == 0;
            if (trackable) {
                switch (typeID) {
                    case 6:
                        // Type 6 values are scaled by 1380/1024 (about 1.35) before being
                        // formatted as a distance. For example, 1024 becomes 1380.
                        Text.setString(textID, Text.formatAsDistance((stat * 1380) >> 10));
                        break;
                    case 7:
                        Text.setString(textID, Text.formatAsTime(stat));
                        break;
                    case 8:
                        Text.setString(textID, Text.formatAsPercentage(stat));
                        break;
                    default:
                        Text.setString(textID, String.valueOf(stat));
                        break;
                }
                Widget statWidget = new Widget();
                statWidget.initWidget(w, h, 30);
                Widget label = statWidget.getChild(0);
                Widget value = statWidget.getChild(1);
                label.setSpacing(8, 0);
                value.setSpacing(8, 0);
                label.setText(keyId);
                value.setText(textID);
                entryId = addWidget(container, statWidget, entryId);
            }
        }
    }

    private void createTrickBookMenu(int menuID, Widget aRoot, int trickData, int enabledTricks) {
        boolean trickSelected;
        int width = RM.getValue(this.mMenuDefinition, 3);
        int height = RM.getValue(this.mMenuDefinition, 4);
        int trickCount = RM.getHeight(trickData);
        aRoot.findFirst(64);
        Widget firstTrick = null;
        int entryid = 0;
        for (int i = 0; i < trickCount; i++) {
            // A negative mask shows only the tricks the player has unlocked. A non-negative mask
            // is trusted as it stands. Either way, a trick needs its bit set, so only indices
            // below 32 can be listed.
            if (enabledTricks < 0) {
                trickSelected = isTrickUnlocked(i);
            } else {
                trickSelected = true;
            }
            if (trickSelected && (enabledTricks & (1 << i)) != 0) {
                int id = RM.getValue(trickData, i, 0);
                int difficulty = RM.getValue(trickData, i, 5);
                Widget trick = new Widget();
                if (firstTrick == null) {
                    firstTrick = trick;
                }
                trick.initWidget(width, height, 31);
                trick.setListItem(0);
                trick.setSelectable(true);
                trick.setActivateAction(createAction(44, i));
                trick.setLayout(7);
                Widget name = trick.getChild(0);
                name.setSpacing(8, 0);
                name.setText(id);
                name.setAnchor(20);
                int diffStr = 320;
                switch (difficulty) {
                    case 2:
                        diffStr = 321;
                        break;
                    case 3:
                        diffStr = 322;
                        break;
                }
                trick.setAnchor(20);
                trick.setAlignment(20);
                // Height scales as 218/320 of the viewport, so on a 320 px tall screen it comes
                // out to exactly 218.
                trick.setFixedSize(mViewPort.getWidth(), (mViewPort.getHeight() * 218) / 320);
                Widget diff = trick.getChild(1);
                Widget preview = trick.getChild(2);
                diff.setText(diffStr);
                preview.setImage(RM.getValue(trickData, i, 2));
                preview.setColor(-1879048193);
                int imgSize = (mViewPort.getHeight() * 180) / 320;
                // The preview is about 1.6:1: width = imgSize*1638>>10. For example, imgSize 180
                // gives 287.
                preview.setFixedSize((imgSize * 1638) >> 10, imgSize);
                preview.setAnchor(17);
                preview.setAlignment(17);
                preview.setSizeFlags(32);
                entryid = addWidget(aRoot, trick, entryid);
            }
        }
        // Action 44 with index 0 is run once after the list is built, so the book opens with a
        // first trick selected.
        executeAction(createAction(44, 0));
    }

    private void createTrickBookMenuTiled(int menuID, Widget aRoot, int trickData, int enabledTricks) {
        boolean trickSelected;
        int width = RM.getValue(this.mMenuDefinition, 3);
        int height = RM.getValue(this.mMenuDefinition, 4);
        int trickCount = RM.getHeight(trickData);
        int tCellW = mViewPort.getWidth() / 5;
        // Three font lines are kept back for headers, and the rest is split into 4 rows.
        int tCellH = (mViewPort.getHeight() - (Text.getFontHeight(1) * 3)) / 4;
        Widget container = aRoot.findFirst(64);
        container.setAnchor(3);
        container.setScrollable(false);
        // When exactly one trick is enabled, it fills a single 480x320 cell instead of the
        // 5-column grid.
        if (FM.countOnes(enabledTricks) == 1) {
            tCellW = 480;
            tCellH = 320;
            container.setLayout(7);
        }
        int j = 0;
        Widget cell = null;
        int entryid = 0;
        for (int i = 0; i < trickCount; i++) {
            if (enabledTricks < 0) {
                trickSelected = isTrickUnlocked(i);
            } else {
                trickSelected = true;
            }
            if (trickSelected && (enabledTricks & (1 << i)) != 0) {
                int id = RM.getValue(trickData, i, 0);
                int difficulty = RM.getValue(trickData, i, 5);
                Widget activate = new Widget();
                if (cell == null) {
                    cell = activate;
                }
                activate.initWidget(width, height, -1);
                activate.setFixedSize(tCellW, tCellH);
                // Cells alternate between two fill colours by visible index j, not trick index, so
                // hidden tricks do not break the stripe pattern.
                activate.setColor((j & 1) == 0 ? 1074794512 : 1086374080);
                activate.setFill(true);
                activate.setActivateAction(createAction(0, i));
                activate.getChild(0).setText(id);
                int diffStr = 320;
                switch (difficulty) {
                    case 2:
                        diffStr = 321;
                        break;
                    case 3:
                        diffStr = 322;
                        break;
                }
                activate.getChild(1).setText(diffStr);
                entryid = addWidget(aRoot, activate, entryid);
                j++;
            }
        }
    }

    private void debugDrawHeights() {
        Point3D HM_A3d = Point3D.getLocal();
        Point3D HM_B3d = Point3D.getLocal();
        HeightMap hm = this.mHeights;
        int rate = this.mActiveBike.getHeightMapInfo(0)[0];
        int HM_Fragments = hm.getNumFragments();
        for (int i = 0; i < HM_Fragments; i++) {
            // Height data holds interleaved x,y pairs, so the point count is half the length. Each
            // segment joins point j-1 to point j.
            int pts = hm.getDirectHeightLength(i) >> 1;
            if (pts > 0) {
                int px = hm.getPosX(i);
                int py = hm.getPosY(i);
                for (int j = 1; j < pts; j++) {
                    int pj = j << 1;
                    int x1 = hm.getDirectHeight(i, pj - 2) + px;
                    int y1 = hm.getDirectHeight(i, pj - 1) + py;
                    int x2 = hm.getDirectHeight(i, pj + 0) + px;
                    int y2 = hm.getDirectHeight(i, pj + 1) + py;
                    HM_A3d.set(x1, y1, 0);
                    HM_B3d.set(x2, y2, 0);
                    int col = (j & 1) == 0 ? -16711936 : -65536;
                    // Coordinates are shifted down by 5 into render units. The limit markers below
                    // are already in those units, so they are shifted up by 5 to sample the height
                    // map and back down again.
                    HM_A3d.shiftR(5);
                    HM_B3d.shiftR(5);
                    this.mRenderer.drawLine(HM_A3d, HM_B3d, col);
                }
            }
        }
        int lh = hm.getAt(this.mLeftLimit << 5) >> 5;
        int lx = this.mLeftLimit;
        int rx = this.mRightLimit;
        HM_A3d.set(lx, lh, 0);
        HM_B3d.set(lx, lh + 6000, 0);
        this.mRenderer.drawLine(HM_A3d, HM_B3d, -65536);
        int rh = hm.getAt(rx << 5) >> 5;
        HM_A3d.set(rx, rh, 0);
        HM_B3d.set(rx, rh + 6000, 0);
        this.mRenderer.drawLine(HM_A3d, HM_B3d, -65536);
        Point3D.freeLocal(HM_B3d);
        Point3D.freeLocal(HM_A3d);
    }

    private void discardTextureForObject(int objID) {
        if (objID >= 0) {
            // The texture id is found through object table 969 (column 3) into table 871 (column
            // 12). A negative id at either step means there is nothing to discard.
            int texID = RM.getValue(871, RM.getValue(969, objID, 3), 12);
            if (texID >= 0) {
                this.mRenderer.discardTexture(texID);
            }
        }
    }

    private void doDrawBikeRiderRelatedMenus(ITBGraphics g, int menuId) {
        // The previous lights are disabled before new ones are set so lights do not pile up across
        // frames.
        this.mRenderer.disableLight(this.mLight01);
        this.mRenderer.disableLight(this.mLight02);
        this.mLight01 = this.mRenderer.setLight(872, 3);
        this.mLight02 = this.mRenderer.setLight(872, 4);
        this.mRenderer.setBackground(1000, 0);
        this.mRenderer.begin(g, 3);
        int numBikes = this.mSystemsBike != null ? this.mSystemsBike.length : 0;
        int numRiders = this.mSystemsRider != null ? this.mSystemsRider.length : 0;
        // Menu 9 draws its selection arrows in a 2D pass, then restarts the 3D pass with mode 0
        // before the bikes and riders are drawn.
        if (menuId == 9) {
            this.mRenderer.begin2D(g);
            drawCharacterBikeSelectionArrowsTouch(g, numBikes, numRiders, getOption(0), getOption(1));
            this.mRenderer.end2D();
            this.mRenderer.begin(g, 0);
        }
        setCameraPositionTarget();
        for (int i = 0; i < numBikes; i++) {
            this.mSystemsBike[i].draw(this.mRenderer);
        }
        for (int j = 0; j < numRiders; j++) {
            this.mSystemsRider[j].draw(this.mRenderer);
        }
        this.mRenderer.flush();
    }

    private void doStartIntro(int aStart, int aEnd) {
        this.mActiveIntroCameraStartTime = 0;
        // The upper bound is passed as aEnd + 1, which suggests the random range excludes its top
        // value, so aEnd itself can be chosen.
        this.mActiveIntro = FM.getRandom(aStart, aEnd + 1);
        initMission(this.mActiveIntro, 3, -1, -1);
        playSound(1);
    }

    private void drawAchievementAwarded(ITBGraphics g) {
        this.mRenderer.disableLight(this.mLight01);
        this.mRenderer.disableLight(this.mLight02);
        this.mLight01 = this.mRenderer.setLight(872, 3);
        this.mLight02 = this.mRenderer.setLight(872, 4);
        this.mRenderer.setBackground(1000, 0);
        this.mRenderer.begin(g, 3);
        setCameraPositionTarget();
        Matrix33 trMat = Matrix33.getLocal();
        Point3D trVec3d = Point3D.getLocal();
        trVec3d.set(0, 0, 0);
        Widget textField = getGuiRoot().findByWidgetType(17);
        // One line of the text field is taken as baseline. Each extra line raises the object by
        // 130 units so it clears the text.
        int numLines = textField.getBounds().getHeight() / Text.getFontHeight(4) - 1;
        if (numLines > 0) {
            trVec3d.y += 130 * numLines;
        }
        // Time is cast to int before dividing. Wraparound only changes the phase of the spin, and
        // the sine is scaled down to a small angle.
        trMat.setRotationY((FM.sin(((int) System.currentTimeMillis()) / 6) * 16) >> 10);
        this.mRenderer.drawObject(this.mCurrentAchievementAwaredObject, trMat, trVec3d);
        Point3D.freeLocal(trVec3d);
        Matrix33.freeLocal(trMat);
        this.mRenderer.flush();
    }

    private void drawCharacterBikeSelectionArrowsKeys(ITBGraphics g, int numBikes, int numRiders, int selectBike, int selectRider) {
        if (getMenuTransitionTime() != 0) {
            int oldCol = g.setColor(-805306369);
            // Arrows bob with a cosine in 10-bit fixed point. The swing is up to 1/24 of the
            // viewport width.
            int f = FM.cos(getTicks() * 20) * (mViewPort.getWidth() / 24);
            int f2 = f >> 10;
            if (this.mCharacterBikeSelection == 1) {
                if (numRiders > 1) {
                    int y = mViewPort.top + (mViewPort.getHeight() / 3);
                    // An arrow is drawn only in a direction where another choice exists, so the
                    // first and last entries show one arrow each.
                    if (selectRider < numRiders - 1) {
                        g.drawImageAligned(1107, (mViewPort.right - (mViewPort.getWidth() / 4)) + f2, y, 3);
                    }
                    if (selectRider > 0) {
                        g.drawImageAligned(1114, (mViewPort.left + (mViewPort.getWidth() / 4)) - f2, y, 3);
                    }
                }
            } else if (this.mCharacterBikeSelection == 0 && numBikes > 1) {
                int y2 = mViewPort.bottom - (mViewPort.getHeight() / 4);
                if (selectBike < numBikes - 1) {
                    g.drawImageAligned(1111, (mViewPort.right - (mViewPort.getWidth() / 4)) + f2, y2, 3);
                }
                if (selectBike > 0) {
                    g.drawImageAligned(1112, (mViewPort.left + (mViewPort.getWidth() / 4)) - f2, y2, 3);
                }
            }
            g.setColor(oldCol);
        }
    }

    private void drawCharacterBikeSelectionArrowsTouch(ITBGraphics g, int numBikes, int numRiders, int selectBike, int selectRider) {
        int oldCol = g.setColor(1610612735);
        int f = FM.cos(getTicks() * 25) * (mViewPort.getWidth() / 24);
        int f2 = f >> 10;
        if (numRiders > 1) {
            int x = mViewPort.left + (mViewPort.getWidth() / 4);
            int y = mViewPort.top + (mViewPort.getHeight() / 4);
            if (selectRider < numRiders - 1) {
                g.drawImageAligned(1114, x - f2, y, 3);
            }
            if (selectRider > 0) {
                g.drawImageAligned(1107, x + (mViewPort.getWidth() / 2) + f2, y, 3);
            }
        }
        if (numBikes > 1) {
            int x2 = mViewPort.left + (mViewPort.getWidth() / 4);
            int y2 = mViewPort.bottom - (mViewPort.getHeight() / 4);
            if (selectBike < numBikes - 1) {
                g.drawImageAligned(1112, x2 - f2, y2, 3);
            }
            if (selectBike > 0) {
                g.drawImageAligned(1111, (x2 + (mViewPort.getWidth() / 2)) + f2, y2, 3);
            }
        }
        g.setColor(oldCol);
    }

    private void drawGame(ITBGraphics g) {
        updateEffects();
        this.mGameFrame++;
        // The game-frame counter runs ahead of the render frame. When they differ, the camera is
        // prepared as a fresh step and the counter is resynced. Otherwise the camera is prepared
        // without advancing.
        if (this.mGameFrame != this.mRenderFrame) {
            prepareCamera(true);
            this.mGameFrame = this.mRenderFrame;
        } else {
            prepareCamera(false);
        }
        // The camera override is cleared every frame, so an override lasts only for the frame that
        // set it.
        this.mCameraOverride = -1;
        this.mRenderer.setFOV(1024);
        this.mRenderer.setBackground(1000, this.mMissionBackground);
        this.mRenderer.begin(g, 3);
        setCameraPositionTarget();
        prepareBikesForRendering();
        this.mRenderer.renderScenes();
        this.mRenderer.end(1);
    }

    private void drawHud(ITBGraphics g) {
        if (isInterActive()) {
            if (isCheatActive(11)) {
                g.drawString(325, mViewPort.getCenterX(), mViewPort.getCenterY(), 3);
            }
            if (this.mState == 11) {
                Bike active = this.mActiveBike;
                if (active.getState() == 2) {
                    if (this.mBloodAlpha > 0) {
                        int oldAlpha = g.getAlpha();
                        g.setAlpha(this.mBloodAlpha);
                        // Translation and clip are reset so the overlay covers the whole viewport
                        // whatever the current transform is. The random translate that follows
                        // carries the shake into later drawing.
                        g.setTranslation(0, 0);
                        g.setClip(mViewPort.left, mViewPort.top, mViewPort.getWidth(), mViewPort.getHeight());
                        g.drawImageRegionScaled(1113, mViewPort.left, mViewPort.top, mViewPort.getWidth(), mViewPort.getHeight(), 0, 0, RM.getWidth(1113), RM.getHeight(1113));
                        // Shake amplitude scales with blood alpha: 255 gives (255*5)>>8 = 4 px.
                        // Alpha fades by 8 per frame, so the effect dies out in about 32 frames.
                        int maxshake = (this.mBloodAlpha * 5) >> 8;
                        g.translate(FM.getRandom(-maxshake, maxshake), FM.getRandom(-maxshake, maxshake));
                        g.setAlpha(oldAlpha);
                        this.mBloodAlpha -= 8;
                    }
                } else {
                    // Blood alpha is zeroed whenever the bike is not in state 2, so a stale
                    // overlay never shows up later.
                    this.mBloodAlpha = 0;
                }
                if (this.mMissionType == 2) {
                    drawScore(g);
                } else {
                    setStringFormattedForMainScore(30, this.mMissionType, active);
                }
                int[] localTrickDisplay = active.getTrickList();
                if (this.mMandatoryTricks != 0) {
                    int nFlags = this.mMandatoryTricks;
                    drawTrickHintsTouchscreen(g, localTrickDisplay, nFlags, 4, 127);
                }
                if (this.mMissionType == 2 && active.isTrickInputActive()) {
                    drawTrickHintsTouchscreen(g, localTrickDisplay);
                }
            }
        }
        drawTouchscreenUI(1103, g);
        if (this.mShowGestureFade != 0) {
            // The gesture image is 200 px tall, and its width is 200*1638>>10 = 319, about a 1.6
            // aspect ratio. It is centred in the viewport.
            int bs = (200 * 1638) >> 10;
            int bs2 = (mViewPort.getWidth() - bs) / 2;
            int bs2y = (mViewPort.getHeight() - 200) / 2;
            // The alpha byte comes from the ticks in 10-bit fixed point and is capped at 111, so
            // the gesture image never goes fully opaque.
            int trc = g.setColor(16777215 | (FM.clamp(this.mShowGestureTicks >> 10, 0, 111) << 24));
            int ci = this.mShowGestureID;
            int Im_w = RM.getWidth(ci);
            int Im_h = RM.getHeight(ci);
            g.drawImageRegionScaled(this.mShowGestureID, mViewPort.left + bs2, mViewPort.top + bs2y, bs, 200, 0, 0, Im_w, Im_h);
            g.setColor(trc);
            this.mShowGestureTicks += this.mShowGestureFade;
            // The fade step can be negative. Once the ticks drop below zero the fade stops, which
            // hides the image.
            if (this.mShowGestureTicks < 0) {
                this.mShowGestureFade = 0;
            }
        }
    }

    private boolean drawMenus(ITBGraphics g) {
        boolean z = false;
        int currentMenu = getCurrentMenu();
        switch (currentMenu) {
            case 9:
            case 10:
            case 11:
            case 14:
            case 35:
                doDrawBikeRiderRelatedMenus(g, currentMenu);
                z = true;
                break;
            case 13:
                drawAchievementAwarded(g);
                z = true;
                break;
        }
        return z;
    }

    private void drawScore(ITBGraphics g) {
        Bike bike = this.mActiveBike;
        setScoreString(bike.getScore(), 0, 30, true);
        Rect viewport = this.mViewPort;
        int pendingScore = bike.getPendingScore();
        if (pendingScore > 0) {
            setScoreString(pendingScore, bike.getMultiplier(), 332, false);
            Point3D floatingSpawnLocation = Point3D.getLocal();
            prepareScoreFloater(g, bike, floatingSpawnLocation, viewport);
            g.drawString(332, floatingSpawnLocation.x, floatingSpawnLocation.y, 17);
            Point3D.freeLocal(floatingSpawnLocation);
        }
        // Transition 16 sends the floating score off the bottom centre of the screen. Transition
        // 32 instead flies it into the score widget and records it in the stats.
        if (bike.queryStateTransition(16)) {
            if (bike.getFloatingScore() > 0) {
                // If no slot was reserved while the score was pending, one is reserved now so the
                // index below is valid. After each use the index is reset to -1, so the next score
                // takes a new slot.
                if (this.mPreparedScoreFloater < 0) {
                    Point3D floatingSpawnLocation2 = Point3D.getLocal();
                    prepareScoreFloater(g, bike, floatingSpawnLocation2, viewport);
                    Point3D.freeLocal(floatingSpawnLocation2);
                }
                setScoreString(bike.getFloatingScore(), bike.getFloatingMultiplier(), 332, false);
                this.mFloatingScoreValues[this.mPreparedScoreFloater] = Text.t(332);
                Point floatingDestination = this.mFloatingScoreTargets[this.mPreparedScoreFloater];
                this.mFloatingScoreTicks[this.mPreparedScoreFloater] = 15;
                floatingDestination.set((viewport.left + viewport.right) >> 1, viewport.bottom + Text.getFontHeight(g.getFont()));
                // The target is converted to the same 10-bit fixed point as the positions the
                // blend works on.
                floatingDestination.shiftL(10);
                bike.resetFloatingScore();
                this.mPreparedScoreFloater = -1;
            }
        } else if (bike.queryStateTransition(32) && bike.getFloatingScore() > 0) {
            if (this.mPreparedScoreFloater < 0) {
                Point3D floatingSpawnLocation3 = Point3D.getLocal();
                prepareScoreFloater(g, bike, floatingSpawnLocation3, viewport);
                Point3D.freeLocal(floatingSpawnLocation3);
            }
            setScoreString(bike.getFloatingScore(), bike.getFloatingMultiplier(), 332, false);
            this.mFloatingScoreValues[this.mPreparedScoreFloater] = Text.t(332);
            this.mFloatingScoreTicks[this.mPreparedScoreFloater] = 15;
            Point floatingDestination2 = this.mFloatingScoreTargets[this.mPreparedScoreFloater];
            Rect scoreBounds = this.mScoreWidget.getBounds();
            floatingDestination2.set(scoreBounds.right, scoreBounds.top);
            floatingDestination2.shiftL(10);
            updateStats(20, bike.getLastSettledScore());
            bike.resetFloatingScore();
            this.mPreparedScoreFloater = -1;
        }
        Point p3 = Point.getLocal();
        // The loop assumes exactly 8 floater slots in each of the tick, target and position
        // arrays.
        for (int i = 0; i < 8; i++) {
            if (this.mFloatingScoreTicks[i] > 0) {
                // Blend weight runs from 1024 down to 0 as ticks go from 15 down to 0, so the text
                // slides from its spawn position to its target. For example, 8 ticks gives
                // 8*1024/15 = 546. Points are kept in 10-bit fixed point, which is why the result
                // is shifted down by 10 for drawing.
                p3.setBlend(this.mFloatingScoreTargets[i], this.mFloatingScorePositions[i], (this.mFloatingScoreTicks[i] << 10) / 15);
                g.drawString(332, p3.x >> 10, p3.y >> 10, 24);
                this.mFloatingScoreTicks[i]--;
                // A finished floater is marked -1 rather than 0. Slots with ticks greater than 0
                // are the ones still animating.
                if (this.mFloatingScoreTicks[i] == 0) {
                    this.mFloatingScoreTicks[i] = -1;
                }
            }
        }
        Point.freeLocal(p3);
    }

    private void drawTouchscreenUI(int TSUI_LAYOUT, ITBGraphics g) {
        int numEntries = RM.getHeight(TSUI_LAYOUT);
        int TSUI_FLAGS = getTouchscreenUIMode();
        int[] params = RM.getInts(TSUI_LAYOUT);
        // each layout entry spans 9 ints
        int offset = 0;
        for (int i = 0; i < numEntries; i++) {
            // An entry is drawn only when its mode mask in column 0 shares a bit with the current
            // touchscreen mode and its condition in column 3 holds. The offset still advances for
            // skipped entries, so the 9-int stride stays aligned.
            if ((params[0 + offset] & TSUI_FLAGS) != 0 && evaluateCondition(params[3 + offset])) {
                int oy = params[4 + offset];
                // Columns 6 and 7 are grid cells, not pixels: each cell is the TSUI grid size plus
                // 8 px of spacing, offset by an 8 px margin. For example, with a 64 px grid,
                // column 2 lands at 2*72+8 = 152.
                int x = params[6 + offset] * (getTSUIGridSizeX() + 8) + 8;
                int y = params[7 + offset] * (getTSUIGridSizeY() + 8) + 8;
                int imgId = params[5 + offset];
                int drawBack = params[8 + offset];
                // Bit 1 of column 4 centres the grid horizontally in the viewport: shift by half a
                // cell plus half of the width left over after whole cells. Bit 8 mirrors the
                // column from the right edge instead, so the two are exclusive and bit 1 wins.
                if ((oy & 1) != 0) {
                    x += (this.mViewPort.left - (getTSUIGridSizeX() / 2)) + (this.mViewPort.getWidth() % getTSUIGridSizeX() / 2);
                } else if ((oy & 8) != 0) {
                    x = (this.mViewPort.right - x) - getTSUIGridSizeX();
                }
                // Same scheme vertically: bit 2 centres, and bit 32 mirrors from the bottom edge.
                if ((oy & 2) != 0) {
                    y += (this.mViewPort.top - (getTSUIGridSizeY() / 2)) + (this.mViewPort.getHeight() % getTSUIGridSizeY() / 2);
                } else if ((oy & 32) != 0) {
                    y = (this.mViewPort.bottom - y) - getTSUIGridSizeY();
                }
                // The backing image is drawn first so the button icon in column 5 sits on top of
                // it.
                if (drawBack != 0) {
                    g.drawImage(1102, x, y);
                }
                g.drawImage(imgId, x, y);
            }
            offset += 9;
        }
    }
}
