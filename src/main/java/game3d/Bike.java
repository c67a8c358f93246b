/*
 * Simulates one rider on a bike as three verlet systems: the bike, the rider ragdoll, and a crash
 * body that takes over the bike's motion when it wrecks. A small state machine in changeState
 * decides which systems are active and visible. Each tick packs player input into one int (trick,
 * digital and analog-lean bytes), or reads it back from a replay stream; doSteer turns it into
 * forces, lean and queued trick animations. Later steps in tick check for crashes, big air, flips,
 * wheelies and jumps, then update edge-detected state flags and the score. Callers set input
 * through the handle* methods before each tick, and tick clears it again unless a replay is
 * running.
 */
package game3d;

import core.Matrix33;
import core.Point;
import core.Point3D;
import core.RM;
import core.math.FM;

import game.HeightMap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import render3d.IRenderer;

import calvilio.VerletSystem3d;
import calvilio.VerletSystemRenderExtension3d;

/**
 * Owns the three physics systems and all per-run scoring, trick, replay and recording state; a
 * single tick(hmap) call advances everything by one physics step.
 */
public class Bike
{
	/**
	 * Indices into mSystems, also passed to each system as its handle; HANDLE_MAX is the array
	 * length.
	 */
	public static final int HANDLE_BIKE = 0;
	public static final int HANDLE_CRASH = HANDLE_BIKE+1;
	public static final int HANDLE_BURLI = HANDLE_CRASH+1;
	public static final int HANDLE_MAX = HANDLE_BURLI+1;

	/**
	 * Values of mState; STATE_REPLAY_FINISHED has no case in changeState, so entering it only sets
	 * mState.
	 */
	public static final int STATE_NORMAL 				= 0;
	public static final int STATE_STUNT  				= 1;
	public static final int STATE_CRASH  				= 2;
	public static final int STATE_FINISHED 			= 3;
	public static final int STATE_REPLAY_FINISHED 			= 4;

	/**
	 * The input word packs three bytes: trick in bits 0-7, digital buttons in bits 8-15 and signed
	 * analog lean in bits 16-23; record and replay move them as separate bytes.
	 */
	public static final int DIGITAL_INPUT_SHIFT			= 8;
	public static final int DIGITAL_INPUT_MASK			= 0xff << DIGITAL_INPUT_SHIFT;

	public static final int ANALOG_LEAN_DATA_SHIFT			= 16;
	public static final int ANALOG_LEAN_DATA_MASK				= 0xff << ANALOG_LEAN_DATA_SHIFT;

	public static final int TRICK_INPUT_SHIFT			= 0;
	public static final int TRICK_INPUT_MASK			= 0xff << TRICK_INPUT_SHIFT;

	/**
	 * Bits of mCurrentStateFlags, rebuilt by handleStateFlags each tick and tested for rising
	 * edges by queryStateTransition.
	 */
	public static final int STATE_TRANSITION_FLAG_LANDED 		= 1 << 3;
	public static final int STATE_TRANSITION_FLAG_CRASHED 	= 1 << 4;
	public static final int STATE_TRANSITION_FLAG_SCORE_NEW = 1 << 5;
	public static final int STATE_TRANSITION_FLAG_REAR_GROUNDED = 1 << 6;
	public static final int STATE_TRANSITION_FLAG_REAR_UNGROUNDED = 1 << 7;
	public static final int STATE_TRANSITION_FLAG_BIGAIR 	= 1 << 0;
	public static final int STATE_TRANSITION_FLAG_UNGROUNDED 	= 1 << 10;
	public static final int STATE_TRANSITION_ENGINE_IDLE_SOUND 	= 1 << 8;
	public static final int STATE_TRANSITION_ENGINE_ACC_SOUND 	= 1 << 9;

	public static final int STATE_TRANSITION_FLAG_STUNT = 1 << 1;
	public static final int STATE_TRANSITION_FLAG_STUNT_FINISHED = 1 << 2;

	/**
	 * Nitro multiplies max speed and acceleration by 1312/1024 (about 1.28) and uses 16 units per
	 * accelerating tick, so the 0x400 cap lasts 64 ticks.
	 */
	private static final int NITRO_BONUS			= 1312;
	private static final int NITRO_STEP = 16;

	/**
	 * Height of the bike center above the terrain, in height-map units, beyond which the bike
	 * counts as having big air.
	 */
	private static final int BIGAIR_MIN_HEIGHT	= 40000;

	/**
	 * Sector count for the flip tracker; a flip counts once FM.countOnes of the sector mask
	 * reaches this value.
	 */
	private static final int NUM_ANGLE_SECTORS		= 8;
	/**
	 * A stunt animation whose normalized time is still below this (out of 1024) crashes the rider
	 * if either wheel touches ground.
	 */
	private static final int TRICK_FINISHED_THRESHOLD = 900;
	private static final int FORCE_BRAKE_FACTOR	= -128;
	private static final int FORCE_BRAKE_THRESHOLD	= 2000;

	/**
	 * Up to this speed, animateLeaning plays the start animation, with its time proportional to
	 * speed.
	 */
	private static final int START_ANIMATION_MAXSPEED	= 3000;

	/**
	 * Friction values written to bike user data slot 5 when braking or coasting;
	 * handleAcceleration clears the slot to 0 while accelerating.
	 */
	private static final int DECELERATION_FRICTION = 1600;
	private static final int NOTHROTTLE_FRICTION = 1400;

	private static final int THROTTLE_ACCELERATE = 1;
	private static final int THROTTLE_BRAKE = -1;
	private static final int ACCEL_DUST_TRAIL_THRESHOLD = 900;

	/**
	 * Ticks the dust trail stays visible after one strong acceleration push; handleAcceleration
	 * counts mShowDustTrail down every call.
	 */
	private static final int EFFECT_DUSTTRAIL_LENGTH = 7;

	/**
	 * Ring buffer size; head equal to tail means empty, so at most 11 entries can be pending.
	 */
	private static final int MAX_QUEUED_ANIMATIONS = 12;
	/**
	 * Subtracted from the terrain height when checkAnimationQueue re-grounds an animation origin.
	 */
	private static final int HEIGHTMAP_OFFSET = 3500;

	/**
	 * Speed and acceleration multiplier (1110/1024) granted while the lean factor is below -512.
	 */
	private static final int LEAN_BONUS = 1110;
	private static final int LEAN_RESET = 256;

	private static final int LEAN_STEP = 128;

	/**
	 * Ticks allowed between two trick button presses before the partial sequence is dropped; also
	 * the countdown length set by startTrickInput.
	 */
	public static final int TRICK_INPUT_TICKS = 15;
	private static final int BULLETTIME_TRICK = 500;
	private static final int BULLETTIME_INPUT = 64;
	private static final int BULLETTIME_FADE = 6;

	public static final int GHOST_MARKER = 'N' << 24 | 'O' << 16 | 'U' << 8 | 'S';
	/**
	 * High bit of the version stored in the replay header; when set, each replay entry carries an
	 * analog lean byte.
	 */
	private static final int GHOST_VERSION_ANALOG	= 1 << 31;
	private static final int GHOST_VERSION = 1;

	/**
	 * A running wheelie longer than this also adds its nitro value to the pending score.
	 */
	private static final int WHEELIE_THRESHOLD = 4096;

