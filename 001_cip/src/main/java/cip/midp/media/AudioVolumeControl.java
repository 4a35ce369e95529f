/*
 * Holds a volume level clamped to 0..100 plus mute and microphone-mute flags for one
 * VirtualPlayer. It reports every change to that player's listeners as a player event, with this
 * control as the data.
 */
package cip.midp.media;

import cip.logger.LogLevel;
import cip.mmgr.InputFeature;
import phone.media.control.audio.AudioControl;

class AudioVolumeControl implements AudioControl {
    /**
     * Starts at 0, the field default, until setLevel or increaseVolume raises it.
     */
    private int level;
    private boolean muted;
    private boolean micMuted;
    private VirtualPlayer player;

    AudioVolumeControl(VirtualPlayer player) {
        this.player = player;
    }

    @Override
    public void setMute(boolean muted) {
        // Only a real change logs and notifies, so repeated calls with the same value send
        // nothing.
        if (this.muted != muted) {
            this.muted = muted;
            if (MediaLog.isLoggable(LogLevel.INFO)) {
                MediaLog.logger.info(this.getClass().getName(), "?", "MyAudioControl.setMute() muted=" + this.muted);
            }

            this.player.sendEvent("volumeChanged", this);
        }

    }

    @Override
    public boolean isMuted() {
        return this.muted;
    }

    @Override
    public int setLevel(int level) {
        // The input is clamped before comparing and the clamped value is returned: 150 becomes 100
        // and -5 becomes 0.
        if (level < 0) {
            level = 0;
        }

        if (level > 100) {
            level = 100;
        }

        if (this.level != level) {
            this.level = level;
            this.player.sendEvent("volumeChanged", this);
        }

        return this.level;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    public boolean isMicMuted() {
        return this.micMuted;
    }

    /**
     * Unlike setLevel, this notifies even when the level is already 0 and stays there.
     */
    public void decreaseVolume() {
        --this.level;
        if (this.level < 0) {
            this.level = 0;
        }

        this.player.sendEvent("volumeChanged", this);
    }

    /**
     * Also notifies at the ceiling: at 100 the level stays 100 and listeners still get
     * volumeChanged.
     */
    public void increaseVolume() {
        ++this.level;
        if (this.level > 100) {
            this.level = 100;
        }

        this.player.sendEvent("volumeChanged", this);
    }

    public void onMicStateChanged(InputFeature feature) {
        // Any state other than active counts as muted. The player updates its audio state before
        // listeners receive the event.
        this.micMuted = feature.getState() != InputFeature.STATE_ACTIVE.getValue();
        this.player.updateMicState();
        this.player.sendEvent("com.cisco.micMuteChanged", this);
    }
}
