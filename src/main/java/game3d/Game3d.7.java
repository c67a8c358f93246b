package game3d;

import core.Matrix33;
import core.Point;
import core.Point3D;
import core.RM;
import core.graphics.ITBGraphics;
import core.math.FM;
import game.HeightMap;
import game.MoreGames;

import gui.Widget;

import localization.Text;

import menu.Menu;

import render3d.IParticleSystem3D;
import render3d.IRenderer;
import calvilio.VerletSystemListener3d;

public class Game3d extends Menu implements VerletSystemListener3d {
    private IRenderer mRenderer;

    private int mState;

    private int mSplashAdvanceRequested = -1;

    // mission-stuff
    private int mMission;
    private int mNextMission;

    private boolean mIsReplay;
    private boolean mIsDemo;

    private boolean mHideUI;

    private int mShowAchievement;
    private boolean mShowTrickname;
    private int mTrickBookPreviewTrick;

    private boolean mShowFinishMessage;

    // spot effects stuff
    private int mSpotsData;
    private int mSpotScene;
    private int mRenderFrame;

    private int mShadowScene;

    private int mNumSpots;

    private Point3D mCamCurrentPosition;
    private Point3D mCamCurrentTarget;

    // stage data
    private int mCurrentStage = -1;
    private int mCurrentStageMenu;

    // active intro, -1 if none
    private int mActiveIntro = -1;

    // seven info entries per mission
    private int[] mMissionsInfo;

    private int mCurrentMedal;

    // ambience/crowd
    private boolean mCrowdAmbience;
    private int[] mCurrentLightHint;

    private int mLight01 = -1;
    private int mLight02 = -1;

    private boolean mGraphicsInitialized;

    // bike-data
    private Bike mActiveBike;

    private boolean mMissionFinishLineCrossed;

    private boolean mCrashFinishedMission;

    // -------------------- tutorial
    private int mCurrentTutorial = -1;

    // horizontal range used to sample the light hints
    private int mLeftLimit;
    private int mRightLimit;
    private int mFlashesFXDataID;

    private int mGainedFans;

    private boolean mNewRecord;

    private int mMissionType;

    private IParticleSystem3D mGestureEffects;

    // a reference to the heightmap
    private HeightMap mHeights;

    private int mMandatoryTricks;

    private int mTricksAwarded;

    private void updateLighting() {
        int light1Hint;
        int light2Hint;
        if (mCurrentLightHint != null) {
            // use lighthint-colors at the bike's position

            // get bike-center
            Point3D bike = Point3D.getLocal();
            // Ragdoll part 9 is taken as the bike center; shiftR(5) brings it to the scale used
            // for the limits.
            mActiveBike.getRagdollPartPosition(9, bike);
            bike.shiftR(5);

            int length = mCurrentLightHint.length / 2;

            // Maps bike x within [mLeftLimit, mRightLimit] onto the first half of the hint table,
            // kept in 10-bit fixed point and widened to long so the shifted difference does not
            // overflow int. Example: length 512, bike halfway across gives (512 * 512 << 10 /
            // 1024) >> 10 = 256. A zero-width range divides by zero.
            int input = (int) (length * ((long) (bike.x - mLeftLimit) << 10) / (mRightLimit - mLeftLimit)) >> 10;
            // The clamp keeps the index inside 0..1023, so the hint table is assumed to hold at
            // least 1024 entries per half; a shorter half would read past its end or into the
            // second light's colors.
            int offset = FM.clamp(input, 0, 1023);

            int cl1 = mCurrentLightHint[offset];
            // The second light's colors are stored in the second half of the same array, at the
            // same offset.
            int cl2 = mCurrentLightHint[length + offset];

            setLightColor(0, cl1);
            setLightColor(1, cl2);

            Point3D.freeLocal(bike);
            light1Hint = 0;
            light2Hint = 1;
        } else {
            light1Hint = 3;
            light2Hint = 4;
        }
        // Both previous lights are released before new ones are set, so each frame holds at most
        // these two handles; the initial -1 is passed on the first call.
        mRenderer.disableLight(mLight01);
        mRenderer.disableLight(mLight02);

        mLight01 = mRenderer.setLight(872, light1Hint);
        mLight02 = mRenderer.setLight(872, light2Hint);

        if (isInteresting()) {
            if (mFlashesFXDataID >= 0) {
                if (!mActiveBike.isCrashed()) {
                    // FM.getRandom(0, 10) below 2 turns the flash on for roughly one frame in
                    // five, or in six if the upper bound is inclusive.
                    int randomValue = FM.getRandom(0, 10);
                    if (randomValue < 2) {// interesting place. flash on!
                        // The flash replaces light 1 only, so light 2 keeps its hint while the
                        // flash is shown.
                        mRenderer.disableLight(mLight01);
                        mLight01 = mRenderer.setLight(872, 2);
                    }
                }
            }
        }

    }

