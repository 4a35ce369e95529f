package javax.microedition.media;

/**
 * Receives the events a Player generates.
 */
public interface PlayerListener
{
	public static final String STARTED = "started";
	public static final String STOPPED = "stopped";
	public static final String STOPPED_AT_TIME = "stoppedAtTime";
	public static final String END_OF_MEDIA = "endOfMedia";
	public static final String DURATION_UPDATED = "durationUpdated";
	public static final String DEVICE_UNAVAILABLE = "deviceUnavailable";
	public static final String DEVICE_AVAILABLE = "deviceAvailable";
	public static final String VOLUME_CHANGED = "volumeChanged";
	public static final String ERROR = "error";
	public static final String CLOSED = "closed";

	/**
	 * @param player the player that generated the event
	 * @param event the event name (one of the constants, or a player specific one)
	 * @param eventData the data of the event
	 */
	void playerUpdate(Player player, String event, Object eventData);
}
