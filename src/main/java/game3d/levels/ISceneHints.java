/*
 * Scene hint slots hold the type, the data, then per-axis bounds at 2–7, filling a stride of 8.
 */
package game3d.levels;

public interface ISceneHints
{
	int HINT_TYPE_CAMERA_OVERRIDE = 0;
	int HINTS_TYPE = 0;
	int HINTS_DATA = 1;

	int MINX = 2;
	int MAXX = 3;
	int MINY = 4;
	int MAXY = 5;
	int MINZ = 6;
	int MAXZ = 7;
	int ISCENEHINTS_STRIDE = 8;
	int ISCENEHINTS_COUNT = 0;
}