    // update stars/medals depending on level performance
    private int updateMedal(Bike bike, StringBuffer name, int iLevelID) {
        int timeTicks = bike.getTimeTicks();
        int score = bike.getScore();
        int farthestJump = bike.getFarthestJump();
        int highestJump = bike.getHighestJump();

        return checkMedal(name, mMission, iLevelID, timeTicks, score, farthestJump, highestJump);
    }

    private void updateMissionInfo(int mission, int value) {
        // 7 info entries per mission
        mission = mMission * 7 + mission;
        mMissionsInfo[mission] += value;
    }

    private void updateShadow() {
        Bike bike = mActiveBike;
        if (bike == null || !bike.isVisible()) {
            return;
        }

        if (mHeights != null) {
            Point3D scale = Point3D.getLocal();
            scale.set(1024, 1024, 1024);
            final int MIN_SCALE = 1024 / 40;

            Point3D shadow = Point3D.getLocal();
            bike.getShadowCenterBike(shadow);

            Point3D step = Point3D.getLocal();
            step.set(2048, -2048, 0);

            int loop = 40;
            int near = 1024;
            int baseY = mHeights.getAt(shadow.x);
            // move the shadow down until it reaches the ground
            while (shadow.y > baseY) {
                // The ground height stays sampled at the starting x, not at the moved x.
                loop--;
                if (loop <= 0) {
                    break;
                }
                shadow.add(step);
                scale.add(MIN_SCALE, MIN_SCALE, MIN_SCALE);
                near -= MIN_SCALE;
            }

            // loop > 0 means the ground was reached within the step budget. near only reaches 0
            // after 40 steps, which loop stops first, so in practice visibility follows loop.
            mRenderer.setObjectVisibility(mShadowScene, 0, loop > 0 || near <= 0);

            if (loop > 0) {
                // After the loop the shadow is snapped to the ground height at its current x,
                // offset by 2800.
                shadow.y = mHeights.getAt(shadow.x) - 2800;

                int FILTER_SHIFT = 10;
                // Ground is sampled 1024 to each side; the slope over that 2048 span gives the
                // unit vector for the shadow's Z rotation.
                int y = mHeights.getAt(shadow.x - (1 << FILTER_SHIFT));
                int bottom = mHeights.getAt(shadow.x + (1 << FILTER_SHIFT));

                Point uv = Point.getLocal();
                uv.set(1 << FILTER_SHIFT << 1, bottom - y);
                uv.unit();

                Matrix33 mat = Matrix33.getLocal();
                mat.setRotationZ(uv.x, uv.y);
                shadow.x -= 3000;

                shadow.shiftR(5);
                mRenderer.setObjectTransform(mShadowScene, 0, mat, shadow);
                mRenderer.setObjectScale(mShadowScene, 0, scale);

                // near starts at 1024 and falls by 25 per step, so it is clamped to 255 before it
                // is used as the alpha byte of a white color.
                near = near > 255 ? 255 : near;
                int color = near << 24 | 0xffffff;
                mRenderer.setObjectColor(mShadowScene, 0, color);

                Matrix33.freeLocal(mat);
                Point.freeLocal(uv);
            }

            // Pooled locals must be freed in every path, including when the ground was not
            // reached.
            Point3D.freeLocal(step);
            Point3D.freeLocal(shadow);
            Point3D.freeLocal(scale);
        }
    }

