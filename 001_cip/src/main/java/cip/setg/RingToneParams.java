/*
 * Immutable holder for the channel count, sample rate and ring tone name that RingToneProvider
 * reads as session info.
 */
package cip.setg;

class RingToneParams {
	public final int sampleRate;
	public final int channelCount;
	public final String ringToneName;

	public RingToneParams(int _channelCount, int _sampleRate, String _ringToneName) {
		sampleRate = _sampleRate;
		channelCount = _channelCount;
		ringToneName = _ringToneName;
	}
}
