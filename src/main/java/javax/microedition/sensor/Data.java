/*
 * One channel's readings, offered as an int or a double array.
 */
package javax.microedition.sensor;

/**
 * Values read from one channel.
 */
public interface Data
{
	ChannelInfo getChannelInfo();

	int[] getIntValues();

	double[] getDoubleValues();
}