    private void updateSound() {
        if (isInterActive()) {
            if (mMissionFinishLineCrossed) {
                // stop all player-sounds...
                stopSound(6);
                stopSound(5);
                stopSound(7);
            } else {
                Bike stuff = mActiveBike;
                boolean thud = mCrowdAmbience;
                // Rev plays only while the rear wheel is grounded with throttle; engine covers
                // every other case, and crashing silences both.
                boolean rev = stuff.isRearGrounded() && stuff.getThrottle() > 0;
                boolean engine = !rev;
                if (stuff.isCrashed()) {
                    engine = false;
                    rev = false;
                }
                if (mCrowdAmbience) {
                    if (stuff.queryStateTransition(16)) {
                        playSound(3);
                    }

                    if (stuff.queryStateTransition(4)) {
                        playSound(4);
                    }
                }

                // TIMEWARP-SOUND on
                if (stuff.getBulletTime() < 1164) {
                    rev = false;
                    thud = false;
                    engine = false;
                    playSound(7);
                } else {
                    stopSound(7);
                }
                if (rev) {
                    playSound(6);
                } else {
                    pauseSound(6);
                }
                if (engine) {
                    playSound(5);
                } else {
                    pauseSound(5);
                }

                if (thud) {
                    playSound(2);
                } else {
                    pauseSound(2);
                }
            }
        }
    }

    // orient the spotlight cones towards the camera
    private void updateSpotEffectScissor(int sinRand) {
        // The input is scaled down by 100 and the sine result shifted right by 4, giving a small
        // swing angle for the cones.
        sinRand = FM.sin(sinRand / 100) >> 4;

        Matrix33 rot = Matrix33.getLocal();
        Matrix33 m = Matrix33.getLocal();
        Matrix33 mFix = Matrix33.getLocal();

        int tx = mCamCurrentPosition.x;
        int ty = mCamCurrentPosition.y;
        int tz = mCamCurrentPosition.z;

        Matrix33 mc = Matrix33.getLocal();
        Point3D cForward = Point3D.getLocal();

        // get camera-parameters...
        mRenderer.getCameraOrientation(mc);
        cForward.set(mc.az);

        int cx = cForward.x;
        int cy = cForward.y;
        int cz = cForward.z;
        Point3D.freeLocal(cForward);
        Matrix33.freeLocal(mc);

        // generate transformation matrix from normal
        Point3D cx1 = m.ax;
        Point3D cy1 = m.ay;
        Point3D cz1 = m.az;

        int[] data = RM.getInts(mSpotsData);
        int iSpotAngleOffset = FM.cos(sinRand);
        int spotVisible = FM.sin(sinRand);
        int spotXOffset = FM.cos(-sinRand);
        int spotYOffset = FM.sin(-sinRand);
        int visibleSpots = 0;
        // Each spot record is 13 ints: type at 0, position at 1..3, normal at 7..9.
        for (int i = 0, d = 0; i < mNumSpots; i++, d += 13) {
            int type = data[d + 0];
            // Types 158 and 159 are skipped entirely, so their visibility is left unchanged.
            if (type == 158 || type == 159) {
                continue;
            }
            // world position of the spotlight
            int sx = data[d + 1];
            int sy = data[d + 2];
            int sz = data[d + 3];

            // spotlight normal
            int bx = data[d + 7];
            int by = data[d + 8];
            int bz = data[d + 9];

            // as is the projection of the camera offset onto the spot normal in 10-bit fixed
            // point; subtracting it leaves the component r perpendicular to the normal.
            int as = ((tx - sx) * bx + (ty - sy) * by + (tz - sz) * bz) >> 10;

            int rx = tx - ((bx * as) >> 10) - sx;
            int ry = ty - ((by * as) >> 10) - sy;
            int rz = tz - ((bz * as) >> 10) - sz;

            // dotp between camvector and spotvector
            int d2;
            d2 = cx * rx + cy * ry + cz * rz;
            // A positive dot product with the camera forward axis hides the spot for this frame.
            if (d2 > 0) {// spot behind cam
                mRenderer.setObjectVisibility(mSpotScene, i, false);
                continue;
            }
            // every second spotlight turns the other way
            int c = ((i & 1) == 0) ? iSpotAngleOffset : spotXOffset;
            int s = ((i & 1) == 0) ? spotVisible : spotYOffset;

            // The squared length is summed in long and shifted by 10 before the square root, so
            // the result is in the same fixed point as the components. A zero length leaves the
            // spot's visibility as it was.
            int length = (int) FM.sqrt64(((long) rx * rx + (long) ry * ry + (long) rz * rz) >> 10);

            if (length > 0) {
                // Normalizing r makes it the cone's z axis; y is the normal rotated by the swing
                // in the xy plane, and x is their cross product.
                rx = (rx << 10) / length;
                ry = (ry << 10) / length;
                rz = (rz << 10) / length;
                int rx2 = (-s * by + bx * c) >> 10;
                int ry2 = (bx * s + by * c) >> 10;
                // put normal
                cz1.x = rx;
                cz1.y = ry;
                cz1.z = rz;

                cy1.x = rx2;
                cy1.y = ry2;
                cy1.z = bz;

                // cross product of the other two axes
                cx1.x = (ry2 * rz - bz * ry) >> 10;
                cx1.y = (bz * rx - rx2 * rz) >> 10;
                cx1.z = (rx2 * ry - ry2 * rx) >> 10;

                mRenderer.setObjectVisibility(mSpotScene, i, true);
                mRenderer.setObjectTransform(mSpotScene, i, m, null);
                visibleSpots++;
            }
        }

        Matrix33.freeLocal(mFix);
        Matrix33.freeLocal(m);
        Matrix33.freeLocal(rot);
    }

