package game3d;

import core.Matrix33;
import core.Point;
import core.Point3D;
import core.RM;
import core.graphics.ITBGraphics;
import core.math.FM;
import game.HeightMap;

import gui.Widget;

import localization.Text;

import menu.Menu;

import render3d.IParticleSystem3D;
import render3d.IRenderer;

import calvilio.VerletSystem3d;
import calvilio.VerletSystemListener3d;

public class Game3d extends Menu implements VerletSystemListener3d {

    private HeightMap mHeights;
    private boolean mCrashFinishedMission;
    private int mLastCamCorrectionY;
    private int mCurrentStage = -1;
    private int mLeftLimit;
    private int mRightLimit;
    private int mActiveIntro = -1;
    private IParticleSystem3D mEffects;
    private int[] mCurrentHeightMapInfo;
    private StringBuffer mFpsText = new StringBuffer();
    private int STORE_MAX = 4;
    private boolean mHideUI;
    private boolean mCheckHeightmapOnCameraPos;
    private IRenderer mRenderer;
    private int mState;

    @Override
    protected int getSoftkeyWidgetType(int key) {
        switch (key) {
            case 1:
                return 14;

            default:
                return 13;
        }
    }

    @Override
    protected Widget getSoftkeyArea(Widget menu) {
        return menu.findFirst(11, -1);
    }

    @Override
    protected Widget getContainerFor(Widget menu, Widget item) {
        int type;
        Widget container;
        type = item.getWidgetType();
        switch (type) {
            case 5:
            case 6:
            case 8:
                container = menu.findFirst(9, -1);
                if( container == null ) {
                    container = menu.findFirst(10, -1);
                }
                break;

            case 15:
            case 45:
                container = menu.findFirst(12, -1);
                break;

            case 23:
                container = menu.findFirst(21, -1);
                break;
            case 24:
            case 25:
                container = menu.findFirst(21, -1);
                break;
            case 27:
                container = menu;
                break;
            case 39:
                container = menu.findFirst(38, -1);
                break;
            case 49:
                container = menu.findFirst(51, -1);
                break;
            default:
                container = menu;
                break;
        }
        // Falls back to the menu itself when the chosen container is absent.
        return container == null ? menu : container;
    }

    @Override
    protected boolean handleAcceleration(int[] newAccel) {
        mAccelerometerInputX = newAccel[0];

        return true;
    }

    @Override
    protected boolean handleTouchscreenEvent(int action, int x, int y) {
        if (super.handleTouchscreenEvent(action, x, y)) {
            return true;
        } else {
            if (isCheatActive(13)) {
                if (action == 1) {

                    if (y < mViewPort.top + 10) {
                        mHideUI = false;
                    }

                    if (y > mViewPort.bottom - 10) {
                        mHideUI = true;
                    }
                }
            }

            if (mState == 11 || mState == 12) {
                return handleTouchscreenEventsIngame(action, x, y);
            } else if (getCurrentMenu() == 9) {
                return handleTouchscreenEventsCharacterBikeSelection(action, x, y);
            }
        }
        return false;
    }

    @Override
    protected void handleSoftkeyInput() {
        super.handleSoftkeyInput();
    }

    protected void handlePhysicsInput() {
        Bike p = mActiveBike;

        // In state 11 the player's input is applied only until it finishes. A ghost, if present,
        // is checked for finishing as well. State 12 only checks finishing.
        if (mState == 11) {
            if (!checkFinish(p)) {
                handleInputDigital(p);
                handleInputAnalog(p);
            }

            if (mActiveGhost != null) {
                checkFinish(mActiveGhost);
            }
        } else if (mState == 12) {
            checkFinish(p);
        } else if (mActiveIntro >= 0) {
            handleIntro();
        }
    }

    @Override
    protected void init() {
        if (true) {
            super.init();
        }
    }

