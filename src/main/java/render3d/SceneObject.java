/*
 * Returns obj when animInfo is null; otherwise advances one frame every animInfo[2] time units,
 * cycling through animInfo[1] frames and wrapping back past animInfo[0].
 */
package render3d;

public class SceneObject extends AbstractSceneObject {
	
	int[] animInfo;

	public int getObject(int time) {
		if (animInfo == null)
			return obj;

		int begin = animInfo[0];
		int count = animInfo[1];
		int step = animInfo[2];
		int position = obj + time / step % count;

		if (position >= begin + count)
			position -= count;

		return position;
	}

}