    private void updateStats(int index, int value) {
        // Column 1 of table 1093 selects the update rule and column 4 holds the stored value.
        int updateCondition = RM.getValue(1093, index, 1);
        // The value is held as a long so that accumulating into a value near Integer.MAX_VALUE
        // saturates instead of wrapping.
        long currentValue = RM.getValue(1093, index, 4);

        switch (updateCondition) {
            case 3: {// highscore
                if (value > currentValue) {
                    currentValue = value;
                }
                break;
            }
            case 4: {// last value
                currentValue = value;
                break;
            }
            default: {
                currentValue += value;
                break;
            }
        }

        // Only overflow is clamped; negative increments can still lower the stored value.
        if (currentValue > Integer.MAX_VALUE) {
            currentValue = Integer.MAX_VALUE;
        }
        RM.setValue(1093, index, 4, (int) currentValue);
    }

    // darken the screen behind the menu text
    private void updateTextUnderlay(ITBGraphics g) {

        final int BLACK_TRANSPARENT = 0x70 << 24;

        int oldColor;
        final int curMenu = getCurrentMenu();
        // The underlay is drawn only during a menu transition, never on menu 35, and only when
        // menu 15 is current or present in the widget tree.
        if (curMenu != 35 && getMenuTransitionTime() > 0) {
            boolean menu15 = curMenu == 15;
            Widget root = getGuiRoot();
            if (root != null) {
                menu15 = menu15 || root.findByID(15) != null;
            }
            if (menu15) {
                oldColor = g.setColor(BLACK_TRANSPARENT);
                g.fillRect(mViewPort.left, mViewPort.top, mViewPort.getWidth(), mViewPort.getHeight());
                g.setColor(oldColor);
            }
        }

    }