    @Override
    protected void initGraphics(ITBGraphics graphics) {
        super.initGraphics(graphics);

        RM.initSprites(-1);
    }

    @Override
    protected void initRMS() {
        // Store names are set only once. The array size must match STORE_MAX.
        if (RM.getStoreNames() == null) {
            String[] str = new String[STORE_MAX];
            str[0] = "rs" + "_opt";
            str[1] = "rs" + "_prg";
            str[2] = "rs" + "_his";
            str[3] = "rs" + "_itr";

            RM.initRMS(str);
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        changeState(1);
        mRenderer = (IRenderer) createClass("render3d.opengles_android." + "RendererGLESAndroid");
        mRenderer.setRendererProperty(1, 872);
        mRenderer.setRendererProperty(0, 871);
    }

    @Override
    protected void initializeCachedResources() {
        super.initializeCachedResources();
        initGraphics(getTargetGraphics());
    }

    @Override
    protected boolean isRMSAccessAllowed() {
        return super.isRMSAccessAllowed();
    }

    @Override
    protected void itemActivated(Widget item) {
        super.itemActivated(item);

        setItemBorder(item, true);
    }

    @Override
    protected void itemCreated(Widget item) {
        super.itemCreated(item);

        setItemBorder(item, false);
    }

    @Override
    protected void itemDeactivated(Widget item) {
        super.itemDeactivated(item);

        setItemBorder(item, false);
    }

    @Override
    protected void languageChanged() {
        super.languageChanged();

        String vers = getTinlet().getAppProperty("MIDlet-Version");
        Text.prepareVarText(0, vers);

        // In state 13 the mission start is prepared again, so its text follows the new language.
        if (mState == 13) {
            prepareMissionStart(mMission);
        }
    }

    /**
     * System 2 deactivating either ends the mission through the crash or respawns its owning bike
     * at the crash point. userData[0] indexes mBikes.
     */
    @Override
    public void onDeactivate(VerletSystem3d sys) {
        if (sys.getIdx() == 2) {
            Bike p = null;
            int[] userData = sys.getUserData();

            if (userData != null) {
                int idx = userData[0];
                p = mBikes[idx];

                if (crashFinishesMission()) {
                    mCrashFinishedMission = true;
                    setGameFinished(0);
                } else {

                    p.respawnAt(p.getCrashPosition(), mHeights);
                }

                prepareCamera(true);

                // During an intro, input 8 is fed to the bike right after it respawns.
                if (mActiveIntro >= 0) {
                    p.handlePhysicsInputDigital(8);
                }
            }

        } else if (sys.getIdx() == 0) {
            int[] uibData = sys.getUserData();
            if (uibData != null) {
                int wheelOwnerIdx = uibData[0];
                Bike wheelOwner = mBikes[wheelOwnerIdx];

                if (isInterActive()) {
                    if (wheelOwner == mActiveBike) {
                        handleFinishAnimations(wheelOwner, mCurrentMedal);
                    }
                }
            }
        }
    }

    @Override
    protected void onExitGame() {
        // Progress and highscore are saved before the flush so both reach storage. The renderer is
        // shut down before the base exit.
        saveProgress();
        saveHighscore();

        RM.flushRMS();

        if (mRenderer != null) {
            mRenderer.shutDown();
        }

        super.onExitGame();
    }

    @Override
    protected void onGameloopEnd() {
        super.onGameloopEnd();
    }

    @Override
    protected void onGameloopStart() {
        super.onGameloopStart();
    }

    @Override
    protected void onMenuCreated(Widget menu, int id) {

        Widget bgr = menu.findByWidgetType(9);

        if (bgr != null && bgr.getImage() >= 0) {
            if (RM.getWidth(bgr.getImage()) < mViewPort.getWidth()) {
                bgr.setFixedSize(mViewPort.getWidth(), -1);
            }
        }

        if (id == 2) {
            Widget pauseMenuFocusArea = menu.findByWidgetType(1);
            if (pauseMenuFocusArea != null) {
                pauseMenuFocusArea.setFixedSize(mViewPort.getWidth(), mViewPort.getHeight());
            }
        }
    }

    @Override
    protected void onMenuTransitionFinished(int from, int to) {
        super.onMenuTransitionFinished(from, to);

        // After leaving menu 2, menu 32 is pushed when option 4 is 0. Leaving menu 32 frees the
        // two textures it used.
        if (from == 2) {
            if (getOption(4) == 0) {
                pushMenu(32);
            }
        }

        if (from == 32) {
            mRenderer.discardTexture(1110);
            mRenderer.discardTexture(1109);
        }
    }

    /**
     * Called during constraint satisfaction. The pos array has a stride of 7 per particle: current
     * x,y at 0 and 1, and second x,y at 3 and 4. ppos holds per-particle flags.
     */
    @Override
    public void onSatisfy(VerletSystem3d sys, int pos[], int ppos[]) {
        // Without a heightmap, y < 0 acts as the ground. Penetration is halved each pass and
        // friction is applied.
        if (mHeights == null) {
            // No terrain; only implement crude dynamic friction.

            Point3D gc = Point3D.getLocal();
            gc.set(1024, 0, 1024);

            int num = sys.getNumParts();
            int posIdx = 0;

            for (int i = 0; i < num; i++) {
                if (pos[posIdx + 1] < 0) {
                    pos[posIdx + 1] -= pos[posIdx + 1] / 2;
                    sys.applyFriction(i, gc);
                }
                posIdx += 7;
            }

            Point3D.freeLocal(gc);
        } else if (true) {
            Point pos1 = Point.getLocal();
            Point pos2 = Point.getLocal();
            Point normal = Point.getLocal();
            int[] hmInfo = mCurrentHeightMapInfo;
            int[] userData = sys.getUserData();
            // The limits are stored unscaled and shifted into the <<5 physics scale here.
            int leftb = mLeftLimit << 5;
            int rightb = mRightLimit << 5;

            Point3D fric = Point3D.getLocal();
            int i = 0;
            int num = sys.getNumParts();
            int posIdx = 0;

            for (; i < num; i++) {
                int flags = ppos[i];
                int px = pos[posIdx + 0];
                int py = pos[posIdx + 1];
                int px2 = pos[posIdx + 3];
                int py2 = pos[posIdx + 4];
                int delta;

                // Left/right borders.
                if (px < leftb) {
                    pos[posIdx + 0] = leftb;
                    px = leftb;
                }
                if (px > rightb) {
                    pos[posIdx + 0] = rightb;
                    px = rightb;
                }

                // Only particles flagged with 8 collide with the terrain.
                if ((flags & 8) != 0) {
                    pos1.set(px, py);
                    pos2.set(px2, py2);

                    delta = 0;
                    delta += mHeights.project(pos1, pos2, normal, 850, hmInfo);

                    // A negative result means the particle was inside the terrain. It is moved to
                    // the projected point, and the delta carries the depth.
                    if (delta < 0) {
                        px = pos1.x;
                        py = pos1.y;
                        pos[posIdx + 0] = px;
                        pos[posIdx + 1] = py;

                        // Flag 1 records the contact normal in userData[1..2]. Flags 1 and 2 count
                        // consecutive contact ticks in userData[3] and userData[4], clamped to the
                        // range 1..5 while in contact. A negative count is reset to 0 before the
                        // increment.
                        if ((flags & 1) != 0) {
                            userData[1] = normal.x;
                            userData[2] = normal.y;
                            delta = userData[3];
                            if (delta < 5) {
                                if (delta < 0) {
                                    delta = 0;
                                }
                                delta++;
                                userData[3] = delta;
                            }
                        } else if ((flags & 2) != 0) {
                            delta = userData[4];
                            if (delta < 5) {
                                if (delta < 0) {
                                    delta = 0;
                                }
                                delta++;
                                userData[4] = delta;
                            }
                        } else if (delta < -128 && sys.isVisible()) {
                            mEffects.addParticle(1, px >> 5,
                                    py >> 5, 0);
                        }

                        // Particles flagged 1 or 2 get friction from userData[5]. Everything else
                        // gets fixed friction values.
                        if ((flags & 3) != 0) {
                            fric.set(userData[5], 0, 0);
                            sys.applyFriction(i, fric);
                        } else {
                            fric.set(1024, 1024, 10000);
                            sys.applyFriction(i, fric);
                        }
                    } else {
                        // Out of contact, the counters are decremented with no lower bound. The
                        // clamp on the next contact brings a negative count back to 0 first.
                        if ((flags & 1) != 0) {
                            userData[3]--;
                        } else if ((flags & 2) != 0) {
                            userData[4]--;
                        }
                    }
                }

                posIdx += 7;
            }

            Point3D.freeLocal(fric);

            Point.freeLocal(normal);
            Point.freeLocal(pos2);
            Point.freeLocal(pos1);
        }
    }

    @Override
    public void playSound(int sound) {
        if (true) {
            super.playSound(sound);
        }
    }

    @Override
    public void postSatisfy(VerletSystem3d sys) {
    }

    /**
     * For system 0 in views 1 and 2, a Z rotation proportional to x (-x >> 5) is prepended.
     * userData[6] supplies a z draw offset. Returning false is passed back to the caller.
     */
    @Override
    public boolean preDraw(VerletSystem3d sys, int view, Point3D pos, Matrix33 rot) {
        if (sys.getIdx() == 0) {
            if (view == 1 || view == 2) {
                int angle = -pos.x >> 5;

                Matrix33 test = Matrix33.getLocal();
                test.setRotationZ(angle);
                rot.prepend(test);
                Matrix33.freeLocal(test);
            }
        }

        int[] userData = sys.getUserData();
        if (userData != null) {
            pos.z += userData[6];
        }

        return false;
    }

    @Override
    public void preIntegrate(VerletSystem3d sys) {
    }

    /**
     * Caches this bike's heightmap info for onSatisfy, which reads mCurrentHeightMapInfo. This has
     * to run before onSatisfy each step.
     */
    @Override
    public void preSatisfy(VerletSystem3d sys) {
        int[] userData = sys.getUserData();
        int active;

        if (userData != null) {
            active = userData[0];
            mCurrentHeightMapInfo = mBikes[active].getHeightMapInfo(sys.getHandle());

            if (sys.getIdx() == 0) {
                Point cur = Point.getLocal();
                Point prev = Point.getLocal();
                Point high = Point.getLocal();

                Point3D curr = Point3D.getLocal();
                Point3D prev3 = Point3D.getLocal();

                sys.getPhysicsPosition(0, curr);
                sys.getPrevPosition(0, prev3);

                cur.set(curr.x, curr.y);
                prev.set(prev3.x, prev3.y);

                // If particle 0 went into the terrain, the whole system is shifted by the push-out
                // scaled by 800. Particle 3 below uses a weaker factor of 256.
                if (mHeights.project(cur, prev, high, 1024, mCurrentHeightMapInfo) < 0) {
                    Point3D d = Point3D.getLocal();
                    d.set(cur.x - curr.x, cur.y - curr.y, 0);

                    d.scale(800);
                    sys.alterPosition(d);
                    Point3D.freeLocal(d);
                }

                sys.getPhysicsPosition(3, curr);
                sys.getPrevPosition(3, prev3);

                cur.set(curr.x, curr.y);
                prev.set(prev3.x, prev3.y);

                if (mHeights.project(cur, prev, high, 1024, mCurrentHeightMapInfo) < 0) {
                    Point3D d = Point3D.getLocal();
                    d.set(cur.x - curr.x, cur.y - curr.y, 0);

                    d.scale(256);
                    sys.alterPosition(d);
                    Point3D.freeLocal(d);
                }

                Point3D.freeLocal(prev3);
                Point3D.freeLocal(curr);

                Point.freeLocal(high);
                Point.freeLocal(prev);
                Point.freeLocal(cur);
            }
        }
    }

    @Override
    protected void predrawMenu(ITBGraphics graphics, Widget menu, int id) {
        Widget overlay;
        overlay = menu.findByWidgetType(9);
        if (overlay == null) {
            overlay = menu.findByWidgetType(10);
        }

        if (overlay != null) {
            int imgID = 131;
            int imgW = RM.getWidth(imgID);
            int imgH = RM.getHeight(imgID);
            graphics.drawImageRegionScaled(imgID, mViewPort.left, mViewPort.top - 1, mViewPort.getWidth(), imgH, 0, 0, imgW, imgH);
        }

        // Draw a translucent box behind the image if it's smaller than the view port
        if (id == 12) {
            int w = RM.getWidth(mCurrentLocationAwardedImage);
            if (w != 0) {
                int h = RM.getHeight(mCurrentLocationAwardedImage);

                if (w < mViewPort.getWidth() || h < mViewPort.getHeight()) {
                    graphics.setColor(0xC0FFFFFF);
                    // The box is centered with a 2-pixel margin on each side of the image.
                    int x = (mViewPort.getWidth() - w) / 2 - 2;
                    int y = (mViewPort.getHeight() - h) / 2 - 2;
                    graphics.fillRect(x, y, w + 4, h + 4);
                }
            }
        }
    }

    @Override
    protected void screenSizeChanged(int w, int h) {
        super.screenSizeChanged(w, h);
    }

    @Override
    protected void setInitialOptions(boolean reset) {
        super.setInitialOptions(reset);

        if (reset) {
            setOption(0, 0);
            setOption(1, 0);
            setOption(2, 1);
            setOption(3, 1);
            setOption(5, 1);
        }
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        super.setSoundEnabled(enabled);

        if (mState > 9 && enabled) {
            if (getMenuCaller(getCurrentMenu()) == 5) {
                playSound(1);
            } else {
                playSound(4);
            }
        }
    }

    @Override
    protected void setViewPort(int x, int y, int w, int h) {
        super.setViewPort(x, y, w, h);

        if (mRenderer != null) {
            mRenderer.setViewport(x, y, w, h);
        }
    }

    @Override
    public void tick() {
        handleStates();

        int menu = getCurrentMenu();
        // Entering menu 5 or 16 with a pending stage clears the stage first, so the intro starts
        // only once.
        if ((menu == 5 || menu == 16) && mCurrentStage >= 0) {
            mCurrentStage = -1;
            startIntro();
        }

        if (menu == 9) {
            tickCharacterBikeSelection();
        } else if (menu == 35 || menu == 14) {
            tickTrickBookDemo();
        } else if (menu == 10) {
            tickBikeAwarded();
        } else if (menu == 11) {
            tickSkinAwarded();
        } else if (menu == 13) {
            tickAchievementAwarded();
        } else if (mState != 11 && mState != 12 && mActiveIntro < 0) {
            handleBulletTime(1024);
            tickEffects();
        } else {
            tickGame();
        }

        if (isCheatActive(0)) {
            int fps = getFPS();
            int theoreticalFps = getTheoreticalFPS();
            mFpsText.setLength(0);
            mFpsText.append(fps);
            mFpsText.append('(');
            mFpsText.append(theoreticalFps);
            mFpsText.append(')');
            Text.setString(412, mFpsText.toString());
        }

        if (isCheatActive(10)) {
            Text.setString(-1, String.valueOf(getFreeMemory()));
        }

        // The base tick runs last, after this tick's state and text updates.
        super.tick();
    }

    /**
     * Builds the desired camera target and position from per-camera values in resource table 206,
     * applies the mode effects (3 static, 4 and 5 orbiting, 6 swaying), and then eases the current
     * camera toward them. Call it once per tick, since every call advances mCurrentCameraTick.
     */
    public void tickCamera(Point3D pos, Point3D reference, boolean snap, int camera, boolean checkHeightmap) {
        mCamShouldTarget.set(pos);
        mCamShouldPosition.set(pos);

        int mode = RM.getValue(206, camera, 9);
        int targetX = RM.getValue(206, camera, 1);
        int targetY = RM.getValue(206, camera, 2);
        int targetZ = RM.getValue(206, camera, 3);
        int offsX = RM.getValue(206, camera, 5);
        int offsY = RM.getValue(206, camera, 6);
        int offsZ = RM.getValue(206, camera, 7);
        int targetBlendTicks = RM.getValue(206, camera, 0);
        int positionBlendTicks = RM.getValue(206, camera, 4);

        // Switching cameras restarts all blend and mode counters, so the new camera eases in from
        // the current view.
        if (mCurrentCamera != camera) {
            mCurrentCameraMatchTick = 0;
            mCurrentTargetMatchTick = 0;
            mCurrentCameraTick = 0;
            mCurrentCamera = camera;

            // Static camera: fix its position once when switching to it.
            if (mode == 3) {
                mCamStaticPosition.set(pos);
                mCamStaticPosition.add(offsX, offsY, offsZ);
                if (mHeights != null) {
                    // Terrain heights are read in the <<5 scale. The static position is clamped
                    // back down to the desired y if the terrain under it is higher than that y.
                    int shouldY = mCamShouldPosition.y << 5;
                    if (mHeights.getAt(mCamStaticPosition.x << 5) > shouldY) {
                        mCamStaticPosition.y = shouldY >> 5;
                    }
                }
            }
        }

        if (mode == 3) {
            mCamShouldPosition.set(mCamStaticPosition);
        }

        if (mode == 4) {
            Point3D offs = Point3D.getLocal();
            Matrix33 rot = Matrix33.getLocal();
            offs.set(offsX, offsY, offsZ);
            // Orbit about the Y axis at 8 angle units per tick. Mode 5 turns the opposite way at
            // twice the speed.
            rot.setRotationY(mCurrentCameraTick << 3);
            rot.transform(offs);
            offsX = offs.x;
            offsY = offs.y;
            offsZ = offs.z;
            Matrix33.freeLocal(rot);
            Point3D.freeLocal(offs);
        } else if (mode == 5) {
            Point3D offs = Point3D.getLocal();
            Matrix33 rot = Matrix33.getLocal();
            offs.set(offsX, offsY, offsZ);
            rot.setRotationY(-mCurrentCameraTick << 4);
            rot.transform(offs);
            offsX = offs.x;
            offsY = offs.y;
            offsZ = offs.z;
            Matrix33.freeLocal(rot);
            Point3D.freeLocal(offs);
        } else if (mode == 6) {
            // Swaying camera.
            int tick = mCurrentCameraTick;
            // The sway comes from sines shifted by 1024 into a nonnegative range, then scaled down
            // by shifts. offsZ uses 3000 * sin >> 10, so it swings between about -3000 and +3000.
            int swayTargetX = (FM.sin(pos.x >> 4) + 1024) >> 2;
            int sin = FM.sin(tick * 2);
            int swayOffsY = (FM.cos(pos.x >> 4) + 1024) >> 3;
            int swayOffsX = (FM.sin(tick * 2) + 1024) >> 1;
            offsZ = 3000 * sin >> 10;
            offsX += swayOffsX;
            targetX += swayTargetX;
            offsY += swayOffsY;
        }

        // During an intro, except in menu 35, blending is disabled so the camera follows hard, and
        // the target is pushed 256 further along x.
        if (mActiveIntro >= 0 && getCurrentMenu() != 35) {
            targetBlendTicks = 0;
            targetX += 256;
            positionBlendTicks = 0;
        }

        mCamShouldTarget.add(targetX, targetY, targetZ);
        mCamShouldPosition.add(offsX, offsY, offsZ);

        mCheckHeightmapOnCameraPos = checkHeightmap;
        // Camera 0 is never corrected against the terrain.
        if (checkHeightmap && mHeights != null && mCurrentCamera != 0) {
            // Keep the camera above the terrain between the camera and its target.
            int maxX = mCamShouldPosition.x;
            int minX = mCamShouldTarget.x;
            // Orders the two x values so the terrain query always gets left <= right, whichever
            // side of the target the camera is on.
            if (maxX <= minX) {
                int swap = minX;
                minX = maxX;
                maxX = swap;
            }
            int left = minX << 5;
            int right = maxX << 5;
            // The search extends 40960 units past the right end, so terrain just ahead of the span
            // is also taken into account.
            int maxBetween = mHeights.getMaxBetween(left, right + 40960);
            // Both sides are in the <<5 world scale. When the camera is less than 18000 above the
            // highest terrain, it is raised toward 18000 above it.
            if ((mCamShouldPosition.y << 5) - maxBetween < 18000) {
                maxBetween += 18000;
                // The correction is averaged with the previous one, which damps jitter. For
                // example, a needed lift of 100 following a last correction of 40 gives (100 + 40)
                // / 2 = 70.
                int correction = ((maxBetween >> 5) - mCamShouldPosition.y + mLastCamCorrectionY) / 2;
                mCamShouldPosition.y += correction;
                mLastCamCorrectionY = correction;
            }
        }

        // Snapping pushes both match counters to their limits, so the blends below are skipped and
        // the current values jump straight to the desired ones.
        if (snap) {
            mCurrentCameraMatchTick = positionBlendTicks;
            mCurrentTargetMatchTick = targetBlendTicks;
        }

        // The blend weight is a sine over a quarter turn of the tick progress. (tick << 10) /
        // ticks is the progress scaled to 1024, and * 256 >> 10 maps it onto 0..256. For example,
        // tick 5 of 10 gives 512 * 256 >> 10 = 128. The division only runs when positionBlendTicks
        // is greater than the tick, so it is never zero here.
        if (mCurrentCameraMatchTick < positionBlendTicks) {
            int sin = FM.sin((mCurrentCameraMatchTick << 10) / positionBlendTicks * 256 >> 10);
            mCamCurrentPosition.blend(mCamShouldPosition, sin);
            mCurrentCameraMatchTick++;
        } else {
            mCamCurrentPosition.set(mCamShouldPosition);
        }

        // Same easing as the position blend, but with its own counter, so the target and the
        // position can settle at different speeds.
        if (mCurrentTargetMatchTick < targetBlendTicks) {
            int sin = FM.sin((mCurrentTargetMatchTick << 10) / targetBlendTicks * 256 >> 10);
            mCamCurrentTarget.blend(mCamShouldTarget, sin);
            mCurrentTargetMatchTick++;
        } else {
            mCamCurrentTarget.set(mCamShouldTarget);
        }

        mCurrentCameraTick++;
    }

    private Bike[] mBikes;
    private Bike mActiveBike;
    private Bike mActiveGhost;
    private int mAccelerometerInputX;
    private Point3D mCamCurrentPosition;
    private Point3D mCamShouldPosition;
    private Point3D mCamStaticPosition;
    private Point3D mCamCurrentTarget;
    private Point3D mCamShouldTarget;
    private int mCurrentCameraTick;
    private int mCurrentCameraMatchTick;
    private int mCurrentTargetMatchTick;
    private int mCurrentCamera;
    private int mCurrentMedal;
    private int mMission;
    private int mCurrentLocationAwardedImage;
}
