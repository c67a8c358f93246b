package game3d;

import core.Matrix33;
import core.Point3D;
import core.RM;
import core.math.FM;
import game.HeightMap;

import gui.Widget;

import localization.Text;

import menu.Menu;

import render3d.IParticleSystem3D;
import render3d.IRenderer;
import calvilio.VerletSystemListener3d;
import calvilio.VerletSystemRenderExtension3d;

public class Game3d extends Menu implements VerletSystemListener3d {

  private int mCurrentStage = -1, mCurrentStageMenu, mCurrentTutorial = -1, mCurrentTutorialData, mTrickBookPreviewTrick, mCurrentTutorialType,
          mFlashesFXDataID, mFlareDataID, mFlareScene;
  private int mCurrentTrick, mCurrentAchievementToCheck, mShowAchievement, mAchievementsAwarded, mBloodAlpha;
  private StringBuffer mScoreBuffer;
  private int mCurrentSelectedBikeIndex, mCurrentSelectedRiderIndex;
  private int mBikeMoving, mCharacterMoving;
  private Point3D mCamCurrentPosition;
  private boolean mCharacterDragged;
  private Point3D mSelectionBikeOffset = new Point3D(), mSelectionRiderOffset = new Point3D();
  private IParticleSystem3D mEffects, mGestureEffects;
  private int[] mEffectsFXData;
  private int mNumSpots, mEffectTime;
  private int mState, mMission;
  private boolean mMissionFinished;
  private Bike[] mBikes;
  private Bike mActiveBike;
  private IRenderer mRenderer;
  private long mSessionStarted;
  private VerletSystemRenderExtension3d[] mSystemsBike, mSystemsRider;
  private int mCurrentTutorialTrick, mShowGestureID, mShowGestureTicks, mShowGestureFade;
  private int mBulletTimeAccu, mBulletTimeFraction, mBulletTimeFractionDelta;
  private int mKeyFramesScheduled, mKeyFrame;
  private HeightMap mHeights;
  private boolean mIsReplay, mIsDemo, mShowTrickname;

