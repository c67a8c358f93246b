package game3d;

import core.Point;
import core.Point3D;
import core.RM;
import core.Rect;
import core.graphics.ITBGraphics;
import core.math.FM;
import game.HeightMap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import localization.Text;

import menu.Menu;

import lanroro.iphone.IPhoneNativeWrapper;

import render3d.IParticleSystem3D;
import render3d.IRenderer;
import render3d.opengles_android.ParticleSystem3DAndroid;
import calvilio.VerletSystemListener3d;

/**
 * Main game screen: loads mission tracks into the renderer, drives camera, dust and score
 * floaters, and persists progress, high scores and ghost replays to record stores 1 and 2.
 */
public class Game3d extends Menu implements VerletSystemListener3d {

	private int mLight01 = -1;

	private int mLight02 = -1;

	private int mMission;

	private int mLastMission = -1;

	private byte[][] mGhostsPerMission;

	private byte[][] mReplaysPerMission;

	private int mFlareDataID;

	private boolean mCrowdAmbience;

	private HeightMap mHeights;

	private int mFlareScene;

	private int mSpotScene;

	private boolean mMissionFinishLineCrossed;

	private int mLeftLimit;

	private int mMissionType;

	private int mNumSpots;

	private int mSpotsData;

	private int[] mTrackHints;

	private int mMandatoryTricks;

	private int mCurrentTutorialTricks;

	private int mEffectsFXData[];

	private IParticleSystem3D mEffects;

	private IParticleSystem3D mGestureEffects;

	private int mFlashesFXDataID;

	private int mCurrentLightHint[];

	private boolean mNewRecord;

	private boolean mMissionFinished;

	private int mCurrentMedal;

	private Bike mActiveBike;

	private Bike mActiveGhost;

	private Bike[] mBikes;

	private int mNextMission;

	private int mMissionIntroText;

	private int mMissionOutroText;

	private int[] mMissionsInfo;

	private byte[] mLostGame;

	private boolean mIsDemo;

	private boolean mIsReplay;

	private int mState;

	private int mCameraOverride;

	private IRenderer mRenderer;

	private Point3D mCamCurrentPosition;

	private Point3D mCamCurrentTarget;

	private int mPreparedScoreFloater = -1;

	private int[] mFloatingScoreTicks;

	private String[] mFloatingScoreValues;

	private Point[] mFloatingScorePositions;

	private boolean isInteresting() {
		Bike bike = mActiveBike;
		if (bike != null) {
			// Action counts as interesting while bullet time is below 1228 or the bike has
			// crashed.
			return bike.getBulletTime() < 1228 || bike.isCrashed();
		}

		return false;
	}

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

