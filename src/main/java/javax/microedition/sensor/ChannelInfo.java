/*
 * Channel metadata: a name, one of the type codes, and the value ranges.
 */
package javax.microedition.sensor;

/**
 * Describes one channel of a sensor.
 */
public interface ChannelInfo
{
	int TYPE_DOUBLE = 1;
	int TYPE_INT = 2;

	String getName();

	int getDataType();

	MeasurementRange[] getMeasurementRanges();
}
