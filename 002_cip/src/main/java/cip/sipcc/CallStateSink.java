package cip.sipcc;

/**
 * Target of the management reports of the native call control (registration, failover and
 * fallback, configuration versions, line keys, DND, privacy, forwarding); as interface members,
 * all methods are public, so implementations must declare them public.
 */
interface CallStateSink {
	void setAllLinesRegistered(boolean registered);
	void updateLabelAndSpeeddial(int unit, int index, String speedDialNum, String featlabel);
	void setLineRegistered(int line, boolean registered);
	void onRegAllFailed();
	void onSipConfigDone();
	void onSkDownloadDone();
	void setCcmConnStatus(String ccmURL, int status);
	void setIdle(boolean connectedCalls);
	void setCfwdStatus(int dnNum, boolean cfwdStatus, String cfwdNum, boolean storePersistent);
	void setHLogStatus(boolean status);
	void setIdlePrompt(String text);
	void showDefaultIdlePrompt();
	void setPrivacy(int featStatus, boolean active);
	void setDnd(boolean active, boolean reject);
	void onRegFailover(int reason);
	void onRegFallback(int reason);
	void onLogoutReset();
	void onRegFailoverConfirm();
	void setTime(long gmtTime);
	void setCcMode(int mode);
	void onShutdownAck();
	void updateKpml(int newKpml);
	void syncConfigVersions(String cfgVer, String dpVer, String skVer);
	int getRtpPort();
	boolean isActive();
}
