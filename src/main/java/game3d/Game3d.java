/*
 * Runs a 3D bike stunt game on the Menu framework. A numeric state machine (mState) walks through
 * splash and loading screens into the menus, live play (11), playback of recorded runs (12), the
 * state entered by action 31 (13) and the finished state (14). Each tick sends control either to
 * the selection, trick book and award preview screens, which animate VerletSystemRenderExtension3d
 * models, or to tickGame, which turns the bike's bullet-time value into whole physics key frames
 * of input, Bike.tick and effects. As VerletSystem3d listener it keeps bike parts on the HeightMap
 * and respawns or ends the mission when a system deactivates. Results flow from
 * evaluateMissionSuccess into medals, fans, stats, achievements and unlock masks, which
 * saveProgress and saveHighscore write to record stores together with ghost replays.
 */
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
import core.Matrix33;
import core.graphics.ITBGraphics;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import lanroro.iphone.IPhoneNativeWrapper;
import render3d.opengles_android.ParticleSystem3DAndroid;
import game.MoreGames;
import game3d.levels.Missions;

public class Game3d extends Menu
        implements VerletSystemListener3d
{
    /**
     * Spacing of the lined-up preview models: enterCharacterSelection moves the n-th unlocked bike
     * by n times these x and z steps, and tickCharacterBikeSelection places riders by the same
     * steps counted from the selected rider, so slot -1 sits one step the other way.
     */
    private static final int BIKE_SELECTION_DISTANCE_X = 15000;
    private static final int BIKE_SELECTION_DISTANCE_Z = -12500;
    private static final int CAMERA_MIN_HEIGHT = 18000;
    private static final int CAMERA_ZOOM_IN_DISTANCE = 20000;
    /**
     * Values of mCharacterBikeSelection; enterCharacterSelection starts on the rider choice (1)
     * when fewer than two bikes can be picked, and drawCharacterBikeSelectionArrowsKeys draws
     * arrows only for the row this value names.
     */
    private static final int CHARACTER_BIKE_SELECTION_BIKE = 0;
    private static final int CHARACTER_BIKE_SELECTION_CHARACTER = 1;
    /**
     * Distance values are multiplied by this and shifted right by 10 before Text.formatAsDistance,
     * so a raw 1024 is shown as 1380 and a raw 512 as 690.
     */
    private static final int DISTANCE_CORRECTION = 1380;
    /**
     * prepareBikesForRendering spawns this many dust particles per frame behind the visible active
     * bike, doubled when the bike's x velocity shifted right by 5 exceeds 175.
     */
    private static final int DUSTTRAIL_PARTICLES_PER_SPAWN = 3;
    /**
     * onSatisfy adds a dust particle for a colliding part that has neither wheel flag only when
     * the height map projection returns a value below this.
     */
    private static final int DUST_THRESHOLD = -128;
    private static final int EFFECT_TRIGGER_OFFSET = -12000;
    /**
     * Fan amounts sent as the parameter of action 62, which adds them to stat 1 unless a tutorial
     * runs; a medal gives FANS_MEDAL per medal level, so gold (3) adds 30 and no medal adds 0.
     */
    private static final int FANS_ACHIEVEMENT = 20;
    private static final int FANS_CRASH = 2;
    private static final int FANS_EVENT = 5;
    private static final int FANS_MEDAL = 10;
    private static final int FANS_RECORD = 20;
    private static final int FANS_TRICK = 5;
    /**
     * checkFinish starts the finish animation once the active bike's camera target is more than
     * this far past mFinishPosition; between 0 and this distance the bike only counts as having
     * crossed.
     */
    private static final int FINISH_DISTANCE = 3000;
    /**
     * updateFlashes only considers flash points whose x lies strictly within this distance of the
     * bike's camera target x.
     */
    private static final int FLASH_TRIGGER_RADIUS = 15000;
    /**
     * Size of the four floating score arrays; a slot is free for prepareScoreFloater while its
     * tick count is negative.
     */
    private static final int FLOATING_SCORE_MAX = 8;
    /**
     * drawHud draws the tutorial gesture image in this color, with mShowGestureTicks >> 10 clamped
     * to 0..GESTURE_OVERLAY_ALPHA placed in the top byte as alpha.
     */
    private static final int GESTURE_OVERLAY_ALPHA = 111;
    private static final int GESTURE_OVERLAY_COLOR = 16777215;
    private static final int GESTURE_TRICKBOOK_COLOR = -1879048193;
    /**
     * onSatisfy stops raising a wheel's grounded counter (user data 3 or 4) at this value.
     */
    private static final int GROUNDED_WHEEL_MAX = 5;
    /**
     * Frames written to mBikeMoving or mCharacterMoving after a swipe; the swipe handler ignores
     * moves and releases until both counters, lowered each tick by tickCharacterBikeSelection, are
     * zero or below.
     */
    private static final int NUM_SELECTION_FRAMES = 20;
    /**
     * Modes for initGame, initMission and initBikes: NONE plays live with recording, CURRENT
     * replays the last run, BEST plays the stored ghost and DEMO the demo bytes of the mission;
     * CURRENT and BEST set mIsReplay, DEMO sets mIsDemo, and either makes isInterActive false.
     */
    private static final int REPLAY_TYPE_BEST = 2;
    private static final int REPLAY_TYPE_CURRENT = 1;
    private static final int REPLAY_TYPE_DEMO = 3;
    private static final int REPLAY_TYPE_NONE = 0;
    /**
     * Ticks a floating score needs in drawScore to travel from its spawn point to its target.
     */
    private static final int SCORE_FLOAT_FRAMES = 15;
    /**
     * Ticks an achievement message stays up; updateAchievements checks no further achievement
     * until this count has run down.
     */
    private static final int SHOW_ACHIEVEMENT_TICKS = 90;
    private static final int SHOW_GESTURE_FADE_TICKS = 15;
    /**
     * Record store slots; initRMS names them in this order and STORE_MAX holds their count.
     */
    private static final int STORE_HIGHSCORE = 2;
    private static final int STORE_LOST_GAME = 3;
    private static final int STORE_OPTIONS = 0;
    private static final int STORE_PROGRESS = 1;
    private static final int VIRTUAL_FRAME_TIME = 61440;
    /**
     * Steering value set by handleAcceleration or handleMouseEvents; handleInputAnalog passes it
     * to the bike only while option 3 is set, and handleMouseEvents keeps it within -1024..1024.
     */
    private int mAccelerometerInputX;
    /**
     * Award masks, one bit per achievement, bike, location, skin or trick index;
     * evaluateMissionSuccess and updateAchievements set bits, and checkAward shows and clears one
     * bit per call.
     */
    private int mAchievementsAwarded;
    private Bike mActiveBike;
    private Bike mActiveGhost;
    /**
     * Intro camera switching in prepareCamera: a new random camera is picked once more than
     * mActiveIntroCameraPeriod has passed since mActiveIntroCameraStartTime.
     */
    private long mActiveIntroCameraPeriod;
    private long mActiveIntroCameraStartTime;
    /**
     * Countdown frames after a bike or rider swipe, lowered by tickCharacterBikeSelection and
     * tested by the swipe handler.
     */
    private int mBikeMoving;
    private int mBikesAwarded;
    /**
     * Alpha of the crash overlay: set to 255 on a crash transition, lowered by 8 per drawn HUD
     * frame, and cleared while the bike is not in the crash state.
     */
    private int mBloodAlpha;
    /**
     * Fraction accumulator in 1/1024 steps: each tick adds the current bullet-time value, each
     * full 1024 becomes one scheduled key frame and the low 10 bits carry over to the next tick.
     */
    private int mBulletTimeAccu;
    private int mBulletTimeFraction;
    private int mBulletTimeFractionDelta;
    /**
     * Camera index forced by a track hint; drawGame clears it after prepareCamera has used it and
     * checkHints may set it again for the next frame, so a hint only lasts while the bike stays
     * inside its range.
     */
    private int mCameraOverride;
    private int mCharacterBikeSelection;
    private boolean mCharacterDragged;
    private int mCharacterMoving;
    private boolean mCheckHeightmapOnCameraPos;
    /**
     * Set by onDeactivate when a crash ended the mission; evaluateMissionSuccess then shows text
     * 117 if no medal was won, and conditions 40 and 41 read it.
     */
    private boolean mCrashFinishedMission;
    private boolean mCrowdAmbience;
    private int mCurrentAchievementAwaredObject;
    /** Index of the achievement being checked. */
    private int mCurrentAchievementToCheck;
    /**
     * Camera index tickCamera last used; setting it to -1 forces the next tickCamera call to treat
     * its camera as new and restart the blend counters.
     */
    private int mCurrentCamera;
    private int mCurrentCameraMatchTick;
    private int mCurrentCameraTick;
    /**
     * Height map info of the bike whose system preSatisfy saw last; onSatisfy passes it to
     * HeightMap.project.
     */
    private int[] mCurrentHeightMapInfo;
    /**
     * Track light colors: the first half of the array is sampled for light 0 and the second half
     * for light 1, both at the same index derived from the bike's x between mLeftLimit and
     * mRightLimit.
     */
    private int[] mCurrentLightHint;
    private int mCurrentLocationAwardedImage;
    private int mCurrentMedal;
    private int mCurrentSavedataError;
    /**
     * Positions in mSystemsBike and mSystemsRider, not bike or skin ids; mSelectionBikeIndices and
     * mSelectionRiderIndices map them back to ids.
     */
    private int mCurrentSelectedBikeIndex;
    private int mCurrentSelectedRiderIndex;
    /**
     * Menu whose definition carries action 40 for mCurrentStage, found by findStageMenu or taken
     * from the current menu; action 41 and the stage-change paths return to it.
     */
    private int mCurrentStageMenu;
    private int mCurrentTargetMatchTick;
    private int mCurrentTrick;
    //tricks we can do this mission
    private int mCurrentTutorialData;
    /**
     * Trick whose gesture overlay is showing, -1 when none; stopGestureOverlay resets it.
     */
    private int mCurrentTutorialTrick;
    private int mCurrentTutorialTricks;
    /**
     * Tutorial type from table 965; tickBikes runs the gesture overlays only for type 1.
     */
    private int mCurrentTutorialType;
    /**
     * Set once the finish animation has started so checkFinish starts it a single time; cleared
     * when the bike is crashed.
     */
    private boolean mDownSwung;
    /**
     * Effect clock advanced by 1024 per tickEffects call; updateEffects adds mBulletTimeAccu to it
     * for the spotlight swing.
     */
    private int mEffectTime;
    private IParticleSystem3D mEffects;
    /**
     * Private copy of the track's effect triggers, seven ints each; updateEffectTriggers marks
     * fired triggers in entry 6 of this copy, and initMissionUnpatched makes a new copy per
     * mission, so triggers fire again on restart.
     */
    private int[] mEffectsFXData;
    /**
     * Fan stat and open-stage mask at the start of a live mission; evaluateMissionSuccess
     * subtracts them to find gained fans and newly opened locations.
     */
    private int mFansOnMissionStart;
    /**
     * Finish x from the track data, Integer.MAX_VALUE when the mission has no track, so
     * checkFinish never sees it crossed.
     */
    private int mFinishPosition;
    private int mFlareDataID;
    private int mFlareScene;
    private int mFlashesFXDataID;
    private int mGainedFans;
    /**
     * Counter that follows mRenderFrame; drawGame compares the two to detect a draw call that
     * skipped the game scene.
     */
    private int mGameFrame;
    private Gesture mGesture;
    private IParticleSystem3D mGestureEffects;
    /**
     * Best-run replays per mission, written by setGameFinished after a record and saved with the
     * high scores.
     */
    private byte[][] mGhostsPerMission;
    private boolean mGraphicsInitialized;
    // a reference to the heightmap
    private HeightMap mHeights;
    private boolean mHideUI;
    private boolean mIsDemo;
    /**
     * True when the mission's value 5 is 0; qualifying runs get a finish marker, brake past the
     * line and play a medal-dependent animation.
     */
    private boolean mIsQualifying;
    private boolean mIsReplay;
    private int mKeyFrame;
    /**
     * Key frames to run this tick; the loops decrement it below zero, and it is assigned again
     * only once the accumulator reaches 1024.
     */
    private int mKeyFramesScheduled;
    /**
     * Previous height correction of the camera, averaged into the next one by tickCamera.
     */
    private int mLastCamCorrectionY;
    // horizontal range used to sample the light hints
    private int mLeftLimit;
    private int mLocationsAwarded;
    /**
     * Saved state of an interrupted run; when present after the splash screens,
     * finishSplashSequence resumes it through resumeLostGame instead of showing the main menu.
     */
    private byte[] mLostGame;
    /**
     * Trick mask every medal requires; intro missions leave it at 0.
     */
    private int mMandatoryTricks;
    private int mMission;
    private int mMissionBackground;
    /**
     * Set by onFinishlineCrossed; switches the touchscreen layout to mode 8 and makes updateSound
     * stop player sounds.
     */
    private boolean mMissionFinishLineCrossed;
    //set after crossing the finish line
    private boolean mMissionFinished;
    /**
     * Text ids from the mission data; a negative intro id skips the intro menu and a negative
     * outro id shows no finish message.
     */
    private int mMissionIntroText;
    private int mMissionOutroText;
    /** Type of the played mission. */
    private int mMissionType;
    /** Mission info array. */
    // seven info entries per mission
    private int[] mMissionsInfo;
    /**
     * Last pointer position for mouse steering in handleMouseEvents.
     */
    private Point mMouseOrigin;
    /**
     * Set by checkMedal when a live result beats the stored best; leads to FANS_RECORD fans, stat
     * 11 and a new ghost in setGameFinished.
     */
    private boolean mNewRecord;
    /**
     * Mission chosen in the menus; prepareMissionStart sets it and initGame receives it.
     */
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
    /**
     * Bike and skin ids of each preview model in the selection screen, in the same order as
     * mSystemsBike and mSystemsRider.
     */
    private int[] mSelectionBikeIndices;
    private int[] mSelectionRiderIndices;
    /**
     * Time the main splash appeared; getSecondsPlayed counts from here and updateAchievements
     * stores that count as an achievement's completed value.
     */
    private long mSessionStarted;
    /**
     * Scene holding the bike's shadow object, created per mission by initMission and placed each
     * frame by updateShadow.
     */
    private int mShadowScene;
    /**
     * Ticks left on the achievement message; while positive no new achievement is checked and
     * condition 14 holds.
     */
    private int mShowAchievement;
    private boolean mShowFinishMessage;
    /**
     * Per-frame change of mShowGestureTicks: positive while fading in, negative while fading out,
     * zero when no overlay is drawn.
     */
    private int mShowGestureFade;
    private int mShowGestureID;
    private int mShowGestureTicks;
    private int mShowTrickKeyHints;
    private boolean mShowTrickname;
    private int mSkinsAwarded;
    private int mSpotScene;
    /**
     * Resource id of the track's spotlight data, read each frame by updateSpotEffectScissor.
     */
    private int mSpotsData;
    /**
     * Game state; changeState lists the states with entry actions.
     */
    private int mState;
    /** Bike models shown in the menus. */
    private VerletSystemRenderExtension3d[] mSystemsBike;
    private VerletSystemRenderExtension3d[] mSystemsRider;
    private int[] mTrackHints;
    private int mTrickBookPreviewTrick;
    private int mTricksAwarded;
    private int mUnlockedBikes;
    private int mUnlockedSkins;
    private int mUnlockedTricks;
    /**
     * State in which action 35 asked to skip a splash step; handleStates advances early only while
     * mState still equals it.
     */
    private int mSplashAdvanceRequested = -1;
    private Rect mSelection = new Rect();
    private int mLastMission = -1;
    private int mCurrentStage = -1;
    // active intro, -1 if none
    private int mActiveIntro = -1;
    /**
     * Camera index used during intros, rerolled by prepareCamera.
     */
    private int mActiveIntroCamera = 11;
    /**
     * Light handles returned by the renderer; every relight disables both before setting new ones.
     */
    private int mLight01 = -1;
    private int mLight02 = -1;
    /**
     * Tutorial index of the mission, -1 when none; medal and fan rewards (actions 61 and 62) are
     * skipped while it is 0 or more.
     */
    private int mCurrentTutorial = -1;
    /**
     * Floater slot reserved by prepareScoreFloater for the current pending score, -1 when none.
     */
    private int mPreparedScoreFloater = -1;
    /**
     * First trick index of the easy group; 20 means no trick has that property until
     * initAfterLoading finds one.
     */
    private int mTricksEasyStart = 20;
    /** First trick index of the hard and of the uber trick group. */
    private int mTricksHardStart = 20;
    private int mTricksUberStart = 20;
    private StringBuffer mFpsText = new StringBuffer();
    private Point mTouchOrigin = new Point(-1, -1);
    private Point3D mSelectionBikeOffset = new Point3D();
    private Point3D mSelectionRiderOffset = new Point3D();
    private int STORE_MAX = 4;
    /** The camera current position and current target. */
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
    /**
     * Last recorded run per mission, kept only in memory; action 27 replays it and condition 15
     * tests for it.
     */
    private byte[][] mReplaysPerMission;

    /**
     * Registers for physics callbacks and preallocates camera points and floating score slots,
     * which per-frame code reuses instead of creating.
     */
    public Game3d()
    {
        setMenuDefinitions(1120);
        setTextMapping(968);
        setVisualOptions(1104);
        setCheats(928);
        setOptionsStoreIndex(STORE_OPTIONS);
        // Makes this instance the listener whose preSatisfy, onSatisfy, onDeactivate and preDraw
        // handle the physics systems.
        VerletSystem3d.setListener(this);

        this.mCamCurrentPosition = new Point3D();
        this.mCamShouldPosition = new Point3D();
        this.mCamStaticPosition = new Point3D();
        this.mCamCurrentTarget = new Point3D();
        this.mCamShouldTarget = new Point3D();
        // Slot 0 holds the player's or playback bike, slot 1 the optional ghost.
        this.mBikes = new Bike[2];
        this.mScoreBuffer = new StringBuffer(8);
        this.mFloatingScoreTicks = new int[FLOATING_SCORE_MAX];
        this.mFloatingScoreValues = new String[FLOATING_SCORE_MAX];
        this.mFloatingScorePositions = new Point[FLOATING_SCORE_MAX];
        this.mFloatingScoreTargets = new Point[FLOATING_SCORE_MAX];

        // Points are created here once so drawScore and prepareScoreFloater only overwrite them.
        for (int i = 0; i < FLOATING_SCORE_MAX; i++)
        {
            this.mFloatingScorePositions[i] = new Point();
            this.mFloatingScoreTargets[i] = new Point();
        }

        // One slot per mission; 65 is the mission count used by every mission loop.
        this.mReplaysPerMission = new byte[65][];
    }

    /**
     * Opens the detail text of a clicked achievement: name and description go into var text 14,
     * which the title widget then shows.
     */
    private void achievementClicked(int achievement)
    {
        // The description is shown only when the achievement's value 8 is 1; otherwise text 256
        // replaces it.
        int flagSet = 0;
        int flag = RM.getValue(1094, achievement, 8);
        if (flag == 1)
            flagSet = 1;
        int nameText = RM.getValue(1094, achievement, 0);
        int descriptionText = RM.getValue(1094, achievement, 1);
        if (flagSet == 0)
            descriptionText = 256;
        Text.prepareVarText(14, nameText, descriptionText);
        getGuiRoot().findByWidgetType(5).setText(14);
        executeAction(23);
    }

    /**
     * Enters newState and runs its entry step; asking for the current state does nothing. States 1
     * to 3 chain straight on, so changeState(1) from initialize ends in state 4 with menu 0 and
     * timer 0, after which handleStates drives the splash sequence.
     */
    private void changeState(int newState)
    {
        // States up to 9 are not entered while the current menu has flag 4 set
        if (((newState > 9) || (getCurrentMenu() < 0) || (!isMenuFlagSet(getCurrentMenu(), 4)))
                && (newState != this.mState))
        {
            // mState is written before the switch so nested changeState calls compare against the
            // new state and the chain can move on.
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
                // Timer 0 set here is what handleStates waits on in state 5.
                changeMenu(0, 1);
                timerStart(0, 1500);
                break;
            case 6:
            {
                // Flips between a language index and its negative encoding: -1 - x maps 2 to -3
                // and -3 back to 2; the result is set as language and locale and preselected in
                // menu 3.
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
                // Main splash with timer 1; handleStates calls finishSplashSequence once it
                // elapses or action 35 asks to skip.
                setMainSplashActive();
                timerStart(1, 6000);
                break;
            case 11:
                // Clears the pressed flags of the in-game buttons; the score widget is looked up
                // only for live play, where drawScore uses it as a floater target.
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
                // Live runs save progress and high scores and show menu 38 over a hidden 39;
                // playback only saves progress, keeps both menus hidden and lets checkAward show
                // any pending award.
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
                // Both paths flush the record stores and fall back to the menu state 10.
                flushRMS();
                changeState(10);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows at most one pending award per call, in the order achievements, tricks, bikes, skins,
     * locations: it pops the hidden menu, pushes the matching award menu, clears that bit and
     * plays a drum roll. When every mask is empty it pops the menu; action 47 calls it again to
     * move to the next award.
     */
    private void checkAward()
    {
        if (this.mAchievementsAwarded != 0)
        {
            popHiddenMenu();
            pushMenu(13);
            // Java binds << before ^ and ^ before &, so this is mask & ~(1 << i) with i from
            // FM.getFirstOne; with mask 0b0110 and i = 1 the result is 0b0100.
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

    /**
     * Returns true once the bike's camera target x lies past mFinishPosition, marking the bike as
     * crossed and running the finish logic; a crashed bike returns false and rearms the finish
     * animation.
     */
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
            // Worked example: finish at 100000 and target x 101000 give -1000, crossed but short
            // of FINISH_DISTANCE; at 104000 the value -4000 + 3000 is still negative, so the
            // finish animation starts.
            int distance = this.mFinishPosition - target.x;
            Point3D.freeLocal(target);
            if (distance < 0)
            {
                bike.setCrossedFinishLine();
                // The mission result is evaluated once, in live play only and only for the
                // player's bike, not for the ghost.
                if ((isInterActive()) && (!this.mMissionFinishLineCrossed) && (bike == this.mActiveBike))
                    onFinishlineCrossed(bike);
                // Qualifying bikes are braked on every call past the line instead of starting the
                // finish animation here.
                if (this.mIsQualifying)
                    bike.forceBrake(this.mHeights);
                else if ((distance + FINISH_DISTANCE < 0) && (!this.mDownSwung) && (bike == this.mActiveBike) && (isInterActive()))
                {
                    handleFinishAnimations(bike, this.mCurrentMedal);
                    this.mDownSwung = true;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Lets a track hint force a camera: a type 0 hint applies while the front wheel is past its
     * start x and the rear wheel is before its end x, and a later matching hint overrides an
     * earlier one.
     */
    private void checkHints(Bike bike)
    {
        int[] trackHints = this.mTrackHints;
        if (trackHints != null)
        {
            Point3D rearPosition = Point3D.getLocal();
            Point3D frontPosition = Point3D.getLocal();
            bike.getBikePartPosition(5, rearPosition);
            bike.getBikePartPosition(4, frontPosition);
            // Part positions are shifted right by 5 into the units of the hint data.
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
            Point3D.freeLocal(frontPosition);
            Point3D.freeLocal(rearPosition);
        }
    }

    /**
     * Pushes the intro menu 33 when the mission has an intro text and reports whether it did;
     * callers start play with action 25 only when it returns false.
     */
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

    /**
     * Turns the result that matches the mission type into a medal 0..3, stores a new best and a
     * better medal, and appends the bronze target to buffer when no medal is won.
     */
    private int checkMedal(StringBuffer buffer, int mission, int forcedMedal, int resultType1, int resultType2, int resultType3, int resultType4)
    {
        int missionType = RM.getValue(1092, mission, 0);
        int sign;
        int result;
        // Type 1 results count lower as better, so they are compared negated
        switch (missionType)
        {
        // Type 1 compares bike time, 2 score, 3 farthest jump and 4 highest jump, in the order
        // updateMedal passes them.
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
        // The limits take the same sign, so every comparison below is higher-is-better. For type 1
        // with gold 60, silver 80, bronze 100 and a time of 70, signedResult is -70: not >= -60
        // but >= -80, so silver (2).
        int bronzeLimit = sign * RM.getValue(1092, this.mMission, Missions.MISSIONS_BRONZE);
        int silverLimit = sign * RM.getValue(1092, this.mMission, Missions.MISSIONS_SILVER);
        int goldLimit = sign * RM.getValue(1092, this.mMission, Missions.MISSIONS_GOLD);
        // forcedMedal 1 to 3 replaces the result by the matching limit; forced calls also skip the
        // record check below.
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
        int signedResult = result * sign;
        int infoIndex = mission * 7;
        // A record is stored when no best exists yet (0) or the signed result beats it; sign *
        // signedResult writes the unsigned value, 70 for the time above.
        if (forcedMedal < 0)
        {
            int best = sign * getMissionBest(mission);
            if ((best == 0) || (signedResult > best))
            {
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
            // bronzeLimit * sign undoes the sign, so the plain bronze value is formatted for the
            // missing-medal text.
            buffer.append(getFormattedMainScore(missionType, bronzeLimit * sign));
            medal = 0;
        }
        int previousMedal = this.mMissionsInfo[(infoIndex + 1)];
        // Medals only ever rise; outside tutorials action 61 adds the difference between the table
        // 918 reward values of the new and the old medal.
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

    /**
     * True when every trick the mission requires (its value 9) was performed; names of missing
     * tricks are appended to buffer, one per line. Required 0b101 and performed 0b001 leave 0b100,
     * so one name is appended and false returned.
     */
    private boolean checkRequirements(int[] tricks, StringBuffer buffer)
    {
        return getTricksAsList(RM.getValue(1092, this.mMission, 9) & (getTrickFlagsFromList(tricks) ^ 0xFFFFFFFF), '\n', buffer) == 0;
    }

    /**
     * Hit-tests a touch against each button of the layout and runs its press or release action,
     * returning whether any button took the event. Each layout entry is nine ints: mode mask,
     * press action, release action, condition, alignment flags, image, grid x, grid y and pressed
     * flag.
     */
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
            // Only buttons whose mode mask contains the current touchscreen mode and whose
            // condition holds take part.
            if (((buttons[(offset + 0)] & uiMode) != 0) && (evaluateCondition(buttons[(offset + 3)])))
            {
                int alignFlags = buttons[(offset + 4)];
                // Grid cells are spaced by the cell size plus 8 with an 8 margin: cell size 48 and
                // grid x 2 give 2 * 56 + 8 = 120.
                int x = buttons[(offset + 6)] * (getTSUIGridSizeX() + 8) + 8;
                int gridY = buttons[(offset + 7)] * (getTSUIGridSizeY() + 8) + 8;
                // Flag 1 centers horizontally (half a cell back plus half of the width modulo the
                // cell size) and flag 8 mirrors from the right edge; flags 2 and 0x20 do the same
                // vertically, matching drawTouchscreenUI.
                if ((alignFlags & 0x1) != 0)
                {
                    int remainderX = this.mViewPort.getWidth() % getTSUIGridSizeX() / 2;
                    x = x + this.mViewPort.left - getTSUIGridSizeX() / 2 + remainderX;
                }
                else if ((alignFlags & 0x8) != 0)
                {
                    x = this.mViewPort.right - x - getTSUIGridSizeX();
                }
                int y = (alignFlags & 0x2) != 0
                        ? this.mViewPort.getHeight() % getTSUIGridSizeY() / 2 + (gridY + this.mViewPort.top - getTSUIGridSizeY() / 2)
                        : (alignFlags & 0x20) != 0 ? this.mViewPort.bottom - gridY - getTSUIGridSizeY() : gridY;
                buttonRect.set(0, 0, getTSUIGridSizeX(), getTSUIGridSizeY());
                buttonRect.setPosition(x, y);
                // The in-game caller passes true, so its hit rectangles are grown with inflate(8).
                if (enlarged)
                    buttonRect.inflate(8);
                boolean inside = buttonRect.contains(touchX, touchY);
                // Event 1 over a button runs its press action when nonzero and stores the pressed
                // flag in entry 8 of the array RM.getInts returned, where drawTouchscreenUI and
                // resetTouchscreenUI read it.
                if ((inside) && (touchEvent == 1))
                {
                    int pressAction = buttons[(offset + 1)];
                    if (pressAction != 0)
                        executeAction(pressAction);
                    buttons[(offset + 8)] = 1;
                    handled |= true;
                }
                int pressed = buttons[(offset + 8)];
                if (pressed != 0)
                {
                    // A pressed button keeps the event while the finger moves inside it; a release
                    // inside runs the release action and clears the flag.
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
                    // A release outside a pressed button still clears it but runs its release
                    // action only when that action's type is 8.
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

    /**
     * Drops the track scene state, clears all renderer scenes and both bike slots, and restores
     * the background and the default lights 3 and 4 before the preview models are built.
     */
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
        this.mLight01 = this.mRenderer.setLight(872, 3);
        this.mLight02 = this.mRenderer.setLight(872, 4);
        for (int i = 0; i < this.mBikes.length; i++)
            this.mBikes[i] = null;
    }

    /**
     * Builds one list entry per achievement with its name and a status text: text 163 when
     * completed, 164 when it has no progress display, and for stat-threshold conditions (type 19)
     * an x-out-of-y string of the stat's value and the value needed.
     */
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
                if (getCondition(condition) == 19)
                    Text.setString(statusText, Text.formatAsXoutofY(RM.getValue(1093, getConditionParam0(condition), 4), getConditionParam1(condition)));
            }
            nameWidget.setSpacing(8, 0);
            statusWidget.setSpacing(8, 0);
            nameWidget.setText(nameText);
            statusWidget.setText(statusText);
            // The index returned by addWidget is passed to the next call, so entries keep table
            // order.
            insertIndex = addWidget(parent, entry, insertIndex);
        }
    }

    /**
     * Fills the intro menu with title text 376 and the mission's intro text.
     */
    private void createIntroMenu(Widget menu)
    {
        menu.findByWidgetType(5).setText(376);
        menu.findByWidgetType(15).setText(this.mMissionIntroText);
    }

    /**
     * Stretches the location award menu over the view port and shows the image
     * enterLocationAwarded chose.
     */
    private void createLocationAwardMenu(Widget menu)
    {
        menu.setFixedSize(this.mViewPort.getWidth(), this.mViewPort.getHeight());
        menu.setImage(this.mCurrentLocationAwardedImage);
    }

    /**
     * Decorates each mission entry of the list (entries whose click action is 26) with the medal
     * image of its stored medal and, when it has no text yet, with a type text: time missions (1)
     * get 44 when value 5 is set, else 41 or 43 without required tricks; score missions (2) get
     * 42, or 45 without required tricks.
     */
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
            // Entries that already carry a text id keep it.
            if (textWidget.getText() >= 0)
                continue;
            int missionType = RM.getValue(1092, mission, 0);
            int requiredTricks = RM.getValue(1092, mission, 9);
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

    /**
     * Adds a label/value row for each statistic whose flag bit 1 is clear, formatting the value by
     * type: 6 as distance, 7 as time, 8 as percentage and others as a plain number.
     */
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
            boolean trackable = (flags & 1) == 0;
            if (trackable) {
                switch (typeID) {
                    case 6:
                        // A stat of 1024 is shown as distance 1380 after the DISTANCE_CORRECTION
                        // scaling.
                        Text.setString(textID, Text.formatAsDistance((stat * DISTANCE_CORRECTION) >> 10));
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

    /**
     * Adds one page per selected trick with name, difficulty text and gesture image, then selects
     * trick 0 for the preview through action 44.
     */
    private void createTrickBookMenu(int menuID, Widget aRoot, int trickData, int enabledTricks) {
        boolean trickSelected;
        int width = RM.getValue(this.mMenuDefinition, 3);
        int height = RM.getValue(this.mMenuDefinition, 4);
        int trickCount = RM.getHeight(trickData);
        aRoot.findFirst(64);
        int entryid = 0;
        for (int i = 0; i < trickCount; i++) {
            // The caller passes -1 for all unlocked tricks: every bit of -1 is set, so only
            // isTrickUnlocked filters. A non-negative mask, such as the single awarded trick for
            // menu 14, selects exactly its bits without the unlock test.
            if (enabledTricks < 0) {
                trickSelected = isTrickUnlocked(i);
            } else {
                trickSelected = true;
            }
            if (trickSelected && (enabledTricks & (1 << i)) != 0) {
                int id = RM.getValue(trickData, i, 0);
                int difficulty = RM.getValue(trickData, i, 5);
                Widget trick = new Widget();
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
                // Difficulty 2 and 3 have their own texts; any other value keeps 320.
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
                // Sizes follow the view port height: the page is 218/320 of it, the image 180/320
                // high and 1638/1024 times as wide, so a 320 high view port gives a 287 by 180
                // image.
                trick.setFixedSize(mViewPort.getWidth(), (mViewPort.getHeight() * 218) / 320);
                Widget diff = trick.getChild(1);
                Widget preview = trick.getChild(2);
                diff.setText(diffStr);
                preview.setImage(RM.getValue(trickData, i, 2));
                preview.setColor(GESTURE_TRICKBOOK_COLOR);
                int imgSize = (mViewPort.getHeight() * 180) / 320;
                preview.setFixedSize((imgSize * 1638) >> 10, imgSize);
                preview.setAnchor(17);
                preview.setAlignment(17);
                preview.setSizeFlags(32);
                entryid = addWidget(aRoot, trick, entryid);
            }
        }
        executeAction(createAction(44, 0));
    }

    /**
     * Tiled variant: a five-column, four-row grid whose rows leave room for three text lines; each
     * selected trick becomes a filled cell with name and difficulty, colored by alternating
     * parity, whose activate action carries the trick index that drawTrickBookTiled reads back.
     */
    private void createTrickBookMenuTiled(int menuID, Widget aRoot, int trickData, int enabledTricks) {
        boolean trickSelected;
        int width = RM.getValue(this.mMenuDefinition, 3);
        int height = RM.getValue(this.mMenuDefinition, 4);
        int trickCount = RM.getHeight(trickData);
        int tCellW = mViewPort.getWidth() / 5;
        int tCellH = (mViewPort.getHeight() - (Text.getFontHeight(1) * 3)) / 4;
        Widget container = aRoot.findFirst(64);
        container.setAnchor(3);
        container.setScrollable(false);
        // A single trick gets one 480 by 320 cell with layout 7 instead of the grid.
        if (FM.countOnes(enabledTricks) == 1) {
            tCellW = 480;
            tCellH = 320;
            container.setLayout(7);
        }
        int j = 0;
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
                activate.initWidget(width, height, -1);
                activate.setFixedSize(tCellW, tCellH);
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

    /**
     * Draws the height map as line segments alternating between two colors, plus markers 6000 high
     * at the left and right limits.
     */
    private void debugDrawHeights() {
        Point3D HM_A3d = Point3D.getLocal();
        Point3D HM_B3d = Point3D.getLocal();
        HeightMap hm = this.mHeights;
        int HM_Fragments = hm.getNumFragments();
        for (int i = 0; i < HM_Fragments; i++) {
            // Each fragment stores x, y pairs relative to its position, so pts is half the stored
            // length and segment j joins pair j - 1 to pair j.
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
                    // Height map coordinates are 32 times render coordinates, hence the shifts by
                    // 5 here and the << 5 when sampling at the limits.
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

    /**
     * Finds an object's texture id through its 969 value 3 and the 871 value 12 of that, and
     * discards the texture when both ids are valid.
     */
    private void discardTextureForObject(int objID) {
        if (objID >= 0) {
            int texID = RM.getValue(871, RM.getValue(969, objID, 3), 12);
            if (texID >= 0) {
                this.mRenderer.discardTexture(texID);
            }
        }
    }

    /**
     * Renders the preview models of the selection and award menus with the default lights; in menu
     * 9 the swipe arrows are drawn in 2D first and the 3D pass is restarted with begin(g, 0).
     */
    private void doDrawBikeRiderRelatedMenus(ITBGraphics g, int menuId) {
        this.mRenderer.disableLight(this.mLight01);
        this.mRenderer.disableLight(this.mLight02);
        this.mLight01 = this.mRenderer.setLight(872, 3);
        this.mLight02 = this.mRenderer.setLight(872, 4);
        this.mRenderer.setBackground(1000, 0);
        this.mRenderer.begin(g, 3);
        // Award screens set one of the arrays to null, which counts as zero models.
        int numBikes = this.mSystemsBike != null ? this.mSystemsBike.length : 0;
        int numRiders = this.mSystemsRider != null ? this.mSystemsRider.length : 0;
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

    /**
     * Starts a random intro: a mission drawn by FM.getRandom with bounds aStart and aEnd + 1 is
     * played from its demo bytes, and the start time 0 makes prepareCamera pick a new intro camera
     * at once.
     */
    private void doStartIntro(int aStart, int aEnd) {
        this.mActiveIntroCameraStartTime = 0;
        this.mActiveIntro = FM.getRandom(aStart, aEnd + 1);
        initMission(this.mActiveIntro, REPLAY_TYPE_DEMO, -1, -1);
        playSound(1);
    }

    /**
     * Draws the awarded achievement's object swinging around the y axis with the clock, raised by
     * 130 for each text line beyond the first in the type 17 field: three lines raise it by 260.
     */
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
        int numLines = textField.getBounds().getHeight() / Text.getFontHeight(4) - 1;
        if (numLines > 0) {
            trVec3d.y += 130 * numLines;
        }
        trMat.setRotationY((FM.sin(((int) System.currentTimeMillis()) / 6) * 16) >> 10);
        this.mRenderer.drawObject(this.mCurrentAchievementAwaredObject, trMat, trVec3d);
        Point3D.freeLocal(trVec3d);
        Matrix33.freeLocal(trMat);
        this.mRenderer.flush();
    }

    /**
     * Draws left and right arrows only during a menu transition, bobbing by FM.cos(getTicks() *
     * 20) times width / 24 shifted right by 10; an arrow appears only where another rider (upper
     * third) or bike (lower quarter) exists in that direction.
     */
    private void drawCharacterBikeSelectionArrowsKeys(ITBGraphics g, int numBikes, int numRiders, int selectBike, int selectRider) {
        if (getMenuTransitionTime() != 0) {
            int oldCol = g.setColor(-805306369);
            int f = FM.cos(getTicks() * 20) * (mViewPort.getWidth() / 24);
            int f2 = f >> 10;
            if (this.mCharacterBikeSelection == 1) {
                if (numRiders > 1) {
                    int y = mViewPort.top + (mViewPort.getHeight() / 3);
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

    /**
     * Touch variant drawn in menu 9: rider arrows on the upper quarter line, bike arrows on the
     * lower one, a quarter in from each side, bobbing horizontally.
     */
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

    /**
     * Renders the track scene for one frame: effects, camera preparation, bikes and scenes,
     * closing the 3D pass with end(1).
     */
    private void drawGame(ITBGraphics g) {
        updateEffects();
        // draw increments mRenderFrame on every call. If the previous draw did not come through
        // here the counters differ and the camera snaps: starting at 0 and 0, the first call sees
        // 1 against 0, snaps and resets to 0; the next sees 1 against 1 and blends.
        this.mGameFrame++;
        if (this.mGameFrame != this.mRenderFrame) {
            prepareCamera(true);
            this.mGameFrame = this.mRenderFrame;
        } else {
            prepareCamera(false);
        }
        // prepareCamera has used the hint override; checkHints, run from prepareBikesForRendering
        // below, may set it again for the next frame.
        this.mCameraOverride = -1;
        this.mRenderer.setFOV(1024);
        this.mRenderer.setBackground(1000, this.mMissionBackground);
        this.mRenderer.begin(g, 3);
        setCameraPositionTarget();
        prepareBikesForRendering();
        this.mRenderer.renderScenes();
        this.mRenderer.end(1);
    }

    /**
     * Draws the in-play overlay for live runs (blood overlay, score or main result, trick hints),
     * then the touch buttons and the tutorial gesture image for every caller.
     */
    private void drawHud(ITBGraphics g) {
        if (isInterActive()) {
            if (isCheatActive(11)) {
                g.drawString(325, mViewPort.getCenterX(), mViewPort.getCenterY(), 3);
            }
            if (this.mState == 11) {
                Bike active = this.mActiveBike;
                if (active.getState() == Bike.STATE_CRASH) {
                    if (this.mBloodAlpha > 0) {
                        int oldAlpha = g.getAlpha();
                        g.setAlpha(this.mBloodAlpha);
                        g.setTranslation(0, 0);
                        g.setClip(mViewPort.left, mViewPort.top, mViewPort.getWidth(), mViewPort.getHeight());
                        g.drawImageRegionScaled(1113, mViewPort.left, mViewPort.top, mViewPort.getWidth(), mViewPort.getHeight(), 0, 0, RM.getWidth(1113), RM.getHeight(1113));
                        // The shake follows the alpha: 255 allows up to 4 pixels, and with 8 taken
                        // off per frame the overlay is drawn 32 times.
                        int maxshake = (this.mBloodAlpha * 5) >> 8;
                        g.translate(FM.getRandom(-maxshake, maxshake), FM.getRandom(-maxshake, maxshake));
                        g.setAlpha(oldAlpha);
                        this.mBloodAlpha -= 8;
                    }
                } else {
                    this.mBloodAlpha = 0;
                }
                // Score missions draw the score and its floaters; other types write the formatted
                // time or jump into text 30.
                if (this.mMissionType == 2) {
                    drawScore(g);
                } else {
                    setStringFormattedForMainScore(30, this.mMissionType, active);
                }
                int[] localTrickDisplay = active.getTrickList();
                if (this.mMandatoryTricks != 0) {
                    drawTrickHintsTouchscreen(g, localTrickDisplay, this.mMandatoryTricks, 4, 127);
                }
                // The arc of unlocked trick icons appears only in score missions while the bike
                // takes trick input.
                if (this.mMissionType == 2 && active.isTrickInputActive()) {
                    drawTrickHintsTouchscreen(g, localTrickDisplay);
                }
            }
        }
        drawTouchscreenUI(1103, g);
        // Gesture overlay 200 high and 319 wide (200 * 1638 >> 10), centered. Fade-in adds 7577
        // per frame, so after 15 frames the ticks are 113655 and the alpha 110; fade-out starts at
        // 113664 (111 << 10) and stops on the 16th frame when the ticks turn negative.
        if (this.mShowGestureFade != 0) {
            int bs = (200 * 1638) >> 10;
            int bs2 = (mViewPort.getWidth() - bs) / 2;
            int bs2y = (mViewPort.getHeight() - 200) / 2;
            int oldColor = g.setColor(GESTURE_OVERLAY_COLOR | (FM.clamp(this.mShowGestureTicks >> 10, 0, GESTURE_OVERLAY_ALPHA) << 24));
            int image = this.mShowGestureID;
            int Im_w = RM.getWidth(image);
            int Im_h = RM.getHeight(image);
            g.drawImageRegionScaled(this.mShowGestureID, mViewPort.left + bs2, mViewPort.top + bs2y, bs, 200, 0, 0, Im_w, Im_h);
            g.setColor(oldColor);
            this.mShowGestureTicks += this.mShowGestureFade;
            if (this.mShowGestureTicks < 0) {
                this.mShowGestureFade = 0;
            }
        }
    }

    /**
     * Draws the 3D part of menus that show models (selection, awards, trick book) and reports
     * whether it did, so draw skips the game scene.
     */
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
        // Score zero-padded to 8 digits into text 30.
        setScoreString(bike.getScore(), 0, 30, true);
        Rect viewport = this.mViewPort;
        int pendingScore = bike.getPendingScore();
        // A pending score is drawn above the bike every frame; prepareScoreFloater reserves a
        // floater slot for it the first time.
        if (pendingScore > 0) {
            setScoreString(pendingScore, bike.getMultiplier(), 332, false);
            Point3D floatingSpawnLocation = Point3D.getLocal();
            prepareScoreFloater(g, bike, floatingSpawnLocation, viewport);
            g.drawString(332, floatingSpawnLocation.x, floatingSpawnLocation.y, 17);
            Point3D.freeLocal(floatingSpawnLocation);
        }
        // On a crash the pending score flies to just below the bottom center; on a new settled
        // score it flies to the score widget's top right and stat 20 gets the settled score. Both
        // keep the target in 1/1024 pixels, start the slot at SCORE_FLOAT_FRAMES and release the
        // reservation.
        if (bike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_CRASHED)) {
            if (bike.getFloatingScore() > 0) {
                if (this.mPreparedScoreFloater < 0) {
                    Point3D floatingSpawnLocation2 = Point3D.getLocal();
                    prepareScoreFloater(g, bike, floatingSpawnLocation2, viewport);
                    Point3D.freeLocal(floatingSpawnLocation2);
                }
                setScoreString(bike.getFloatingScore(), bike.getFloatingMultiplier(), 332, false);
                this.mFloatingScoreValues[this.mPreparedScoreFloater] = Text.t(332);
                Point floatingDestination = this.mFloatingScoreTargets[this.mPreparedScoreFloater];
                this.mFloatingScoreTicks[this.mPreparedScoreFloater] = SCORE_FLOAT_FRAMES;
                floatingDestination.set((viewport.left + viewport.right) >> 1, viewport.bottom + Text.getFontHeight(g.getFont()));
                floatingDestination.shiftL(10);
                bike.resetFloatingScore();
                this.mPreparedScoreFloater = -1;
            }
        } else if (bike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_SCORE_NEW) && bike.getFloatingScore() > 0) {
            if (this.mPreparedScoreFloater < 0) {
                Point3D floatingSpawnLocation3 = Point3D.getLocal();
                prepareScoreFloater(g, bike, floatingSpawnLocation3, viewport);
                Point3D.freeLocal(floatingSpawnLocation3);
            }
            setScoreString(bike.getFloatingScore(), bike.getFloatingMultiplier(), 332, false);
            this.mFloatingScoreValues[this.mPreparedScoreFloater] = Text.t(332);
            this.mFloatingScoreTicks[this.mPreparedScoreFloater] = SCORE_FLOAT_FRAMES;
            Point floatingDestination2 = this.mFloatingScoreTargets[this.mPreparedScoreFloater];
            Rect scoreBounds = this.mScoreWidget.getBounds();
            floatingDestination2.set(scoreBounds.right, scoreBounds.top);
            floatingDestination2.shiftL(10);
            updateStats(20, bike.getLastSettledScore());
            bike.resetFloatingScore();
            this.mPreparedScoreFloater = -1;
        }
        // Running floaters move with the factor (ticks << 10) / 15, from 1024 at 15 ticks down to
        // 68 at 1; a slot reaching 0 is set to -1 and is free again.
        Point p3 = Point.getLocal();
        for (int i = 0; i < FLOATING_SCORE_MAX; i++) {
            if (this.mFloatingScoreTicks[i] > 0) {
                p3.setBlend(this.mFloatingScoreTargets[i], this.mFloatingScorePositions[i], (this.mFloatingScoreTicks[i] << 10) / SCORE_FLOAT_FRAMES);
                g.drawString(332, p3.x >> 10, p3.y >> 10, 24);
                this.mFloatingScoreTicks[i]--;
                if (this.mFloatingScoreTicks[i] == 0) {
                    this.mFloatingScoreTicks[i] = -1;
                }
            }
        }
        Point.freeLocal(p3);
    }

    /**
     * Draws each active button at the position checkTouchscreenUIButtons hit-tests; a pressed
     * button (entry 8 set) gets image 1102 behind its icon.
     */
    private void drawTouchscreenUI(int TSUI_LAYOUT, ITBGraphics g) {
        int numEntries = RM.getHeight(TSUI_LAYOUT);
        int TSUI_FLAGS = getTouchscreenUIMode();
        int[] params = RM.getInts(TSUI_LAYOUT);
        // each layout entry spans 9 ints
        int offset = 0;
        for (int i = 0; i < numEntries; i++) {
            if ((params[0 + offset] & TSUI_FLAGS) != 0 && evaluateCondition(params[3 + offset])) {
                int alignFlags = params[4 + offset];
                int x = params[6 + offset] * (getTSUIGridSizeX() + 8) + 8;
                int y = params[7 + offset] * (getTSUIGridSizeY() + 8) + 8;
                int imgId = params[5 + offset];
                int drawBack = params[8 + offset];
                if ((alignFlags & 1) != 0) {
                    x += (this.mViewPort.left - (getTSUIGridSizeX() / 2)) + (this.mViewPort.getWidth() % getTSUIGridSizeX() / 2);
                } else if ((alignFlags & 8) != 0) {
                    x = (this.mViewPort.right - x) - getTSUIGridSizeX();
                }
                if ((alignFlags & 2) != 0) {
                    y += (this.mViewPort.top - (getTSUIGridSizeY() / 2)) + (this.mViewPort.getHeight() % getTSUIGridSizeY() / 2);
                } else if ((alignFlags & 32) != 0) {
                    y = (this.mViewPort.bottom - y) - getTSUIGridSizeY();
                }
                if (drawBack != 0) {
                    g.drawImage(1102, x, y);
                }
                g.drawImage(imgId, x, y);
            }
            offset += 9;
        }
    }
	
	


	/**
	 * Draws the tiled trick book once the menu transition time is past 512 either way: first each
	 * cell's bike and rider models in a viewport set to the cell rectangle, scrolled with the
	 * container, then, after restoring the viewport, each trick's gesture image over its cell.
	 */
	private void drawTrickBookTiled( ITBGraphics graphics) {
		mRenderer.disableLight(mLight01);
		mRenderer.disableLight(mLight02);
		mLight01 = mRenderer.setLight(872,3);			
		mLight02 = mRenderer.setLight(872,4);			
		mRenderer.setBackground(1000,0);
		mRenderer.begin(graphics, 3);

		
		if (Math.abs( getMenuTransitionTime() ) > 512) {
			Rect prevviewport 		= Rect.getLocal();
			prevviewport.set(mRenderer.getLeft(),mRenderer.getTop(), mRenderer.getWidth(), mRenderer.getHeight());
	
			Widget w = getGuiRoot().findByWidgetType( -1);
			int numchildren = w.getNumChildren();
			Point3D screenCenter = Point3D.getLocal();
			
			tickCamera( Point3D.ZERO, Point3D.ZERO, true, -1, false);
			mRenderer.setCamera( mCamCurrentPosition, mCamCurrentTarget);

			Rect rect = Rect.getLocal();
			for (int i = 0; i < numchildren; i++) {

				Widget child = w.getChild(i);
				int trick = getActionParam( child.getActivateAction() );
				rect.set( child.getBounds() );
				rect.move(0, w.getScrollPositionY());

				mRenderer.setViewport(rect.left, rect.top, rect.getWidth(), rect.getHeight());
				
				mSystemsBike[trick].getScreenCenter(screenCenter);
				mSystemsBike[trick].draw(mRenderer);

				mSystemsRider[trick].draw(mRenderer);
			}
			
		
			
			mRenderer.setViewport(prevviewport.left, prevviewport.top, prevviewport.getWidth(), prevviewport.getHeight());

			// second pass - draw the images
			mRenderer.begin2D(graphics);
			graphics.setColor(GESTURE_TRICKBOOK_COLOR);
	
			for (int i = 0; i < numchildren; i++) {

				Widget child = w.getChild(i);
				int trick = getActionParam( child.getActivateAction() );
				int image = RM.getValue( 964, trick, 2);
				rect.set( child.getBounds() );
				rect.move(0, w.getScrollPositionY());

				int fontw = Text.getFontHeight(4);
					
				// The image spans the cell width minus two font heights and is 1024/1638 of that
				// high: a 96 wide cell with font height 16 gives 64 by 40, placed one font height
				// below vertical center.
				int imgH = rect.getWidth() - fontw*2;
				imgH = (imgH<<10)/1638; 
				int imgY = rect.top + (rect.getHeight() - imgH)/2 + fontw;
				int sw = RM.getWidth(image);
				int sh = RM.getHeight(image);
				graphics.drawImageRegionScaled(
						image, 
						rect.left + fontw, 
						imgY, 
						rect.getWidth() - fontw*2, 
						imgH, 
						0, 0, sw, sh);
			}

			
			mRenderer.end2D();
			
			Rect.freeLocal(rect);
			Point3D.freeLocal(screenCenter);
			Rect.freeLocal(prevviewport);
			mRenderer.flush();
		}

	
	}
	
	/**
	 * Lists the names of the tricks in activetrickmask as a column centered vertically and spaced
	 * 1.5 font heights, on the left or, with align bit 8, on the right; tricks counted in
	 * tricklist get an extra mark.
	 */
	private void drawTrickHintsKeys( ITBGraphics graphics, int[] tricklist, int activetrickmask, int align, int alpha) {

		int sw = Text.getStringWidth( 0xffffffff, 7 );
		int fh = Text.getFontHeight( 7 );
		fh = fh + fh/2;
		int prevalpha = graphics.getAlpha();
		graphics.setAlpha(alpha);
		int x = sw/2 + Text.getCharWidth(' ', 7);		
		if ((align & 8) != 0)
			x = mViewPort.right - x - sw;
		
		int y = mViewPort.top + (mViewPort.getHeight() - FM.countOnes(activetrickmask)*fh)/2;

		for (int i = 0; i < 20; i++) {
			if ((activetrickmask & (1 << i)) != 0) {
				graphics.drawString( RM.getValue( 964, i, -1), x, y, 3);
				if (tricklist[i] > 0)
					graphics.drawImageAligned( -1, x, y, 3);							
				y += fh;
			}
		}
		graphics.setAlpha(prevalpha);
	}


	
	/** Draws the names of the unlocked tricks in two arcs around the screen center. */
	private void drawTrickHintsKeys( ITBGraphics graphics, int[] tricklist, Bike bike) {
		
		int tricks = mUnlockedTricks;
		if (isCheatActive(1)) {
			for (int i = 0; i < 20; i++) 
				tricks |= 1 << i;
		}
		// Bits 16 to 19 never appear in the arcs.
		tricks &= ~0xf0000;
		int playedtricks = getTrickFlagsFromList(tricklist);
		
		int numhard = 0;
		int numuber = 0;
		// Tricks before mTricksHardStart go on the first arc and tricks before mTricksUberStart on
		// the second; the drawing loop stops at the first trick beyond both.
		for (int i = 0; i < 20; i++) {
			if (((1 << i) & tricks) == 0)
				continue;
			if ( i < mTricksHardStart)
				numhard++;
			else if (i < mTricksUberStart)
				numuber++;

		}
		
		if (numhard + numuber > 0) {
			int sw_text = Text.getStringWidth(0xffffffff, 7);		
			int size_available = Math.min(mViewPort.getWidth(), mViewPort.getHeight()) - sw_text*2 - (sw_text>>1);
			// x offsets are multiplied by width/height in 1/1024 units so the arcs follow the view
			// port's shape.
			int aspect = (mViewPort.getWidth()<<10)/mViewPort.getHeight();
			int radius = size_available / 2;

			// first arc: angle step and start angle
			numhard++;
			// With n tricks on the first arc the step is -512 / (n + 1) from a start of step +
			// 256: three tricks give step -128 and angles 128, 0 and -128. The second arc steps
			// 512 / (m + 1) from 256 + step, so a single trick there sits at 512.
			int p1b = (-256 - 256)/numhard;
			int p1a = p1b + 256;

			// second arc: angle step and start angle
			numuber++;
			int p2b = (768 - 256)/numuber;
			int p2a = p2b + 256;

			int center_x = mViewPort.getCenterX();
			int center_y = mViewPort.getCenterY() ;

			int prevalpha = graphics.getAlpha();
			int alpha = 255;
			// Outside trick input the names fade in with mShowTrickKeyHints: (v << 8) / 15 clamped
			// to 0..255.
			if (!bike.isTrickInputActive())
				alpha = FM.clamp((mShowTrickKeyHints << 8)/15, 0, 255);
			graphics.setAlpha(alpha);

			for (int i = 0; i < 20; i++) {
				
				if (((1 << i) & tricks) == 0)
					continue;
				
				int ic = RM.getValue( 964, i, -1);
				int pa;
				if ( i < mTricksHardStart) {
					pa = p1a;
					p1a += p1b;
				}
				else if (i < mTricksUberStart) {
					pa = p2a;
					p2a += p2b;
				}
				else
					break;

				int x = (FM.cos(pa)*radius)>>10;
				int y = (FM.sin(pa)*radius)>>10;

				x = ((x*aspect)>>10) + center_x;

				y += center_y;

				// Tricks already performed are drawn at 94/256 of the current alpha.
				if (((1 << i) & playedtricks) != 0) {
					int palpha = graphics.getAlpha();	
					graphics.setAlpha((alpha*94) >> 8);
					graphics.drawString( ic, x, y, 3);
					graphics.setAlpha(palpha);

				}
				else
					graphics.drawString( ic, x, y, 3);
				
			}
			
			graphics.setAlpha(prevalpha);
		}

		
	}
	
	/**
	 * Icon variant of the trick column: images 887 and 877 are loaded when not yet loaded, icons
	 * step by the height of 887, and 877 is drawn over tricks already performed.
	 */
	private void drawTrickHintsTouchscreen( ITBGraphics graphics, int[] tricklist, int mask, int align, int alpha) {
		
		if (!RM.isLoaded( 887) && RM.getWidth(887) == 0)		 
			RM.load(887);

		if (!RM.isLoaded( 877) && RM.getWidth(877) == 0)		 
			RM.load(877);
		
		int sw = RM.getWidth(887);
		int sh = RM.getHeight(887);
		
		int prevalpha = graphics.getAlpha();
		graphics.setAlpha(alpha);
		int x = sw/2 + 8;		
		if ((align & 8) != 0)
			x = mViewPort.right - x - sw;
		
		int y = mViewPort.top + (mViewPort.getHeight() - FM.countOnes(mask)*sh)/2;
		for (int i = 0; i < 20; i++) {
			if ((mask & (1 << i)) != 0) {
				graphics.drawImage( RM.getValue( 964, i, 3), x, y);
				if (tricklist[i] > 0)
					graphics.drawImage( 877, x, y);							
				y += sh;
			}
		}
		graphics.setAlpha(prevalpha);
	}
	
	
	/** Draws the icons of the unlocked tricks in two arcs around the screen center. */
	private void drawTrickHintsTouchscreen( ITBGraphics graphics, int[] tricklist) {
		
		
		int tricks = mUnlockedTricks;
		if (isCheatActive(1)) {
			for (int i = 0; i < 20; i++) 
				tricks |= 1 << i;
		}
		tricks &= ~0xf0000;
		int playedtricks = getTrickFlagsFromList(tricklist);
		
		int numhard = 0;
		int numuber = 0;
		for (int i = 0; i < 20; i++) {
			if (((1 << i) & tricks) == 0)
				continue;
			if ( i < mTricksHardStart)
				numhard++;
			else if (i < mTricksUberStart)
				numuber++;

		}
		
		if (numhard + numuber > 0) {
			// load the image if its dimensions are needed
			if (!RM.isLoaded( 887) && RM.getWidth(887) == 0)		 
				RM.load(887);
			
			// The radius leaves room for two icon widths and one touch grid cell; the angles
			// follow the same two-arc scheme as the key variant.
			int size_available = Math.min(mViewPort.getWidth(), mViewPort.getHeight()) - RM.getWidth(887)*2 - getTSUIGridSizeX() ;
			int aspect = (mViewPort.getWidth()<<10)/mViewPort.getHeight();
			int radius = size_available / 2;

			// first arc: angle step
			numhard++;
			int p1b = (-256 - 256)/numhard;

			// second arc: angle step and start angle
			numuber++;
			int p2b = (768 - 256)/numuber;
			int p2a = p2b + 256;

			int center_x = mViewPort.getCenterX();
			int center_y = mViewPort.getCenterY() ;
			
			int prevalpha = graphics.getAlpha();
			// Icons are drawn at alpha 127 and performed ones at 47.
			graphics.setAlpha(127);
			
			int p1a = p1b + 256;

			for (int i = 0; i < 20; i++) {
				
				if (((1 << i) & tricks) == 0)
					continue;
				
				// Each icon image is loaded before drawing when it is not loaded yet.
				int ic = RM.getValue( 964, i, 3);
				if (!RM.isLoaded( ic) && RM.getWidth(ic) == 0)		 
					RM.load(ic);

				int pa;
				if ( i < mTricksHardStart) {
					pa = p1a;
					p1a += p1b;
				}
				else if (i < mTricksUberStart) {
					pa = p2a;
					p2a += p2b;
				}
				else
					break;

				int x = (FM.cos(pa)*radius)>>10;
				int y = (FM.sin(pa)*radius)>>10;

				x = ((x*aspect)>>10) + center_x;

				y += center_y;

				if (((1 << i) & playedtricks) != 0) {
					int palpha = graphics.getAlpha();	
					graphics.setAlpha(47);
					graphics.drawImageAligned( ic, x, y, 3);
					graphics.setAlpha(palpha);

				}
				else
					graphics.drawImageAligned( ic, x, y, 3);
			}
			
			graphics.setAlpha(prevalpha);
	
	
		}

	}

	/**
	 * Prepares the achievement award menu for the achievement at FM.getFirstOne of the mask:
	 * object to show, title and description in var text 14 and the note in text 388.
	 */
	private void enterAchievementAwarded() {
		if (mAchievementsAwarded != 0) {
			int idx = FM.getFirstOne(mAchievementsAwarded);
			mCurrentAchievementAwaredObject = RM.getValue( 
						1094, 
						idx, 
						7);
			
			int ntitle = RM.getValue( 1094, idx, 0);
			int ndescription = RM.getValue( 1094, idx, 1);
			int note = RM.getValue( 1094, idx, 2);
			Text.prepareVarText( 14, ntitle, ndescription);
			Text.setString( 388, Text.t(note));
			// -1 makes the next tickCamera treat its camera as new and restart the blending.
			mCurrentCamera = -1;
			mCamCurrentPosition.set(0,0,-12*26);
		}			
	}

	/**
	 * Replaces the preview models by the awarded bike alone; mSystemsRider null makes the award
	 * screen draw no rider.
	 */
	private void enterBikeAwarded() {
		
		if (mBikesAwarded != 0) {
			mSystemsRider = null;
			int idx = FM.getFirstOne(mBikesAwarded);
			mSystemsBike = new VerletSystemRenderExtension3d[1];
			mSelectionBikeIndices = new int[1];
			int modelIndex = RM.getValue( 992, idx, 1);
			mSystemsBike[0] = new VerletSystemRenderExtension3d(0, mRenderer, 0, 1117, 0x0001, modelIndex, -1);
			mCurrentCamera = -1;
			mCamCurrentPosition.set(0, 0, 20000);
			Text.setString(379, Text.t(RM.getValue( 992, idx, 0)));
		}			
	}

	/**
	 * Builds the bike and rider preview models for the selection menu from the unlocked bikes and
	 * skins, or just the mission's fixed bike, lines them up and preselects the ones stored in
	 * options 0 and 1.
	 */
	private void enterCharacterSelection() {
		
		
		mSelectionBikeOffset.set(0, 0, 0);
		mSelectionRiderOffset.set(0, 0, 0);
		mCurrentSelectedBikeIndex	= 0;
		mCurrentSelectedRiderIndex 	= 0;
		mCharacterDragged 			= false;

		// bike forced by the mission, negative if free choice
		int stagebike = RM.getValue( 1092, mNextMission, 7);

		/** number of bikes and characters */
		int nbike;
		if (stagebike < 0)
			nbike = getNumUnlockedBikes();
		else
			nbike = 1;
		
		int nrider = getNumUnlockedSkins();
		

		// Track scenes and bikes of the previous mission are dropped first so only the preview
		// models render.
		clearMissionInfo();
		// current customization
		int bid = getOption( 0);
		int rid = getOption( 1);
		
		mCharacterBikeSelection = nbike < 2 ? 1 : 0;

		mSystemsBike = new VerletSystemRenderExtension3d[nbike];
		mSelectionBikeIndices = new int[nbike];
		
		// A fixed bike is also written to option 0, which initGame falls back to.
		if (stagebike >= 0) {
			int modelIndex = RM.getValue( 992, stagebike, 1);			
			mSystemsBike[0] = new VerletSystemRenderExtension3d(0, mRenderer, 0, 1117, 0x0000, modelIndex, -1);
			mSelectionBikeIndices[0] = stagebike;
			mCurrentSelectedBikeIndex = 0;
			setOption( 0, stagebike);

		} else {
			int n = 0;
			
			// This loop and getNumUnlockedBikes both test bikes 0 to 3 with isBikeUnlocked, so
			// exactly nbike slots are filled; the rider loop follows the same rule with
			// getNumUnlockedSkins.
			for (int i = 0; i < 4; i++) {
				if (isBikeUnlocked(i)) {
					int modelIndex = RM.getValue( 992, i, 1);
					mSystemsBike[n] = new VerletSystemRenderExtension3d(0, mRenderer, 0, 1117, 0x0000, modelIndex, -1);
					mSystemsBike[n].move( n*BIKE_SELECTION_DISTANCE_X, 0, n*BIKE_SELECTION_DISTANCE_Z);
					mSelectionBikeIndices[n] = i;			
					if (i == bid)
						mCurrentSelectedBikeIndex = n;
					n++;
				}
			}		
		}
		
		mSystemsRider = new VerletSystemRenderExtension3d[nrider];
		mSelectionRiderIndices = new int[nrider];
		
		int n = 0;
		for (int i = 0; i < 4; ++i) {
			if (isCharacterUnlocked(i)) {
				int texture = RM.getValue( 993, i, 0);
				mSystemsRider[n] = new VerletSystemRenderExtension3d( 0, mRenderer, 0, 1117, 0x0002, texture, -1);
				mSelectionRiderIndices[n] = i;	
				if (i == rid)
					mCurrentSelectedRiderIndex = n;
				n++;
			}
		}
		Text.setString(119, Text.t(118));
		mCamCurrentPosition.set(0,0,20000);
		
	}

	/**
	 * Sets texts and image for the awarded location: with a description, the name and description
	 * fill texts 386 and 387; without one, 386 gets the generic text 385 and 387 the name.
	 */
	private void enterLocationAwarded() {
		if (mLocationsAwarded != 0) {

			int idx = FM.getFirstOne(mLocationsAwarded);

			int name = RM.getValue( 1091, idx, 1);
			int descr = RM.getValue( 1091, idx, 2);
			if (descr >= 0) {
				Text.setString(386, name);
				Text.setString(387, descr);
			}
			else {
				Text.setString(386, 385);
				Text.setString(387, name);
			}
			mCurrentLocationAwardedImage = RM.getValue( 1091, idx, 3);
		}			
	}

	/**
	 * Replaces the preview models by the awarded skin alone; mSystemsBike null makes the award
	 * screen draw no bike.
	 */
	private void enterSkinAwarded() {
		if (mSkinsAwarded != 0) {
			mSystemsBike = null;
			int idx = FM.getFirstOne(mSkinsAwarded);
			mSystemsRider = new VerletSystemRenderExtension3d[1];
			int modelIndex = RM.getValue( 993, idx, 0);
			mSystemsRider[0] = new VerletSystemRenderExtension3d( 0, mRenderer, 0, 1117, 0x0002, modelIndex, -1);
			mCurrentCamera = -1;
			mCamCurrentPosition.set(0, 0, 20000);
		}			
	}

	/**
	 * Creates one bike and one rider model for the single-page trick book preview;
	 * tickTrickBookDemo plays the selected trick on the rider.
	 */
	private void enterTrickBook() {
		mRenderer.disableLight(mLight01);
		mRenderer.disableLight(mLight02);
		mLight01 = mRenderer.setLight(872,3);			
		mLight02 = mRenderer.setLight(872,4);			
	
		
		mSystemsBike = new VerletSystemRenderExtension3d[1];
		mSystemsRider = new VerletSystemRenderExtension3d[1];
		
		int texture = RM.getValue( 992, 2, 1);
		mSystemsBike[0] = new VerletSystemRenderExtension3d(0, null, 0, 1117, 0x0000, texture, -1);			
		mSystemsBike[0].move(0, 0, 0);
		texture = RM.getValue( 993, 0, 0);
		mSystemsRider[0] = new VerletSystemRenderExtension3d( 0, null, 0, 1117, 0x0002, texture, -1);			
		mSystemsRider[0].setActive(true);
		mCurrentCamera = -1;
		mCamCurrentPosition.set(0, 0, 20000);
	}

	/**
	 * Scores a finished run: counts stats, evaluates the medal when all required tricks were done,
	 * unlocks skins by fans and, with a medal, tricks, bikes and locations, then recomputes the
	 * completion stats and checks achievements.
	 */
	private void evaluateMissionSuccess(int currentmedal, Bike bike) {
		
		updateStats( 7, 1);
		
		if (mMissionType == 2)
			updateStats( 9, 1);
		if (mMissionType == 1)
			updateStats( 10, 1);
		
		mCurrentMedal = 0;
		mNewRecord = false;
		mShowFinishMessage = false;
		
		setMissionResult( 3, mMissionType, bike);
		executeAction( createAction( 62, FANS_EVENT));
		
		int medal = 0;
		
		StringBuffer unlockinfo = new StringBuffer();
		// currentmedal below 0 is the normal path from the finish line; setGameFinished passes 0
		// after a crash ended the mission, which skips the medal.
		if (currentmedal < 0 && checkRequirements(bike.getTrickList(), unlockinfo)) {
			medal = updateMedal(bike, unlockinfo, currentmedal);
			executeAction( createAction( 62, medal*FANS_MEDAL));
		}
		if (unlockinfo.length() > 0) 
			Text.prepareVarText( 9, unlockinfo.toString());

		// Skins unlock when the fan stat exceeds 250, 1200 and 2600; only bits not yet unlocked
		// are awarded, so 1300 fans with skin 1 already owned award only bit 2.
		int fans = RM.getValue( 1093, 1, 4);

		int unlockedSkins = 0 ;
		
		if (fans > 250)
			unlockedSkins |= 0x00000002;
		if (fans > 1200)
			unlockedSkins |= 0x00000004;
		if (fans > 2600)
			unlockedSkins |= 0x00000008;

		unlockedSkins &= ~mUnlockedSkins;
		if (unlockedSkins != 0) {
			mUnlockedSkins |= unlockedSkins;
			mSkinsAwarded = unlockedSkins;
		}

		if (medal == 0) {
			updateStats( 13, 1);
			
			if (mCrashFinishedMission) {
				Text.setString(116, Text.t(117));
				mShowFinishMessage = true;
			}
		}
		else {
			
			int se = 14;

			switch (medal) {
			case 2:
				se = 15;
				break;
			case 3:
				se = 16;
				break;
			}

			updateStats( se, 1);
	
			
			// A medal unlocks the mission's required tricks that were not unlocked yet.
			if (mMandatoryTricks != 0) {
				int tmp;
				tmp  = mMandatoryTricks & ~mUnlockedTricks;
				if (tmp != 0) {
					mUnlockedTricks |= tmp;
					mTricksAwarded = tmp;
				}
			}
			
			int mask = 0;
			
			// Every bike forced by an available mission becomes unlocked; only new bits are
			// awarded.
			for (int i = 0; i < 65; i++) {
				if (isMissionAvailable(i))	{
					int m = RM.getValue( 1092, i, 7);
					if (m >= 0) 
						mask |= 1 << m;
				}	
			}
			
			unlockedSkins = mask & ~mUnlockedBikes;
			if (unlockedSkins != 0) {
				mUnlockedBikes |= unlockedSkins;
				mBikesAwarded = unlockedSkins;
			}

			// Stages opened during this run count as awarded locations.
			mLocationsAwarded = getOpenStagesFlags() & ~mOpenStagesOnMissionStart;
			if (mMissionOutroText >= 0) {
				Text.setString(116, Text.t(mMissionOutroText));
				mShowFinishMessage = true;
			}
		}
		
		mCurrentMedal = medal;
		
		if (mNewRecord) {
			updateStats( 11, 1);			
			executeAction( createAction( 62, FANS_RECORD));
		}
		
		mGainedFans = fans - mFansOnMissionStart;
		Text.prepareVarText( 7, String.valueOf(mGainedFans));

		// update system achievements
		int oi = 0, sm = 0;
		// Stat 2 is the medal sum as a percentage of 195 (65 missions times gold 3): a sum of 39
		// gives 20.
		for (int i = 0; i < 65; i++) {
			sm += mMissionsInfo[oi + 1];
			oi += 7;
		}
		

					
		updateStats( 2, sm*100/195);

		
		// Achievements are checked before and after the completion stats change, so ones depending
		// on those stats are caught in the same call.
		for (int j = 0; j < 19; ++j) {
			mCurrentAchievementToCheck = j;
			updateAchievements();
		}

		int as = 0;
		for (int j = 0; j < 19; ++j) {
			if (RM.getValue( 1094, j, 6) != 0)
				++as;
		}
		
		// Stat 3 counts completed achievements out of 18, capped at 100; stat 4 counts unlocks
		// beyond the first bike, skin and trick out of 25; stat 0 adds both and the medal sum out
		// of 238.
		updateStats( 3, Math.min(100, (as*100)/18));
		
		

		int fc = 0;

		fc += FM.countOnes(mUnlockedTricks) - 1;
		fc += FM.countOnes(mUnlockedBikes) - 1;
		fc += FM.countOnes(mUnlockedSkins) - 1;

		updateStats( 4, (100*fc)/25);

		fc += as;
		fc += sm;

		updateStats( 0, (100*fc)/238);

		for (int j = 0; j < 19; ++j) {
			mCurrentAchievementToCheck = j;
			updateAchievements();
		}
		mCurrentAchievementToCheck = 0;

		// Cheat 2 awards every bike, skin, achievement, trick and location for testing the award
		// menus.
		if (isCheatActive(2)) {
			mBikesAwarded = FM.makeOnes(3);
			mSkinsAwarded = FM.makeOnes(3);
			mAchievementsAwarded = FM.makeOnes(19);
			mTricksAwarded = FM.makeOnes(20);
			mLocationsAwarded = FM.makeOnes(11);
		}
		
		// Remove special awards
		mLocationsAwarded &= ~1;
		mLocationsAwarded &= ~2;
		mLocationsAwarded &= ~0x200;
		mLocationsAwarded &= ~0x400;
	}

    /**
     * Returns the index of the menu definition entry whose value 3 is action 40 for the stage, or
     * -1; resumeLostGame and startNextMission use it to return to the stage menu.
     */
    private int findStageMenu(int stage){
    	int menu = mMenuDefinition;
    	int entry = RM.getValue(menu, 0);
    	int entries = RM.getHeight(entry);
    	int targetMenu = createAction(40, stage);
    	for (int n = 0; n < entries; n++){
    		if (targetMenu == RM.getValue(entry, n, 3))return n;
    	}    	
    	return -1;
    }
    
    private int getTSUIGridSizeX(){
    	return RM.getWidth(1100);
    }
    
    private int getTSUIGridSizeY(){
    	return RM.getWidth(1100);
    }
    
    /**
     * Returns the mode bit that layout entries are matched against: 16 outside the play states, 1
     * in live play, 2 when option 3 (accelerometer steering in handleInputAnalog) is on, 4 during
     * playback, and 8 once the finish line is crossed.
     */
    private int getTouchscreenUIMode(){        	
    	int mode;
    	if (mState != 11 && mState != 12){
    		mode = 16;
    	}else{
    		mode = 1;
    		if (!isInterActive()){		//only if not ingame
    			mode = 4;
    		}else if (getOption(3) != 0){
    			mode = 2;
    		}
    		if (mMissionFinishLineCrossed && isInterActive()){
    			mode = 8;
    		}
    	}
    	return mode;
    }//getTouchscreenUIMode       

    /**
     * Maps one key bit to its text id; other keys give -1.
     */
    private int getSteeringKeyName(int key){
    	if (key == 128) return 328;
    	if (key == 32) return 326;
    	if (key == 256) return 329;
    	if (key == 64) return 327;
    	return -1;
    }
    
    /**
     * Packs the per-trick counters into a bit mask; tricks needs at least 20 entries.
     */
    private int getTrickFlagsFromList(int[] tricks){
		int trickflags = 0;
		for (int n = 0; n < 20; n++){
			if (tricks[n] > 0){
				trickflags |= 1 << n;
			}
		}  
		return trickflags;
    }
    
    /**
     * Appends splitter and the trick's name for each set bit below 20 and returns how many names
     * were appended.
     */
    private int getTricksAsList(int tricks, char splitter, StringBuffer buffer){
		int numtricks = 0;
		if (tricks != 0){
			for (int n = 0; n < 20; n++){
				if ((tricks & (1 << n)) != 0){
					numtricks++;	
					buffer.append(splitter);
					buffer.append(Text.t(RM.getValue(964, n, 0)));
				}
			}	 		
		}	
		return numtricks;		
    }

    /**
     * Leaves the splash sequence: without a lost game to the main menu 5 in state 10, otherwise
     * straight into the interrupted run; the splash textures are released either way.
     */
    private void finishSplashSequence(){
        if (mLostGame == null){
            changeState(10);
        	changeMenu(5, 1);
        }else{
            resumeLostGame();
        }
        if (getOption(5) == 0){
        	forceSound(0);
        }    	
        mRenderer.discardTexture(1105);
        mRenderer.discardTexture(1106);
    }
    
    private void flushRMS(){
        RM.flushRMS();
    }    
    
    
    /**
     * Lowest medal among the stage's missions, so 0 unless every one has a medal; a stage without
     * missions gives 3.
     */
    private int getStageMedal(int stage){
    	int value = 3;
	    for (int n = 0; n < 65; n++){
	    	if (stage == RM.getValue(1092, n, 3)){
	    		int medal = getMissionMedal(n);
	    		if (medal < value) value = medal;
	    	}
	    }		
	    return value;    	
    }
    
    private int getMissionMedal(int mission){
    	return mMissionsInfo[mission * 7 + 1];	    	
    }

    /**
     * Field 3 holds the best result in its unsigned form; 0 means none yet.
     */
    private int getMissionBest(int mission){
    	return mMissionsInfo[mission * 7 + 3];
    }

    /**
     * Returns the following mission only when it is available; it does not skip past unavailable
     * ones.
     */
    private int getNextMission(int mission){
    	mission++;
    	if (mission < 65 && isMissionAvailable(mission)){
        	return mission;
        }
        return -1;
    }

    private int getNextMission(int mission, int stage){
    	mission++;
    	if (mission < 65 && isMissionAvailable(mission)){
        	return mission;
        }
        return -1;
    }
    
    private byte[] getReplay(int mission){
    	return mReplaysPerMission[mission];
    }  
    
    private byte[] getGhost(int mission){
    	return mGhostsPerMission[mission];
    }     
    
    /**
     * Demo bytes from the mission's value 15, or null when it has none; startIntro only picks
     * missions that have one.
     */
    private byte[] getDemo(int index){
    	int resourceid = RM.getValue(1092, index, 15);
    	if (resourceid >= 0) return RM.getBytes(resourceid);
    	return null;
    }
    
    private int getNumUnlockedBikes(){
        int num = 0;
        for(int n = 0; n < 4; n++){
        	if (isBikeUnlocked(n)) num++;
        }
        return num;
    }
    
    private int getNumUnlockedSkins(){
        int num = 0;
        for(int n = 0; n < 4; n++){
        	if (isCharacterUnlocked(n)) num++;
        }
        return num;
    }
    
    /**
     * Bit n is set for each of the 11 stages with an available mission.
     */
    private int getOpenStagesFlags(){
        int flags = 0;
        for(int n = 0; n < 11; n++){
        	if (isStageAvailable(n)) flags |= 1 << n;
        }
        return flags;
    }
    
    /**
     * Formats a raw result by mission type: time is multiplied by 60 ((60 * 1024) >> 10) before
     * formatAsTime, so 90 becomes 5400; score as a number; jumps as distance; other types as an
     * empty string.
     */
    private String getFormattedMainScore(int missiontype, int score){
    	switch (missiontype){
    		case 1:
    			return Text.formatAsTime((score * (60 * 1024)) >> 10); 
    		case 2:
    			return String.valueOf(score);
    		case 3:
    		case 4:
    			return Text.formatAsDistance((score * (DISTANCE_CORRECTION)) >> 10);
    	}
    	return "";
    }

    /**
     * Picks the bike value by mMissionType: time ticks, score, farthest or highest jump; null for
     * other types.
     */
    private String getFormattedMainScore(int missiontype, Bike bike){
    	if (mMissionType == 1) return getFormattedMainScore(missiontype, bike.getTimeTicks());  		
    	if (mMissionType == 2) return getFormattedMainScore(missiontype, bike.getScore());  		
    	if (mMissionType == 3) return getFormattedMainScore(missiontype, bike.getFarthestJump());
    	if (mMissionType == 4) return getFormattedMainScore(missiontype, bike.getHighestJump());
    	return null;
    }
    
    private int getSecondsPlayed(){
        return (int)((System.currentTimeMillis() - mSessionStarted) / 1000);
    }
        
    /**
     * Buttons take the touch first; otherwise live play feeds it to the trick gestures. The result
     * is false either way.
     */
    private boolean handleTouchscreenEventsIngame(int key, int x, int y){    	
    	if (!checkTouchscreenUIButtons(1103, key, x, y, true)){
	    	if (mState == 11){
	    		handleGestures(key, x, y);
	    	    return false;
	    	}    	
    	}
    	return false;
    }
    
    /**
     * Turns touches into trick input: down records the origin and opens trick input when possible;
     * moves start the gesture at that origin on the first move, track it and spawn a gesture
     * particle; up matches the gesture, runs the matched trick when unlocked and always ends trick
     * input.
     */
    private boolean handleGestures(int key, int x, int y){
    	Bike bike = mActiveBike;
    	boolean ret = false;
    	if (key == 1){
			mTouchOrigin.set(x, y);
			if (bike.isTrickInputPossible()) bike.startTrickInput();    	    			
			ret = true;
    	}else if (key == 2){
    		if (bike.isTrickInputPossible()){
    			if (!bike.isTrickInputActive()){
    				bike.startTrickInput();
    			}
        		if (!mGesture.isTracking()){
        			mGesture.start(mTouchOrigin.x, mTouchOrigin.y);
        		}
        		mGesture.track(x, y);    	
	    	    Point3D p = Point3D.getLocal(x, y, 0);
	    	    mGestureEffects.addParticle(6, p);
	    	    Point3D.freeLocal(p);
    		}			
    		ret = true;
    	}else if (key == 3){
			if (mGesture.isTracking()){
				if (bike.isTrickInputPossible()){
					mGesture.track(x, y);
					int nt = mGesture.match();
					if (nt >= 0 && isTrickUnlocked(nt)){
						bike.handleTrickInputAnalog(nt);
					}
					// Cheat 11 shows the last gesture as text, which drawHud prints at the screen
					// center.
					if (isCheatActive(11)){
						Text.setString(325, mGesture.getLastGestureAsString());
					}				
				}else{
					// Without trick input possible the half-drawn gesture is dropped.
					mGesture.reset();
				}
			}
			bike.resetTrickInput();
			ret = true;
    	}
    	return ret;    	
    }
    
    /**
     * Keys map to physics input bits: left 2, right 4, down 16.
     */
    private void handleInputDigital(Bike bike){
    	if (isLEFT()) bike.handlePhysicsInputDigital(2);
    	if (isRIGHT()) bike.handlePhysicsInputDigital(4);
    	if (isDOWN()) bike.handlePhysicsInputDigital(16);
    }
    
    private void handleInputAnalog(Bike bike){
    	if (getOption(3) != 0){
    		bike.handlePhysicsInputAnalogLean(mAccelerometerInputX);						//-1024..+1024
    	}else{
    		bike.handlePhysicsInputAnalogLean(Integer.MIN_VALUE);
    	}	
    }

    /**
     * During live play the bike may use unlocked, mission-required and tutorial tricks, the same
     * set isTrickUnlocked tests.
     */
    private void handleTrickInput(){
    	if (mState == 11){
    		mActiveBike.setUnlockedTricks(mUnlockedTricks | mMandatoryTricks | mCurrentTutorialTricks);
    	}
    }
    
    /**
     * Sets the same speed factor on the physics and on the effect particles; 1024 is normal speed.
     */
    private void handleBulletTime(int factor){
		VerletSystem3d.setBulletTime(factor);
		if (mEffects != null) mEffects.setBulletFactor(factor);    	
    }
    
    /**
     * Qualifying runs play animation 28 without a medal and 0 with one; other runs play 3, tick
     * the bike once, then 29 without a medal or the rider's own animation set with one.
     */
    private void handleFinishAnimations(Bike bike, int medal){
        if (mIsQualifying){
            if (medal == 0) bike.handleAnimationInput(28);
            else bike.handleAnimationInput(0);
        }else{
            bike.handleAnimationInput(3);
            bike.tick(mHeights);
        	if (medal == 0){
        		bike.handleAnimationInput(29);
        	}else{
        		int riderParams = bike.getRiderParams();
        		int animset = RM.getValue(993, riderParams, 3);
        		bike.handleAnimationInput(animset);
        	}
        }
    }
    
    /**
     * Mouse steering: a drag changes mAccelerometerInputX by width / 100 per pixel, so on a 480
     * wide view port a 50 pixel drag adds 200, kept within -1024..1024.
     */
    private boolean handleMouseEvents(int event, int x, int y){
    	if (event == 1){
    		mMouseOrigin.set(x, y);
    	}else if (event == 2){
    		mAccelerometerInputX += (mViewPort.getWidth()/100) * (x - mMouseOrigin.x);
    		mAccelerometerInputX = FM.clamp(mAccelerometerInputX, -1024, 1024);
    		mMouseOrigin.set(x, y);
    	}else if (event == 3){
    		mMouseOrigin.x = 0;
    	}
    	return true;
    }    

    /**
     * Swipe handling for the selection menu: touches below the view port center move the bike row,
     * above it the rider row. While dragging, the row is offset along the camera's x axis; a
     * release farther than a seventh of the width selects the neighbor.
     */
    private boolean handleTouchscreenEventsCharacterBikeSelection(int key, int x, int y){
		if (key == 1){
			mTouchOrigin.set(x, y);
			return true;
		}else if (mCharacterMoving <= 0 && mBikeMoving <= 0){
			if (key == 2){
				int dx = x - mTouchOrigin.x;
	    		Point3D p = Point3D.getLocal();
	    		Matrix33 m = Matrix33.getLocal();
		    		mRenderer.getCameraOrientation(m);
		    		p.set(m.ax);    		    	
		    		// The offset is 2400/1024 per pixel of drag; rider offsets are negated and set
		    		// mCharacterDragged so all riders show while dragging.
		    		p.scale(((2400 * dx) >> 10));
  				if (mTouchOrigin.y > mViewPort.getCenterY()){
  	    			mSelectionBikeOffset.set(p);
   				}else{
   		    		p.scale(-1024);
   	    			mSelectionRiderOffset.set(p);
   	    			mCharacterDragged = true;
   				}
	    		Matrix33.freeLocal(m);
	    		Point3D.freeLocal(p);
			}
			if (key == 3){
				mCharacterDragged = false;
				int dx = x - mTouchOrigin.x;
				int off = mViewPort.getWidth() / 7;
				// On a 480 wide view port the threshold is 68 pixels; swiping left (dx < 0) moves
				// to the next model and right to the previous, clamped to the list.
				if (Math.abs(dx) > off){
					int dir = -1;
					if (dx < 0) dir = 1;
					//lower half of the screen selects the bike, upper half the rider
					if (mTouchOrigin.y > mViewPort.getCenterY()){
		    			mCurrentSelectedBikeIndex += dir;
		    			mCurrentSelectedBikeIndex = FM.clamp(mCurrentSelectedBikeIndex, 0, mSystemsBike.length - 1);
		    			setOption(0, mSelectionBikeIndices[mCurrentSelectedBikeIndex]);
		    			mBikeMoving = NUM_SELECTION_FRAMES;
		    			mCurrentCamera = -1;
		    			Text.setString(119, Text.t(RM.getValue(992, mSelectionBikeIndices[mCurrentSelectedBikeIndex], 0)));
		    			executeAction(23);
					}else{
		    			mCurrentSelectedRiderIndex += dir;
		    			mCurrentSelectedRiderIndex = FM.clamp(mCurrentSelectedRiderIndex, 0, mSystemsRider.length - 1);
		    			setOption(1, mSelectionRiderIndices[mCurrentSelectedRiderIndex]);
		    			mCharacterMoving = NUM_SELECTION_FRAMES;
		    			mCurrentCamera = -1;
		    			tickCharacterBikeSelection();    						
					}
				}
				// The bike row snaps back after each release, swipe or not.
				mSelectionBikeOffset.set(0, 0, 0);
			}
		}
    	return false;
    }
    
    /**
     * Advances the splash states: 4 moves to 5 when condition 5 holds, else runs action 9; 5, 8
     * and 9 move on when their timer elapses or when action 35 asked to skip in that state.
     */
    private void handleStates(){
    	switch (mState){    		
		    case 4:
		    	if (!evaluateCondition(5)){
		    		executeAction(9);
		    	}else{
		    		changeState(5);
		    	}
		    	break;     
		    case 5:
		    	if (isTimerElapsed(0) || (mSplashAdvanceRequested == mState)){
		    		handleSplashLoading2();
		    	}
		    	break;
		        case 8:
		            if (isTimerElapsed(0)  || (mSplashAdvanceRequested == mState)){
		            	changeState(9);
		            }
		            break;
		   case 9:
		    	if (isTimerElapsed(1) || (mSplashAdvanceRequested == mState)){
		    		finishSplashSequence();
		    	}
		    	break;
    	}
    }
    
    /**
     * Finishes loading and goes to language selection (state 6) when condition 6 holds, otherwise
     * to state 8; initAfterLoading runs on both paths.
     */
    private void handleSplashLoading2(){
        if (evaluateCondition(6)){
        	changeState(6);
            initAfterLoading();
        }else{
            setMenuInitialSelection(3, getLanguage());
            initAfterLoading();
            changeState(8);
        }
    }
    
    /**
     * Restarts the intro with a new random mission when the demo bike ends its playback, crashes
     * or passes the finish.
     */
    private void handleIntro(){
    	Bike bike = mActiveBike;
        if (bike.isPlaybackFinished() || bike.isCrashed()){
            startIntro();
        }else{
        	Point3D cp = Point3D.getLocal();
            bike.getCameraTarget(cp);
            int pos = mFinishPosition - cp.x;
            Point3D.freeLocal(cp);
            if (pos < 0){
                startIntro();
            }
        }
    }    
    
    /**
     * One-time setup after loading: renderer, saved progress and high scores, trick gestures and
     * group starts, sound data, random seed, and values derived from the view port.
     */
    private void initAfterLoading(){
    	initRenderer();
    	loadProgress(); 
        loadHighscore();
        mGesture = new Gesture(20);
        
        //Analyze data
        for(int n = 0; n < 20; n++){
        	// Each group start becomes the lowest trick index with that property (1, 2 or 3);
        	// groups without tricks keep 20.
        	int properties = RM.getValue(964, n, 5);
        	if (properties == 1 && n < mTricksEasyStart) mTricksEasyStart = n;
        	if (properties == 2 && n < mTricksHardStart) mTricksHardStart = n;
        	if (properties == 3 && n < mTricksUberStart) mTricksUberStart = n;
        	int gesture = RM.getValue(964, n, 1);
        	mGesture.setGesture(n, gesture);
        }       
        
        setSoundData(1116);
    	updateVisualOptions();
    	
        FM.setRandomSeed((int)System.currentTimeMillis());
	
        // Values in 929 are set from the height of 921 and from the view port height: height / 24,
        // or height * 2 under 320.
        RM.setValue(929, 27, 16, RM.getHeight(921));
        RM.setValue(929, 56, 16, mViewPort.getHeight() / 24);
        if (mViewPort.getHeight() < 320) RM.setValue(929, 56, 16, mViewPort.getHeight() * 2);
    }    

    /**
     * True when every mission whose value 4 is 5 has at least the given medal.
     */
    private boolean hasAllRegularMedals(int medal){
        for (int n = 0; n < 65; n++){
        	if (RM.getValue(1092, n, 4) == 5 && getMissionMedal(n) < medal){
        		return false;
        	}
        }
        return true;
    }

    /**
     * True when every qualifying mission (value 5 of 0) of the stage has a medal.
     */
    private boolean hasStageQualification(int stage){
        for (int n = 0; n < 65; n++){
        	if (stage == RM.getValue(1092, n, 3) && RM.getValue(1092, n, 5) == 0 && getMissionMedal(n) < 1){
        		return false;
        	}
        }
        return true;
    }

    /**
     * Creates the bike in slot 0: a live bike for a valid bike index, otherwise a playback bike
     * fed from the ghost, demo or last replay according to mode. Live time missions also get the
     * stored ghost in slot 1.
     */
    private void initBikes(int mission, int mode, int bikeIndex, int riderIndex, int startPosition){
        if (bikeIndex >= 0){
            Bike bike = new Bike(0, mRenderer, 4, bikeIndex, riderIndex);
            mBikes[0] = bike;
            bike.respawnAt(startPosition, mHeights);
            mActiveBike = bike;
        }else{
            //playback of a recorded run
            byte[] data = mode == REPLAY_TYPE_BEST ? getGhost(mission) : mode == REPLAY_TYPE_DEMO ? getDemo(mission) : getReplay(mission);
            Bike bike = new Bike();
            mBikes[0] = bike;
            bike.setReplay(data, 0, mRenderer, 4);
            bike.respawnAt(startPosition, mHeights);
            bike.startPlayBack();
            mActiveBike = bike;
        }
        mBikes[1] = null;
        mActiveGhost = null;
        // The ghost's bike and rider ids are read from bytes 4 and 8 of its data; ghost and player
        // get z offsets of -6000 and 4000, and the ghost shows only with option 2.
        if (isInterActive() && mMissionType == 1){
            byte[] ghost = getGhost(mission);
            if (ghost != null){
                int ghostBikeIndex = RM.getIntFromBytes(ghost, 4);
                int ghostRiderIndex = RM.getIntFromBytes(ghost, 8);
                int bikeParams = RM.getValue(992, ghostBikeIndex, 2);
                int riderParams = RM.getValue(993, ghostRiderIndex, 1);
                Bike bike = new Bike(1, mRenderer, 0, -1, -1, bikeParams, riderParams);
                mBikes[1] = bike;
                bike.setReplay(ghost, 1, mRenderer, 0);
                bike.setOffsetZ(-6000);
                bike.setVisible(getOption(2) != 0);
                bike.respawnAt(startPosition, mHeights);
                bike.startPlayBack();
                mActiveBike.setOffsetZ(4000);
                mActiveGhost = bike;
            }
        }
    }

    /**
     * Resets award masks, sets the replay and demo flags from mode and starts the mission; live
     * runs count a start in mission info field 2, take bike and rider from the mission or the
     * options, and start recording.
     */
    private void initGame(int mode, int mission){
        mActiveIntro = -1;
        mTricksAwarded = 0;
        mBikesAwarded = 0;
        mLocationsAwarded = 0;
        mSkinsAwarded = 0;
        mIsReplay = mode == REPLAY_TYPE_BEST || mode == REPLAY_TYPE_CURRENT;
        mIsDemo = mode == REPLAY_TYPE_DEMO;
        if (isInterActive()){
            mMission = mission;
            mMissionType = RM.getValue(1092, mission, 0);
            updateMissionInfo(2, 1);
        }
        if (!isInterActive()){
            initMission(mission, mode, -1, -1);
        }else{
            //negative mission values leave the choice to the player's options
            int bike = RM.getValue(1092, mission, 7);
            int rider = RM.getValue(1092, mission, 8);
            initMission(mission, mode, bike < 0 ? getOption(0) : bike, rider < 0 ? getOption(1) : rider);
            mActiveBike.startRecording(mMission);
        }
    }

    /**
     * Resets per-run state and scenes, loads the mission's tutorial and track data, spawns the
     * bikes and snaps the camera.
     */
    private void initMission(int mission, int mode, int bike, int rider){
        resetFloatingScores();
        mShowAchievement = 0;
        mShowGestureFade = 0;
        mCurrentTutorialTrick = -1;
        mFlashesFXDataID = -1;
        mCrashFinishedMission = false;
        mFinishPosition = Integer.MAX_VALUE;
        mMandatoryTricks = 0;
        mMissionFinishLineCrossed = false;
        mMissionFinished = false;
        mGainedFans = 0;
        mDownSwung = false;
        mShowTrickKeyHints = 0;
        mIsDemo = mode == REPLAY_TYPE_DEMO;
        // Only live runs set the fan and open-stage baseline that evaluateMissionSuccess compares
        // against.
        if (mode == REPLAY_TYPE_NONE){
            mFansOnMissionStart = RM.getValue(1093, 1, 4);
            mOpenStagesOnMissionStart = getOpenStagesFlags();
        }
        mRenderer.clearScenes();
        if (mEffects != null){
            mEffects.reset();
        }
        mGestureEffects.reset();
        int track = RM.getValue(1092, mission, 2);
        mIsQualifying = RM.getValue(1092, mission, 5) == 0;
        mCurrentTutorial = RM.getValue(1092, mission, 6);
        if (mCurrentTutorial >= 0){
            mCurrentTutorialType = RM.getValue(965, mCurrentTutorial, 0);
            mCurrentTutorialTricks = RM.getValue(965, mCurrentTutorial, 1);
            mCurrentTutorialData = mCurrentTutorialTricks;
        }
        // Intros run without required tricks.
        if (mActiveIntro < 0){
            mMandatoryTricks = RM.getValue(1092, mission, 9);
        }
        // Builds scenes and the height map before initBikes, which spawns the bikes on mHeights.
        initMissionUnpatched(mission);
        int startPosition;
        if (track >= 0){
            // The start x is shifted left by 5 into physics units; the finish x stays in the units
            // checkFinish compares with the camera target.
            startPosition = RM.getValue(track, 0, 0) << 5;
            mFinishPosition = RM.getValue(track, 1, 0);
            // Qualifying missions place object 19 at the finish point.
            if (mIsQualifying){
                //finish marker
                Point3D p = Point3D.getLocal();
                p.setFromResource(track, 1, 0);
                int scene = mRenderer.createScene(1, 0, 0);
                mRenderer.setObject(scene, 0, 19);
                mRenderer.setObjectTransform(scene, 0, null, p);
                Point3D.freeLocal(p);
            }
        }else{
            startPosition = 0;
        }
        initBikes(mission, mode, bike, rider, startPosition);
        // The shadow scene is created after the bikes, once per mission; updateShadow moves it.
        mShadowScene = mRenderer.createScene(1, 0, 1);
        mRenderer.setObject(mShadowScene, 0, 18);
        prepareCamera(true);
    }

	/**
	 * True while the bike runs below 1228/1024 bullet time or is crashed; updateFlashes fires more
	 * often and updateLighting may flash the light then.
	 */
	private boolean isInteresting() {
		Bike bike = mActiveBike;
		if (bike != null) {
			return bike.getBulletTime() < 1228 || bike.isCrashed();
		}

		return false;
	}

	/**
	 * Scores the run at the line; the flag is set before updateSound so that call stops the
	 * engine, rev and warp sounds, then crowd tracks play 4 with a medal or 3 without.
	 */
	private void onFinishlineCrossed(Bike bike) {

		evaluateMissionSuccess(-1, bike);

		mMissionFinishLineCrossed = true;

		updateSound();

		if (mCrowdAmbience) {
			if (mCurrentMedal == 0) {
				playSound(3);
			} else {
				playSound(4);
			}
		}
	}

	/**
	 * Runs its body once per mission: marks the bike finished, scores the run unless the finish
	 * line already did, and stores the recorded run as last replay and, after a record, as ghost.
	 */
	private void setGameFinished(int medal) {

		if (!mMissionFinished) {
			Bike bike = mActiveBike;

			if (bike.getState() != Bike.STATE_FINISHED) {

				bike.setFinished();
			}

			if (!mMissionFinishLineCrossed) {
				evaluateMissionSuccess(medal, bike);
			}

			/*
			 * copy replay from recorder to database...
			 */
			if (bike.isRecording()) {
				bike.stopRecording(false);
				byte[] replay = bike.getReplay();
				mReplaysPerMission[mMission] = replay;

				if (mNewRecord) {
					mGhostsPerMission[mMission] = replay;
				}
			}
		}

		mMissionFinished = true;
	}

	/**
	 * Loads the mission's track: background, fog and far plane, height map, light hints, effect
	 * triggers, flares, spotlights and scene objects; without a track the defaults set at the top
	 * remain. The particle system and lights are set up in both cases.
	 */
	private void initMissionUnpatched(int mission) {
		mTrackHints = null;
		mFlareScene = -1;
		mHeights = null;
		mNumSpots = 0;
		mSpotScene = -1;
		mFlareDataID = -1;
		mEffectsFXData = null;
		mFlashesFXDataID = -1;
		mCurrentLightHint = null;
		// Unbounded limits when the track defines none; onSatisfy clamps part x to these shifted
		// by 5.
		mLeftLimit = Integer.MIN_VALUE;
		mRightLimit = Integer.MAX_VALUE;
		mMissionBackground = 0;

		int trackId = RM.getValue(1092, mission, 1);
		if (trackId >= 0) {
			mLastMission = mission;

			int background = RM.getValue(1090, trackId, 0);
			int trackObject = RM.getValue(1090, trackId, 1);
			int spotsData = RM.getValue(1090, trackId, 2);
			int sceneryObject = RM.getValue(1090, trackId, 8);
			int hintsData = RM.getValue(1090, trackId, 12);
			int heightData = RM.getValue(1090, trackId, 7);
			int effectsData = RM.getValue(1090, trackId, 13);

			mFlareDataID = RM.getValue(1090, trackId, 16);
			mCrowdAmbience = RM.getValue(1090, trackId, 20) != 0;

			int limitsData = RM.getValue(1090, trackId, 14);
			if (limitsData >= 0) {
				mLeftLimit = RM.getValue(limitsData, 0, 0);
				mRightLimit = RM.getValue(limitsData, 1, 0);
			}

			mFlashesFXDataID = RM.getValue(1090, trackId, 15);

			int lightHintData = RM.getValue(1090, trackId, 19);
			if (lightHintData >= 0) {
				mCurrentLightHint = RM.getInts(lightHintData);
			}

			if (effectsData >= 0) {
				mEffectsFXData = new int[RM.getLength(effectsData)];
				System.arraycopy(RM.getInts(effectsData), 0, mEffectsFXData, 0, mEffectsFXData.length);
			}

			mMissionBackground = background;
			mRenderer.setBackground(1000, background);

			int fog = RM.getValue(1090, trackId, 17);
			mRenderer.setFog(fog);
			mRenderer.setNearFar(64, RM.getValue(1090, trackId, 18));

			if (hintsData >= 0) {
				mTrackHints = RM.getInts(hintsData);
			}

			mHeights = new HeightMap(true);
			mHeights.setHeight(heightData, 32, 0, 0);

			if (trackObject >= 0) {
				int trackScene = mRenderer.createScene(1, 0, 0);
				mRenderer.setObject(trackScene, 0, trackObject);
			}

			// the scenery scene holds up to two objects, depending on which are defined
			int numObjects = 0;
			if (sceneryObject >= 0) {
				numObjects++;
			}
			int extraSceneryObject = RM.getValue(1090, trackId, 10);
			if (extraSceneryObject >= 0) {
				numObjects++;
			}

			int sceneryScene = mRenderer.createScene(numObjects, 0, 0);
			int slot = 0;
			if (sceneryObject >= 0) {
				mRenderer.setObject(sceneryScene, slot++, sceneryObject);
			}
			if (extraSceneryObject >= 0) {
				mRenderer.setObject(sceneryScene, slot++, extraSceneryObject);
			}

			if (mFlareDataID >= 0) {
				mFlareScene = mRenderer.addDynamicScene(mFlareDataID, 1, 1);
			}

			mSpotsData = spotsData;
			if (spotsData >= 0) {
				mNumSpots = RM.getHeight(spotsData);
				mSpotScene = mRenderer.addDynamicScene(spotsData, 1, 1);
			}
		}

		// The effects particle system is created once and reused across missions.
		if (mEffects == null) {
			mEffects = mRenderer.createParticleSystem(972, 973);
		}
		mEffects.reset();
		mRenderer.addParticleSystem();

		mRenderer.disableLight(mLight01);
		mRenderer.disableLight(mLight02);
		mLight01 = mRenderer.setLight(872, 3);
		mLight02 = mRenderer.setLight(872, 4);
	}

	/**
	 * Prepares every bike for drawing; outside state 13 it also spawns the dust trail and lets
	 * track hints choose the camera for the next frame.
	 */
	private void prepareBikesForRendering() {
		int num = mBikes.length;
		for (int i = 0; i < num; i++) {
			Bike bike = mBikes[i];
			if (bike != null) {
				bike.prepareRendering(mRenderer);
			}
		}

		if (mState != 13) {

			Bike bike = mActiveBike;

			if (bike.isVisible()) {

				Point3D pos = Point3D.getLocal();
				Point3D velocity = Point3D.getLocal();

				Point3D temp = Point3D.getLocal();

				if (bike.getDustTrailPosition(pos) && bike.getVelocity(velocity)) {

					velocity.shiftR(5);

					// Particles are spread back along the velocity: at x velocity 300 six
					// particles step 50 apart, each with a small random y and z offset.
					int numParticles = DUSTTRAIL_PARTICLES_PER_SPAWN;

					if (velocity.x > 175) {
						numParticles *= 2;
					}

					for (int i = 0; i < numParticles; i++) {

						temp.set(pos);
						temp.shiftR(5);

						temp.x -= (velocity.x / numParticles) * i;
						temp.y -= (velocity.y / numParticles) * i;

						temp.y += FM.getRandom(-32, 16);
						temp.z += FM.getRandom(-16, 32);

						mEffects.addParticle(0, temp);
					}
				}

				Point3D.freeLocal(temp);
				Point3D.freeLocal(velocity);
				Point3D.freeLocal(pos);

			}

			checkHints(mActiveBike);
		}
	}

	private void playDrumRoll() {
		playSound(FM.getRandom(8, 13));
	}

	private void initRenderer() {
		mRenderer.init(969);

		// The gesture particle system is created once, with the same two resources as the effects
		// system.
		if (mGestureEffects == null) {
			mGestureEffects = new ParticleSystem3DAndroid(972, 973);
		}
	}

	private boolean isTrickInputModifierPressed() {
		return true;
	}

	/**
	 * Cheat 1 passes every unlock test.
	 */
	private boolean isBikeUnlocked(int id) {
		return ((mUnlockedBikes & (1 << id)) != 0) || isCheatActive(1);
	}

	private boolean isTrickUnlocked(int id) {
		int mask = (mUnlockedTricks | mMandatoryTricks | mCurrentTutorialTricks);

		int mask2 = 1 << id;

		boolean unlocked = (((mask) & (mask2)) == (mask2));

		return unlocked || isCheatActive(1);
	}

	/**
	 * A stage is available when any of its missions meets condition 21, mission availability.
	 */
	private boolean isStageAvailable(int stage) {
		for (int i = 0; i < 65; i++) {
			if (stage == RM.getValue(1092, i, 3) && evaluateCondition(createCondition(21, i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads mission info and ghosts from the high score store: a short that is skipped, 455 ints
	 * (7 per mission) and the replay list. Fresh arrays remain when the store is missing; on a
	 * read error the arrays keep what was read so far.
	 */
	private void loadHighscore() {
		mProgressLoadingAttempted = true;
		mMissionsInfo = new int[455];
		mGhostsPerMission = new byte[65][];

		DataInputStream input = RM.getRMS(STORE_HIGHSCORE);
		if (input != null) {
			try {
				input.readUnsignedShort();
				RM.getInts(input, mMissionsInfo);
				loadReplays(input, mGhostsPerMission);
			} catch (Exception e) {
				return;
			} finally {
				RM.closeInputStream(input);
			}
		}
	}

	/**
	 * Reads unlock masks, stat values and achievement values; by default only bit 0 of each mask
	 * is unlocked. A count other than 25 stats or 19 achievements is skipped, keeping the current
	 * values, and with no store all stats and achievements are zeroed.
	 */
	private void loadProgress() {
		mProgressLoadingAttempted = true;
		mUnlockedBikes = 1;
		mUnlockedSkins = 1;
		mUnlockedTricks = 1;

		DataInputStream input = RM.getRMS(STORE_PROGRESS);
		if (input != null) {
			try {
				mUnlockedTricks = input.readInt();
				mUnlockedBikes = input.readInt();
				mUnlockedSkins = input.readInt();

				// records with an unexpected count are skipped
				int numMissions = input.readUnsignedShort();
				if (numMissions != 25) {
					RM.skipBytes(input, numMissions * 4);
				} else {
					for (int i = 0; i < numMissions; i++) {
						RM.setValue(1093, i, 4, input.readInt());
					}
				}

				int numTypes = input.readUnsignedShort();
				if (numTypes != 19) {
					// Achievement values take one byte each, so the skip length is the count
					// itself.
					RM.skipBytes(input, numTypes);
				} else {
					for (int i = 0; i < numTypes; i++) {
						RM.setValue(1094, i, 6, input.readByte());
					}
				}
			} catch (Exception e) {
				return;
			} finally {
				RM.closeInputStream(input);
			}
		} else {
			for (int i = 0; i < 25; i++) {
				RM.setValue(1093, i, 4, 0);
			}
			for (int i = 0; i < 19; i++) {
				RM.setValue(1094, i, 6, 0);
			}
		}
	}

	/**
	 * Reads a short count and then, per replay, an int marker (ignored), a mission byte, a length
	 * int and the bytes, storing them at result[mission]; a null replays gets a new 65-slot array.
	 */
	private byte[][] loadReplays(DataInputStream input, byte[][] replays) throws IOException {
		int numReplays = input.readUnsignedShort();

		byte[][] result;
		if (replays == null) {
			result = new byte[65][];
		} else {
			result = replays;
		}

		for (int i = 0; i < numReplays; i++) {
			input.readInt();
			int mission = input.readUnsignedByte();
			byte[] data = new byte[input.readInt()];
			RM.getBytes(input, data);
			result[mission] = data;
		}

		return result;
	}

	/**
	 * Writes the layout loadHighscore reads: the mission count, all mission info ints and each
	 * ghost with Bike.GHOST_MARKER, mission and length. Nothing is written before data is loaded,
	 * and sizeTotal is only the stream's starting capacity.
	 */
	private void saveHighscore() {
		if (!RM.isLoaded() || (mMissionsInfo == null))
			return;

		int sizeTotal = 1 + (mMissionsInfo.length * 4) + 1;
		for (int i = 0; i < 65; i++) {
			if (mGhostsPerMission[i] != null) {
				sizeTotal += 5 + mGhostsPerMission[i].length + 4;
			}
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream(sizeTotal);
		DataOutputStream output = new DataOutputStream(stream);

		try {
			output.writeShort(65);

			for (int i = 0; i < mMissionsInfo.length; i++) {
				output.writeInt(mMissionsInfo[i]);
			}

			int numReplays = 0;

			for (int i = 0; i < 65; i++) {
				if (mGhostsPerMission[i] != null) {
					numReplays++;
				}
			}

			output.writeShort(numReplays);

			for (int i = 0; i < 65; i++) {

				if (mGhostsPerMission[i] != null) {
					output.writeInt(Bike.GHOST_MARKER);
					output.writeByte(i);
					output.writeInt(mGhostsPerMission[i].length);
					output.write(mGhostsPerMission[i]);
				}
			}

		} catch (Exception e) {

		} finally {
			RM.closeOutputStream(output);
		}

		RM.setRMS(STORE_HIGHSCORE, stream.toByteArray());

	}

	/**
	 * Writes the layout loadProgress reads: three unlock masks, 25 stat values and 19 achievement
	 * bytes, each list preceded by its count.
	 */
	private void saveProgress() {
		if (!RM.isLoaded())
			return;

		ByteArrayOutputStream stream = new ByteArrayOutputStream(123);
		DataOutputStream output = new DataOutputStream(stream);

		try {

			output.writeInt(mUnlockedTricks);
			output.writeInt(mUnlockedBikes);
			output.writeInt(mUnlockedSkins);

			output.writeShort(25);
			for (int i = 0; i < 25; i++) {
				output.writeInt(RM.getValue(1093, i, 4));
			}

			output.writeShort(19);

			for (int i = 0; i < 19; i++) {
				output.writeByte(RM.getValue(1094, i, 6));
			}

		} catch (Exception e) {

		} finally {
			RM.closeOutputStream(output);
		}

		RM.setRMS(STORE_PROGRESS, stream.toByteArray());
	}

	/**
	 * Chooses the camera for this frame and moves it toward the active bike: 0 in live play or 9
	 * in playback, adjusted by the bike, replaced by the intro camera during intros and by a track
	 * hint override.
	 */
	private void prepareCamera(boolean smooth) {

		int cameraType = isInterActive() ? 0 : 9;

		Bike bike = mActiveBike;
		if (bike != null) {

			cameraType = bike.suggestCamera(cameraType, mHeights);

			if (mActiveIntro >= 0) {

				cameraType = mActiveIntroCamera;

				long currentTime = System.currentTimeMillis();

				// Intro cameras switch to a random one of FM.getRandom(0, 21) after a random
				// period of FM.getRandom(1500, 3000) in System.currentTimeMillis time.
				if ((currentTime - mActiveIntroCameraStartTime) > mActiveIntroCameraPeriod) {
					mActiveIntroCameraStartTime = System.currentTimeMillis();
					mActiveIntroCamera = FM.getRandom(0, 21);
					mActiveIntroCameraPeriod = FM.getRandom(1500, 3000);

				}
			}

			Point3D pos = Point3D.getLocal();
			Point3D target = Point3D.getLocal();

			bike.getCameraTarget(pos, target);

			tickCamera(pos, target, smooth, mCameraOverride >= 0 ? mCameraOverride : cameraType, true);

			Point3D.freeLocal(target);
			Point3D.freeLocal(pos);

		}
	}

	private boolean isInterActive() {
		return !mIsReplay && !mIsDemo;
	}

	private boolean isJukeboxButtonVisible(int action) {

		if (action == -1) {
			// play/open = show if not playing and the playlist is not empty
			return !IPhoneNativeWrapper.playlistIsPlaying() && IPhoneNativeWrapper.playlistCount() > 0;
		} else if (action == -1) {
			// stop = show if playing
			return IPhoneNativeWrapper.playlistIsPlaying();
		} else if (action == -1) {
			// prev = show if there is a previous track and paused or playing
			return IPhoneNativeWrapper.playlistHasPrev()&& (IPhoneNativeWrapper.playlistIsPaused() || IPhoneNativeWrapper.playlistIsPlaying());

		} else if (action == -1) {
			// next = show if there is a next track and paused or playing
			return IPhoneNativeWrapper.playlistHasNext()&& (IPhoneNativeWrapper.playlistIsPaused() || IPhoneNativeWrapper.playlistIsPlaying());

		} else if (action == -1) {
			// always show
			return true;
		} else if (action == -1) {
			// show if paused
			return IPhoneNativeWrapper.playlistIsPaused();
		}
		// default:
		return false;

	}

	private void onJukeboxButtonPressed(int action) {
		if (action == -1) {
			stopSound();
			IPhoneNativeWrapper.playlistStart();
			if (getOption(5) == 0) {
				toggleOption(5);
			}
		} else if (action == -1) {
			IPhoneNativeWrapper.playlistPause();
		} else if (action == -1) {
			IPhoneNativeWrapper.playlistPrev();
		} else if (action == -1) {
			IPhoneNativeWrapper.playlistNext();
		} else if (action == -1) {
			IPhoneNativeWrapper.playlistOpen();
		} else if (action == -1) {
			IPhoneNativeWrapper.playlistStop();
		}
	}

	/**
	 * Restores an interrupted run from mLostGame: rebuilds the stage menu chain, starts the
	 * mission live, lets the bike resume from the saved data, moves the ghost forward and ends in
	 * state 13 with menu 37; the saved store is deleted so the run resumes once.
	 */
	private void resumeLostGame() {
		// mLostGame layout read here: mission at byte 0, bike params at 4, rider params at 8, ghost
		// start tick at 12, each read with RM.getIntFromBytes.
		int mission = RM.getIntFromBytes(mLostGame, 0);

		mCurrentStage = RM.getValue(1092, mission, 3);

		mCurrentStageMenu = findStageMenu(mCurrentStage);

		Text.setString(54, Text.t(RM.getValue(1091, mCurrentStage, 1)));

		prepareMissionStart(mission);

		int bikeIndex = RM.getIntFromBytes(mLostGame, 4);

		int riderIndex = RM.getIntFromBytes(mLostGame, 8);

		int replayStartTick = RM.getIntFromBytes(mLostGame, 12);

		mActiveIntro = -1;

		mMission = mission;
		mMissionType = RM.getValue(1092, mission, 0);

		initMission(mission, REPLAY_TYPE_NONE, bikeIndex, riderIndex);

		// Menu 5 becomes the caller of 16 and 16 the caller of the stage menu, the same chain as
		// when the mission is reached through the menus.
		setMenuCaller(16, 5);
		setMenuCaller(mCurrentStageMenu, 16);

		pushMenu(28);

		changeState(11);

		Bike bike = mActiveBike;
		bike.resumeFromReplay(mLostGame, mHeights);
		bike.startPlayBack();

		Bike ghost = mActiveGhost;

		if (ghost != null) {
			// --replayStartTick > 0 runs replayStartTick - 1 ghost ticks: a saved 5 gives 4.
			while (--replayStartTick > 0) {
				ghost.tick(mHeights);
			}
		}

		changeState(13);

		pushMenu(37);

		mLostGame = null;
		RM.deleteRecordStore(STORE_LOST_GAME);
	}

	private boolean isMissionAvailable(int mission) {

		int unlockCondition = RM.getValue(1092, mission, 14);

		return evaluateCondition(unlockCondition) || isCheatActive(1);
	}

	/**
	 * Prepares the texts describing the selected mission: type, medal limits, extras and best score.
	 */
	private void prepareMissionStart(int mission) {
		mNextMission = mission;

		int missionType = RM.getValue(1092, mNextMission, 0);

		int requiredTricks = RM.getValue(1092, mNextMission, 9);

		int selectionAllowed = RM.getValue(1092, mNextMission, 5) != 0 ? 1 : 0;

		// Prepare the intro and outro texts
		mMissionIntroText = RM.getValue(1092, mNextMission, 16);
		mMissionOutroText = RM.getValue(1092, mNextMission, 17);

		int missionTypeTextIx;

		// Type text: time missions 46 with required tricks, else 49 or 48 by value 5; score
		// missions 47, else 50 or 51; type 3 gets 52, type 4 53 and others 50.
		switch (missionType) {
		case 1:
			if (requiredTricks == 0) {
				missionTypeTextIx = (selectionAllowed != 0) ? 49 : 48;
			} else {
				missionTypeTextIx = 46;
			}
			break;
		case 2:
			if (requiredTricks == 0) {
				missionTypeTextIx = (selectionAllowed != 0) ? 50 : 51;
			} else {
				missionTypeTextIx = 47;
			}
			break;
		case 3:
			missionTypeTextIx = 52;
			break;
		case 4:
			missionTypeTextIx = 53;
			break;
		default:
			missionTypeTextIx = 50;
			break;
		}

		Text.setString(55, Text.t(missionTypeTextIx));

		final int bronze = RM.getValue(1092, mNextMission, Missions.MISSIONS_BRONZE);
		final int silver = RM.getValue(1092, mNextMission, Missions.MISSIONS_SILVER);
		final int gold = RM.getValue(1092, mNextMission, Missions.MISSIONS_GOLD);

		setStringFormattedForMainScore(113, missionType, bronze);
		setStringFormattedForMainScore(114, missionType, silver);
		setStringFormattedForMainScore(115, missionType, gold);

		// _______________________________________________________________________________________________________
		// Setup the text that displays the current selected mission extra

		if (requiredTricks != 0) {

			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < 20; i++) {
				int mask = (requiredTricks & (1 << i));
				if (mask != 0) {
					String item = Text.t(RM.getValue(964, i, 0));
					buffer.append('\n');
					buffer.append(' ');
					buffer.append(' ');
					buffer.append(item);
				}
			}

			Text.prepareVarText(8, buffer.toString());
		} else {
			Text.prepareVarText(8, Text.t(323));
		}

		// No best yet (0 or less) shows text 323.
		int best = getMissionBest(mNextMission);

		if (best <= 0) {
			Text.prepareVarText(6, Text.t(323));
		} else {
			Text.prepareVarText(6, getFormattedMainScore(missionType, best));

		}
	}

	/**
	 * Projects the bike's pending score point to the screen, lifts it two text lines and reserves
	 * a free floater slot if none is reserved. The slot gets tick 0, so drawScore neither draws
	 * nor reuses it until a score is assigned.
	 */
	private Point3D prepareScoreFloater(ITBGraphics g, Bike bike, Point3D position, Rect viewport) {
		bike.getPendingScorePosition(position);
		mRenderer.projectVertex(position, position);

		// lift the floater two text lines above the projected point
		position.y -= Text.getFontHeight(g.getFont()) * 2 << 10;
		position.shiftR(10);
		position.add(viewport.left, viewport.top, 0);

		if (mPreparedScoreFloater < 0) {
			for (int i = 0; i < FLOATING_SCORE_MAX; i++) {
				if (mFloatingScoreTicks[i] < 0) {
					mPreparedScoreFloater = i;
					break;
				}
			}

			if (mPreparedScoreFloater >= 0) {
				mFloatingScoreValues[mPreparedScoreFloater] = Text.t(332);
				mFloatingScorePositions[mPreparedScoreFloater].set(position.x << 10, position.y << 10);
				mFloatingScoreTicks[mPreparedScoreFloater] = 0;
			}
		}

		return position;
	}

	private void resetFloatingScores() {
		mPreparedScoreFloater = -1;
		for (int i = 0; i < FLOATING_SCORE_MAX; i++) {
			mFloatingScoreTicks[i] = -1;
		}
	}

	/**
	 * Clears the pressed flag (entry 8 of every nine-int item) of the layout.
	 */
	private void resetTouchscreenUI(int dataId) {
		int numItems = RM.getHeight(dataId);
		int[] items = RM.getInts(dataId);

		// each item takes 9 ints; the last one is its state
		int offset = 0;
		for (int i = 0; i < numItems; i++) {
			items[offset + 8] = 0;
			offset += 9;
		}
	}

	private void resetTrickKeys() {
		consumeKey(2);
		consumeKey(16);
		consumeKey(8);
		consumeKey(4);
	}

	private void setCameraPositionTarget() {
		mRenderer.setCamera(mCamCurrentPosition, mCamCurrentTarget);
	}

	/**
	 * Replaces the top byte of the font's value 5 with alpha, keeping the low 24 bits.
	 */
	private void setFontAlpha(int alpha, int font) {
		RM.setValue(927, font, 5, RM.getValue(927, font, 5) & 0xffffff | alpha << 24);
	}

	private boolean isCharacterOrBikeSelectable() {

		int bike = RM.getValue(1092, mNextMission, 7);
		int rider = RM.getValue(1092, mNextMission, 8);

		// A mission with a fixed bike or rider (value 0 or more) counts as having one choice;
		// selection is offered only when more than one bike or skin is possible.
		int availableBikes = bike < 0 ? getNumUnlockedBikes() : 1;
		int availableSkins = rider < 0 ? getNumUnlockedSkins() : 1;

		return availableBikes != 1 || availableSkins != 1;
	}

	private boolean isCharacterUnlocked(int id) {
		return ((mUnlockedSkins & (1 << id)) != 0) || isCheatActive(1);
	}

  /**
   * Picks the intro range: the first and last mission of the current stage that have demo data, or
   * missions 5 to 50 outside a stage or when the stage has none; replay and demo flags are cleared
   * first.
   */
  private void startIntro() {
    mIsReplay = mIsDemo = false;

    int first = Integer.MAX_VALUE;
    int last = Integer.MIN_VALUE;

    if (mCurrentStage >= 0) {
      for (int i = 0; i < 65; i++) {
        int stage = RM.getValue(1092, i, 3);
        int mission = RM.getValue(1092, i, 15);

        if (mission >= 0 && stage == mCurrentStage) {
          if (i < first) {
            first = i;
          }
          if (i > last) {
            last = i;
          }
        }
      }
    }

    if (first <= last) {
      doStartIntro(first, last);
    } else {
      doStartIntro(5, 50);
    }

  }

  /**
   * Starts the next mission through action 26 when it is available; when it belongs to another
   * stage, the stage menu is switched to that stage's so back navigation matches.
   */
  private void startNextMission() {
    int nextMission = getNextMission(mMission);

    if (nextMission >= 0) {

      int stage = RM.getValue(1092, nextMission, 3);
      if (stage != mCurrentStage) {
        mCurrentStage = stage;
        mCurrentStageMenu = findStageMenu(mCurrentStage);
        setMenuCaller(mCurrentStageMenu, 16);
      }

      executeAction(createAction(26, nextMission));
    }
  }

  private void setMainSplashActive() {
    changeMenu(2, 1);
    mSessionStarted = System.currentTimeMillis();

  }

  /**
   * Starts the tutorial gesture fade-in from alpha 0; drawHud advances it.
   */
  private void startGestureOverlay(int tutorialTrick, int gestureID) {
    mCurrentTutorialTrick = tutorialTrick;
    mShowGestureTicks = 0;
    mShowGestureFade = 7577;
    mShowGestureID = gestureID;
  }

  /**
   * Fade-out starts only while fading in, from 111 << 10, the alpha cap.
   */
  private void stopGestureOverlay() {
    if (mShowGestureFade > 0) {
      mCurrentTutorialTrick = -1;
      mShowGestureTicks = 113664;
      mShowGestureFade = -7577;
    }
  }

  /**
   * Writes score into text: with fill zero-padded to 8 digits (1234 becomes 00001234); without,
   * followed by " X" and the multiplier when above 1 (1234 at level 3 becomes "1234 X3").
   */
  private void setScoreString(int score, int level, int text, boolean fill) {
    mScoreBuffer.delete(0, mScoreBuffer.length());

    if (fill) {
      int fillSize = 8 - FM.getNumDigits(score);
      for (int i = 0; i < fillSize; i++) {
        mScoreBuffer.append('0');
      }
      mScoreBuffer.append(score);
    } else {
      mScoreBuffer.append(score);
      if (level > 1) {
        mScoreBuffer.append(' ');
        mScoreBuffer.append('X');
        mScoreBuffer.append(level);
      }
    }

    Text.setString(text, mScoreBuffer.toString());
  }

  private void setStringFormattedForMainScore(int dest, int mode, int value) {
    Text.setString(dest, getFormattedMainScore(mode, value));
  }

  private void setStringFormattedForMainScore(int dest, int mode, Bike bike) {
    Text.setString(dest, getFormattedMainScore(mode, bike));
  }

  /**
   * Puts the condition label for the mission type and the bike's formatted result into var text
   * textCounter.
   */
  private void setMissionResult(int textCounter, int metaCondition, Bike bike) {
    String curTime = null;
    // pick the condition text shown next to the score
    switch (metaCondition) {
      case 1:
        curTime = Text.t(37);
        break;
      case 2:
        curTime = Text.t(38);
        break;
      case 3:
        curTime = Text.t(39);
        break;
      case 4:
        curTime = Text.t(40);
        break;
    }

    Text.prepareVarText(textCounter, curTime, getFormattedMainScore(metaCondition, bike));

  }

  /**
   * Adjusts an item's look for selection: list items get label spacing 12 and font 2 when
   * selected, font 3 when disabled, else font 1 with spacing 6; type 39 items other than ids 31
   * and 32 fill when selected; types 53 and 54 switch their label between fonts 5 and 4.
   */
  private void setItemBorder(Widget widget, boolean selected) {
    switch (widget.getWidgetType()) {
      case 23:
      case 25:
      case 27: {
        Widget label = widget.findByWidgetType(28);
        if (label != null) {
          int spacing;
          int font;
          if (selected) {
            spacing = 6 * 2;
            font = 2;
          } else if (!widget.isEnabled()) {
            font = 3;
            spacing = 6;
          } else {
            font = 1;
            spacing = 6;
          }
          label.setSpacing(spacing, label.getSpacingY());
          label.setFont(font);
          executeAction(23);
        }
        break;
      }
      case 39:
        if (widget.getWidgetID() != 32 && widget.getWidgetID() != 31) {
          widget.setColor(2147418112);
          widget.setFill(selected);
        }
        break;
      case 53:
      case 54: {
        Widget label = widget.findByWidgetType(42);
        if (label != null) {
          label.setFont(selected ? 5 : 4);
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Example: color 0x804020 stores 1024, 512 and 256 as the light's three channels.
   */
  private void setLightColor(int light, int color) {
    // each 8-bit RGB channel is stored shifted up by 3 bits
    RM.setValue(872, light, 4, (color >> 16 & 0xff) << 3);
    RM.setValue(872, light, 5, (color >> 8 & 0xff) << 3);
    RM.setValue(872, light, 6, (color & 0xff) << 3);
  }

  private void tickAchievementAwarded() {
    tickCamera(Point3D.ZERO, Point3D.ZERO, false, 20, false);
  }

  /**
   * Spins the awarded bike around y with System.currentTimeMillis() / 10 and points camera 18 at
   * its screen center.
   */
  private void tickBikeAwarded() {
    VerletSystemRenderExtension3d bikeSystem = mSystemsBike[0];
    Point3D center = Point3D.getLocal();
    Matrix33 rotation = Matrix33.getLocal();
    rotation.setRotationY((int) (System.currentTimeMillis() / 10L));
    bikeSystem.initParts();
    bikeSystem.setOrientation(rotation);
    bikeSystem.getScreenCenter(center);
    tickCamera(center, Point3D.ZERO, false, 18, false);
    Matrix33.freeLocal(rotation);
    Point3D.freeLocal(center);
  }

  /**
   * One physics key frame: ticks every bike and ends the mission when the live bike finishes. In
   * live play it updates the trick name, stats and fans from the bike's state transitions and runs
   * tutorial gesture overlays; play and playback move to state 14 once the bike is finished.
   */
  private void tickBikes() {
    int count = mBikes.length;
    for (int i = 0; i < count; i++) {
      Bike bike = mBikes[i];
      if (bike != null) {
        bike.tick(mHeights);
      }
    }
    Bike activeBike = mActiveBike;
    if (!mMissionFinished && activeBike.getState() == Bike.STATE_FINISHED && isInterActive()) {
      setGameFinished(-1);
    }
    if (mState == 11) {
      mShowTrickname = activeBike.getActiveTrick() >= 0;
      if (mCurrentTrick != activeBike.getActiveTrick()) {
        mCurrentTrick = activeBike.getActiveTrick();
        if (mCurrentTrick >= 0) {
          Text.setString(31, Text.t(RM.getValue(964, mCurrentTrick, 0)));
        }
      }
      // Crash: stat 6, mission info field 5, crash fans and the full blood overlay.
      if (activeBike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_CRASHED)) {
        updateStats(6, 1);
        updateMissionInfo(5, 1);
        executeAction(createAction(62, FANS_CRASH));
        mBloodAlpha = 255;
      }
      if (activeBike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_STUNT_FINISHED)) {
        updateStats(5, 1);
        executeAction(createAction(62, FANS_TRICK));
      }
      // Landing records flips, wheelie distance and jump lengths and ends trick input.
      if (activeBike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_LANDED)) {
        updateStats(21, activeBike.getPendingFlips(true));
        updateStats(19, activeBike.getWheelieDistance(true));
        updateStats(18, activeBike.getFarthestJump());
        updateStats(17, activeBike.getHighestJump());
        activeBike.resetTrickInput();
      }
      if (activeBike.getState() == Bike.STATE_CRASH) {
        updateStats(22, activeBike.getCrashPain());
      }
      // Type 1 tutorials show a gesture overlay in big air for the lowest trick bit still set in
      // mCurrentTutorialData and clear it, so 0b1010 shows trick 1 and leaves 0b1000; the overlay
      // stops when that trick's animation is queued, on a crash or on landing.
      if (mCurrentTutorial >= 0 && mCurrentTutorialType == 1) {
        if (mCurrentTutorialTrick < 0 && activeBike.hasBigAir()) {
          // pick the lowest trick still pending in the tutorial bit mask
          int trick;
          for (trick = 0; (mCurrentTutorialData & 1 << trick) == 0 && trick < 20; trick++) {
          }
          if (trick < 20) {
            int gesture = RM.getValue(964, trick, 2);
            mCurrentTutorialData &= ~(1 << trick);
            startGestureOverlay(trick, gesture);
          }
        }
        if (mCurrentTutorialTrick >= 0
                && activeBike.isAnimationQueued(RM.getValue(964, mCurrentTutorialTrick, 4))) {
          stopGestureOverlay();
        }
        if (activeBike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_CRASHED)) {
          stopGestureOverlay();
        }
        if (activeBike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_LANDED)) {
          stopGestureOverlay();
        }
      }
    }
    switch (mState) {
      case 11:
      case 12:
        if (mState == 11) {
          updateAchievements();
        }
        // Playback checks only achievement 14, reset on every call.
        if (mState == 12) {
          mCurrentAchievementToCheck = 14;
          updateAchievements();
        }
        if (activeBike.getState() == Bike.STATE_FINISHED || activeBike.getState() == Bike.STATE_REPLAY_FINISHED) {
          changeState(14);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Animates the selection screen: each rider plays animation 1 at a clock-dependent time, placed
   * by slot relative to the selected rider plus the drag offset and blended toward that place,
   * then camera 15 follows the selected bike.
   */
  private void tickCharacterBikeSelection() {
    int riderCount = mSystemsRider.length;
    Point3D position = Point3D.getLocal();
    Matrix33 orientation = Matrix33.getLocal();
    VerletSystemRenderExtension3d bikeSystem = mSystemsBike[mCurrentSelectedBikeIndex];
    orientation.set(bikeSystem.getOrientation());
    for (int i = 0; i < riderCount; i++) {
      VerletSystemRenderExtension3d riderSystem = mSystemsRider[i];
      // Only the selected rider is visible, except while dragging.
      riderSystem.setVisible(i == mCurrentSelectedRiderIndex || mCharacterDragged);
      int animationTime = (FM.sin((int) System.currentTimeMillis()) + 1024) / 60 + 64;
      riderSystem.setActive(true);
      riderSystem.startAnimation(1);
      riderSystem.setAnimationTime(animationTime);
      bikeSystem.getPosition(position);
      // riders are lined up relative to the selected one
      int slot = i - mCurrentSelectedRiderIndex;
      position.add(slot * BIKE_SELECTION_DISTANCE_X, 0, slot * BIKE_SELECTION_DISTANCE_Z);
      // The rider drag offset is dropped once the drag ends.
      if (!mCharacterDragged) {
        mSelectionRiderOffset.set(0, 0, 0);
      }
      // The offset is in render units; << 5 brings it to the units of the bike position.
      position.add(mSelectionRiderOffset.x << 5, mSelectionRiderOffset.y << 5, mSelectionRiderOffset.z << 5);
      Point3D origin = riderSystem.getAnimationOrigin();
      origin.blend(position, 400);
      riderSystem.setAnimationOrigin(origin, orientation);
      riderSystem.tick();
    }
    mCharacterMoving--;
    mBikeMoving--;
    bikeSystem.getScreenCenter(position);
    position.add(mSelectionBikeOffset);
    tickCamera(position, Point3D.ZERO, false, 15, false);
    Matrix33.freeLocal(orientation);
    Point3D.freeLocal(position);
  }

  /**
   * Advances the effect clock and particles by one key frame.
   */
  private void tickEffects() {
    mEffectTime += 1024;
    if (mEffects != null) {
      mEffects.tick();
    }
  }

  /**
   * Advances the game by whole key frames: the ghost follows option 2, the bike's bullet-time
   * value accumulates in 1/1024 steps, and each full 1024 runs input, bike physics and effects
   * once at factor 1024; the leftover fraction is then passed to handleBulletTime.
   */
  private void tickGame() {
    Bike secondBike = mBikes[1];
    if (secondBike != null) {
      boolean visible = getOption(2) != 0;
      if (visible != secondBike.isVisible()) {
        secondBike.setVisible(visible);
      }
    }
    handleTrickInput();
    mBulletTimeFraction = mActiveBike.getBulletTime();
    mBulletTimeAccu += mBulletTimeFraction;
    // At 1228, a remainder of 900 plus 1228 gives 2128, so two key frames run and 80 carries over;
    // at 512 one frame runs every other tick.
    if (mBulletTimeAccu >= 1024) {
      mKeyFramesScheduled = mBulletTimeAccu >> 10;
      mBulletTimeAccu &= 0x3ff;
      mBulletTimeFraction = FM.clamp(mBulletTimeFraction + mBulletTimeFractionDelta, 1228, 1228);
    }
    handleBulletTime(1024);
    while (--mKeyFramesScheduled >= 0) {
      mKeyFrame++;
      handlePhysicsInput();
      tickBikes();
      tickEffects();
    }
    mGestureEffects.tick();
    handleBulletTime(mBulletTimeAccu);
  }

  /**
   * Shows the awarded skin playing animation 4 from time 0, turned by 512 around y, with camera 19
   * on its screen center.
   */
  private void tickSkinAwarded() {
    VerletSystemRenderExtension3d riderSystem = mSystemsRider[0];
    riderSystem.setActive(true);
    riderSystem.startAnimation(4);
    riderSystem.setAnimationTime(0);
    Matrix33 rotation = Matrix33.getLocal();
    rotation.setRotationY(512);
    riderSystem.setAnimationOrigin(Point3D.ZERO, rotation);
    Matrix33.freeLocal(rotation);
    riderSystem.tick();
    Point3D center = Point3D.getLocal();
    riderSystem.getScreenCenter(center);
    tickCamera(center, Point3D.ZERO, false, 19, false);
    Point3D.freeLocal(center);
  }

  /**
   * Loops the preview trick's animation on the trick book rider at a fixed 539/1024 speed: 539
   * runs no frame, 1078 runs one and keeps 54.
   */
  private void tickTrickBookDemo() {
    VerletSystemRenderExtension3d riderSystem = mSystemsRider[0];
    VerletSystemRenderExtension3d bikeSystem = mSystemsBike[0];
    Point3D position = Point3D.getLocal();
    bikeSystem.getPosition(position);
    Matrix33 orientation = bikeSystem.getOrientation();
    // A finished or idle rider restarts the trick animation at the bike's position.
    if (riderSystem.hasAnimationFinished() >= 0 || !riderSystem.isAnimated()) {
      riderSystem.startAnimation(RM.getValue(964, mTrickBookPreviewTrick, 4));
      riderSystem.setAnimationOrigin(position, orientation);
      riderSystem.tick();
    }
    riderSystem.setAnimationOrigin(position, orientation);
    mBulletTimeFraction = 539;
    mBulletTimeAccu += mBulletTimeFraction;
    if (mBulletTimeAccu >= 1024) {
      mKeyFramesScheduled = mBulletTimeAccu >> 10;
      mBulletTimeAccu &= 0x3ff;
      mBulletTimeFraction = FM.clamp(mBulletTimeFraction + mBulletTimeFractionDelta, 1228, 1228);
    }
    while (--mKeyFramesScheduled >= 0) {
      handleBulletTime(1024);
      mKeyFrame++;
      riderSystem.tick();
    }
    handleBulletTime(mBulletTimeAccu);
    bikeSystem.getScreenCenter(position);
    tickCamera(position, Point3D.ZERO, false, 6, false);
    Point3D.freeLocal(position);
  }

  /**
   * Tiled trick book: every unlocked trick that has a model replays its own animation, all
   * advanced by the same scheduled key frames, which are then cleared.
   */
  private void tickTrickBookDemoTiled() {
    mBulletTimeFraction = 539;
    mBulletTimeAccu += mBulletTimeFraction;
    if (mBulletTimeAccu >= 1024) {
      mKeyFramesScheduled = mBulletTimeAccu >> 10;
      mBulletTimeAccu &= 0x3ff;
      mBulletTimeFraction = FM.clamp(mBulletTimeFraction + mBulletTimeFractionDelta, 1228, 1228);
    }
    handleBulletTime(1024);
    Point3D position = Point3D.getLocal();
    for (int i = 0; i < 20; i++) {
      if (isTrickUnlocked(i) && mSystemsRider[i] != null) {
        VerletSystemRenderExtension3d riderSystem = mSystemsRider[i];
        VerletSystemRenderExtension3d bikeSystem = mSystemsBike[i];
        bikeSystem.getPosition(position);
        Matrix33 orientation = bikeSystem.getOrientation();
        if (riderSystem.hasAnimationFinished() >= 0 || !riderSystem.isAnimated()) {
          riderSystem.startAnimation(RM.getValue(964, i, 4));
          riderSystem.setAnimationOrigin(position, orientation);
          riderSystem.tick();
        }
        riderSystem.setAnimationOrigin(position, orientation);
        for (int frame = 0; frame < mKeyFramesScheduled; frame++) {
          riderSystem.tick();
        }
      }
    }
    mKeyFrame += mKeyFramesScheduled;
    mKeyFramesScheduled = 0;
    handleBulletTime(mBulletTimeAccu);
    Point3D.freeLocal(position);
  }

  /**
   * Checks one achievement per call in turn while no message shows: an uncompleted one whose
   * condition holds is awarded, gets fans, stores the seconds played as its completed value and
   * starts the message. While a message runs the call only counts it down and sets font 8's alpha.
   */
  private void updateAchievements() {
    if (mShowAchievement <= 0) {
      // check one achievement per tick, rows of 9 values each
      int[] achievements = RM.getInts(1094);
      int row = mCurrentAchievementToCheck * 9;
      if (achievements[row + 6] == 0 && evaluateCondition(achievements[row + 5])) {
        mAchievementsAwarded |= 1 << mCurrentAchievementToCheck;
        executeAction(createAction(62, FANS_ACHIEVEMENT));
        mShowAchievement = SHOW_ACHIEVEMENT_TICKS;
        int secondsPlayed = getSecondsPlayed();
        RM.setValue(1094, mCurrentAchievementToCheck, 6, secondsPlayed);
        Text.setString(32, RM.getValue(1094, mCurrentAchievementToCheck, 0));
      }
      mCurrentAchievementToCheck++;
      if (mCurrentAchievementToCheck >= 19) {
        mCurrentAchievementToCheck = 0;
      }
    } else {
      mShowAchievement--;
    }
    if (mShowAchievement > 0) {
      setFontAlpha(FM.clamp(FM.sin((mShowAchievement << 10) / SHOW_ACHIEVEMENT_TICKS / 2) >> 2, 0, 255), 8);
    }
  }

  /**
   * Fires each effect trigger once when its x plus range falls behind the bike's camera target x
   * plus 12000; condition 2 fires without evaluation, others need their condition. A trigger at
   * 50000 with range 2000 fires once the target passes 40000.
   */
  private void updateEffectTriggers() {
    if (mEffects != null && mEffectsFXData != null && mActiveBike != null) {
      Point3D target = Point3D.getLocal();
      Point3D particlePos = Point3D.getLocal();
      mActiveBike.getCameraTarget(target);
      int triggerX = target.x + 12000;
      int length = mEffectsFXData.length;
      int[] fxData = mEffectsFXData;
      // each trigger: x, y, z, x range, condition, effect, fired flag
      for (int i = 0; i < length; i += 7) {
        if (fxData[i + 6] == 0 && fxData[i + 0] + fxData[i + 3] < triggerX) {
          int condition = fxData[i + 4];
          if (condition == 2 || evaluateCondition(condition)) {
            int effect = fxData[i + 5];
            particlePos.set(fxData[i + 0], fxData[i + 1], fxData[i + 2]);
            mEffects.addParticle(effect, particlePos);
            fxData[i + 6] = 1;
          }
        }
      }
      Point3D.freeLocal(particlePos);
      Point3D.freeLocal(target);
    }
  }

  /**
   * Runs the per-frame visual updates before rendering; sound is mixed only in live play.
   */
  private void updateEffects() {
    if (mNumSpots > 0) {
      updateSpotEffectScissor(mEffectTime + mBulletTimeAccu);
    }
    updateLighting();
    updateFlares();
    updateShadow();
    updateFlashes();
    if (mState == 11) {
      updateSound();
    }
    updateEffectTriggers();
  }

  /**
   * Shows each track flare by how much it faces the camera and lies in the view direction;
   * positions and directions are shifted down by 4 before the products.
   */
  private void updateFlares() {
    if (mFlareDataID >= 0) {
      int flareCount = RM.getHeight(mFlareDataID);
      int[] flares = RM.getInts(mFlareDataID);
      int camX = mCamCurrentPosition.x >> 4;
      int camY = mCamCurrentPosition.y >> 4;
      int camZ = mCamCurrentPosition.z >> 4;
      Matrix33 camOrientation = Matrix33.getLocal();
      mRenderer.getCameraOrientation(camOrientation);
      Point3D viewDir = camOrientation.az;
      int dirX = viewDir.x >> 4;
      int dirY = viewDir.y >> 4;
      int dirZ = viewDir.z >> 4;
      Matrix33.freeLocal(camOrientation);
      int offset = 0;
      for (int i = 0; i < flareCount; i++) {
        int posX = flares[offset + 1] >> 4;
        int posY = flares[offset + 2] >> 4;
        int posZ = flares[offset + 3] >> 4;
        int normX = -flares[offset + 10] >> 4;
        int normY = -flares[offset + 11] >> 4;
        int normZ = -flares[offset + 12] >> 4;
        int dx = posX - camX;
        int dy = posY - camY;
        int dz = posZ - camZ;
        int distSq = dx * dx + dy * dy + dz * dz >> 6;
        if (distSq > 0) {
          // flare facing towards the camera and lying in the view direction
          int facing = (dx * normX + dy * normY + dz * normZ >> 6) * (dx * dirX + dy * dirY + dz * dirZ >> 6) / distSq;
          // Intensity grows with the cube of facing; below 128 the flare hides, otherwise it is
          // capped at 1024 and the alpha is intensity >> 2 up to 255, so 512 gives 128, repeated
          // in all four color bytes.
          int intensity = facing * (facing * facing >> 6) >> 6 << 4;
          if (intensity < 128) {
            mRenderer.setObjectVisibility(mFlareScene, i, false);
          } else {
            if (intensity > 1024) {
              intensity = 1024;
            }
            int alpha = intensity >> 2;
            if (alpha > 255) {
              alpha = 255;
            }
            if (alpha < 0) {
              alpha = 0;
            }
            int color = alpha | (alpha << 24 | alpha << 16 | alpha << 8);
            mRenderer.setObjectVisibility(mFlareScene, i, true);
            mRenderer.setObjectColor(mFlareScene, i, color);
          }
        } else {
          mRenderer.setObjectVisibility(mFlareScene, i, false);
        }
        offset += 13;
      }
    }
  }

  /**
   * Spawns flash particles near flash points around the bike, more often the closer they are:
   * distance is the x gap divided by 234, and a point fires when FM.getRandom(0, distance) is
   * below the chance, 1 normally and 4 while isInteresting and not crashed. A point 2340 away
   * gives distance 10.
   */
  private void updateFlashes() {
    if (mFlashesFXDataID >= 0) {
      Bike activeBike = mActiveBike;
      if (activeBike != null) {
        int flashCount = RM.getHeight(mFlashesFXDataID);
        int chance = 1;
        if (isInteresting() && !activeBike.isCrashed()) {
          chance = 4;
        }
        Point3D target = Point3D.getLocal();
        activeBike.getCameraTarget(target);
        int x = target.x;
        int minX = x - FLASH_TRIGGER_RADIUS;
        int maxX = x + FLASH_TRIGGER_RADIUS;
        int[] flashes = RM.getInts(mFlashesFXDataID);
        int offset = 0;
        for (int i = 0; i < flashCount; i++) {
          int flashX = flashes[offset + 0];
          if (flashX > minX && flashX < maxX) {
            // flashes closer to the bike fire more often
            int distance = (x - flashX) / 234;
            if (distance < 0) {
              distance = -distance;
            }
            if (FM.getRandom(0, distance) < chance) {
              int flashY = flashes[offset + 1];
              int flashZ = flashes[offset + 2];
              int jitterX = FM.getRandom(-2048, 2048);
              int jitterY = FM.getRandom(-1024, 512);
              int particleX = flashX + jitterX;
              int particleY = flashY + jitterY;
              int particleZ = flashZ > 0 ? flashZ + jitterY : flashZ - jitterY;
              mEffects.addParticle(2, particleX, particleY, particleZ);
            }
          }
          offset += 3;
        }
        Point3D.freeLocal(target);
      }
    }
  }

    /**
     * Sets the two track lights from the light hints at the bike's x, or the default lights 3 and
     * 4 without hints; at interesting moments on flash tracks light 0 is replaced by light 2 on 2
     * of 10 random draws.
     */
    private void updateLighting() {
        int light1Hint;
        int light2Hint;
        if (mCurrentLightHint != null) {
            // use lighthint-colors at the bike's position

            // get bike-center
            Point3D bike = Point3D.getLocal();
            mActiveBike.getRagdollPartPosition(9, bike);
            bike.shiftR(5);

            int length = mCurrentLightHint.length / 2;

            // The index is length * (x - left) / (right - left): 256 samples, limits 0 and 100000
            // and x 50000 give 128.
            int input = (int) (length * ((long) (bike.x - mLeftLimit) << 10) / (mRightLimit - mLeftLimit)) >> 10;
            int offset = FM.clamp(input, 0, 1023);

            int cl1 = mCurrentLightHint[offset];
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
        mRenderer.disableLight(mLight01);
        mRenderer.disableLight(mLight02);

        mLight01 = mRenderer.setLight(872, light1Hint);
        mLight02 = mRenderer.setLight(872, light2Hint);

        if (isInteresting()) {
            if (mFlashesFXDataID >= 0) {
                if (!mActiveBike.isCrashed()) {
                    int randomValue = FM.getRandom(0, 10);
                    if (randomValue < 2) {// interesting place. flash on!
                        mRenderer.disableLight(mLight01);
                        mLight01 = mRenderer.setLight(872, 2);
                    }
                }
            }
        }

    }

    // update stars/medals depending on level performance
    private int updateMedal(Bike bike, StringBuffer buffer, int forcedMedal) {
        int timeTicks = bike.getTimeTicks();
        int score = bike.getScore();
        int farthestJump = bike.getFarthestJump();
        int highestJump = bike.getHighestJump();

        return checkMedal(buffer, mMission, forcedMedal, timeTicks, score, farthestJump, highestJump);
    }

    private void updateMissionInfo(int field, int value) {
        // 7 info entries per mission
        field = mMission * 7 + field;
        mMissionsInfo[field] += value;
    }

    /**
     * Drops the bike's shadow along (2048, -2048) steps until it is below the height map, at most
     * 39 steps, growing its scale and lowering its fade per step; when ground is reached the
     * shadow sits 2800 under the surface, tilted to the slope over ±1024, with the remaining fade
     * capped at 255 as alpha.
     */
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
                loop--;
                if (loop <= 0) {
                    break;
                }
                shadow.add(step);
                scale.add(MIN_SCALE, MIN_SCALE, MIN_SCALE);
                // Each step adds 1024 / 40 = 25: after 10 steps the scale is 1274 and near 774
                // (alpha 255), after 35 steps near is 149.
                near -= MIN_SCALE;
            }

            mRenderer.setObjectVisibility(mShadowScene, 0, loop > 0 || near <= 0);

            if (loop > 0) {
                shadow.y = mHeights.getAt(shadow.x) - 2800;

                int FILTER_SHIFT = 10;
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

                near = near > 255 ? 255 : near;
                int color = near << 24 | 0xffffff;
                mRenderer.setObjectColor(mShadowScene, 0, color);

                Matrix33.freeLocal(mat);
                Point.freeLocal(uv);
            }

            Point3D.freeLocal(step);
            Point3D.freeLocal(shadow);
            Point3D.freeLocal(scale);
        }
    }

    /**
     * Mixes live play sounds: after the finish line all player sounds stop; otherwise rev plays
     * while the rear wheel is grounded with throttle, engine otherwise, neither when crashed,
     * crowd on ambience tracks, and bullet time below 1164 replaces them all with the warp sound.
     * Ambience tracks also react to crash and stunt transitions.
     */
    private void updateSound() {
        if (isInterActive()) {
            if (mMissionFinishLineCrossed) {
                // stop all player-sounds...
                stopSound(6);
                stopSound(5);
                stopSound(7);
            } else {
                Bike bike = mActiveBike;
                boolean crowd = mCrowdAmbience;
                boolean rev = bike.isRearGrounded() && bike.getThrottle() > 0;
                boolean engine = !rev;
                if (bike.isCrashed()) {
                    engine = false;
                    rev = false;
                }
                if (mCrowdAmbience) {
                    if (bike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_CRASHED)) {
                        playSound(3);
                    }

                    if (bike.queryStateTransition(Bike.STATE_TRANSITION_FLAG_STUNT_FINISHED)) {
                        playSound(4);
                    }
                }

                // TIMEWARP-SOUND on
                if (bike.getBulletTime() < 1164) {
                    rev = false;
                    crowd = false;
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

                if (crowd) {
                    playSound(2);
                } else {
                    pauseSound(2);
                }
            }
        }
    }

    // orient the spotlight cones towards the camera
    private void updateSpotEffectScissor(int sinRand) {
        // Orients each spotlight cone: its z axis points from the spot toward the camera with the
        // part along the spot normal removed, its y axis is the normal swung in the xy plane by a
        // clock angle, alternating direction per spot, and x is their cross product. Types 158 and
        // 159 are left alone and spots facing away from the camera hide.
        sinRand = FM.sin(sinRand / 100) >> 4;

        Matrix33 m = Matrix33.getLocal();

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
        int cosSwing = FM.cos(sinRand);
        int sinSwing = FM.sin(sinRand);
        int cosSwingBack = FM.cos(-sinRand);
        int sinSwingBack = FM.sin(-sinRand);
        for (int i = 0, d = 0; i < mNumSpots; i++, d += 13) {
            int type = data[d + 0];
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

            // as is the camera offset projected on the normal; subtracting normal * as leaves the
            // part perpendicular to the normal.
            int as = ((tx - sx) * bx + (ty - sy) * by + (tz - sz) * bz) >> 10;

            int rx = tx - ((bx * as) >> 10) - sx;
            int ry = ty - ((by * as) >> 10) - sy;
            int rz = tz - ((bz * as) >> 10) - sz;

            // dotp between camvector and spotvector
            int d2;
            d2 = cx * rx + cy * ry + cz * rz;
            if (d2 > 0) {// spot behind cam
                mRenderer.setObjectVisibility(mSpotScene, i, false);
                continue;
            }
            // every second spotlight turns the other way
            int c = ((i & 1) == 0) ? cosSwing : cosSwingBack;
            int s = ((i & 1) == 0) ? sinSwing : sinSwingBack;

            // The length is taken from a 64-bit sum of squares and used to scale the vector to
            // 1024.
            int length = (int) FM.sqrt64(((long) rx * rx + (long) ry * ry + (long) rz * rz) >> 10);

            if (length > 0) {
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
            }
        }

        Matrix33.freeLocal(m);
    }

    /**
     * Updates a statistic by its rule: 3 keeps the maximum, 4 the last value, anything else adds.
     * The sum is taken in a long and capped, so 2147483000 plus 1000 stays at 2147483647.
     */
    private void updateStats(int index, int value) {
        int updateCondition = RM.getValue(1093, index, 1);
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

        if (currentValue > Integer.MAX_VALUE) {
            currentValue = Integer.MAX_VALUE;
        }
        RM.setValue(1093, index, 4, (int) currentValue);
    }

    // darken the screen behind the menu text
    private void updateTextUnderlay(ITBGraphics g) {

        // While the menu transition time is positive and menu 15 is current or in the widget tree,
        // the view port is filled with alpha 0x70; menu 35 is left out.
        final int BLACK_TRANSPARENT = 0x70 << 24;

        int oldColor;
        final int curMenu = getCurrentMenu();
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

    /**
     * A crash ends the mission in mission 0 and in jump missions (types 3 and 4); elsewhere
     * onDeactivate respawns the bike at its crash position.
     */
    public boolean crashFinishesMission() {
        return mMission == 0 || mMissionType == 4 || mMissionType == 3;
    }

    /**
     * Fills menus built from a table: statistics, achievements, trick book (menu 14 shows only the
     * first awarded trick, others all unlocked tricks), intro, mission list and location award.
     */
    @Override
    protected void createCustomMenu(Widget widget, int menu, int table) {
        if (table == 1093) {
            createStatisticsMenu(widget, table);
        } else if (table == 1094) {
            createAchievementsMenu(widget, table);
        } else if (table == 964) {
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

    /**
     * Game conditions; any other condition goes to the Menu base.
     */
    @Override
    public boolean evaluateCondition(int iCondition) {
        switch (getCondition(iCondition)) {
            case 10:
                // 10: loading has finished, since initAfterLoading runs before states 6 and 8.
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
            // 22: the following mission is available.
            case 22:
                return getNextMission(mMission, mCurrentStage) >= 0;
            case 23:
                return mCurrentMedal != 0;
            case 24:
                return mCurrentMedal == 0;
            case 25:
                return hasStageQualification(getConditionParam(iCondition));
            // 28: every regular mission (value 4 of 5) has at least the given medal.
            case 28:
                return hasAllRegularMedals(getConditionParam(iCondition));
            case 29:
                return RM.getValue(1093, 24, 4) >= getConditionParam(iCondition);
            case 30:
                return RM.getValue(1093, 1, 4) >= getConditionParam(iCondition);
            // 31 and 32 need a medal in every mission of stages 1 and 2, or of stages 3 and 4.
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
            // 36: live play on the game menu 28 with cheat 12 off.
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
            // 46: in live play, whether the bike currently has big air ticks.
            case 46:
                return isInterActive() ? mActiveBike.getBigAirTicks() > 0 : false;
            case 47:
                return !isMenuOnStack(28);
            case 48:
                return MoreGames.hasMoreGames();
        }
        return super.evaluateCondition(iCondition);
    }

    /**
     * Game actions by type; others go to the Menu base. A mission start runs 26 (prepare texts and
     * maybe open bike selection), then 42 or initGame directly, then 25.
     */
    @Override
    public void executeAction(int iAction) {
        int actionParam = getActionParam(iAction);
        switch (getAction(iAction)) {
            // 15 and 16 continue the splash sequence from states 7 and 6.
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
                    executeAction(19);
                }
                break;
            // 25 pushes the game menu 28; coming from menu 15 play starts in state 11, otherwise
            // menu 15 is pushed on top first.
            case 25:
                pushMenu(28);
                if (getPreviousMenu() == 15) {
                    stopSound();
                    changeState(11);
                } else {
                    pushMenu(15);
                }
                break;
            case 26:
                prepareMissionStart(actionParam);
                // With a choice of bike or rider the selection menu 9 opens through action 18;
                // otherwise the game starts at once, showing the intro text first when the mission
                // has one.
                if (isCharacterOrBikeSelectable()) {
                    executeAction(createAction(18, 9));
                } else {
                    initGame(REPLAY_TYPE_NONE, mNextMission);
                    if (!checkIntroText()) {
                        executeAction(createAction(25, mNextMission));
                    }
                }
                break;
            case 27:
            case 28:
            case 29:
                // Replay actions: 28 demo, 29 best ghost, 27 last run; each starts playback in
                // state 12 over menu 28 and counts stat 12.
                if (getCurrentMenu() == 39) {
                    popMenu();
                }
                initGame(iAction == 28 ? REPLAY_TYPE_DEMO
                        : iAction == 29 ? REPLAY_TYPE_BEST
                        : iAction == 27 ? REPLAY_TYPE_CURRENT
                        : REPLAY_TYPE_NONE, mNextMission);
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
            // 33 restarts the mission; from menu 37 it also counts a retry in stat 8 and mission
            // info field 4.
            case 33:
                if (getCurrentMenu() == 37) {
                    updateStats(8, 1);
                    updateMissionInfo(4, 1);
                }
                popMenu();
                prepareMissionStart(mMission);
                initGame(REPLAY_TYPE_NONE, mMission);
                pushMenu(28);
                pushMenu(15);
                break;
            case 34:
                changeState(10);
                changeMenu(5, -1);
                break;
            // 35 asks handleStates to skip the current splash step when condition 5 holds.
            case 35:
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
                initGame(REPLAY_TYPE_NONE, mNextMission);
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
            // 45 deletes the progress and high score stores and reloads them, which yields the
            // defaults.
            case 45: {
                RM.deleteRecordStore(STORE_PROGRESS);
                RM.deleteRecordStore(STORE_HIGHSCORE);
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
            // 54 sets the control option 3 and marks option 4, which onMenuTransitionFinished
            // tests before pushing menu 32 after the splash.
            case 54:
                setOption(3, getActionParam(iAction));
                setOption(4, 1);
                updateVisualOptions();
                popMenu();
                break;
            // 61 and 62 add rewards and fans to stats 24 and 1 outside tutorials.
            case 61:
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

    /**
     * A pause from outside during play or playback goes through action 31: state 13 and menu 37.
     */
    @Override
    public synchronized void externalPause() {
        if (mState == 11 || mState == 12) {
            executeAction(31);
        }
    }

    /**
     * Draws one frame: on the first call it switches to the renderer's graphics; then the 3D menus
     * or the game scene, a solid fill under the splash states, the menus (or a black screen with
     * the hidden UI cheat), the HUD in play, gesture particles in live play, and finally counts
     * mRenderFrame for drawGame's frame check.
     */
    @Override
    public void draw(ITBGraphics g) {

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
                // With no bike and no 3D menu the camera is set only when position and target
                // differ.
                mRenderer.begin(g, 3);
                if (mCamCurrentPosition.distSquared(mCamCurrentTarget) != 0) {
                    setCameraPositionTarget();
                }
            }
        }

        mRenderer.begin2D(g);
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
            int oldColor = g.setColor(0);
            g.fillRect(mViewPort.left, mViewPort.top, mViewPort.getWidth(), mViewPort.getHeight());
            g.setColor(oldColor);
        }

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

    /**
     * Picks the container widget for an item by its type, falling back to the menu itself when
     * none is found.
     */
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
        return container == null ? menu : container;
    }

    @Override
    protected boolean handleAcceleration(int[] newAccel) {
        mAccelerometerInputX = newAccel[0];

        return true;
    }

    /**
     * The Menu base gets the touch first; with cheat 13 a tap within 10 pixels of the top shows
     * the UI and of the bottom hides it; then the play states use the in-game handler and menu 9
     * the swipe handler.
     */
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

    /**
     * Per key frame: live play steers the bike only until it crosses the finish and also checks
     * the ghost's finish; playback only checks the finish; intros check whether to restart.
     */
    protected void handlePhysicsInput() {
        Bike p = mActiveBike;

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

    /**
     * Names the four record stores once, in STORE_* order.
     */
    @Override
    protected void initRMS() {
        if (RM.getStoreNames() == null) {
            String[] str = new String[STORE_MAX];
            str[STORE_OPTIONS] = "rs" + "_opt";
            str[STORE_PROGRESS] = "rs" + "_prg";
            str[STORE_HIGHSCORE] = "rs" + "_his";
            str[STORE_LOST_GAME] = "rs" + "_itr";

            RM.initRMS(str);
        }
    }

    /**
     * Starts the state machine, which changeState(1) chains to state 4, and creates the OpenGL ES
     * renderer by class name with its two resource properties.
     */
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

    /**
     * Puts the app version into var text 0 and rebuilds the mission texts in state 13, because
     * prepareMissionStart fills them through Text.t.
     */
    @Override
    protected void languageChanged() {
        super.languageChanged();

        String vers = getTinlet().getAppProperty("MIDlet-Version");
        Text.prepareVarText(0, vers);

        if (mState == 13) {
            prepareMissionStart(mMission);
        }
    }

    /**
     * Reacts to a physics system going inactive. For index 2 systems, user data 0 names the bike:
     * a crash-ending mission finishes with medal 0, otherwise the bike respawns at its crash
     * position; the camera snaps and intros send digital input 8. For index 0 systems of the live
     * active bike the finish animation plays.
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

    /**
     * Saves progress and high scores, flushes the stores and shuts down the renderer before the
     * base exit.
     */
    @Override
    protected void onExitGame() {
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

    /**
     * Widens background images narrower than the view port to its width and stretches the main
     * splash (menu 2) over the whole view port.
     */
    @Override
    protected void onMenuCreated(Widget menu, int id) {

        Widget bgr = menu.findByWidgetType(9);

        if (bgr != null && bgr.getImage() >= 0) {
            if (RM.getWidth(bgr.getImage()) < mViewPort.getWidth()) {
                bgr.setFixedSize(mViewPort.getWidth(), -1);
            }
        }

        if (id == 2) {
            Widget splash = menu.findByWidgetType(1);
            if (splash != null) {
                splash.setFixedSize(mViewPort.getWidth(), mViewPort.getHeight());
            }
        }
    }

    /**
     * After the main splash menu 32 is pushed until option 4 is set by action 54; leaving 32
     * releases its two textures.
     */
    @Override
    protected void onMenuTransitionFinished(int from, int to) {
        super.onMenuTransitionFinished(from, to);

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
     * Resolves collisions of a physics system; parts take seven ints each in pos. Without a height
     * map, parts below y 0 move half way back and get friction (1024, 0, 1024).
     */
    @Override
    public void onSatisfy(VerletSystem3d sys, int pos[], int ppos[]) {
        if (mHeights == null) {
            // No terrain; only implement crude dynamic friction.

            Point3D gc = Point3D.getLocal();
            gc.set(1024, 0, 1024);

            int num = sys.getNumParts();
            int posIdx = 0;

            for (int i = 0; i < num; i++) {
                if (pos[posIdx + 1] < 0) {
                    // Example: y -100 becomes -100 + 50 = -50.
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
            // Limits are in render units; << 5 compares them with physics positions.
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

                // Flag 8 marks colliding parts; the projection moves them onto the ground, and a
                // negative return means contact.
                if ((flags & 8) != 0) {
                    pos1.set(px, py);
                    pos2.set(px2, py2);

                    delta = 0;
                    delta += mHeights.project(pos1, pos2, normal, 850, hmInfo);

                    if (delta < 0) {
                        px = pos1.x;
                        py = pos1.y;
                        pos[posIdx + 0] = px;
                        pos[posIdx + 1] = py;

                        // Flags 1 and 2 mark the two wheels: user data 3 and 4 count grounded
                        // frames up to GROUNDED_WHEEL_MAX, restarting from 0 after airborne frames
                        // made them negative; wheel 1 also stores the ground normal in user data 1
                        // and 2.
                        if ((flags & 1) != 0) {
                            userData[1] = normal.x;
                            userData[2] = normal.y;
                            delta = userData[3];
                            if (delta < GROUNDED_WHEEL_MAX) {
                                if (delta < 0) {
                                    delta = 0;
                                }
                                delta++;
                                userData[3] = delta;
                            }
                        } else if ((flags & 2) != 0) {
                            delta = userData[4];
                            if (delta < GROUNDED_WHEEL_MAX) {
                                if (delta < 0) {
                                    delta = 0;
                                }
                                delta++;
                                userData[4] = delta;
                            }
                        } else if (delta < DUST_THRESHOLD && sys.isVisible()) {
                            mEffects.addParticle(1, px >> 5,
                                    py >> 5, 0);
                        }

                        // Wheels get friction from user data 5 in x; other parts a fixed (1024,
                        // 1024, 10000).
                        if ((flags & 3) != 0) {
                            fric.set(userData[5], 0, 0);
                            sys.applyFriction(i, fric);
                        } else {
                            fric.set(1024, 1024, 10000);
                            sys.applyFriction(i, fric);
                        }
                    } else {
                        // Airborne wheels count down, so a negative count tells how many frames
                        // the wheel has been off the ground.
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
     * Index 0 systems in views 1 and 2 get an extra z rotation of -x >> 5, and any system with
     * user data is shifted in z by user data 6; the result is false.
     */
    @Override
    public boolean preDraw(VerletSystem3d sys, int view, Point3D pos, Matrix33 rot) {
        if (sys.getIdx() == 0) {
            if (view == 1 || view == 2) {
                int angle = -pos.x >> 5;

                Matrix33 tilt = Matrix33.getLocal();
                tilt.setRotationZ(angle);
                rot.prepend(tilt);
                Matrix33.freeLocal(tilt);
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
     * Stores the bike's height map info for onSatisfy and, for index 0 systems, pulls parts 0 and
     * 3 back toward their ground projection, the correction scaled by 800 for part 0 and 256 for
     * part 3.
     */
    @Override
    public void preSatisfy(VerletSystem3d sys) {
        int[] userData = sys.getUserData();
        int bikeIndex;

        if (userData != null) {
            bikeIndex = userData[0];
            mCurrentHeightMapInfo = mBikes[bikeIndex].getHeightMapInfo(sys.getHandle());

            if (sys.getIdx() == 0) {
                Point cur = Point.getLocal();
                Point prev = Point.getLocal();
                Point tangent = Point.getLocal();

                Point3D curr = Point3D.getLocal();
                Point3D prev3 = Point3D.getLocal();

                sys.getPhysicsPosition(0, curr);
                sys.getPrevPosition(0, prev3);

                cur.set(curr.x, curr.y);
                prev.set(prev3.x, prev3.y);

                if (mHeights.project(cur, prev, tangent, 1024, mCurrentHeightMapInfo) < 0) {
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

                if (mHeights.project(cur, prev, tangent, 1024, mCurrentHeightMapInfo) < 0) {
                    Point3D d = Point3D.getLocal();
                    d.set(cur.x - curr.x, cur.y - curr.y, 0);

                    d.scale(256);
                    sys.alterPosition(d);
                    Point3D.freeLocal(d);
                }

                Point3D.freeLocal(prev3);
                Point3D.freeLocal(curr);

                Point.freeLocal(tangent);
                Point.freeLocal(prev);
                Point.freeLocal(cur);
            }
        }
    }

    /**
     * Draws header image 131 across the top of menus with a type 9 or 10 widget, and for menu 12 a
     * translucent box 2 pixels larger than the location image when that image is smaller than the
     * view port.
     */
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

    /**
     * Defaults on reset: bike and rider 0, ghost visible, accelerometer steering on, option 5 on.
     */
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

    /**
     * When sound is turned on after the splash states, sound 1 plays if the current menu was
     * called from menu 5, sound 4 otherwise.
     */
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

    /**
     * Keeps the renderer viewport in step once the renderer exists.
     */
    @Override
    protected void setViewPort(int x, int y, int w, int h) {
        super.setViewPort(x, y, w, h);

        if (mRenderer != null) {
            mRenderer.setViewport(x, y, w, h);
        }
    }

    /**
     * Per tick: splash states, intro restart back on the main or stage menu, then one update by
     * menu or state: selection, trick book, award previews, idle effects when nothing plays, or
     * tickGame for play, playback and intros; cheats 0 and 10 show frame rate and free memory.
     */
    @Override
    public void tick() {
        handleStates();

        int menu = getCurrentMenu();
        // Returning to menu 5 or 16 clears the stage and restarts the intro outside it.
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

        super.tick();
    }

    /**
     * Moves the camera toward pos using the settings of camera index camera: target and position
     * offsets, blend lengths and a mode. Mode 3 fixes the position when the camera is first
     * chosen, 4 and 5 orbit the offset around y with the tick count, 6 sways it; checkHeightmap
     * keeps the position CAMERA_MIN_HEIGHT above the ground between camera and target, and snap
     * skips blending.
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

        // Switching cameras restarts both blends and the tick count.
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
                    int shouldY = mCamShouldPosition.y << 5;
                    // A static position is lowered to pos height when the ground under it is
                    // higher than pos.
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
            // Mode 4 turns by tick << 3 and mode 5 the other way by tick << 4, twice as fast.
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
            int swayTargetX = (FM.sin(pos.x >> 4) + 1024) >> 2;
            int sin = FM.sin(tick * 2);
            int swayOffsY = (FM.cos(pos.x >> 4) + 1024) >> 3;
            int swayOffsX = (FM.sin(tick * 2) + 1024) >> 1;
            offsZ = 3000 * sin >> 10;
            offsX += swayOffsX;
            targetX += swayTargetX;
            offsY += swayOffsY;
        }

        // Intros, except in the trick book menu 35, skip blending and aim 256 further along x.
        if (mActiveIntro >= 0 && getCurrentMenu() != 35) {
            targetBlendTicks = 0;
            targetX += 256;
            positionBlendTicks = 0;
        }

        mCamShouldTarget.add(targetX, targetY, targetZ);
        mCamShouldPosition.add(offsX, offsY, offsZ);

        mCheckHeightmapOnCameraPos = checkHeightmap;
        // Example: position y 500 with the highest ground 16000 gives 16000 - 16000 = 0 < 18000,
        // so the goal is 34000 >> 5 = 1062 and the step (1062 - 500 + 0) / 2 = 281; each step is
        // averaged into the next.
        if (checkHeightmap && mHeights != null && mCurrentCamera != 0) {
            // Keep the camera above the terrain between the camera and its target.
            int maxX = mCamShouldPosition.x;
            int minX = mCamShouldTarget.x;
            if (maxX <= minX) {
                int swap = minX;
                minX = maxX;
                maxX = swap;
            }
            int left = minX << 5;
            int right = maxX << 5;
            int maxBetween = mHeights.getMaxBetween(left, right + 40960);
            if ((mCamShouldPosition.y << 5) - maxBetween < CAMERA_MIN_HEIGHT) {
                maxBetween += CAMERA_MIN_HEIGHT;
                int correction = ((maxBetween >> 5) - mCamShouldPosition.y + mLastCamCorrectionY) / 2;
                mCamShouldPosition.y += correction;
                mLastCamCorrectionY = correction;
            }
        }

        if (snap) {
            mCurrentCameraMatchTick = positionBlendTicks;
            mCurrentTargetMatchTick = targetBlendTicks;
        }

        // Blend factor: (tick << 10) / ticks * 256 >> 10 runs from 0 toward 256, tick 5 of 10
        // giving 128, and goes through FM.sin before Point3D.blend.
        if (mCurrentCameraMatchTick < positionBlendTicks) {
            int sin = FM.sin((mCurrentCameraMatchTick << 10) / positionBlendTicks * 256 >> 10);
            mCamCurrentPosition.blend(mCamShouldPosition, sin);
            mCurrentCameraMatchTick++;
        } else {
            mCamCurrentPosition.set(mCamShouldPosition);
        }

        if (mCurrentTargetMatchTick < targetBlendTicks) {
            int sin = FM.sin((mCurrentTargetMatchTick << 10) / targetBlendTicks * 256 >> 10);
            mCamCurrentTarget.blend(mCamShouldTarget, sin);
            mCurrentTargetMatchTick++;
        } else {
            mCamCurrentTarget.set(mCamShouldTarget);
        }

        mCurrentCameraTick++;
    }
}
