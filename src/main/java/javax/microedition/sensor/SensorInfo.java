/*
 * Describes how to reach a sensor and which channels it offers.
 */
package javax.microedition.sensor;

/**
 * Describes a sensor: the URL to open it by and its channels.
 */
public interface SensorInfo
{
	String getUrl();

	ChannelInfo[] getChannelInfos();
}