	private VerletSystemRenderExtension3d 					mSystemBike;
	private VerletSystemRenderExtension3d 					mSystemRider;
	private VerletSystemRenderExtension3d 					mSystemCrash;
	/**
	 * All three systems indexed by the HANDLE_ constants, for loops that update every system.
	 */
	private VerletSystemRenderExtension3d[] 					mSystems;
	private boolean 										mVisible = true;
	private int 											mState;
	/**
	 * Parameter and skin indices start at -1 so setReplay can tell whether skins were already
	 * chosen.
	 */
	private int 											mBikeParams = -1;
	private int 											mRiderParams = -1;
	private int 											mBikeSkin = -1;
	private int 											mRiderSkin = -1;
	/**
	 * mScore is the settled total, mLastScore the value from the previous handleStateFlags call
	 * (for the SCORE_NEW edge), mLastSettledScore the amount added by the latest settleScore.
	 */
	private int 											mScore;
	private int												mLastScore;
	private int 											mLastSettledScore;
	/**
	 * Physics tick at which the last crash began; respawnAt sets -1 so getCrashPain returns 0.
	 */
	private int 											mCrashStartTick;
	private Point3D 										mLastCrashPosition = new Point3D();
	/**
	 * Replay bytes for playback, or the finished recording; mReplayTick is the physics tick of the
	 * next entry to read, or Integer.MAX_VALUE once playback has ended.
	 */
	private byte[] 											mReplayData;
	private int 											mReplayVersion;
	private DataInputStream 								mReplayStream;
	private int 											mReplayTick;
	private int 											mThrottled;
	private int[][] 										mHeightMapInfo = new int[4][HeightMap.INFO_SIZE];
	/**
	 * Bit i set allows trick i to be matched from a button sequence in handleTrickInput.
	 */
	private int 											mUnlockedTricks;
	/**
	 * Trick and animation currently played by the rider, -1 when none; the flags come from the
	 * animation's resource data and gate crash handling and ragdoll syncing.
	 */
	private int 											mActiveTrick = -1;
	private int 											mActiveAnimation = -1;
	private int 											mActiveAnimationFlags = 0;
	/**
	 * State for button-sequence trick input: up to three presses in mTrickInput, counted by
	 * mNumTrickInputs and timed with mInputTicks.
	 */
	private int 											mTrickInputActive;
	private int 											mInputTicks;
	private int 											mNumTrickInputs;
	private int 											mLastTrickInputTick;
	private int 											mPossibleTricks;
	private int 											mLastInput;
	private int 											mCurrentBulletTime;
	private int[] 											mTrickInput = new int[3];
	/**
	 * Number of tricks chained before landing; getMultiplier uses it, with a minimum of 1.
	 */
	private int 											mChainLength;
	/**
	 * Bit mask of angle sectors visited in the air; mFlipTrackStarted is true from take-off until
	 * the score is settled.
	 */
	private int 											mFlipTrack;
	private boolean 											mFlipTrackStarted;
	/**
	 * Copy of the last settled pending score and its multiplier, kept for display until
	 * resetFloatingScore.
	 */
	private int 											mFloatingScore;
	private int 											mFloatingMultiplier;
	private int 											mBigAirTicks;
	/**
	 * Ring buffer of animation indices to play; queueAnimation writes at the tail and
	 * checkAnimationQueue reads at the head, both wrapping at the array length.
	 */
	private int[] 											mAnimationQueue = new int[MAX_QUEUED_ANIMATIONS];
	private int 											mAnimationQueueHead;
	private int 											mAnimationQueueTail;
	/**
	 * Nitro reserve in 1/1024 units, capped at 0x400 each tickScore and filled from mPendingNitro
	 * on settlement.
	 */
	private int 											mNitro;
	private boolean											mHasBigAir;
	private Point3D 											mDustTrailPosition = new Point3D();
	/**
	 * Lean in the range -1024..1024, set by digital steps or decoded from the analog byte;
	 * negative values lift into wheelies and earn the lean bonus.
	 */
	private int 											mLeanFactor;
	/**
	 * Extra lift force strength from wheelyAssist; positive only while the lean factor is below
	 * -512.
	 */
	private int 											mWheelyAssist;
	/**
	 * Flags of this tick and the previous one; their XOR gives the bits that changed.
	 */
	private int 											mCurrentStateFlags;
	private int 											mLastStateFlags;
	private int 											mShowDustTrail;
	/**
	 * mTimeTicks stops once the finish line is crossed; mPhysicsTicks counts every tick and
	 * timestamps replay entries.
	 */
	private int 											mTimeTicks;
	private int 											mPhysicsTicks;
	/**
	 * Count of how often each trick index was completed, which lowers the score for repeats.
	 */
	private int[] 											mTrickList = new int[20];
	/**
	 * Score and flips earned since the last landing, multiplied and banked by settleScore.
	 */
	private int 											mPendingScore;
	private int 											mPendingFlips;
	private ByteArrayOutputStream 							mRecordData;
	private DataOutputStream 								mRecordStream;
	/**
	 * Nitro earned from wheelies since the last settlement, converted at 1/16 when banked.
	 */
	private int												mPendingNitro;
	/**
	 * Input word of the previous tick; record compares against it to write only changes.
	 */
	private int 											mLastPhysicsInputState;
	/**
	 * Set while a digital lean button is held, so the analog byte is ignored for that tick.
	 */
	private boolean 											mLeanFactorSetDigitally;
	private int 											mGhostVersion = GHOST_VERSION;
	/**
	 * True during resumeFromReplay's fast re-simulation; replay clears it at the end marker.
	 */
	private boolean 											mIsResumingReplay;
	private boolean 											mCrossedFinishLine;
	/**
	 * Packed input word for the current tick, built by the handle* methods or loaded by replay.
	 */
	private int 											mPhysicsInputState;
	/**
	 * Start x (screen space) of the running wheelie or jump, with 0 meaning none; the paired
	 * fields hold the current and best measured lengths and heights.
	 */
	private int 											mWheelieStartX;
	private int 											mLongestWheelie;
	private int 											mWheelieDistance;
	private int 											mJumpStartX;
	private int 											mFarthestJump;
	private int 											mJumpDistance;
	private int 											mJumpStartY;
	private int 											mHighestJump;
	private int 											mJumpHeight;

	public Bike()
	{
		// Every newly recorded ghost gets the analog flag, so its entries carry the lean byte.
		mGhostVersion |= GHOST_VERSION_ANALOG;
	}

	public Bike(int handle, IRenderer r, int idx, int bikeParams, int riderParams)
	{
		this();
		mBikeParams = bikeParams;
		mRiderParams = riderParams;
		// Skins are looked up from the parameter records; the crash system reuses the bike skin.
		mBikeSkin = RM.getValue(992, mBikeParams, 1);
		mRiderSkin = RM.getValue(993, mRiderParams, 0);
		initSystems(handle, r, idx, mBikeSkin, mRiderSkin);
	}

	public Bike(int handle, IRenderer r, int idx, int bikeParams, int riderParams, int bikeSkin, int riderSkin)
	{
		this();
		mBikeParams = bikeParams;
		mRiderParams = riderParams;
		mBikeSkin = bikeSkin;
		mRiderSkin = riderSkin;
		initSystems(handle, r, idx, bikeSkin, riderSkin);
	}

	/**
	 * Scores a finished trick animation: a trick worth rev gives rev*1000 the first time, half of
	 * that the second time and 500 after that, e.g. rev 2 gives 2000, 1000, 500, 500. Each one
	 * lengthens the chain.
	 */
	private void addPendingTrickFromAnimation(int idx)
	{
		int trick = RM.getLink(964, 4, idx);
		if(trick>=0)
		{
			int rev = RM.getValue(964, trick, 5);
			if(rev>=0)
			{
				int tricksDone = mTrickList[trick];
				int score = rev*1000;
				if(tricksDone > 1)
				{
					score = 500;
				}
				else if(tricksDone == 1)
				{
					score /= 2;
				}
				mTrickList[trick]++;
				mPendingScore += score;
				mChainLength++;
			}
		}
	}

	private void adjustAnimationQueueHead()
	{
		// Wraps the read index after checkAnimationQueue advanced it past the last slot.
		if(mAnimationQueueHead>=mAnimationQueue.length) {
			mAnimationQueueHead = 0;
		}
	}

	/**
	 * Used only while no trick animation is playing: animation 1 plays at low speed, with time
	 * (speed<<10)/3000, so speed 1500 gives 512; otherwise animation 2, with time lean/2+512, so
	 * lean -1024, 0 and 1024 map to 0, 512 and 1024.
	 */
	private void animateLeaning()
	{
		int anim = mSystemRider.getAnimation();
		if(anim<0 || anim==2 || anim==1)
		{
			int speed = mSystemBike.getSpeed();
			if(speed<=START_ANIMATION_MAXSPEED && isAccelerable())
			{
				int r = (speed << 10)/START_ANIMATION_MAXSPEED;
				mSystemRider.startAnimation(1);
				mSystemRider.setAnimationTime(r);
			}
			else
			{
				mSystemRider.startAnimation(2);
				int r = mLeanFactor / 2 + 512;
				mSystemRider.setAnimationTime(r);
			}
		}
		// The rider animation must be re-anchored to the bike before the rider system ticks, or it
		// lags one step behind.
		syncRagdollWithBike();
		mSystemRider.tick();
	}

	/**
	 * Only while the rear wheel is grounded: compares the bike's y axis with the vector from user
	 * data slots 1 and 2, and pushes point 1 once their dot product falls below -450.
	 */
	private void balanceAssist()
	{
		if(!isRearGrounded()) {
			return;
		}
		// align to ground
		Point up = Point.getLocal();
		Point3D local3D = Point3D.getLocal();
		Point yAxis = up;
		Matrix33 orientation = mSystemBike.getOrientation();
		Point3D orientationY = orientation.ay;
		yAxis.set(orientationY.x, orientationY.y);
		Point normal = Point.getLocal();
		normal.set(mSystemBike.getUserData(), 1);
		normal.unit();
		int dot =normal.dot(yAxis);
		if(dot<-450)
		{
			// Shift binds looser than minus, so this is ((-450 - dot) << 10) / -450, negative
			// whenever dot < -450; dot -900 gives -1024, scaled by 0x518/1024 to -1304 along the y
			// axis.
			int r =(-450 - dot << 10)/-450;
			if(r<0)
			{
				int sc =r*0x518 >> 10;
				int a = up.x*sc >> 10;
				int b = up.y*sc >> 10;
				local3D.set(a, b, 0);
				mSystemBike.applyForce(1, local3D);
			}
		}
		Point.freeLocal(normal);
		Point3D.freeLocal(local3D);
		Point.freeLocal(up);
	}

