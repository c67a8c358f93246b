/*
 * Mutable record for one scene: flag bits, a visibility array alongside the object array, and
 * bookkeeping fields, with rsResid starting at -1.
 */
package render3d;

public class SceneDesc {

	public static final int SCENEFLAG_HASANIMATIONS = 0x1;
	public static final int SCENEFLAG_ISDYNAMIC = 0x2;

	public boolean dormant;
	public int sceneflags;

	public int flags;

	int rsResid = -1;
	int rsResidx;

	public boolean[] visibility;
	public int numObjects;
	public SceneObject[] objects;

	public int type;

	Object[] customObjects;

	int lodHint;

	int lastFrameDrawn;

}
