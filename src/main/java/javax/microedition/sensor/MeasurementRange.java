/*
 * Immutable pair of bounds for a channel's values. PlaneAngleSensor shares one instance, from
 * minus to plus half pi, between both of its channels.
 */
package javax.microedition.sensor;

/**
 * The smallest and largest value a channel can report.
 */
public class MeasurementRange
{
	private final double smallest, largest;

	public MeasurementRange(double smallest, double largest)
	{
		this.smallest = smallest;
		this.largest = largest;
	}

	public double getSmallestValue()
	{
		return smallest;
	}

	public double getLargestValue()
	{
		return largest;
	}
}
