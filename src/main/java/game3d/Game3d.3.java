package game3d;
import core.Point3D;
import core.RM;
import core.Rect;
import core.graphics.ITBGraphics;
import core.math.FM;

import gui.Widget;

import localization.Text;

import menu.Menu;
import render3d.IRenderer;
import calvilio.VerletSystemListener3d;
import calvilio.VerletSystemRenderExtension3d;

public class Game3d extends Menu implements VerletSystemListener3d {

	private boolean 			mNewRecord;

	private int					mShowTrickKeyHints;


	private int					mLight01	= -1, mLight02	= -1;

	/** First trick index of the hard and of the uber trick group. */
	private int					mTricksHardStart	= 20;
	private int					mTricksUberStart	= 20;

	
	/** The camera current position and current target. */
	private Point3D mCamCurrentPosition;
	private Point3D mCamCurrentTarget;
	
	// medal cache
	private int							mCurrentMedal;
	private int 						mFansOnMissionStart;
	// end game variables
	private int 						mGainedFans;
	/** Mission info array. */
	private int[]			 			mMissionsInfo;
	
	private int 						mNextMission;
	private int 						mCurrentLocationAwardedImage;
	
	// stats
	/** Index of the achievement being checked. */
	private int							mCurrentAchievementToCheck;
	private boolean						mCrashFinishedMission;

	private IRenderer					mRenderer;

	
	// Other variables.
	private int							mCurrentCamera;
	/** Bike models shown in the menus. */
	private VerletSystemRenderExtension3d[] mSystemsBike;
	private int[]			mSelectionBikeIndices;
	private VerletSystemRenderExtension3d[] mSystemsRider;
	private int[]			mSelectionRiderIndices;
	private Point3D 					mSelectionBikeOffset	= new Point3D();
	private Point3D 					mSelectionRiderOffset	= new Point3D();
	
	private int 						mCharacterBikeSelection;
	private int 						mCurrentSelectedBikeIndex;
	private int 						mCurrentSelectedRiderIndex;
	private boolean 					mCharacterDragged	= false;
	private int 						mMandatoryTricks;

	private int 						mUnlockedSkins;
	private int 						mUnlockedBikes;
	private int 						mSkinsAwarded;
	private int 						mBikesAwarded;
	private int 						mAchievementsAwarded;
	private int 						mTricksAwarded;
	private int 						mLocationsAwarded;

	private int 						mCurrentAchievementAwaredObject;
	private boolean 					mShowFinishMessage;
	private int 						mMissionOutroText;
	
	/** Type of the played mission. */
	private int 						mMissionType;
	
	private int 						mOpenStagesOnMissionStart;
	private int 						mUnlockedTricks;
	
	


	private void drawTrickBookTiled( ITBGraphics graphics) {
		mRenderer.disableLight(mLight01);
		mRenderer.disableLight(mLight02);
		mLight01 = mRenderer.setLight(872,3);			
		mLight02 = mRenderer.setLight(872,4);			
		mRenderer.setBackground(1000,0);
		mRenderer.begin(graphics, 3);

		
		// The 3D previews are drawn only when the menu transition time is more than 512 away from
		// zero.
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
				// The action parameter of each child widget selects the preview model and the
				// image row, so it has to be a valid index into mSystemsBike and mSystemsRider.
				int tunnel = getActionParam( child.getActivateAction() );
				rect.set( child.getBounds() );
				// Bounds are shifted by the scroll offset, so the viewport and the image follow
				// the scrolled list.
				rect.move(0, w.getScrollPositionY());

				mRenderer.setViewport(rect.left, rect.top, rect.getWidth(), rect.getHeight());
				
				mSystemsBike[tunnel].getScreenCenter(screenCenter);
				mSystemsBike[tunnel].draw(mRenderer);

				mSystemsRider[tunnel].draw(mRenderer);
			}
			
		
			
			// The full viewport is restored before the 2D pass, which draws over all children.
			mRenderer.setViewport(prevviewport.left, prevviewport.top, prevviewport.getWidth(), prevviewport.getHeight());

			// second pass - draw the images
			mRenderer.begin2D(graphics);
			graphics.setColor(0x8fffffff);
	
			for (int i = 0; i < numchildren; i++) {

				Widget child = w.getChild(i);
				int tunnel = getActionParam( child.getActivateAction() );
				int image = RM.getValue( 964, tunnel, 2);
				rect.set( child.getBounds() );
				rect.move(0, w.getScrollPositionY());

				int fontw = Text.getFontHeight(4);
					
				int zz = rect.getWidth() - fontw*2;
				// Scales the image height to 1024/1638 of the available width, about 0.625. For a
				// width of 300 the height is 187.
				zz = (zz<<10)/1638; 
				int zy = rect.top + (rect.getHeight() - zz)/2 + fontw;
				int sw = RM.getWidth(image);
				int sh = RM.getHeight(image);
				graphics.drawImageRegionScaled(
						image, 
						rect.left + fontw, 
						zy, 
						rect.getWidth() - fontw*2, 
						zz, 
						0, 0, sw, sh);
			}

			
			mRenderer.end2D();
			
