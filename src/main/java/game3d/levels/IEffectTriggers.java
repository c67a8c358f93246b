/*
 * Slot offsets 0–6 for an effect trigger record, each used once; the stride of 7 covers them
 * exactly.
 */
package game3d.levels;

public interface IEffectTriggers
{
	int TRANSFORMS_X = 0;
	int TRANSFORMS_Y = 1;
	int TRANSFORMS_Z = 2;
	int TRIGGERS_OFFSET_X = 3;
	int TRIGGERS_CONDITION = 4;
	int TRIGGERS_EFFECT = 5;
	int TRIGGERS_TRIGGERED = 6;
	int IEFFECTTRIGGERS_STRIDE = 7;
	int IEFFECTTRIGGERS_COUNT = 0;
}