    // "translate" input-key to text, replace HUD-ingame-text with current hotkeys
    private void updateTrickKeyhints() {
        int len = RM.getHeight(964);
        for (int i = 0; i < len; i++) {
            // Row layout of table 964 is the text ID followed by three key codes; getValue with -1
            // is called in sequence and is assumed to advance through the row's values.
            int scheduledTextID = RM.getValue(964, i, -1);
            int keys[] = new int[3];
            keys[0] = RM.getValue(964, i, -1);
            keys[1] = RM.getValue(964, i, -1);
            keys[2] = RM.getValue(964, i, -1);

            final int trickkey0 = getSteeringKeyName(keys[0]);
            final int trickkey1 = getSteeringKeyName(keys[1]);
            final int trickkey2 = getSteeringKeyName(keys[2]);

            String ky0 = Text.t(trickkey0);
            String ky1 = Text.t(trickkey1);
            String ky2 = Text.t(trickkey2);

            StringBuffer b = new StringBuffer();
            b.append(ky0);
            b.append(ky1);
            b.append(ky2);
            Text.setString(scheduledTextID, b.toString());
        }
    }

    private void updateTrickbookInfo(int id) {
        mTrickBookPreviewTrick = id;
    }

    public boolean crashFinishesMission() {
        // Mission 0 and mission types 3 and 4 end when the bike crashes.
        return mMission == 0 || mMissionType == 4 || mMissionType == 3;
    }

    @Override
    protected void createCustomMenu(Widget widget, int menu, int table) {
        if (table == 1093) {
            createStatisticsMenu(widget, table);
        } else if (table == 1094) {
            createAchievementsMenu(widget, table);
        } else if (table == 964) {
            // On menu 14 the trick book is opened at the lowest awarded trick bit; otherwise -1 is
            // passed.
            createTrickBookMenu(menu, widget, table, menu == 14 ? 1 << FM.getFirstOne(mTricksAwarded) : -1);
        } else if (table == 965) {
            createIntroMenu(widget);
        } else if (table == 1092) {
            createMissionsMenu(widget);
        } else if (table == 1091) {
            createLocationAwardMenu(widget);
        }
    }

    @Override
    protected void drawSelection(ITBGraphics g, Widget w) {
    }

    @Override
    protected void drawTransition(ITBGraphics g, int time) {
        super.drawTransition(g, time);
    }

    @Override
    public boolean evaluateCondition(int iCondition) {
        switch (getCondition(iCondition)) {
            case 10:
                return mState > 5;
            case 11:
                return mIsReplay;
            case 12:
                return mIsDemo;
            case 13:
                return getPreviousMenu() == getConditionParam(iCondition);
            case 14:
                return mShowAchievement > 0;
            case 15:
                return getReplay(mMission) != null;
            case 16:
                return getGhost(mMission) != null;
            case 17:
                return getDemo(mMission) != null;
            case 18:
                return mMandatoryTricks != 0;
            case 19: {
                final int stat = getConditionParam0(iCondition);
                int need = getConditionParam1(iCondition);

                return RM.getValue(1093, stat, 4) >= need;
            }
            case 20:
                return isStageAvailable(getConditionParam(iCondition));
            case 21:
                return isMissionAvailable(getConditionParam(iCondition));
            case 22:
                return getNextMission(mMission, mCurrentStage) >= 0;
            case 23:
                return mCurrentMedal != 0;
            case 24:
                return mCurrentMedal == 0;
            case 25:
                return hasStageQualification(getConditionParam(iCondition));
            case 28:
                return hasAllRegularMedals(getConditionParam(iCondition));
            case 29:
                return RM.getValue(1093, 24, 4) >= getConditionParam(iCondition);
            case 30:
                return RM.getValue(1093, 1, 4) >= getConditionParam(iCondition);
            case 31:
                return getStageMedal(1) > 0 && getStageMedal(2) > 0;
            case 32:
                return getStageMedal(3) > 0 && getStageMedal(4) > 0;
            case 33:
                return mCurrentMedal == getConditionParam(iCondition);
            case 34:
                return getMissionMedal(getConditionParam(iCondition)) > 0;
            case 35:
                return mNewRecord;
            case 36:
                return mState == 11 && isInterActive() && getCurrentMenu() == 28 && !isCheatActive(12);
            case 37:
                return mShowTrickname;
            case 38:
                return mShowFinishMessage;
            case 39:
                return mGainedFans > 0;
            case 40:
                return !mCrashFinishedMission;
            case 41:
                return !mCrashFinishedMission && mCurrentMedal == 0;
            case 42:
                return mCurrentMedal == 3 || mNewRecord;
            case 46:
                // mActiveBike is dereferenced only in interactive play.
                return isInterActive() ? mActiveBike.getBigAirTicks() > 0 : false;
            case 47:
                return !isMenuOnStack(28);
            case 48:
                return MoreGames.hasMoreGames();
        }
        return super.evaluateCondition(iCondition);
    }

