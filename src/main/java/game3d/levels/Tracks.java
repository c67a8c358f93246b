/*
 * Track design ids 0–8, counted by TRACKS_COUNT, and the slot offsets of a per-track record.
 */
package game3d.levels;

public interface Tracks
{
	int TRACK_TRACK_DESIGN_TUTORIAL = 0;
	int TRACK_TRACK_DESIGN_GERMANY = 1;
	int TRACK_TRACK_DESIGN_TEXAS = 2;
	int TRACK_TRACK_DESIGN_MEXICO = 3;
	int TRACK_TRACK_DESIGN_SPAIN = 4;
	int TRACK_TRACK_DESIGN_WARSAW = 5;
	int TRACK_TRACK_DESIGN_LONDON = 6;
	int TRACK_TRACK_DESIGN_FOOTBALL = 7;
	int TRACK_TRACK_DESIGN_VEGAS = 8;

	int TRACKS_COUNT = 9;
	int TRACKS_BACKGROUND = 0;
	int TRACKS_BACKGROUND_00 = 1;
	int TRACKS_BACKGROUND_00_FX = 2;
	int TRACKS_BACKGROUND_00_COMPLEX = 3;
	int TRACKS_BACKGROUND_10 = 5;
	int TRACKS_BACKGROUND_10_FX = 6;
	/**
	 * Offset 4 is declared out of numeric order. Offsets 0–20 each appear once, so a new slot
	 * takes 21 and TRACKS_STRIDE must grow to 22.
	 */
	int TRACKS_FOREGROUND_00 = 4;
	int TRACKS_HEIGHT = 7;
	int TRACKS_TRACK_20 = 8;
	int TRACKS_TRACK_20_DETAIL = 9;
	int TRACKS_TRACK_20_DECAL = 10;
	int TRACKS_TRACK_20_FX = 11;
	int TRACKS_HINTS = 12;
	int TRACKS_EFFECTS = 13;
	int TRACKS_LIMITS = 14;
	int TRACKS_FLASHES = 15;
	int TRACKS_FLARES = 16;
	int TRACKS_FOG = 17;
	int TRACKS_FAR = 18;
	int TRACKS_LIGHT_HINTS = 19;
	int TRACKS_CROWD_AMBIENCE = 20;
	int TRACKS_STRIDE = 21;
}