	/**
	 * Applies the activation and visibility setup for the new state, then stores it; callers such
	 * as doCrash and setFinished rely on this as the only place the systems are switched.
	 */
	private void changeState(int state)
	{
		switch(state)
		{
			case STATE_NORMAL:
				mSystemBike.setActive(true);
				mSystemBike.setVisible(mVisible);
				mSystemBike.setRestingEnabled(false);
				mSystemRider.setActive(true);
				mSystemRider.setVisible(mVisible);
				mSystemRider.setRestingEnabled(false);
				mSystemCrash.setActive(false);
				mSystemCrash.setVisible(false);
				animateLeaning();
				break;
			case STATE_CRASH:
				// A crash loses everything earned since the last landing and records when and
				// where it happened.
				resetPendingScore();
				mActiveAnimation = -1;
				mActiveAnimationFlags = 0;
				mPendingFlips=0;
				mCrashStartTick=mPhysicsTicks;
				mSystemBike.getPosition(mLastCrashPosition);
				mSystemRider.setActive(true);
				mSystemRider.setVisible(mVisible);
				mSystemRider.setRestingEnabled(true);
				mSystemRider.stopAnimation();
				mSystemCrash.setActive(true);
				mSystemCrash.setVisible(mVisible);
				mSystemCrash.setRestingEnabled(true);
				// The crash body takes over the bike's motion before the bike is deactivated, so
				// the wreck carries on moving.
				mSystemCrash.inheritKinematics(mSystemBike, 1024);
				mSystemBike.setActive(false);
				mSystemBike.setVisible(false);
				break;
			case STATE_FINISHED:
				mSystemBike.setActive(false);
				mSystemRider.setActive(false);
				mSystemRider.setVisible(mVisible);
				mSystemRider.setRestingEnabled(true);
				break;
			case STATE_STUNT:
				syncRagdollWithBike();
				break;
		}
		mState = state;
	}

	/**
	 * Pops the next queued animation and starts it on the rider; returns true only when that
	 * animation belongs to a trick, which makes tick enter STATE_STUNT.
	 */
	private boolean checkAnimationQueue(HeightMap hmap)
	{
		if(animationsQueued()==false) {
			return false;
		}
		mActiveAnimation = mAnimationQueue[mAnimationQueueHead++];
		mActiveAnimationFlags = RM.getValue(963, mActiveAnimation, 5);
		mActiveTrick = RM.getLink(964, 4, mActiveAnimation);
		mSystemRider.startAnimation(mActiveAnimation);
		adjustAnimationQueueHead();
		// Flag 4 hands the bike over to the crash body, as a crash does, and fixes the rider's
		// animation origin without rotation.
		if((mActiveAnimationFlags & 4)!=0)
		{
			mSystemCrash.setActive(true);
			mSystemCrash.setVisible(mVisible);
			mSystemCrash.setRestingEnabled(true);
			mSystemCrash.inheritKinematics(mSystemBike, 1024);
			mSystemRider.setAnimationOrigin(mSystemRider.getAnimationOrigin(), Matrix33.IDENTITY);
			mSystemBike.setActive(false);
			mSystemBike.setVisible(false);
		}
		// Flag 1 moves the animation origin down by rider point 11's height, then onto the terrain
		// height at its x minus HEIGHTMAP_OFFSET.
		if((mActiveAnimationFlags & 1)!=0)
		{
			mSystemRider.tick();
			Point3D animOrigin = mSystemRider.getAnimationOrigin();
			Point3D local3D = Point3D.getLocal();
			mSystemRider.getPhysicsPosition(11, local3D);
			animOrigin.y -= local3D.y;
			int height = (hmap.getAt(animOrigin.x) - HEIGHTMAP_OFFSET);
			animOrigin.y += height;
			Point3D.freeLocal(local3D);
			mSystemRider.setAnimationOrigin(animOrigin, Matrix33.IDENTITY);
		}
		return mActiveTrick>=0;
	}

	/**
	 * Big air when the bike center is more than BIGAIR_MIN_HEIGHT above the terrain at the same x.
	 */
	private void checkBigAir(HeightMap hmap) {
		Point3D center = mSystemBike.getCenter();
		mHasBigAir = center.y - hmap.getAt(center.x) > BIGAIR_MIN_HEIGHT;
	}

	/**
	 * Two crash rules: without animation flags 1 or 2, rider point 1 below both the terrain and
	 * the bike center; and during a live stunt, touching ground with either wheel before the trick
	 * is 900/1024 done.
	 */
	private void checkCrashConditions(HeightMap hmap)
	{
		if((mActiveAnimationFlags & 3)==0)
		{
			Point3D local3D = Point3D.getLocal();
			mSystemRider.getPhysicsPosition(1, local3D);
			int height = hmap.getAt(local3D.x);
			if(height>local3D.y)
			{
				Point3D center = mSystemBike.getCenter();
				if(local3D.y<center.y) {
					doCrash();
				}
			}
			Point3D.freeLocal(local3D);
		}
		if(mCrossedFinishLine==false && mState==STATE_STUNT)
		{
			int idx = mSystemRider.getAnimation();
			if(idx>=0)
			{
				int r = mSystemRider.getAnimationTimeNormalized();
				if(r<TRICK_FINISHED_THRESHOLD)
				{
					int[] userData = mSystemBike.getUserData();
					if(userData[3]>0 || userData[4]>0) {
						doCrash();
					}
				}
			}
		}
	}

	/**
	 * Turns one input word into throttle, lean, assists and queued animations; does nothing beyond
	 * zeroing mThrottled once the bike cannot be controlled.
	 */
	private void doSteer(int input)
	{
		mThrottled = 0;
		if(isControllable()==false) {
			return;
		}
		handleAccelerationDigital(input);
		handleBalanceDigital(input);
		// Live play always reads the analog byte; a replay reads it only when its header version
		// has the analog flag.
		if(mReplayStream==null)
		{
			handleBalanceAnalog(input); // accept analog leaning from human input
		}
		else
		{
			if((mReplayVersion & GHOST_VERSION_ANALOG)!=0) // reconstruct analog leaning from recorded data
			{
				handleBalanceAnalog(input);
			}
		}
		wheelyAssist();
		balanceAssist();
		// A trick byte n > 0 queues animation n - 1, matching the +1 used by the input handlers.
		int animationInput = (input & TRICK_INPUT_MASK) >> TRICK_INPUT_SHIFT;
		if(animationInput>0)
		{
			int idx = animationInput - 1;
			queueAnimation(idx);
		}
	}

	private void flipTrackerStop() {
		mFlipTrack = 0;
		mFlipTrackStarted = false;
	}