  private void startIntro() {
    mIsReplay = mIsDemo = false;

    // The sentinels stay crossed unless some mission of the current stage is found. A stage with
    // no missions, or no stage at all, falls back to the range 5 to 50.
    int first = Integer.MAX_VALUE;
    int last = Integer.MIN_VALUE;

    if (mCurrentStage >= 0) {
      for (int i = 0; i < 65; i++) {
        int stage = RM.getValue(1092, i, 3);
        int mission = RM.getValue(1092, i, 15);

        // A negative mission value marks a row that is not a mission, so it is ignored.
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

  private void startNextMission() {
    int nextMission = getNextMission(mMission);

    if (nextMission >= 0) {

      int stage = RM.getValue(1092, nextMission, 3);
      if (stage != mCurrentStage) {
        mCurrentStage = stage;
        mCurrentStageMenu = findStageMenu(mCurrentStage);
        // The menu caller is reset only when the next mission is on a different stage.
        setMenuCaller(mCurrentStageMenu, 16);
      }

      executeAction(createAction(26, nextMission));
    }
  }

  private void setMainSplashActive() {
    changeMenu(2, 1);
    // The session clock starts when the main splash becomes active.
    mSessionStarted = System.currentTimeMillis();

  }

  private void startGestureOverlay(int tutorialTrick, int gestureID) {
    mCurrentTutorialTrick = tutorialTrick;
    mShowGestureTicks = 0;
    // A positive fade marks the overlay as showing, and stopGestureOverlay negates it to fade it
    // out.
    mShowGestureFade = 7577;
    mShowGestureID = gestureID;
  }

  private void stopGestureOverlay() {
    // Only a running overlay is stopped, because the start sets a positive fade. A repeated stop
    // therefore leaves the ticks and the fade as they are.
    if (mShowGestureFade > 0) {
      mCurrentTutorialTrick = -1;
      mShowGestureTicks = 113664;
      mShowGestureFade = -7577;
    }
  }

  private void setScoreString(int score, int level, int text, boolean fill) {
    mScoreBuffer.delete(0, mScoreBuffer.length());

    if (fill) {
      // The score is padded to 8 digits, so 1234 becomes "00001234". A score with more than 8
      // digits gives a negative fill size and gets no padding.
      int fillSize = 8 - FM.getNumDigits(score);
      for (int i = 0; i < fillSize; i++) {
        mScoreBuffer.append('0');
      }
      mScoreBuffer.append(score);
    } else {
      mScoreBuffer.append(score);
      // A multiplier is shown only above 1, so score 1500 at level 3 reads "1500 X3".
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

  private void setLightColor(int light, int color) {
    // each 8-bit RGB channel is stored shifted up by 3 bits
    RM.setValue(872, light, 4, (color >> 16 & 0xff) << 3);
    RM.setValue(872, light, 5, (color >> 8 & 0xff) << 3);
    RM.setValue(872, light, 6, (color & 0xff) << 3);
  }

  private void tickAchievementAwarded() {
    tickCamera(Point3D.ZERO, Point3D.ZERO, false, 20, false);
  }

  private void tickBikeAwarded() {
    VerletSystemRenderExtension3d bikeSystem = mSystemsBike[0];
    Point3D center = Point3D.getLocal();
    Matrix33 rotation = Matrix33.getLocal();
    // The angle is taken from the wall clock, so the spin speed does not depend on the tick rate.
    rotation.setRotationY((int) (System.currentTimeMillis() / 10L));
    bikeSystem.initParts();
    bikeSystem.setOrientation(rotation);
    bikeSystem.getScreenCenter(center);
    tickCamera(center, Point3D.ZERO, false, 18, false);
    // Pooled locals are returned in reverse order of taking them and must not be used after they
    // are freed.
    Matrix33.freeLocal(rotation);
    Point3D.freeLocal(center);
  }

  private void tickBikes() {
    int count = mBikes.length;
    for (int i = 0; i < count; i++) {
      Bike bike = mBikes[i];
      // Empty bike slots are allowed and are skipped.
      if (bike != null) {
        bike.tick(mHeights);
      }
    }
    Bike activeBike = mActiveBike;
    // A bike reaching state 3 ends the game only once, and only while interactive, because
    // mMissionFinished guards repeats.
    if (!mMissionFinished && activeBike.getState() == 3 && isInterActive()) {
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
      if (activeBike.queryStateTransition(16)) {
        updateStats(6, 1);
        updateMissionInfo(5, 1);
        executeAction(createAction(62, 2));
        mBloodAlpha = 255;
      }
      if (activeBike.queryStateTransition(4)) {
        updateStats(5, 1);
        executeAction(createAction(62, 5));
      }
      if (activeBike.queryStateTransition(8)) {
        updateStats(21, activeBike.getPendingFlips(true));
        updateStats(19, activeBike.getWheelieDistance(true));
        updateStats(18, activeBike.getFarthestJump());
        updateStats(17, activeBike.getHighestJump());
        activeBike.resetTrickInput();
      }
      if (activeBike.getState() == 2) {
        updateStats(22, activeBike.getCrashPain());
      }
      if (mCurrentTutorial >= 0 && mCurrentTutorialType == 1) {
        if (mCurrentTutorialTrick < 0 && activeBike.hasBigAir()) {
          // pick the lowest trick still pending in the tutorial bit mask
          int trick;
          // The mask bit is tested before the bound, so a mask with no bits below 20 ends the loop
          // with trick equal to 20, which means no trick is pending.
          for (trick = 0; (mCurrentTutorialData & 1 << trick) == 0 && trick < 20; trick++) {
          }
          if (trick < 20) {
            int gesture = RM.getValue(964, trick, 2);
            // The bit is cleared before the overlay starts, so each tutorial trick is prompted
            // only once even if the player misses it.
            mCurrentTutorialData &= ~(1 << trick);
            startGestureOverlay(trick, gesture);
          }
        }
        if (mCurrentTutorialTrick >= 0
                && activeBike.isAnimationQueued(RM.getValue(964, mCurrentTutorialTrick, 4))) {
          stopGestureOverlay();
        }
        if (activeBike.queryStateTransition(16)) {
          stopGestureOverlay();
        }
        if (activeBike.queryStateTransition(8)) {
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
        if (mState == 12) {
          // In state 12 only achievement 14 is checked, since the index is forced back to 14 on
          // every tick.
          mCurrentAchievementToCheck = 14;
          updateAchievements();
        }
        if (activeBike.getState() == 3 || activeBike.getState() == 4) {
          changeState(14);
        }
        break;
      default:
        break;
    }
  }

  private void tickCharacterBikeSelection() {
    int riderCount = mSystemsRider.length;
    Point3D position = Point3D.getLocal();
    Matrix33 orientation = Matrix33.getLocal();
    VerletSystemRenderExtension3d bikeSystem = mSystemsBike[mCurrentSelectedBikeIndex];
    orientation.set(bikeSystem.getOrientation());
    for (int i = 0; i < riderCount; i++) {
      VerletSystemRenderExtension3d riderSystem = mSystemsRider[i];
      riderSystem.setVisible(i == mCurrentSelectedRiderIndex || mCharacterDragged);
      // If FM.sin stays within ±1024, this sways the idle pose between 64 and about 98.
      int animationTime = (FM.sin((int) System.currentTimeMillis()) + 1024) / 60 + 64;
      riderSystem.setActive(true);
      riderSystem.startAnimation(1);
      riderSystem.setAnimationTime(animationTime);
      bikeSystem.getPosition(position);
      // riders are lined up relative to the selected one
      int slot = i - mCurrentSelectedRiderIndex;
      // For example, a rider two slots to the right sits at x +30000 and z -25000 from the bike.
      position.add(slot * 15000, 0, slot * -12500);
      // The drag offset is zeroed when no drag is active, so riders snap back to their row once
      // released.
      if (!mCharacterDragged) {
        mSelectionRiderOffset.set(0, 0, 0);
      }
      // The drag offset is scaled by 32 into world units.
      position.add(mSelectionRiderOffset.x << 5, mSelectionRiderOffset.y << 5, mSelectionRiderOffset.z << 5);
      Point3D origin = riderSystem.getAnimationOrigin();
      // Blending moves the origin only part of the way each tick, so riders glide into place
      // instead of jumping.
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

  private void tickEffects() {
    mEffectTime += 1024;
    if (mEffects != null) {
      mEffects.tick();
    }
  }

  private void tickGame() {
    Bike secondBike = mBikes[1];
    if (secondBike != null) {
      boolean visible = getOption(2) != 0;
      // Visibility is changed only when the option differs from the current value.
      if (visible != secondBike.isVisible()) {
        secondBike.setVisible(visible);
      }
    }
    handleTrickInput();
    mBulletTimeFraction = mActiveBike.getBulletTime();
    mBulletTimeAccu += mBulletTimeFraction;
    // The accumulator counts in 1/1024 of a keyframe. For example, at fraction 539 the second tick
    // reaches 1078, which schedules one keyframe and keeps a remainder of 54.
    if (mBulletTimeAccu >= 1024) {
      mKeyFramesScheduled = mBulletTimeAccu >> 10;
      mBulletTimeAccu &= 0x3ff;
      mBulletTimeFraction = FM.clamp(mBulletTimeFraction + mBulletTimeFractionDelta, 1228, 1228);
    }
    // A full step is applied while the whole keyframes run, and the leftover fraction is applied
    // afterwards, so rendering can interpolate between keyframes.
    handleBulletTime(1024);
    // This runs zero times when less than a full keyframe has built up, so physics can pause for a
    // tick while rendering keeps going.
    while (--mKeyFramesScheduled >= 0) {
      mKeyFrame++;
      handlePhysicsInput();
      tickBikes();
      tickEffects();
    }
    mGestureEffects.tick();
    handleBulletTime(mBulletTimeAccu);
  }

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

  private void tickTrickBookDemo() {
    VerletSystemRenderExtension3d riderSystem = mSystemsRider[0];
    VerletSystemRenderExtension3d bikeSystem = mSystemsBike[0];
    Point3D position = Point3D.getLocal();
    bikeSystem.getPosition(position);
    Matrix33 orientation = bikeSystem.getOrientation();
    if (riderSystem.hasAnimationFinished() >= 0 || !riderSystem.isAnimated()) {
      riderSystem.startAnimation(RM.getValue(964, mTrickBookPreviewTrick, 4));
      riderSystem.setAnimationOrigin(position, orientation);
      riderSystem.tick();
    }
    riderSystem.setAnimationOrigin(position, orientation);
    // The fixed rate 539/1024 advances the preview by about one keyframe every second tick.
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
        // Every unlocked rider advances by the same number of keyframes, so the shared counter is
        // bumped once after the loop and then zeroed.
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

  private void updateAchievements() {
    if (mShowAchievement <= 0) {
      // check one achievement per tick, rows of 9 values each
      int[] achievements = RM.getInts(1094);
      int row = mCurrentAchievementToCheck * 9;
      // Column 6 holds the time the achievement was awarded. A nonzero value means it was already
      // given, so it is not awarded twice.
      if (achievements[row + 6] == 0 && evaluateCondition(achievements[row + 5])) {
        mAchievementsAwarded |= 1 << mCurrentAchievementToCheck;
        executeAction(createAction(62, 20));
        // The banner lasts 90 ticks, and no further achievement is checked until it has counted
        // down.
        mShowAchievement = 90;
        int secondsPlayed = getSecondsPlayed();
        RM.setValue(1094, mCurrentAchievementToCheck, 6, secondsPlayed);
        Text.setString(32, RM.getValue(1094, mCurrentAchievementToCheck, 0));
      }
      mCurrentAchievementToCheck++;
      // The checks cycle through indices 0 to 18, one per tick.
      if (mCurrentAchievementToCheck >= 19) {
        mCurrentAchievementToCheck = 0;
      }
    } else {
      mShowAchievement--;
    }
    if (mShowAchievement > 0) {
      // The phase runs from 512 down to 0 over the 90 ticks, so the alpha follows the sine curve
      // as the banner fades.
      setFontAlpha(FM.clamp(FM.sin((mShowAchievement << 10) / 90 / 2) >> 2, 0, 255), 8);
    }
  }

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
        // A trigger fires once the end of its x range falls behind a point 12000 ahead of the
        // bike. The flag in slot 6 makes each trigger fire only once.
        if (fxData[i + 6] == 0 && fxData[i + 0] + fxData[i + 3] < triggerX) {
          int condition = fxData[i + 4];
          // Condition 2 fires without calling evaluateCondition.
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

  private void updateFlares() {
    if (mFlareDataID >= 0) {
      int flareCount = RM.getHeight(mFlareDataID);
      int[] flares = RM.getInts(mFlareDataID);
      // Coordinates are shifted down by 4, and the products below by 6 more, so the dot products
      // and squares stay within int range.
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
      int visibleCount = 0;
      for (int i = 0; i < flareCount; i++) {
        int posX = flares[offset + 1] >> 4;
        int posY = flares[offset + 2] >> 4;
        int posZ = flares[offset + 3] >> 4;
        // The stored normal is negated so that it points back towards the viewer.
        int normX = -flares[offset + 10] >> 4;
        int normY = -flares[offset + 11] >> 4;
        int normZ = -flares[offset + 12] >> 4;
        int dx = posX - camX;
        int dy = posY - camY;
        int dz = posZ - camZ;
        int distSq = dx * dx + dy * dy + dz * dz >> 6;
        // A flare at the camera position gives zero distance and is hidden, which also avoids
        // dividing by zero.
        if (distSq > 0) {
          // flare facing towards the camera and lying in the view direction
          int facing = (dx * normX + dy * normY + dz * normZ >> 6) * (dx * dirX + dy * dirY + dz * dirZ >> 6) / distSq;
          // The intensity is the cube of the facing value. For example, facing 64 gives
          // (64*64>>6)=64, then 64*64>>6<<4=1024.
          int intensity = facing * (facing * facing >> 6) >> 6 << 4;
          if (intensity < 128) {
            mRenderer.setObjectVisibility(mFlareScene, i, false);
          } else {
            visibleCount++;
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
            // The same alpha fills all four bytes, so the flare colour is grey scaled by its own
            // intensity.
            int color = alpha | (alpha << 24 | alpha << 16 | alpha << 8);
            mRenderer.setObjectVisibility(mFlareScene, i, true);
            mRenderer.setObjectColor(mFlareScene, i, color);
          }
        } else {
          mRenderer.setObjectVisibility(mFlareScene, i, false);
        }
        // Each flare row takes 13 ints.
        offset += 13;
      }
    }
  }

  private void updateFlashes() {
    if (mFlashesFXDataID >= 0) {
      Bike activeBike = mActiveBike;
      if (activeBike != null) {
        int flashCount = RM.getHeight(mFlashesFXDataID);
        int chance = 1;
        // Flashes are four times as likely during interesting, non-crashed moments.
        if (isInteresting() && !activeBike.isCrashed()) {
          chance = 4;
        }
        Point3D target = Point3D.getLocal();
        activeBike.getCameraTarget(target);
        int x = target.x;
        int minX = x - 15000;
        int maxX = x + 15000;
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
              // The jitter is mirrored by the sign of z, so the offset has the same effect on both
              // sides.
              int particleZ = flashZ > 0 ? flashZ + jitterY : flashZ - jitterY;
              mEffects.addParticle(2, particleX, particleY, particleZ);
            }
          }
          // Each flash row takes 3 ints: x, y and z.
          offset += 3;
        }
        Point3D.freeLocal(target);
      }
    }
  }

}
