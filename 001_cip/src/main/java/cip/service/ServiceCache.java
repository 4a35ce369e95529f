package cip.service;

import cip.app.CacheEntry;
import cip.comp.Base;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.Resource;
import cip.g3.display.Skin;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps one slot table of ten entries shared by every instance. Only one instance is active at a
 * time, and activate and deactivate switch between them.
 */
final class ServiceCache extends Base
{
	/**
	 * getCache checks the range, but loadResource and storeEntry write cache[index] without a
	 * check, so index must be 0 to 9.
	 */
	private static CacheEntry[] cache = new CacheEntry[10];
	/**
	 * Keyed by resource key string. It is filled once by the static block, and only when
	 * ServiceUtils.isEnabled() is true.
	 */
	private static final Hashtable resourceMap = new Hashtable(27);
	private static ServiceCache active;

	private Hashtable entries = new Hashtable(10);

	static
	{
		// maps resource keys to the skin images they stand for
		if (ServiceUtils.isEnabled())
		{
			resourceMap.put(ResourceKey.SECURE_CALL.getKey(), Skin.iconSecureCall);
			resourceMap.put(ResourceKey.CONNECTED.getKey(), Skin.iconConnected);
			resourceMap.put(ResourceKey.AUTHENTICATED_CALL.getKey(), Skin.iconAuthenticatedCall);
			resourceMap.put(ResourceKey.ON_HOOK.getKey(), Skin.iconOnHook);
			resourceMap.put(ResourceKey.OFF_HOOK.getKey(), Skin.iconOffHook);
			resourceMap.put(ResourceKey.IN_USE.getKey(), Skin.iconInUse);
			resourceMap.put(ResourceKey.HEADSET.getKey(), Skin.iconHeadset);
			resourceMap.put(ResourceKey.HANDSET.getKey(), Skin.iconHandset);
			resourceMap.put(ResourceKey.SPEAKER.getKey(), Skin.iconSpeaker);
			resourceMap.put(ResourceKey.LOCKED.getKey(), Skin.lockedImage);
			resourceMap.put(ResourceKey.UNLOCKED.getKey(), Skin.unlockedImage);
			resourceMap.put(ResourceKey.CHECKED.getKey(), Skin.checkedImage);
			resourceMap.put(ResourceKey.UNCHECKED.getKey(), Skin.uncheckedImage);
			resourceMap.put(ResourceKey.RADIO_ON.getKey(), Skin.radioOnImage);
			resourceMap.put(ResourceKey.RADIO_OFF.getKey(), Skin.radioOffImage);
			resourceMap.put(ResourceKey.MESSAGES.getKey(), Skin.messagesImage);
			resourceMap.put(ResourceKey.DIRECTORIES.getKey(), Skin.directoriesImage);
			resourceMap.put(ResourceKey.SERVICES.getKey(), Skin.servicesImage);
			resourceMap.put(ResourceKey.SETTINGS.getKey(), Skin.settingsImage);
			resourceMap.put(ResourceKey.HELP.getKey(), Skin.helpImage);
			resourceMap.put(ResourceKey.RINGING.getKey(), Skin.iconRinging);
			resourceMap.put(ResourceKey.HOLD.getKey(), Skin.iconHold);
			resourceMap.put(ResourceKey.MESSAGE_WAITING.getKey(), Skin.iconMessageWaiting);
			resourceMap.put(ResourceKey.STREAMING_RX.getKey(), Skin.iconStreamingRx);
			resourceMap.put(ResourceKey.STREAMING_TX.getKey(), Skin.iconStreamingTx);
			resourceMap.put(ResourceKey.STREAMING_RX_TX.getKey(), Skin.iconStreamingRxTx);
			resourceMap.put(ResourceKey.THROBBER.getKey(), Skin.iconThrobber);
			resourceMap.put(ResourceKey.REMOTE_HOLD.getKey(), Skin.iconRemoteHold);
		}
	}

	@Override
	protected void init() {}

	@Override
	protected void release()
	{
		// The active instance passes every occupied slot to setActive(..., true) and empties it.
		// Any other instance detaches its stored objects from the active one, so an active
		// instance must exist.
		if (equals(active))
		{
			for (int i = 0; i < cache.length; i++)
			{
				if (cache[i] != null)
				{
					setActive(cache[i], true);
					cache[i] = null;
				}
			}
		}
		else
		{
			Enumeration e = entries.keys();
			while (e.hasMoreElements())
			{
				CacheEntry entry = (CacheEntry) e.nextElement();
				active.detach(entries.get(entry));
			}
		}
	}

	protected static CacheEntry getCache(int index)
	{
		if (index >= 0 && index < cache.length)
			return cache[index];
		return null;
	}

	protected static void activate(final ServiceCache next)
	{
		// Does nothing if next is already active. The previous instance is deactivated before
		// next's entries are attached. next must not be null.
		if (active == null || !active.equals(next))
		{
			if (active != null)
				deactivate(active);
			active = next;
			Enumeration e = next.entries.keys();
			while (e.hasMoreElements())
			{
				CacheEntry entry = (CacheEntry) e.nextElement();
				next.attach(entry, next.entries.get(entry));
			}
		}
	}

	protected static void deactivate(final ServiceCache prev)
	{
		// Acts only when prev is the active instance. active must not be null here.
		if (active.equals(prev))
		{
			Enumeration e = active.entries.keys();
			while (e.hasMoreElements())
				prev.setActive((CacheEntry) e.nextElement(), false);
			active = null;
		}
	}

	protected void loadResource(final int index, final String name)
	{
		CacheEntry entry = ResourceKey.of(name);
		if (entry != null)
		{
			Object o = resourceMap.get(name);
			// A name mapped to neither a Resource nor an AnimatedGraphic, including an unmapped
			// name, attaches nothing, but the slot is still filled below.
			if (o instanceof Resource)
				attach(entry, ((Resource) o).copy());
			else
			if (o instanceof AnimatedGraphic)
				attach(entry, ((AnimatedGraphic) o).copy());
			// Unlike storeEntry, this does not add to entries, so activate will not attach this
			// entry again.
			cache[index] = entry;
		}
		else
			// unknown key: store the placeholder image instead
			storeEntry(index, Skin.badImage.copy());
	}

	protected void storeEntry(final int index, final Object o)
	{
		// The key is the slot index as a decimal string: index 3 looks up "3". A null lookup
		// leaves both the slot and entries unchanged.
		CacheEntry entry = ResourceKey.of(Integer.toString(index));
		if (entry != null)
		{
			attach(entry, o);
			entries.put(entry, o);
			cache[index] = entry;
		}
	}
}