	private void setGameFinished(int medal) {

		if (!mMissionFinished) {
			Bike bike = mActiveBike;

			// State 3 is left untouched; every other state is marked finished first.
			if (bike.getState() != 3) {

				bike.setFinished();
			}

			// A crossed finish line already evaluated the mission in onFinishlineCrossed, so
			// evaluating again would score it twice.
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

		// Set outside the guard, so repeated calls do no further work.
		mMissionFinished = true;
	}

	/**
	 * Resets all per-track state first, so a mission with negative trackId leaves an empty track
	 * with no limits, hints or heights.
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
		mLeftLimit = Integer.MIN_VALUE;
		// Full int range means no horizontal limit unless the track defines one.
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

		if (mEffects == null) {
			mEffects = mRenderer.createParticleSystem(972, 973);
		}
		// The particle system is created once and then only reset, so its effects are reused
		// across missions.
		mEffects.reset();
		mRenderer.addParticleSystem();

		// Previous lights are disabled before new ones are set so lights don't pile up across
		// missions; the first call passes -1.
		mRenderer.disableLight(mLight01);
		mRenderer.disableLight(mLight02);
		mLight01 = mRenderer.setLight(872, 3);
		mLight02 = mRenderer.setLight(872, 4);
	}

	private void prepareBikesForRendering() {
		int num = mBikes.length;
		for (int i = 0; i < num; i++) {
			Bike bike = mBikes[i];
			if (bike != null) {
				bike.prepareRendering(mRenderer);
			}
		}

		// State 13 skips dust and hints; resumeLostGame ends in this state.
		if (mState != 13) {

			Bike bike = mActiveBike;

			if (bike.isVisible()) {

				// Pooled points must all be returned with freeLocal, even when no dust is emitted.
				Point3D pos = Point3D.getLocal();
				Point3D velocity = Point3D.getLocal();

				Point3D temp = Point3D.getLocal();

				if (bike.getDustTrailPosition(pos) && bike.getVelocity(velocity)) {

					// Velocity and position are scaled down by 32 (shift by 5) before spreading
					// the particles.
					velocity.shiftR(5);

					int numParticles = 3;

					if (velocity.x > 175) {
						// A fast bike (scaled x speed over 175) gets 6 particles instead of 3 to
						// fill the longer gap.
						numParticles *= 2;
					}

					for (int i = 0; i < numParticles; i++) {

						temp.set(pos);
						temp.shiftR(5);

						// Particles are spread backwards along the velocity; with 3 particles and
						// velocity.x 90 the offsets are 0, 30 and 60.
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

		if (mGestureEffects == null) {
			mGestureEffects = new ParticleSystem3DAndroid(972, 973);
		}
	}

	private boolean isTrickInputModifierPressed() {
		return true;
	}

	private int mCurrentStage = -1;

	private int mUnlockedBikes;
	private int mUnlockedTricks;

	private int mUnlockedSkins;

	private boolean isBikeUnlocked(int id) {
		return ((mUnlockedBikes & (1 << id)) != 0) || isCheatActive(1);
	}

	private boolean isTrickUnlocked(int id) {
		int mask = (mUnlockedTricks | mMandatoryTricks | mCurrentTutorialTricks);

		int mask2 = 1 << id;

		// True only if bit id is set in the union of unlocked, mandatory and tutorial tricks;
		// cheat 1 unlocks everything.
		boolean unlocked = (((mask) & (mask2)) == (mask2));

		return unlocked || isCheatActive(1);
	}

	private boolean isStageAvailable(int stage) {
		// A stage is available if any of the 65 missions on it meets its condition 21.
		for (int i = 0; i < 65; i++) {
			if (stage == RM.getValue(1092, i, 3) && evaluateCondition(createCondition(21, i))) {
				return true;
			}
		}
		return false;
	}

	private void loadHighscore() {
		mProgressLoadingAttempted = true;
		mMissionsInfo = new int[455];
		mGhostsPerMission = new byte[65][];

		// Layout of store 2: a short (written as 65, skipped on load), 455 ints of mission info,
		// then the ghost replay list. Any read error returns early and keeps whatever was filled
		// so far.
		DataInputStream input = RM.getRMS(2);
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

	private void loadProgress() {
		mProgressLoadingAttempted = true;
		mUnlockedBikes = 1;
		mUnlockedSkins = 1;
		mUnlockedTricks = 1;

		DataInputStream input = RM.getRMS(1);
		if (input != null) {
			try {
				mUnlockedTricks = input.readInt();
				mUnlockedBikes = input.readInt();
				mUnlockedSkins = input.readInt();

				// records with an unexpected count are skipped
				int numMissions = input.readUnsignedShort();
				if (numMissions != 25) {
					// Counts other than 25 or 19 are skipped by byte length (4 per mission int, 1
					// per type byte), so a mismatched record still leaves the stream aligned.
					RM.skipBytes(input, numMissions * 4);
				} else {
					for (int i = 0; i < numMissions; i++) {
						RM.setValue(1093, i, 4, input.readInt());
					}
				}

				// Not reached if the mission block throws; the catch returns with the unlocks
				// already read.
				int numTypes = input.readUnsignedShort();
				if (numTypes != 19) {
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
			// With no stored progress, every mission and type value is zeroed, while the unlock
			// masks keep their default of 1 (only id 0 unlocked).
			for (int i = 0; i < 25; i++) {
				RM.setValue(1093, i, 4, 0);
			}
			for (int i = 0; i < 19; i++) {
				RM.setValue(1094, i, 6, 0);
			}
		}
	}

	private byte[][] loadReplays(DataInputStream input, byte[][] replays) throws IOException {
		int numReplays = input.readUnsignedShort();

		byte[][] result;
		if (replays == null) {
			result = new byte[65][];
		} else {
			result = replays;
		}

		// Each entry is an int tag (ignored on read), a mission byte, a length int and that many
		// bytes. A mission byte of 65 or more would fall outside the 65-slot array and throw.
		for (int i = 0; i < numReplays; i++) {
			input.readInt();
			int mission = input.readUnsignedByte();
			byte[] data = new byte[input.readInt()];
			RM.getBytes(input, data);
			result[mission] = data;
		}

		return result;
	}

	private void saveHighscore() {
		if (!RM.isLoaded() || (mMissionsInfo == null))
			return;

		// Presized buffer, 1 + 455*4 + 1 = 1822 bytes plus 9 + length per ghost. It is only an
		// initial capacity; the stream grows if needed.
		int sizeTotal = 1 + (mMissionsInfo.length * 4) + 1;
		int count = 0;
		for (int i = 0; i < 65; i++) {
			if (mGhostsPerMission[i] != null) {
				sizeTotal += 5 + mGhostsPerMission[i].length + 4;
				count++;
			}
		}

		ByteArrayOutputStream stream = new ByteArrayOutputStream(sizeTotal);
		DataOutputStream output = new DataOutputStream(stream);

		try {
			output.writeShort(65);

			final int numMissionSentinels = mMissionsInfo.length;
			for (int i = 0; i < numMissionSentinels; i++) {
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
					// Tag written before every ghost; loadReplays reads and ignores it.
					output.writeInt(1313822035);
					output.writeByte(i);
					output.writeInt(mGhostsPerMission[i].length);
					output.write(mGhostsPerMission[i]);
				}
			}

		} catch (Exception e) {

		} finally {
			RM.closeOutputStream(output);
		}

		// Stored even if a write threw, so a partial record can be saved.
		RM.setRMS(2, stream.toByteArray());

	}

	private void saveProgress() {
		if (!RM.isLoaded())
			return;

		// Exact size: 3 ints (12) + short (2) + 25 ints (100) + short (2) + 19 bytes (19) = 135
		// bytes, more than the 123 given, so the stream grows once.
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

		RM.setRMS(1, stream.toByteArray());
	}

	private void prepareCamera(boolean smooth) {

		// Camera 9 is used in replay or demo; the bike may then suggest a different one. While an
		// intro runs, a random camera is chosen every 1.5 to 3 seconds, and mCameraOverride wins
		// when it is 0 or more.
		int cameraType = isInterActive() ? 0 : 9;

		Bike bike = mActiveBike;
		if (bike != null) {

			cameraType = bike.suggestCamera(cameraType, mHeights);

			if (mActiveIntro >= 0) {

				cameraType = mActiveIntroCamera;

				long currentTime = System.currentTimeMillis();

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

		// Every branch compares against -1, so only the first branch can ever match.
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

	private void resumeLostGame() {
		// mLostGame layout read here: mission at byte 0, time at 4, snapshot time at 8, ghost
		// start tick at 12, each read with RM.getIntFromBytes.
		int mission = RM.getIntFromBytes(mLostGame, 0);

		mCurrentStage = RM.getValue(1092, mission, 3);

		mCurrentStageMenu = findStageMenu(mCurrentStage);

		Text.setString(54, Text.t(RM.getValue(1091, mCurrentStage, 1)));

		prepareMissionStart(mission);

		int time = RM.getIntFromBytes(mLostGame, 4);

		int snapshotTime = RM.getIntFromBytes(mLostGame, 8);

		int replayStartTick = RM.getIntFromBytes(mLostGame, 12);

		mActiveIntro = -1;

		mMission = mission;
		mMissionType = RM.getValue(1092, mission, 0);

		initMission(mission, 0, time, snapshotTime);

		setMenuCaller(16, 5);
		setMenuCaller(mCurrentStageMenu, 16);

		pushMenu(28);

		changeState(11);

		Bike bike = mActiveBike;
		// The bike is restored from the saved snapshot only after changeState(11) and initMission,
		// so the track heights it needs already exist; record store 3 is deleted at the end so the
		// lost game resumes only once.
		bike.resumeFromReplay(mLostGame, mHeights);
		bike.startPlayBack();

		Bike ghost = mActiveGhost;

		if (ghost != null) {
			// Pre-decrement runs the ghost replayStartTick - 1 times, and not at all when the
			// stored value is 0 or 1, so the ghost ends up level with the resumed bike.
			while (--replayStartTick > 0) {
				ghost.tick(mHeights);
			}
		}

		changeState(13);

		pushMenu(37);

		mLostGame = null;
		RM.deleteRecordStore(3);
	}

	private boolean isMissionAvailable(int mission) {

		int unlockCondition = RM.getValue(1092, mission, 14);

		return evaluateCondition(unlockCondition) || isCheatActive(1);
	}

	private int mMissionBackground;

	/**
	 * Prepares the texts describing the selected mission: type, medal limits, extras and best score.
	 */
	private void prepareMissionStart(int mission) {
		mNextMission = mission;

		int missionType = RM.getValue(1092, mNextMission, 0);

		int mExtra = RM.getValue(1092, mNextMission, 9);

		int selectionAllowed = RM.getValue(1092, mNextMission, 5) != 0 ? 1 : 0;

		// Prepare the intro and outro texts
		mMissionIntroText = RM.getValue(1092, mNextMission, 16);
		mMissionOutroText = RM.getValue(1092, mNextMission, 17);

		int missionTypeTextIx;

		switch (missionType) {
		case 1:
			if (mExtra == 0) {
				missionTypeTextIx = (selectionAllowed != 0) ? 49 : 48;
			} else {
				missionTypeTextIx = 46;
			}
			break;
		case 2:
			if (mExtra == 0) {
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

		final int gold = RM.getValue(1092, mNextMission, 12);
		final int silver = RM.getValue(1092, mNextMission, 11);
		final int bronze = RM.getValue(1092, mNextMission, 10);

		setStringFormattedForMainScore(113, missionType, gold);
		setStringFormattedForMainScore(114, missionType, silver);
		setStringFormattedForMainScore(115, missionType, bronze);

		// _______________________________________________________________________________________________________
		// Setup the text that displays the current selected mission extra

		if (mExtra != 0) {

			StringBuffer buffer = new StringBuffer();

			// Each of the 20 low bits of the extra mask adds one indented line of text.
			for (int i = 0; i < 20; i++) {
				int mask = (mExtra & (1 << i));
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

		int mBestTime = getMissionBest(mNextMission);

		if (mBestTime <= 0) {
			Text.prepareVarText(6, Text.t(323));
		} else {
			Text.prepareVarText(6, getFormattedMainScore(missionType, mBestTime));

		}
	}

	private Point3D prepareScoreFloater(ITBGraphics g, Bike bike, Point3D position, Rect viewport) {
		bike.getPendingScorePosition(position);
		mRenderer.projectVertex(position, position);

		// lift the floater two text lines above the projected point
		position.y -= Text.getFontHeight(g.getFont()) * 2 << 10;
		position.shiftR(10);
		position.add(viewport.left, viewport.top, 0);

		// Only one floater is prepared at a time; if all 8 slots are busy (tick 0 or more), none
		// is made. Slot positions are stored back in fixed-point.
		if (mPreparedScoreFloater < 0) {
			for (int i = 0; i < 8; i++) {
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
		for (int i = 0; i < 8; i++) {
			mFloatingScoreTicks[i] = -1;
		}
	}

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

	private void setFontAlpha(int alpha, int font) {
		// Keeps the low 24 bits of the font value and puts alpha in the top 8 bits; alpha should
		// be in the range 0 to 255.
		RM.setValue(927, font, 5, RM.getValue(927, font, 5) & 0xffffff | alpha << 24);
	}

	private int mCurrentStageMenu;

	private boolean isCharacterOrBikeSelectable() {

		int rider = RM.getValue(1092, mNextMission, 7);
		int skin = RM.getValue(1092, mNextMission, 8);

		// A mission with a fixed rider or skin (value 0 or more) counts as having one choice;
		// selection is offered only when more than one bike or skin is possible.
		int availableBikes = rider < 0 ? getNumUnlockedBikes() : 1;
		int availableSkins = skin < 0 ? getNumUnlockedSkins() : 1;

		return availableBikes != 1 || availableSkins != 1;
	}

	private boolean isCharacterUnlocked(int id) {
		return ((mUnlockedSkins & (1 << id)) != 0) || isCheatActive(1);
	}

	private int mActiveIntroCamera = 11;

	private int mActiveIntro = -1;

	private long mActiveIntroCameraStartTime;

	private long mActiveIntroCameraPeriod;

	private int mRightLimit;

	private boolean mProgressLoadingAttempted;
}