	/**
	 * Returns 1 and clears the mask once FM.countOnes reports all eight sectors; the next flip
	 * must then cover all eight again, because the 0xC3 pre-mask is set only at start.
	 */
	private int flipTrackerTick()
	{
		if(mFlipTrackStarted)
		{
			int depth = FM.countOnes(mFlipTrack);
			if(depth>=NUM_ANGLE_SECTORS)
			{
				mFlipTrack = 0;
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Marks the sector the bike currently points into, once tracking has begun.
	 */
	private void flipTrackerTrack()
	{
		if(mFlipTrackStarted==false) {
			return;
		}
		int s = getQuadrant();
		mFlipTrack |= 1 << s;
	}

	/**
	 * Sorts the vector from bike point 2 to point 1 into eight 45-degree sectors counted around
	 * from +x: (10,3) gives 0, (3,10) gives 1, (-10,3) gives 3, (-3,-10) gives 5, (10,-3) gives 7;
	 * dx equal to dy falls into sector 1.
	 */
	private int getQuadrant()
	{
		int sector;
		int dx, dy;
		Point3D p0 = Point3D.getLocal();
		Point3D p1 = Point3D.getLocal();
		mSystemBike.getPhysicsPosition(2, p0);
		mSystemBike.getPhysicsPosition(1, p1);
		dx = p1.x - p0.x;
		dy = p1.y - p0.y;
		Point3D.freeLocal(p1);
		Point3D.freeLocal(p0);
		if(dx>=0)
		{
			if(dy>=0) {
				if(dx>dy) {
					sector=0;
				} else {
					sector=1;
				}
			} else {
				if(dx>(-dy)) {
					sector=7;
				} else {
					sector=6;
				}
			}
		}
		else
		{
			if(dy>=0) {
				if((-dx)>dy) {
					sector=3;
				} else {
					sector=2;
				}
			} else {
				if((-dx)>(-dy)) {
					sector=4;
				} else {
					sector=5;
				}
			}
		}
		return sector;
	}

	/**
	 * For positive amounts the drive force is (accel - s) * maxSpeed / accel * amount >> 10, where
	 * s is the speed along the heading, e.g. accel 1000, max 2000, amount 1024: s 0 gives 2000, s
	 * 500 gives 1000, s 1000 gives 0. Zero or negative amounts only set the friction slot.
	 */
	private void handleAcceleration(int amount)
	{
		final int frictionDeceleration = DECELERATION_FRICTION;
		final int frictionNoThrottle = NOTHROTTLE_FRICTION;
		int r;
		int[] userData = mSystemBike.getUserData();
		userData[5] = 0;
		// Counts the trail down every tick; a strong push below resets it to the full length.
		mShowDustTrail--;
		if(amount>0 && isAccelerable() && mSystemBike.isActive())
		{
			Point heading = Point.getLocal();
			Point velocity = Point.getLocal();
			Point3D local3D = Point3D.getLocal();
			mSystemBike.getVelocity(5, local3D);
			velocity.set(local3D.x,local3D.y);
			heading.set(userData, 1);
			int s = heading.dot(velocity);
			// make use of max speed
			int maxSpeed = RM.getValue(992,mBikeParams,3);
			int accel = RM.getValue(992,mBikeParams,4);
			// apply nitro
			if(mNitro>0)
			{
				// Nitro boosts both limits, so the force curve above reaches zero at a higher
				// speed.
				r = maxSpeed * NITRO_BONUS >> 10;
				maxSpeed = r;
				r = accel * NITRO_BONUS >> 10;
				accel = r;
				mNitro-=NITRO_STEP;
				if(mNitro<0) {
					mNitro = 0;
				}
			}
			// apply boni
			if(mLeanFactor<-512)
			{
				r = maxSpeed * LEAN_BONUS >> 10;
				maxSpeed = r;
				r = accel * LEAN_BONUS >> 10;
				accel = r;
			}
			// don't exceed max speed
			r = accel-s;
			r *= maxSpeed;
			r/=accel;
			r *= amount;
			r >>= 10;
			amount = r;
			// anim
			if(amount>ACCEL_DUST_TRAIL_THRESHOLD) {
				mShowDustTrail = EFFECT_DUSTTRAIL_LENGTH;
			}
			Point3D local3D1 = Point3D.getLocal();
			local3D1.set(heading.x, heading.y, 0);
			local3D1.scale(amount);
			// The drive force acts on point 2 while the x axis points upward, otherwise on point
			// 5.
			if(mSystemBike.getOrientation().ax.y>0) {
				mSystemBike.applyForce(2, local3D1);
			} else {
				mSystemBike.applyForce(5, local3D1);
			}
			if(mShowDustTrail>0)
			{
				mSystemBike.getPrevPosition(5, mDustTrailPosition);
				mDustTrailPosition.z = mSystemBike.getUserData()[6];
			}

			Point3D.freeLocal(local3D1);
			Point3D.freeLocal(local3D);
			Point.freeLocal(velocity);
			Point.freeLocal(heading);
		}
		else if(amount==0) {
			userData[5] = frictionNoThrottle;
		}
		else if(amount<0) {
			userData[5] = frictionDeceleration;
		}
	}

	/**
	 * Digital bit 0x10 means brake, giving -1024, otherwise full throttle 1024; there is no
	 * coasting input from digital buttons.
	 */
	private void handleAccelerationDigital(int verletInputState)
	{
		int throttle = THROTTLE_ACCELERATE;
		if(((verletInputState & DIGITAL_INPUT_MASK) >> DIGITAL_INPUT_SHIFT & 0x10)!=0)
		{
			throttle = THROTTLE_BRAKE;
		}
		mThrottled = throttle;
		int r =throttle<< 10;
		handleAcceleration(r);
	}

	/**
	 * The signed byte is scaled by 8, so 127 gives 1016 and -64 gives -512; -128 is the "no data"
	 * marker. A zero byte, which is what an input word without analog data contains, sets the lean
	 * to 0.
	 */
	private void handleBalanceAnalog(int verletInputState)
	{
		if(mLeanFactorSetDigitally) {
			return;
		}
		byte h = (byte) ((verletInputState & ANALOG_LEAN_DATA_MASK)>>ANALOG_LEAN_DATA_SHIFT);
		if(h == Byte.MIN_VALUE) // no analog data given
		{
			return;
		}
		mLeanFactor = h << 3;
	}

	/**
	 * Bit 4 leans +1, bit 2 leans -1 and wins if both are held. Held input adds 128 per tick up to
	 * ±1024, first resetting to 0 when reversing; released input decays by up to 256 per tick,
	 * e.g. 700, 444, 188, 0.
	 */
	private void handleBalanceDigital(int verletInputState)
	{
		int b = (verletInputState  & DIGITAL_INPUT_MASK ) >> DIGITAL_INPUT_SHIFT;
		int s = (b & 4)!=0 ? 1 : 0;
		if((b & 2)!=0) {
			s = -1;
		}
		if(s==0)
		{
			mLeanFactorSetDigitally = false;
			if(mLeanFactor<0)
			{
				int r =Math.min(-mLeanFactor, LEAN_RESET);
				mLeanFactor += r;
			}
			else if(mLeanFactor>0)
			{
				int r =Math.min(mLeanFactor, LEAN_RESET);
				mLeanFactor -= r;
			}
		}
		else
		{
			mLeanFactorSetDigitally = true;
			if(mLeanFactor * s<0) {
				mLeanFactor = 0;
			}
			mLeanFactor += (LEAN_STEP * s);
			mLeanFactor = FM.clamp(mLeanFactor, -1024,1024);
		}
	}

	/**
	 * Rebuilds all flags from scratch each tick after saving the old ones, so queryStateTransition
	 * can detect bits that switched on; engine sound flags are left out while crashed.
	 */
	private void handleStateFlags() {
		mLastStateFlags = mCurrentStateFlags;
		mCurrentStateFlags = 0;
		if(hasBigAir()) {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_BIGAIR;
		} else if(isGrounded()) {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_LANDED;
		}
		if(isGrounded()==false) {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_UNGROUNDED;
		}
		if(isTrickActive()) {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_STUNT;
		} else {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_STUNT_FINISHED;
		}
		if(mState==STATE_CRASH) {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_CRASHED;
		}
		if(mScore>mLastScore) {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_SCORE_NEW;
		}
		if(isRearGrounded()) {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_REAR_GROUNDED;
			if(mState!=STATE_CRASH)
			{
				if(getThrottle()>0) {
					mCurrentStateFlags |= STATE_TRANSITION_ENGINE_ACC_SOUND;
				} else {
					mCurrentStateFlags |= STATE_TRANSITION_ENGINE_IDLE_SOUND;
				}
			}
		} else {
			mCurrentStateFlags |= STATE_TRANSITION_FLAG_REAR_UNGROUNDED;
			if(mState!=STATE_CRASH) {
				mCurrentStateFlags |= STATE_TRANSITION_ENGINE_IDLE_SOUND;
			}
		}
		mLastScore = mScore;
	}

	/**
	 * Drops the sequence after TRICK_INPUT_TICKS without a press; with three presses it scans the
	 * 20 trick entries for an unlocked match and writes its animation index + 1 into the trick
	 * byte. Either way the input buffer is cleared.
	 */
	private void handleTrickInput()
	{
		if((mInputTicks-mLastTrickInputTick)>=TRICK_INPUT_TICKS) {
			resetTrickInput();
		} else if(mNumTrickInputs>=mTrickInput.length) // enough data
		{
			if(isTrickPossible())
			{
				int i;
				for(i=0;i<20;i++)
				{
					if(RM.getValue(964, i, -1)==mTrickInput[0] &&
							RM.getValue(964, i, -1)==mTrickInput[1] &&
							RM.getValue(964, i, -1)==mTrickInput[2])
					{
						if((mUnlockedTricks & (1 << i))!=0) {
							break;
						}
					}
				}
				if(i>=20) {
					i = -1;
				}
				if(i>=0)
				{
					int animIdx =RM.getValue(964, i, 4)+1;
					int flags = animIdx << TRICK_INPUT_SHIFT;
					mPhysicsInputState |= flags;
				}
			}
			resetTrickInput();
		}
	}

	/**
	 * Builds the three systems and gives each a 7-slot user data array with the handle in slot 0.
	 * The rest of this class reads slot 3 and 4 as rear and front ground contact, slot 5 as
	 * friction and slot 6 as z offset.
	 */
	private void initSystems(int handle, IRenderer r, int idx, int bikeSkin, int riderSkin) {
		mSystemBike = new VerletSystemRenderExtension3d(HANDLE_BIKE,r,idx,1117,HANDLE_BIKE,bikeSkin,-1);
		mSystemRider = new VerletSystemRenderExtension3d(HANDLE_BURLI,r,idx,1117,HANDLE_BURLI,riderSkin,-1);
		mSystemCrash = new VerletSystemRenderExtension3d(HANDLE_CRASH,r,idx,1117,HANDLE_CRASH,bikeSkin,-1);
		// crash uses the bike skin too
		mSystems = new VerletSystemRenderExtension3d[HANDLE_MAX];
		mSystems[HANDLE_BIKE] = mSystemBike;
		mSystems[HANDLE_BURLI] = mSystemRider;
		mSystems[HANDLE_CRASH] = mSystemCrash;
		int[] userData = mSystemBike.createUserData(7);
		userData[0] = handle;
		userData = mSystemRider.createUserData(7);
		userData[0] = handle;
		userData = mSystemCrash.createUserData(7);
		userData[0] = handle;
	}

	/**
	 * Distance from the jump's start x to bike point 5's screen x, never negative; 0 while no jump
	 * is being measured.
	 */
	private int measureJumpDistance() {
		int distance;
		if(mJumpStartX>0)
		{
			Point3D local3D = Point3D.getLocal();
			mSystemBike.getScreenPosition(5, local3D);
			distance = Math.max(0, local3D.x - mJumpStartX);
			Point3D.freeLocal(local3D);
		} else {
			distance = 0;
		}
		return distance;
	}

	/**
	 * Rise of the bike's lowest y (shifted right by 5, matching mJumpStartY) since take-off; a
	 * start of 0 counts as "not measuring".
	 */
	private int measureJumpHeight() {
		return mJumpStartY>0 ? (mSystemBike.getMin().y >> 5) - mJumpStartY : 0;
	}

	private int measureWheelieDistance() {
		int distanceTraveled;
		if(mWheelieStartX>0)
		{
			Point3D local3D = Point3D.getLocal();
			mSystemBike.getScreenPosition(5, local3D);
			distanceTraveled = Math.max(0, local3D.x - mWheelieStartX);
			Point3D.freeLocal(local3D);
		} else {
			distanceTraveled = 0;
		}
		return distanceTraveled;
	}

	/**
	 * Writes an entry only at tick 0, on input changes, or after 255 unchanged ticks, so the gap
	 * always fits one byte. Each entry is [gap since previous entry, lean, digital, trick]; the
	 * very first entry has gap 0, and the gap byte is skipped.
	 */
	private void record()
	{
		int diff = mPhysicsTicks - mReplayTick;
		if(mPhysicsTicks==0 || mPhysicsInputState!=mLastPhysicsInputState || diff>=0xff)
		{
			try
			{
				// Write errors are ignored, and the last state is updated anyway, so an entry that
				// failed is not retried.
				mReplayTick = mPhysicsTicks;
				if(diff!=0) {
					mRecordStream.writeByte(diff);
				}
				mRecordStream.writeByte((mPhysicsInputState & ANALOG_LEAN_DATA_MASK) >> ANALOG_LEAN_DATA_SHIFT);
				mRecordStream.writeByte((mPhysicsInputState & DIGITAL_INPUT_MASK) >> DIGITAL_INPUT_SHIFT);
				mRecordStream.writeByte((mPhysicsInputState & TRICK_INPUT_MASK) >> TRICK_INPUT_SHIFT);
			}
			catch(Exception e) {
			}
			mLastPhysicsInputState = mPhysicsInputState;
		}
	}

	/**
	 * Drops everything earned since the last landing; a start x of 0 also ends any running wheelie
	 * or jump measurement.
	 */
	private void resetPendingScore()
	{
		mPendingScore=0;
		mPendingNitro=0;
		mChainLength = 0;
		mWheelieStartX = 0;
		mJumpStartX = 0;
		mJumpStartY = 0;
	}

	/**
	 * Banks the pending score: a trick still playing is forced to its end and scored first, then
	 * total = pending * max(1, chain), e.g. two 1000-point tricks give 2000 * 2 = 4000. Pending
	 * nitro is added at 64/1024, so 160 gives 10.
	 */
	private void settleScore()
	{
		if(mActiveTrick>=0) // still a trick running
		{
			mSystemRider.setAnimationTime(1024); // push
			int animationIndex= mSystemRider.hasAnimationFinished();
			if(animationIndex>=0) // finalize pending trick
			{
				addPendingTrickFromAnimation(animationIndex);
			}
			changeState(STATE_NORMAL);
			mActiveTrick=-1;
			mActiveAnimation = -1;
			mActiveAnimationFlags = 0;
		}
		mFloatingScore = mPendingScore;
		mFloatingMultiplier = getMultiplier();
		mLastSettledScore = mPendingScore*getMultiplier();
		mScore+=mLastSettledScore;
		mNitro+= ((mPendingNitro * 64) >> 10);
		resetPendingScore();
		flipTrackerStop();
	}

	/**
	 * Anchors the rider animation to the bike's position and orientation, except for animations
	 * with flag 1 or 4, which keep their own origin.
	 */
	private void syncRagdollWithBike() {
		final int mask = 5;
		if((mActiveAnimationFlags & mask)==0) {
			Point3D waist = Point3D.getLocal();
			mSystemBike.getPhysicsPosition(waist);
			mSystemRider.setAnimationOrigin(waist, mSystemBike.getOrientation());
			Point3D.freeLocal(waist);
		}
	}

	/**
	 * Runs every tick until the finish line: adds flips, wheelie nitro and jump records, then
	 * settles the score on the tick the bike lands.
	 */
	private void tickScore()
	{
		if(mCrossedFinishLine) {
			return;
		}
		if(hasBigAir())
		{
			mWheelieStartX=0;
			int flipTrackerTick = flipTrackerTick();
			mPendingFlips+=flipTrackerTick;
			// Each completed flip in big air is worth 500 pending points.
			mPendingScore+=1000/2 * flipTrackerTick;
		}
		if(mWheelieStartX>0)
		{
			mWheelieDistance = measureWheelieDistance();
			if(mWheelieDistance>mLongestWheelie) {
				mLongestWheelie = mWheelieDistance;
			}
			// Pending nitro grows every tick by (distance>>10)*10 of the wheelie so far, e.g.
			// distance 5000 adds 40 per tick, so longer wheelies earn quickly rising amounts.
			int nitro = mWheelieDistance >> 10;
			nitro *= 10;
			mPendingNitro+=nitro;
			if(mWheelieDistance>WHEELIE_THRESHOLD) {
				mPendingScore+=nitro;
			}
		}
		if(mJumpStartX>0)
		{
			mJumpDistance = measureJumpDistance();
			if(mJumpDistance>mFarthestJump) {
				mFarthestJump = mJumpDistance;
			}
		}
		if(mJumpStartY>0)
		{
			mJumpHeight = measureJumpHeight();
			if(mJumpHeight>mHighestJump) {
				mHighestJump = mJumpHeight;
			}
		}
		if(queryStateTransition(STATE_TRANSITION_FLAG_LANDED)) {
			settleScore();
		}
		if(mNitro>0x400) {
			mNitro=0x400;
		}
	}

	/**
	 * With throttle and a lean, turns the bike by pushing points 1 and 2 in opposite directions
	 * perpendicular to its x axis, scaled by the bike's angular limit times lean/1024. It then
	 * adds a lifting force on point 1 while the lean is below -512.
	 */
	private void wheelyAssist()
	{
		final int noStuntLeanFactor = -512;
		int r;
		if(mLeanFactor==0 || getThrottle()<=0) {
			return;
		}
		Point up = Point.getLocal();
		Point3D local3D1 = Point3D.getLocal();
		Point xAxis = up;
		Matrix33 orientation = mSystemBike.getOrientation();
		Point3D tipDir = orientation.ax;
		xAxis.set(tipDir.x, tipDir.y);
		xAxis.perpCCW();
		int maxAngularVelocity = RM.getValue(992, mBikeParams, 5);
		xAxis.scale(maxAngularVelocity * mLeanFactor >> 10);
		int r0 = xAxis.x;
		int r1 = xAxis.y;
		local3D1.set(r0,r1,0);
		local3D1.scale(1 << 9);
		mSystemBike.applyForce(1, local3D1);
		local3D1.negate();
		mSystemBike.applyForce(2, local3D1);
		if(isAccelerable()==false)
		{
			mWheelyAssist = 0;
		}
		else
		{
			if(mLeanFactor<=-noStuntLeanFactor)
			{
				// Assist is -(lean + 512): lean -1024 gives 512, lean -512 gives 0, and higher
				// leans give no positive assist, so no lifting force.
				mWheelyAssist = -(mLeanFactor - noStuntLeanFactor);
			}
			else if(mLeanFactor>0) {
				mWheelyAssist = 0;
			}
			else
			{
				mWheelyAssist -= 16;
				if(mWheelyAssist<0) {
					mWheelyAssist = 0;
				}
			}
			xAxis.set(tipDir.x, tipDir.y);
			xAxis.perpCCW();
			xAxis.negate();
			if(mWheelyAssist>0)
			{
				r = mWheelyAssist * xAxis.x >> 10;
				r0 = r;
				r = mWheelyAssist * xAxis.y >> 10;
				r1 = r;
				local3D1.set(r0,r1,0);
				mSystemBike.applyForce(1, local3D1);
			}
		}
		Point3D.freeLocal(local3D1);
		Point.freeLocal(up);
	}

	/**
	 * Head equal to tail means the ring buffer is empty.
	 */
	public boolean animationsQueued() {
		return mAnimationQueueHead!=mAnimationQueueTail;
	}

	/*
	 * automatic attitude correction
	 */

	public void autoBalance(HeightMap hmap)
	{
		// Reads the terrain tangent under the bike (horizontal while in big air) and feeds the
		// negated dot product with the bike's y axis into the analog lean byte for this tick.
		Point3D local3D1 = Point3D.getLocal();
		Point3D xAxis = local3D1;
		Point3D yAxis;
		int dot;
		Matrix33 orientation;
		orientation = mSystemBike.getOrientation();
		yAxis = orientation.ay;
		mSystemBike.getPhysicsPosition(xAxis);
		// used for brake too
		Point normal = Point.getLocal();
		Point normalUnsmoothed;
		if(hasBigAir()==false)
		{
			hmap.getTangentAt(xAxis.x, normal);
		}
		else
		{
			normal.set(1024, 0);
		}
		normalUnsmoothed = normal;
		xAxis.set(normalUnsmoothed.x, normalUnsmoothed.y, 0);
		dot = -xAxis.dot(yAxis);
		handlePhysicsInputAnalogLean(dot);

		Point.freeLocal(normal);
		Point3D.freeLocal(local3D1);
	}

	public void debugDraw(IRenderer r)
	{
		for(int i =0,iMax=mSystems.length;i<iMax;i++)
		{
			if(mSystems[i].isVisible()) {
				mSystems[i].debugDraw(r);
			}
		}
	}

	/**
	 * Only entry point for crashing, used by the crash checks; score since the last landing is
	 * lost.
	 */
	public void doCrash() {
		changeState(STATE_CRASH);
	}

	/**
	 * The pre-mask 0xC3 sets sector bits 0, 1, 6 and 7, so the first flip after take-off counts
	 * once sectors 2 to 5 have also been visited.
	 */
	public final void flipTrackerStart() {
		if(mFlipTrackStarted==false)
		{
			mFlipTrack=0xC3;
			mFlipTrackStarted=true;
		}
	}

	/**
	 * Brakes for the player: sets the lean from the terrain through autoBalance, allows resting,
	 * pulls grounded motion back by scaling the velocity with -128 above speed 2000, and presses
	 * brake bit 16.
	 */
	public void forceBrake(HeightMap hmap)
	{
		if(mSystemBike.isActive()==false) {
			return;
		}
		autoBalance(hmap);
		mSystemBike.setRestingEnabled(true);
		if(isRearGrounded() || isFrontGrounded())
		{
			Point3D local3D = Point3D.getLocal();
			mSystemBike.getVelocity(local3D);
			if(local3D.length()>FORCE_BRAKE_THRESHOLD)
			{
				local3D.scale(FORCE_BRAKE_FACTOR);
				mSystemBike.alterPosition(local3D);
			}
			Point3D.freeLocal(local3D);
		}
		// handle brake as negative acceleration
		handlePhysicsInputDigital(16);
	}

	public int getActiveTrick() {
		return mActiveTrick;
	}

	public int getBigAirTicks() {
		return mBigAirTicks;
	}

	public int getBikeParams() {
		return mBikeParams;
	}

	public void getBikePartPosition(int point, Point3D p) {
		mSystemBike.getPosition(point, p);
	}

	public void getBikePartPrevPosition(int point, Point3D p) {
		mSystemBike.getPrevPosition(point, p);
	}

	public int[] getBikeUserData()
	{
		return mSystemBike.getUserData();
	}

	/**
	 * Returns a time scale and moves it one step: 76 while tricks are being entered, 599 during a
	 * stunt, otherwise it grows by 6 per call up to 1228, so it must be called once per frame.
	 */
	public int getBulletTime()
	{
		if(isTrickInputActive()) {
			mCurrentBulletTime=76;
		} else if(isTrickActive()) {
			mCurrentBulletTime=599;
			if(mReplayStream!=null) {
			}
		} else {
			mCurrentBulletTime+=BULLETTIME_FADE;
			mCurrentBulletTime = Math.min(mCurrentBulletTime, 1024+204);
		}
		return mCurrentBulletTime;
	}

	public void getCameraTarget(Point3D p) {
		mSystemRider.getScreenCenter(p);
	}

	public void getCameraTarget(Point3D position, Point3D velocity)
	{
		mSystemRider.getScreenCenter(position);
		mSystemRider.getScreenVelocity(velocity);
	}

	/**
	 * Ticks since the last crash began, or 0 before any crash.
	 */
	public int getCrashPain()
	{
		if(mCrashStartTick>0) {
			return mPhysicsTicks-mCrashStartTick;
		}
		return 0;
	}

	public int getCrashPosition() {
		return mLastCrashPosition.x;
	}

	/**
	 * True only when the bike can accelerate and the trail countdown is still running; p is
	 * written only then.
	 */
	public boolean getDustTrailPosition(Point3D p)
	{
		boolean show = false;
		if(isAccelerable()==false) {
			return show;
		}
		if(mShowDustTrail>0) {
			p.set(mDustTrailPosition);
		}
		return mShowDustTrail>0;
	}

	public int getFarthestJump() {
		return mFarthestJump;
	}

	public int getFloatingMultiplier() {
		return mFloatingMultiplier;
	}

	public int getFloatingScore() {
		return mFloatingScore;
	}

	public int[] getHeightMapInfo(int idx)
	{
		return mHeightMapInfo[idx];
	}

	public int getHighestJump() {
		return mHighestJump;
	}


	public void getHudPosition(Point3D point)
	{
		mSystemRider.getScreenPosition(1, point);
	}

	/**
	 * These getters return the last measured value and optionally zero it, so a caller can read
	 * each result once.
	 */
	public int getJumpDistance(boolean reset)
	{
		int distance = mJumpDistance;
		if(reset) {
			mJumpDistance=0;
		}
		return distance;
	}

	public int getJumpHeight(boolean reset)
	{
		final int h = mJumpHeight;
		if(reset) {
			mJumpHeight=0;
		}
		return h;
	}

	public int getLastSettledScore() {
		return mLastSettledScore;
	}

	public int getLongestWheelie() {
		return mLongestWheelie;
	}

	public void getLook(Point3D pos, Matrix33 rot)
	{
		mSystemRider.getScreenPosition(1, pos);
		mSystemRider.getOrientation(11, rot);
	}

	public int getMultiplier() {
		return Math.max(1, mChainLength);
	}

	public int getPendingFlips(boolean reset)
	{
		int num = mPendingFlips;
		if(reset) {
			mPendingFlips=0;
		}
		return num;
	}

	public int getPendingScore() {
		return mPendingScore;
	}

	/**
	 * Rider point 1, shifted right by 5, in the same scale as the jump measurements.
	 */
	public void getPendingScorePosition(Point3D p) {
		mSystemRider.getPosition(1, p);
		p.shiftR(5);
	}

	public void getRagdollPartPosition(int point, Point3D p) {
		mSystemRider.getPosition(point, p);
	}

	public byte[] getReplay() {
		return mReplayData;
	}

	public int getRiderParams() {
		return mRiderParams;
	}

	public int getScore() {
		return mScore;
	}

	/**
	 * Follows the crash body while the bike is hidden after a crash.
	 */
	public void getShadowCenterBike(Point3D p) {
		if(mSystemBike.isVisible()) {
			mSystemBike.getPosition(p);
		} else {
			mSystemCrash.getPosition(p);
		}
	}

	public void getShadowCenterRider(Point3D p) {
		mSystemRider.getPosition(p);
	}

	public int getState()
	{
		return mState;
	}

	public int getThrottle() {
		return mThrottled;
	}

	public int getTimeTicks() {
		return mTimeTicks;
	}

	public int getTrickInputTimeLeft() {
		return FM.clamp(TRICK_INPUT_TICKS-(mInputTicks-mLastTrickInputTick), 0, TRICK_INPUT_TICKS);
	}

	public int[] getTrickList()
	{
		return mTrickList;
	}

	public boolean getVelocity(Point3D velocity)
	{
		if(mSystemBike.isActive()==false) {
			return false;
		}
		mSystemBike.getVelocity(velocity);
		return true;
	}

	public int getWheelieDistance(boolean reset) {
		int result = mWheelieDistance;
		if(reset) {
			mWheelieDistance = 0;
		}
		return result;
	}

	/**
	 * Stores animation idx + 1 in the trick byte, since 0 there means no trick; several calls in
	 * one tick OR together.
	 */
	public void handleAnimationInput(int idx) {
		mPhysicsInputState |= idx+1 << TRICK_INPUT_SHIFT;
	}

	/**
	 * Scales a lean of -1024..1024 to a byte: 1024 gives 127, -512 gives -64; results are clamped
	 * to -127..127 so that -128 stays free as the "no data" value sent for Integer.MIN_VALUE.
	 */
	public void handlePhysicsInputAnalogLean(int leanFactor)
	{
		if(isControllable())
		{
			byte value = leanFactor==Integer.MIN_VALUE ? Byte.MIN_VALUE : (byte) FM.clamp(leanFactor*0x7f >> 10, Byte.MIN_VALUE+1, Byte.MAX_VALUE);
			// The negative byte is sign extended by the shift; the mask keeps only bits 16-23.
			mPhysicsInputState |= (value << ANALOG_LEAN_DATA_SHIFT) & ANALOG_LEAN_DATA_MASK;
		}
	}

	/**
	 * Buttons are ORed in, so several calls in one tick combine; only the low byte of digitalFlags
	 * is kept.
	 */
	public void handlePhysicsInputDigital(int digitalFlags)
	{
		if(isControllable())
		{
			mPhysicsInputState |= (digitalFlags << DIGITAL_INPUT_SHIFT) & DIGITAL_INPUT_MASK;
		}
	}

	/**
	 * add the animation of the given trick to the input state
	 * @param idx trick index
	 */
	public void handleTrickInputAnalog(int idx)
	{
		// Skipped unless the bike is in the air and controllable; always clears any partial button
		// sequence afterwards.
		if(isControllable()==false || isTrickPossible()==false) {
			return;
		}
		if(idx>=0)
		{
			int animIdx = RM.getValue(964, idx, 4)+1;
			int flags = animIdx << TRICK_INPUT_SHIFT;
			mPhysicsInputState |= flags;
		}
		resetTrickInput();
	}

	/**
	 * digital trick input, one button per call
	 *
	 * @param pressedButton pressed button, 0 for none
	 */
	public void handleTrickInputDigital(int pressedButton)
	{
		// A press counts only in big air and only if it differs from the previous call's button,
		// so holding a key or pressing it twice gives one entry. The sequence timing check runs on
		// every call.
		if(isControllable() && isTrickInputPossible()
				&& pressedButton!=0 && pressedButton!=mLastInput) // ignore repeated entries
		{
			mLastTrickInputTick=mInputTicks;
			if(mNumTrickInputs<mTrickInput.length) // queue not full
			{
				mTrickInput[mNumTrickInputs]=pressedButton;
				mNumTrickInputs++;
				if(mNumTrickInputs<mTrickInput.length) // not enough data yet
				{
					mPossibleTricks=-1;
					// eliminate tricks not matching the inputs so far
					for(int i=0;i<20;i++)
					{
						for(int j = 0; j<mNumTrickInputs;j++)
						{
							if(RM.getValue(964, i, j - 1) != mTrickInput[j])
							{
								mPossibleTricks&=~(1 << i);
								break;
							}
						}
					}
				}
			}
		}
		handleTrickInput();
		mLastInput = pressedButton;
		mInputTicks++;
	}

	public boolean hasBigAir()
	{
		return mHasBigAir;
	}

	public boolean hasPlayback() {
		return mReplayData!=null;
	}

	/**
	 * Accelerating needs normal state and a grounded rear wheel.
	 */
	public boolean isAccelerable() {
		return mState==STATE_NORMAL && mSystemBike.getUserData()[3]>0;
	}

	/**
	 * Walks the ring buffer from head to tail, wrapping at the end; with an empty queue it falls
	 * back to the rider's current animation.
	 */
	public boolean isAnimationQueued(int idx)
	{
		if(animationsQueued())
		{
			int i = mAnimationQueueHead;
			while(i!=mAnimationQueueTail)
			{
				int j=i++;
				if(idx == mAnimationQueue[j]) {
					return true;
				}
				if(i>= mAnimationQueue.length) {
					i = 0;
				}
			}
			return false;
		}
		else if(mSystemRider.isAnimated())
		{
			return idx == mSystemRider.getAnimation();
		}
		return false;
	}

	public boolean isControllable() {
		return mState==STATE_NORMAL || mState==STATE_STUNT;
	}

	public boolean isCrashed() {
		return mState==STATE_CRASH;
	}

	public boolean isFrontGrounded() {
		return mSystemBike.isActive() ? mSystemBike.getUserData()[4]>0 : false;
	}

	/**
	 * An inactive bike (crashed or finished) counts as grounded, which makes the LANDED flag fire
	 * after a crash.
	 */
	public boolean isGrounded()
	{
		if(mSystemBike.isActive()==false) {
			return true;
		}
		int[] userData = mSystemBike.getUserData();
		return userData[3]>0 && userData[4]>0;
	}

	/**
	 * replay sets Integer.MAX_VALUE at the end marker or on a read error.
	 */
	public boolean isPlaybackFinished() {
		return mReplayTick==Integer.MAX_VALUE;
	}

	public boolean isRearGrounded() {
		return mSystemBike.isActive() ? mSystemBike.getUserData()[3]>0 : false;
	}

	public boolean isRecording() {
		return mRecordStream!=null;
	}

	public boolean isTrickActive() {
		return mState==STATE_STUNT;
	}

	public boolean isTrickInputActive() {
		return mTrickInputActive>0 || mNumTrickInputs>0;
	}

	public boolean isTrickInputPossible() {
		return hasBigAir();
	}

	public boolean isTrickPossible(){
		return isControllable() && isTrickInputPossible();
	}

	public boolean isTrickPossible(int trickIdx){
		return (mPossibleTricks & (1 << trickIdx))!=0;
	}

	public boolean isVisible()
	{
		return mVisible;
	}

	public void prepareRendering(IRenderer r) {
		for(int i =0,iMax=mSystems.length;i<iMax;i++)
		{
			mSystems[i].updateScene(r, true);
		}
		if(mHasBigAir) {
			mBigAirTicks++;
		} else {
			mBigAirTicks = 0;
		}
	}

	/**
	 * True only for a flag bit that is set now and was clear on the previous tick, e.g. last 0,
	 * now LANDED: true; last LANDED, now LANDED: false.
	 */
	public boolean queryStateTransition(int flags) {
		return ((mCurrentStateFlags ^ mLastStateFlags) & flags)!=0 && (mCurrentStateFlags & flags)!=0;
	}

	/**
	 * add animation to the queue
	 * @param idx index into animation resource bundle
	 */
	public void queueAnimation(int idx)
	{
		// No full check: a 12th pending entry makes tail equal head and the queue reads as empty.
		mAnimationQueue[mAnimationQueueTail++]=idx;
		if(mAnimationQueueTail>=mAnimationQueue.length) {
			mAnimationQueueTail = 0;
		}
	}

	/**
	 * Runs when the physics tick reaches the next entry's tick; between entries the last loaded
	 * input stays in effect, because tick does not clear it during playback.
	 */
	public void replay()
	{
		if(mReplayTick>mPhysicsTicks) {
			return;
		}
		int ni;
		try
		{
			mLastPhysicsInputState = mPhysicsInputState;
			mPhysicsInputState=0;
			if((mReplayVersion & GHOST_VERSION_ANALOG)!=0) {
				mPhysicsInputState |= (mReplayStream.readByte() & 0xff) << ANALOG_LEAN_DATA_SHIFT;
			}
			mPhysicsInputState |= mReplayStream.readUnsignedByte() << DIGITAL_INPUT_SHIFT;
			mPhysicsInputState |= mReplayStream.readUnsignedByte() << TRICK_INPUT_SHIFT;
			// The end marker is lean 0, digital 0xff, trick 0xff, which loads as 0xffff; during a
			// resume it ends playback and keeps the previous input.
			if(mPhysicsInputState==0xffff) {
				if(mIsResumingReplay)
				{
					mIsResumingReplay=false;
					mPhysicsInputState = mLastPhysicsInputState;
					stopPlayBack();
				}
				else
				{
					setFinished();
					mReplayTick=Integer.MAX_VALUE;
				}
			}
			else {
				ni=mReplayStream.readUnsignedByte();
				// The gap byte that follows is the number of ticks until the next entry, as
				// written by record.
				mReplayTick+=ni; // ticks until the next entry
			}

		}
		catch (Exception e)
		{
			mReplayTick=Integer.MAX_VALUE;
			changeState(STATE_REPLAY_FINISHED);
		}
	}

	public void resetFloatingScore()
	{
		mFloatingScore=
				mFloatingMultiplier=0;
	}

	public void resetTrickInput()
	{
		mNumTrickInputs=0;
		mTrickInputActive=0;
		mLastInput=0;
		mLastTrickInputTick=Integer.MAX_VALUE;
	}

	/**
	 * Resets trick, score and input state, reinitializes the bike at x = pos and turns its x axis
	 * along the terrain between points 5 and 4. It then lifts the bike by the larger terrain gap,
	 * so both points end at or above ground, and runs one tick to settle the state.
	 */
	public void respawnAt(int pos, HeightMap hmap) {
		int height = 0;
		int heightUpper = height;
		mLeanFactor = 0;
		mWheelyAssist=0;
		mPendingFlips=0;
		mCrashStartTick=-1;
		mAnimationQueueTail=0;
		mAnimationQueueHead=0;
		mCurrentBulletTime=1024+204;
		flipTrackerStop();
		resetPendingScore();
		resetTrickInput();
		VerletSystem3d s = mSystemBike;
		s.init(1117, s.getIdx(), s.getHandle());
		s.moveTo(pos,0,0);
		Point3D upper = Point3D.getLocal();
		Point3D lower = Point3D.getLocal();
		mSystemBike.getPhysicsPosition(5, lower);
		mSystemBike.getPhysicsPosition(4, upper);
		if(hmap!=null) {
			height = hmap.getAt(lower.x);
			heightUpper = hmap.getAt(upper.x);
		}
		lower.y = height;
		upper.y = heightUpper;
		Matrix33 rot = Matrix33.getLocal();
		rot.setIdentity();
		rot.ax.setDiff(upper,lower);
		rot.orthoNormalizeXZ();
		s.setOrientation(rot);
		Matrix33.freeLocal(rot);
		// positions after reorientation
		mSystemBike.getPhysicsPosition(5, lower);
		mSystemBike.getPhysicsPosition(4, upper);
		if(hmap!=null) {
			height = hmap.getAt(lower.x);
			heightUpper = hmap.getAt(upper.x);
			// After rotation these become the distances from each point up to the terrain; without
			// a height map both stay 0.
			height = height - lower.y;
			heightUpper = heightUpper - upper.y;
		}
		mSystemBike.move(0,Math.max(height, heightUpper),0);
		mSystemBike.freezeKinematics();
		Point3D.freeLocal(lower);
		Point3D.freeLocal(upper);
		changeState(STATE_NORMAL);
		tick(hmap);
		mShowDustTrail = 0;
	}

	/**
	 * Re-simulates the whole replay immediately until its end marker, then starts a new recording.
	 * The recording copies the replay except its last three bytes and appends the current input,
	 * so the run continues from the same tick.
	 */
	public void resumeFromReplay(byte[] replay, HeightMap hmap)
	{
		mIsResumingReplay = true;
		mReplayData = replay;
		mReplayVersion = RM.getIntFromBytes(replay, 28);
		startPlayBack();
		while(mIsResumingReplay) {
			tick(hmap);
		}
		// The current tick's input, so the copied stream picks up exactly where playback stopped.
		mPhysicsInputState = mLastPhysicsInputState;
		mReplayData = null;
		mRecordData = new ByteArrayOutputStream();
		mRecordStream = new DataOutputStream(mRecordData);
		try
		{
			mRecordStream.write(replay, 0, replay.length - 3);
			mRecordStream.writeByte((mPhysicsInputState & ANALOG_LEAN_DATA_MASK) >> ANALOG_LEAN_DATA_SHIFT);
			mRecordStream.writeByte((mPhysicsInputState & DIGITAL_INPUT_MASK) >> DIGITAL_INPUT_SHIFT);
			mRecordStream.writeByte((mPhysicsInputState & TRICK_INPUT_MASK) >> TRICK_INPUT_SHIFT);
		}
		catch (Exception e)
		{
		}
	}

	public void setCrossedFinishLine()
	{
		mCrossedFinishLine=true;
		settleScore();
	}

	public void setFinished()
	{
		if(mState!=STATE_FINISHED) {
			changeState(STATE_FINISHED);
		}
	}


	public void setOffsetZ(int offset)
	{
		for(int i =0,iMax=mSystems.length;i<iMax;i++)
		{
			mSystems[i].getUserData()[6] = offset;
		}
	}

	/**
	 * The header holds the bike and rider parameters at offsets 4 and 8 and the version at 28;
	 * skins come from those parameters unless already chosen.
	 */
	public void setReplay(byte[] bytes, int h, IRenderer r, int idx)
	{
		mReplayData = bytes;
		mBikeParams = RM.getIntFromBytes(bytes, 4);
		mRiderParams = RM.getIntFromBytes(bytes, 8);
		mReplayVersion = RM.getIntFromBytes(bytes, 28);
		if(mBikeSkin<0) {
			mBikeSkin = RM.getValue(992, mBikeParams, 1);
			mRiderSkin = RM.getValue(993, mRiderParams, 0);
		}
		initSystems(h, r, idx, mBikeSkin, mRiderSkin);
	}

	public void setSpeed(int s) {
		mSystemBike.push(s,0,0);
	}

	public void setUnlockedTricks(int bitmask)
	{
		mUnlockedTricks = bitmask;
	}

	public void setVisible(boolean v) {
		mVisible = v;
		for(int i =0,iMax=mSystems.length;i<iMax;i++)
		{
			mSystems[i].setVisible(v);
		}
	}

	/**
	 * Restarts the tick count so entry gaps line up, then skips the 32-byte header of 8 ints.
	 */
	public void startPlayBack()
	{
		if(hasPlayback())
		{
			mReplayStream = RM.getDataInput(mReplayData);
			mPhysicsTicks = 0;
			try
			{
				RM.skipBytes(mReplayStream, 32);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Header: handle, bike and rider parameters and five zero ints, 32 bytes; stopRecording fills
	 * four of the zero ints later.
	 */
	public void startRecording(int handle)
	{
		mPhysicsTicks = 0;
		mRecordData = new ByteArrayOutputStream();
		mRecordStream = new DataOutputStream(mRecordData);
		try
		{
			mRecordStream.writeInt(handle); // object data
			mRecordStream.writeInt(mBikeParams);
			mRecordStream.writeInt(mRiderParams);
			for(int i = 0 ;i<5;i++)
			{
				mRecordStream.writeInt(0); // reserved
			}
		}
		catch (Exception e) {
		}
	}

	public void startTrickInput()
	{
		mTrickInputActive=TRICK_INPUT_TICKS;
	}

	public void stopPlayBack()
	{
		if(hasPlayback()) {
			RM.closeInputStream(mReplayStream);
		}
		mReplayStream=null;
	}

	/**
	 * Appends the end marker by recording the input 0xffff, closes the stream, and writes time,
	 * score, farthest jump, highest jump and version into header offsets 12 to 28.
	 */
	public void stopRecording(boolean discard)
	{
		if(mRecordStream==null) {
			return;
		}
		mPhysicsInputState = 0xffff;
		record();
		RM.closeOutputStream(mRecordStream);
		if(discard) {
			mRecordData=null;
		} else {
			mReplayData = mRecordData.toByteArray();
		}
		RM.writeIntToBytes(mReplayData, 12, getTimeTicks());
		RM.writeIntToBytes(mReplayData, 16, mScore);
		RM.writeIntToBytes(mReplayData, 20, mFarthestJump);
		RM.writeIntToBytes(mReplayData, 24, mHighestJump);
		RM.writeIntToBytes(mReplayData, 28, mGhostVersion);
		mRecordStream=null;
		mRecordData = null;
	}

	/**
	 * Counts the countdown set by startTrickInput down by one; isTrickInputActive stays true while
	 * it is positive.
	 */
	public void stopTrickInputUnlessStarted()
	{
		mTrickInputActive--;
	}

	/**
	 * Chooses a camera id from the state; during a live stunt it keeps the default while the
	 * rider's vertical velocity is below 10, and in a replay it uses the active trick's stored
	 * camera value.
	 */
	public int suggestCamera(int defaultCamera, HeightMap hmap)
	{
		int r = defaultCamera;
		Point3D velocity;
		switch(mState)
		{
			case STATE_CRASH:
				r=7; // crash
				break;
			case STATE_NORMAL: // chase
				if(mCrossedFinishLine) {
					r=10; // finish
				}
				break;
			case STATE_STUNT: //pan
				r=2;
				if(mReplayStream==null)
				{
					velocity = Point3D.getLocal();
					mSystemRider.getVelocity(velocity);
					if(velocity.y<10) {
						r=defaultCamera;
					}
					Point3D.freeLocal(velocity);
				}
				else // replay
				{
					if(mActiveTrick>=0)
					{
						r = RM.getValue(964, mActiveTrick, 6);
					}
				}
				break;
			case STATE_FINISHED:
				r=10; // finish
				break;
		}
		return r;
	}

	/**
	 * Physics first, then recording or loading this tick's input, then steering. The order keeps
	 * replays exact, since the replay sees the same input on the same tick as the recording.
	 */
	public void tick(HeightMap hmap)
	{
		mSystemBike.tick();
		if(mRecordStream!=null) {
			record();
		} else if(mReplayStream!=null) {
			replay();
		}
		doSteer(mPhysicsInputState);
		int finishedAnim = mSystemRider.hasAnimationFinished();
		// Animation 2 loops as the lean animation from animateLeaning, so its end is not treated
		// as a finished trick.
		if(finishedAnim==2) {
			finishedAnim=-1;
		}
		if(finishedAnim>=0)
		{
			// Flag 2 on a finished animation ends the run.
			if((mActiveAnimationFlags & 2)!=0) {
				setFinished();
			}
			mActiveAnimation = -1;
			mActiveAnimationFlags = 0;
		}
		if(mState==STATE_NORMAL && mActiveAnimation<0)
		{
			if(checkAnimationQueue(hmap)) {
				changeState(STATE_STUNT);
			}
		}
		if(mState==STATE_NORMAL)
		{
			animateLeaning();
			if(hmap!=null) {
				checkCrashConditions(hmap);
			}
		}
		else if(mState==STATE_STUNT)
		{
			if(finishedAnim>=0)
			{
				addPendingTrickFromAnimation(finishedAnim);
				if(checkAnimationQueue(hmap)==false)
				{
					changeState(STATE_NORMAL);
				}
				else
				{
					syncRagdollWithBike();
					mSystemRider.tick();
				}
			}
			else
			{
				syncRagdollWithBike();
				mSystemRider.tick();
			}
			if(hmap!=null) {
				checkCrashConditions(hmap);
			}
		}
		else if(mState==STATE_CRASH)
		{
			mSystemRider.satisfyNoListener();
			mSystemRider.tick();
			mSystemRider.satisfyNoListener();
		}
		// Live input is cleared after use so handlers rebuild it next tick; a replay keeps it
		// until the next entry.
		if(mReplayStream==null) {
			mPhysicsInputState=0;
		}
		mHasBigAir=false;
		if(mSystemBike.isActive() && hmap!=null) {
			checkBigAir(hmap);
		}
		mSystemCrash.tick();
		handleStateFlags();
		// Jump, wheelie and flip tracking runs only in normal or stunt state.
		if(mState<STATE_CRASH)
		{
			if(queryStateTransition(STATE_TRANSITION_FLAG_UNGROUNDED)) {
				flipTrackerStart();
			}
			if(isGrounded()==false) {
				flipTrackerTrack();
			}
			// A wheelie starts on the first tick with only the rear wheel down and ends when the
			// rear wheel leaves the ground.
			if(mWheelieStartX==0 && isRearGrounded() && isFrontGrounded()==false)
			{
				Point3D p = Point3D.getLocal();
				mSystemBike.getScreenPosition(5, p);
				mWheelieStartX = p.x;
				Point3D.freeLocal(p);
			}
			if(mWheelieStartX>0 && isRearGrounded()==false) {
				mWheelieStartX=0;
			}
			if(queryStateTransition(STATE_TRANSITION_FLAG_BIGAIR))
			{
				if(mJumpStartX==0)
				{
					Point3D p = Point3D.getLocal();
					mSystemBike.getScreenPosition(5, p);
					mJumpStartX = p.x;
					Point3D.freeLocal(p);
				}
				if(mJumpStartY==0)
				{
					mJumpStartY = mSystemBike.getMin().y >> 5;
				}
			}
			// Any wheel contact ends the jump measurement; the last measured values stay until
			// read with reset.
			if(isRearGrounded() || isFrontGrounded())
			{
				mJumpStartX=0;
				mJumpStartY=0;
			}
		}
		// Derived again from the rider animation every tick, so it also follows animations started
		// elsewhere.
		mActiveTrick=RM.getLink(964, 4, mSystemRider.getAnimation());
		tickScore();
		if(mCrossedFinishLine==false) {
			mTimeTicks++; // halt measure if finished
		}
		mPhysicsTicks++;
	}
}
