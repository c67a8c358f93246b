/*
 * Condition ids for ActionHandler.evaluateCondition, packed like actions: the id in the low 10
 * bits, the parameter from bit 10 up.
 */
package core;

public interface Conditions
{
    public static final int CONDITION_NONE = 0;
    public static final int CONDITION_NEVER = 1;
    public static final int CONDITION_ALWAYS = 2;
    public static final int CONDITION_TIMER_ELAPSED = 3;
    public static final int CONDITION_CHEAT_ENABLED = 4;
    public static final int CONDITION_PARAM_SHIFT = 10;
    public static final int CONDITION_MASK = 0x000003FF;
}