    @Override
    public void executeAction(int iAction) {
        int actionParam = getActionParam(iAction);
        switch (getAction(iAction)) {
            case 15:
                super.executeAction(iAction);
                if (mState == 7) {
                    changeState(8);
                }
                break;
            case 16:
                super.executeAction(iAction);
                setMenuInitialSelection(3, getLanguage());
                if (mState == 6) {
                    changeState(9);
                } else {
                    // Outside state 6 this falls through to the action handled by the base class.
                    executeAction(19);
                }
                break;
            case 25:
                pushMenu(28);
                // Coming from menu 15 starts play directly; otherwise menu 15 is pushed above the
                // game menu 28.
                if (getPreviousMenu() == 15) {
                    stopSound();
                    changeState(11);
                } else {
                    pushMenu(15);
                }
                break;
            case 26:
                prepareMissionStart(actionParam);
                if (isCharacterOrBikeSelectable()) {
                    executeAction(createAction(18, 9));
                } else {
                    initGame(0, mNextMission);
                    if (!checkIntroText()) {
                        executeAction(createAction(25, mNextMission));
                    }
                }
                break;
            case 27:
            case 28:
            case 29:
                if (getCurrentMenu() == 39) {
                    popMenu();
                }
                // The compared values are whole action codes, so this only picks 1 to 3 when
                // iAction has no parameter bits.
                initGame(iAction == 28 ? 3
                        : iAction == 29 ? 2
                        : iAction == 27 ? 1
                        : 0, mNextMission);
                pushMenu(28);
                changeState(12);
                updateStats(12, 1);
                break;
            case 30:
                startNextMission();
                break;
            case 31:
                changeState(13);
                pushMenu(37);
                break;
            case 32:
                super.executeAction(19);
                if (isInterActive()) {
                    changeState(11);
                } else {
                    changeState(12);
                }
                break;
            case 33:
                // Only a retry from menu 37 counts toward stat 8 and mission info slot 4.
                if (getCurrentMenu() == 37) {
                    updateStats(8, 1);
                    updateMissionInfo(4, 1);
                }
                popMenu();
                prepareMissionStart(mMission);
                initGame(0, mMission);
                pushMenu(28);
                pushMenu(15);
                break;
            case 34:
                changeState(10);
                changeMenu(5, -1);
                break;
            case 35:
                // This records which state the splash advance was requested in, so it can be
                // checked against later.
                if (evaluateCondition(5)) {
                    mSplashAdvanceRequested = mState;
                }
                break;
            case 36:
                pushMenu(29);
                break;
            case 37:
                if (mActiveIntro < 0) {
                    startIntro();
                }
                break;
            case 38:
                enterCharacterSelection();
                break;
            case 40: {
                mCurrentStage = actionParam;
                mCurrentStageMenu = getCurrentMenu();

                // load title of stage and move on
                int titleText = RM.getValue(1091, mCurrentStage, 1);
                Text.setString(54, Text.t(titleText));
                startIntro();
                break;
            }
            case 41:
                changeState(10);
                changeMenu(mCurrentStageMenu, -1);
                startIntro();
                break;
            case 42:
                initGame(0, mNextMission);
                if (!checkIntroText()) {
                    executeAction(createAction(25, mNextMission));
                }
                break;
            case 43:
                enterTrickBook();
                break;
            case 44:
                updateTrickbookInfo(actionParam);
                break;
            case 45: {
                // Clears both stores, then reloads, which leaves progress and highscores at their
                // defaults.
                RM.deleteRecordStore(1);
                RM.deleteRecordStore(2);
                loadProgress();
                loadHighscore();
                popMenu();
                break;
            }
            case 46:
                popMenu();
                changeState(14);
                break;
            case 47:
                checkAward();
                break;
            case 48:
                enterSkinAwarded();
                break;
            case 49:
                enterBikeAwarded();
                break;
            case 50:
                enterLocationAwarded();
                break;
            case 51:
                enterAchievementAwarded();
                break;
            case 52:
                break;
            case 53:
                achievementClicked(getActionParam(iAction));
                break;
            case 54:
                setOption(3, getActionParam(iAction));
                setOption(4, 1);
                updateVisualOptions();
                popMenu();
                break;
            case 61:
                // Stats are not counted during a tutorial.
                if (mCurrentTutorial < 0) {
                    updateStats(24, actionParam);
                }
                break;
            case 62:
                if (mCurrentTutorial < 0) {
                    updateStats(1, actionParam);
                }
                break;
            case 63: {
                MoreGames.getMoreGames();
                break;
            }
            default:
                super.executeAction(iAction);
                break;
        }
    }

