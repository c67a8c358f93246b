package game3d;

import core.Point;
import core.Point3D;
import core.RM;
import core.Rect;
import core.math.FM;

import game.Gesture;
import game.HeightMap;

import gui.Widget;

import localization.Text;

import menu.Menu;

import render3d.IParticleSystem3D;
import render3d.IRenderer;

import calvilio.VerletSystem3d;
import calvilio.VerletSystemListener3d;
import calvilio.VerletSystemRenderExtension3d;

public class Game3d extends Menu
        implements VerletSystemListener3d
{
    private static final int BIKE_SELECTION_DISTANCE_X = 15000;
    private static final int BIKE_SELECTION_DISTANCE_Z = -12500;
    private static final int CAMERA_MIN_HEIGHT = 18000;
    private static final int CAMERA_ZOOM_IN_DISTANCE = 20000;
    private static final int CHARACTER_BIKE_SELECTION_BIKE = 0;
    private static final int CHARACTER_BIKE_SELECTION_CHARACTER = 1;
    private static final int DISTANCE_CORRECTION = 1380;
    private static final int DUSTTRAIL_PARTICLES_PER_SPAWN = 3;
    private static final int DUST_THRESHOLD = -128;
    private static final int EFFECT_TRIGGER_OFFSET = -12000;
    private static final int FANS_ACHIEVEMENT = 20;
    private static final int FANS_CRASH = 2;
    private static final int FANS_EVENT = 5;
    private static final int FANS_MEDAL = 10;
    private static final int FANS_RECORD = 20;
    private static final int FANS_TRICK = 5;
    private static final int FINISH_DISTANCE = 3000;
    private static final int FLASH_TRIGGER_RADIUS = 15000;
    private static final int FLOATING_SCORE_MAX = 8;
    private static final int GESTURE_OVERLAY_ALPHA = 111;
    private static final int GESTURE_OVERLAY_COLOR = 16777215;
    private static final int GESTURE_TRICKBOOK_COLOR = -1879048193;
    private static final int GROUNDED_WHEEL_MAX = 5;
    private static final int NUM_SELECTION_FRAMES = 20;
    private static final int REPLAY_TYPE_BEST = 2;
    private static final int REPLAY_TYPE_CURRENT = 1;
    private static final int REPLAY_TYPE_DEMO = 3;
    private static final int REPLAY_TYPE_NONE = 0;
    private static final int SCORE_FLOAT_FRAMES = 15;
    private static final int SHOW_ACHIEVEMENT_TICKS = 90;
    private static final int SHOW_GESTURE_FADE_TICKS = 15;
    private static final int STORE_HIGHSCORE = 2;
    private static final int STORE_LOST_GAME = 3;
    private static final int STORE_OPTIONS = 0;
    private static final int STORE_PROGRESS = 1;
    private static final int VIRTUAL_FRAME_TIME = 61440;
    private int mAccelerometerInputX;
    private int mAchievementsAwarded;
    private Bike mActiveBike;
    private Bike mActiveGhost;
    private long mActiveIntroCameraPeriod;
    private long mActiveIntroCameraStartTime;
    private int mBikeMoving;
    private int mBikesAwarded;
    private int mBloodAlpha;
    private int mBulletTimeAccu;
    private int mBulletTimeFraction;
    private int mBulletTimeFractionDelta;
    private int mCameraOverride;
    private int mCharacterBikeSelection;
    private boolean mCharacterDragged;
    private int mCharacterMoving;
    private boolean mCheckHeightmapOnCameraPos;
    private boolean mCrashFinishedMission;
    private boolean mCrowdAmbience;
    private int mCurrentAchievementAwaredObject;
    private int mCurrentAchievementToCheck;
    private int mCurrentCamera;
    private int mCurrentCameraMatchTick;
    private int mCurrentCameraTick;
    private int[] mCurrentHeightMapInfo;
    private int[] mCurrentLightHint;
    private int mCurrentLocationAwardedImage;
    private int mCurrentMedal;
    private int mCurrentSavedataError;
    private int mCurrentSelectedBikeIndex;
    private int mCurrentSelectedRiderIndex;
    private int mCurrentStageMenu;
    private int mCurrentTargetMatchTick;
    private int mCurrentTrick;
    private int mCurrentTutorialData;
    private int mCurrentTutorialTrick;
    private int mCurrentTutorialTricks;
    private int mCurrentTutorialType;
    private boolean mDownSwung;
    private int mEffectTime;
    private IParticleSystem3D mEffects;
    private int[] mEffectsFXData;
    private int mFansOnMissionStart;
    private int mFinishPosition;
    private int mFlareDataID;
    private int mFlareScene;
    private int mFlashesFXDataID;
    private int mGainedFans;
    private int mGameFrame;
    private Gesture mGesture;
    private IParticleSystem3D mGestureEffects;
    private byte[][] mGhostsPerMission;
    private boolean mGraphicsInitialized;
    private HeightMap mHeights;
    private boolean mHideUI;
    private boolean mIsDemo;
    private boolean mIsQualifying;
    private boolean mIsReplay;
    private int mKeyFrame;
    private int mKeyFramesScheduled;
    private int mLastCamCorrectionY;
    private int mLeftLimit;
    private int mLocationsAwarded;
    private byte[] mLostGame;
    private int mMandatoryTricks;
    private int mMission;
    private int mMissionBackground;
    private boolean mMissionFinishLineCrossed;
    private boolean mMissionFinished;
    private int mMissionIntroText;
    private int mMissionOutroText;
    private int mMissionType;
    private int[] mMissionsInfo;
    private Point mMouseOrigin;
    private boolean mNewRecord;
    private int mNextMission;
    private int mNumSpots;
    private int mOpenStagesOnMissionStart;
    private boolean mPlaylistWasPlaying;
    private boolean mProgressLoadingAttempted;
    private int mRenderFrame;
    private IRenderer mRenderer;
    private int mRightLimit;
    private int mSavedataConfirmedErrors;
    private Widget mScoreWidget;
    private int[] mSelectionBikeIndices;
    private int[] mSelectionRiderIndices;
    private long mSessionStarted;
    private int mShadowScene;
    private int mShowAchievement;
    private boolean mShowFinishMessage;
    private int mShowGestureFade;
    private int mShowGestureID;
    private int mShowGestureTicks;
    private int mShowTrickKeyHints;
    private boolean mShowTrickname;
    private int mSkinsAwarded;
    private int mSpotScene;
    private int mSpotsData;
    private int mState;
    private VerletSystemRenderExtension3d[] mSystemsBike;
    private VerletSystemRenderExtension3d[] mSystemsRider;
    private int[] mTrackHints;
    private int mTrickBookPreviewTrick;
    private int mTricksAwarded;
    private int mUnlockedBikes;
    private int mUnlockedSkins;
    private int mUnlockedTricks;
    private int mSplashAdvanceRequested = -1;
    private Rect mSelection = new Rect();
    private int mLastMission = -1;
    private int mCurrentStage = -1;
    private int mActiveIntro = -1;
    private int mActiveIntroCamera = 11;
    private int mLight01 = -1;
    private int mLight02 = -1;
    private int mCurrentTutorial = -1;
    private int mPreparedScoreFloater = -1;
    private int mTricksEasyStart = 20;
    private int mTricksHardStart = 20;
    private int mTricksUberStart = 20;
    private StringBuffer mFpsText = new StringBuffer();
    private Point mTouchOrigin = new Point(-1, -1);
    private Point3D mSelectionBikeOffset = new Point3D();
    private Point3D mSelectionRiderOffset = new Point3D();
    private int STORE_MAX = 4;
    private Point3D mCamCurrentPosition;
    private Point3D mCamShouldPosition;
    private Point3D mCamStaticPosition;
    private Point3D mCamCurrentTarget;
    private Point3D mCamShouldTarget;
    private Bike[] mBikes;
    private StringBuffer mScoreBuffer;
    private int[] mFloatingScoreTicks;
    private String[] mFloatingScoreValues;
    private Point[] mFloatingScorePositions;
    private Point[] mFloatingScoreTargets;
    private byte[][] mReplaysPerMission;

    public Game3d()
    {
        setMenuDefinitions(1120);
        setTextMapping(968);
        setVisualOptions(1104);
        setCheats(928);
        setOptionsStoreIndex(0);
        VerletSystem3d.setListener(this);

        this.mCamCurrentPosition = new Point3D();
        this.mCamShouldPosition = new Point3D();
        this.mCamStaticPosition = new Point3D();
        this.mCamCurrentTarget = new Point3D();
        this.mCamShouldTarget = new Point3D();
        // Two bike slots; clearMissionInfo nulls both.
        this.mBikes = new Bike[2];
        this.mScoreBuffer = new StringBuffer(8);
        this.mFloatingScoreTicks = new int[8];
        this.mFloatingScoreValues = new String[8];
        this.mFloatingScorePositions = new Point[8];
        this.mFloatingScoreTargets = new Point[8];

        // Creates the floating-score points once, so they are reused rather than reallocated each
        // frame.
        for (int i = 0; i < 8; i++)
        {
            this.mFloatingScorePositions[i] = new Point();
            this.mFloatingScoreTargets[i] = new Point();
        }

        // Holds one replay slot for each of the 65 missions, all empty until filled.
        this.mReplaysPerMission = new byte[65][];
    }

    private void achievementClicked(int achievement)
    {
        int flagSet = 0;
        int flag = RM.getValue(1094, achievement, 8);
        if (flag == 1)
            flagSet = 1;
        int nameText = RM.getValue(1094, achievement, 0);
        int descriptionText = RM.getValue(1094, achievement, 1);
        // Achievements without flag 1 show text 256 in place of their description.
        if (flagSet == 0)
            descriptionText = 256;
        Text.prepareVarText(14, nameText, descriptionText);
        getGuiRoot().findByWidgetType(5).setText(14);
        executeAction(23);
    }

    private void changeState(int newState)
    {
        // States up to 9 are not entered while the current menu has flag 4 set
        if (((newState > 9) || (getCurrentMenu() < 0) || (!isMenuFlagSet(getCurrentMenu(), 4)))
                && (newState != this.mState))
        {
            this.mState = newState;
            switch (newState)
            {
            case 1:
                changeState(newState + 1);
                break;
            case 2:
                changeState(newState + 1);
                break;
            case 3:
                changeState(newState + 1);
                break;
            case 4:
                changeMenu(0, 1);
                timerStart(0, 1500);
                break;
            case 6:
            {
                // This assumes the stored language is negative, marking "not chosen", and turns it
                // into a concrete index. For example, -1 gives 0 and -3 gives 2.
                int language = -1 - getLanguage();
                setLanguage(language);
                Text.setLocale(language);
                languageChanged();
                setMenuInitialSelection(3, language);
                changeMenu(3, 1);
                break;
            }
            case 7:
                changeMenu(4, 1);
                break;
            case 8:
                changeMenu(1, 1);
                timerStart(0, 1500);
                break;
            case 9:
                setMainSplashActive();
                timerStart(1, 6000);
                break;
            case 11:
                resetTouchscreenUI(1103);
                if (isInterActive())
                    this.mScoreWidget = findWidget(29);
                break;
            case 12:
                playSound(1);
                break;
            case 13:
                pauseSound();
                break;
            case 14:
                if (isInterActive())
                {
                    saveProgress();
                    saveHighscore();
                    stopSound();
                    pushHiddenMenu(39);
                    pushMenu(38);
                }
                else
                {
                    saveProgress();
                    pushHiddenMenu(39);
                    pushHiddenMenu(38);
                    checkAward();
                }
                flushRMS();
                // Moves to state 10 after saving and flushing, so the results are stored before
                // any other state is entered.
                changeState(10);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows at most one award per call, in fixed priority: achievements, tricks, bikes, skins,
     * locations. When all masks are zero the current menu is popped instead. Each shown award
     * first pops the hidden menu, so calls must be paired with a pushed hidden menu.
     */
    private void checkAward()
    {
        if (this.mAchievementsAwarded != 0)
        {
            popHiddenMenu();
            pushMenu(13);
            // Clears only the lowest set bit, so each call reports one award; e.g. 0b0110 becomes
            // 0b0100, and the next call reports the remaining bit.
            this.mAchievementsAwarded = (this.mAchievementsAwarded & (1 << FM.getFirstOne(this.mAchievementsAwarded) ^ 0xFFFFFFFF));
            stopSound();
            playDrumRoll();
        }
        else if (this.mTricksAwarded != 0)
        {
            popHiddenMenu();
            pushMenu(14);
            this.mTricksAwarded = (this.mTricksAwarded & (1 << FM.getFirstOne(this.mTricksAwarded) ^ 0xFFFFFFFF));
            stopSound();
            playDrumRoll();
        }
        else if (this.mBikesAwarded != 0)
        {
            popHiddenMenu();
            pushMenu(10);
            this.mBikesAwarded = (this.mBikesAwarded & (1 << FM.getFirstOne(this.mBikesAwarded) ^ 0xFFFFFFFF));
            stopSound();
            playDrumRoll();
        }
        else if (this.mSkinsAwarded != 0)
        {
            popHiddenMenu();
            pushMenu(11);
            this.mSkinsAwarded = (this.mSkinsAwarded & (1 << FM.getFirstOne(this.mSkinsAwarded) ^ 0xFFFFFFFF));
            stopSound();
            playDrumRoll();
        }
        else if (this.mLocationsAwarded != 0)
        {
            popHiddenMenu();
            pushMenu(12);
            this.mLocationsAwarded = (this.mLocationsAwarded & (1 << FM.getFirstOne(this.mLocationsAwarded) ^ 0xFFFFFFFF));
            stopSound();
            playDrumRoll();
        }
        else
        {
            popMenu();
        }
    }

    private boolean checkFinish(Bike bike)
    {
        if (bike.isCrashed())
        {
            this.mDownSwung = false;
        }
        else
        {
            Point3D target = Point3D.getLocal();
            bike.getCameraTarget(target);
            // Uses the camera target's x rather than the wheel positions. A negative distance
            // means the target is past mFinishPosition.
            int distance = this.mFinishPosition - target.x;
            Point3D.freeLocal(target);
            if (distance < 0)
            {
                bike.setCrossedFinishLine();
                if ((isInterActive()) && (!this.mMissionFinishLineCrossed) && (bike == this.mActiveBike))
                    onFinishlineCrossed(bike);
                // Qualifying bikes are braked instead of animated, though they still report having
                // crossed.
                if (this.mIsQualifying)
                    bike.forceBrake(this.mHeights);
                else if ((distance + 3000 < 0) && (!this.mDownSwung) && (bike == this.mActiveBike) && (isInterActive()))
                {
                    handleFinishAnimations(bike, this.mCurrentMedal);
                    this.mDownSwung = true;
                }
                return true;
            }
        }
        return false;
    }

    private void checkHints(Bike bike)
    {
        int[] trackHints = this.mTrackHints;
        if (trackHints != null)
        {
            Point3D rearPosition = Point3D.getLocal();
            Point3D frontPosition = Point3D.getLocal();
            Point3D sparePosition = Point3D.getLocal();
            bike.getBikePartPosition(5, rearPosition);
            bike.getBikePartPosition(4, frontPosition);
            // Positions are shifted right by 5, dividing by 32, to match the scale of the hint
            // start and end values.
            rearPosition.shiftR(5);
            frontPosition.shiftR(5);
            int rearX = rearPosition.x;
            int frontX = frontPosition.x;
            int length = trackHints.length;
            // Each hint takes 8 entries: type, camera, start x, end x, ...
            for (int offset = 0; offset < length; offset += 8)
            {
                int start = trackHints[(offset + 2)];
                int end = trackHints[(offset + 3)];
                if ((frontX > start) && (rearX < end) && (trackHints[(offset + 0)] == 0))
                    this.mCameraOverride = trackHints[(offset + 1)];
            }
            Point3D.freeLocal(sparePosition);
            Point3D.freeLocal(frontPosition);
            Point3D.freeLocal(rearPosition);
        }
    }

    private boolean checkIntroText()
    {
        boolean shown = false;
        if (this.mMissionIntroText >= 0)
        {
            pushMenu(33);
            shown = true;
        }
        return shown;
    }

    private int checkMedal(StringBuffer buffer, int mission, int forcedMedal, int resultType1, int resultType2, int resultType3, int resultType4)
    {
        int missionType = RM.getValue(1092, mission, 0);
        int sign;
        int result;
        // Type 1 results count lower as better, so they are compared negated
        switch (missionType)
        {
        case 1:
            sign = -1;
            result = resultType1;
            break;
        case 2:
            sign = 1;
            result = resultType2;
            break;
        case 3:
            sign = 1;
            result = resultType3;
            break;
        case 4:
            sign = 1;
            result = resultType4;
            break;
        default:
            sign = 1;
            result = 0;
            break;
        }
        int bronzeLimit = sign * RM.getValue(1092, this.mMission, 12);
        int silverLimit = sign * RM.getValue(1092, this.mMission, 11);
        int goldLimit = sign * RM.getValue(1092, this.mMission, 10);
        // A forced medal from 1 to 3 replaces the result with that medal's limit. Any other value
        // keeps the real result. Only negative values may set a new record.
        switch (forcedMedal)
        {
        case 1:
            result = bronzeLimit;
            break;
        case 2:
            result = silverLimit;
            break;
        case 3:
            result = goldLimit;
            break;
        default:
            break;
        }
        // After this, higher is always better for every mission type, so a single set of
        // comparisons against gold, silver and bronze works. For type 1 a raw result of 50 against
        // a raw gold limit of 60 gives -50 >= -60, which earns gold.
        int signedResult = result * sign;
        // Each mission occupies 7 ints in mMissionsInfo: entry 1 holds the medal, entry 3 the best
        // result.
        int infoIndex = mission * 7;
        if (forcedMedal < 0)
        {
            // A stored best of zero counts as no record yet, so any result replaces it. A genuine
            // best of zero is therefore always overwritten.
            int best = sign * getMissionBest(mission);
            if ((best == 0) || (signedResult > best))
            {
                // Stores the raw result again, because sign * sign is 1, so type 1 records stay in
                // their natural orientation.
                this.mMissionsInfo[(infoIndex + 3)] = (sign * signedResult);
                this.mNewRecord = true;
            }
        }
        int medal;
        if (signedResult >= goldLimit)
        {
            medal = 3;
        }
        else if (signedResult >= silverLimit)
        {
            medal = 2;
        }
        else if (signedResult >= bronzeLimit)
        {
            medal = 1;
        }
        else
        {
            // Only on failure is the bronze limit appended, converted back to its raw value, so
            // the caller can show what was needed.
            buffer.append(getFormattedMainScore(missionType, bronzeLimit * sign));
            medal = 0;
        }
        int previousMedal = this.mMissionsInfo[(infoIndex + 1)];
        // The reward paid is the difference between the new and old medal rewards, so upgrading
        // from bronze to gold pays only the gap. Tutorials update the medal but pay nothing.
        if (medal > previousMedal)
        {
            if (this.mCurrentTutorial < 0)
            {
                int previousReward = RM.getValue(918, previousMedal, 2);
                executeAction(createAction(61, RM.getValue(918, medal, 2) - previousReward));
            }
            this.mMissionsInfo[(infoIndex + 1)] = medal;
        }
        return medal;
    }

    private boolean checkRequirements(int[] tricks, StringBuffer buffer)
    {
        // Masks the mission's required trick flags with the complement of the performed ones,
        // leaving only missing tricks. Those are listed into the buffer, one per line, and the
        // check passes only when none are missing.
        return getTricksAsList(RM.getValue(1092, this.mMission, 9) & (getTrickFlagsFromList(tricks) ^ 0xFFFFFFFF), '\n', buffer) == 0;
    }

    private boolean checkTouchscreenUIButtons(int buttonTable, int touchEvent, int touchX, int touchY, boolean enlarged)
    {
        int buttonCount = RM.getHeight(buttonTable);
        int uiMode = getTouchscreenUIMode();
        Rect buttonRect = Rect.getLocal();
        buttonRect.set(0, 0, getTSUIGridSizeX(), getTSUIGridSizeY());
        int offset = 0;
        int[] buttons = RM.getInts(buttonTable);
        boolean handled = false;
        // Each button takes 9 entries; entry 8 holds its pressed state
        for (int button = 0; button < buttonCount; button++)
        {
            if (((buttons[(offset + 0)] & uiMode) != 0) && (evaluateCondition(buttons[(offset + 3)])))
            {
                int alignFlags = buttons[(offset + 4)];
                // A grid cell spans its size plus an 8-pixel gap, with an 8-pixel margin; e.g.
                // column 2 with a 40-pixel grid gives 2*48+8 = 104.
                int x = buttons[(offset + 6)] * (getTSUIGridSizeX() + 8) + 8;
                int gridY = buttons[(offset + 7)] * (getTSUIGridSizeY() + 8) + 8;
                if ((alignFlags & 0x1) != 0)
                {
                    // Flag 1 centres the button horizontally around the viewport. Half the
                    // leftover width that does not fill a whole cell is added so the grid sits
                    // centred.
                    int remainderX = this.mViewPort.getWidth() % getTSUIGridSizeX() / 2;
                    x = x + this.mViewPort.left - getTSUIGridSizeX() / 2 + remainderX;
                }
                else if ((alignFlags & 0x8) != 0)
                {
                    // Flag 8 mirrors the column from the right edge, so column 0 sits flush
                    // against the right margin.
                    x = this.mViewPort.right - x - getTSUIGridSizeX();
                }
                int y = (alignFlags & 0x2) != 0
                        ? this.mViewPort.getHeight() % getTSUIGridSizeY() / 2 + (gridY + this.mViewPort.top - getTSUIGridSizeY() / 2)
                        : (alignFlags & 0x20) != 0 ? this.mViewPort.bottom - gridY - getTSUIGridSizeY() : gridY;
                buttonRect.set(0, 0, getTSUIGridSizeX(), getTSUIGridSizeY());
                buttonRect.setPosition(x, y);
                // Enlarging the rectangle by 8 pixels gives a wider hit area, without moving the
                // drawn position.
                if (enlarged)
                    buttonRect.inflate(8);
                boolean inside = buttonRect.contains(touchX, touchY);
                if ((inside) && (touchEvent == 1))
                {
                    int pressAction = buttons[(offset + 1)];
                    if (pressAction != 0)
                        executeAction(pressAction);
                    buttons[(offset + 8)] = 1;
                    // Touch event 1 is a press, 2 a move and 3 a release. handled reports whether
                    // any visible button consumed the event.
                    handled |= true;
                }
                int pressed = buttons[(offset + 8)];
                if (pressed != 0)
                {
                    if ((inside) && (touchEvent == 2))
                    {
                        handled |= true;
                    }
                    else if ((inside) && (touchEvent == 3))
                    {
                        int releaseAction = buttons[(offset + 2)];
                        if (releaseAction != 0)
                            executeAction(releaseAction);
                        buttons[(offset + 8)] = 0;
                        handled |= true;
                        pressed = 0;
                    }
                    // A release outside a pressed button still clears its state, so it cannot stay
                    // stuck. Its release action runs only if it is of action kind 8.
                    if ((touchEvent == 3) && (pressed != 0))
                    {
                        int releaseAction = buttons[(offset + 2)];
                        if (getAction(releaseAction) == 8)
                            executeAction(releaseAction);
                        buttons[(offset + 8)] = 0;
                    }
                }
            }
            offset += 9;
        }
        Rect.freeLocal(buttonRect);
        return handled;
    }

    private void clearMissionInfo()
    {
        this.mActiveIntro = -1;
        this.mTrackHints = null;
        this.mFlareScene = -1;
        this.mHeights = null;
        this.mNumSpots = 0;
        this.mSpotScene = -1;
        this.mFlareDataID = -1;
        this.mCurrentLightHint = null;
        this.mRenderer.clearScenes();
        this.mRenderer.setBackground(1000, 0);
        this.mRenderer.disableLight(this.mLight01);
        this.mRenderer.disableLight(this.mLight02);
        // Both lights are disabled, then re-created, so repeated calls never leave stale light
        // handles behind.
        this.mLight01 = this.mRenderer.setLight(872, 3);
        this.mLight02 = this.mRenderer.setLight(872, 4);
        for (int i = 0; i < this.mBikes.length; i++)
            this.mBikes[i] = null;
    }

    private void createAchievementsMenu(Widget parent, int achievementTable)
    {
        int entryTemplate = RM.getValue(this.mMenuDefinition, 3);
        int entryLayout = RM.getValue(this.mMenuDefinition, 4);
        int count = RM.getHeight(achievementTable);
        int insertIndex = 0;
        for (int achievement = 0; achievement < count; achievement++)
        {
            int nameText = RM.getValue(achievementTable, achievement, 0);
            int statusText = RM.getValue(achievementTable, achievement, 3);
            int progressFlag = RM.getValue(achievementTable, achievement, 4);
            int completed = RM.getValue(achievementTable, achievement, 6);
            Widget entry = new Widget();
            entry.initWidget(entryTemplate, entryLayout, 30);
            entry.setClickAction(createAction(53, achievement));
            Widget nameWidget = entry.getChild(0);
            Widget statusWidget = entry.getChild(1);
            if (completed != 0)
            {
                Text.setString(statusText, Text.t(163));
            }
            else if (progressFlag == 0)
            {
                Text.setString(statusText, Text.t(164));
            }
            else
            {
                int condition = RM.getValue(achievementTable, achievement, 5);
                // Only condition kind 19 gets "X out of Y" progress text; other conditions leave
                // the status text unchanged.
                if (getCondition(condition) == 19)
                    Text.setString(statusText, Text.formatAsXoutofY(RM.getValue(1093, getConditionParam0(condition), 4), getConditionParam1(condition)));
            }
            nameWidget.setSpacing(8, 0);
            statusWidget.setSpacing(8, 0);
            nameWidget.setText(nameText);
            statusWidget.setText(statusText);
            insertIndex = addWidget(parent, entry, insertIndex);
        }
    }

    private void createIntroMenu(Widget menu)
    {
        menu.findByWidgetType(5).setText(376);
        menu.findByWidgetType(15).setText(this.mMissionIntroText);
    }

    private void createLocationAwardMenu(Widget menu)
    {
        menu.setFixedSize(this.mViewPort.getWidth(), this.mViewPort.getHeight());
        menu.setImage(this.mCurrentLocationAwardedImage);
    }

    private void createMissionsMenu(Widget menu)
    {
        Widget missionList = menu.findByWidgetType(21);
        int childCount = missionList.getNumChildren();
        for (int j = 0; j < childCount; j++)
        {
            Widget missionEntry = missionList.getChild(j);
            int clickAction = missionEntry.getClickAction();
            if (getAction(clickAction) != 26)
                continue;
            int mission = getActionParam(clickAction);
            int medalImage = RM.getValue(918, getMissionMedal(mission), 1);
            Widget imageWidget = missionEntry.findByType(0);
            if (imageWidget != null)
                imageWidget.setImage(medalImage);
            Widget textWidget = missionEntry.findByType(1);
            // Entries that already carry text keep it; only entries with a negative text id get a
            // generated label.
            if (textWidget.getText() >= 0)
                continue;
            int missionType = RM.getValue(1092, mission, 0);
            int requiredTricks = RM.getValue(1092, mission, 9);
            // For type 1 missions this flag takes precedence over the no-required-tricks text.
            int flagged = RM.getValue(1092, mission, 5) != 0 ? 1 : 0;
            switch (missionType)
            {
            case 1:
                if (flagged != 0)
                {
                    textWidget.setText(44);
                    break;
                }
                int typeOneText = 41;
                if (requiredTricks == 0)
                    typeOneText = 43;
                textWidget.setText(typeOneText);
                break;
            case 2:
                int typeTwoText = 42;
                if (requiredTricks == 0)
                    typeTwoText = 45;
                textWidget.setText(typeTwoText);
                break;
            default:
                break;
            }
        }
    }
}
