package game3d;

import core.Matrix33;
import core.Point;
import core.Point3D;
import core.RM;
import core.math.FM;

import game.Gesture;
import game.HeightMap;

import localization.Text;

import menu.Menu;

import render3d.IParticleSystem3D;
import render3d.IRenderer;

import calvilio.VerletSystem3d;
import calvilio.VerletSystemListener3d;
import calvilio.VerletSystemRenderExtension3d;

public class Game3d extends Menu implements VerletSystemListener3d {

    private IRenderer mRenderer;
    
    private IParticleSystem3D mEffects;								//particle effects       
    private IParticleSystem3D mGestureEffects;

    private VerletSystemRenderExtension3d[] mSystemsBike;
    private VerletSystemRenderExtension3d[] mSystemsRider;

    private Bike[] mBikes;
    private Bike mActiveBike;
    private Bike mActiveGhost;
    private HeightMap mHeights;
    private Gesture mGesture;
    
    private int mShadowScene;
    
    private int mCurrentCamera;
    private int mCurrentTutorial = -1;
    private int mCurrentTutorialType;
    private int mCurrentTutorialTrick;
    private int mCurrentTutorialTricks;			//tricks we can do this mission
    private int mCurrentTutorialData;
    
    private int mShowTrickKeyHints;
    
    private int mFlashesFXDataID;

    private int mActiveIntro = -1;
    private int mState;

    private int mUnlockedTricks;
    private int mMandatoryTricks;
    
    private Point mMouseOrigin;
    
    private int mAccelerometerInputX;
    private boolean mDownSwung;
    
    private int mShowAchievement;
    private int mShowGestureFade;
    
    private Point3D mSelectionBikeOffset = new Point3D();
    private Point3D mSelectionRiderOffset = new Point3D();
    
    private int mTricksAwarded;
    private int mBikesAwarded;
    private int mLocationsAwarded;
    private int mSkinsAwarded;
    
    private byte[] mLostGame;
    
    private int mTricksEasyStart = 20;
    private int mTricksHardStart = 20;
    private int mTricksUberStart = 20;
    
    //Menu stuff
    private int mSplashAdvanceRequested = -1;
    
    //Missions and their attributes
    private int mMission;

    private int mMissionType;
    private int[] mMissionsInfo;
    private byte[][] mReplaysPerMission;
    private byte[][] mGhostsPerMission;
    
    private int mFinishPosition;
    private boolean mMissionFinishLineCrossed;				//set after crossing the finish line
    private boolean mMissionFinished;
    private boolean mCrashFinishedMission;
    
    private long mSessionStarted;
    private int mGainedFans;
    private int mFansOnMissionStart;
    private int mOpenStagesOnMissionStart;
    private boolean mIsQualifying;
    
    private boolean mIsReplay;
    private boolean mIsDemo;		//game demo
    
    private int[] mSelectionBikeIndices;
    private int[] mSelectionRiderIndices;
    
    //Selection
    private int mCurrentSelectedBikeIndex;
    private int mCurrentSelectedRiderIndex;
    private boolean mCharacterDragged;
    private int mCharacterMoving;
    private int mBikeMoving;
    private Point mTouchOrigin = new Point(-1, -1);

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
    