    @Override
    public synchronized void externalPause() {
        if (mState == 11 || mState == 12) {
            executeAction(31);
        }
    }

    @Override
    public void draw(ITBGraphics g) {

        // The renderer may wrap the target graphics, so the swap happens once, on the first draw,
        // and that frame already uses the new graphics.
        if (!mGraphicsInitialized) {
            final ITBGraphics gr = getTargetGraphics();
            final ITBGraphics newGraphics = mRenderer.getGraphics(gr);
            if (gr != newGraphics) {
                setTargetGraphics(newGraphics);
            }
            mGraphicsInitialized = true;
            g = newGraphics;
        }

        g.setColor(0xffffffff);

        if (drawMenus(g) == false) {
            if (mActiveBike != null) {
                g.setColor(0xffffffff);
                drawGame(g);
                mRenderer.begin(g, 0);
            } else {
                mRenderer.begin(g, 3);
                // With no bike, the camera is reset only while its position and target differ.
                if (mCamCurrentPosition.distSquared(mCamCurrentTarget) != 0) {
                    setCameraPositionTarget();
                }
            }
        }

        mRenderer.begin2D(g);
        // States up to 9 get an opaque full-screen fill, black in state 6 and white otherwise,
        // drawn at full alpha; the previous alpha is restored afterward.
        if (mState <= 9) {
            int a = g.getAlpha();
            g.setAlpha(0xFF);

            int oldc;
            if (mState == 6) {
                oldc = g.setColor(0xff << 24);
            } else {
                oldc = g.setColor(0xffffffff);
            }
            g.fillRect(mViewPort.left, mViewPort.top, mViewPort.getWidth(), mViewPort.getHeight());
            g.setColor(oldc);

            g.setAlpha(a);
        }
        g.setColor(0xFFFFFFFF);
        if (mHideUI == false) {
            updateTextUnderlay(g);
            super.draw(g);
        } else {
            int su = g.setColor(0);
            g.fillRect(mViewPort.left, mViewPort.top, mViewPort.getWidth(), mViewPort.getHeight());
            g.setColor(su);
        }

        // Cheat 12 hides the HUD.
        if ((mState == 11 || mState == 12) && isCheatActive(12) == false) {
            drawHud(g);
        }
        if (mState == 11) {
            mRenderer.drawParticles(mGestureEffects);
        }

        mRenderer.end2D();

        mRenderer.end(0);

        mRenderFrame++;
    }

}
