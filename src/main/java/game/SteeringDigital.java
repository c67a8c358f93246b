/*
 * Steering input bits, powers of two from 1 to 256, that OR together; for example, throttle plus
 * lean back gives 8 | 2 = 10. STEERING_NONE is 1, not 0.
 */
package game;

public interface SteeringDigital
{
	int STEERING_NONE = 1;

	int STEERING_LEAN_BACK        = 2;

	int STEERING_LEAN_FORWARD     = 4;

	int STEERING_THROTTLE         = 8;

	int STEERING_BRAKE            = 16;

	int STEERING_TRICK_UP         = 32;

	int STEERING_TRICK_DOWN       = 64;

	int STEERING_TRICK_LEFT       = 128;

	int STEERING_TRICK_RIGHT      = 256;
}
