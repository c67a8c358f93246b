/*
 * Sound control contract implemented by sound.mmapi.Sound, which maps channel numbers to sound
 * records.
 */
package sound;

public interface ITBSound
{
	void externalPause();
	void forcePlay(int channel);
	void initialize(int dataID);
	void mute(int channel, boolean value);
	void pause();
	void pause(int channel);
	void play(int channel);
	void playSolo(int channel);
	void reinitialize(int dataID, int index);
	void setMute(boolean value);
	void shutDown();
	void stop();
	void stop(int channel);
	void tick();
}