    private int getTouchscreenUIMode(){        	
    	int mode;
    	// Outside states 11 and 12 the UI mode is always 16. Inside them, a crossed finish line in
    	// interactive play overrides both the non-interactive mode 4 and the tilt mode 2.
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

    private int getSteeringKeyName(int key){
    	// Maps the steering key bits to their text ids; any other key gives -1.
    	if (key == 128) return 328;
    	if (key == 32) return 326;
    	if (key == 256) return 329;
    	if (key == 64) return 327;
    	return -1;
    }
    
    private int getTrickFlagsFromList(int[] tricks){
		int trickflags = 0;
		// Only the first 20 entries are read, so the list must hold at least 20 items; each
		// positive entry n sets bit n.
		for (int n = 0; n < 20; n++){
			if (tricks[n] > 0){
				trickflags |= 1 << n;
			}
		}  
		return trickflags;
    }
    
    private int getTricksAsList(int tricks, char splitter, StringBuffer buffer){
		int numtricks = 0;
		if (tricks != 0){
			for (int n = 0; n < 20; n++){
				// Bit n stands for trick row n; every match is appended with the splitter in front
				// of it, so the text starts with the splitter.
				if ((tricks & (1 << n)) != 0){
					numtricks++;	
					buffer.append(splitter);
					buffer.append(Text.t(RM.getValue(964, n, 0)));
				}
			}	 		
		}	
		return numtricks;		
    }

    private void finishSplashSequence(){
        // A saved lost game is resumed instead of opening the main menu.
        if (mLostGame == null){
            changeState(10);
        	changeMenu(5, 1);
        }else{
            resumeLostGame();
        }
        if (getOption(5) == 0){
        	forceSound(0);
        }    	
        // The splash textures are not needed after this point and are dropped.
        mRenderer.discardTexture(1105);
        mRenderer.discardTexture(1106);
    }
    
    private void flushRMS(){
        RM.flushRMS();
    }    
    
    
    /**
     * Starts at 3 and keeps the lowest medal among the stage's missions, so one weak mission
     * lowers the whole stage. A stage with no missions reports 3.
     */
    private int getStageMedal(int stage){
    	int value = 3;
	    // Mission rows run 0..64; column 3 of a row names the stage the mission belongs to.
	    for (int n = 0; n < 65; n++){
	    	if (stage == RM.getValue(1092, n, 3)){
	    		int medal = getMissionMedal(n);
	    		if (medal < value) value = medal;
	    	}
	    }		
	    return value;    	
    }
    
    private int getMissionMedal(int mission){
    	// Mission info is a flat array of 7 ints per mission; slot 1 holds the medal, so mission
    	// 3's medal is at index 22.
    	return mMissionsInfo[mission * 7 + 1];	    	
    }

    private int getMissionBest(int mission){
    	// Slot 3 of the mission's 7-int record holds the best result, e.g. mission 3 reads index
    	// 24.
    	return mMissionsInfo[mission * 7 + 3];
    }

    private int getNextMission(int mission){
    	mission++;
    	// Only the direct next mission is checked; an unavailable one gives -1 and is never
    	// skipped over.
    	if (mission < 65 && isMissionAvailable(mission)){
        	return mission;
        }
        return -1;
    }

    /**
     * The stage argument is not used, so this behaves like the one-argument form.
     */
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
    
    private byte[] getDemo(int index){
    	// A negative resource id means the mission has no demo recording.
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
    
    private int getOpenStagesFlags(){
        int flags = 0;
        for(int n = 0; n < 11; n++){
        	if (isStageAvailable(n)) flags |= 1 << n;
        }
        return flags;
    }
    
    private String getFormattedMainScore(int missiontype, int score){
    	switch (missiontype){
    		case 1:
    			// Fixed point with 1024 as one: multiplying by 60*1024 and shifting right by 10 is
    			// the same as score*60. Large scores can overflow int before the shift.
    			return Text.formatAsTime((score * (60 * 1024)) >> 10); 
    		case 2:
    			return String.valueOf(score);
    		case 3:
    		case 4:
    			// Scales the score by 1380/1024 (about 1.35): 1024 becomes 1380.
    			return Text.formatAsDistance((score * (1380)) >> 10);
    	}
    	return "";
    }

    private String getFormattedMainScore(int missiontype, Bike bike){
    	// Picks the value by the current mission type, not by the missiontype argument; types
    	// outside 1..4 give null instead of the empty string of the other overload.
    	if (mMissionType == 1) return getFormattedMainScore(missiontype, bike.getTimeTicks());  		
    	if (mMissionType == 2) return getFormattedMainScore(missiontype, bike.getScore());  		
    	if (mMissionType == 3) return getFormattedMainScore(missiontype, bike.getFarthestJump());
    	if (mMissionType == 4) return getFormattedMainScore(missiontype, bike.getHighestJump());
    	return null;
    }
    
    private int getSecondsPlayed(){
        // Whole seconds since the session start; the division truncates.
        return (int)((System.currentTimeMillis() - mSessionStarted) / 1000);
    }
        
    private boolean handleTouchscreenEventsIngame(int key, int x, int y){    	
    	// Buttons take priority; gestures are only tracked in state 11 when no button handled the
    	// touch. Both paths return false.
    	if (!checkTouchscreenUIButtons(1103, key, x, y, true)){
	    	if (mState == 11){
	    		handleGestures(key, x, y);
	    	    return false;
	    	}    	
    	}
    	return false;
    }
    
    private boolean handleGestures(int key, int x, int y){
    	Bike bike = mActiveBike;
    	boolean ret = false;
    	// Key 1 is press, 2 is drag, 3 is release. The gesture starts from the press point, saved
    	// here, on the first drag.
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
					// A matched gesture only fires when its trick is unlocked; a no match comes
					// back negative.
					if (nt >= 0 && isTrickUnlocked(nt)){
						bike.handleTrickInputAnalog(nt);
					}
					if (isCheatActive(11)){
						Text.setString(325, mGesture.getLastGestureAsString());
					}				
				}else{
					// Trick input became impossible mid-swipe, so the partial gesture is dropped.
					mGesture.reset();
				}
			}
			// Trick input is reset on every release, whether or not a trick fired.
			bike.resetTrickInput();
			ret = true;
    	}
    	return ret;    	
    }
    
    private void handleInputDigital(Bike bike){
    	if (isLEFT()) bike.handlePhysicsInputDigital(2);
    	if (isRIGHT()) bike.handlePhysicsInputDigital(4);
    	if (isDOWN()) bike.handlePhysicsInputDigital(16);
    }
    
    private void handleInputAnalog(Bike bike){
    	if (getOption(3) != 0){
    		bike.handlePhysicsInputAnalogLean(mAccelerometerInputX);						//-1024..+1024
    	}else{
    		// Integer.MIN_VALUE tells the bike there is no analog lean input.
    		bike.handlePhysicsInputAnalogLean(Integer.MIN_VALUE);
    	}	
    }

    private void handleTrickInput(){
    	if (mState == 11){
    		// Tricks usable in play are the union of unlocked, mission mandatory and tutorial
    		// tricks.
    		mActiveBike.setUnlockedTricks(mUnlockedTricks | mMandatoryTricks | mCurrentTutorialTricks);
    	}
    }
    
    private void handleBulletTime(int factor){
		VerletSystem3d.setBulletTime(factor);
		if (mEffects != null) mEffects.setBulletFactor(factor);    	
    }
    
    private void handleFinishAnimations(Bike bike, int missionType){
        if (mIsQualifying){
            if (missionType == 0) bike.handleAnimationInput(28);
            else bike.handleAnimationInput(0);
        }else{
            bike.handleAnimationInput(3);
            // One tick is run after the input of 3, before the final animation is chosen.
            bike.tick(mHeights);
        	if (missionType == 0){
        		bike.handleAnimationInput(29);
        	}else{
        		int effect = bike.getRiderParams();
        		int animset = RM.getValue(993, effect, 3);
        		bike.handleAnimationInput(animset);
        	}
        }
    }
    
    private boolean handleMouseEvents(int event, int x, int y){
    	if (event == 1){
    		mMouseOrigin.set(x, y);
    	}else if (event == 2){
    		// Mouse drags emulate the accelerometer: the horizontal movement is scaled by the
    		// viewport width / 100, then clamped to the same -1024..+1024 range as tilt.
    		mAccelerometerInputX += (mViewPort.getWidth()/100) * (x - mMouseOrigin.x);
    		mAccelerometerInputX = FM.clamp(mAccelerometerInputX, -1024, 1024);
    		mMouseOrigin.set(x, y);
    	}else if (event == 3){
    		// Release only resets x; y keeps its last value.
    		mMouseOrigin.x = 0;
    	}
    	return true;
    }    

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
		    		// The camera's x axis is scaled by 2400/1024 per pixel; a 100 pixel drag gives
		    		// 234 units.
		    		p.scale(((2400 * dx) >> 10));
  				if (mTouchOrigin.y > mViewPort.getCenterY()){
  	    			mSelectionBikeOffset.set(p);
   				}else{
   		    		// The rider offset is mirrored by scaling with -1024, that is -1.0 in 1024
   		    		// fixed point.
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
				// A swipe must exceed a seventh of the screen width to change the selection;
				// swiping left moves to the next index.
				int off = mViewPort.getWidth() / 7;
				if (Math.abs(dx) > off){
					int dir = -1;
					if (dx < 0) dir = 1;
					//lower half of the screen selects the bike, upper half the rider
					if (mTouchOrigin.y > mViewPort.getCenterY()){
		    			mCurrentSelectedBikeIndex += dir;
		    			// Clamping keeps the index inside the built bike systems, so the ends do
		    			// not wrap.
		    			mCurrentSelectedBikeIndex = FM.clamp(mCurrentSelectedBikeIndex, 0, mSystemsBike.length - 1);
		    			setOption(0, mSelectionBikeIndices[mCurrentSelectedBikeIndex]);
		    			mBikeMoving = 20;
		    			mCurrentCamera = -1;
		    			Text.setString(119, Text.t(RM.getValue(992, mSelectionBikeIndices[mCurrentSelectedBikeIndex], 0)));
		    			executeAction(23);
					}else{
		    			mCurrentSelectedRiderIndex += dir;
		    			mCurrentSelectedRiderIndex = FM.clamp(mCurrentSelectedRiderIndex, 0, mSystemsRider.length - 1);
		    			setOption(1, mSelectionRiderIndices[mCurrentSelectedRiderIndex]);
		    			mCharacterMoving = 20;
		    			mCurrentCamera = -1;
		    			tickCharacterBikeSelection();    						
					}
				}
				// The bike drag offset is cleared on every release; the rider offset is not.
				mSelectionBikeOffset.set(0, 0, 0);
			}
		}
    	return false;
    }
    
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
		    	// Each splash step advances on its timer or when an advance was requested for
		    	// exactly this state.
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
    
    private void handleIntro(){
    	Bike bike = mActiveBike;
        if (bike.isPlaybackFinished() || bike.isCrashed()){
            startIntro();
        }else{
        	Point3D cp = Point3D.getLocal();
            bike.getCameraTarget(cp);
            // The intro restarts once playback ends, the bike crashes or the camera target passes
            // the finish x position.
            int pos = mFinishPosition - cp.x;
            Point3D.freeLocal(cp);
            if (pos < 0){
                startIntro();
            }
        }
    }    
    
    private void initAfterLoading(){
    	initRenderer();
    	loadProgress(); 
        loadHighscore();
        mGesture = new Gesture(20);
        
        //Analyze data
        for(int n = 0; n < 20; n++){
        	int properties = RM.getValue(964, n, 5);
        	// Each difficulty start is the lowest trick index with that property; it stays 20
        	// (none) when no trick has it.
        	if (properties == 1 && n < mTricksEasyStart) mTricksEasyStart = n;
        	if (properties == 2 && n < mTricksHardStart) mTricksHardStart = n;
        	if (properties == 3 && n < mTricksUberStart) mTricksUberStart = n;
        	int gesture = RM.getValue(964, n, 1);
        	mGesture.setGesture(n, gesture);
        }       
        
        setSoundData(1116);
    	updateVisualOptions();
    	
        FM.setRandomSeed((int)System.currentTimeMillis());
	
        RM.setValue(929, 27, 16, RM.getHeight(921));
        RM.setValue(929, 56, 16, mViewPort.getHeight() / 24);
        // Screens under 320 pixels high use twice the height instead of height/24.
        if (mViewPort.getHeight() < 320) RM.setValue(929, 56, 16, mViewPort.getHeight() * 2);
    }    

    private boolean hasAllRegularMedals(int medal){
        for (int n = 0; n < 65; n++){
        	if (RM.getValue(1092, n, 4) == 5 && getMissionMedal(n) < medal){
        		return false;
        	}
        }
        return true;
    }

    private boolean hasStageQualification(int stage){
        for (int n = 0; n < 65; n++){
        	// A stage counts as qualified when each of its qualifying missions (column 5 equal to
        	// 0) has at least medal 1.
        	if (stage == RM.getValue(1092, n, 3) && RM.getValue(1092, n, 5) == 0 && getMissionMedal(n) < 1){
        		return false;
        	}
        }
        return true;
    }

    private void initBikes(int mission, int mode, int bikeIndex, int riderIndex, int startPosition){
        if (bikeIndex >= 0){
            Bike bike = new Bike(0, mRenderer, 4, bikeIndex, riderIndex);
            mBikes[0] = bike;
            bike.respawnAt(startPosition, mHeights);
            mActiveBike = bike;
        }else{
            //playback of a recorded run
            byte[] data = mode == 2 ? getGhost(mission) : mode == 3 ? getDemo(mission) : getReplay(mission);
            Bike bike = new Bike();
            mBikes[0] = bike;
            bike.setReplay(data, 0, mRenderer, 4);
            bike.respawnAt(startPosition, mHeights);
            bike.startPlayBack();
            mActiveBike = bike;
        }
        // The second slot is cleared first, so it only holds a ghost when one exists for this
        // mission.
        mBikes[1] = null;
        mActiveGhost = null;
        if (isInterActive() && mMissionType == 1){
            byte[] ghost = getGhost(mission);
            if (ghost != null){
                // The ghost data holds its bike index at byte 4 and its rider index at byte 8.
                int ghostBikeIndex = RM.getIntFromBytes(ghost, 4);
                int ghostRiderIndex = RM.getIntFromBytes(ghost, 8);
                int bikeParams = RM.getValue(992, ghostBikeIndex, 2);
                int riderParams = RM.getValue(993, ghostRiderIndex, 1);
                Bike bike = new Bike(1, mRenderer, 0, -1, -1, bikeParams, riderParams);
                mBikes[1] = bike;
                bike.setReplay(ghost, 1, mRenderer, 0);
                // The ghost and the player are offset on z in opposite directions so they do not
                // overlap.
                bike.setOffsetZ(-6000);
                bike.setVisible(getOption(2) != 0);
                bike.respawnAt(startPosition, mHeights);
                bike.startPlayBack();
                mActiveBike.setOffsetZ(4000);
                mActiveGhost = bike;
            }
        }
    }

    private void initGame(int mode, int mission){
        mActiveIntro = -1;
        mTricksAwarded = 0;
        mBikesAwarded = 0;
        mLocationsAwarded = 0;
        mSkinsAwarded = 0;
        // Modes 1 and 2 are replays, 3 is a demo; mode 0 is live play.
        mIsReplay = mode == 2 || mode == 1;
        mIsDemo = mode == 3;
        if (isInterActive()){
            mMission = mission;
            mMissionType = RM.getValue(1092, mission, 0);
            updateMissionInfo(2, 1);
        }
        if (!isInterActive()){
            // Non-interactive runs pass -1 for bike and rider, which makes initBikes play back
            // recorded data.
            initMission(mission, mode, -1, -1);
        }else{
            //negative mission values leave the choice to the player's options
            int bike = RM.getValue(1092, mission, 7);
            int rider = RM.getValue(1092, mission, 8);
            initMission(mission, mode, bike < 0 ? getOption(0) : bike, rider < 0 ? getOption(1) : rider);
            mActiveBike.startRecording(mMission);
        }
    }

    private void initMission(int mission, int mode, int bike, int rider){
        resetFloatingScores();
        mShowAchievement = 0;
        mShowGestureFade = 0;
        mCurrentTutorialTrick = -1;
        mFlashesFXDataID = -1;
        mCrashFinishedMission = false;
        // Integer.MAX_VALUE leaves the finish unreachable for tracks with no data.
        mFinishPosition = Integer.MAX_VALUE;
        mMandatoryTricks = 0;
        mMissionFinishLineCrossed = false;
        mMissionFinished = false;
        mGainedFans = 0;
        mDownSwung = false;
        mShowTrickKeyHints = 0;
        mIsDemo = mode == 3;
        if (mode == 0){
            // Fan count and open stages are snapshotted only for live play, for comparison after
            // the mission.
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
        if (mActiveIntro < 0){
            // Mandatory tricks are only set when no intro is running; otherwise they stay 0.
            mMandatoryTricks = RM.getValue(1092, mission, 9);
        }
        initMissionUnpatched(mission);
        int startPosition;
        if (track >= 0){
            // The track's start value is stored shifted left by 5, that is multiplied by 32.
            startPosition = RM.getValue(track, 0, 0) << 5;
            mFinishPosition = RM.getValue(track, 1, 0);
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
        // The shadow scene is created after clearScenes and the bikes, so it is not wiped with the
        // rest.
        mShadowScene = mRenderer.createScene(1, 0, 1);
        mRenderer.setObject(mShadowScene, 0, 18);
        prepareCamera(true);
    }
}