			// Locals taken from the pools are returned here; every getLocal above needs a matching
			// freeLocal.
			Rect.freeLocal(rect);
			Point3D.freeLocal(screenCenter);
			Rect.freeLocal(prevviewport);
			mRenderer.flush();
		}

	
	}
	
	private void drawTrickHintsKeys( ITBGraphics graphics, int[] tricklist, int activetrickmask, int align, int alpha) {

		int sw = Text.getStringWidth( 0xffffffff, 7 );
		int fh = Text.getFontHeight( 7 );
		fh = fh + fh/2;
		int prevalpha = graphics.getAlpha();
		graphics.setAlpha(alpha);
		int x = sw/2 + Text.getCharWidth(' ', 7);		
		if ((align & 8) != 0)
			x = mViewPort.right - x - sw;
		
		// Centers the hint column vertically; each line is 1.5 font heights high.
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
		// Bits 16 to 19 are always cleared, so trick indices 16 and up never get a hint, even with
		// cheat 1 active.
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
			int sw_text = Text.getStringWidth(0xffffffff, 7);		
			int size_available = Math.min(mViewPort.getWidth(), mViewPort.getHeight()) - sw_text*2 - (sw_text>>1);
			// Width to height ratio in 10-bit fixed point, so the arcs stretch horizontally to fit
			// a wide viewport. For 800x480 this is 1706.
			int aspect = (mViewPort.getWidth()<<10)/mViewPort.getHeight();
			int radius = size_available / 2;

			// first arc: angle step and start angle
			numhard++;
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

				// The trigonometric results from FM are scaled by 1024, so the shift brings the
				// offset back to pixels.
				int x = (FM.cos(pa)*radius)>>10;
				int y = (FM.sin(pa)*radius)>>10;

				x = ((x*aspect)>>10) + center_x;

				y += center_y;

				if (((1 << i) & playedtricks) != 0) {
					int palpha = graphics.getAlpha();	
					// Tricks already played in this run are drawn at about 37% of the current
					// alpha.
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
	
	private void drawTrickHintsTouchscreen( ITBGraphics graphics, int[] tricklist, int mask, int align, int alpha) {
		
		// The icon is loaded only when it is not loaded and its size is not yet known, because its
		// width and height set the layout.
		if (!RM.isLoaded( 887) && RM.getWidth(887) == 0)		 
			RM.load(887);

		if (!RM.isLoaded( 877) && RM.getWidth(877) == 0)		 
			RM.load(877);
		
		int sw = RM.getWidth(887);
		int sh = RM.getHeight(887);
		
		int prevalpha = graphics.getAlpha();
		graphics.setAlpha(alpha);
		// x is the left edge of the column; with align bit 8 set, the column is mirrored against
		// the right edge of the viewport.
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
		// Bits 16 to 19 are always cleared, so trick indices 16 and up never get an icon, even
		// with cheat 1 active.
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
			
			// The margin leaves room for the icons on both sides and one grid cell.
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
			graphics.setAlpha(127);
			
			int p1a = p1b + 256;

			for (int i = 0; i < 20; i++) {
				
				if (((1 << i) & tricks) == 0)
					continue;
				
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

	private void enterAchievementAwarded() {
		if (mAchievementsAwarded != 0) {
			// Only the lowest awarded achievement is shown; the remaining bits stay set for later
			// passes.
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
			mCurrentCamera = -1;
			// A camera value of -1 detaches the camera from any preset so the fixed position below
			// applies.
			mCamCurrentPosition.set(0,0,-12*26);
		}			
	}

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
		

		clearMissionInfo();
		// current customization
		int bid = getOption( 0);
		int rid = getOption( 1);
		
		// With fewer than two bikes there is nothing to choose, so the selection starts at the
		// rider.
		mCharacterBikeSelection = nbike < 2 ? 1 : 0;

		mSystemsBike = new VerletSystemRenderExtension3d[nbike];
		mSelectionBikeIndices = new int[nbike];
		
		// A bike forced by the mission replaces the unlocked list and is also stored as the bike
		// option.
		if (stagebike >= 0) {
			int modelIndex = RM.getValue( 992, stagebike, 1);			
			mSystemsBike[0] = new VerletSystemRenderExtension3d(0, mRenderer, 0, 1117, 0x0000, modelIndex, -1);
			mSelectionBikeIndices[0] = stagebike;
			mCurrentSelectedBikeIndex = 0;
			setOption( 0, stagebike);

		} else {
			int n = 0;
			
			for (int i = 0; i < 4; i++) {
				if (isBikeUnlocked(i)) {
					int modelIndex = RM.getValue( 992, i, 1);
					mSystemsBike[n] = new VerletSystemRenderExtension3d(0, mRenderer, 0, 1117, 0x0000, modelIndex, -1);
					// Unlocked bikes are placed side by side and stepped back, so they line up
					// diagonally in depth.
					mSystemsBike[n].move( n*15000, 0, -n*12500);
					mSelectionBikeIndices[n] = i;			
					// If the stored bike option is not unlocked, the selection stays at index 0.
					if (i == bid)
						mCurrentSelectedBikeIndex = n;
					n++;
				}
			}		
		}
		
		// The array length comes from getNumUnlockedSkins; it has to match the number of
		// characters isCharacterUnlocked accepts among the four checked here, or the array
		// overflows or keeps null slots.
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

	private void enterLocationAwarded() {
		if (mLocationsAwarded != 0) {

			int idx = FM.getFirstOne(mLocationsAwarded);

			int name = RM.getValue( 1091, idx, 1);
			int descr = RM.getValue( 1091, idx, 2);
			// A negative description means the location has no text of its own; a generic title is
			// used and the name becomes the description.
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

	private void enterTrickBook() {
		mRenderer.disableLight(mLight01);
		mRenderer.disableLight(mLight02);
		mLight01 = mRenderer.setLight(872,3);			
		mLight02 = mRenderer.setLight(872,4);			
	
		
		mSystemsBike = new VerletSystemRenderExtension3d[1];
		mSystemsRider = new VerletSystemRenderExtension3d[1];
		
		int texture = RM.getValue( 992, 2, 1);
		// Trick book models are created with no renderer, unlike the selection models.
		mSystemsBike[0] = new VerletSystemRenderExtension3d(0, null, 0, 1117, 0x0000, texture, -1);			
		mSystemsBike[0].move(0, 0, 0);
		texture = RM.getValue( 993, 0, 0);
		mSystemsRider[0] = new VerletSystemRenderExtension3d( 0, null, 0, 1117, 0x0002, texture, -1);			
		mSystemsRider[0].setActive(true);
		mCurrentCamera = -1;
		mCamCurrentPosition.set(0, 0, 20000);
	}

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
		executeAction( createAction( 62, 5));
		
		int medal = 0;
		
		StringBuffer unlockinfo = new StringBuffer();
		// A medal is evaluated only when the current medal is negative and the requirements pass;
		// otherwise medal stays 0, which counts as a failed mission.
		if (currentmedal < 0 && checkRequirements(bike.getTrickList(), unlockinfo)) {
			medal = updateMedal(bike, unlockinfo, currentmedal);
			executeAction( createAction( 62, medal*10));
		}
		if (unlockinfo.length() > 0) 
			Text.prepareVarText( 9, unlockinfo.toString());

		int fans = RM.getValue( 1093, 1, 4);

		int unlockedSkins = 0 ;
		
		// Skin bits 1 to 3 unlock at fan counts above 250, 1200 and 2600. Only skins not already
		// unlocked are reported as awarded.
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
	
			
			if (mMandatoryTricks != 0) {
				int tmp;
				tmp  = mMandatoryTricks & ~mUnlockedTricks;
				if (tmp != 0) {
					mUnlockedTricks |= tmp;
					mTricksAwarded = tmp;
				}
			}
			
			int mask = 0;
			
			// A bike counts as awarded once any available mission forces it.
			for (int i = 0; i < 65; i++) {
				if (isMissionAvailable(i))	{
					int m = RM.getValue( 1092, i, 7);
					if (m >= 0) 
						mask |= 1 << m;
				}	
			}
			
			// The skin variable is reused here to hold the bike bits.
			unlockedSkins = mask & ~mUnlockedBikes;
			if (unlockedSkins != 0) {
				mUnlockedBikes |= unlockedSkins;
				mBikesAwarded = unlockedSkins;
			}

			mLocationsAwarded = getOpenStagesFlags() & ~mOpenStagesOnMissionStart;
			if (mMissionOutroText >= 0) {
				Text.setString(116, Text.t(mMissionOutroText));
				mShowFinishMessage = true;
			}
		}
		
		mCurrentMedal = medal;
		
		if (mNewRecord) {
			updateStats( 11, 1);			
			executeAction( createAction( 62, 20));
		}
		
		mGainedFans = fans - mFansOnMissionStart;
		Text.prepareVarText( 7, String.valueOf(mGainedFans));

		// update system achievements
		int oi = 0, sm = 0;
		for (int i = 0; i < 65; i++) {
			// Each mission takes 7 ints in mMissionsInfo, and slot 1 is summed, so the array needs
			// at least 65*7 entries.
			sm += mMissionsInfo[oi + 1];
			oi += 7;
		}
		

					
		updateStats( 2, sm*100/195);

		
		// Achievements are checked once here and again after the completion stats further down, so
		// ones that depend on those stats are also picked up.
		for (int j = 0; j < 19; ++j) {
			mCurrentAchievementToCheck = j;
			updateAchievements();
		}

		int as = 0;
		for (int j = 0; j < 19; ++j) {
			if (RM.getValue( 1094, j, 6) != 0)
				++as;
		}
		
		updateStats( 3, Math.min(100, (as*100)/18));
		
		

		int fc = 0;

		// Each count subtracts one, for the item that is unlocked from the start. The totals are
		// normalized by 25 for collectibles and 238 overall.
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

		// Cheat 2 marks every reward as awarded, so every award screen is shown.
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
	
}
